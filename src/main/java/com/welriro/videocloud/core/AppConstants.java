package com.welriro.videocloud.core;

/**
 * Constants used throughout the application
 */
public class AppConstants {

	// progress dialog text size
	public static final Integer TABLET_PROGRESS_DIALOG_TEXTSIZE = 18;

	public static final String SENDER_ID = "YOUR_SENDER_ID";

	/**
	 * Camera image stream interval.
	 */
	public static final int CAMERA_IMAGE_STREAM_INTERVAL = 0;

	// IV Cloud parameters
	public static final String DEFAULT_PARTNER_ID = "1007";
	public static final String DEFAULT_API_KEY = "YOUR_API_KEY";
	/**
	 * The China constants are kept separate from the defaults; they currently hold the same
	 * partner ID and NTP host as the default set.
	 */
	public static final String DEFAULT_NTP_URL = "us.pool.ntp.org";
	public static final String DEFAULT_PARTNER_ID_CHINA = "1007";
	public static final String DEFAULT_API_KEY_CHINA = "YOUR_API_KEY";
	public static final String DEFAULT_NTP_URL_CHINA = "us.pool.ntp.org";

}
