/*
 * Handles the name-change screen. The update button stays enabled only while the typed names
 * differ from the server's. A change is submitted after the current-password check, and the
 * outcome is shown when notifier 2 reports it. The constructor registers at once, and
 * unregisterNotifier removes that registration. Event 91 reports success and 92 failure, and
 * result dialogs are posted through runOnUiThread.
 */
package com.welriro.videocloud.ui.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.FragmentUpdateName;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

public class UpdateNameController implements View.OnClickListener, TextWatcher, IEventListener {
	
	private FragmentUpdateName _updateName;
	private String _custFirstNameFromEditText;
	private String _custLastNameFromEditText;
	/**
	 * Dialog title shared by the click handler and the posted runnables; each one sets it just
	 * before use.
	 */
	private String title;
	
	public UpdateNameController(FragmentUpdateName updateName) {
		_updateName = updateName;
		
		registerNotifier();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_current_password:
				_updateName.requestFocus(103);
				break;
				
			case R.id.btn_update:
				_updateName.hideSoftKeyboard();
				
				_custFirstNameFromEditText = _updateName.getCustomerFirstNameFromUser();
				_custLastNameFromEditText = _updateName.getCustomerLastNameFromUser();
				
				// Only this check decides between sending the update and showing the failure
				// dialog.
				boolean isCurrPassValid = _updateName.checkCurrPassword();
				
				if (isCurrPassValid) {
					//Current password matches, update name
					_updateName.setCustomerFirstName(_custFirstNameFromEditText);
					_updateName.setCustomerLastName(_custLastNameFromEditText);
					
					// The fragment's names are set before the server answers, and the request
					// carries the stored password from UserManagementFacade.
					UserManagementFacade.getInstance().updateName(_custFirstNameFromEditText, _custLastNameFromEditText, UserManagementFacade.getInstance().getPassword());
				} else {
					//Current password is not matching.
					title = _updateName.getString(R.string.title_error);
					String strMsg = _updateName.getString(R.string.msg_name_update_failure);
					_updateName.showMessageDialog(title, strMsg, false);
					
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
		_custFirstNameFromEditText = _updateName.getCustomerFirstNameFromUser();
		_custLastNameFromEditText = _updateName.getCustomerLastNameFromUser();
		
		// Both names must equal the server copies exactly, case included, for the button to be
		// disabled. Changing only the last name enables it.
		if (_custFirstNameFromEditText.equals(_updateName.getCustomerFirstNameFromServer()) &&
				_custLastNameFromEditText.equals(_updateName.getCustomerLastNameFromServer())) {
			_updateName.setUpdateButtonEnable(false);
		} else {
			_updateName.setUpdateButtonEnable(true);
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

		VCLog.info("CONTROLLER", "UpdateNameController: eventNotify: eventType->" + eventCode);
				
		int eventState = 3;
		
		try {
			switch (eventCode) {
			
				case 91:
					// Dialogs are posted to the UI thread, so they run there whichever thread
					// delivers the event.
					_updateName.getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							title = _updateName.getString(R.string.title_info);
							String strMsg = _updateName.getString(R.string.msg_name_updated);
							_updateName.showMessageDialog(title, strMsg, true);
						}
					});
					
					eventState = 2;
					break;
					
				case 92:
					int errorCode = (Integer) eventObj;
					// -5 opens the certificate dialog directly, not through runOnUiThread. Any
					// other code shows the generic failure dialog.
					if(errorCode == -5 ){
						ErrorDialog.showSSLCertificateErrorDialog(_updateName.getActivity());
					}else{
						_updateName.getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								title = _updateName.getString(R.string.title_error);
								String strMsg = _updateName.getString(R.string.msg_update_cust_details_failure);
								_updateName.showMessageDialog(title, strMsg, false);
							}
						});
					}
					eventState = 2;
					break;
					
			}			
			
		} catch (Exception e) {
			// Any exception is logged without rethrowing. A failed cast of the error object leaves
			// eventState at 3.
			VCLog.error("CONTROLLER", "UpdateNameController: eventNotify: Exception->" + e.getMessage());
		}
		
		return eventState;
	}

}
