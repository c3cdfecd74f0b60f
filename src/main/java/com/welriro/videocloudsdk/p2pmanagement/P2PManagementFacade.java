package com.welriro.videocloudsdk.p2pmanagement;

import android.os.Handler;

/**
 * This class is a singleton class The facade gets the singleton instance of the
 * P2PManagementService and delegates all the facade calls to the service API.
 * By following this method we could make all the P2P management APIs public
 * without exposing the implementation details to the external world.
 */
public class P2PManagementFacade {

	/**
	 * Created on the first getInstance call and kept for the life of the process. The facade holds
	 * no other state.
	 */
	private static P2PManagementFacade _instance = null;

	/**
	 * Private, so getInstance is the only way to obtain the facade.
	 */
	private P2PManagementFacade() {

	}

	public static P2PManagementFacade getInstance() {
		// Lazily created: no instance exists until the first call.
		if (_instance == null) {
			_instance = new P2PManagementFacade();
		}

		return _instance;
	}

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
		// This only stores the two paths. A second call replaces both, and null or empty arguments
		// are kept exactly as given.
		P2PManagementService.getInstance().init(certificatePath, logDirPath);
	}

	/**
	 * Method to return the Certificate directory that were passed for
	 * initialization of the service
	 */
	public String getCertificatesDirectory() {
		// Returns null until init has been called, because the service field starts as null.
		return P2PManagementService.getInstance().getCertificatesDirectory();
	}

	/**
	 * Method to return the directory where the logs are placed
	 */
	public String getLogsDirectory() {
		return P2PManagementService.getInstance().getLogsDirectory();
	}

	/**
	 * Method to enable/disable logging of the rtsp packets based on the
	 * parameter value
	 * 
	 * @param enableLog
	 *            true/false
	 */
	public void enableRtspLog(String uniqueId, boolean enableLog) {
		P2PManagementService.getInstance().enableRtspLog(uniqueId, enableLog);
	}

	/**
	 * Method to start a P2P session with the camera.
	 * 
	 * @param uniqueId
	 *            :This is the unique id of the camera
	 */
	public int startSession(String uniqueId) {
		// The service instance is looked up on every call rather than cached, so every facade
		// method reaches the same single service object. The int result is passed back unchanged.
		return P2PManagementService.getInstance().startSession(uniqueId);
	}

	/**
	 * Method to poll the status of the P2P session with the camera.
	 * 
	 * @param uniqueId
	 *            :unique id of the camera
	 */
	public int getP2PSessionStatus(String uniqueId) {
		// Polled after startSession. The status code comes straight from the camera layer without
		// any mapping here.
		return P2PManagementService.getInstance().getP2PSessionStatus(uniqueId);
	}

	/**
	 * Method to check the type of P2P connection that is established.
	 * 
	 * @param uniqueId
	 */
	public int getP2PConnectionType(String uniqueId) {
		return P2PManagementService.getInstance().getP2PConnectionType(uniqueId);
	}

	/**
	 * Method to get the URL after making P2P connection.
	 * 
	 * @param uniqueId
	 *            : unique id of the camera
	 */
	public String getP2PUrl(String uniqueId) {
		return P2PManagementService.getInstance().getP2PUrl(uniqueId);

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
		P2PManagementService.getInstance().sendAudioData(uniqueId, audioBuffer);
	}

	/**
	 * Method to Start Streaming
	 * 
	 * @param uniqueId
	 *            :unique id of the camera
	 */
	public int startStreaming(String uniqueId, Handler rtspStatusHandler) {
		// The handler is handed on as is. Neither the facade nor the service posts to it or keeps
		// a reference to it.
		return P2PManagementService.getInstance().startStreaming(uniqueId,
				rtspStatusHandler);
	}

	/**
	 * Method to stop Streaming
	 * 
	 * @param uniqueId
	 *            :unique id of the camera
	 */
	public int stopStreaming(String uniqueId) {
		return P2PManagementService.getInstance().stopStreaming(uniqueId);
	}

	/**
	 * Method to stop the P2P session connection.
	 * 
	 * @param uniqueId
	 *            :unique id of the camera
	 */
	public void stopSession(String uniqueId) {
		P2PManagementService.getInstance().stopSession(uniqueId);
	}

	/**
	 * Control to Start and Stop Recording for the local camera
	 * 
	 * @param enableRecord
	 *            : Start(true)/Stop(false) Manual Recording
	 */
	public void manualRecord(String uniqueId, boolean enableRecord) {
		P2PManagementService.getInstance()
				.manualRecord(uniqueId, enableRecord);
	}

	/**
	 * Control to send Pan, Tilt, Zoom control command to the local camera
	 * 
	 * @param ptzCommand
	 *            : PTZ command
	 */
	public void ptz(String uniqueId, String ptzCommand) {
		P2PManagementService.getInstance().ptz(uniqueId, ptzCommand);
	}

	/**
	 * Control issued to get the temperature reading
	 */
	public void getTemperature(String uniqueId) {
		// Returns nothing, so the reading never comes back from this call itself.
		P2PManagementService.getInstance().getTemperature(uniqueId);
	}

	/**
	 * Control issued to get the humidity reading
	 */
	public void getHumidity(String uniqueId) {
		P2PManagementService.getInstance().getHumidity(uniqueId);
	}

	/**
	 * Method to trigger update firmware call to Local camera
	 * 
	 * @param uniqueId
	 * @param firmwareFile
	 */
	public void updateFirmware(String uniqueId, String firmwareFile) {
		P2PManagementService.getInstance().updateFirmware(uniqueId,
				firmwareFile);
	}

	/**
	 * Method to trigger firmware update status call to Local camera
	 * 
	 * @param uniqueId
	 */
	public void getFirmwareUpdateStatus(String uniqueId) {
		P2PManagementService.getInstance().getFirmwareUpdateStatus(uniqueId);
	}

	/**
	 * Method to reboot the Local camera
	 * 
	 * @param uniqueId
	 */
	public void rebootCamera(String uniqueId) {
		P2PManagementService.getInstance().rebootCamera(uniqueId);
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
		P2PManagementService.getInstance().changeNetworkSettings(uniqueId,
				newSsidName, newWifiPassword);
	}

	/**
	 * Method to send RAW XML as control request to Local Camera
	 * 
	 * @param uniqueId
	 * @param xmlString
	 */
	public void sendCustomControlRequest(String uniqueId, String xmlString) {
		P2PManagementService.getInstance().sendCustomControlRequest(uniqueId,
				xmlString);
	}
}
