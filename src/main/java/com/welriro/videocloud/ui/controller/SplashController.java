/*
 * Drives the splash screen: it either starts a session automatically or opens login, records the
 * server chosen on first launch, and reacts to notifier events. selectScreen starts a session
 * through SessionManagementFacade or opens the login activity. When auto-login is possible but
 * this is the first launch, it does nothing, and the server-selection click carries the flow on.
 * That click stores the server type, clears the first-launch flag and requests the server list.
 * Events 1 and 2 deal with the server list, and events 11 and 12 lead to the auto-login screen or
 * a session error.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;
import android.widget.AdapterView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.core.VCAuthentication;
import com.welriro.videocloud.model.ServerSettings;
import com.welriro.videocloud.ui.ScrSplash;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;

/**
 * this is controller class for splash screen
 *
 */
public class SplashController implements AdapterView.OnItemSelectedListener, View.OnClickListener , IEventListener {
	
    private ScrSplash _splashActivity;
	/**
	 * Last position picked in the server spinner. It stays 0 until onItemSelected runs, so a click
	 * without any selection stores server type 1.
	 */
	private int _selectedServerIndex;
	
	/**
	 * Initializing parameter _splashActivity
	 * @param context for ScrSplash activity
	 */
    public SplashController(ScrSplash context)
    {
        _splashActivity = context;
    }
    
    /**
     * This method will register this class with event notifier
     */
    public void registerListeners() {
		// Listens on notifier 1, where every event this class handles arrives; unregisterListeners
		// removes the same registration.
		NotifierFactory.getInstance().getNotifier(1).registerListener(this, 1000);
	}
	
    /**
     * This method will unregister this class with event notifier
     */
	public void unregisterListeners() {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(1);
		notifier.unRegisterListener(this);
	}    

	/**
	 * This method will start autologin or start LoginActivity 
	 */
	public void selectScreen() {
	    VCAuthentication authentication = VCAuthentication.getInstance();
	    // There are three outcomes: auto-login on a later launch starts a session, auto-login on
	    // the first launch does nothing here so the server-selection button can continue, and no
	    // auto-login opens the login screen.
	    if (authentication.canAutoLogin()) {
	        if(!authentication.isFirstLaunch()){
	        	_startSession();
	        }
	    } else {
	    	_splashActivity.startLoginActivity();
	    }
	}
	
	/**
	 * this method will call startSession() of SessionManagementFacade
	 */
    private void _startSession() {
        SessionManagementFacade.getInstance().startSession();
    }
    
    /**
     * this method will notify for SplashController 
     * @param eventType
     * @param eventObj
     * @return eventState
     */
    @Override
    public int eventNotify (int eventType, Object eventObj) {
        VCLog.debug("CONTROLLER", "SplashController: eventNotify: eventType->" + eventType);
        // Returns 3 unless the event is 11 or 12, which set it to 2.
        int eventState = 3;
        switch(eventType) {
            case 1:
                ServerSettings.getInstance().parseGetServerListingResponse((String) eventObj);
                _splashActivity.startSplashTimer();
                break;
            case 2:
                // If server settings were already loaded, a failed refresh still lets the splash
                // continue. The error is shown only when no settings exist.
                if (ServerSettings.getInstance().isInitialized()) {
                    _splashActivity.startSplashTimer();
                } else {
                    int errorCode = (Integer)eventObj;
                    String message = "";
                    // Error codes -1 and -2 pick the network-unavailable and communication
                    // messages. Any other code, for example -3, gets the generic server-list
                    // message.
                    if (errorCode == -1) {
                        message = _splashActivity.getString(R.string.msg_network_unavailable_error);
                    } else if (errorCode == -2) {
                        message = _splashActivity.getString(R.string.msg_communication_error);
                    } else {
                        message = _splashActivity.getString(R.string.msg_problem_in_getting_server_list);
                    }
                    _splashActivity.showErrorDialog(message);
                }
                break;
            case 11:
                _splashActivity.startAutoLoginActivity();
                eventState = 2;
                break;
            case 12:
                int errorCode = (Integer)eventObj;
                if(errorCode == -1){
                	String message = _splashActivity.getString(R.string.msg_network_unavailable_error);
                	_splashActivity.showErrorDialog(message);
                }
                else if(errorCode == -2){
                	String message = _splashActivity.getString(R.string.msg_communication_error);
                	_splashActivity.showErrorDialog(message);
                }
                else if (errorCode == -5) {
                	ErrorDialog.showSSLCertificateErrorDialog(_splashActivity);
                } else{
                	String message = _splashActivity.getString(R.string.msg_problem_in_starting_session);
                	_splashActivity.showErrorDialog(message);
                }
                eventState = 2;
                break;
        }
        
        return eventState;
    }    
    
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
            long id) {
    	_selectedServerIndex = position;		
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_select_server:
                try {
                	//Save the selected server type
                	if (_selectedServerIndex == 0) {
                		VCAuthentication.getInstance().setServerType(1);
                	} else if(_selectedServerIndex == 1) {
                		VCAuthentication.getInstance().setServerType(2);
                	} else {
                		VCAuthentication.getInstance().setServerType(3);
                	}
                	// First launch is cleared only if storing the server type does not throw. The
                	// server list below is requested either way, because the exception is only
                	// logged.
                	VCAuthentication.getInstance().setFirstLaunch(false);
				} catch (Exception e) {
					VCLog.error("CONTROLLER","SplashController: onClick: Exception->"+ e.getMessage());
				}

            	SessionManagementFacade.getInstance().getServerList();
                break;
        }
    }
}
