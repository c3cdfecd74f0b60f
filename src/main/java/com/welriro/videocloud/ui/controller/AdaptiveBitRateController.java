/*
 * Lets the user turn adaptive bit rate on or off for the currently selected camera and sends the
 * change to the server. Toggle changes are forwarded to the fragment. The update button runs the
 * save path in order: register for notifier events, store the fragment's chosen value on the
 * selected camera in the shared camera list, then send that camera's settings XML. The result
 * arrives later through eventNotify, which shows a toast and leaves the screen on success, or
 * shows an error dialog on failure.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentAdaptiveBitRate;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class AdaptiveBitRateController implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, IEventListener {

	private final FragmentAdaptiveBitRate _adaptiveBitRate;

	public AdaptiveBitRateController(FragmentAdaptiveBitRate resolution) {
		this._adaptiveBitRate = resolution;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// The checked state is passed straight through to the fragment.
			_adaptiveBitRate.setDefault(true);
		} else {
			_adaptiveBitRate.setDefault(false);
		}
	}

	private void _setAdaptiveBitrateValueFrmUser() {
		// Written into the in-memory camera object first, because _setAdaptiveBitrateToServer
		// reads the XML from that same object.
		boolean selectedValue = _adaptiveBitRate.checkedRadioValue();
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCameraList.getInstance().getCameraById(selectedCameraId).setAdaptiveBitRateEnabled(selectedValue);
	}

	private void _setAdaptiveBitrateToServer()
	{
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		String adaptiveBitRateXml = VCCameraList.getInstance().getCameraById(selectedCameraId).getAdaptiveBitRateXml();
		
		VCLog.info("CONTROLLER", "AdaptiveBitRateController: _setAdaptiveBitrateToServer: cameraId->"+ selectedCameraId +" xml->" + adaptiveBitRateXml);
		
		CameraManagementFacade.getInstance().updateCameraSettings(selectedCameraId, adaptiveBitRateXml);
	}

	public void onClick(View v) {
		
		switch(v.getId()){
			case R.id.radio_enable:
			case R.id.radio_disable:{
				 // The controller keeps no radio state; the selection is read from the fragment
				 // again when update is pressed.
				 _adaptiveBitRate.checkedRadioValue();
				 break;
			}
			case R.id.iv_update:{
				// Registered before the request goes out, so the success or failure event is not
				// missed.
				registerNotifier();
				_setAdaptiveBitrateValueFrmUser();
				_setAdaptiveBitrateToServer();
			}
		}
	}


	public boolean getAdaptiveBitrateValue()
	{
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();

		// Reads the flag stored on the selected camera, which holds the user's choice once update
		// has been pressed.
		return VCCameraList.getInstance().getCameraById(selectedCameraId).isAdaptiveBitRateEnabled();
	}
	
	public void registerNotifier() {
		EventNotifier eventNot = NotifierFactory.getInstance().getNotifier(3);
		eventNot.registerListener((IEventListener)this, 500);
	}

	public void unregisterNotifier() {
		EventNotifier eventNot = NotifierFactory.getInstance().getNotifier(3);
		eventNot.unRegisterListener((IEventListener)this);
	}
	
	
	@Override
	public int eventNotify(int eventType, Object eventObject) {
		// Returned unchanged for event types not handled below and for success; the failure branch
		// returns 2.
		int eventState = 3;

		VCLog.info("CONTROLLER", "AdaptiveBitRateController: eventNotify: eventType->"+ eventType+ " eventObj->" + eventObject);
		
		switch(eventType){
			// camera settings updated
			case 123:
				CustomToast.showToast(_adaptiveBitRate.getActivity(), R.string.msg_camera_settings_updated);
				_adaptiveBitRate.gotoPreviousScreen();
				break;
				
			// updating camera settings failed
			case 124:{
				// The failure event carries an Integer error code: -1 and -2 get the network and
				// communication messages, -5 gets the certificate dialog, and any other code gets
				// the generic update-failure message.
				int error = (Integer)eventObject;
				if(error == -1)
					ErrorDialog.showErrorDialog(_adaptiveBitRate.getActivity(), _adaptiveBitRate.getString(R.string.msg_network_unavailable_error));
				else if(error == -2)
					ErrorDialog.showErrorDialog(_adaptiveBitRate.getActivity(), _adaptiveBitRate.getString(R.string.msg_communication_error));
				else if(error == -5)
					ErrorDialog.showSSLCertificateErrorDialog(_adaptiveBitRate.getActivity());
				else
					ErrorDialog.showErrorDialog(_adaptiveBitRate.getActivity(), _adaptiveBitRate.getString(R.string.msg_problem_in_updating_camera_settings));
				eventState = 2;
				break;
			}
		}
		
		return eventState;
	}
}
