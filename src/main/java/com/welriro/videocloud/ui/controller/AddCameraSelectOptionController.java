/*
 * Handles the continue button on the screen where the user chooses how to add a camera. A wired
 * choice shows a progress dialog and asks the camera management facade for a token, and the result
 * comes back through eventNotify. The wireless choice only checks that Wi-Fi is connected or
 * connecting before opening the add-camera screen. registerListeners has to be called before
 * continue is pressed, or the token event will not reach this controller.
 */
package com.welriro.videocloud.ui.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.CustomProgressDialog;
import com.welriro.videocloud.ui.FragmentAddCameraSelectOption;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class AddCameraSelectOptionController implements IEventListener, View.OnClickListener{
	private FragmentAddCameraSelectOption _addCameraFragment = null;
	
	public AddCameraSelectOptionController(FragmentAddCameraSelectOption addCameraFragment){
		_addCameraFragment = addCameraFragment;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case (R.id.btn_continue):

			if(_addCameraFragment.isWiredConnectionSelected()){
				
				CustomProgressDialog.showProgressDialog(_addCameraFragment.getActivity(),  _addCameraFragment.getString(R.string.msg_getting_camera_token));
				CameraManagementFacade.getInstance().getAddCameraToken();
			}
			else{
				boolean isWifiAvailable = false;
				try{
					ConnectivityManager conMgr = (ConnectivityManager)_addCameraFragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
					// Any exception while querying, such as no Wi-Fi network info being returned,
					// is swallowed and leaves the flag false, so the user sees the Wi-Fi problem
					// dialog.
					isWifiAvailable = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
				}
				catch(Exception e){}
				
				if(isWifiAvailable){
					_addCameraFragment.startAddCameraScreen();
				}
				else{
					_addCameraFragment.displayWifiNetworkProblemAlertDialog();
				}

			}
			break;
		}
	}
	
	public void registerListeners(){
		EventNotifier eventNot = NotifierFactory.getInstance().getNotifier(3);
		eventNot.registerListener((IEventListener)this, 500);
	}
	
	public void unregisterListeners(){
		EventNotifier eventNot = NotifierFactory.getInstance().getNotifier(3);
		eventNot.unRegisterListener((IEventListener)this);
	}

	@Override
	public int eventNotify(int eventType, Object eventObject) {
		VCLog.debug("CONTROLLER", "AddCameraController: eventNotify: eventType->" +eventType);
		// Stays 3 for event types not handled here; both handled events return 1.
		int eventState = 3;
		switch (eventType) {
		// camera token received
		case(117):
			// Unregisters on success, so later token events no longer reach this screen; the QR
			// code is built from the token string before its screen is shown.
			unregisterListeners();
			_addCameraFragment.generateQRCode((String)eventObject);
			_addCameraFragment.startQRcodeScreen();
			CustomProgressDialog.dismissProgressDialog(_addCameraFragment.getActivity());
			eventState = 1;
			break;
		// getting camera token failed
		case(118):
			// On failure the listener stays registered, so pressing continue again can receive the
			// next result. Codes -1 and -2 get the network and communication messages, and
			// anything else gets the generic add-camera error.
			CustomProgressDialog.dismissProgressDialog(_addCameraFragment.getActivity());
			int errorCode = (Integer)eventObject;
			if(errorCode == -1){
				ErrorDialog.showErrorDialog(_addCameraFragment.getActivity(), _addCameraFragment.getString(R.string.msg_network_unavailable_error));
			}
			else if(errorCode == -2){
				ErrorDialog.showErrorDialog(_addCameraFragment.getActivity(), _addCameraFragment.getString(R.string.msg_communication_error));
			}
			else{
				ErrorDialog.showErrorDialog(_addCameraFragment.getActivity(), _addCameraFragment.getString(R.string.msg_error_in_adding_camera));
			}
			eventState = 1;
			break;
		}
		return eventState;
	}
}
