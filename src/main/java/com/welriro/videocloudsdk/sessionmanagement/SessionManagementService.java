package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.datamodels.IVAuthentication;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

class SessionManagementService implements IEventListener {

	private static SessionManagementService 	_instance = null;
	// session notifier
	private static EventNotifier 				_notifier = NotifierFactory.getInstance().getNotifier(1);
	
	private int _retries;
	private final int MAX_RETRIES = 3;
	
	/**
	 * Default constructor
	 * This should be private so that no one accidentally creates a new instance
	 * from some other class
	 */
	private SessionManagementService() {
	}
	
	/**
	 * This function returns the only instance of the service. If the instance 
	 * variable is already initialized this method just returns the instance 
	 * otherwise creates a new instance.
	 *
	 * @return SessionManagementService
	 */
	public static SessionManagementService getInstance() {
		if (null == _instance)
			_instance = new SessionManagementService();
		return _instance;
	} // end getInstance
	
	public void getServerList() {
		GetServerListing getServerListing = new GetServerListing();
		getServerListing.send();
	}

	public void startSession() {
		StartSession startSession = new StartSession();
		startSession.send();
	}
	
	public void login(String emailId, String password) {
		Login login = new Login(emailId, password);
		login.send();
	}
	
	public void stopSession() {
		StopSession stopSession = new StopSession();
		stopSession.send();
	}
	
	public void handleGetServerListSuccess(String responseXml) {
		_notifier.eventNotify(1, responseXml);
	}
	
	public void handleGetServerListFailure(int error) {
		_notifier.eventNotify(2, error);
	}

	public void handleLoginSuccess() {
		_notifier.eventNotify(21, null);
	}
	
	public void handleLoginFailure(int error) {
		_notifier.eventNotify(22, error);
	}

	
	public void handleStartSessionSuccess() {
		_notifier.eventNotify(11, null);
	}
	
	public void handleStartSessionFailure(int error) {
		_notifier.eventNotify(12, error);
	}
	
	public void handleStopSessionSuccess() {
		_notifier.eventNotify(31, null);
	}
	
	public void handleStopSessionFailure(int error) {
		_notifier.eventNotify(32, error);
	}

	/* Controller notifier and event ids */
	private final int CTLR_NOTIFIER_GLOBAL = 6;
	private final int CTRL_EVENT_RELOGIN_SUCCESS = 191;
	private final int CTRL_EVENT_RESTART_FAILURE = 192;
	
	public void restartSession() {
		_registerSessionListener();
		startSession();
	}
	
	private void _registerSessionListener() {
		EventNotifier notifierSession = NotifierFactory.getInstance().getNotifier(1);
		notifierSession.registerListener(_instance, 1000);
	}
	
	private void _unregisterSessionListener() {
		EventNotifier notifierSession = NotifierFactory.getInstance().getNotifier(1);
		notifierSession.unRegisterListener(_instance);		
	}

	@Override
	public int eventNotify(int eventType, Object eventObject) {
		EventNotifier notifierGlobal = null;

		VCLog.info("CONTROLLER", "SessionManagementService: eventNotify: eventType->" + eventType);
		
		// 3: ignored, 1: accepted
		int eventState = 3;
		switch (eventType) {
		case 11: // start session success
			_retries = 0;
			// Session success, now do login
			String emailId = IVAuthentication.getInstance().getUserEmailId();
			String password = IVAuthentication.getInstance().getPassword();

			login(emailId, password);
			eventState = 1;
			break;

		case 12: // start session failure
			_retries++;
			if (_retries < MAX_RETRIES) {
				// restart the session
				startSession();				
			} else {
				_unregisterSessionListener();
				_retries = 0;
				// Notify controller about this failure
				notifierGlobal = NotifierFactory.getInstance().getNotifier(CTLR_NOTIFIER_GLOBAL);
				notifierGlobal.eventNotify(CTRL_EVENT_RESTART_FAILURE, null);
			}
			break;
			
		case 21: // login success
			// Both session and login are successful, so unregister the 
			// session listener
			_unregisterSessionListener();
			_retries = 0;
	
			// Notify controller about this success
			notifierGlobal = NotifierFactory.getInstance().getNotifier(CTLR_NOTIFIER_GLOBAL);
			notifierGlobal.eventNotify(CTRL_EVENT_RELOGIN_SUCCESS, null);
			eventState = 1;
			break;

		case 22: // login failure
			_retries++;
			if (_retries < MAX_RETRIES) {
				emailId = IVAuthentication.getInstance().getUserEmailId();
				password = IVAuthentication.getInstance().getPassword();

				login(emailId, password);
				break;
			} else {
				// Clear all IVSessionData, since everything has failed
				IVSessionData.clearInstance();
				
				// unregister from the session notifier
				_unregisterSessionListener();
				
				// inform controller about the session failure event
				notifierGlobal = NotifierFactory.getInstance().getNotifier(CTLR_NOTIFIER_GLOBAL);
				notifierGlobal.eventNotify(CTRL_EVENT_RESTART_FAILURE, null);
			}
			break;			
				
		default:
			break;
		}
		return eventState;
	}	
}
