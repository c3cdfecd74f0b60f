/*
 * Handles the time zone screen for the selected camera. OK stores the chosen zone and
 * daylight-saving flag on the camera model, touching the zone field opens the selection dialog,
 * and the update button sends the model's time zone XML to the server. Results arrive on notifier
 * 3 through eventNotify, which confirms and returns to the previous screen or shows an error
 * dialog.
 */
package com.welriro.videocloud.ui.controller;

import android.view.MotionEvent;
import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentSetTimeZone;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class SetTimeZoneController implements View.OnClickListener, IEventListener, View.OnTouchListener{

	private FragmentSetTimeZone _fragment;
	public SetTimeZoneController(FragmentSetTimeZone fragment) {
		_fragment = fragment;
	}

	/**
	 * Register the listener for receiving notification.
	 */
	public void registerNotifier(){
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(3);
		notifier.registerListener(this, 500);
	}

	/**
	 * Unregister the listener from receiving notification.
	 */
	public void unregisterNotifier(){
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(3);
		notifier.unRegisterListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// OK changes only the local model and sends nothing, so it must come before the update
		// button for the new zone to reach the server.
		case R.id.btn_ok:
			String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
			boolean dayLightSavingOn = _fragment.isDaylightSavingOn();
			String timeZone = _fragment.getTimeZone();

			VCCameraList.getInstance().getCameraById(selectedCameraId).setDstEnabled(dayLightSavingOn);
			VCCameraList.getInstance().getCameraById(selectedCameraId).setTimeZone(timeZone);
			VCLog.debug("CONTROLLER", "SetTimeZoneController: onCLick: cameraId->" + selectedCameraId + " dayLightSavingOn->" + dayLightSavingOn + " timeZone->" + timeZone);
			break;

		case R.id.iv_update:
			// Registering before sending ensures the update result is delivered to eventNotify.
			registerNotifier();
			_setTimezoneToServer();
			break;
		}
	}

	private void _setTimezoneToServer() {
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();

		// The XML is read from the camera model, so it carries the values last set by the OK
		// button.
		String timeZoneXml = VCCameraList.getInstance().getCameraById(selectedCameraId).getTimeZoneXml();
		VCLog.info("CONTROLLER", "SetTimeZoneController: setCameraNameToServer: cameraId->" + selectedCameraId + " cameraNameSettingXml->" + timeZoneXml);

		CameraManagementFacade.getInstance().updateCameraSettings(selectedCameraId, timeZoneXml);
	}

	/**
	 * Receives camera settings update events.
	 */
	@Override
	public int eventNotify(int eventType, Object eventObject) {

		// Returns 2 only when an update error was handled; success and other events return 3.
		int eventState = 3;

		VCLog.info("CONTROLLER", "SetTimeZoneController: eventNotify: eventType->" + eventType + " eventObj->" + eventObject);

		switch (eventType) {

		case 123: // camera settings updated
			CustomToast.showToast(_fragment.getActivity(), R.string.msg_camera_settings_updated);
			_fragment.gotoPreviousScreen();
			break;

		case 124: // error while updating camera settings

			int error = (Integer) eventObject;
			// Code -1 gives the network message, -2 the communication message and -5 the SSL
			// certificate dialog; anything else gets the general update-failure message.
			if (error == -1) {
				ErrorDialog.showErrorDialog(_fragment.getActivity(), _fragment.getString(R.string.msg_network_unavailable_error));
			} else if (error == -2) {
				ErrorDialog.showErrorDialog(_fragment.getActivity(), _fragment.getString(R.string.msg_communication_error));
			} else if(error == -5) {
				ErrorDialog.showSSLCertificateErrorDialog(_fragment.getActivity());
			} else {
				ErrorDialog.showErrorDialog(_fragment.getActivity(), _fragment.getString(R.string.msg_problem_in_updating_camera_settings));
			}
			eventState = 2;
			break;

		}

		return eventState;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean  result = false;
		// Only the initial press opens the dialog and is consumed; move and release events return
		// false, so other handling still receives them.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			_fragment.displaySelectTimezoneDialog();
			result=true;
		}
		return  result;
	}
}
