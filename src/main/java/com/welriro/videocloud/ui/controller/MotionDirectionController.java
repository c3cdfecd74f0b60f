/*
 * Connects the motion-direction screen to the model of the selected camera and to the
 * camera-settings service. The chosen radio value is read from the fragment. The checkbox or the
 * update button copies that value into the selected camera in VCCameraList, and the update button
 * then sends that camera's motion-direction XML to the server. The listener is attached to
 * notifier 3 just before sending, and eventNotify turns the success response into a toast and a
 * return to the previous screen, or turns a failure into an error dialog.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentMotionDirection;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

/**
 * This class is used to perform the data interaction
 */
public class MotionDirectionController implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, IEventListener {

	private final FragmentMotionDirection _motionDirection;

	/**
	 * MotionDirectionController constructor.
	 * @param motionDirection
	 */
	public MotionDirectionController(FragmentMotionDirection motionDirection) {
		_motionDirection = motionDirection;
	}

	/**
	 * Toggles the default state when the check state changes.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking the box marks the fragment as default and, only when the fragment's flag field
		// is 0, stores the current radio value in the model; unchecking changes only the default
		// state.
		if (isChecked) {
			_motionDirection.setDefault(true);
			if (_motionDirection.flag == 0) {
				_setMotionDirectionFrmUser();
			}
		} else {
			_motionDirection.setDefault(false);
		}
	}
	
	
	/**
	 * Set motiondirection value. 
	 */
	private void _setMotionDirectionFrmUser(){
		// Writes only the in-memory camera model and sends nothing to the server. The selected
		// camera ID must resolve to a camera in the list.
		int motionDirectionValue = _motionDirection.checkedRadioValue();
		String cameraId= VCCameraList.getInstance().getSelectedCameraId();
		VCCameraList.getInstance().getCameraById(cameraId).setMotionDirection(motionDirectionValue);
	}
	
	
	/**
	 * Set motiondirection value to the server. 
	 */
	private void _setMotionDirectionValueToServer(){
		String cameraId= VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera= VCCameraList.getInstance().getCameraById(cameraId);
		// The XML comes from the camera model's current values, so _setMotionDirectionFrmUser must
		// run first for the new choice to be sent.
		String motiondirectionXml = camera.getMotionDirectionXml();
		VCLog.info("CONTROLLER","MotionDirectionController: _setMotionDirectionValueToServer: cameraId->"+cameraId+" motiondirectionXml->"+motiondirectionXml);
		CameraManagementFacade.getInstance().updateCameraSettings(cameraId, motiondirectionXml);
	}
	
	/**
	 * onClick to perform the update.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio_none:
		case R.id.radio_up:
		case R.id.radio_down:
		case R.id.radio_left:
		case R.id.radio_right:
			// The returned value is discarded here; the radio value is read again on update.
			_motionDirection.checkedRadioValue();
			break;
		case R.id.iv_update:
			// The listener is registered before the request is sent, so it is in place when the
			// response event arrives.
			registerNotifier();
			_setMotionDirectionFrmUser();
			_setMotionDirectionValueToServer();
			break;
		}
		
	}
	/** 
	 * Get the motion direction value
	 * @return
	 */
	public int getMotionDirectionValue(){
		String cameraId= VCCameraList.getInstance().getSelectedCameraId();
		// Reads the value stored in the model for the selected camera, not the fragment's current
		// radio selection.
		return VCCameraList.getInstance().getCameraById(cameraId).getMotionDirection();
	}
	
	/**
	 *  Register notifier to get the response from server
	 */
	public void registerNotifier(){
		EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(3);
		eventNotifier.registerListener(this, 500);
	}
	
	/**
	 * Unregister notifier.
	 */
	public void unregisterNotifier(){
		EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(3);
		eventNotifier.unRegisterListener(this);
	}

	/**
	 * This callback method is used to get the response from the server.
	 */
	@Override
	public int eventNotify(int eventType, Object eventObject) {
		// Stays 3 on success and for unhandled types; only the failure case returns 2.
		int status = 3;
		VCLog.info("CONTROLLER","IMotionDirectionController: eventNotify: eventType->"+eventType+" eventObj->"+eventObject);
		switch (eventType) {
		// camera settings updated
		case 123:{
				CustomToast.showToast(_motionDirection.getActivity(), R.string.msg_camera_settings_updated);
				_motionDirection.gotoPreviousScreen();
			}
			break;
		// camera settings update failed
		case 124:{
				// The failure event must carry an Integer error code. Codes -1, -2 and -5 each get
				// a specific dialog, and any other code gets the generic update-failure message.
				int errorCode = (Integer)eventObject;
				if (errorCode == -1) {
					ErrorDialog.showErrorDialog(_motionDirection.getActivity(),
						_motionDirection.getString(R.string.msg_network_unavailable_error));
				}else if (errorCode == -2) {
					ErrorDialog.showErrorDialog(_motionDirection.getActivity(),
							_motionDirection.getString(R.string.msg_communication_error));						
				} else if(errorCode == -5) {
					ErrorDialog.showSSLCertificateErrorDialog(_motionDirection.getActivity());
				} else {
				ErrorDialog.showErrorDialog(_motionDirection.getActivity(), 
					_motionDirection.getString(R.string.msg_problem_in_updating_camera_settings));
				}
				status=2;
			}
		break;
		}
		
		return status;
	}

	

}
