/*
 * Drives the login screen: a log-in click validates the typed username and password, checks the
 * network, shows a progress dialog and asks SessionManagementFacade to start a session. The rest
 * of the login runs in eventNotify, which this controller receives because the constructor
 * registers it with notifiers 1 and 2. Event 11 performs the login, event 21 stores the
 * credentials, requests customer details and opens the main activity, and events 12, 22 and 72
 * dismiss the progress dialog and show an error chosen from an integer code. strUsername and
 * strPassword are captured during validation and read later by those event handlers.
 */
package com.welriro.videocloud.ui.controller;

import android.content.DialogInterface;
import android.view.View;

import com.welriro.videocloud.GCMServerUtility;
import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.ScrLogin;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloud.utilities.NetworkUtils;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

public class LoginController implements View.OnClickListener, IEventListener {
	/**
	 * Screen that supplies the typed input and shows the dialogs, progress and navigation.
	 */
	private ScrLogin _loginActivity;
	/**
	 * Set by isValidInput and reused when events 11 and 21 arrive, after onClick has already
	 * returned.
	 */
	private String strUsername;
	private String strPassword;

	public LoginController(ScrLogin scrLogin) {
		VCLog.info("CONTROLLER", "LoginController: Constructor");
		_loginActivity = scrLogin;
		// Registering at construction means events reach this controller until unregisterNotifier
		// is called.
		registerNotifier();

	}

	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.btn_log_in: {
			_loginActivity.hideSoftKeyboard();
			if (isValidInput()) {
				// The network check follows validation, so empty-field messages appear even when
				// offline; when offline, the break skips both the progress dialog and the session
				// start.
				if (!NetworkUtils.isNetworkAvailable()) {
					_loginActivity.displayNetworkProblemAlertDialog();
					break;
				}
				_loginActivity.addProgressDialog(_loginActivity.getString(R.string.msg_logging_in), cancelButtonClickListener);
				// Only starts the chain; the login call itself is made in eventNotify when event
				// 11 arrives.
				SessionManagementFacade.getInstance().startSession();
			}
			break;
		}
		case R.id.btn_forgot_password:
			_loginActivity.startResetPassword();
			break;
		case R.id.btn_create_account:

			_loginActivity.startCreateAccount();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Pressing cancel dismisses the progress dialog and makes no other call.
	 */
	DialogInterface.OnClickListener cancelButtonClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};
	/**
	 * Reads both fields, stores them and returns true when neither is empty. Otherwise one dialog
	 * names what is missing: for example, an empty username with password "x" asks for the email
	 * ID, and two empty fields ask for credentials.
	 */
	private boolean isValidInput() {

		boolean isValid = false;

		strUsername = _loginActivity.getUsername();
		strPassword = _loginActivity.getPassword();

		if ("".equals(strUsername) || "".equals(strPassword)) {
			if (strUsername.equals("") && !strPassword.equals("")) {
				ErrorDialog.showErrorDialog(_loginActivity,
						_loginActivity.getString(R.string.msg_please_enter_emailid));
			} else if (!strUsername.equals("") && strPassword.equals("")) {
				ErrorDialog.showErrorDialog(_loginActivity,
						_loginActivity.getString(R.string.msg_please_enter_password));
			} else if (strUsername.equals("") && strPassword.equals("")) {
				ErrorDialog.showErrorDialog(_loginActivity,
						_loginActivity.getString(R.string.msg_please_enter_credentials));
			}

		} else {
			isValid = true;
		}

		return isValid;
	}

	@Override
	public int eventNotify(final int eventType, final Object eventObject) {
		VCLog.info("CONTROLLER", "LoginController: eventNotify: eventType->" + eventType);
		// Returned as 3 for unhandled types, for event 72 and after a caught exception; the other
		// handled cases set 2.
		int eventState = 3;
		try {
			switch (eventType) {

			case 11:

				// Uses the credentials from the last isValidInput call.
				SessionManagementFacade.getInstance().login(strUsername, strPassword);

				eventState = 2;
				break;

			case 21:

				UserManagementFacade.getInstance().setUserEmail(strUsername);
				UserManagementFacade.getInstance().setPassword(strPassword);
				setCustomerDetails();
				UserManagementFacade.getInstance().getCustomerDetails();

				_loginActivity.removeProgressDialog();

				// Posted to the UI thread so that push registration and the activity switch run
				// there, whichever thread delivers the event.
				_loginActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						GCMServerUtility.getInstance().register();
						_loginActivity.startMainActivity();
					}
				});

				eventState = 2;
				break;
			case 22:

				_loginActivity.removeProgressDialog();
				// A null or non-Integer payload throws here and is caught below. Code 403 or 500
				// shows the sign-in problem message, -5 shows the SSL certificate dialog, and 200
				// or any other code shows login failed.
				int httpResponseCodeForCustomerDetails = (Integer) eventObject;

				if (httpResponseCodeForCustomerDetails == 200) {
					ErrorDialog.showErrorDialog(_loginActivity, _loginActivity.getString(R.string.msg_login_failed));
				} else if (httpResponseCodeForCustomerDetails == 403
						|| httpResponseCodeForCustomerDetails == 500) {
					ErrorDialog.showErrorDialog(_loginActivity, _loginActivity.getString(R.string.msg_problem_in_signing_in));
				} else {
					if (httpResponseCodeForCustomerDetails == -5) {
						ErrorDialog.showSSLCertificateErrorDialog(_loginActivity);
					} else {
						ErrorDialog.showErrorDialog(_loginActivity, _loginActivity.getString(R.string.msg_login_failed));
					}
				}

				eventState = 2;
				break;

			case 71:

				eventState = 2;
				break;

			case 72:

				// -1 shows the network-unavailable message; any other code logs and shows the push
				// error message.
				int errorCode = (Integer) eventObject;
				_loginActivity.removeProgressDialog();
				if (errorCode == -1) {
					ErrorDialog.showErrorDialog(_loginActivity, _loginActivity.getString(R.string.msg_network_unavailable_error));
				} else {
					VCLog.info("CONTROLLER", "EVENT_PUSH_REGISTRATION_FAILED");
					_loginActivity.showPushErrorMessage();
				}
				break;

			case 12:
				_loginActivity.removeProgressDialog();
				// -1 maps to network unavailable, -2 to communication error and -5 to an SSL
				// message in a plain error dialog; any other value reports a problem starting the
				// session.
				int errorType = (Integer) eventObject;
				if (errorType == -1) {
					ErrorDialog.showErrorDialog(_loginActivity, _loginActivity.getString(R.string.msg_network_unavailable_error));
				} else if (errorType == -2) {
					ErrorDialog.showErrorDialog(_loginActivity, _loginActivity.getString(R.string.msg_communication_error));
				} else if (errorType == -5) {
					ErrorDialog.showErrorDialog(_loginActivity, _loginActivity.getString(R.string.msg_ssl_certificate_error));
				} else {
					ErrorDialog.showErrorDialog(_loginActivity,
							_loginActivity.getString(R.string.msg_problem_in_starting_session));
				}
				eventState = 2;
				break;
			}
		} catch (Exception e) {
			// The exception is logged, and the method returns whatever eventState held when it was
			// thrown.
			VCLog.error("CONTROLLER", "LoginController: eventNotify: Exception:" + e.getMessage());
		}
		return eventState;
	}

	public void registerNotifier() {
		// The same listener is added to two notifiers, so events from both reach eventNotify.
		EventNotifier sessionManagementNotifier = NotifierFactory.getInstance().getNotifier(1);
		sessionManagementNotifier.registerListener(this, 1000);

		EventNotifier userFacadeNotifier = NotifierFactory.getInstance().getNotifier(2);
		userFacadeNotifier.registerListener(this, 1000);
	}

	/**
	 * Removes this controller from both notifiers that the constructor registered it with.
	 */
	public void unregisterNotifier() {
		EventNotifier sessionManagementNotifier = NotifierFactory.getInstance().getNotifier(1);
		sessionManagementNotifier.unRegisterListener(this);

		EventNotifier userFacadeNotifier = NotifierFactory.getInstance().getNotifier(2);
		userFacadeNotifier.unRegisterListener(this);
	}

	/**
	 * Copies the credentials captured at validation into the user facade; called while handling
	 * event 21.
	 */
	public void setCustomerDetails() {

		UserManagementFacade.getInstance().setUserEmail(strUsername);
		UserManagementFacade.getInstance().setPassword(strPassword);
	}
}
