/*
 * Edits the selected camera's audio alert sensitivity. A seek bar picks a zero-based level shown
 * to the user as one higher, and a switch forces level 3 and locks the bar. The update button
 * writes the value into the shared camera model and sends its settings XML to the server. The
 * result comes back through eventNotify, which shows a toast and leaves the screen on success, or
 * an error dialog on failure. The listener is registered only when the update button is pressed.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentAudioSensitivity;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class AudioSensitivityController implements SeekBar.OnSeekBarChangeListener,
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, IEventListener {

	private final FragmentAudioSensitivity _sensitivity;
	/**
	 * Zero-based seek bar position, while the camera stores the value plus one; a stored
	 * sensitivity of 3 becomes progress 2 here.
	 */
	private int _progressValue = 0;

	public AudioSensitivityController(FragmentAudioSensitivity sensitivity) {
		_sensitivity = sensitivity;

		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		// Assumes the selected camera id resolves to a camera.
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		// Get the audio sensitivity setting of the selected camera
		_progressValue = camera.getAudioAlertSensitivity() - 1;
	}

	// On check state change set the alert state.
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// Checking pins the bar at progress 2, shown as 3, and disables it; unchecking only
			// re-enables it and keeps the current value.
			_progressValue = 2;
			_sensitivity
					.setSeekBarValue(2);
			_sensitivity.setSeekBarTextValue(_progressValue + 1);
			_sensitivity.enableSeekbar(false);
		} else {
			_sensitivity.enableSeekbar(true);
		}
	}

	// Change progress value to the scroll value.
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Fires for user drags and, with fromUser false, for changes made in code; the label
		// always shows progress plus one.
		_progressValue = seekBar.getProgress();
		_sensitivity.setSeekBarTextValue(_progressValue + 1);
	}

	// Called on touch of seek bar
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	// Called on lifting off the touch from seek bar
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	// Called to save the sensitivity value of a camera to server from the view.
	private void _setSensitivityValuetoServer() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		String audioSettingXml = camera.getAudioAlertSensitivityXml();
		
		VCLog.info("CONTROLLER",
				"AudioSensitivityController: _setSensitivityValuetoServer: cameraId->"
						+ cameraId + " Xml->"
						+ audioSettingXml);
		CameraManagementFacade.getInstance().updateCameraSettings(cameraId,
				audioSettingXml);
	}

	// Add this screen as a listener to get async responses.
	public void registerNotifier() {
		NotifierFactory.getInstance()
				.getNotifier(3)
				.registerListener(this, 500);
	}

	public void unregisterNotifier() {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(
				3);
		notifier.unRegisterListener(this);
	}

	// Perform the update operation on click of the menu item.
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_update:
			// Registers before sending so that the reply to this request reaches eventNotify; each
			// tap calls registerNotifier again.
			registerNotifier();
			String cameraId = VCCameraList.getInstance().getSelectedCameraId();
			VCCamera cam = VCCameraList.getInstance().getCameraById(cameraId);
			// The model is changed first because _setSensitivityValuetoServer sends XML read back
			// from this same camera object.
			cam.setAudioAlertSensitivity(_progressValue + 1);

			_setSensitivityValuetoServer();
			break;
		}
	}

	@Override
	public int eventNotify(int eventType, Object eventObject) {
		// Type 123 shows a success toast and returns to the previous screen but leaves the return
		// value at 3. Type 124 maps error codes as the other controllers do and returns 2.
		int eventState = 3;
		int error = 0;
		VCLog.info("CONTROLLER",
				"AudioSensitivityController: eventNotify: eventType->" + eventType);

		switch (eventType) {
		case 123:
			CustomToast.showToast(_sensitivity.getActivity(),
					R.string.msg_camera_settings_updated);
			_sensitivity.gotoPreviousScreen();
			break;
		case 124:
			error = (Integer) eventObject;

			if (error == -1) {
				ErrorDialog
						.showErrorDialog(
								_sensitivity.getActivity(),
								_sensitivity
										.getString(R.string.msg_network_unavailable_error));
			} else if (error == -2) {
				ErrorDialog
						.showErrorDialog(
								_sensitivity.getActivity(),
								_sensitivity
										.getString(R.string.msg_communication_error));
			} else if (error == -5) {
				ErrorDialog.showSSLCertificateErrorDialog(_sensitivity.getActivity());
			} else {
				ErrorDialog
						.showErrorDialog(
								_sensitivity.getActivity(),
								_sensitivity
										.getString(R.string.msg_problem_in_updating_camera_settings));
			}
			eventState = 2;
			break;
		}

		return eventState;
	}
}
