/*
 * Lets the user pick a person-width value for the selected camera, in either min-width or
 * max-width mode, and sends it to the server. The mode is fixed at construction by comparing the
 * passed widthType with the MIN_WIDTH and MAX_WIDTH string resources, and _progressValue holds the
 * pending value between callbacks. Seek bar moves are clamped against the camera's stored opposite
 * width, and the checkbox locks in a default. A click on the update button registers for notifier
 * events, stores the value on the cached camera and sends its XML. The outcome comes back through
 * eventNotify.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentWidthSettings;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class WidthSettingsController implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, IEventListener 
{
	/**
	 * Fragment that owns the seek bar, its label and the checkbox; also used for string lookups
	 * and the Activity for toasts and dialogs.
	 */
	private FragmentWidthSettings		_widthSettings		= null;
	/**
	 * Compared with the MIN_WIDTH and MAX_WIDTH resource strings on every callback to choose the
	 * mode.
	 */
	private String				 		_widthType			= null;
	/**
	 * Pending width, written to the camera only when the update button is clicked.
	 */
	private int							_progressValue		= 0;

	public WidthSettingsController(FragmentWidthSettings maxWidthSettings, String widthType) 
	{
		_widthSettings		= maxWidthSettings;
		_widthType			= widthType;

		// Seeds the pending value from the stored width, so an update without moving the seek bar
		// resends the current value. Any widthType other than MIN_WIDTH falls into the max branch
		// here.
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera cameraObj = VCCameraList.getInstance().getCameraById(selectedCameraId);
		if(_widthSettings.getString(R.string.MIN_WIDTH).equals(_widthType)) 
		{
			_progressValue = cameraObj.getPeopleMinWidth();
		}
		else
		{
			_progressValue = cameraObj.getPeopleMaxWidth();
		}
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	{
		// Reads the bar itself rather than the progress argument, then clamps it against the
		// opposite width stored on the camera. The stored width changes only when an update is
		// clicked, not while the other bar moves.
		_progressValue = seekBar.getProgress();

		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera cameraObj = VCCameraList.getInstance().getCameraById(selectedCameraId);
		if(_widthSettings.getString(R.string.MIN_WIDTH).equals(_widthType))
		{
			int maxWidth = cameraObj.getPeopleMaxWidth();

			// Keeps min strictly below max; e.g. with max 80, dragging min to 85 yields 79.
			if(_progressValue >= maxWidth)
			{
				_progressValue = (maxWidth -1);
			}
			// Both the label and the bar are rewritten so the bar snaps back to the clamped value.
			_widthSettings.setSeekBarTextValue(_progressValue);
			_widthSettings.setSeekBarValue(_progressValue);
		}
		else if (_widthSettings.getString(R.string.MAX_WIDTH).equals(_widthType))
		{
			int minWidht = cameraObj.getPeopleMinWidth();

			// With min 10, dragging max to 5 yields 11.
			if(_progressValue < minWidht)
			{
				_progressValue = (minWidht + 1);
			}
			_widthSettings.setSeekBarTextValue(_progressValue);
			_widthSettings.setSeekBarValue(_progressValue);
		}
	}
	
	private void _setMaxWidthValuetoServer() 
	{
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(selectedCameraId);
		String personWidthSettingXml = camera.getPeopleMaxWidthXml();

		VCLog.info("CONTROLLER", "WidthSettingsController: _setMaxWidthValuetoServer: cameraId->" + selectedCameraId + " personWidthSettingXml->" + personWidthSettingXml);
		CameraManagementFacade.getInstance().updateCameraSettings(selectedCameraId, personWidthSettingXml);
	}

	private void _setMinWidthValuetoServer()
	{
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera cameraObj = VCCameraList.getInstance().getCameraById(selectedCameraId);
		String personWidthSettingXml = cameraObj.getPeopleMinWidthXml();

		VCLog.info("CONTROLLER", "WidthSettingsController: _setWidthValuetoServer: cameraId->" + selectedCameraId + " personWidthSettingXml->" + personWidthSettingXml);
		CameraManagementFacade.getInstance().updateCameraSettings(selectedCameraId, personWidthSettingXml);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) 
	{

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) 
	{
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		if(_widthSettings.getString(R.string.MAX_WIDTH).equals(_widthType))
		{
			// Checked locks the bar at the default and overwrites the pending value; unchecked
			// only re-enables the bar and leaves the pending value at that default until the user
			// drags.
			if(isChecked)// restore default and set progress as 80
			{
				_widthSettings.setSeekBarValue(80);
				_widthSettings.setSeekBarTextValue(80);
				_widthSettings.enableSeekbar(false);
				_progressValue = 80;
			}
			else
			{
				_widthSettings.enableSeekbar(true);
			}
		}
		else if(_widthSettings.getString(R.string.MIN_WIDTH).equals(_widthType))
		{
			if(isChecked)// restore default and set progress as 10
			{
				_widthSettings.setSeekBarValue(10);
				_widthSettings.setSeekBarTextValue(10);
				_widthSettings.enableSeekbar(false);
				_progressValue = 10;
			}
			else
			{
				_widthSettings.enableSeekbar(true);
			}
		}
	}

	public void registerNotifier()
	{
		// Must run before the update is sent so the result event for this request reaches
		// eventNotify.
		NotifierFactory.getInstance().getNotifier(3).registerListener(this, 500);
	}

	public void unregisterNotifier()
	{
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(3);
		// Detaches this listener from the same notifier that registerNotifier uses.
		notifier.unRegisterListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.iv_update:
			registerNotifier();
			String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
			if(_widthSettings.getString(R.string.MAX_WIDTH).equals(_widthType))
			{

				// The cached camera is updated before the helper reads its XML from that same
				// camera object.
				VCCameraList.getInstance().getCameraById(selectedCameraId).setPeopleMaxWidth(_progressValue);
				_setMaxWidthValuetoServer();
			}
			else if(_widthSettings.getString(R.string.MIN_WIDTH).equals(_widthType))
			{
				VCCameraList.getInstance().getCameraById(selectedCameraId).setPeopleMinWidth(_progressValue);
				_setMinWidthValuetoServer();
			}
			break;
		}
	}

	@Override
	public int eventNotify(int eventType, Object eventObject) 
	{
		// Returned as is for every event except 124, which returns 2.
		int eventState = 3;

		VCLog.info("CONTROLLER", "WidthSettingsController: eventNotify: eventType->" + eventType);
		switch (eventType) {
		case 123:
			// Success: confirm with a toast and leave the settings screen.
			CustomToast.showToast(_widthSettings.getActivity(), R.string.msg_camera_settings_updated);
			_widthSettings.gotoPreviousScreen();
			break;

		case 124:
			// The failure payload is an Integer code; -1, -2 and -5 get specific dialogs, and any
			// other code gets the generic update-failed message.
			int error = (Integer)eventObject;
			if(error == -1)
				ErrorDialog.showErrorDialog(_widthSettings.getActivity(), _widthSettings.getString(R.string.msg_network_unavailable_error));
			else if(error == -2)
				ErrorDialog.showErrorDialog(_widthSettings.getActivity(), _widthSettings.getString(R.string.msg_communication_error));
			else if(error == -5)
				ErrorDialog.showSSLCertificateErrorDialog(_widthSettings.getActivity());
			else
				ErrorDialog.showErrorDialog(_widthSettings.getActivity(), _widthSettings.getString(R.string.msg_problem_in_updating_camera_settings));

			eventState = 2;

			break;

		default:
			break;
		}

		return eventState;
	}
}
