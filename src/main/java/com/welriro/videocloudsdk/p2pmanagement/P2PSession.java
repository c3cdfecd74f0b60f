/*
 * Keeps one peer-to-peer link to a single camera and turns the camera's replies into numbered
 * events for the rest of the SDK. init starts a looper thread that builds the handler. prepare
 * waits for that handler, assembles the session settings from server settings, customer and
 * session data, and creates the IVP2P object, which posts its status callbacks (what 0) and
 * websocket replies (what 1) back to the handler. Connection events drive a shared state of flags
 * and a queue of pending control requests. Each reply is parsed as XML: its meta element picks a
 * handler and its body gives a status, which is reported through notifier 5. init must run before
 * prepare, or prepare waits on a handler that never appears.
 */
package com.welriro.videocloudsdk.p2pmanagement;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.welriro.ivp2p.IVP2P;
import com.welriro.ivp2p.IVP2PSession;
import com.welriro.videocloudsdk.datamodels.IVCameras;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVFirmwareUpdateStatus;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class P2PSession {
	/**
	 * Message what codes sent to the handler given to startStreaming.
	 */
	public static final int STREAM_START = 1;
	public static final int STREAM_FAILED = 2;
	/**
	 * Compared case-insensitively against the trimmed body text of a websocket reply.
	 */
	private static final String STATUS_SUCCESS = "SUCCESS";
	private static final String STATUS_FAILED = "FAILED";
	private static final String STATUS_RESPONSE_TIMEOUT = "RESPONSE_TIMEOUT";
	private static final String STATUS_INVALID_MESSAGE = "INVALID_MESSAGE";
	private static final String STATUS_NOT_SUPPORTED = "NOT_SUPPORTED";
	
	private String _cameraId = null;
	private IVP2P _p2p = null;
	/**
	 * Status of the last connection event. It is stored before onDisconnected reads it, and -65521
	 * there stops the automatic reconnect.
	 */
	private int _errno = 0;
	private Handler _handler = null;
	/**
	 * Set by startStreaming and not cleared by stopStreaming or close, so later disconnects still
	 * notify it.
	 */
	private Handler _liveStreamHandle = null;
	/**
	 * True only after startStreaming succeeds in its connected check. onConnected restarts the
	 * stream while it is true, so streaming resumes after a reconnect.
	 */
	private boolean _streamRequested = false;
	/**
	 * Set by a successful connection event and cleared on disconnect. While false,
	 * sendControlRequest queues instead of sending.
	 */
	private boolean _isWebsocketConnected;
	private boolean _initialised = false;
	/**
	 * Filled by sendControlRequest while the websocket is down, and emptied by onConnected on the
	 * looper thread.
	 */
	private Vector<String> _pendingControlRequests = new Vector<String>();
	
	public P2PSession(String cameraId) {
		_cameraId = cameraId;
		_initialised = false;
	}
	
	public boolean initialised() {
		return _initialised;
	}
	
	/**
	 * Marks the session initialised before the handler exists; prepare bridges that gap by
	 * waiting.
	 */
	public void init() {
		_initializeHandlerFromMainThread();
		_initialised = true;
	}
	
	private void _initializeHandlerFromMainThread() {
		(new LooperThread()).start();
	}
	
	/**
	 * Runs on the looper thread after Looper.prepare, because the no-argument Handler constructor
	 * binds to the current thread's looper.
	 */
	private void _initializeHandler() {
		_handler = new Handler() {
			@Override public void handleMessage(Message msg) {
				VCLog.debug("P2P", 
					"P2PSession: handleMessage: msg->"+msg.what);
				// what 0 carries an event/status pair from IVP2P, and what 1 carries a websocket
				// reply string.
				switch(msg.what) {
					// status callback
					case 0: {
						int event = msg.getData().getInt("event");
						int status = msg.getData().getInt("status");
						VCLog.debug("P2P", 
								"P2PSession: handleMessage: " +
								"P2P_STATUS_CALLBACK: cameraId->"+_cameraId+
								" event->"+event+
								" status->"+status);
						switch(event) {
							// connection event
							case 1: {
								_errno = status;
								if(status == 0) {
									onConnected();
								} else {
									onDisconnected();
								}
							}
							break;
							
							// stream started event
							case 2: {
								if(status == 0) {
									onStreamStarted();
								} else {
									onStreamFailed();
								}
							}
							break;
						}
					}
					break;
					
					// websocket message received
					case 1: {
						String response = msg.getData().getString("wsrecv");
						_parseWebsocketResponse(response);
					}
					break;
				}
			}
		};
		// prepare checks _handler in a loop under the same monitor, so this wake-up is not lost if
		// it happens before prepare starts waiting.
		synchronized (this) {
			this.notify();
		}
	}

	/**
	 * Order matters: prepare the looper, create the handler, then loop. loop blocks until close
	 * quits this looper.
	 */
	class LooperThread extends Thread {
		public LooperThread() {
		}
		@Override public void run() {
			Looper.prepare();
			_initializeHandler();
			Looper.loop();
		}
	}
	
	/**
	 * Builds IVP2P only on the first call, or after close has cleared it. Later calls just rerun
	 * _p2p.prepare() and return its result.
	 */
	public int prepare() {
		if(_p2p == null) {
			IVServerSettings serverSettings = IVServerSettings.getInstance();
			
			String username = serverSettings.getP2pUsername();
			// An empty username falls back to "iv", and an empty password falls back to a fixed
			// default.
			if(TextUtils.isEmpty(username))
				username = "iv";
			
			String password = serverSettings.getP2pPassword();
			if(TextUtils.isEmpty(password))
				password = "P2P_PASSWORD_PLACEHOLDER";
			
			String customerId = IVCustomer.getInstance().getCustomerId();
			
			IVP2PSession ivP2PSession = new IVP2PSession();
			
			ivP2PSession.setLogdir(P2PManagementFacade.getInstance().getLogsDirectory());
			
			// The path is appended directly, so the websocket URL must end with '/'. With customer
			// "C1" and camera "CAM9" the suffix is "dms/customer/C1/camera/CAM9/client".
			ivP2PSession.setDmsURL(serverSettings.getWebsocketUrl()+
								"dms/customer/"+customerId + "/camera/" + _cameraId+"/client");
			ivP2PSession.setCustID(customerId);
			ivP2PSession.setCamSerial(_cameraId);
			ivP2PSession.setMobileID(DeviceUtils.getDeviceMacId());
			
			ivP2PSession.setP2pIp(serverSettings.getP2pUrl());
			ivP2PSession.setP2pPort(serverSettings.getP2pPort());
			ivP2PSession.setP2pUserName(username);
			ivP2PSession.setP2pPassword(password);
			
			ivP2PSession.setSessionSecret(IVSessionData.getInstance().getSessionSecret());
			ivP2PSession.setSessionKey(IVSessionData.getInstance().getSessionKey());
			
			ivP2PSession.setPartnerId(serverSettings.getPartnerId());
			ivP2PSession.setApiKey(serverSettings.getApiKey());
			ivP2PSession.setCertFilePath(P2PManagementFacade.getInstance().getCertificatesDirectory());
			
			// wait for the looper thread to create the handler
			try {
				synchronized (this) {
					// The loop re-checks after each wake-up, so a spurious wake-up cannot let it
					// pass with no handler.
					while(_handler == null) {
						this.wait();
					}
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// IVP2P receives the looper handler, so every callback below runs on that thread.
			_p2p = new IVP2P(_handler, ivP2PSession);
		}
		
		return _p2p != null ? _p2p.prepare() : -1;
	}
	
	private void onConnected() {
		VCLog.debug("P2P", 
			"P2PSession: onConnected: "+
			"_streamRequested->"+_streamRequested+
			" _isWebsocketConnected->"+_isWebsocketConnected);
		// The flag is set before the flush, so each queued request is sent directly instead of
		// being queued again into the list being iterated.
		_isWebsocketConnected = true;
		if(_pendingControlRequests != null && _pendingControlRequests.size() > 0) {
			VCLog.debug("GENERAL", 
					"P2PSession: sendControlRequest: "+
					"sending pending control requests");
			for(String pendingControlRequest : _pendingControlRequests) {
				sendControlRequest(pendingControlRequest);
			}
			_pendingControlRequests.clear();
		}
		// Resumes a stream that was running before a reconnect.
		if(_streamRequested) {
			_startStreaming();
		}
	}
	
	private void onDisconnected() {
		VCLog.debug("P2P", 
			"P2PSession: onDisconnected: "+
			"_streamRequested->"+_streamRequested+
			" _errno->"+_errno);
		// A failure message goes to the stream handler on every disconnect, whether or not a
		// stream was running.
		if(_liveStreamHandle != null) {
			Message message = _liveStreamHandle.obtainMessage(STREAM_FAILED);
			_liveStreamHandle.sendMessage(message);
		}
		_isWebsocketConnected = false;
		// Any other nonzero status triggers a new connect, which repeats on each disconnect event.
		if(_errno != -65521) {
			connect();
		}
	}

	private void onStreamStarted() {
		VCLog.debug("P2P", 
			"P2PSession: onStreamStarted");
		// Stream events are dropped once close has cleared _p2p, or if no stream handler was ever
		// given.
		if((_p2p != null) &&
				(_liveStreamHandle != null)) {
			Message message = _liveStreamHandle.obtainMessage(STREAM_START);
			_liveStreamHandle.sendMessage(message);
		}
	}
	
	private void onStreamFailed() {
		VCLog.debug("P2P", 
			"P2PSession: onStreamFailed");
		if((_p2p != null) &&
				(_liveStreamHandle != null)) {
			Message message = _liveStreamHandle.obtainMessage(STREAM_FAILED);
			_liveStreamHandle.sendMessage(message);
		}
	}
	
	/**
	 * Returns -1 when prepare has not built IVP2P yet.
	 */
	public int connect() {
		int result = -1;
		if(_p2p != null) {
			result = _p2p.connect();
		}
		return result;
	}
	
	/**
	 * Calls the native disconnect only when the state is 2, and returns -1 otherwise. It always
	 * clears _initialised but keeps _p2p and the looper; close is what releases them.
	 */
	public int disconnect() {
		int result = -1;
		if(_p2p != null && _isConnected()) {
			result = _p2p.disconnect();
		}
		_initialised = false;
		return result;
	}

	/**
	 * The logging switch is static on IVP2P, but it is only applied once this session has been
	 * prepared.
	 */
	public void enableLogging(boolean enable) {
		if(_p2p != null)
			IVP2P.enableLogging(enable);
	}

	/**
	 * The handler is stored even when nothing starts. A call made while not connected is not
	 * remembered, and a second call while a stream is requested returns -1 without restarting it.
	 */
	public int startStreaming(Handler handler) {
		int result = -1;
		_liveStreamHandle = handler;
		boolean isConnected = _isConnected();
		VCLog.debug("GENERAL", 
			"P2PSession: "+
			"startStreaming: isConnected->"+isConnected+
			" _streamRequested->"+_streamRequested);
		if(_isConnected() &&
				_streamRequested == false) {
			_streamRequested = true;
			result = _startStreaming();
		}
		return result;
	}
	
	private int _startStreaming() {
		int result = -1;
		if(_p2p != null) {
			result = _p2p.startStreaming();
		}
		return result;
	}
	
	public int stopStreaming() {
		// Cleared first, so a later onConnected does not restart the stream.
		_streamRequested = false;
		int result = -1;
		if(_p2p != null) {
			result = _p2p.stopStreaming();
		}
		return result;
	}

	/**
	 * When IVP2P is absent, these getters return fixed defaults: type 0, state 5, negotiation time
	 * 0 and URL null.
	 */
	public int getConnectionType() {
		int connectionType = 0;
		if(_p2p != null) {
			connectionType = _p2p.getConnectionType();
		}
		return connectionType;
	}

	public int getState() {
		int state = 5;
		if(_p2p != null) {
			state = _p2p.getState();
		}
		return state;
	}

	public long getNegotiationTime() {
		long negotiationTime = 0;
		if(_p2p != null) {
			negotiationTime = _p2p.getNegotiationTime();
		}
		return negotiationTime;
	}
	
	public String getUrl() {
		String url = null;
		if(_p2p != null) {
			url = _p2p.getUrl();
		}
		return url;
	}
	
	/**
	 * Only state 2 counts as connected for streaming and disconnect.
	 */
	private boolean _isConnected() {
		return (getState() == 2);
	}
	
	/**
	 * Synchronized on the same monitor that prepare waits on. The length passed is the string's
	 * char count.
	 */
	public synchronized int sendControlRequest(String url) {
		int result = -1;
		VCLog.debug("GENERAL", 
				"P2PSession: sendControlRequest: "+
				"_isWebsocketConnected->"+_isWebsocketConnected);
		if(_isWebsocketConnected) {
			result = _p2p.sendRequest(url, url.length());
		} else {
			// queue the request until the websocket connects
			_pendingControlRequests.add(url);
			int stateP2P = getState();
			// States 1 and 2 skip connect, so queuing does not start a second connection attempt;
			// other states start one.
			if(stateP2P != 2 &&
					stateP2P != 1) {
				connect();
			}
		}
		return result;
	}
	
	public void sendAudio(byte[] audioStreamBytes) {
		if(_p2p != null) {
			_p2p.sendAudio(audioStreamBytes);
		}
	}
	/**
	 * Quitting the looper ends LooperThread. _initialised is left as is, and init and prepare must
	 * run again before the session can be reused.
	 */
	public void close() {
		if(_p2p != null) {
			_p2p.destroy();
			_p2p = null;
		}
		if(_handler != null) {
			_handler.getLooper().quit();
			_handler = null;
		}
	}
	
	/**
	 * Runs on the looper thread. A rebuild here quits this thread's looper, then blocks in prepare
	 * until the new looper thread supplies a handler.
	 */
	private void _parseWebsocketResponse(String response) {
		
		VCLog.debug("P2P", 
			"P2PSession: _parseWebsocketResponse: "+
			"response->"+response);
		try {
			String xml = response;
			// refuses DOCTYPE declarations, so no entity in a reply is resolved
			Document doc = XmlParser.parse(xml);
			if(doc != null) {
				String command = null;
				String data = null;
				// Only the first meta and body elements are read. If meta is missing, command
				// stays null and the raw reply is forwarded as event 184.
				NodeList nl = doc.getElementsByTagName("meta");
				if(nl.getLength() > 0) {
					Node child = nl.item(0);
					command = _trimString(child.getTextContent());
				}
				
				nl = doc.getElementsByTagName("body");
				if(nl.getLength() > 0) {
					Node child = nl.item(0);
					data = _trimString(child.getTextContent());
				}
				if("record".equalsIgnoreCase(command)) {
					_handleManualRecordResponse(data);
				} else if("PTZ".equalsIgnoreCase(command)) {
					_handlePtzResponse(data);
				} else if("temperature".equalsIgnoreCase(command)) {
					_handleGetTemperatureResponse(data);
				} else if("humidity".equalsIgnoreCase(command)) {
					_handleGetHumidityResponse(data);
				} else if("upgrade".equalsIgnoreCase(command)) {
					_handleUpgradeFirmwareResponse(data);
				} else if("getUpgStatus".equalsIgnoreCase(command)) {
					_handleGetUpgradeStatusResponse(data);
				} else if("reboot".equalsIgnoreCase(command)) {
					_handleRebootResponse(data);
				} else if("wifiSetup".equalsIgnoreCase(command)) {
					_handleChangeNetworkSettingsResponse(data);
				} else {
					// Unrecognised commands pass the whole raw reply as the payload, not the
					// camera id.
					NotifierFactory.getInstance().getNotifier(5).
						eventNotify(184, response);
				}
				// re-create the P2P session after a response timeout
				if(STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data) &&
						!"getUpgStatus".equalsIgnoreCase(command)) {
					// The rebuilt session is only prepared, not connected. A PTZ reply with body
					// RESPONSE_TIMEOUT sends event 169 and then rebuilds; the same body for
					// getUpgStatus only sends 179.
					close();
					init();
					prepare();
				}
			}
		} catch(Exception exception) {
			// Any exception, from parsing or from a reply handler, causes the same full rebuild.
			VCLog.error("WEBSERVICES", 
					"P2PSession: _parseWebsocketResponse: "+
					"Exception->"+exception.getMessage());
			close();
			init();
			prepare();
		}
	}
	
	/**
	 * Removes all CR and LF characters, including inner ones, and then trims. For example, "\n
	 * SUCCESS \r\n" becomes "SUCCESS" and "a\nb" becomes "ab".
	 */
	private String _trimString(String str) {
		return str.replace("\n", "").
					replace("\r", "").
					trim();
	}

	private void _handleManualRecordResponse(String data) {
		// The event code depends on both the status and the camera's current recording flag.
		// SUCCESS while recording gives 151, otherwise 155. Unknown statuses send nothing.
		boolean isRecording = IVCameras.getInstance().
									getCameraById(_cameraId).
										isRecording();
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(5);
		if(STATUS_SUCCESS.equalsIgnoreCase(data)) {
			if(isRecording) {
				notifier.eventNotify(151, 
						_cameraId);
			} else {
				notifier.eventNotify(155, 
						_cameraId);
			}
		} else if(STATUS_FAILED.equalsIgnoreCase(data) ||
				STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)) {
			if(isRecording) {
				notifier.eventNotify(152, 
						_cameraId);
			} else {
				notifier.eventNotify(156, 
						_cameraId);
			}
		} else if(STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			if(isRecording) {
				notifier.eventNotify(153, 
						_cameraId);
			} else {
				notifier.eventNotify(157, 
						_cameraId);
			}
		} else if(STATUS_NOT_SUPPORTED.equalsIgnoreCase(data)) {
			if(isRecording) {
				notifier.eventNotify(154, 
						_cameraId);
			} else {
				notifier.eventNotify(158, 
						_cameraId);
			}
		}
	}

	private void _handlePtzResponse(String data) {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(5);
		// Statuses outside the four constants send no event.
		if(STATUS_SUCCESS.equalsIgnoreCase(data)) {
			notifier.eventNotify(159, 
						_cameraId);
		} else if(STATUS_FAILED.equalsIgnoreCase(data) ||
				STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)) {
			notifier.eventNotify(169, 
						_cameraId);
		} else if(STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			notifier.eventNotify(161, 
						_cameraId);
		} else if(STATUS_NOT_SUPPORTED.equalsIgnoreCase(data)) {
			notifier.eventNotify(162, 
						_cameraId);
		}
	}
	
	private void _handleGetTemperatureResponse(String data) {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(5);
		// Any body that is not one of the listed statuses is parsed as a number and sent with 163
		// as a Double payload, for example "23.5" gives 23.5. A null or unparsable body gives 164.
		if(STATUS_FAILED.equalsIgnoreCase(data) ||
				STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)) {
			notifier.eventNotify(164, 
					_cameraId);
		} else if(STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			notifier.eventNotify(165, 
					_cameraId);
		} else if(STATUS_NOT_SUPPORTED.equalsIgnoreCase(data)) {
			notifier.eventNotify(166, 
					_cameraId);
		} else {
			try {
				notifier.eventNotify(163, 
						Double.parseDouble(data));
			} catch(Exception exception) {
				notifier.eventNotify(164, 
						_cameraId);
			}
		}
	}

	private void _handleGetHumidityResponse(String data) {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(5);
		// Follows the same scheme as temperature: a numeric body sends 167 with a Double payload,
		// and a null or unparsable body sends 168.
		if(STATUS_FAILED.equalsIgnoreCase(data) ||
				STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)) {
			notifier.eventNotify(168, 
					_cameraId);
		} else if(STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			notifier.eventNotify(169, 
					_cameraId);
		} else if(STATUS_NOT_SUPPORTED.equalsIgnoreCase(data)) {
			notifier.eventNotify(170, 
					_cameraId);
		} else {
			try {
				notifier.eventNotify(167, 
						Double.parseDouble(data));
			} catch(Exception exception) {
				notifier.eventNotify(168, 
						_cameraId);
			}
		}
	}
	
	private void _handleUpgradeFirmwareResponse(String data) {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(5);
		// SUCCESS sends only 171, while any other unlisted body sends 171 and is then parsed as a
		// status below.
		if(STATUS_SUCCESS.equalsIgnoreCase(data)) {
			notifier.eventNotify(171,
					_cameraId);
		} else if(STATUS_FAILED.equalsIgnoreCase(data) ||
				STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)) {
			notifier.eventNotify(172, 
					_cameraId);
		} else if(STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			notifier.eventNotify(173, 
					_cameraId);
		} else if(STATUS_NOT_SUPPORTED.equalsIgnoreCase(data)) {
			notifier.eventNotify(174, 
					_cameraId);
		} else {
			// any other reply is treated as success and parsed as an upgrade status
			notifier.eventNotify(171,
					_cameraId);
			_handleGetUpgradeStatusResponse(data);
		}
	}

	private void _handleGetUpgradeStatusResponse(String data) {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(5);
		// Unlike the other handlers, a timeout here has its own code, 179, and it does not trigger
		// a session rebuild.
		if(STATUS_FAILED.equalsIgnoreCase(data)) {
			notifier.eventNotify(176, 
					_cameraId);
		} else if(STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)) {
			notifier.eventNotify(179, 
					_cameraId);
		} else if(STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			notifier.eventNotify(177, 
					_cameraId);
		} else if(STATUS_NOT_SUPPORTED.equalsIgnoreCase(data)) {
			notifier.eventNotify(178, 
					_cameraId);
		} else {
			try {
				// fields are separated by ';', each value follows a fixed-length key prefix
				String arrData[] = data.split(";");
				// Each value is taken after a fixed number of characters, 7, 11 or 12. A first
				// field shorter than 7 characters throws into the outer catch, and no event is
				// sent.
				String status = arrData[0].substring(7);
				long downloadPercentage = 0, upgradePercentage = 0; 
				try {
					// A missing or malformed percentage field leaves its value at 0. For example,
					// a reply with only one field still sends 175 with both percentages 0.
					downloadPercentage = Integer.parseInt(arrData[1].substring(11));
				} catch(Exception exception) {
					exception.printStackTrace();
				}
				try {
					upgradePercentage = Integer.parseInt(arrData[2].substring(12));
				} catch(Exception exception) {
					exception.printStackTrace();
				}
				
				VCLog.error("WEBSERVICES", 
						"P2PSession: _handleGetUpgradeStatusResponse: "+
						"status->"+status+
						" downloadPercentage->"+downloadPercentage+
						" upgradePercentage->"+upgradePercentage);
				IVFirmwareUpdateStatus ivFirmwareUpdateStatus = new IVFirmwareUpdateStatus(
																	_cameraId, status, 
																	downloadPercentage, 
																	upgradePercentage);
				notifier.eventNotify(175,
						ivFirmwareUpdateStatus);
			} catch(Exception exception) {
				exception.printStackTrace();
			}
		}
	}
	
	private void _handleRebootResponse(String data) {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(5);
		// Statuses outside the four constants send no event.
		if(STATUS_SUCCESS.equalsIgnoreCase(data)) {
			notifier.eventNotify(180, 
					_cameraId);
		} else if(STATUS_FAILED.equalsIgnoreCase(data) ||
				STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)) {
			notifier.eventNotify(181, 
					_cameraId);
		} else if(STATUS_INVALID_MESSAGE.equalsIgnoreCase(data)) {
			notifier.eventNotify(182, 
					_cameraId);
		} else if(STATUS_NOT_SUPPORTED.equalsIgnoreCase(data)) {
			notifier.eventNotify(183, 
					_cameraId);
		}
	}

	private void _handleChangeNetworkSettingsResponse(String data) {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(5);
		// INVALID_MESSAGE and NOT_SUPPORTED send no event here.
		if(STATUS_SUCCESS.equalsIgnoreCase(data)) {
			notifier.eventNotify(125, 
					_cameraId);
		} else if(STATUS_FAILED.equalsIgnoreCase(data) ||
				STATUS_RESPONSE_TIMEOUT.equalsIgnoreCase(data)) {
			// the listener reads an Integer error code: -2 is a communication error
			notifier.eventNotify(126, 
					Integer.valueOf(-2));
		}
	}
}
