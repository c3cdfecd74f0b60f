/*
 * Drives the sensitivity screen for the selected camera. The seek bar and the auto-mode switch
 * adjust a pending value that the fragment displays. The update button writes that value into the
 * camera model and sends the camera's settings XML through CameraManagementFacade. Listening on
 * notifier 3 starts only at that tap, and eventNotify then confirms with a toast and returns to
 * the previous screen, or shows an error dialog.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentSensitivity;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

/**
 * This class controls action performed on view and event notification 
 * on FragmentSensitivity.java
 *
 */
public class SensitivityController implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, IEventListener {

	private FragmentSensitivity _sensitivity;
	/**
	 * Pending sensitivity, seeded from the selected camera model and sent only when the update
	 * button is tapped.
	 */
	private int _progressValue;
	/**
	 * Lowest value the bar and its label are allowed to display.
	 */
	private final int  MIN_SENSITIVITY=30;

	/**
	 * Constructor.
	 * @param sensitivity Reference of FragmentSensitivity.
	 */
	public SensitivityController(FragmentSensitivity sensitivity) {
		_sensitivity = sensitivity;

		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		_progressValue = VCCameraList.getInstance().getCameraById(selectedCameraId).getSensitivity();
	}

	/**
	 * seekbar progress change handler
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Reads the bar's current progress; a progress of 12 puts 30 on the bar and label, while
		// 55 is shown unchanged.
		_progressValue = seekBar.getProgress();

		if (_progressValue < MIN_SENSITIVITY) {
			_sensitivity.setSeekBarValue(MIN_SENSITIVITY);
			_sensitivity.setSeekBarTextValue(MIN_SENSITIVITY);
		} else {
			_sensitivity.setSeekBarValue(_progressValue);
			_sensitivity.setSeekBarTextValue(_progressValue);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

	/**
	 * set Sensitivity Value to server
	 */
	private void _setSensitivityValuetoServer() {
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();

		VCCamera camera = VCCameraList.getInstance().getCameraById(selectedCameraId);
		// The XML is produced by the camera model, so it reflects whatever sensitivity was last
		// stored on that camera object.
		String sensitivitySettingXml = camera.getSensitivitysXml();
		VCLog.info("CONTROLLER", "SensitivityController: setSensitivityValuetoServer: cameraId->" + selectedCameraId + " sensitivitySettingXml->"+sensitivitySettingXml);

		CameraManagementFacade.getInstance().updateCameraSettings(selectedCameraId, sensitivitySettingXml);
	}

	/**
	 * AutoMode Settings onCheck Change listener
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Auto mode pins the bar and label at a fixed 80 and locks the bar; unchecking only
		// unlocks it and leaves the current value in place.
		if (isChecked) {
			_sensitivity.setSeekBarValue(80);
			_sensitivity.setSeekBarTextValue(80);
			_sensitivity.enableSeekbar(false);
		} else {
			_sensitivity.enableSeekbar(true);
		}
	}

	/**
	 * update Sensitivity button click handler
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_update:
			// Registration comes before the request so that the settings result reaches
			// eventNotify.
			registerNotifier();

			String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
			VCCamera vcCamera = VCCameraList.getInstance().getCameraById(selectedCameraId);

			// The model is updated first because _setSensitivityValuetoServer sends the XML taken
			// from this same camera object.
			vcCamera.setSensitivity(_progressValue);

			_setSensitivityValuetoServer();
			break;
		}	
	}

	/**
	 * Register the listener for receiving notification.
	 */
	public void registerNotifier() {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(3);
		notifier.registerListener(this, 500);
	}

	/**
	 * Unregister the listener from receiving notification.
	 */
	public void unregisterNotifier() {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(3);
		notifier.unRegisterListener(this);
	}

	/**
	 * Receives camera settings update events.
	 */
	@Override
	public int eventNotify(int eventType, Object eventObject) {
		// Returns 2 only after handling an update error; success and unknown events return 3.
		int eventState = 3;

		VCLog.info("CONTROLLER", "SensitivityController: eventNotify: eventType->" + eventType);

		switch (eventType) {

		case 123: // camera settings updated
			CustomToast.showToast(_sensitivity.getActivity(), R.string.msg_camera_settings_updated);
			_sensitivity.gotoPreviousScreen();
			break;

		case 124: // error while updating camera settings

			int error = (Integer) eventObject;
			// Code -1 maps to the network message, -2 to the communication message and -5 to the
			// SSL certificate dialog; any other code gets the general update-failure message.
			if (error == -1) {
				ErrorDialog.showErrorDialog(_sensitivity.getActivity(), _sensitivity.getString(R.string.msg_network_unavailable_error));
			} else if (error == -2) {
				ErrorDialog.showErrorDialog(_sensitivity.getActivity(), _sensitivity.getString(R.string.msg_communication_error));
			} else if(error == -5) {
				ErrorDialog.showSSLCertificateErrorDialog(_sensitivity.getActivity());
			} else {
				ErrorDialog.showErrorDialog(_sensitivity.getActivity(), _sensitivity.getString(R.string.msg_problem_in_updating_camera_settings));
			}
			eventState = 2;
			break;

		}

		return eventState;
	}

}
