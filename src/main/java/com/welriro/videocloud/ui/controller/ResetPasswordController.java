/*
 * Drives the reset-password screen. Each text change re-reads and trims the email, enables the
 * Done button only for a valid address and keeps the trimmed value in _emailId. Done checks the
 * network, shows a progress dialog and starts a session, and the listener on notifiers 1 and 2
 * then reacts to the results. Event 11 sends the reset for _emailId, event 61 stores that address
 * and opens the validation screen, and events 12 and 62 dismiss the progress dialog and show an
 * error. _emailId is assigned only in _validateInput, so the address sent is whatever the last
 * text change left there.
 */
package com.welriro.videocloud.ui.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.ScrResetPassword;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloud.utilities.NetworkUtils;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

public class ResetPasswordController implements android.view.View.OnClickListener, IEventListener, TextWatcher
{
	private ScrResetPassword _resetPasswordActivity;
	/**
	 * The last trimmed email read from the screen. It is set on every text change, valid or not,
	 * and is read again when events 11 and 61 arrive.
	 */
	private String _emailId;

	public ResetPasswordController(ScrResetPassword resetPassword)
	{
		_resetPasswordActivity = resetPassword;
		// Registers at once so that session and reset results reach this object; delivery
		// continues until unregisterNotifier is called.
		registerNotifier();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btn_done:
			_resetPasswordActivity.hideSoftKeyboard();
			boolean isOnline = NetworkUtils.isNetworkAvailable();
			// When offline, the alert is shown and the method returns before the progress dialog
			// appears, so no session starts.
			if (isOnline == false)
			{
				_resetPasswordActivity.displayNetworkProblemAlertDialog();
				return;
			}

			_resetPasswordActivity.showProgressDialog();
			// This only starts the session; the reset request itself is sent later from
			// eventNotify when event 11 arrives.
			SessionManagementFacade.getInstance().startSession();
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// Every keystroke revalidates, keeping the Done button state and _emailId in step with the
		// field.
		_validateInput();
	}

	private boolean _validateInput()
	{
		_emailId = _resetPasswordActivity.getEmailId();

		// A null field disables Done and leaves _emailId null.
		if (_emailId == null)
		{
			_resetPasswordActivity.setDoneButtonEnable(false);
			return false;
		}
		_emailId = _emailId.trim();
		if (_isValidEmail(_emailId))
		{
			_resetPasswordActivity.setDoneButtonEnable(true);
			return true;
		}
		_resetPasswordActivity.setDoneButtonEnable(false);
		return false;
	}

	private boolean _isValidEmail(String email)
	{
		boolean isValidEmail = Patterns.EMAIL_ADDRESS.matcher(email).matches();
		return isValidEmail && email.length() <= 100 && email.indexOf("@") < 65;
	}

	public void registerNotifier()
	{
		// Listens on notifiers 1 and 2, both with the value 1000; unregisterNotifier removes the
		// same pair.
		EventNotifier notifier = NotifierFactory.getInstance()
				.getNotifier(1);

		notifier.registerListener(this, 1000);

		notifier = NotifierFactory.getInstance().getNotifier(2);
		notifier.registerListener(this, 1000);
	}

	public void unregisterNotifier()
	{
		EventNotifier notifier = NotifierFactory.getInstance()
				.getNotifier(1);
		notifier.unRegisterListener(this);

		notifier = NotifierFactory.getInstance().getNotifier(2);
		notifier.unRegisterListener(this);
	}

	@Override
	public int eventNotify(final int eventType, final Object eventObject)
	{
		// Each handled case returns 2. An exception inside a case, or an event type not listed,
		// returns 3.
		VCLog.info("CONTROLLER", "ResetPasswordController: eventNotify: eventType->" + eventType);
		switch (eventType)
		{
		case 11:
		{
			try
			{
				// Sends the reset for the email left by the last validation, not a fresh read of
				// the field.
				UserManagementFacade.getInstance().resetPassword(_emailId);
			}
			catch (Exception e)
			{
				VCLog.error("CONTROLLER",
						"ResetPasswordController: eventNotify: Exception->" + e.getMessage());
				return 3;
			}

		}
			return 2;

		case 12:
		{
			try
			{

				// The payload is cast before the progress dialog is dismissed, so a null or
				// non-Integer payload throws here and the catch below returns 3.
				int error = (Integer) eventObject;
				_resetPasswordActivity.dismissProgressDialog();
				// Codes -1, -2 and -5 get their own messages; any other code falls through to the
				// generic session-start error.
				if (error == -1)
				{
					ErrorDialog.showErrorDialog(_resetPasswordActivity,
							_resetPasswordActivity.getString(R.string.msg_network_unavailable_error));
				}
				else if (error == -2)
				{
					ErrorDialog.showErrorDialog(_resetPasswordActivity,
							_resetPasswordActivity.getString(R.string.msg_communication_error));
				}
				else if (error == -5)
				{
					ErrorDialog.showSSLCertificateErrorDialog(_resetPasswordActivity);
				}
				else
				{
					ErrorDialog.showErrorDialog(_resetPasswordActivity,
							_resetPasswordActivity.getString(R.string.msg_problem_in_starting_session));
				}

			}
			catch (Exception e)
			{
				VCLog.error("CONTROLLER",
						"ResetPasswordController: eventNotify: Exception->" + e.getMessage());
				return 3;
			}
		}
			return 2;

		case 61:
		{
			try
			{
				_resetPasswordActivity.dismissProgressDialog();
				// Stores _emailId, the trimmed address sent with the reset request.
				// ResetPasswordValidationController later logs in with this value.
				UserManagementFacade.getInstance().setUserEmail(_emailId);

				// runOnUiThread makes the screen change run on the UI thread, whatever thread
				// delivers the event.
				_resetPasswordActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						_resetPasswordActivity.startResetPasswordValidation();
					}
				});

			}
			catch (Exception e)
			{
				VCLog.error("CONTROLLER",
						"ResetPasswordController: eventNotify: Exception->" + e.getMessage());
				return 3;
			}
		}
			return 2;

		case 62:
		{
			try
			{

				_resetPasswordActivity.dismissProgressDialog();
				int httpResponseCode = (Integer) eventObject;
				// Here the payload is an HTTP response code. 400 and 500 have their own messages,
				// -5 shows the certificate dialog, and any other value reports an authentication
				// failure.
				if (httpResponseCode == 400)
				{
					ErrorDialog.showErrorDialog(_resetPasswordActivity,
							_resetPasswordActivity.getString(R.string.msg_invalid_user_id));

				}

				else if (httpResponseCode == 500)
				{
					ErrorDialog.showErrorDialog(_resetPasswordActivity,
							_resetPasswordActivity.getString(R.string.msg_code_failed));

				}
				else if (httpResponseCode == -5)
				{
					ErrorDialog.showSSLCertificateErrorDialog(_resetPasswordActivity);
				}
				else
				{
					ErrorDialog.showErrorDialog(_resetPasswordActivity,
							_resetPasswordActivity.getString(R.string.msg_auth_failed));
				}
			}
			catch (Exception e)
			{
				VCLog.error("CONTROLLER",
						"ResetPasswordController: eventNotify: Exception->" + e.getMessage());
				return 3;
			}
		}
			return 2;
		}
		return 3;
	}

}
