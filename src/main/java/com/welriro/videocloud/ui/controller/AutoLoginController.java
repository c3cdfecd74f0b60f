/*
 * Signs in automatically with the stored email and password, then acts on the outcome when it
 * arrives through the event notifiers. The constructor registers with notifiers 1 and 2. doLogin
 * starts the request. eventNotify later either fetches customer details and opens the main screen,
 * or shows an error dialog chosen by the error code. Cancel unregisters from both notifiers,
 * returns to the login screen and clears stored credentials.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;

import com.welriro.videocloud.GCMServerUtility;
import com.welriro.videocloud.R;
import com.welriro.videocloud.core.VCAuthentication;
import com.welriro.videocloud.ui.ScrAutoLogin;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

public class AutoLoginController implements  View.OnClickListener,IEventListener
{
	private ScrAutoLogin _autoLoginActivity;
	
	public AutoLoginController(ScrAutoLogin autoLoginActivity) {
		
		_autoLoginActivity = autoLoginActivity;
		
		//Register for events on notifiers 1 and 2
		EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(1);
		// Registration happens in the constructor, so each instance listens from creation until
		// unregisterNotifier runs.
		eventNotifier.registerListener(this,1000);
		
		eventNotifier = NotifierFactory.getInstance().getNotifier(2);
		eventNotifier.registerListener(this,1000);
	}

	public void doLogin()
	{
		String strUsername = UserManagementFacade.getInstance().getUserEmail();
		String strPassword = UserManagementFacade.getInstance().getPassword();
		// No result comes back here; the outcome reaches eventNotify later as event 21 or 22.
		SessionManagementFacade.getInstance().login(strUsername, strPassword);
	}
	
	@Override
	public int eventNotify(int event, Object anyObject) 
	{
		VCLog.info("CONTROLLER", "AutoLoginController: eventNotify: eventType->" + event);
		
		// Any event not listed below leaves this at 3; each handled case sets it to 2.
		int eventState = 3;
		switch(event)
		{
			// Login succeeded
			case 21:
			{
				UserManagementFacade.getInstance().getCustomerDetails();
				// Cancel is disabled before the screen switch is queued, so once login has
				// succeeded the user can no longer start the cancel path.
				_autoLoginActivity.disableCancelButton();
				// runOnUiThread runs the block on the activity's UI thread, immediately if the
				// caller is already on it, otherwise by posting it.
				_autoLoginActivity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						GCMServerUtility.getInstance().register();
						
						//Start main activity
						_autoLoginActivity.startMainActivity();		
					}
				});	
				
				eventState = 2;
				break;
			}
			// Login failed
			case 22:
			{
				// The payload is unboxed from Integer; a null or non-Integer payload throws here.
				int errorCode = (int)anyObject;
				if(errorCode == -1) // Specific error message for failure cause "Network Unavailable".
				{
					// Show alert , network not available
					_autoLoginActivity.showErrorDialog(_autoLoginActivity.getString(R.string.msg_network_unavailable_error));
				}
				else if(errorCode == -2) // Specific error message for failure cause "Communication error".
				{
					// Show alert message, invalid response form server
					_autoLoginActivity.showErrorDialog(_autoLoginActivity.getString(R.string.msg_communication_error));
				}
				else if(errorCode == -5) // SSL certificate error.
				{
					// Customized error dialog, when user get SSL certificate error.
					ErrorDialog.showSSLCertificateErrorDialog(_autoLoginActivity);
				}
				else
				{
					// Any other code, including zero or positive values, gets the generic login
					// failure message.
					_autoLoginActivity.showErrorDialog(_autoLoginActivity.getString(R.string.msg_login_failed));
				}
				eventState = 2;
				break;
			}
			
			// Push registration failed
			case 72:
			{
				// Only -1 gets the network message here; every other code, including -2 and -5,
				// goes to showPushErrorMessage.
				int errorCode = (int)anyObject;
				if(errorCode == -1)
				{
					// Show alert , network not available
					_autoLoginActivity.showErrorDialog(_autoLoginActivity.getString(R.string.msg_network_unavailable_error));
				}
				else
				{
					VCLog.info("CONTROLLER", "AutoLoginController: eventNotify: EVENT_PUSH_REGISTRATION_FAILED");
					_autoLoginActivity.showPushErrorMessage();
				}
				eventState = 2;
				break;
			}
		}
		return eventState;
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.btn_cancel:
			{
				// Unregistering first means a login result arriving after cancel no longer reaches
				// eventNotify, so it cannot open the main activity over the login screen.
				unregisterNotifier();
				//Start login activity
				_autoLoginActivity.startLoginActivity();
				VCAuthentication.getInstance().clearLoginCredentials();
				break;
			}
		}
	}
	
	/**
	 * Removes this controller from the same two notifiers the constructor registered with; the
	 * cancel click is the only caller in this class.
	 */
	public void unregisterNotifier()
	{
		//Unregister EventNotifier
		EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(1);
		eventNotifier.unRegisterListener(this);
		
		eventNotifier = NotifierFactory.getInstance().getNotifier(2);
		eventNotifier.unRegisterListener(this);
	}
}
