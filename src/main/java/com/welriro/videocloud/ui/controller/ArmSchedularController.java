/*
 * Handles touches on a schedule screen's start and end time fields by asking the fragment to show
 * a time picker tagged with TYPE_START or TYPE_END. The constructor registers with notifier 3, and
 * eventNotify turns a type-124 result into an error dialog chosen from its integer code.
 * unregisterNotifier removes the registration made at construction.
 */
package com.welriro.videocloud.ui.controller;

import android.view.MotionEvent;
import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentArmSchedular;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class ArmSchedularController implements IEventListener, View.OnClickListener,
		View.OnTouchListener {
	/**
	 * Passed to displayTimePickerDialog so the fragment knows which field the chosen time belongs
	 * to.
	 */
	public final static int TYPE_START = 101;
	public final static int TYPE_END = 102;

	private FragmentArmSchedular _fragment;

	public ArmSchedularController(FragmentArmSchedular fragment, int typeArm) {
		_fragment = fragment;
		// Registration happens in the constructor, so callbacks can arrive as soon as the
		// controller exists, until its owner calls unregisterNotifier.
		registerNotifier();
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only on ACTION_DOWN and returns true to consume it, so one press opens one picker;
		// other actions such as ACTION_UP return false and pass on.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int id = v.getId();
			switch (id) {
			case R.id.et_start_time:
				_fragment.displayTimePickerDialog(TYPE_START);
				break;
			case R.id.et_end_time:
				_fragment.displayTimePickerDialog(TYPE_END);
				break;
			}
			return true;
		}
		return false;
	}

	// Called to save the sensitivity value of a camera to server from the view
	private void _setSensitivityValuetoServer() {
		// Reads the selected camera's settings XML from the shared camera list and sends it as it
		// is; the lookup must find a camera.
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		String sensitivitySettingXml = camera.getSensitivitysXml();

		VCLog.info("CONTROLLER",
				"SensitivityController: setSensitivityValuetoServer: cameraId->"
						+ cameraId + " sensitivitySettingXml->"
						+ sensitivitySettingXml);
		CameraManagementFacade.getInstance().updateCameraSettings(cameraId,
				sensitivitySettingXml);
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

	// Notify the view of failed camera settings updates.
	@Override
	public int eventNotify(int eventType, Object eventObject) {
		// Returns 2 after handling type 124 and 3 otherwise; -1, -2 and -5 pick specific messages,
		// and other codes get the generic settings-update failure.
		int eventState = 3;
		int error;
		VCLog.info("CONTROLLER",
				"SensitivityController: eventNotify: eventType->" + eventType);
		switch (eventType) {
		case 124:
			error = (Integer) eventObject;

			if (error == -1) {
				ErrorDialog
						.showErrorDialog(
								_fragment.getActivity(),
								_fragment
										.getString(R.string.msg_network_unavailable_error));
			} else if (error == -2) {
				ErrorDialog
						.showErrorDialog(
								_fragment.getActivity(),
								_fragment
										.getString(R.string.msg_communication_error));
			} else if (error == -5) {
				ErrorDialog.showSSLCertificateErrorDialog(_fragment.getActivity());
			} else {
				ErrorDialog
						.showErrorDialog(
								_fragment.getActivity(),
								_fragment
										.getString(R.string.msg_problem_in_updating_camera_settings));
			}
			eventState = 2;
			break;
		}

		return eventState;
	}
}
