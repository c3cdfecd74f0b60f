/*
 * Edits one setting of the camera selected in VCCameraList. The switch toggles the fragment's
 * default state, and the radio buttons read the chosen option. The update button writes the radio
 * value into the camera model with setPwled and sends that camera's getPWLEDXml to
 * CameraManagementFacade.updateCameraSettings. The controller registers with notifier 3 when
 * update is pressed. It then handles event 123 by showing a toast and returning to the previous
 * screen, and event 124 by showing an error chosen from an integer code.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentMonitorLight;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class MonitorLightController implements CompoundButton.OnCheckedChangeListener,
		View.OnClickListener, IEventListener {

	/**
	 * Fragment that supplies the radio value, the flag and the activity used for dialogs.
	 */
	private FragmentMonitorLight _monitorLight = null;

	public MonitorLightController(FragmentMonitorLight fragmentMonitorLight) {
		_monitorLight = fragmentMonitorLight;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Checking sets the default and reads the radio only while flag is 0; unchecking only
		// clears the default.
		if (isChecked) {
			_monitorLight.setDefault(true);
			if (_monitorLight.flag == 0) {
				_setMonitorLightFrmUser();
			}
		} else {
			_monitorLight.setDefault(false);
		}

	}

	/**
	 * Reads the monitor light option currently selected by the user.
	 */
	private void _setMonitorLightFrmUser() {
		// The returned value is discarded here.
		_monitorLight.checkedRadioValue();
	}

	/**
	 * Sends the monitor light settings of the selected camera to the server.
	 */
	private void _setMonitorLightToServer() {
		// Called after setPwled in onClick, so the XML is read from the camera object that already
		// holds the new value; a missing camera id makes getCameraById's result throw.
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String resolutionSettingXml = VCCameraList.getInstance()
				.getCameraById(cameraId).getPWLEDXml();
		VCLog.info("CONTROLLER",
				"MonitorLightController: _setMonitorLightToServer: cameraId->"
						+ cameraId + " resolutionSettingXml->"
						+ resolutionSettingXml);
		CameraManagementFacade.getInstance().updateCameraSettings(cameraId,
				resolutionSettingXml);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Falls through, so both radio buttons share the read below.
		case R.id.radio_enable:

		case R.id.radio_disable:
			_setMonitorLightFrmUser();
			break;
		case R.id.iv_update:
			// Registers just before the request so that the result events reach this controller.
			registerNotifier();
			int radioValue = _monitorLight.checkedRadioValue();
			String cameraId = VCCameraList.getInstance().getSelectedCameraId();
			VCCameraList.getInstance().getCameraById(cameraId).setPwled(radioValue);
			_setMonitorLightToServer();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads the stored value for the currently selected camera.
	 */
	public int getCameraMonitorLightValue() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		int monitorLightValue = VCCameraList.getInstance().getCameraById(cameraId).getPwled();
		return monitorLightValue;
	}

	/**
	 * Register to notifier.
	 */
	public void registerNotifier() {
		EventNotifier cameraFacadeNotifier = NotifierFactory.getInstance()
				.getNotifier(3);
		cameraFacadeNotifier.registerListener(this, 500);
	}

	/**
	 * Unregister from notifier
	 */
	public void unregisterNotifier() {
		EventNotifier cameraFacadeNotifier = NotifierFactory.getInstance()
				.getNotifier(3);
		cameraFacadeNotifier.unRegisterListener(this);
	}

	@Override
	public int eventNotify(int eventType, Object eventObject) {
		VCLog.info("CONTROLLER",
				"monitorLightController: eventNotify: eventType->" + eventType);
		int eventState = 3;
		switch (eventType) {
		case 123:
			CustomToast.showToast(_monitorLight.getActivity(),
					R.string.msg_camera_settings_updated);
			_monitorLight.gotoPreviousScreen();
			// Event 123 returns 3, the same as unhandled types, while 124 returns 2.
			eventState = 3;

			break;
		case 124:
			// -1 maps to network unavailable and -2 to communication error; -5 opens the SSL
			// certificate dialog, and any other code reports a problem updating camera settings.
			int statusCode = (Integer) eventObject;
			if (statusCode == -1) {
				ErrorDialog.showErrorDialog(_monitorLight.getActivity(),
						_monitorLight
								.getString(R.string.msg_network_unavailable_error));
			} else if (statusCode == -2) {
				ErrorDialog.showErrorDialog(_monitorLight.getActivity(),
						_monitorLight
								.getString(R.string.msg_communication_error));
			} else if (statusCode == -5) {
				ErrorDialog.showSSLCertificateErrorDialog(_monitorLight
						.getActivity());
			} else {
				ErrorDialog
						.showErrorDialog(
								_monitorLight.getActivity(),
								_monitorLight
										.getString(R.string.msg_problem_in_updating_camera_settings));
			}
			eventState = 2;
			break;
		}
		return eventState;
	}
}
