/*
 * Integer event-type constants in the range 10001 to 10017, grouped by media playback, push
 * messaging, network state, store purchases, product details and snapshots. Each value is unique
 * within this class but overlaps the numbers used in AppNotifiers.
 */
package com.welriro.videocloud.utilities;

public class AppEvents 
{
	public static final int EVENT_VIDEO_STREAM_STARTED				= 10001;
	public static final int EVENT_VIDEO_STREAM_STOPPED				= 10002;
	public static final int EVENT_PLAYBACK_COMPLETED 				= 10003;
	public static final int EVENT_ERROR_PLAYING_STREAM 				= 10004;
	
	/**
	 * Push-messaging registration, message and error events.
	 */
	public static final int GCM_EVENT_ACTION_ON_REGISTERED			= 10005;
	public static final int GCM_EVENT_ACTION_ON_UNREGISTERED		= 10006;
	public static final int GCM_EVENT_ACTION_ON_MESSAGE				= 10007;
	public static final int GCM_EVENT_ACTION_ON_ERROR				= 10008;
	
	/**
	 * Network state changes: Wi-Fi, mobile or none.
	 */
	public static final int EVENT_WIFI_NETWORK_AVAILABLE			= 10009;
	public static final int EVENT_MOBILE_NETWORK_AVAILABLE			= 10010;
	public static final int EVENT_NETWORK_UNAVAILABLE				= 10011;
	
	/**
	 * Results of store purchase and product-detail requests come in success/failure pairs.
	 */
	public static final int ITEM_PURCHASE_FROM_GOOGLE_SUCCESS		= 10012;
	public static final int ITEM_PURCHASE_FROM_GOOGLE_FAILED		= 10013;
	
	public static final int GET_PRODUCT_DETAILS_FROM_GOOGLE_SUCCESS	= 10014;
	public static final int GET_PRODUCT_DETAILS_FROM_GOOGLE_FAILED	= 10015;
	
	public static final int TAKE_SNAPSHOT_SUCCESS					= 10016;
	public static final int TAKE_SNAPSHOT_FAILED					= 10017;
}
