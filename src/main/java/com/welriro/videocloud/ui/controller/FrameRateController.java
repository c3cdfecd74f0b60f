/*
 * Handles the frame-rate screens for the two camera streams: the cloud-storage fragment maps to
 * stream 1, and any other fragment is treated as the live-streaming one for stream 0. Radio clicks
 * and the default checkbox call the fragment's checkedRadioValue, and the update button registers
 * on notifier 3, stores the chosen rate on the selected camera and sends that stream's frame-rate
 * XML to the server. The server's answer arrives as event 123, which shows a toast and goes back,
 * or event 124, which shows an error dialog chosen by code.
 */
package com.welriro.videocloud.ui.controller;

import android.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentCloudStorageFrameRate;
import com.welriro.videocloud.ui.FragmentLiveStreamingFrameRate;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class FrameRateController implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, IEventListener{

	 
	/**
	 * Held as a plain Fragment; every branch casts it, and the else branches assume
	 * FragmentLiveStreamingFrameRate, so any other fragment type would fail the cast.
	 */
	private Fragment _frameRateFragment = null;
	
	public FrameRateController(Fragment frag)
	{
		_frameRateFragment = frag;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(_frameRateFragment instanceof FragmentCloudStorageFrameRate)
		{
			if(isChecked)
			{
				((FragmentCloudStorageFrameRate)_frameRateFragment).setDefault(true);
				if (((FragmentCloudStorageFrameRate)_frameRateFragment).flag == 0)
					 _setCameraFrameRateValueFrmUser();
			}
			else
				((FragmentCloudStorageFrameRate)_frameRateFragment).setDefault(false);
		}
		else
		{
			if(isChecked)
			{	((FragmentLiveStreamingFrameRate)_frameRateFragment).setDefault(true);
				if (((FragmentLiveStreamingFrameRate)_frameRateFragment).flag == 0)
					_setCameraFrameRateValueFrmUser();
			}
			else
				((FragmentLiveStreamingFrameRate)_frameRateFragment).setDefault(false);
		}
	}
	
	/**
	 * The value returned by checkedRadioValue is discarded; the call is made only for its effect
	 * on the fragment.
	 */
	private void _setCameraFrameRateValueFrmUser()
	{
		if(_frameRateFragment instanceof FragmentCloudStorageFrameRate)
			((FragmentCloudStorageFrameRate)_frameRateFragment).checkedRadioValue();
		else
			((FragmentLiveStreamingFrameRate)_frameRateFragment).checkedRadioValue();
	}

	private void _setStream0FrameRateToServer()
	{
		final String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		final VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		// The XML is read after onClick has stored the new rate on the camera, so it carries that
		// rate; reversing the order would send the old value.
		final String xml = camera.getStream0FramerateXml();

		VCLog.info("CONTROLLER", "FrameRateController: _setStream0FrameRateToServer: xml->"+xml);
		
		CameraManagementFacade.getInstance().updateCameraSettings(cameraId, xml);
	}
	
	
	private void _setStream1FrameRateToServer()
	{
	
		final String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		final VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		final String xml = camera.getStream1FramerateXml();

		VCLog.info("CONTROLLER", "FrameRateController: _setStream1FrameRateToServer: xml->"+xml);

		
		CameraManagementFacade.getInstance().updateCameraSettings(cameraId, xml);
		
	}
	@Override
	public void onClick(View v) {
	    switch(v.getId())
	    {
	    
		    // All four radio ids only read the selection again; nothing is sent until the update
		    // button is pressed.
		    case R.id.radio_0:
		    case R.id.radio_15:
		    case R.id.radio_10:
		    case R.id.radio_5:
		    	_setCameraFrameRateValueFrmUser();
		    	break;
		    case R.id.iv_update:
		    	// Registers before sending, so the 123 or 124 response reaches this controller.
		    	registerNotifier();
		    	int framerate ;
		    	final String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		    	final VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		    	// Cloud storage writes stream 1, and the live-streaming screen writes stream 0,
		    	// matching the getters below.
		    	if(_frameRateFragment instanceof FragmentCloudStorageFrameRate)
		    	{
		    		framerate=((FragmentCloudStorageFrameRate)_frameRateFragment).checkedRadioValue();
		    		camera.setStream1Framerate(framerate);
		    		_setStream1FrameRateToServer();
		    	}
		    	else
		    	{
		    		framerate=((FragmentLiveStreamingFrameRate)_frameRateFragment).checkedRadioValue();
		    		camera.setStream0Framerate(framerate);
		    		_setStream0FrameRateToServer();
		    	}
		    	break;
	    }
	}
	
	public int getLiveStreamingFrameRateValue()
	{
		// Reads the stored stream 0 rate of the currently selected camera.
		final String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		final VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		int framerate = camera.getStream0Framerate();
		return framerate;
	}
	
	public int getCloudStorageFrameRateValue()
	{
		
		final String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		final VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		int framerate =camera.getStream1Framerate();
		return framerate;
	}
	
	public void registerNotifier()
	{
		final EventNotifier notifier;
		// Notifier 3 with priority 500 is the same notifier and priority used by
		// FirmwareVersionController.
		notifier = NotifierFactory.getInstance().getNotifier(3);
		notifier.registerListener(this, 500);

	}
	public void unregisterNotifier()
	{
		final EventNotifier notifier;
		// Must be called to stop receiving events; registration otherwise persists beyond this
		// screen.
		notifier = NotifierFactory.getInstance().getNotifier(3);
		notifier.unRegisterListener(this);
		
	}

	@Override
	public int eventNotify(int eventType, Object sender) 
	{
		VCLog.info("CONTROLLER", "FrameRateController: eventNotify: eventType->"+eventType);
		
		switch (eventType) 
		{
			case 124:
				// The sender is an Integer error code: -1, -2 and -5 give the network,
				// communication and certificate dialogs, and any other code gives a generic
				// settings-update error.
				int errorCode=(Integer)sender;
				if(errorCode==-1)
					ErrorDialog.showErrorDialog(_frameRateFragment.getActivity(), _frameRateFragment.getString(R.string.msg_network_unavailable_error));
				else if(errorCode==-2)
					ErrorDialog.showErrorDialog(_frameRateFragment.getActivity(), _frameRateFragment.getString(R.string.msg_communication_error));
				else if(errorCode==-5)
					ErrorDialog.showSSLCertificateErrorDialog(_frameRateFragment.getActivity());
				else
					ErrorDialog.showErrorDialog(_frameRateFragment.getActivity(), _frameRateFragment.getString(R.string.msg_problem_in_updating_camera_settings));
				return 2;
			case 123:
				// After the toast, the matching fragment type returns to the previous screen, and
				// the method then returns 3.
				CustomToast.showToast(_frameRateFragment.getActivity(), R.string.msg_camera_settings_updated);
				if(_frameRateFragment instanceof FragmentLiveStreamingFrameRate)
					((FragmentLiveStreamingFrameRate)_frameRateFragment).gotoPreviousScreen();
				else
					((FragmentCloudStorageFrameRate)_frameRateFragment).gotoPreviousScreen();
				
				break;
		}
		return 3;
	}
	
}
