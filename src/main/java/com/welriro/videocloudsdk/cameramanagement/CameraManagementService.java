/*
 * Builds one request object per camera-management call and sends it, then turns the request's
 * outcome into an event on notifier 3. The request classes call the matching handle...Success or
 * handle...Failure method. Success events carry the camera id, the token, the XML, or a
 * two-element Vector, and failure events carry the error code. Each success event code is paired
 * with a failure code one higher, for example 111 and 112 for the camera list.
 */
package com.welriro.videocloudsdk.cameramanagement;

import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

import java.util.Vector;

class CameraManagementService {

	private static CameraManagementService _instance;	
	/**
	 * Fetched once when the class loads and shared by every handler method.
	 */
	private static EventNotifier _notifier = NotifierFactory.getInstance().getNotifier(3);
	
	private CameraManagementService() {
		
	}

	public static CameraManagementService getInstance() {
		if(_instance == null) {
			_instance = new CameraManagementService();
		}
		return _instance;
	}
	
	/**
	 * A fresh request object is made per call, so concurrent calls never share URL or camera-id
	 * state.
	 */
	public void getCameras() {
		GetCameras getCameras = new GetCameras();
		getCameras.send();
	}
	
	public void getCameraDetails(String cameraId) {
		GetCameraDetails getCameraDetails = new GetCameraDetails(cameraId);
		getCameraDetails.send();
	}
	
	public void getCameraMetaData(String cameraId) {
		GetCameraMetaData getCameraMetaData = new GetCameraMetaData(cameraId);
		getCameraMetaData.send();
	}
	
	public void getAddCameraToken() {
		GetAddCameraToken getAddCameraToken = new GetAddCameraToken();
		getAddCameraToken.send();
	}
	
	public void getPairInfo(String cameraId) {
		
	}
	
	public void updatePairInfo(String cameraId, String cameraToken, String locale) {
		UpdatePairInfo updatePairInfo = new UpdatePairInfo(cameraId, cameraToken, locale);
		updatePairInfo.send();
	}

	public void updateCameraSettings(String cameraId, String paramXMLString) {
		UpdateCameraSettings updateCameraSettings = new UpdateCameraSettings(cameraId, paramXMLString);
		updateCameraSettings.send();
	}
	
	public void updateImageStereamInterval(String cameraId, int interval) {
		UpdateImageStreamInterval updateImageStreamInterval = new UpdateImageStreamInterval(cameraId, interval);
		updateImageStreamInterval.send();
	}
	
	public void deleteImageStream(String cameraId) {
		DeleteImageStream deleteImageStream = new DeleteImageStream(cameraId);
		deleteImageStream.send();
	}
	
	public void deleteCamera(String cameraId) {
		DeleteCamera deleteCamera = new DeleteCamera(cameraId);
		deleteCamera.send();
	}
	
	public void handleGetCamerasSuccess(String cameraListXmlString) {
		_notifier.eventNotify(111, cameraListXmlString);
	}
	
	/**
	 * errorCode may be an HTTP status, a value from SdkConstants, or the status code the caller
	 * passed in when no response arrived.
	 */
	public void handleGetCamerasFailure(int errorCode) {
		_notifier.eventNotify(112, errorCode);
	}	
	
	/**
	 * The Vector order is fixed: index 0 holds the camera id and index 1 the details XML, and
	 * listeners of event 113 must read it in that order.
	 */
	public void handleGetCameraDetailsSuccess(String cameraId, String paramXmlString) {
		Vector<String> eventObj = new Vector<String>();
		eventObj.add(cameraId);
		eventObj.add(paramXmlString);
		_notifier.eventNotify(113, eventObj);
	}
	
	public void handleGetCameraDetailsFailure(int errorCode) {
		_notifier.eventNotify(114, errorCode);
	}
	
	/**
	 * Uses the same two-element layout as the details event, camera id then metadata XML, under
	 * event 115.
	 */
	public void handleGetCameraMetadataSuccess(String cameraId, String paramXmlString) {
		Vector<String> eventObj = new Vector<String>();
		eventObj.add(cameraId);
		eventObj.add(paramXmlString);
		_notifier.eventNotify(115, eventObj);
	}
	
	public void handleGetCameraMetadataFailure(int errorCode) {
		_notifier.eventNotify(116, errorCode);
	}
		
	/**
	 * The token arrives from GetAddCameraToken already trimmed and non-empty.
	 */
	public void handleGetAddCameraTokenSuccess(String addCameraToken) {
		_notifier.eventNotify(117, addCameraToken);
	}
	
	public void handleGetAddCameraTokenFailure(int errorCode) {
		_notifier.eventNotify(118, errorCode);
	}
	
	public void handleUpdateCameraSettingsSuccess(String cameraId) {
		_notifier.eventNotify(123, cameraId);
	}
	
	public void handleUpdateCameraSettingsFailure(int errorCode) {
		_notifier.eventNotify(124, errorCode);
	}

	public void handleUpdateImageStreamIntervalSuccess(String cameraId) {
		_notifier.eventNotify(129, cameraId);
	}
	
	public void handleUpdateImageStreamIntervalFailure(int errorCode) {
		_notifier.eventNotify(130, errorCode);
	}	
	
	public void handleUpdatePairInfoSuccess(String cameraId) {
		_notifier.eventNotify(121, cameraId);
	}
	
	public void handleUpdatePairInfoFailure(int errorCode) {
		_notifier.eventNotify(122, errorCode);
	}	
	
	public void handleDeleteImageStreamSuccess(String cameraId) {
		_notifier.eventNotify(131, cameraId);
	}
	
	public void handleDeleteImageStreamFailure(int errorCode) {
		_notifier.eventNotify(132, errorCode);
	}
	
	public void handleDeleteCameraSuccess(String cameraId) {
		_notifier.eventNotify(133, cameraId);
	}
	
	public void handleDeleteCameraFailure(int errorCode) {
		_notifier.eventNotify(134, errorCode);
	}
}
