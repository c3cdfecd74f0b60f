/*
 * Turns clicks and switch changes on the camera settings screen into actions. Row clicks open a
 * sub-screen on the fragment. Each switch change writes one flag to the selected camera's model in
 * VCCameraList, asks that model for the XML of that one setting, and sends it through
 * CameraManagementFacade.updateCameraSettings. While attached to notifier 3, the class listens for
 * event 124 and shows an error dialog chosen by the error code. After the first row click the
 * fragment reference is cleared, which stops both later row clicks and these error dialogs; switch
 * changes are not affected.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentCameraSettings;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class CameraSettingsController implements  View.OnClickListener,CompoundButton.OnCheckedChangeListener,IEventListener
{
	/**
	 * Null after the first row click. onClick and eventNotify check it before using it; the toggle
	 * path never reads it.
	 */
	private FragmentCameraSettings _cameraSettings;
	
	public CameraSettingsController(FragmentCameraSettings cameraSettings)
	{
		_cameraSettings = cameraSettings;
	}
	
	/**
	 * Attaches to notifier 3 with the value 500. unregisterNotifier must use the same notifier
	 * index, or this listener stays attached to notifier 3.
	 */
	public void registerNotifier()
	{
		NotifierFactory factory = NotifierFactory.getInstance();
		EventNotifier notifier = factory.getNotifier(3);
		notifier.registerListener(this, 500);
	}
	
	public void unregisterNotifier()
	{
		NotifierFactory factory = NotifierFactory.getInstance();
		EventNotifier notifier = factory.getNotifier(3);
		notifier.unRegisterListener(this);	
	}
	
	@Override
	public void onClick(View view) 
	{
		if(_cameraSettings != null)
		{
			// For example, a click on rl_camera_name calls startCameraName and clears the field,
			// so a later click on rl_about_camera does nothing. An id not listed here is ignored,
			// but it still clears the field below.
			switch(view.getId())
			{
				case R.id.rl_camera_name:
						_cameraSettings.startCameraName();
						break;
					
				case R.id.rl_about_camera:
						_cameraSettings.startAboutCamera();
						break;
					
				case R.id.rl_video_analytics:
						_cameraSettings.startVideoAnalytics();
						break;
					
				case R.id.rl_audio_sensitivity:
						_cameraSettings.startAudioSensitivity();
						break;
					
				case R.id.rl_arm_schedular:
						_cameraSettings.startArmSchedular();
						break;
					
				case R.id.rl_live_streaming:
						_cameraSettings.startLiveStreaming();
						break;
					
				case R.id.rl_cloud_storage:
						_cameraSettings.startCloudStorage();
						break;
						
				case R.id.rl_image_quality:
					_cameraSettings.startImageQuality();
					break;
			}
			// Only the first click is handled
			_cameraSettings = null;
		}
	}
	

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) 
	{
		// Android also calls this when code calls setChecked with a changed state, so filling the
		// switches from code sends a request for each switch whose state changes. Ids not listed
		// are ignored.
		switch(compoundButton.getId())
		{
			case R.id.toggle_monitor_light:
				
					_toggleMonitorLight(isChecked);	
					break;
			
			case R.id.toggle_motion_detector:
				
					_toggleMotionDetector(isChecked);	
					break;
					
			case R.id.toggle_intrusion_detector:
				
					_toggleIntrusionDetector(isChecked);	
					break;
					
			case R.id.toggle_camera_tamper:
				
					_toggleCameraTamper(isChecked);	
					break;
					
			case R.id.toggle_face_detector:
					
					_toggleFaceDetector(isChecked);
					break;
					
			case R.id.toggle_noise_detector:
				
					_toggleNoiseDetector(isChecked);
					break;
					
			case R.id.toggle_pir:
					
					_togglePir(isChecked);
					break;
					
			case R.id.toggle_alarm_in:
					
					_toggleAlarmIn(isChecked);
					break;
					
			case R.id.toggle_offline_detector:
					
					_toggleOfflineDetector(isChecked);
					break;
		}
	}
	
	private void _toggleMonitorLight(boolean isOn)
	{
		// Expects a selected camera id that getCameraById can resolve, because the result is used
		// without a check. The model is changed before the request is sent, and the failure event
		// does not change it back.
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		
		// setPwled takes an int, so on becomes 1 and off becomes 0. The setter must run before
		// getPWLEDXml so that the XML carries the new value.
		VCCameraList.getInstance().getCameraById(selectedCameraId).setPwled(isOn? 1 : 0);
		String resolutionSettingXml= VCCameraList.getInstance().getCameraById(selectedCameraId).getPWLEDXml();
		
		VCLog.info("CONTROLLER", "CameraSettingsController: _toggleMonitorLight: cameraId->" + selectedCameraId + " resolutionSettingXml->" + resolutionSettingXml);
		
    	CameraManagementFacade.getInstance().updateCameraSettings(selectedCameraId, resolutionSettingXml);
		
	}
	
	private void _toggleMotionDetector(boolean isOn)
	{
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		
		// Same steps as the monitor light: set the flag, build that setting's XML, log it, then
		// send it for the selected camera.
		VCCameraList.getInstance().getCameraById(selectedCameraId).setMotionDetectorEnabled(isOn);
		String resolutionSettingXml= VCCameraList.getInstance().getCameraById(selectedCameraId).getMotionDetectorEnableXml();
		
		VCLog.info("CONTROLLER", "CameraSettingsController: _toggleMotionDetector: cameraId->" + selectedCameraId + " resolutionSettingXml->" + resolutionSettingXml);
		
    	CameraManagementFacade.getInstance().updateCameraSettings(selectedCameraId, resolutionSettingXml);
		
	}
	
	private void _toggleCameraTamper(boolean isOn)
	{
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		
		VCCameraList.getInstance().getCameraById(selectedCameraId).setCameraTamperEnable(isOn);
		String resolutionSettingXml= VCCameraList.getInstance().getCameraById(selectedCameraId).getCameraTamperEnableXml();
		
		VCLog.info("CONTROLLER", "CameraSettingsController: _toggleCameraTamper: cameraId->" + selectedCameraId + " resolutionSettingXml->" + resolutionSettingXml);
		
    	CameraManagementFacade.getInstance().updateCameraSettings(selectedCameraId, resolutionSettingXml);
		
	}
	
	private void _toggleIntrusionDetector(boolean isOn)
	{
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		
		VCCameraList.getInstance().getCameraById(selectedCameraId).setIntrusionEnable(isOn);
		String resolutionSettingXml= VCCameraList.getInstance().getCameraById(selectedCameraId).getIntrusionEnableXml();
		
		VCLog.info("CONTROLLER", "CameraSettingsController: _toggleIntrusionDetector: cameraId->" + selectedCameraId + " resolutionSettingXml->" + resolutionSettingXml);
		
    	CameraManagementFacade.getInstance().updateCameraSettings(selectedCameraId, resolutionSettingXml);
	}
	
	private void _toggleFaceDetector(boolean isOn)
	{
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		
		VCCameraList.getInstance().getCameraById(selectedCameraId).setFaceDetectorEnabled(isOn);
		String resolutionSettingXml= VCCameraList.getInstance().getCameraById(selectedCameraId).getFaceDetectorEnableXml();
		
		VCLog.info("CONTROLLER", "CameraSettingsController: _toggleFaceDetector: cameraId->" + selectedCameraId + " resolutionSettingXml->" + resolutionSettingXml);
		
    	CameraManagementFacade.getInstance().updateCameraSettings(selectedCameraId, resolutionSettingXml);
		
	}
	
	private void _toggleNoiseDetector(boolean isOn)
	{
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		
		// The noise detector flag is sent using the XML returned by getAudioAlertEnableXml.
		VCCameraList.getInstance().getCameraById(selectedCameraId).setNoiseDetectorEnable(isOn);
		String resolutionSettingXml= VCCameraList.getInstance().getCameraById(selectedCameraId).getAudioAlertEnableXml();
		
		VCLog.info("CONTROLLER", "CameraSettingsController: _toggleNoiseDetector: cameraId->" + selectedCameraId + " resolutionSettingXml->" + resolutionSettingXml);
		
    	CameraManagementFacade.getInstance().updateCameraSettings(selectedCameraId, resolutionSettingXml);
    	
	}
	
	private void _togglePir(boolean isOn)
	{
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		
		// Same set, build, log and send steps, here for the PIR flag and its XML.
		VCCameraList.getInstance().getCameraById(selectedCameraId).setPirEnabled(isOn);
		String pirXml = VCCameraList.getInstance().getCameraById(selectedCameraId).getPIREnableXml();
		
		VCLog.info("CONTROLLER", "CameraSettingsController: _togglePir: cameraId->" + selectedCameraId + " resolutionSettingXml->" + pirXml);
		
    	CameraManagementFacade.getInstance().updateCameraSettings(selectedCameraId, pirXml);
    	
	}
	
	private void _toggleAlarmIn(boolean isOn)
	{
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		
		// Same steps for the alarm input flag.
		VCCameraList.getInstance().getCameraById(selectedCameraId).setAlarmEnabled(isOn);
		String alarmInXml = VCCameraList.getInstance().getCameraById(selectedCameraId).getAlarmEnableXml();
		
		VCLog.info("CONTROLLER", "CameraSettingsController: _toggleAlarmIn: cameraId->" + selectedCameraId + " resolutionSettingXml->" + alarmInXml);
		
    	CameraManagementFacade.getInstance().updateCameraSettings(selectedCameraId, alarmInXml);
    	
	}
	
	private void _toggleOfflineDetector(boolean isOn)
	{
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		
		// Same steps for the offline detection flag.
		VCCameraList.getInstance().getCameraById(selectedCameraId).setOfflineDetectionEnable(isOn);
		String resolutionSettingXml= VCCameraList.getInstance().getCameraById(selectedCameraId).getOfflineDetectorEnableXml();
		
		VCLog.info("CONTROLLER", "CameraSettingsController: _toggleOfflineDetector: cameraId->" + selectedCameraId + " resolutionSettingXml->" + resolutionSettingXml);
		
    	CameraManagementFacade.getInstance().updateCameraSettings(selectedCameraId, resolutionSettingXml);
		
	}
	

	@Override
	public int eventNotify(int eventType, Object eventObject) 
	{
		VCLog.info("CONTROLLER", "CameraNameController: eventNotify: eventType->" + eventType);
		
		// Returned as 3 for every event other than 124, and for 124 when the field is null. It
		// becomes 2 only after an error dialog has been shown.
		int eventState = 3;
		
		switch(eventType)
		{
			// updating camera settings failed
			case 124:
				
					// After a row click the field is null and this screen has been left; the screen
					// shown now reports the failure.
					if(_cameraSettings == null)
					{
						break;
					}
				
					// For event 124 the payload must be an Integer error code. Any other type
					// fails the cast.
					int	errorCode = ((Integer)eventObject).intValue();
						
					// -1 shows the network-unavailable message, -2 the communication message, and
					// any other code the generic update-failure message.
					if(errorCode == -1)
					{
						ErrorDialog.showErrorDialog(_cameraSettings.getActivity(), _cameraSettings.getString(R.string.msg_network_unavailable_error));
					}
					else if(errorCode == -2)
				    {
				    	ErrorDialog.showErrorDialog(_cameraSettings.getActivity(), _cameraSettings.getString(R.string.msg_communication_error));
					}
					else
					{
						ErrorDialog.showErrorDialog(_cameraSettings.getActivity(), _cameraSettings.getString(R.string.msg_problem_in_updating_camera_settings));
					}
						
						eventState = 2;
						
						break;
		}
		
		return eventState;
	}
}
