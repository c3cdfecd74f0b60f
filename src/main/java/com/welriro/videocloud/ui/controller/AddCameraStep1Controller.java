/*
 * Drives the first add-camera step: the Next click reads the pairing mode and camera id from the
 * fragment, registers this object with two event notifiers and requests an add-camera token, and
 * eventNotify then carries the flow on as results arrive. With manual pairing the token is sent
 * with the entered camera id through updatePairInfo, and the pair-info result moves the screen on.
 * Otherwise the token is turned into a QR code and the screen advances at once.
 * _isManualPairingSelected and _cameraId are written in onClick and read later in eventNotify, so
 * a click must come before the token event. Radio-group changes toggle fragment sections and store
 * the registration and connection type in AddCameraModel.
 */
package com.welriro.videocloud.ui.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.welriro.videocloud.R;
import com.welriro.videocloud.core.VCAuthentication;
import com.welriro.videocloud.model.AddCameraModel;
import com.welriro.videocloud.ui.CustomProgressDialog;
import com.welriro.videocloud.ui.FragmentAddCameraStep1;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

/**
 * Controller class of FragmentAddCameraStep1. All GUI event processing will be
 * done by this class
 * 
 * 
 */
public class AddCameraStep1Controller implements IEventListener,
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		RadioGroup.OnCheckedChangeListener {

	/** Holds the instance of FragmentAddCameraStep1 */
	private FragmentAddCameraStep1 _addCameraFragment;

	/** Holds whether manual paring is selected */
	private boolean _isManualPairingSelected;

	/** Holds the entered camera id */
	private String _cameraId;

	/**
	 * Constructor
	 * 
	 * @param addCameraFragment
	 *            -> FragmentAddCameraStep1 instance
	 */
	public AddCameraStep1Controller(FragmentAddCameraStep1 addCameraFragment) {
		_addCameraFragment = addCameraFragment;
	}

	/**
	 * OnClickListener. Will be called when a view is clicked
	 */
	@Override
	public void onClick(View v) {
		// Only the Next button is handled; any other view id reaches the default case and does
		// nothing.
		switch (v.getId()) {
		case R.id.iv_next:
			// Listeners are registered before the token is requested so that the token and pairing
			// events that follow reach eventNotify.
			registerListeners();
			_addCameraFragment.hideSoftKeyboard();
			// Both values are kept in fields because eventNotify reads them later, when the token
			// arrives, to choose between pairing by id and showing a QR code.
			_isManualPairingSelected = _addCameraFragment
					.isManualPairingSelected();
			_cameraId = _addCameraFragment.getEnteredCameraId();
			if (_isManualPairingSelected) {
				// Manual pairing needs a camera id that is neither null nor empty; without one the
				// error dialog is shown and no token is requested.
				if (!TextUtils.isEmpty(_cameraId)) {
					CustomProgressDialog.showProgressDialog(_addCameraFragment
							.getActivity(), _addCameraFragment
							.getString(R.string.msg_getting_camera_token));
					CameraManagementFacade.getInstance().getAddCameraToken();
				} else {
					ErrorDialog
							.showErrorDialog(_addCameraFragment.getActivity(),
									_addCameraFragment
											.getString(R.string.msg_enter_camera_id_to_pair));
				}
			} else {
				// Automatic pairing instead needs a selected Wi-Fi network, and its token is later
				// shown as a QR code on the next screen.
				if (_addCameraFragment.isWifiSsidSelected()) {
					CustomProgressDialog.showProgressDialog(_addCameraFragment
							.getActivity(), _addCameraFragment
							.getString(R.string.msg_getting_camera_token));
					CameraManagementFacade.getInstance().getAddCameraToken();
				} else {
					ErrorDialog
							.showErrorDialog(_addCameraFragment.getActivity(),
									_addCameraFragment
											.getString(R.string.msg_choose_wireless_network));
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Registers with event notifier
	 */
	public void registerListeners() {
		// The same two notifiers are left again in unregisterListeners, which the token-received
		// path in automatic mode and both pair-info result paths call once the flow has ended.
		NotifierFactory.getInstance()
				.getNotifier(3)
				.registerListener(this, 500);
		NotifierFactory
				.getInstance()
				.getNotifier(1)
				.registerListener(this, 1000);
	}

	/**
	 * Unregisters the event notifier
	 */
	public void unregisterListeners() {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(3);
		notifier.unRegisterListener(this);
		NotifierFactory.getInstance()
				.getNotifier(1)
				.unRegisterListener(this);
	}

	/**
	 * Notification from various components
	 */
	@Override
	public int eventNotify(int eventType, Object eventObject) {
		// Returned unchanged for event types not handled below; each handled case except the token
		// re-request sets it to 1.
		int retVal = 3;
		VCLog.debug("CONTROLLER", "AddCameraController: eventNotify: eventType->" + eventType);
		switch (eventType) {
		case 21:
			// Request the add-camera token again
			CameraManagementFacade.getInstance().getAddCameraToken();
			break;
		case 22:
		case 118:
			// Both token-failure events carry an Integer status: -1 and -2 map to
			// network-unavailable and communication messages, 401 triggers a re-login, and any
			// other value gives a generic token error.
			int status = (Integer) eventObject;
			if (status == -1) {
				CustomProgressDialog
						.dismissProgressDialog(_addCameraFragment.getActivity());
				ErrorDialog.showErrorDialog(_addCameraFragment.getActivity(),
						_addCameraFragment
								.getString(R.string.msg_network_unavailable_error));
			} else if (status == -2) {
				CustomProgressDialog
						.dismissProgressDialog(_addCameraFragment.getActivity());
				ErrorDialog.showErrorDialog(_addCameraFragment.getActivity(),
						_addCameraFragment
								.getString(R.string.msg_communication_error));
			} else if (status == 401) {
				// The progress dialog stays up and the listeners stay registered on this path, so
				// a later event can continue the flow under the same dialog.
				_login();
			} else {
				CustomProgressDialog
						.dismissProgressDialog(_addCameraFragment.getActivity());
				ErrorDialog.showErrorDialog(_addCameraFragment.getActivity(),
						_addCameraFragment
								.getString(R.string.msg_error_in_getting_camera_token));
			}
			retVal = 1;
			break;
		case 117:
			// Add-camera token received
			if (_isManualPairingSelected) {
				// Listeners remain registered in manual mode because the pair-info result events
				// that follow still have to reach this method.
				_pairCamera((String) eventObject);
			} else {
				unregisterListeners();
				CustomProgressDialog
						.dismissProgressDialog(_addCameraFragment.getActivity());
				// The token string becomes the QR code for the next screen; listeners were
				// released just before, since no further events are awaited in this mode.
				_addCameraFragment.generateQRCode((String) eventObject);
				_addCameraFragment.gotoNextScreen();
			}
			retVal = 1;
			break;
		case 122:
			// Updating the pair info failed
			unregisterListeners();
			// Listeners are released before the status is examined, so any failure ends this
			// attempt; a new Next click registers them again.
			int statusCode = (Integer) eventObject;
			CustomProgressDialog
					.dismissProgressDialog(_addCameraFragment.getActivity());
			if (statusCode == -1) {
				ErrorDialog.showErrorDialog(_addCameraFragment.getActivity(),
						_addCameraFragment
								.getString(R.string.msg_network_unavailable_error));
			} else {
				if (statusCode == -2) {
					ErrorDialog.showErrorDialog(_addCameraFragment
							.getActivity(), _addCameraFragment
							.getString(R.string.msg_communication_error));
				} else {
					ErrorDialog.showErrorDialog(_addCameraFragment
							.getActivity(), _addCameraFragment
							.getString(R.string.msg_pairing_failed));
				}
			}

			retVal = 1;
			break;
		case 121:
			// Pair info updated
			unregisterListeners();
			CustomProgressDialog
					.dismissProgressDialog(_addCameraFragment.getActivity());
			_addCameraFragment.gotoNextScreen();
			retVal = 1;
			break;
		}
		return retVal;
	}

	/**
	 * Will be called when the camera token is received from event notification
	 * layer
	 * 
	 * @param cameraToken
	 *            -> Camera token
	 */
	private void _pairCamera(String cameraToken) {
		// The country defaults to US and becomes CN only when the server type equals 2; the id
		// sent is the one captured at the last Next click.
		String country = "US";
		if (VCAuthentication.getInstance().getServerType() == 2) {
			country = "CN";
		}
		CameraManagementFacade.getInstance().updatePairInfo(_cameraId,
				cameraToken, country);
	}

	/**
	 * Will be called if token expiration happens
	 */
	private void _login() {
		// Logs in again with the stored email and password; no new token request is made from
		// here.
		String strUsername = UserManagementFacade.getInstance().getUserEmail();
		String strPassword = UserManagementFacade.getInstance().getPassword();
		SessionManagementFacade.getInstance().login(strUsername, strPassword);
	}

	/**
	 * OnItemSelectedListener. Will be called when an item is selected from the
	 * list
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The selected item is cast to String, so the adapter behind this list must hold SSID
		// strings.
		_addCameraFragment.setSelectedWifiSsid((String) parent
				.getItemAtPosition(position));
	}

	/**
	 * OnItemSelectedListener. Will be called when the selection disappears
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * OnCheckedChangeListener. Will be called when radio button is checked
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One listener serves three radio groups: the group id picks the setting and the checked
		// id picks its value, while unknown ids change nothing.
		switch (group.getId()) {
		case R.id.rg_pairing:
			switch (checkedId) {
			case R.id.rb_automatic:
				_addCameraFragment.togglePairingSettingsVisibility(true);
				break;
			case R.id.rb_manual:
				_addCameraFragment.togglePairingSettingsVisibility(false);
				break;
			}
			break;
		case R.id.rg_new_camera_registration:
			switch (checkedId) {
			case R.id.rb_yes:
				_addCameraFragment.show5thStepEnabled(false);
				// Choosing yes disables the fifth step and records registration type 1001;
				// choosing no enables it and records 1002.
				AddCameraModel.getInstance().setRegistrationType(1001);
				break;
			case R.id.rb_no:
				_addCameraFragment.show5thStepEnabled(true);
				AddCameraModel.getInstance().setRegistrationType(1002);
				break;
			}
			break;
		case R.id.rg_connection_type:
			switch (checkedId) {
			case R.id.rb_wired:
				_addCameraFragment.toggleWirelessSettingsVisibility(false);
				// Wired hides the wireless settings and records 101; both and wireless show them
				// and record 1013 and 102.
				AddCameraModel.getInstance().setConnectionType(101);
				break;
			case R.id.rb_both:
				_addCameraFragment.toggleWirelessSettingsVisibility(true);
				AddCameraModel.getInstance().setConnectionType(1013);
				break;
			case R.id.rb_wireless:
				_addCameraFragment.toggleWirelessSettingsVisibility(true);
				AddCameraModel.getInstance().setConnectionType(102);
			}
			break;
		}
	}
}
