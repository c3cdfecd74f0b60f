package com.welriro.videocloudsdk.sessionmanagement;

/**
 * SessionManagementFacade.java
 * File: SessionManagementFacade.java
 * Package: com.welriro.videocloudsdk.sessionmanagement
 */
public class SessionManagementFacade {

	private static SessionManagementFacade 	_instance = null;
	
	/**
	 * Default constructor
	 * This should be private so that no one accidentally creates a new instance
	 * from some other class
	 */
	private SessionManagementFacade() {}
	
	/**
	 * This function returns the only instance of the facade. If the instance 
	 * variable is already initialized this method just returns the instance 
	 * otherwise creates a new instance.
	 *
	 * @return SessionManagementFacade
	 */
	public static SessionManagementFacade getInstance() {
		if (null == _instance)
			_instance = new SessionManagementFacade();
		return _instance;
	} // end getInstance
	
	
	public void getServerList() {
		SessionManagementService.getInstance().getServerList();
	}

	public void startSession() {
		SessionManagementService.getInstance().startSession();
	}
	
	public void login(String emailId, String password) {
		SessionManagementService.getInstance().login(emailId, password);
	}
	
	public void stopSession() {
		SessionManagementService.getInstance().stopSession();
	}	
	
	public void restartSession() {
		SessionManagementService.getInstance().restartSession();
	}
}
