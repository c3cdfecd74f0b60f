package com.welriro.videocloudsdk.p2pmanagement;

import android.os.Handler;

import com.welriro.videocloudsdk.datamodels.IVCameras;

/**
 * This class is a singleton class The functionalities for the camera are
 * delegated to IVCameras Singleton class
 */
class P2PManagementService {

	/**
	 * Shared by every facade call. The directory fields below live as long as this object does.
	 */
	private static P2PManagementService _instance = null;

	/**
	 * Private, and the class is package-private, so code outside this package can reach it only
	 * through P2PManagementFacade.
	 */
	private P2PManagementService() {

	}

	public static P2PManagementService getInstance() {
		if (_instance == null) {
			_instance = new P2PManagementService();
		}

		return _instance;
	}

	/**
	 * Both stay null until init runs. The getters return whatever was last stored and do no checks
	 * of their own.
	 */
	private String _certificateDirPath = null;
	private String _logsDirPath = null;

	/**
	 * Method to Initialize the P2P management service with the directories.
	 * 
	 * @param certificatePath
	 *            : Directory pointing to the location where the certificates
	 *            are placed
	 * @param logDirPath
	 *            : Directory where logs needs to be places
	 */
	public void init(String certificatePath, String logDirPath) {
		// No validation is done here: empty or null paths are kept as given, and a later init
		// overwrites both values together.
		_certificateDirPath = certificatePath;
		_logsDirPath = logDirPath;
	}

	/**
	 * Method to return the Certificate directory that were passed for
	 * initialization of the service
	 */
	public String getCertificatesDirectory() {
		return _certificateDirPath;
	}

	/**
	 * Method to return the directory where the logs are placed
	 */
	public String getLogsDirectory() {
		return _logsDirPath;
	}

	/**
	 * Method to enable/disable logging of the rtsp packets based on the
	 * parameter value
	 * 
	 * @param enableLog
	 */
	public void enableRtspLog(String uniqueId, boolean enableLog) {
		// Every method from here down looks up the IVCameras singleton and makes one forwarded
		// call. None of them checks uniqueId or the other arguments.
		IVCameras.getInstance().enableRtspLog(uniqueId, enableLog);
	}

	/**
	 * Method to start a P2P session with the camera.
	 * 
	 * @param uniqueId
	 *            :This is the unique id of the camera
	 */
	public int startSession(String uniqueId) {
		// The returned int is passed through unchanged.
		return IVCameras.getInstance().startSession(uniqueId);
	}

	/**
	 * Method to poll the status of the P2P session with the camera.
	 * 
	 * @param uniqueId
	 *            :unique id of the camera
	 */
	public int getP2PSessionStatus(String uniqueId) {
		return IVCameras.getInstance().getP2PSessionStatus(uniqueId);
	}

	/**
	 * Method to check the type of P2P connection that is established.
	 * 
	 * @param uniqueId
	 */
	public int getP2PConnectionType(String uniqueId) {
		return IVCameras.getInstance().getP2PConnectionType(uniqueId);
	}

	/**
	 * Method to get the URL after making P2P connection.
	 * 
	 * @param uniqueId
	 *            : unique id of the camera
	 */
	public String getP2PUrl(String uniqueId) {
		return IVCameras.getInstance().getP2PUrl(uniqueId);

	}

	/**
	 * Method to send audio data to the device
	 * 
	 * @param uniqueId
	 *            :unique id of the camera
	 * @param audioBuffer
	 *            : Audio data to be sent to the device
	 */
	public void sendAudioData(String uniqueId, byte[] audioBuffer) {
		IVCameras.getInstance().sendAudioData(uniqueId, audioBuffer);
	}

	/**
	 * Method to Start Streaming
	 * 
	 * @param uniqueId
	 *            :unique id of the camera
	 */
	public int startStreaming(String uniqueId, Handler rtspHandler) {
		// The start and stop return codes come from IVCameras unchanged. This class keeps no
		// record of which cameras are streaming.
		return IVCameras.getInstance().startStreaming(uniqueId, rtspHandler);
	}

	/**
	 * Method to stop Streaming
	 * 
	 * @param uniqueId
	 *            :unique id of the camera
	 */
	public int stopStreaming(String uniqueId) {
		return IVCameras.getInstance().stopStreaming(uniqueId);
	}

	/**
	 * Method to stop the P2P session connection.
	 * 
	 * @param uniqueId
	 *            :unique id of the camera
	 */
	public void stopSession(String uniqueId) {
		IVCameras.getInstance().stopSession(uniqueId);
	}

	/**
	 * Control to Start and Stop Recording for the local camera
	 * 
	 * @param enableRecord
	 *            : Start(true)/Stop(false) Manual Recording
	 */
	public void manualRecord(String uniqueId, boolean enableRecord) {
		IVCameras.getInstance().manualRecord(uniqueId, enableRecord);
	}

	/**
	 * Control to send Pan, Tilt, Zoom control command to the local camera
	 * 
	 * @param ptzCommand
	 *            : PTZ command
	 */
	public void ptz(String uniqueId, String ptzCommand) {
		IVCameras.getInstance().ptz(uniqueId, ptzCommand);
	}

	/**
	 * Control issued to get the temperature reading
	 */
	public void getTemperature(String uniqueId) {
		// Void here as in the facade, so no reading is returned through this path.
		IVCameras.getInstance().getTemperature(uniqueId);
	}

	/**
	 * Control issued to get the humidity reading
	 */
	public void getHumidity(String uniqueId) {
		IVCameras.getInstance().getHumidity(uniqueId);
	}

	/**
	 * Method to trigger update firmware call to Local camera
	 * 
	 * @param uniqueId
	 * @param firmwareFile
	 */
	public void updateFirmware(String uniqueId, String firmwareFile) {
		IVCameras.getInstance().updateFirmware(uniqueId, firmwareFile);
	}

	/**
	 * Method to trigger firmware update status call to Local camera
	 * 
	 * @param uniqueId
	 */
	public void getFirmwareUpdateStatus(String uniqueId) {
		IVCameras.getInstance().getFirmwareUpdateStatus(uniqueId);
	}

	/**
	 * Method to reboot the Local camera
	 * 
	 * @param uniqueId
	 */
	public void rebootCamera(String uniqueId) {
		IVCameras.getInstance().rebootCamera(uniqueId);
	}

	/**
	 * Method to change network settings on the LocalCamera
	 * 
	 * @param uniqueId
	 * @param newSsidName
	 * @param newWifiPassword
	 */
	public void changeNetworkSettings(String uniqueId, String newSsidName,
			String newWifiPassword) {
		IVCameras.getInstance().changeNetworkSettings(uniqueId, newSsidName,
				newWifiPassword);
	}

	/**
	 * Method to send RAW XML as control request to Local Camera
	 * 
	 * @param uniqueId
	 * @param xmlString
	 */
	public void sendCustomControlRequest(String uniqueId, String xmlString) {
		IVCameras.getInstance().sendCustomControlRequest(uniqueId, xmlString);
	}

}
