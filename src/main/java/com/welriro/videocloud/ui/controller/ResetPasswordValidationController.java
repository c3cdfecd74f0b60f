/*
 * Handles the screen where the user enters the temporary password and then a new password twice.
 * Text changes update cached flags for length and match. Done logs in with the temporary password
 * and the email stored by the reset step. Through notifiers 1 and 2, event 21 URL-encodes the new
 * password and sends it with the temporary one, and event 101 stores the new password and opens
 * the auto-login screen. Events 22 and 102 show errors for the login and the update.
 */
package com.welriro.videocloud.ui.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.ScrResetPasswordValidation;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ResetPasswordValidationController implements android.view.View.OnClickListener, TextWatcher,
		IEventListener
{
	private ScrResetPasswordValidation _scrResetPasswordValidation;
	public static final int FAILURE = 1;
	public static final int SERVER_UPDATE_FAILED = 2;
	public static final int INCORRECT_TEMP_PASSD = 3;
	/**
	 * These are cached results. isValidPassword is set only by checkValidityOfPassword,
	 * isPasswordVerified only by verifyPassword, and isValidInput is a snapshot taken by
	 * setIsValidInput.
	 */
	private boolean isValidPassword = false;
	private boolean isPasswordVerified = false;
	private boolean isValidInput = false;

	public ResetPasswordValidationController(ScrResetPasswordValidation scrResetPasswordValidation)
	{
		_scrResetPasswordValidation = scrResetPasswordValidation;
		registerNotifier();
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.btn_done:
		{
			String tempPassword = _scrResetPasswordValidation.getTempPassword();
			String emailId = UserManagementFacade.getInstance().getUserEmail();
			// This only logs in; the password change waits until event 21 reports the login
			// result.
			SessionManagementFacade.getInstance().login(emailId, tempPassword);
		}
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
		// Only the focused field triggers a check, so text placed in an unfocused field runs
		// neither method.
		if (_scrResetPasswordValidation.getETPassword().hasFocus())
			checkValidityOfPassword();
		else if (_scrResetPasswordValidation.getETPasswordVerify().hasFocus())
			verifyPassword();
	}

	public void registerNotifier()
	{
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
		int error;
		VCLog.info("CONTROLLER", "ResetPasswordValidationController: eventNotify: eventType->" + eventType);
		switch (eventType)
		{
		case 101:
		{
			try
			{
				// Stores the unencoded password from the screen, replacing the URL-encoded value
				// stored when event 21 was handled.
				UserManagementFacade.getInstance().setPassword(_scrResetPasswordValidation.getPassword());
				_scrResetPasswordValidation.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Wrapped in runOnUiThread so the screen change runs on the UI thread,
						// whatever thread delivers the event.
						_scrResetPasswordValidation.startAutoLoginScreen();
					}
				});
			}
			catch (Exception e)
			{
				VCLog.info("CONTROLLER",
						"ResetPasswordValidationController: eventNotify: Exception->" + e.getMessage());
				return 3;
			}
		}
			return 2;

		case 102:
		{
			try
			{
				// Codes -1, -2 and -5 get their own messages, and other codes report the
				// customer-details update failure. A null or non-Integer payload throws, and the
				// catch returns 3.
				error = (Integer) eventObject;
				if (error == -1)
				{
					ErrorDialog.showErrorDialog(_scrResetPasswordValidation,
							_scrResetPasswordValidation.getString(R.string.msg_network_unavailable_error));
				}
				else if (error == -2)
				{
					ErrorDialog.showErrorDialog(_scrResetPasswordValidation,
							_scrResetPasswordValidation.getString(R.string.msg_communication_error));

				}
				else if (error == -5)
				{
					ErrorDialog.showSSLCertificateErrorDialog(_scrResetPasswordValidation);
				}
				else
				{
					ErrorDialog.showErrorDialog(_scrResetPasswordValidation,
							_scrResetPasswordValidation.getString(R.string.msg_update_cust_details_failure));
				}
			}
			catch (Exception e)
			{
				VCLog.info("CONTROLLER",
						"ResetPasswordValidationController: eventNotify: Exception->" + e.getMessage());
				return 3;
			}
		}
			return 2;

		case 21:
		{
			try
			{
				String password = null;
				try
				{
					// URL-encodes the new password, so 'a b&c' becomes 'a+b%26c'. Java platforms
					// must support UTF-8, so the catch below is not reached in practice; if it
					// were, password would stay null.
					password = URLEncoder.encode(_scrResetPasswordValidation.getPassword(), "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				// The encoded new password and the raw temporary password are passed in that
				// order, and the encoded value is then stored as well.
				UserManagementFacade.getInstance().updatePassword(password,
						_scrResetPasswordValidation.getTempPassword());
				UserManagementFacade.getInstance().setPassword(password);
			}
			catch (Exception e)
			{
				VCLog.info("CONTROLLER",
						"ResetPasswordValidationController: eventNotify: Exception->" + e.getMessage());
				return 3;
			}
		}
			return 2;

		case 22:
		{
			try
			{
				// Uses the same code mapping as event 102, but the fallback message reports a
				// temporary-password failure.
				error = (Integer) eventObject;
				if (error == -1)
				{
					ErrorDialog.showErrorDialog(_scrResetPasswordValidation,
							_scrResetPasswordValidation.getString(R.string.msg_network_unavailable_error));
				}
				else if (error == -2)
				{
					ErrorDialog.showErrorDialog(_scrResetPasswordValidation,
							_scrResetPasswordValidation.getString(R.string.msg_communication_error));
				}
				else if (error == -5)
				{
					ErrorDialog.showSSLCertificateErrorDialog(_scrResetPasswordValidation);
				}
				else
					ErrorDialog.showErrorDialog(_scrResetPasswordValidation,
							_scrResetPasswordValidation.getString(R.string.msg_temp_password_update_failure));
			}
			catch (Exception e)
			{
				VCLog.info("CONTROLLER",
						"ResetPasswordValidationController: eventNotify: Exception->" + e.getMessage());
				return 3;
			}
		}
			return 2;
		}
		// Unlisted event types return 3, the same value as a failure inside a case.
		return 3;
	}

	private void checkValidityOfPassword()
	{
		String etPassword = _scrResetPasswordValidation.getPassword();

		int passwordLength = etPassword.length();

		// Accepts 5 to 13 characters inclusive: lengths 4 and 14 fail, while 5 and 13 pass.
		if ((passwordLength < 5) || (passwordLength > 13))
		{
			isValidPassword = false;
		}
		else
			isValidPassword = true;

		// verifyPassword must run after isValidPassword is updated, because it reads that flag. It
		// also calls setValidityOfInput, so the screen gets two calls, and the last one, below,
		// passes isValidPassword.
		verifyPassword();
		_scrResetPasswordValidation.setValidityOfInput(isValidPassword);
	}

	private void verifyPassword()
	{
		String etVerifyPassword = _scrResetPasswordValidation.getVerifyPassword();
		String etPassword = _scrResetPasswordValidation.getPassword();

		// A match counts only when the cached length check passed, so two equal 3-character
		// entries stay unverified. Editing this field reuses the last length result.
		if (isValidPassword && (etVerifyPassword.equals(etPassword)))
			isPasswordVerified = true;
		else
			isPasswordVerified = false;

		_scrResetPasswordValidation.setValidityOfInput(isPasswordVerified);
	}

	public void setIsValidInput()
	{
		// Combines both flags once. getIsValidInput returns this snapshot, which stays the same
		// until setIsValidInput is called again.
		isValidInput = isValidPassword && isPasswordVerified;
	}

	public boolean getIsValidInput()
	{
		return isValidInput;
	}

}
