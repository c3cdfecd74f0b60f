/*
 * Public entry point for camera management. Each method forwards its arguments unchanged to the
 * package-private CameraManagementService singleton, which builds and sends the request. Results
 * come back as events on notifier 3 rather than as return values, so callers must listen there to
 * learn the outcome.
 */
package com.welriro.videocloudsdk.cameramanagement;

public class CameraManagementFacade {

	private static CameraManagementFacade _instance;
	
	private CameraManagementFacade() {
		
	}

	/**
	 * Created lazily on the first call and reused after that; the private constructor makes this
	 * the only way to get an instance.
	 */
	public static CameraManagementFacade getInstance() {
		if(_instance == null) {
			_instance = new CameraManagementFacade();
		}
		return _instance;
	}
	
	public void getCameras() {
		CameraManagementService.getInstance().getCameras();
	}
	
	public void getCameraDetails(String cameraId) {
		CameraManagementService.getInstance().getCameraDetails(cameraId);
	}
	
	public void getCameraMetaData(String cameraId) {
		CameraManagementService.getInstance().getCameraMetaData(cameraId);
	}
	
	public void getAddCameraToken() {
		CameraManagementService.getInstance().getAddCameraToken();
	}
	
	public void getPairInfo(String cameraId) {
		CameraManagementService.getInstance().getPairInfo(cameraId);
	}
	
	public void updatePairInfo(String cameraId, String cameraToken, String locale) {
		CameraManagementService.getInstance().updatePairInfo(cameraId, cameraToken, locale);
	}
	
	public void updateCameraSettings(String cameraId, String xmlRequest) {
		CameraManagementService.getInstance().updateCameraSettings(cameraId, xmlRequest);
	}
	
	public void updateImageStereamInterval(String cameraId, int interval) {
		CameraManagementService.getInstance().updateImageStereamInterval(cameraId, interval);
	}
	
	public void deleteImageStream(String cameraId) {
		CameraManagementService.getInstance().deleteImageStream(cameraId);
	}
	
	public void deleteCamera(String cameraId) {
		CameraManagementService.getInstance().deleteCamera(cameraId);
	}
	
}
