/*
 * Lets the user pick a bitrate for one camera stream and send it to the camera. The fragment's
 * type picks the stream: FragmentLiveStreamingBitRate means stream 0, with a floor of 200 and a
 * checkbox default of 1000. Any other fragment is cast to FragmentCloudStorageBitRate and means
 * stream 1, with a floor of 50 and a default of 512. Seek bar and checkbox callbacks keep
 * _progressValue in step with the screen. The update click writes that value into the selected
 * VCCamera, registers with notifier 3 and sends the stream's XML. eventNotify then shows a toast
 * and goes back, or shows an error dialog.
 */
package com.welriro.videocloud.ui.controller;

import android.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentCloudStorageBitRate;
import com.welriro.videocloud.ui.FragmentLiveStreamingBitRate;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class BitRateController implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, IEventListener
{
	/**
	 * The else branches below cast to FragmentCloudStorageBitRate, so any Fragment that is not
	 * FragmentLiveStreamingBitRate must be that type or a ClassCastException follows.
	 */
	private Fragment _bitRateFragment = null;
	/**
	 * Pending bitrate, seeded from the camera's stored value and written back to the camera only
	 * when the update button is clicked.
	 */
	private int _progressValue;
	
	public BitRateController(Fragment bitRate)
	{
		_bitRateFragment = bitRate;
		// A camera must be selected; the getCameraById result is used without a null check.
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		//Check bit rate fragment of stream0(live streaming) or stream1(cloud storage)
		if(_bitRateFragment instanceof FragmentLiveStreamingBitRate)
		{
			_progressValue = VCCameraList.getInstance().getCameraById(cameraId).getStream0BitrateValue();
		}
		else
		{
			_progressValue = VCCameraList.getInstance().getCameraById(cameraId).getStream1BitrateValue();
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) 
	{
		// Only multiples of 8 are acted on; dragging through 203 leaves _progressValue and the
		// label at the last multiple seen, for example 200.
		int progressValue = seekBar.getProgress();
		// Check progress value is multiple of 8
		if (progressValue % 8 == 0 )
		{
			//Check bit rate fragment of stream0(live streaming) or stream1(cloud storage)
			if(_bitRateFragment instanceof FragmentLiveStreamingBitRate)
			{	
				// Values under the floor snap back: progress 192 puts the bar, the label and
				// _progressValue at 200.
				if(progressValue < 200)
				{
					_progressValue = 200;
					((FragmentLiveStreamingBitRate)_bitRateFragment).setSeekBarValue(200);
					((FragmentLiveStreamingBitRate)_bitRateFragment).setSeekBarTextValue(200);	
				}	
				else
				{
					_progressValue = progressValue;
					((FragmentLiveStreamingBitRate)_bitRateFragment).setSeekBarTextValue(progressValue);
				}
			}
			else
			{
				// The floor of 50 is not a multiple of 8, so a snap from 48 stores 50, a value off
				// the 8-step grid.
				if(progressValue < 50)
				{
					_progressValue = 50;
					((FragmentCloudStorageBitRate)_bitRateFragment).setSeekBarValue(50);
					((FragmentCloudStorageBitRate)_bitRateFragment).setSeekBarTextValue(50);
				}
				else
				{
					_progressValue = progressValue;
					((FragmentCloudStorageBitRate)_bitRateFragment).setSeekBarTextValue(progressValue);
				}
			}
		}	
	
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
		int progressValue = seekBar.getProgress();
		// Integer division then multiplication rounds down to a multiple of 8: 1003 / 8 = 125, 125
		// * 8 = 1000.
		progressValue = progressValue / 8;
		progressValue = progressValue * 8;
		
		//Check bit rate fragment of stream0(live streaming) or stream1(cloud storage)
		if(_bitRateFragment instanceof FragmentLiveStreamingBitRate)
		{
			_progressValue = progressValue;
			((FragmentLiveStreamingBitRate)_bitRateFragment).setSeekBarTextValue(progressValue);
			((FragmentLiveStreamingBitRate)_bitRateFragment).setSeekBarValue(progressValue);
		}
		else
		{
			// A rounded 48 is lifted to 50 to match the floor in onProgressChanged; releasing at
			// 53 gives 48 and then 50.
			if(progressValue == 48)
				progressValue = 50;
			_progressValue = progressValue;
			((FragmentCloudStorageBitRate)_bitRateFragment).setSeekBarTextValue(progressValue);
			((FragmentCloudStorageBitRate)_bitRateFragment).setSeekBarValue(progressValue);
		}
	}
	
	/**
	 * Called from onClick only after _progressValue has been stored as the camera's stream 0
	 * value, so the XML is read after that update.
	 */
	private void _setLiveStreamingBitRate()
	{
		//Get cameraId of selected camera
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		//Get xml payload of bit rate
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		String bitRateSettingXml = camera.getStream0BitrateXml();
		VCLog.info("CONTROLLER", "BitRateController: setBitRateValue: cameraId->" + cameraId + " bitRateSettingXml->" + bitRateSettingXml);
		
		//Hit request to update camera settings
		CameraManagementFacade.getInstance().updateCameraSettings(cameraId,bitRateSettingXml);
	}
	
	/**
	 * Same as the live-streaming variant but for stream 1; onClick stores the stream 1 value just
	 * before calling it.
	 */
	private void _setCloudStorageBitRate()
	{
		//Get cameraId of selected camera
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		//Get xml payload of bit rate
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		String bitRateSettingXml = camera.getStream1BitrateXml();
		VCLog.info("CONTROLLER", "BitRateController: setBitRateValue: cameraId->" + cameraId + " bitRateSettingXml->" + bitRateSettingXml);
		
		//Hit request to update camera settings
		CameraManagementFacade.getInstance().updateCameraSettings(cameraId,bitRateSettingXml);
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		if(_bitRateFragment instanceof FragmentLiveStreamingBitRate)
		{
			// The default is stored whether the box is checked or unchecked; unchecking only
			// re-enables the bar, so _progressValue stays at 1000 until the bar is moved.
			_progressValue  = 1000;
			if (isChecked)
			{
				((FragmentLiveStreamingBitRate)_bitRateFragment).setSeekBarValue(1000);
				((FragmentLiveStreamingBitRate)_bitRateFragment).setSeekBarTextValue(1000);
				((FragmentLiveStreamingBitRate)_bitRateFragment).enableSeekbar(false);
			}
			else
			{
				((FragmentLiveStreamingBitRate)_bitRateFragment).enableSeekbar(true);
			}
		}
		else
		{
			// Same rule for cloud storage with 512: checking locks the bar at 512, and unchecking
			// leaves 512 pending.
			_progressValue  = 512;
			if (isChecked)
			{
				((FragmentCloudStorageBitRate)_bitRateFragment).setSeekBarValue(512);
				((FragmentCloudStorageBitRate)_bitRateFragment).setSeekBarTextValue(512);
				((FragmentCloudStorageBitRate)_bitRateFragment).enableSeekbar(false);
				
			}
			else
			{
				((FragmentCloudStorageBitRate)_bitRateFragment).enableSeekbar(true);
			}	
		}
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.iv_update:
			{
				// Registering before the request is sent means the result event cannot arrive
				// while no listener is in place.
				registerNotifier();
				String cameraId = VCCameraList.getInstance().getSelectedCameraId();
				if(_bitRateFragment instanceof FragmentLiveStreamingBitRate)
				{
					// The pending value reaches the camera model only here; moving the bar without
					// clicking update changes nothing on the camera.
					VCCameraList.getInstance().getCameraById(cameraId).setStream0BitrateValue(_progressValue);
					_setLiveStreamingBitRate();
				}
				else
				{
					VCCameraList.getInstance().getCameraById(cameraId).setStream1BitrateValue(_progressValue);
					_setCloudStorageBitRate();
				}
				break;
			}
		}
	}
	
	/**
	 * Called on every update click; unregisterNotifier is the matching call, and nothing in this
	 * class calls it.
	 */
	public void registerNotifier()
	{
		EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(3);
		eventNotifier.registerListener(this, 500);
	}
	
	public void unregisterNotifier()
	{
		//Unregister EventNotifier
		EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(3);
		eventNotifier.unRegisterListener(this);
	}
	
	@Override
	public int eventNotify(int event, Object anyObject) 
	{
		// Stays 3 for unlisted events and for 123; only the failure case sets 2.
		int eventState = 3;
		
		VCLog.info("CONTROLLER", "BitRateController: eventNotify: eventType->" + event);
		
		switch (event) 
		{
			// Camera settings updated
			case 123:
			{
				// The toast appears and the screen goes back only after the camera reports the
				// update; nothing changes on screen while the request is pending.
				CustomToast.showToast(_bitRateFragment.getActivity(), R.string.msg_camera_settings_updated);
				
				//Check current screen is live streaming or cloud storage
				if(_bitRateFragment instanceof FragmentLiveStreamingBitRate)
				{
	                ((FragmentLiveStreamingBitRate)_bitRateFragment).gotoPreviousScreen();
				}
				else
				{
					 ((FragmentCloudStorageBitRate)_bitRateFragment).gotoPreviousScreen();
				}
				break;
			}
			
			// Camera settings update failed
			case 124:
			{
				// The payload is unboxed from Integer; a null or non-Integer payload throws here.
				int errorCode = (int)anyObject;
				if(errorCode == -1)
				{
					// Show alert , network not available
					ErrorDialog.showErrorDialog(_bitRateFragment.getActivity(), _bitRateFragment.getString(R.string.msg_network_unavailable_error));
				}
				else if(errorCode == -2)
				{
					// Show alert message, invalid response form server
					ErrorDialog.showErrorDialog(_bitRateFragment.getActivity(), _bitRateFragment.getString(R.string.msg_communication_error));
				}
				else if(errorCode == -5)
				{
					// Customized error dialog, when user get SSL certificate error.
					ErrorDialog.showSSLCertificateErrorDialog(_bitRateFragment.getActivity());
				}
				else
					ErrorDialog.showErrorDialog(_bitRateFragment.getActivity(), _bitRateFragment.getString(R.string.msg_problem_in_updating_camera_settings));
				
				eventState = 2;
				break;
			}
		}
		return eventState;
	}
}
