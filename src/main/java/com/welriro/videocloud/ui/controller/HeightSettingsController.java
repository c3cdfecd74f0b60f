package com.welriro.videocloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentHeightSettings;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

/*****************************************************************
 *HeightSettingsController is used to manage user action in 
 * HeightSettings fragment.
 ******************************************************************
 */
public class HeightSettingsController implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, IEventListener {
	
	private FragmentHeightSettings _heightSettings;

	private String _heightType = "";

	private int _progressValue;
	
	/*
	*@param: FragmentHeightSettings is required to manipulate UI elements.  
	*@param: which Height Settings(Min/Max) to display
	*/
	public HeightSettingsController(FragmentHeightSettings heightSettings, String viewstate) {

		_heightSettings = heightSettings;
		_heightType = viewstate;
		String deviceID = VCCameraList.getInstance().getSelectedCameraId();	
		VCCamera camera = VCCameraList.getInstance().getCameraById(deviceID);	
		
		// The starting value comes from the selected camera. The MIN_HEIGHT view loads its minimum
		// height and every other view state loads its maximum height.
		if (_heightSettings.getString(R.string.MIN_HEIGHT).equals(_heightType)) {
			
			_progressValue = camera.getPeopleMinHeight();
			
		} else {
			
			_progressValue = camera.getPeopleMaxHeight();

		}
	}

	/* This callback method will be invoked when seek bar changes its value.  
	*@param: Seekbar to get the progress value of it.    
	*@param: This will tell about the progress
	*@param: This will tell whether the progress is done by the user or not.
	*/
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		_progressValue = seekBar.getProgress();		
		String deviceID = VCCameraList.getInstance().getSelectedCameraId();	
		VCCamera camera = VCCameraList.getInstance().getCameraById(deviceID);		
		
		// Keeps the minimum strictly below the camera's current maximum. For example, with a
		// maximum of 80, dragging the minimum to 85 stores and shows 79.
		if (_heightSettings.getString(R.string.MIN_HEIGHT).equals(_heightType)) {

			int maxHeight = camera.getPeopleMaxHeight();
			
			if (_progressValue >= maxHeight) {
				_progressValue = maxHeight - 1;  
			}
			
			_heightSettings.setSeekBarTextValue(_progressValue);
			
			// Writing the clamped value back moves the thumb, and the seek bar calls this listener
			// again. That second pass sees an in-range value, so it changes nothing further.
			_heightSettings.setSeekBarValue(_progressValue);
				
			} else if (_heightSettings.getString(R.string.MAX_HEIGHT).equals(_heightType)) {			
				
			// Keeps the maximum at or above the camera's current minimum. For example, with a
			// minimum of 10, dragging the maximum to 5 stores and shows 11.
			int minHeight = camera.getPeopleMinHeight();
			
			if (_progressValue < minHeight) {
				_progressValue = minHeight + 1; 
			}
			
			_heightSettings.setSeekBarTextValue(_progressValue);
			_heightSettings.setSeekBarValue(_progressValue);
		}

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	/*
	* This is used to disable the seekbar and set it to the default maximum or minimum
	* value, depending on which height is being edited.  
	*@param: CompoundButton is used to the value of the toggle(auto) button.  
	*@param: isChecked used to check whether the CompoundButton checked or unchecked. (ON/OFF)
	*/
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {	

		// Turning auto on pins the value and locks the bar: 80 for the maximum view and 10 for the
		// minimum view. Turning it off only unlocks the bar and keeps the last value.
		if (_heightSettings.getString(R.string.MAX_HEIGHT).equals(_heightType)) {
			
				if (isChecked) {
					
					_heightSettings.setSeekBarValue(80);
					_heightSettings.setSeekBarTextValue(80);
					_heightSettings.enableSeekbar(false);
					// This is assigned after setSeekBarValue because that call can run
					// onProgressChanged and clamp _progressValue. Assigning here leaves exactly 80
					// stored.
					_progressValue = 80;
					
					} else {
					
					_heightSettings.enableSeekbar(true);
				}
		 }

			if (_heightSettings.getString(R.string.MIN_HEIGHT).equals(_heightType)) {
				
				if (isChecked) {
					
					_heightSettings.setSeekBarValue(10);
					
					_heightSettings.setSeekBarTextValue(10);
					
					_heightSettings.enableSeekbar(false);
					
					// Assigned last for the same reason, so exactly 10 is stored even if the
					// progress callback clamped it.
					_progressValue = 10;
				
				} else {
					_heightSettings.enableSeekbar(true);
				}
			}
						
		}

	// Method to register the notifier(IEventListener).	
	public void registerNotifier() {
		EventNotifier eventNotifier = NotifierFactory.getInstance()
				.getNotifier(3);
		eventNotifier.registerListener(this, 500);		
	}


	// Method to un-register the notifier(IEventListener).		
	public void unregisterNotifier() {
		EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(3);
		eventNotifier.unRegisterListener(this);
	}

	

	/* This callback method is invoked when the 'Update' button gets clicked.  
	*@param: v will help in getting the resource id of the clicked view. 
	*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
		case R.id.iv_update:
			
			// The listener is registered before the request goes out, so the result event can
			// reach eventNotify.
			registerNotifier();
			
			String deviceID = VCCameraList.getInstance().getSelectedCameraId();
			if (_heightSettings.getString(R.string.MIN_HEIGHT).equals(_heightType)) {
				// The camera object is updated before its XML is requested, so the XML is taken
				// after the new value is set.
				VCCameraList.getInstance().getCameraById(deviceID).setPeopleMinHeight(_progressValue);
				_setMinHeightValuetoServer();
						
				} else {
			         	VCCameraList.getInstance().getCameraById(deviceID).setPeopleMaxHeight(_progressValue);
				        _setMaxHeightValuetoServer();
				}				
			break;					
			default:
			break;
		     }		
		}
	
	
	// This method is called by SDK with the result of updating the camera settings.
	@Override
	public int eventNotify(int event, Object object) {
		
		VCLog.info("CONTROLLER", "HeightSettingsController: eventNotify: eventType->" + event);
		
		int result = 3;
		switch(event) {
					
		case 123:										
				// Event 123 shows a success toast and leaves the screen. The result stays 3.
				CustomToast.showToast(_heightSettings.getActivity(), R.string.msg_camera_settings_updated);
				_heightSettings.gotoPreviousScreen();
			
				break;		
					
		case 124:
						
				// For event 124 the payload is an Integer status. The values -1, -2 and -5 get
				// specific dialogs, and any other value gets the generic update-failure dialog.
				int licenseStatus = (Integer) object;		
					
				if (licenseStatus == -1) {
					ErrorDialog.showErrorDialog(_heightSettings.getActivity(), _heightSettings.getString(R.string.msg_network_unavailable_error));
				} else if (licenseStatus == -2) {
					ErrorDialog.showErrorDialog(_heightSettings.getActivity(), _heightSettings.getString(R.string.msg_communication_error));
				} else if (licenseStatus == -5) {
					ErrorDialog.showSSLCertificateErrorDialog(_heightSettings.getActivity());
				} else {
					ErrorDialog.showErrorDialog(_heightSettings.getActivity(), _heightSettings.getString(R.string.msg_problem_in_updating_camera_settings));
				}
					
				// Only event 124 returns 2. Every other event returns 3.
				result = 2;
				break;			
					
				default:
				break;
					
			}

			return result;
	}
	
	// This method sends the maximum height setting of the selected camera to the server.
	private void _setMaxHeightValuetoServer() {
		
		String deviceID = VCCameraList.getInstance().getSelectedCameraId();
		
		VCCamera camera = VCCameraList.getInstance().getCameraById(deviceID);
		
		String xml = camera.getPeopleMaxHeightXml();
		VCLog.info("CONTROLLER", "HeightSettingsController: _setMaxHeightValuetoServer: xml->" + xml);
		CameraManagementFacade.getInstance().updateCameraSettings(deviceID, xml);
		
	}
	
	// This method sends the minimum height setting of the selected camera to the server.
	private void _setMinHeightValuetoServer() {
	
		String deviceID = VCCameraList.getInstance().getSelectedCameraId();
		
		VCCamera camera = VCCameraList.getInstance().getCameraById(deviceID);
		
		String xml = camera.getPeopleMinHeightXml();
		VCLog.info("CONTROLLER", "HeightSettingsController: _setMinHeightValuetoServer" + xml);
		CameraManagementFacade.getInstance().updateCameraSettings(deviceID, xml);
		
	}
}
