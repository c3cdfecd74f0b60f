/*
 * Shared result codes passed to the camera-management failure handlers. The negative values are
 * local error codes, while positive ones such as 400, 401, 403, 409 and 500 carry HTTP status
 * numbers.
 */
package com.welriro.videocloudsdk;

public class SdkConstants {

	public static final int RESPONSE_RECEIVED = 101;	
	public static final int ERROR_COMMUNICATION = -2;
	public static final int ERROR_USER_SESSION_LOST = -3;
	public static final int ERROR_INVALID_RESPONSE = -4;
	public static final int ERROR_NETWORK_UNAVAILABLE = -1;
	public static final int ERROR_SSL = -5;
	public static final int ERROR_OTHER = -6;
	public static final int ERROR_LOGIN_NAME_NOT_UNIQUE = 409; 
	public static final int ERROR_PER_DAY_UPLOAD_LIMIT_EXCEEDED = 403;
	public static final int ERROR_MESSAGE_IN_CONTENT = 500;
	public static final int ERROR_INVALID_USER_ID = 400;
	public static final int ERROR_UNAUTORIZED = 401;
	public static final int ERROR_AUTHENTICATION = 403;

}
