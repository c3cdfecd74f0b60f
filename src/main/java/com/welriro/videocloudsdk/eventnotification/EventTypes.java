/*
 * Names the outcome of each SDK request with an integer code, kept as public static final int
 * compile-time constants so callers can compare them by value or use them as switch case labels.
 * Most requests get a SUCCESS code and a FAILED code one higher, and some, such as network
 * settings, recording, PTZ and firmware update, add INVALID_MESSAGE and NOT_SUPPORTED codes after
 * those. Because the compiler copies constant values into each class that reads them, a changed
 * value here reaches other code only once that code is recompiled.
 */
package com.welriro.videocloudsdk.eventnotification;

/**
 * Holds only static constants and declares no constructor, so the compiler supplies a public
 * no-argument one; nothing here needs an instance.
 */
public class EventTypes
{

    /**
     * Values are not assigned in declaration order, as the session, login and customer groups jump
     * between ranges, so a new code must be checked against every value in the class, not just its
     * neighbours.
     */
    public static final int GET_SERVER_LISTING_SUCCESS = 0x01;
    public static final int GET_SERVER_LISTING_FAILED = 0x02;
    public static final int START_SESSION_SUCCESS = 0x0B;
    public static final int START_SESSION_FAILED = 0x0C;
    public static final int STOP_SESSION_SUCCESS = 0x1F;
    public static final int STOP_SESSION_FAILED = 0x20;
    public static final int LOGIN_SUCCESS = 0x15;
    public static final int LOGIN_FAILED = 0x16;
    public static final int REGISTER_CUSTOMER_SUCCESS = 0x29;
    public static final int REGISTER_CUSTOMER_FAILED = 0x2A;
    public static final int RESET_PASSWORD_SUCCESS = 0x3D;
    public static final int RESET_PASSWORD_FAILED = 0x3E;
    public static final int GET_CUSTOMER_DETAILS_SUCCESS = 0x33;
    public static final int GET_CUSTOMER_DETAILS_FAILED = 0x34;
    /**
     * Casting to byte and widening back to int leaves these values unchanged because each is below
     * 0x80; for example (byte) 0x47 is still 71, while a cast of 0x80 or above would give a
     * negative int such as -128.
     */
    public static final int SUBSCRIBE_GCM_SUCCESS = ((byte) 0x47);
    public static final int SUBSCRIBE_GCM_FAILED = ((byte) 0x48);
    public static final int UNSUBSCRIBE_GCM_SUCCESS = ((byte) 0x51);
    public static final int UNSUBSCRIBE_GCM_FAILED = ((byte) 0x52);
    public static final int UPDATE_NAME_SUCCESS = 0x5B;
    public static final int UPDATE_NAME_FAILED = 0x5C;
    public static final int UPDATE_PASSWORD_SUCCESS = 0x65;
    public static final int UPDATE_PASSWORD_FAILED = 0x66;
    public static final int GET_CAMERAS_SUCCESS = 0x6F;
    public static final int GET_CAMERAS_FAILED = 0x70;
    public static final int GET_CAMERA_METADATA_SUCCESS = ((byte) 0x73);
    public static final int GET_CAMERA_METADATA_FAILED = ((byte) 0x74);
    public static final int GET_CAMERA_DETAILS_SUCCESS = 0x71;
    public static final int GET_CAMERA_DETAILS_FAILED = 0x72;
    public static final int GET_ADD_CAMERA_TOKEN_SUCCESS = ((byte) 0x75);
    /**
     * Only the success half of this pair carries the byte cast; as both values are below 0x80, the
     * two still differ by exactly one.
     */
    public static final int GET_ADD_CAMERA_TOKEN_FAILED = 0x76;
    public static final int PAIR_CAMERA_SUCCESS = 0x77;
    public static final int PAIR_CAMERA_FAILED = 0x78;
    public static final int UPDATE_PAIR_INFO_SUCCESS = 0x79;
    public static final int UPDATE_PAIR_INFO_FAILED = 0x7A;
    public static final int UPDATE_CAMERA_SETTING_SUCCESS = 0x7B;
    public static final int UPDATE_CAMERA_SETTING_FAILED = (byte) 0x7C;
    public static final int CHANGE_NETWORK_SETTING_SUCCESS = 0x7D;
    public static final int CHANGE_NETWORK_SETTING_FAILED = (byte) 0x7E;
    /**
     * This four-code group runs from 0x7D to 0x80 in consecutive values, and 0x80 is left without
     * a cast because a byte cast would turn it into -128.
     */
    public static final int CHANGE_NETWORK_SETTING_INVALID_MESSAGE = (byte) 0x7F;
    public static final int CHANGE_NETWORK_SETTING_NOT_SUPPORTED = 0x80;
    public static final int UPDATE_IMAGE_STREAM_INTERVAL_SUCCESS = 0x81;
    public static final int UPDATE_IMAGE_STREAM_INTERVAL_FAILED = 0x82;
    public static final int DELETE_IMAGE_STREAM_SUCCESS = 0x83;
    public static final int DELETE_IMAGE_STREAM_FAILED = 0x84;
    public static final int DELETE_CAMERA_SUCCESS = 0x85;
    public static final int DELETE_CAMERA_FAILED = 0x86;
    public static final int GET_ALL_EVENTS_SUCCESS = 0x8D;
    public static final int GET_ALL_EVENTS_FAILED = 0x8E;
    public static final int GET_EVENT_DETAILS_SUCCESS = 0x8F;
    public static final int GET_EVENT_DETAILS_FAILED = 0x90;
    public static final int GET_EVENTS_BY_CAMERA_SUCCESS = 0x91;
    public static final int GET_EVENTS_BY_CAMERA_FAILED = 0x92;
    public static final int GET_EVENTS_BY_DATE_SUCCESS = 0x93;
    public static final int GET_EVENTS_BY_DATE_FAILED = 0x94;
    public static final int CHANGE_EVENTS_STATE_SUCCESS = 0x95;
    public static final int CHANGE_EVENTS_STATE_FAILED = 0x96;
    public static final int START_RECORD_SUCCESS = 0x97;
    public static final int START_RECORD_FAILED = 0x98;
    public static final int START_RECORD_INVALID_MESSAGE = 0x99;
    public static final int START_RECORD_NOT_SUPPORTED = 0x9A;
    public static final int STOP_RECORD_SUCCESS = 0x9B;
    public static final int STOP_RECORD_FAILED = 0x9C;
    public static final int STOP_RECORD_INVALID_MESSAGE = 0x9D;
    public static final int STOP_RECORD_NOT_SUPPORTED = 0x9E;
    public static final int PTZ_SUCCESS = 0x9F;
    public static final int PTZ_FAILED = 0xA9;
    public static final int PTZ_INVALID_MESSAGE = 0xA1;
    public static final int PTZ_NOT_SUPPORTED = 0xA2;
    public static final int GET_TEMPERATURE_SUCCESS = 0xA3;
    public static final int GET_TEMPERATURE_FAILED = 0xA4;
    public static final int GET_TEMPERATURE_INVALID_MESSAGE = 0xA5;
    public static final int GET_TEMPERATURE_NOT_SUPPORTED = 0xA6;
    public static final int GET_HUMIDITY_SUCCESS = 0xA7;
    public static final int GET_HUMIDITY_FAILED = 0xA8;
    public static final int GET_HUMIDITY_INVALID_MESSAGE = 0xA9;
    public static final int GET_HUMIDITY_NOT_SUPPORTED = 0xAA;
    public static final int UPDATE_FIRMWARE_SUCCESS = 0xAB;
    public static final int UPDATE_FIRMWARE_FAILED = 0xAC;
    public static final int UPDATE_FIRMWARE_INVALID_MESSAGE = 0xAD;
    public static final int UPDATE_FIRMWARE_NOT_SUPPORTED = 0xAE;
    public static final int GET_FW_UPDATE_STATUS_SUCCESS = 0xAF;
    public static final int GET_FW_UPDATE_STATUS_FAILED = 0xB0;
    public static final int GET_FW_UPDATE_STATUS_INVALID_MESSAGE = 0xB1;
    public static final int GET_FW_UPDATE_STATUS_NOT_SUPPORTED = 0xB2;
    /**
     * The firmware status group adds a fifth code for a response timeout, so it spans 0xAF to 0xB3
     * and the reboot group starts right after at 0xB4.
     */
    public static final int GET_FW_UPDATE_STATUS_RESPONSE_TIMEOUT = 0xB3;
    public static final int REBOOT_CAMERA_SUCCESS = 0xB4;
    public static final int REBOOT_CAMERA_FAILED = 0xB5;
    public static final int REBOOT_CAMERA_INVALID_MESSAGE = 0xB6;
    public static final int REBOOT_CAMERA_NOT_SUPPORTED = 0xB7;
    public static final int CUSTOM_CONTROL_REQUEST_SUCCESS = 0xB8;
    public static final int CUSTOM_CONTROL_REQUEST_FAILED = 0xB9;
    public static final int CUSTOM_CONTROL_INVALID_MESSAGE = 0xBA;
    public static final int CUSTOM_CONTROL_NOT_SUPPORTED = 0xBB;
    public static final int RESTART_SESSION_SUCCESS = 0xBF;
    public static final int RESTART_SESSION_FAILED = 0xC0;
    /**
     * Product and subscription codes run as consecutive pairs from 0xC1 to 0xCC, each success
     * value odd and its failure the next even value.
     */
    public static final int GET_ALL_PRODUCTS_SUCCESS = 0xC1;
    public static final int GET_ALL_PRODUCTS_FAILED = 0xC2;
    public static final int GET_SUBSCRIPTIONS_SUCCESS = 0xC3;
    public static final int GET_SUBSCRIPTIONS_FAILED = 0xC4;
    public static final int GET_PRODUCT_DETAILS_SUCCESS = 0xC5;
    public static final int GET_PRODUCT_DETAILS_FAILED = 0xC6;
    public static final int GET_SUBSCRIPTION_DETAILS_FOR_CAMERA_SUCCESS = 0xC7;
    public static final int GET_SUBSCRIPTION_DETAILS_FOR_CAMERA_FAILED = 0xC8;
    public static final int CHANGE_CAMERA_SUBSCRIPTION_SUCCESS = 0xC9;
    public static final int CHANGE_CAMERA_SUBSCRIPTION_FAILED = 0xCA;
    public static final int CANCEL_CAMERA_SUBSCRIPTION_SUCCESS = 0xCB;
    public static final int CANCEL_CAMERA_SUBSCRIPTION_FAILED = 0xCC;
}
