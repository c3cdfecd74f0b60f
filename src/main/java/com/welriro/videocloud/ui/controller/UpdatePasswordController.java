/*
 * Handles the password-change screen. It enables the update button for a new password of 5 to 13
 * characters. It submits the URL-encoded new password after the current-password and verify checks
 * pass, and commits it locally when notifier 2 reports success. The raw new password waits in
 * _pendingPassword between the request and event 101, and event 102 reports failure. The constants
 * choose which dialog displayUpdateDialog shows.
 */
package com.welriro.videocloud.ui.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.FragmentUpdatePassword;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UpdatePasswordController implements View.OnClickListener, TextWatcher, IEventListener {
	
	/**
	 * Result codes passed to displayUpdateDialog by the click handler and eventNotify.
	 */
	public static final int SUCCESS = 1;
	public static final int VERIFY_INCORRECT = 2;
	public static final int FAILURE = 3;
	public static final int SERVER_UPDATE_FAILED = 4;
	
	private FragmentUpdatePassword _updatePassword;
	
	/**
	 * Plain-text new password awaiting server confirmation; null when nothing is pending.
	 */
	private String _pendingPassword;
	
	public UpdatePasswordController(FragmentUpdatePassword updatePassword) {
		_updatePassword = updatePassword;
		
		registerNotifier();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:
			String custPasswordFromEditText = null;
			_updatePassword.hideSoftKeyboard();
			
			custPasswordFromEditText = _updatePassword.getCustomerPasswordFromUser();
			String encodedPassword = null;
			try {
				// Encoded as UTF-8 form-URL text, for example "a b&c" becomes "a+b%26c". If
				// encoding throws, the value stays null.
				encodedPassword = URLEncoder.encode(custPasswordFromEditText, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// Two checks run in order: first the current password, then setCustomerPassword, whose
			// result decides between sending the request and the verify-incorrect dialog.
			boolean isCurrPassValid = _updatePassword.checkCurrPassword();
			
			if (isCurrPassValid) {
				boolean isSuccess =  _updatePassword.setCustomerPassword();
				if (isSuccess) {
					//Passwords match, update password
					UserManagementFacade.getInstance().updatePassword(encodedPassword, UserManagementFacade.getInstance().getPassword());
					// The raw new text is kept and becomes the stored password once the server
					// confirms the change.
					_pendingPassword = custPasswordFromEditText;
				} else {
					//Verify password is not matching.
					_updatePassword.displayUpdateDialog(VERIFY_INCORRECT);
				}
			} else {
				//Current password is not matching.
				_updatePassword.displayUpdateDialog(FAILURE);
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		//Enable the update button only for a new password of valid length
		String custPasswordFromEditText = _updatePassword.getCustomerPasswordFromUser();
		
		// Bounds are inclusive: 4 characters disables the button, 5 and 13 enable it, and 14
		// disables it.
		if (custPasswordFromEditText.length() >= 5 &&
				custPasswordFromEditText.length() <= 13) {
			_updatePassword.setUpdateButtonEnable(true);
		} else {
			_updatePassword.setUpdateButtonEnable(false);
		}
	}
	
	public void registerNotifier() {

		// registering with the listener
		NotifierFactory
				.getInstance()
				.getNotifier(2)
				.registerListener(this, 1000);
	}

	public void unregisterNotifier() {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(2);
		notifier.unRegisterListener(this);
	}
	
	@Override
	public int eventNotify(int eventCode, Object eventObj) {

		VCLog.info("CONTROLLER", "UpdatePasswordController: eventNotify: eventType->" + eventCode);
				
		int eventState = 3;
		
		try {
			switch (eventCode) {
				case 101:
					// The pending value is applied once and then cleared, so a later success event
					// without a new request leaves the stored password unchanged.
					if (_pendingPassword != null) {
						UserManagementFacade.getInstance().setPassword(_pendingPassword);
						_pendingPassword = null;
					}
					_updatePassword.getActivity().runOnUiThread(new Runnable() {
		
						@Override
						public void run() {
							_updatePassword.displayUpdateDialog(SUCCESS);
						}
					});	
					eventState = 2;
					break;
					
				case 102:
					int errorCode = (Integer) eventObj;
					// -5 shows the certificate dialog, and any other code shows the
					// SERVER_UPDATE_FAILED dialog on the UI thread.
					if(errorCode == -5 ){
						ErrorDialog.showSSLCertificateErrorDialog(_updatePassword.getActivity());
					}else{
						_updatePassword.getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								_updatePassword.displayUpdateDialog(SERVER_UPDATE_FAILED);
							}
						});
					}
					eventState = 2;
					break;
			}			
			
		} catch (Exception e) {
			VCLog.error("CONTROLLER", "UpdatePasswordController: eventNotify: Exception->" + e.getMessage());
		}
		
		return eventState;
	}

}
