/*
 * Notifier identifiers; their values reuse 10001 to 10004 from AppEvents, so these are a separate
 * numbering.
 */
package com.welriro.videocloud.utilities;

public class AppNotifiers 
{
	public static final int EVENT_NOTIFIER_MEDIA_PLAYBACK 			= 10001;
	public static final int EVENT_NOTIFIER_GCM 						= 10002;
	public static final int EVENT_NOTIFIER_NETWORK					= 10003;
	public static final int EVENT_NOTIFIER_SNAPSHOT					= 10004;
}
