/*
 * Represents one camera and drives its P2PSession. startSession initialises the session once,
 * prepares it, drops a failed session and connects only when it is not already up. Streaming,
 * audio and logging calls forward to the session and return fallback values when it is null. The
 * command methods wrap a command name and payload in a shared XML envelope stamped with the
 * current time and the device MAC id, and send it as a control request without waiting for a
 * reply.
 */
package com.welriro.videocloudsdk.datamodels;

import android.os.Handler;

import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PSession;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

public class IVCamera 
{
	/****************** Remote Command Constants*******************/
	public final static String CMD_GET_TEMPERATURE = "temperature";
	public final static String CMD_GET_HUMIDITY = "humidity";
	public final static String CMD_RECORD = "record";
	public final static String CMD_PTZ = "PTZ";
	public final static String CMD_UPGRADE = "upgrade";
	public final static String CMD_GET_UPGRADE_STATUS = "getUpgStatus";
	public final static String CMD_REBOOT = "reboot";
	public final static String CMD_CHANGE_NETWORK_SETTING = "wifiSetup";
	/*************************************************************/

	private String _cameraId;
	/**
	 * Created in the constructor for the same camera id; setP2PSession can replace it or set it to
	 * null, which the guarded methods tolerate.
	 */
	private P2PSession p2pSession;
	/**
	 * Set only by manualRecord, so it reflects the last requested state, not one confirmed by the
	 * camera.
	 */
	private boolean _isRecroding;
	
	public IVCamera(String cameraId)
	{
		_cameraId = cameraId;
		p2pSession = new P2PSession(cameraId);
	}
	
	public String getCameraId() {
		return _cameraId;
	}

	/**
	 * The session is not rebuilt, so it stays bound to the id it was created with.
	 */
	public void setCameraId(String _cameraId) {
		this._cameraId = _cameraId;
	}
	
	public P2PSession getP2pSession() {
		return p2pSession;
	}

	public void setP2PSession(P2PSession p2pSession) {
		this.p2pSession = p2pSession;
	}

	/**
	 * Unlike the guarded getters, this dereferences p2pSession directly, so a session must be
	 * present.
	 */
	public int startSession()
	{	
		boolean isInit = p2pSession.initialised();
		
		if(!isInit)
		{
			p2pSession.init();
		}
		
		// prepare runs on every call, including when the session is already connected.
		p2pSession.prepare();
		 
		// The state is read once; after a disconnect for state 3 or 4, the same value still allows
		// the connect below, so state 3 gives disconnect, then connect, and returns connect's
		// value.
		int state = p2pSession.getState(); 
		
		// Session in a failed or timed-out state: drop it before reconnecting
		if (state == 4 || state == 3) 
		{
			p2pSession.disconnect();
		}
		
		// -1 is also the result for states 1 and 2, so on its own it does not mean a connect
		// failed.
		int ret = -1;
		 
		// Connect only when not already connected or streaming
		if (state != 1 && state != 2) 
		{
			VCLog.debug("GENERAL", "IVCamera: startSession: Calling Start() for _cameraId->" + _cameraId);
			ret = p2pSession.connect(); 
			VCLog.debug("GENERAL", "IVCamera: startSession: after Start() _cameraId->" + _cameraId + " ret->" + ret);
		}
		
		return ret;
	}
	
	public int getP2PSessionStatus()
	{
		// Fallbacks without a session are state 5, connection type 0 and a null URL.
		return p2pSession != null ? p2pSession.getState() : 5;
	}
	
	public int getP2PConnectionType()
	{
		return p2pSession != null ? p2pSession.getConnectionType() : 0;
	}
	
	public String getP2PUrl()
	{
		return p2pSession != null ? p2pSession.getUrl() : null;
	}

	public void enableRtspLog(boolean isLogEnable) 
	{
		if (p2pSession != null)
			p2pSession.enableLogging(isLogEnable);
	}

	public void sendAudioData(byte[] audioBuffer) 
	{
		if (p2pSession != null)
			p2pSession.sendAudio(audioBuffer);
	}
	

	public int startStreaming(Handler p2pEventHandler) 
	{
		if (p2pSession != null)
			return p2pSession.startStreaming(p2pEventHandler);
		return -1;
	}
	
	public int stopStreaming() 
	{
		if (p2pSession != null)
			return p2pSession.stopStreaming();	
		return -1;
	}
	
	/**
	 * The session object stays in the field after close, so later calls still reach it.
	 */
	public void stopSession()
	{
		VCLog.debug("GENERAL", "IVCamera: stopSession: _cameraId->" + _cameraId);
		if (p2pSession != null)
		{
			p2pSession.disconnect();
			p2pSession.close();
		}
	}
	
	public void manualRecord(boolean isRecord)
	{
		// The flag is updated before sending, whatever becomes of the request; true sends
		// START_RECORD and false sends STOP_RECORD.
		_isRecroding = isRecord;
		String state = isRecord ? "START_RECORD" : "STOP_RECORD";
		// messageId is the wall-clock time in milliseconds, so two commands sent in the same
		// millisecond carry the same id.
		String manualRecordXml = "<request><messages><message><messageId>" + System.currentTimeMillis() + "</messageId><clientId>" + DeviceUtils.getDeviceMacId() + "</clientId><meta><![CDATA[" + CMD_RECORD + "]]></meta><body><![CDATA[" + state + "]]></body></message></messages></request>";
		p2pSession.sendControlRequest(manualRecordXml);
	}
	
	public boolean isRecording()
	{
		return _isRecroding;
	}
	
	public void ptz(String ptzDirection)
	{
		String ptzXml = "<request><messages><message><messageId>" + System.currentTimeMillis() + "</messageId><clientId>" + DeviceUtils.getDeviceMacId() + "</clientId><meta><![CDATA[" + CMD_PTZ + "]]></meta><body><![CDATA[" + ptzDirection + "]]></body></message></messages></request>";
		p2pSession.sendControlRequest(ptzXml);
	}

	public void getTemperature()
	{
		// Only the request is sent; this method returns nothing about the reading.
		String getTemperatureXml = "<request><messages><message><messageId>" + System.currentTimeMillis() + "</messageId><clientId>" + DeviceUtils.getDeviceMacId() + "</clientId><meta><![CDATA[" + CMD_GET_TEMPERATURE + "]]></meta><body><![CDATA[GET_TEMP]]></body></message></messages></request>";
		p2pSession.sendControlRequest(getTemperatureXml);
	}
	
	public void getHumidity()
	{
		String getTemperatureXml = "<request><messages><message><messageId>" + System.currentTimeMillis() + "</messageId><clientId>" + DeviceUtils.getDeviceMacId() + "</clientId><meta><![CDATA[" + CMD_GET_HUMIDITY + "]]></meta><body><![CDATA[GET_HUMIDITY]]></body></message></messages></request>";
		p2pSession.sendControlRequest(getTemperatureXml);
	}
	
	public void updateFirmware(String urlToDownloadFirmware)
	{
		String updateFirmwareXml = "<request><messages><message><messageId>" + System.currentTimeMillis() + "</messageId><clientId>" + DeviceUtils.getDeviceMacId() + "</clientId><meta><![CDATA[" + CMD_UPGRADE + "]]></meta><body><![CDATA[" + urlToDownloadFirmware + "]]></body></message></messages></request>";
		p2pSession.sendControlRequest(updateFirmwareXml);
	}
	
	
	public void getFrimwareUpdateStatus()
	{
		// The command name fills both meta and body, as in rebootCamera.
		String getFirmwareUpdateStatusXml = "<request><messages><message><messageId>" + System.currentTimeMillis() + "</messageId><clientId>" + DeviceUtils.getDeviceMacId() + "</clientId><meta><![CDATA[" + CMD_GET_UPGRADE_STATUS + "]]></meta><body><![CDATA[" + CMD_GET_UPGRADE_STATUS + "]]></body></message></messages></request>";
		p2pSession.sendControlRequest(getFirmwareUpdateStatusXml);
	}
	
	public void rebootCamera()
	{
		String getFirmwareUpdateStatusXml = "<request><messages><message><messageId>" + System.currentTimeMillis() + "</messageId><clientId>" + DeviceUtils.getDeviceMacId() + "</clientId><meta><![CDATA[" + CMD_REBOOT + "]]></meta><body><![CDATA[" + CMD_REBOOT + "]]></body></message></messages></request>";
		p2pSession.sendControlRequest(getFirmwareUpdateStatusXml);
	}

	public void changeNetworkSettings(String cameraId, String newSsid, String newPassword)
	{
		// Credentials are packed as "SSID:<ssid>;PASS:<password>", so "Home" and "pw" give
		// "SSID:Home;PASS:pw".
		String changeNetworkSettingsXml = "<request><messages><message><messageId>" + System.currentTimeMillis() + "</messageId><clientId>" + DeviceUtils.getDeviceMacId() + "</clientId><meta><![CDATA[" + CMD_CHANGE_NETWORK_SETTING + "]]></meta><body><![CDATA[SSID:"+newSsid+";PASS:"+newPassword+"]]></body></message></messages></request>";
		p2pSession.sendControlRequest(changeNetworkSettingsXml);	
	}
	
	public void sendCustomControlRequest(String customXml)
	{
		// The XML is sent as given, without the envelope the other commands build.
		p2pSession.sendControlRequest(customXml);
	}
}
