/*
 * Saves a new name for the selected camera to the server. The update click registers with notifier
 * 3, hides the keyboard and shows a progress dialog. It then has the fragment read the edited name
 * and sends the camera's name XML through CameraManagementFacade. eventNotify dismisses the dialog
 * on either outcome, then opens camera settings or shows an error dialog chosen by the error code.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentCameraName;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class CameraNameController implements View.OnClickListener,IEventListener
{
	private FragmentCameraName _cameraNameFragment;
	
	public CameraNameController(FragmentCameraName cameraNameFragment)
	{
		_cameraNameFragment = cameraNameFragment;
	}
	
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
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.iv_update:
			{
				// Registering before the request is sent means the result event cannot arrive
				// while no listener is in place.
				registerNotifier();
				_cameraNameFragment.hideSoftKeyboard();
				_cameraNameFragment.showProgressDialog();
				//Get camera name from editText view
				_cameraNameFragment.getCameraNameFrmUser();
				//Set camera name to server
				setCameraNameToServer();
				break;
			}
		}
	}
	
	/**
	 * A camera must be selected; the getCameraById result is used without a null check.
	 */
	public void setCameraNameToServer()
	{
		//Get cameraId of selected camera
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		//Get xml payload of camera name
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		String cameraNameSettingXml = camera.getCameraNameXml();
		VCLog.info("CONTROLLER", "CameraNameController: setCameraNameToServer: cameraId->" + cameraId + " cameraNameSettingXml->" + cameraNameSettingXml);
		
		//Hit request to update camera settings
		CameraManagementFacade.getInstance().updateCameraSettings(cameraId,cameraNameSettingXml);
	}
	
	@Override
	public int eventNotify(int event, Object anyObject) 
	{
		// Stays 3 for unlisted events and for 123; only the failure case sets 2.
		int eventState = 3;
		
		VCLog.info("CONTROLLER", "CameraNameController: eventNotify: eventType->" + event);
		
		switch (event) 
		{
			// Camera settings updated
			case 123:
			{
				// The progress dialog is dismissed first on both outcomes, so it does not stay
				// over camera settings or the error dialog.
				_cameraNameFragment.dismissProgressDialog();
				_cameraNameFragment.startCameraSettings();
				break;
			}
			
			// Camera settings update failed
			case 124:
			{
				_cameraNameFragment.dismissProgressDialog();
				// The payload is unboxed from Integer; a null or non-Integer payload throws here.
				int errorCode = (int)anyObject;
				if(errorCode == -1)
				{
					// Show alert , network not available
					ErrorDialog.showErrorDialog(_cameraNameFragment.getActivity(), _cameraNameFragment.getString(R.string.msg_network_unavailable_error));
				}
				else if(errorCode == -2)
				{
					// Show alert message, invalid response form server
					ErrorDialog.showErrorDialog(_cameraNameFragment.getActivity(), _cameraNameFragment.getString(R.string.msg_communication_error));
				}
				else if(errorCode == -5)
				{
					// Customized error dialog, when user get SSL certificate error.
					ErrorDialog.showSSLCertificateErrorDialog(_cameraNameFragment.getActivity());
				}
				else
					ErrorDialog.showErrorDialog(_cameraNameFragment.getActivity(), _cameraNameFragment.getString(R.string.msg_problem_in_updating_camera_settings));
				
				eventState = 2;
				break;
			}
		}
		return eventState;
	}
}
