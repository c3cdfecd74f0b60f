/*
 * Keeps one camera's identity, settings, network details and event list in memory, and moves them
 * between the app and the camera's XML. The two parse methods read a response and assign fields
 * tag by tag, and each get...Xml method wraps one or more fields in a configuration or metadata
 * element to send back, using the same tag names and the same 1/0 convention for flags. Events are
 * merged by id and kept ordered through setEventList, addEventToList and isEventPresent. The
 * camera name is loaded from and saved to CamerasDb. A background thread asks the P2P facade for
 * firmware update status every ten seconds until it is stopped.
 */
package com.welriro.videocloud.model;

import android.text.TextUtils;

import com.welriro.videocloud.deviceinterface.DateTimeUtils;
import com.welriro.videocloud.storage.CamerasDb;
import com.welriro.videocloudsdk.datamodels.IVCameraSubscription;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Mutable holder with no synchronization; the polling thread reads only _cameraId and the stop
 * flag, while all other fields are read and written by whichever thread calls the getters, setters
 * and parse methods.
 */
public class VCCamera {

	/**
	 * Bounds for the people size settings. The setters and the parser store whatever value they
	 * get, so any check against these limits has to happen before setPeopleMin/Max... is called.
	 */
	public static final int MIN_WIDTH = 10;
	public static final int MAX_WIDTH = 80;

	public static final int MIN_HEIGHT = 10;
	public static final int MAX_HEIGHT = 80;

	/**
	 * Resolution names as plain text. The stream resolution fields hold whatever string the
	 * setters or the Stream0Resolution and Stream1Resolution tags supply, so a comparison against
	 * these constants is an exact, case-sensitive string match.
	 */
	public static final String STREAM1_RESOLUTION_WQVGA = "WQVGA";
	public static final String STREAM1_RESOLUTION_WVGA = "WVGA";
	public static final String STREAM1_RESOLUTION_D1 = "D1";
	public static final String STREAM1_RESOLUTION_720P = "720P";

	/**
	 * Compare these with getConnectionType(), which holds the trimmed connectionType tag text from
	 * either parse method.
	 */
	public static final String CONNECTION_TYPE_WIRELESS = "wireless";
	public static final String CONNECTION_TYPE_WIRED = "wired";

	/**
	 * Quality levels are symmetric around NORMAL = 0, two steps up and two steps down, so a level
	 * can be moved by adding or subtracting 1 and range-checked against LOWEST and HIGHEST.
	 */
	public static final int IMAGE_QUALITY_HIGHEST = 2;
	public static final int IMAGE_QUALITY_HIGH = 1;
	public static final int IMAGE_QUALITY_NORMAL = 0;
	public static final int IMAGE_QUALITY_LOW = -1;
	public static final int IMAGE_QUALITY_LOWEST = -2;
	
	/**
	 * Three night-vision mode codes, 0 to 2; the class stores day/night mode as a bare int and
	 * does not check it against these.
	 */
	public static final int NIGHT_VISION_OFF = 0;
	public static final int NIGHT_VISION_ON = 1;
	public static final int NIGHT_VISION_AUTO = 2;
	
	/**
	 * Defaults offered to callers. Nothing in this class assigns them; sensitivity and audio
	 * sensitivity start at 0 until a setter or a parsed response gives a value.
	 */
	public static final int DEFAULT_SENSITIVITY = 80;
	public static final int DEFAULT_AUDIO_SENSITIVITY = 3;
	
	public static final int DEFAULT_NOISE_FILTER = 32;
	
	/**
	 * Each bit rate setting has a default and a minimum, for example live streaming defaults to
	 * 1000 with a floor of 200. The stream bitrate fields are not clamped here.
	 */
	public static final int DEFAULT_LIVE_STREAMING_BIT_RATE = 1000;
	public static final int MIN_LIVE_STREAMING_BIT_RATE = 200;
	
	public static final int DEFAULT_CLOUD_STORAGE_BIT_RATE = 512;
	public static final int MIN_CLOUD_STORAGE_BIT_RATE = 50;
	
	/**
	 * Model strings; getModel() returns the cameraType tag text, so a model check is an exact
	 * comparison with one of these.
	 */
	public static final String CAM_TYPE_HIKVISION_PTZ = "SWADS-446CAM";
	public static final String CAM_TYPE_HIKVISION_NON_PTZ = "SWADS-456CAM";
	public static final String CAM_TYPE_SKYLIGHT = "SL Cloud Camera";
	public static final String CAM_TYPE_XMAN = "XMAN Cloud Camera";
	public static final String CAM_TYPE_XMAN_V02 = "XMAN-V02";
	public static final String CAM_TYPE_FOG = "FOG Cloud Camera"; 
	
	
	/**
	 * Only two states. setStatus maps the text "online" in any case to Online and every other
	 * string to Offline.
	 */
	public enum CameraStatus {
		Online, Offline;
	}

	private String _cameraId;
	private String _cameraName;
	private String _manufacturer;
	private String _model;
	private String _firmwareUpdateUrl;
	private String _currentFWVersion;
	private String _latestFWVersion;
	private boolean _hasFirmwareUpdate;
	/**
	 * A new camera reports Offline until a status is parsed or set.
	 */
	private CameraStatus _status = CameraStatus.Offline;

	/**
	 * Both volumes start at 0. When a response has the tag but its text does not parse, the parser
	 * stores 70 instead of keeping the old value.
	 */
	private int _micVolume = 0;
	private int _speakerVolume = 0;

	private boolean _isCameraTamperEnable;
	private boolean _isIntrusionEnable;
	private boolean _isAudioAlertEnable;
	/**
	 * Stored and sent back as raw text; the parser does not read its inner structure.
	 */
	private String _intrusionArea;
	private int _peopleMaxHeight;
	private int _peopleMaxWidth;
	private int _peopleMinHeight;
	private int _peopleMinWidth;
	private int _sensitivity;
	private int _audioAlertSensitivity;
	private int _imgDayNightMode;
	private int _imgNoiseFilter;
	private int _imgSaturation;
	private int _imgBrightness;
	private int _imgContrast;
	private int _imgSharpness;
	private int _stream0Bitrate;
	private int _stream0Framerate;
	private String _stream0Resolution;
	private int _stream0Flip;
	private int _stream1Bitrate;
	private int _stream1Framerate;
	private String _stream1Resolution;
	private int _stream1Flip;
	private int _motionDirection;
	private int _pwled;
	private boolean _isOfflineDetectorEnable;
	private boolean _isAdaptiveBitrateEnable;

	private int _eventDelay;
	private boolean _isPirEnabled;
	private boolean _isAlarmEnabled;
	private boolean _isFaceDetectorEnabled;
	private boolean _isMotionDetectorEnabled;
	private int _irLedBrightness;

	private boolean _isMicEnabled;
	private boolean _isSpeakerEnabled;
	private boolean _isArmEnabled;

	/**
	 * Only the setter changes this; no parsed tag fills it.
	 */
	private double _temprature;
	private String _timeZone;
	private String _dstStartTime;
	private String _dstEndTime;
	private boolean _isDstEnabled;

	/**
	 * A count held apart from the list. Adding events does not change it, while removeEventById
	 * lowers it by one for each event it finds and removes, so the count and the list size can
	 * differ.
	 */
	private int _noOfEvents;

	/**
	 * These and the URL and P2P fields below are filled from the same-named tags by
	 * parseCameraDetailsResponse and written back selectively by getAdvancedSettingsXml.
	 */
	private String _partnerId;
	private String _apiKey;

	private String _ntpUrl;
	private String _vcsUrl;
	private String _dmsUrl;
	private String _mpUrl;

	private String _p2pIpAddress;
	/**
	 * Stays 0 until a P2PPort tag parses as an integer; a non-numeric port is logged and the old
	 * value kept.
	 */
	private int _p2pPortNumber;
	private String _p2pUsername;
	private String _p2pPassword;

	/**
	 * Starts empty and non-null. Event ids are matched case-insensitively by the merge methods, so
	 * at most one entry per id is kept when events enter only through setEventList and
	 * addEventToList.
	 */
	private ArrayList<VCEvent> _eventList = new ArrayList<VCEvent>();

	/**
	 * Set to true by updateMetaData as soon as one non-blank value is copied; nothing in this
	 * class sets it back to false.
	 */
	private boolean _isMetaDataAvailable;

	/**
	 * Network details filled by both parse methods from connectionType, ssid, ipAddr and macAddr.
	 */
	private String _connectionType;
	private String _ssid;
	private String _ipAddress;
	private String _macAddress;

	/**
	 * Null whenever no polling is running; startPollingFirmwareUpdateStatus replaces it and
	 * stopPollingFirmwareUpdateStatus clears it.
	 */
	private GetFirmwareUpdateStatusThread _thread = null;
	
	/**
	 * Pause in milliseconds between two status requests, so a running poller asks about once every
	 * ten seconds.
	 */
	private final int GET_FIRMWARE_UPDATE_STATUS_TIMEOUT = 10000; /* milliseconds */

	/**
	 * Only the id is set. Flags start false, numbers 0 and strings null, and the status is
	 * Offline, until setters or a parse fill them.
	 */
	public VCCamera(String cameraId) {
		_cameraId = cameraId;
	}
	
	/**
	 * Held for callers through the getter and setter; no other method here reads it.
	 */
	private IVCameraSubscription cameraSubscription;

	public void unregisterListener() {

	}

	public String getId() {
		return _cameraId;
	}

	public void setId(String cameraId) {
		_cameraId = cameraId;
	}

	/**
	 * Lazy lookup. While the cached name is null or empty, each call makes a new CamerasDb and
	 * asks it for the name under the current id, so a camera with no stored name queries the
	 * database on every call.
	 */
	public String getName() {
		if (TextUtils.isEmpty(_cameraName)) {
			CamerasDb camerasDb = new CamerasDb();
			_cameraName = camerasDb.getCameraNameById(_cameraId);
		}
		return _cameraName;
	}

	/**
	 * Writes through to CamerasDb under the current id. The parse methods also call this, so
	 * parsing a cameraName tag saves the decoded name as well as caching it.
	 */
	public void setName(String cameraName) {
		_cameraName = cameraName;
		CamerasDb camerasDb = new CamerasDb();
		camerasDb.add(_cameraId, _cameraName);
	}

	public CameraStatus getStatus() {
		return _status;
	}

	/**
	 * A null argument throws NullPointerException. For example "ONLINE" gives Online, while
	 * "offline", "" or any unknown word gives Offline.
	 */
	public void setStatus(final String cameraStatus) {
		if (cameraStatus.equalsIgnoreCase("online")) {
			this._status = CameraStatus.Online;
		} else {
			this._status = CameraStatus.Offline;
		}
	}

	public boolean isCameraTamperEnable() {
		return _isCameraTamperEnable;
	}

	public void setCameraTamperEnable(boolean tamperEnable) {
		this._isCameraTamperEnable = tamperEnable;
	}

	public boolean isIntrusionEnable() {
		return _isIntrusionEnable;
	}

	public void setIntrusionEnable(boolean intrusionEnable) {
		this._isIntrusionEnable = intrusionEnable;
	}

	/**
	 * Same flag as the AudioAlertEnable tag; the noise detector and audio alert names read and
	 * write one field.
	 */
	public boolean isNoiseDetectorEnable() {
		return _isAudioAlertEnable;
	}

	public void setNoiseDetectorEnable(boolean audioAlertEnable) {
		this._isAudioAlertEnable = audioAlertEnable;
	}

	public boolean isOfflineDetectionEnable() {
		return _isOfflineDetectorEnable;
	}

	public void setOfflineDetectionEnable(boolean offlineDetectorEnable) {
		this._isOfflineDetectorEnable = offlineDetectorEnable;
	}

	public int getImgBrightness() {
		return _imgBrightness;
	}

	public void setImgBrightness(int imgBrightness) {
		this._imgBrightness = imgBrightness;
	}

	public int getImgContrast() {
		return _imgContrast;
	}

	public void setImgContrast(int imgContrast) {
		this._imgContrast = imgContrast;
	}

	public int getImgDayNightMode() {
		return _imgDayNightMode;
	}

	public void setImgDayNightMode(int imgDayNightMode) {
		this._imgDayNightMode = imgDayNightMode;
	}

	public int getImgNoiseFilter() {
		return _imgNoiseFilter;
	}

	public void setImgNoiseFilter(int imgNoiseFilter) {
		this._imgNoiseFilter = imgNoiseFilter;
	}

	public int getImgSaturation() {
		return _imgSaturation;
	}

	public void setImgSaturation(int imgSaturation) {
		this._imgSaturation = imgSaturation;
	}

	public int getImgSharpness() {
		return _imgSharpness;
	}

	public void setImgSharpness(int imgSharpness) {
		this._imgSharpness = imgSharpness;
	}

	public String getIntrusionArea() {
		return _intrusionArea;
	}

	public void setIntrusionArea(String intrusionArea) {
		this._intrusionArea = intrusionArea;
	}

	public int getPeopleMaxHeight() {
		return _peopleMaxHeight;
	}

	public void setPeopleMaxHeight(int peopleMaxHeight) {
		this._peopleMaxHeight = peopleMaxHeight;
	}

	public int getPeopleMaxWidth() {
		return _peopleMaxWidth;
	}

	public void setPeopleMaxWidth(int peopleMaxWidth) {
		this._peopleMaxWidth = peopleMaxWidth;
	}

	public int getPeopleMinHeight() {
		return _peopleMinHeight;
	}

	public void setPeopleMinHeight(int peopleMinHeight) {
		this._peopleMinHeight = peopleMinHeight;
	}

	public int getPeopleMinWidth() {
		return _peopleMinWidth;
	}

	public void setPeopleMinWidth(int peopleMinWidth) {
		this._peopleMinWidth = peopleMinWidth;
	}

	public int getSensitivity() {
		return _sensitivity;
	}

	public void setSensitivity(int sensitivity) {
		this._sensitivity = sensitivity;
	}

	public int getStream0BitrateValue() {
		return _stream0Bitrate;
	}

	public void setStream0BitrateValue(int stream0BitrateValue) {
		this._stream0Bitrate = stream0BitrateValue;
	}

	public int getStream0Framerate() {
		return _stream0Framerate;
	}

	public void setStream0Framerate(int stream0Framerate) {
		this._stream0Framerate = stream0Framerate;
	}

	public String getStream0Resolution() {
		return _stream0Resolution;
	}

	public void setStream0Resolution(String stream0Resolution) {
		this._stream0Resolution = stream0Resolution;
	}

	public int getStream1BitrateValue() {
		return _stream1Bitrate;
	}

	public void setStream1BitrateValue(int stream1BitrateValue) {
		this._stream1Bitrate = stream1BitrateValue;
	}

	public int getStream0Flip() {
		return _stream0Flip;
	}

	public void setStream0Flip(int stream0Flip) {
		this._stream0Flip = stream0Flip;
	}

	public int getStream1Framerate() {
		return _stream1Framerate;
	}

	public void setStream1Framerate(int stream1Framerate) {
		this._stream1Framerate = stream1Framerate;
	}

	public String getStream1Resolution() {
		return _stream1Resolution;
	}

	public void setStream1Resolution(String stream1Resolution) {
		this._stream1Resolution = stream1Resolution;
	}

	public int getStream1Flip() {
		return _stream1Flip;
	}

	public void setStream1Flip(int stream1Flip) {
		this._stream1Flip = stream1Flip;
	}

	public int getAudioAlertSensitivity() {
		return _audioAlertSensitivity;
	}

	public void setAudioAlertSensitivity(int audioAlertSensitivity) {
		this._audioAlertSensitivity = audioAlertSensitivity;
	}

	public int getPwled() {
		return _pwled;
	}

	public void setPwled(int pwled) {
		this._pwled = pwled;
	}

	public String getManufacturer() {
		return _manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this._manufacturer = manufacturer;
	}

	public String getModel() {
		return _model;
	}

	public void setModel(String model) {
		this._model = model;
	}

	public String getCurrentFWVersion() {
		return _currentFWVersion;
	}

	public void setCurrentFWVersion(String currentFWVersion) {
		this._currentFWVersion = currentFWVersion;
	}

	public String getLatestFWVersion() {
		return _latestFWVersion;
	}

	public void setLatestFWVersion(String latestFWVersion) {
		this._latestFWVersion = latestFWVersion;
	}

	public boolean hasFirmwareUpdate() {
		return _hasFirmwareUpdate;
	}

	public void setHasFirmwareUpdate(boolean hasFirmwareUpdate) {
		this._hasFirmwareUpdate = hasFirmwareUpdate;
	}

	public String getFirmwareUpdateUrl() {
		return _firmwareUpdateUrl;
	}

	public void setFirmwareUpdateUrl(String firmwareUpdateUrl) {
		_firmwareUpdateUrl = firmwareUpdateUrl;
	}

	public String getPartnerId() {
		return _partnerId;
	}

	public void setPartnerId(String partnerId) {
		this._partnerId = partnerId;
	}

	public String getApiKey() {
		return _apiKey;
	}

	public void setApiKey(String apiKey) {
		this._apiKey = apiKey;
	}

	public String getNtpUrl() {
		return _ntpUrl;
	}

	public void setNtpUrl(String _ntpUrl) {
		this._ntpUrl = _ntpUrl;
	}

	public int getMotionDirection() {
		return _motionDirection;
	}

	public void setMotionDirection(int motionDirection) {
		this._motionDirection = motionDirection;
	}

	public String getVcsUrl() {
		return _vcsUrl;
	}

	public void setVcsUrl(String vcsUrl) {
		this._vcsUrl = vcsUrl;
	}

	public String getDmsUrl() {
		return _dmsUrl;
	}

	public void setDmsUrl(String dmsUrl) {
		this._dmsUrl = dmsUrl;
	}

	public String getMpUrl() {
		return _mpUrl;
	}

	public void setMpUrl(String _mpUrl) {
		this._mpUrl = _mpUrl;
	}

	public String getP2pIpAddress() {
		return _p2pIpAddress;
	}

	public void setP2pIpAddress(String p2pIpAddress) {
		this._p2pIpAddress = p2pIpAddress;
	}

	public int getP2pPortNumber() {
		return _p2pPortNumber;
	}

	public void setP2pPortNumber(int p2pPortNumber) {
		this._p2pPortNumber = p2pPortNumber;
	}

	public String getP2pUsername() {
		return _p2pUsername;
	}

	public void setP2pUsername(String p2pUsername) {
		this._p2pUsername = p2pUsername;
	}

	public String getP2pPassword() {
		return _p2pPassword;
	}

	public void setP2pPassword(String p2pPassword) {
		this._p2pPassword = p2pPassword;
	}

	public boolean isAdaptiveBitRateEnabled() {
		return _isAdaptiveBitrateEnable;
	}

	public void setAdaptiveBitRateEnabled(boolean adaptiveBitRateEnabled) {
		this._isAdaptiveBitrateEnable = adaptiveBitRateEnabled;
	}

	public boolean isMicEnabled() {
		return _isMicEnabled;
	}

	public void setMicEnabled(boolean micEnabled) {
		this._isMicEnabled = micEnabled;
	}

	public int getMicVolume() {
		return _micVolume;
	}

	public void setMicVolume(int micVolume) {
		this._micVolume = micVolume;
	}

	public boolean isSpeakerEnabled() {
		return _isSpeakerEnabled;
	}

	public void setSpeakerEnabled(boolean speakerEnabled) {
		this._isSpeakerEnabled = speakerEnabled;
	}

	public int getSpeakerVolume() {
		return _speakerVolume;
	}

	public void setSpeakerVolume(int speakerVolume) {
		this._speakerVolume = speakerVolume;
	}

	public int getEventDelay() {
		return _eventDelay;
	}

	public void setEventDelay(int eventDelay) {
		this._eventDelay = eventDelay;
	}

	public boolean isPirEnabled() {
		return _isPirEnabled;
	}

	public void setPirEnabled(boolean pirEnabled) {
		this._isPirEnabled = pirEnabled;
	}

	public boolean isAlarmEnabled() {
		return _isAlarmEnabled;
	}

	public void setAlarmEnabled(boolean alarmEnabled) {
		this._isAlarmEnabled = alarmEnabled;
	}

	public boolean isFaceDetectorEnabled() {
		return _isFaceDetectorEnabled;
	}

	public void setFaceDetectorEnabled(boolean faceDetectorEnabled) {
		this._isFaceDetectorEnabled = faceDetectorEnabled;
	}

	public boolean isMotionDetectorEnabled() {
		return _isMotionDetectorEnabled;
	}

	public void setMotionDetectorEnabled(boolean motionDetectorEnabled) {
		this._isMotionDetectorEnabled = motionDetectorEnabled;
	}

	public int getIrLedBrightness() {
		return _irLedBrightness;
	}

	public void setIrLedBrightness(int _irLedBrightness) {
		this._irLedBrightness = _irLedBrightness;
	}

	/**
	 * Returns the live list, not a copy, so a caller that edits it changes this camera's events
	 * and bypasses the id merge rules.
	 */
	public ArrayList<VCEvent> getEventsList() {
		return _eventList;
	}

	/**
	 * Three paths when the incoming list is non-null. With isFirst and an empty list, the incoming
	 * events are appended as given, with no duplicate check. With isFirst and existing events,
	 * each incoming event replaces the stored one with the same id in place, or is inserted by
	 * record time through addEventToList. Without isFirst, each event goes through addEventToList,
	 * which appends new ids at the end. For example, stored [e1, e2] and incoming [e2', e3] with
	 * isFirst: e2' replaces e2 at index 1, and e3 is placed by time. A null list changes nothing.
	 */
	public void setEventList(ArrayList<VCEvent> eventList, boolean isFirst) {
		if (_eventList == null) {
			_eventList = new ArrayList<VCEvent>();
		}
		if (eventList != null) {
			if (isFirst) {
				// Fast path for an empty list; it keeps the incoming order exactly as received.
				if (_eventList.size() == 0) {
					_eventList.addAll(eventList);
				} else {
					int index;
					for (VCEvent event : eventList) {
						index = isEventPresent(event.getEventId());
						if (index == -1) {
							addEventToList(event, true);
						} else {
							_eventList.set(index, event);
						}
					}
				}
			} else {
				for (VCEvent event : eventList) {
					addEventToList(event, false);
				}
			}
		}
	}

	/**
	 * New ids are inserted, known ids replaced. With isFirst, the scan stops at the first stored
	 * event for which DateTimeUtils.compare(new time, stored time) is true and inserts before it;
	 * if no stored event matches, i ends at the list size and the event is appended. For example,
	 * with [A, B, C], if compare is false for A and true for B, i is 1 and the event goes between
	 * A and B. Without isFirst, new ids are always appended. A null event throws on getEventId().
	 */
	public void addEventToList(VCEvent event, boolean isFirst) {
		if (_eventList != null) {
			int index = isEventPresent(event.getEventId());
			if (index == -1) {
				if (isFirst) {
					int i = 0;
					for (VCEvent eventObj : _eventList) {
						boolean res = DateTimeUtils.compare(event.getEventRecordTime(), eventObj.getEventRecordTime());
						if (res) {
							break;
						}
						i++;
					}
					_eventList.add(i, event);
				} else {
					_eventList.add(event);
				}
			} else {
				// An existing id keeps its position; only the object at that index changes, so
				// record time is not rechecked on replace.
				_eventList.set(index, event);
			}
		}
	}

	/**
	 * Linear, case-insensitive scan that returns the index of the first match or -1. For example,
	 * "ABC" matches a stored "abc". A stored event with a null id throws when it is reached in the
	 * scan.
	 */
	private int isEventPresent(String eventId) {
		int i = 0;
		int position = -1;
		for (VCEvent event : _eventList) {
			if (event.getEventId().equalsIgnoreCase(eventId)) {
				position = i;
				break;
			}
			i++;
		}

		return position;
	}

	/**
	 * Same case-insensitive search as isEventPresent, then removes only the first match and lowers
	 * _noOfEvents by one. An unknown id changes neither the list nor the count.
	 */
	public void removeEventById(String eventId) {
		int i = 0;
		int position = -1;
		for (VCEvent event : _eventList) {
			if (event.getEventId().equalsIgnoreCase(eventId)) {
				position = i;
				break;
			}
			i++;
		}

		if (position != -1 && position < _eventList.size()) {
			_eventList.remove(position);
			_noOfEvents--;
		}
	}

	/**
	 * Unlike the other lookups, this matches ids exactly and case-sensitively, so "abc" does not
	 * find "ABC". Only the first match is updated. An empty or null list returns at once, before
	 * eventId is touched.
	 */
	public void changeEventState(String eventId, String newState) {
		if (_eventList == null || _eventList.size() == 0)
			return;

		for (VCEvent event : _eventList) {
			if (eventId.equals(event.getEventId())) {
				event.setEventState(newState);
				break;
			}
		}
	}

	public int getNoOfEvents() {
		return _noOfEvents;
	}

	public void setNoOfEvents(int noOfEvents) {
		this._noOfEvents = noOfEvents;
	}

	public double getTemprature() {
		return _temprature;
	}

	public void setTemprature(double _temprature) {
		this._temprature = _temprature;
	}

	public boolean isArmEnabled() {
		return _isArmEnabled;
	}

	public void setArmEnabled(boolean armEnabled) {
		this._isArmEnabled = armEnabled;
	}

	public String getTimeZone() {
		return _timeZone;
	}

	public void setTimeZone(String _timeZone) {
		this._timeZone = _timeZone;
	}

	public boolean isDstEnabled() {
		return _isDstEnabled;
	}

	public void setDstEnabled(boolean dstEnabled) {
		this._isDstEnabled = dstEnabled;
	}

	/**
	 * Each of these builders wraps one field in a configuration element using the same tag the
	 * details parser reads. Numbers are written as decimal text, so a sensitivity of 80 becomes
	 * <Sensitivity>80</Sensitivity>, and a null string field is written as the text null by string
	 * concatenation.
	 */
	public String getSensitivitysXml() {
		return "<configuration><Sensitivity>" + _sensitivity + "</Sensitivity></configuration>";
	}

	public String getPeopleMinWidthXml() {
		return "<configuration><PeopleMinWidth>" + _peopleMinWidth + "</PeopleMinWidth></configuration>";
	}

	public String getPeopleMaxWidthXml() {
		return "<configuration><PeopleMaxWidth>" + _peopleMaxWidth + "</PeopleMaxWidth></configuration>";
	}

	public String getPeopleMinHeightXml() {
		return "<configuration><PeopleMinHeight>" + _peopleMinHeight + "</PeopleMinHeight></configuration>";
	}

	public String getPeopleMaxHeightXml() {
		return "<configuration><PeopleMaxHeight>" + _peopleMaxHeight + "</PeopleMaxHeight></configuration>";
	}

	public String getCameraTamperEnableXml() {
		// Flags go out as 1 or 0. The parser treats only 1 as true, so a flag sent this way reads
		// back unchanged.
		return "<configuration><CameraTamperEnable>" + ((_isCameraTamperEnable) ? 1 : 0) + "</CameraTamperEnable></configuration>";
	}

	public String getIntrusionEnableXml() {
		return "<configuration><IntrusionEnable>" + ((_isIntrusionEnable) ? 1 : 0) + "</IntrusionEnable></configuration>";
	}

	/**
	 * The area text is inserted as stored, so whatever structure the parser kept in this field is
	 * sent back intact.
	 */
	public String getIntrusionAreaXml() {
		return "<configuration><IntrusionArea>" + _intrusionArea + "</IntrusionArea></configuration>";
	}

	public String getImgDayNightModeXml() {
		return "<configuration><IMGDayNightMode>" + _imgDayNightMode + "</IMGDayNightMode></configuration>";
	}

	public String getImgNoiseFilterXml() {
		return "<configuration><IMGNoiseFilter>" + _imgNoiseFilter + "</IMGNoiseFilter></configuration>";
	}

	public String getImgSaturationXml() {
		return "<configuration><IMGSaturation>" + _imgSaturation + "</IMGSaturation></configuration>";
	}

	public String getImgBrightnessXml() {
		return "<configuration><IMGBrightness>" + _imgBrightness + "</IMGBrightness></configuration>";
	}

	public String getImgContrastXml() {
		return "<configuration><IMGContrast>" + _imgContrast + "</IMGContrast></configuration>";
	}

	public String getImgSharpnessXml() {
		return "<configuration><IMGSharpness>" + _imgSharpness + "</IMGSharpness></configuration>";
	}

	/**
	 * Stream 0 and 1 use parallel tag names that differ only in the digit; each builder sends one
	 * stream's value, leaving the other stream unchanged in the payload.
	 */
	public String getStream0BitrateXml() {
		return "<configuration><Stream0BitrateValue>" + _stream0Bitrate + "</Stream0BitrateValue></configuration>";
	}
	
	public String getStream1BitrateXml() {
		return "<configuration><Stream1BitrateValue>" + _stream1Bitrate + "</Stream1BitrateValue></configuration>";
	}

	public String getStream0FramerateXml() {
		return "<configuration><Stream0Framerate>" + _stream0Framerate + "</Stream0Framerate></configuration>";
	}
	
	public String getStream1FramerateXml() {
		return "<configuration><Stream1Framerate>" + _stream1Framerate + "</Stream1Framerate></configuration>";
	}

	public String getStream0ResolutionXml() {
		return "<configuration><Stream0Resolution>" + _stream0Resolution + "</Stream0Resolution></configuration>";
	}
	
	public String getStream1ResolutionXml() {
		return "<configuration><Stream1Resolution>" + _stream1Resolution + "</Stream1Resolution></configuration>";
	}

	public String getStream0FlipXml() {
		return "<configuration><Stream0Flip>" + _stream0Flip + "</Stream0Flip></configuration>";
	}
	
	public String getStream1FlipXml() {
		return "<configuration><Stream1Flip>" + _stream1Flip + "</Stream1Flip></configuration>";
	}

	public String getMotionDirectionXml() {
		return "<configuration><MotionDirection>" + _motionDirection + "</MotionDirection></configuration>";
	}

	public String getAudioAlertEnableXml() {
		return "<configuration><AudioAlertEnable>" + ((_isAudioAlertEnable) ? 1 : 0) + "</AudioAlertEnable></configuration>";
	}

	public String getAudioAlertSensitivityXml() {
		return "<configuration><AudioAlertSensitivity>" + _audioAlertSensitivity + "</AudioAlertSensitivity></configuration>";
	}

	public String getPWLEDXml() {
		return "<configuration><PWLED>" + _pwled + "</PWLED></configuration>";
	}

	/**
	 * The offline detector flag uses the alertOffline tag on both send and parse.
	 */
	public String getOfflineDetectorEnableXml() {
		return "<configuration><alertOffline>" + ((_isOfflineDetectorEnable) ? 1 : 0) + "</alertOffline></configuration>";
	}

	public String getAdaptiveBitRateXml() {
		return "<configuration><EnableABR>" + ((_isAdaptiveBitrateEnable) ? 1 : 0) + "</EnableABR></configuration>";
	}

	public String getEventDelayXml() {
		return "<configuration><EventDelay>" + _eventDelay + "</EventDelay></configuration>";
	}

	public String getPIREnableXml() {
		return "<configuration><PIREnable>" + ((_isPirEnabled) ? 1 : 0) + "</PIREnable></configuration>";
	}

	public String getAlarmEnableXml() {
		return "<configuration><AlarmInEnable>" + ((_isAlarmEnabled) ? 1 : 0) + "</AlarmInEnable></configuration>";
	}

	public String getFaceDetectorEnableXml() {
		return "<configuration><FaceDetectorEnable>" + ((_isFaceDetectorEnabled) ? 1 : 0) + "</FaceDetectorEnable></configuration>";
	}

	public String getMotionDetectorEnableXml() {
		return "<configuration> <MotionDetectorEnable>" + ((_isMotionDetectorEnabled) ? 1 : 0) + "</MotionDetectorEnable></configuration>";
	}

	public String getMicEnableXml() {
		return "<configuration><MICEnable>" + ((_isMicEnabled) ? 1 : 0) + "</MICEnable></configuration>";
	}

	public String getMicVolumeXml() {
		return "<configuration><MICvolume>" + _micVolume + "</MICvolume></configuration>";
	}

	public String getSpeakerEnableXml() {
		return "<configuration><SPKREnable>" + ((_isSpeakerEnabled) ? 1 : 0) + "</SPKREnable></configuration>";
	}

	public String getSpeakerVolumeXml() {
		return "<configuration><SPKRvolume>" + _speakerVolume + "</SPKRvolume></configuration>";
	}

	public String getIrLedBrightnessXml() {
		return "<configuration><IRledBrightness>" + _irLedBrightness + "</IRledBrightness></configuration>";
	}

	public String getArmEnabledXml() {
		return "<configuration><MARMEnable>" + ((_isArmEnabled) ? 1 : 0) + "</MARMEnable></configuration>";
	}

	/**
	 * The only builder that sends two fields at once: DSTEnable as 1 or 0 followed by the time
	 * zone text, in that order, in one configuration element.
	 */
	public String getTimeZoneXml() {
		return "<configuration><DSTEnable>" + ((_isDstEnabled) ? 1 : 0) + "</DSTEnable><Timezone>" + _timeZone + "</Timezone></configuration>";
	}

	/**
	 * Copies only the five identity fields, and only those whose value in the other camera is
	 * non-null and not blank after trimming. For example, a model of "  " is ignored and the
	 * current model kept. The name is assigned directly, so unlike setName nothing is written to
	 * CamerasDb. Settings, events and network fields are not touched.
	 */
	public void updateConfiguration(VCCamera camera) {

		if (camera._cameraName != null && camera._cameraName.trim().length() > 0) {
			_cameraName = camera._cameraName;
		}

		if (camera._manufacturer != null && camera._manufacturer.trim().length() > 0) {
			_manufacturer = camera._manufacturer;
		}

		if (camera._model != null && camera._model.trim().length() > 0) {
			_model = camera._model;
		}

		if (camera._currentFWVersion != null && camera._currentFWVersion.trim().length() > 0) {
			_currentFWVersion = camera._currentFWVersion;
		}

		if (camera._latestFWVersion != null && camera._latestFWVersion.trim().length() > 0) {
			_latestFWVersion = camera._latestFWVersion;
		}
	}


	/**
	 * Starts with an opening configuration tag, and each true flag appends one tag in the fixed
	 * order PID, APIKey, NTPURL, VCSURL, DMSURL, MPURL, P2PURL, P2PPort, P2PUsername, P2PPassword.
	 * With every flag false the result is an empty configuration element. The port is an int, so
	 * it is written as 0 when it was never set.
	 */
	public String getAdvancedSettingsXml(boolean includePid, boolean includeApiKey, boolean includeNtpUrl, boolean includeVcsUrl, boolean includeDmsUrl, boolean includeMpUrl,
			boolean includeP2pIp, boolean includeP2pPort, boolean includeP2pUsername, boolean includeP2pPass) {
		String settingsXml = new String("<configuration>");

		if (includePid) {
			settingsXml += "<PID>" + _partnerId + "</PID>";
		}

		if (includeApiKey) {
			settingsXml += "<APIKey>" + _apiKey + "</APIKey>";
		}

		if (includeNtpUrl) {
			settingsXml += "<NTPURL>" + _ntpUrl + "</NTPURL>";
		}

		if (includeVcsUrl) {
			settingsXml += "<VCSURL>" + _vcsUrl + "</VCSURL>";
		}

		if (includeDmsUrl) {
			settingsXml += "<DMSURL>" + _dmsUrl + "</DMSURL>";
		}

		if (includeMpUrl) {
			settingsXml += "<MPURL>" + _mpUrl + "</MPURL>";
		}

		if (includeP2pIp) {
			settingsXml += "<P2PURL>" + _p2pIpAddress + "</P2PURL>";
		}

		if (includeP2pPort) {
			settingsXml += "<P2PPort>" + _p2pPortNumber + "</P2PPort>";
		}

		if (includeP2pUsername) {
			settingsXml += "<P2PUsername>" + _p2pUsername + "</P2PUsername>";
		}

		if (includeP2pPass) {
			settingsXml += "<P2PPassword>" + _p2pPassword + "</P2PPassword>";
		}
		// The closing tag is added only here, so the result is always one complete configuration
		// element whatever the flags are.
		return settingsXml + "</configuration>";
	}


	/**
	 * Same copy rule as updateConfiguration: only non-null, non-blank values overwrite. In
	 * addition, each copied value marks metadata as available. For example, a source with only a
	 * firmware version still sets the flag. A source with all five values blank leaves the flag as
	 * it was.
	 */
	public void updateMetaData(VCCamera camera) {
		if (camera._cameraName != null && camera._cameraName.trim().length() > 0) {
			_cameraName = camera._cameraName;
			_isMetaDataAvailable = true;
		}

		if (camera._manufacturer != null && camera._manufacturer.trim().length() > 0) {
			_manufacturer = camera._manufacturer;
			_isMetaDataAvailable = true;
		}

		if (camera._model != null && camera._model.trim().length() > 0) {
			_model = camera._model;
			_isMetaDataAvailable = true;
		}

		if (camera._currentFWVersion != null && camera._currentFWVersion.trim().length() > 0) {
			_currentFWVersion = camera._currentFWVersion;
			_isMetaDataAvailable = true;
		}

		if (camera._latestFWVersion != null &&  camera._latestFWVersion.trim().length() > 0) {
			_latestFWVersion = camera._latestFWVersion;
			_isMetaDataAvailable = true;
		}
	}

	public boolean isMetaDataAvailable() {
		return _isMetaDataAvailable;
	}

	/**
	 * URL-encodes the name as UTF-8 so that spaces and symbols survive inside the element. For
	 * example, "Front Door" becomes Front+Door, and the parse methods reverse this with
	 * URLDecoder.decode.
	 */
	public String getCameraNameXml() {
		String settingsXml = null;
		try {
			settingsXml = "<metadata>" +
					"<cameraName>" + URLEncoder.encode(_cameraName, "UTF-8") + "</cameraName>" +
					"</metadata>";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			settingsXml = "<metadata>" +
					"<cameraName>" + _cameraName + "</cameraName>" +
					"</metadata>";
		}

		return settingsXml;
	}
	
	
	
	/**
	 * The email comes from the user management singleton at call time, not from any camera field,
	 * so every camera produces the same payload for the same signed-in user.
	 */
	public String getEmailIdXml() {
		String settingsXml = new String("<metadata>");

		settingsXml += "<customerEmail>" + UserManagementFacade.getInstance().getUserEmail() + "</customerEmail>";
		
		return settingsXml + "</metadata>";
	}

	public String getDstStartTime() {
		return _dstStartTime;
	}

	public void setDstStartTime(String _dstStartTime) {
		this._dstStartTime = _dstStartTime;
	}

	public String getDstEndTime() {
		return _dstEndTime;
	}

	public void setDstEndTime(String _dstEndTime) {
		this._dstEndTime = _dstEndTime;
	}

	public String getConnectionType() {
		return _connectionType;
	}

	public void setConnectionType(String connectionType) {
		this._connectionType = connectionType;
	}

	public String getSsid() {
		return _ssid;
	}

	public void setSsid(String ssid) {
		this._ssid = ssid;
	}

	public String getIpAddress() {
		return _ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this._ipAddress = ipAddress;
	}

	public String getMacAddress() {
		return _macAddress;
	}

	public void setMacAddress(String macAddress) {
		this._macAddress = macAddress;
	}
	
	/**
	 * Stops any running poller first, so repeated calls from one thread leave only one thread
	 * polling for this camera object.
	 */
	public void startPollingFirmwareUpdateStatus() {
		VCLog.info("GENERAL", "VCCamera: startPollingFirmwareUpdateStatus");
		stopPollingFirmwareUpdateStatus();
		
		// A fresh thread each time, because a Java Thread object cannot be started a second time.
		_thread = new GetFirmwareUpdateStatusThread();
		_thread.start();

	}
	
	/**
	 * Sets the stop flag before interrupting. When the interrupt cuts the sleep short, the loop
	 * test then sees the flag and exits instead of waiting out the full ten seconds. When no
	 * poller exists, this does nothing.
	 */
	public void stopPollingFirmwareUpdateStatus() {
		if (_thread != null) {
			VCLog.info("GENERAL", "VCCamera: stopPolling: _thread->" + _thread + " _cameraId->" + _cameraId);
			_thread.stopThread();
			_thread.interrupt();
			// Clearing the reference makes a second stop call a no-op and lets start create a new
			// thread.
			_thread = null;
		}
	}
	
	/**
	 * Inner class, so the loop reads the enclosing camera's _cameraId and the timeout. The first
	 * request is sent as soon as the thread starts, and then one request follows each ten-second
	 * sleep. The call's outcome is not read here.
	 */
	public class GetFirmwareUpdateStatusThread extends Thread {
		private boolean _stopThread = false;
		
		public void stopThread() {
			_stopThread = true;
		}
		@Override
		public void run() {
			// The stop flag is checked only at the top of each pass, so a request already under
			// way finishes before the thread ends.
			while (true && !_stopThread) {
				VCLog.info("GENERAL", "VCCamera: : GetFirmwareUpdateStatusThread: run: _cameraId->" + _cameraId + " _stopThread->" + _stopThread);
				P2PManagementFacade.getInstance().getFirmwareUpdateStatus(_cameraId);
				
				try {
					Thread.sleep(GET_FIRMWARE_UPDATE_STATUS_TIMEOUT);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// Keeps DTDs and entity expansion out of parsed responses
	private static void disableExternalEntities(DocumentBuilderFactory dbfactory) {
		dbfactory.setExpandEntityReferences(false);
		try {
			// If this parser rejects the feature, the exception is ignored and parsing goes on
			// with only entity-reference expansion turned off.
			dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// Feature not supported by this parser
		}
	}
	
	/**
	 * Each tag is looked up independently with getElementsByTagName, which searches the whole
	 * document, and only the first element of each name is used. A missing tag leaves its field
	 * unchanged, so a partial response updates only what it contains. A bad number is usually
	 * logged and the old value kept, but some tags store a fixed fallback instead (see below). An
	 * exception outside the per-tag handlers ends the parse at that tag, keeping every field
	 * assigned before it.
	 */
	public void parseCameraDetailsResponse(String responseXml) {
		Document doc;
		try {

			DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
			disableExternalEntities(dbfactory);
			DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();

			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(responseXml));
			// Malformed XML makes parse throw. The outer catch logs it, and no field is changed
			// because nothing has been assigned yet.
			doc = dbuilder.parse(is);

			if (doc != null) {

				Node node = null;
				NodeList nl = null;

				// <CameraTamperEnable>1</CameraTamperEnable>
				nl = doc.getElementsByTagName("CameraTamperEnable");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						// Only the exact number 1 means enabled. "2" or "0" give false, while
						// "abc" fails to parse, so the previous value stays.
						_isCameraTamperEnable = (Integer.parseInt(XmlParser.trimString(node.getTextContent())) == 1) ? true : false;
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _isCameraTamperEnable->" + e.getMessage());
					}
				}
				// <IntrusionEnable>1</IntrusionEnable>
				nl = doc.getElementsByTagName("IntrusionEnable");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_isIntrusionEnable = (Integer.parseInt(XmlParser.trimString(node.getTextContent())) == 1) ? true : false;
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _isIntrusionEnable->" + e.getMessage());
					}
				}
				
				// <AudioAlertEnable>0</AudioAlertEnable>
				nl = doc.getElementsByTagName("AudioAlertEnable");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_isAudioAlertEnable = (Integer.parseInt(XmlParser.trimString(node.getTextContent())) == 1) ? true : false;
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _isAudioAlertEnable->" + e.getMessage());
					}
				}
				
				
				// <alertOffline>0</alertOffline>
				nl = doc.getElementsByTagName("alertOffline");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_isOfflineDetectorEnable = (Integer.parseInt(XmlParser.trimString(node.getTextContent())) == 1) ? true : false;
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _isOfflineDetectorEnable->" + e.getMessage());
					}
				}

				// <IMGBrightness>64</IMGBrightness>
				nl = doc.getElementsByTagName("IMGBrightness");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						// Numeric settings keep their old value when the text is not an integer;
						// for example "64.5" or "" logs an error and leaves _imgBrightness
						// unchanged.
						_imgBrightness = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _imgBrightness->" + e.getMessage());
					}
				}
				// <IMGContrast>64</IMGContrast>
				nl = doc.getElementsByTagName("IMGContrast");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_imgContrast = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _imgContrast->" + e.getMessage());
					}
				}
				
				// <IMGDayNightMode>0</IMGDayNightMode>
				nl = doc.getElementsByTagName("IMGDayNightMode");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_imgDayNightMode = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _imgDayNightMode->" + e.getMessage());
					}
				}

				// <IMGNoiseFilter>32</IMGNoiseFilter>
				nl = doc.getElementsByTagName("IMGNoiseFilter");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_imgNoiseFilter = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _imgNoiseFilter->" + e.getMessage());
					}
				}
				
				// <IMGSaturation>64</IMGSaturation>
				nl = doc.getElementsByTagName("IMGSaturation");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_imgSaturation = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _imgSaturation->" + e.getMessage());
					}
				}
				
				// <IMGSharpness>0</IMGSharpness>
				nl = doc.getElementsByTagName("IMGSharpness");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_imgSharpness = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _imgSharpness->" + e.getMessage());
					}
				}
				
				// <IntrusionArea />
				nl = doc.getElementsByTagName("IntrusionArea");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					// Taken as text with no parsing, so an empty IntrusionArea element replaces
					// the stored area with its empty content.
					_intrusionArea = XmlParser.trimString(node.getTextContent());
				}
				
				// <PeopleMaxHeight>80</PeopleMaxHeight>
				nl = doc.getElementsByTagName("PeopleMaxHeight");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_peopleMaxHeight = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _peopleMaxHeight->" + e.getMessage());
					}
				}
				
				// <PeopleMaxWidth>80</PeopleMaxWidth>
				nl = doc.getElementsByTagName("PeopleMaxWidth");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_peopleMaxWidth = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _peopleMaxWidth->" + e.getMessage());
					}
				}

				// <PeopleMinHeight>10</PeopleMinHeight>
				nl = doc.getElementsByTagName("PeopleMinHeight");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_peopleMinHeight = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _peopleMinHeight->" + e.getMessage());
					}
				}
				
				// <PeopleMinWidth>10</PeopleMinWidth>
				nl = doc.getElementsByTagName("PeopleMinWidth");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_peopleMinWidth = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _peopleMinWidth->" + e.getMessage());
					}
				}
				
				// <Sensitivity>80</Sensitivity>
				nl = doc.getElementsByTagName("Sensitivity");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_sensitivity = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _sensitivity->" + e.getMessage());
					}
				}
				
				// Stream0BitrateValue
				nl = doc.getElementsByTagName("Stream0BitrateValue");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_stream0Bitrate = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _stream0Bitrate->" + e.getMessage());
					}
				}
				
				// Stream0Framerate
				nl = doc.getElementsByTagName("Stream0Framerate");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_stream0Framerate = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _stream0Framerate->" + e.getMessage());
					}
				}

				// Stream0Resolution
				nl = doc.getElementsByTagName("Stream0Resolution");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					// Resolution is kept as text, for example WVGA, and is not checked against the
					// STREAM1_RESOLUTION constants.
					_stream0Resolution = XmlParser.trimString(node.getTextContent());
				}
				
				// Stream0Flip
				nl = doc.getElementsByTagName("Stream0Flip");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_stream0Flip = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _stream0Flip->" + e.getMessage());
					}
				}

				// Stream1BitrateValue
				nl = doc.getElementsByTagName("Stream1BitrateValue");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_stream1Bitrate = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _stream1Bitrate->" + e.getMessage());
					}
				}

				// Stream1Framerate
				nl = doc.getElementsByTagName("Stream1Framerate");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_stream1Framerate = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _stream1Framerate->" + e.getMessage());
					}
				}

				// Stream1Resolution
				nl = doc.getElementsByTagName("Stream1Resolution");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					_stream1Resolution = XmlParser.trimString(node.getTextContent());
				}
				
				// Stream1Flip
				nl = doc.getElementsByTagName("Stream1Flip");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_stream1Flip = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _stream1Flip->" + e.getMessage());
					}
				}
				
				// <AudioAlertSensitivity>3</AudioAlertSensitivity>
				nl = doc.getElementsByTagName("AudioAlertSensitivity");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_audioAlertSensitivity = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _audioAlertSensitivity->" + e.getMessage());
					}
				}
				
				// <alertOffline>0</alertOffline>
				nl = doc.getElementsByTagName("alertOffline");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_isOfflineDetectorEnable = (Integer.parseInt(XmlParser.trimString(node.getTextContent())) == 1) ? true : false;
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _isOfflineDetectorEnable->" + e.getMessage());
					}
				}
				
				// <PWLED>0</PWLED>
				nl = doc.getElementsByTagName("PWLED");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_pwled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _pwled->" + e.getMessage());
					}
				}
				
				
				// <status>online</status>
				nl = doc.getElementsByTagName("status");
				if (nl.getLength() > 0) {
					// Any element named status anywhere in the response is used, whichever part of
					// the document it sits in. Its text goes through setStatus, so only "online"
					// in any case gives Online.
					String status = XmlParser.trimString(nl.item(0).getTextContent());
					setStatus(status);
				}
				
				
				// The first url element anywhere in the document becomes the firmware update URL.
				nl = doc.getElementsByTagName("url");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_firmwareUpdateUrl = XmlParser.trimString(node.getTextContent());
					} catch (Exception e) {
					}

				}				
				
				// <EnableABR>1</EnableABR>
				nl = doc.getElementsByTagName("EnableABR");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					// Unlike most flags, unparsable text here falls back to 1, so "yes" or an
					// empty EnableABR element turns adaptive bit rate on. Only a number other than
					// 1 turns it off.
					int bitRate = 1;
					try {
						bitRate = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					_isAdaptiveBitrateEnable = (bitRate == 1) ? true : false;
				}
				
				
				// <PID>
				nl = doc.getElementsByTagName("PID");
				if (nl.getLength() > 0) {
					_partnerId = XmlParser.trimString(nl.item(0).getTextContent());
				}

				// <APIKey>
				nl = doc.getElementsByTagName("APIKey");
				if (nl.getLength() > 0) {
					_apiKey = XmlParser.trimString(nl.item(0).getTextContent());
				}

				// <VCSURL>
				nl = doc.getElementsByTagName("VCSURL");
				if (nl.getLength() > 0) {
					_vcsUrl = XmlParser.trimString(nl.item(0).getTextContent());
				}

				// <NTPURL></NTPURL>
				nl = doc.getElementsByTagName("NTPURL");
				if (nl.getLength() > 0) {
					_ntpUrl = XmlParser.trimString(nl.item(0).getTextContent());
				}

				// <DMSURL>
				nl = doc.getElementsByTagName("DMSURL");
				if (nl.getLength() > 0) {
					_dmsUrl = XmlParser.trimString(nl.item(0).getTextContent());
				}

				// <MPURL>
				nl = doc.getElementsByTagName("MPURL");
				if (nl.getLength() > 0) {
					_mpUrl = XmlParser.trimString(nl.item(0).getTextContent());
				}
				
				// <P2PURL>
				nl = doc.getElementsByTagName("P2PURL");
				if (nl.getLength() > 0) {
					_p2pIpAddress = XmlParser.trimString(nl.item(0).getTextContent());
				}
				
				// <P2PPort>8080</P2PPort>
				nl = doc.getElementsByTagName("P2PPort");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_p2pPortNumber = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						VCLog.error("GENERAL", "VCCamera: _parseCameraDetailsResponse: Exception while parsing _p2pPortNumber->" + e.getMessage());
					}
				}

				// <P2PUsername>abc</P2PUsername>
				nl = doc.getElementsByTagName("P2PUsername");
				if (nl.getLength() > 0) {
					_p2pUsername = XmlParser.trimString(nl.item(0).getTextContent());
				}

				// <P2PPassword>xyz</P2PPassword>
				nl = doc.getElementsByTagName("P2PPassword");
				if (nl.getLength() > 0) {
					_p2pPassword = XmlParser.trimString(nl.item(0).getTextContent());
				}

				// <EventDelay>1</EventDelay>
				nl = doc.getElementsByTagName("EventDelay");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					// An unparsable EventDelay stores 1 rather than keeping the previous delay.
					int eventDelay = 1;
					try {
						eventDelay = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					_eventDelay = eventDelay;
				}

				// <PIREnable>1</PIREnable>
				nl = doc.getElementsByTagName("PIREnable");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					// Here the fallback is 0, so unparsable PIREnable text turns PIR off; compare
					// EnableABR, whose fallback turns it on.
					int pirEnabled = 0;
					try {
						pirEnabled = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					_isPirEnabled = (pirEnabled == 1) ? true : false;
				}

				// <AlarmInEnable>1</AlarmInEnable>
				nl = doc.getElementsByTagName("AlarmInEnable");
				// Only 1 means enabled, as sent by getAlarmEnableXml. A value that does not parse
				// turns the alarm off.
				if (nl.getLength() > 0) {
					node = nl.item(0);
					boolean alarmEnabled = false;
					try {
						alarmEnabled = (Integer.parseInt(XmlParser.trimString(node.getTextContent())) == 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					_isAlarmEnabled = alarmEnabled;
				}

				// <FaceDetectorEnable>1</FaceDetectorEnable>
				nl = doc.getElementsByTagName("FaceDetectorEnable");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					// The assignment is inside the try, so on bad text the face detector flag
					// keeps its previous value instead of taking a fallback.
					try {
						int faceDetectorEnable = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
						_isFaceDetectorEnabled = (faceDetectorEnable == 1) ? true : false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// <MotionDetectorEnable>1</MotionDetectorEnable>
				nl = doc.getElementsByTagName("MotionDetectorEnable");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						int motionDetectorEnable = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
						_isMotionDetectorEnabled = (motionDetectorEnable == 1) ? true : false;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// <MotionDirection>0</MotionDirection>
				nl = doc.getElementsByTagName("MotionDirection");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						_motionDirection = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// <MICEnable>0</MICEnable>
				nl = doc.getElementsByTagName("MICEnable");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					// Fallback 1 means unparsable MICEnable text leaves the microphone enabled.
					int micEnable = 1;
					try {
						micEnable = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					_isMicEnabled = (micEnable == 1) ? true : false;
				}

				// <MICvolume>33</MICvolume>
				nl = doc.getElementsByTagName("MICvolume");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					// Unparsable volume text stores 70, not the previous volume.
					int micVolume = 70;
					try {
						micVolume = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					_micVolume = micVolume;
				}

				// <SPKREnable>0</SPKREnable>
				nl = doc.getElementsByTagName("SPKREnable");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					// Same rule as the microphone: bad SPKREnable text enables the speaker.
					int speakerEnable = 1;
					try {
						speakerEnable = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					_isSpeakerEnabled = (speakerEnable == 1) ? true : false;
				}

				// <SPKRvolume>70</SPKRvolume>
				nl = doc.getElementsByTagName("SPKRvolume");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					// Bad SPKRvolume text stores 70.
					int speakerVolume = 70;
					try {
						speakerVolume = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					_speakerVolume = speakerVolume;
				}

				// <IRledBrightness>30</IRledBrightness>
				nl = doc.getElementsByTagName("IRledBrightness");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					// Bad IRledBrightness text stores 30.
					int irLedBrightness = 30;
					try {
						irLedBrightness = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					_irLedBrightness = irLedBrightness;
				}

				// <MARMEnable>0</MARMEnable>
				nl = doc.getElementsByTagName("MARMEnable");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					// Fallback 1, so unparsable MARMEnable text sets the camera armed.
					int armEnable = 1;
					try {
						armEnable = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					_isArmEnabled = (armEnable == 1) ? true : false;
				}

				// <DSTEnable>0</DSTEnable>
				nl = doc.getElementsByTagName("DSTEnable");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					// Fallback 1, so unparsable DSTEnable text turns DST on.
					int dstEnable = 1;
					try {
						dstEnable = Integer.parseInt(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
						e.printStackTrace();
					}
					_isDstEnabled = (dstEnable == 1) ? true : false;
				}

				// <Timezone>(GMT)Greenwich Mean Time: Dublin, Edinburgh, Lisbon, London</Timezone>
				nl = doc.getElementsByTagName("Timezone");
				if (nl.getLength() > 0) {
					_timeZone = XmlParser.trimString(nl.item(0).getTextContent());
				}

				// <cameraName>BedroomCam</cameraName>
				nl = doc.getElementsByTagName("cameraName");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						// The name is URL-decoded, so "+" becomes a space and %xx sequences become
						// characters, and it is then saved to CamerasDb through setName. A
						// malformed % sequence makes URLDecoder throw IllegalArgumentException,
						// which this catch does not handle. The outer catch then ends the parse,
						// and the type, manufacturer, firmware and network tags after it are not
						// read.
						setName(URLDecoder.decode(XmlParser.trimString(node.getTextContent()), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// <cameraType>mPTZ Cloud Camera</cameraType>
				nl = doc.getElementsByTagName("cameraType");
				if (nl.getLength() > 0) {
					// The cameraType text is stored as the model, which is what getModel() and the
					// CAM_TYPE constants are compared against.
					_model = XmlParser.trimString(nl.item(0).getTextContent());
				}

				// <manufacturer>
				nl = doc.getElementsByTagName("manufacturer");
				if (nl.getLength() > 0) {
					_manufacturer = XmlParser.trimString(nl.item(0).getTextContent());
				}

				// <firmwareVersion>7100</firmwareVersion>
				nl = doc.getElementsByTagName("firmwareVersion");
				if (nl.getLength() > 0) {
					_currentFWVersion = XmlParser.trimString(nl.item(0).getTextContent());
				}

				// <version>SWADC-456-05A</version>
				nl = doc.getElementsByTagName("version");
				// The first element named version anywhere in the response becomes the latest
				// firmware version, while firmwareVersion above holds the current one.
				if (nl.getLength() > 0) {
					_latestFWVersion = XmlParser.trimString(nl.item(0).getTextContent());
				}

				// <hasFirmwareUpdate>false</hasFirmwareUpdate>
				nl = doc.getElementsByTagName("hasFirmwareUpdate");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						// Boolean.parseBoolean does not throw. "true" in any case gives true, and
						// any other text, including "1", gives false.
						_hasFirmwareUpdate = Boolean.parseBoolean(XmlParser.trimString(node.getTextContent()));
					} catch (Exception e) {
					}

				}

				// <connectionType>wireless</connectionType>
				nl = doc.getElementsByTagName("connectionType");
				if (nl.getLength() > 0) {
					_connectionType = XmlParser.trimString(nl.item(0).getTextContent());
				}

				// <ssid>
				nl = doc.getElementsByTagName("ssid");
				if (nl.getLength() > 0) {
					_ssid = XmlParser.trimString(nl.item(0).getTextContent());
				}

				// <ipAddr>192.168.2.14</ipAddr>
				nl = doc.getElementsByTagName("ipAddr");
				if (nl.getLength() > 0) {
					_ipAddress = XmlParser.trimString(nl.item(0).getTextContent());
				}

				// <macAddr>00:12:1A:00:CC:DD</macAddr>
				nl = doc.getElementsByTagName("macAddr");
				if (nl.getLength() > 0) {
					_macAddress = XmlParser.trimString(nl.item(0).getTextContent());
				}
			}
		} catch (Exception e) {
			VCLog.error("WEBSERVICES", "GetCameraById: parseResponse: Exception->" + e.getMessage());
		}
	}
	
	/**
	 * Reads only the identity and network tags: name, type, manufacturer, both firmware versions,
	 * connection type, SSID, IP and MAC. The same first-match and missing-tag rules as the details
	 * parser apply. It does not set the metadata-available flag; only updateMetaData does that. A
	 * malformed escape in cameraName ends the parse early in the same way as in the details
	 * parser.
	 */
	public void parseCameraMetadataResponse(String responseXml) {
		Document doc;
		try {
			
			DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
			disableExternalEntities(dbfactory);
			DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();

			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(responseXml));
			doc = dbuilder.parse(is);

			if (doc != null) {
				Node node = null;
				doc.getElementsByTagName("metadata");
				NodeList nl = null;
				// <cameraName>BedroomCam</cameraName>
				nl = doc.getElementsByTagName("cameraName");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					try {
						// Decoding and saving work as in the details parser: the name is
						// URL-decoded, cached and written to CamerasDb under the current id.
						setName(URLDecoder.decode(XmlParser.trimString(node.getTextContent()), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				// <cameraType>mPTZ Cloud Camera</cameraType>
				nl = doc.getElementsByTagName("cameraType");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					_model = XmlParser.trimString(node.getTextContent());
				}

				// <manufacturer>
				nl = doc.getElementsByTagName("manufacturer");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					_manufacturer = XmlParser.trimString(node.getTextContent());
				}

				// <firmwareVersion>7100</firmwareVersion>
				nl = doc.getElementsByTagName("firmwareVersion");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					_currentFWVersion = XmlParser.trimString(node.getTextContent());
				}

				// <version>SWADC-456-05A</version>
				nl = doc.getElementsByTagName("version");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					_latestFWVersion = XmlParser.trimString(node.getTextContent());
				}

				// <connectionType>wireless</connectionType>
				nl = doc.getElementsByTagName("connectionType");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					_connectionType = XmlParser.trimString(node.getTextContent());
				}

				// <ssid>
				nl = doc.getElementsByTagName("ssid");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					_ssid = XmlParser.trimString(node.getTextContent());
				}

				// <ipAddr>192.168.2.14</ipAddr>
				nl = doc.getElementsByTagName("ipAddr");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					_ipAddress = XmlParser.trimString(node.getTextContent());
				}

				// <macAddr>00:12:1A:00:CC:DD</macAddr>
				nl = doc.getElementsByTagName("macAddr");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					_macAddress = XmlParser.trimString(node.getTextContent());
				}
			}
		} catch (Exception e) {
			VCLog.error("WEBSERVICES", "VCCamera: _parseCameraMetadataResponse: Exception->" + e.getMessage());
		}
	}

	/**
	 * Returns whatever the setter last stored; null for a new camera.
	 */
	public IVCameraSubscription getCameraSubscription() {
		return cameraSubscription;
	}

	public void setCameraSubscription(IVCameraSubscription cameraSubscription) {
		this.cameraSubscription = cameraSubscription;
	}

}
