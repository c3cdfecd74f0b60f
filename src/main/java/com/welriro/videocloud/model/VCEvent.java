/*
 * Holds one event as sixteen fields with a getter and setter each: fifteen Strings, stored exactly
 * as passed, and one Boolean. Times, duration and resolution stay text, so any date handling or
 * arithmetic is left to the caller, which must parse them. setIsEventFinalized is the only setter
 * that converts its argument, turning XML text into a three-state flag.
 */
package com.welriro.videocloud.model;

/**************************************************************
 * Information about one event (alert clip), filled by VCEventList
 * from the event XML. Every field stays null until it is set, so an
 * empty instance can serve as a list sub-header row.
 *
 **************************************************************/

public class VCEvent {

	private String _eventId;
	private String _eventRecordTime;
	private String _eventDateTime;
	private String _cameraId;
	private String _cameraName;
	private String _customerId;
	private String _eventType;
	private String _eventState;
	private String _errorCode;
	private String _thumbURL;
	private String _videoURL;
	/**
	 * Duration and the two resolution values are text; a value like "12" must be parsed before it
	 * is used as a number.
	 */
	private String _duration;
	private String _resHeight;
	private String _resWidth;
	private String _description;
	/**
	 * Boxed so it can hold null, TRUE or FALSE; unboxing it into a boolean while it is null throws
	 * NullPointerException, so a caller must test for null before treating it as a boolean.
	 */
	private Boolean _isEventFinalized;

	public String getEventId() {
		return _eventId;
	}

	public void setEventId(String eventId) {
		_eventId = eventId;
	}

	public String getEventRecordTime() {
		return _eventRecordTime;
	}

	public void setEventRecordTime(String eventRecordTime) {
		_eventRecordTime = eventRecordTime;
	}

	public String getEventDateTime() {
		return _eventDateTime;
	}

	public void setEventDateTime(String eventDateTime) {
		_eventDateTime = eventDateTime;
	}

	public String getCameraId() {
		return _cameraId;
	}

	public void setCameraId(String cameraId) {
		_cameraId = cameraId;
	}

	public String getCameraName() {
		return _cameraName;
	}

	public void setCameraName(String cameraName) {
		_cameraName = cameraName;
	}

	public String getCustomerId() {
		return _customerId;
	}

	public void setCustomerId(String customerId) {
		_customerId = customerId;
	}

	public String getEventType() {
		return _eventType;
	}

	public void setEventType(String eventType) {
		_eventType = eventType;
	}

	public String getEventState() {
		return _eventState;
	}

	public void setEventState(String eventState) {
		_eventState = eventState;
	}

	public String getErrorCode() {
		return _errorCode;
	}

	public void setErrorCode(String errorCode) {
		_errorCode = errorCode;
	}

	public String getThumbURL() {
		return _thumbURL;
	}

	public void setThumbURL(String thumbURL) {
		_thumbURL = thumbURL;
	}

	public String getVideoURL() {
		return _videoURL;
	}

	public void setVideoURL(String videoURL) {
		_videoURL = videoURL;
	}

	public String getDuration() {
		return _duration;
	}

	public void setDuration(String duration) {
		_duration = duration;
	}

	public String getResHeight() {
		return _resHeight;
	}

	public void setResHeight(String resHeight) {
		_resHeight = resHeight;
	}

	public String getResWidth() {
		return _resWidth;
	}

	public void setResWidth(String resWidth) {
		_resWidth = resWidth;
	}

	public String getDescription() {
		return _description;
	}

	public void setDescription(String description) {
		_description = description;
	}

	/**
	 * Null when the event XML carried no isFinalized value.
	 */
	public Boolean isEventFinalized() {
		return _isEventFinalized;
	}

	/**
	 * Takes the XML text ("true"/"false"); null leaves the flag unknown.
	 */
	public void setIsEventFinalized(String isEventFinalized) {
		// Boolean.valueOf gives true only for "true" in any letter case, so " TRUE " after trim
		// becomes true, while "yes" or "1" become false rather than null.
		_isEventFinalized = (isEventFinalized == null) ? null : Boolean.valueOf(isEventFinalized.trim());
	}
}
