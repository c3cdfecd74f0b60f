/*
 * Handles the resolution screens for the selected camera. A FragmentCloudStorageResolution maps to
 * stream 1, and any other fragment is cast to FragmentLiveStreamingResolution and maps to stream
 * 0. Radio clicks and the default switch ask the fragment for its checked value. The update button
 * writes the chosen value into the camera in VCCameraList and sends that stream's resolution XML
 * through CameraManagementFacade. The listener joins notifier 3 only when update is pressed; event
 * 123 then shows a toast and goes back, and event 124 shows an error.
 */
package com.welriro.videocloud.ui.controller;

import android.app.Fragment;
import android.view.View;
import android.widget.CompoundButton;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentCloudStorageResolution;
import com.welriro.videocloud.ui.FragmentLiveStreamingResolution;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class ResolutionController implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		IEventListener
{
	/**
	 * Held as a plain Fragment; each use casts it to one of the two resolution fragment types, and
	 * an instanceof check picks which.
	 */
	private Fragment _resolution = null;

	public ResolutionController(Fragment resolution)
	{
		_resolution = resolution;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		if (_resolution instanceof FragmentCloudStorageResolution)
		{
			// Turning the switch on calls setDefault(true) and reads the checked radio value only
			// when the fragment's flag is 0. Turning it off only calls setDefault(false).
			if (isChecked == true)
			{
				((FragmentCloudStorageResolution) _resolution).setDefault(true);
				if (((FragmentCloudStorageResolution) _resolution).flag == 0)
				{
					_setResolutionValueFrmUser();
				}
			}
			else
			{
				((FragmentCloudStorageResolution) _resolution).setDefault(false);
			}
		}
		else
		{
			if (isChecked == true)
			{
				((FragmentLiveStreamingResolution) _resolution).setDefault(true);
				if (((FragmentLiveStreamingResolution) _resolution).flag == 0)
				{
					_setResolutionValueFrmUser();
				}
			}
			else
			{
				((FragmentLiveStreamingResolution) _resolution).setDefault(false);
			}
		}
	}

	/**
	 * Calls checkedRadioValue on the fragment and discards the returned string.
	 */
	private void _setResolutionValueFrmUser()
	{
		if (_resolution instanceof FragmentCloudStorageResolution)
		{
			((FragmentCloudStorageResolution) _resolution).checkedRadioValue();
		}
		else
		{
			((FragmentLiveStreamingResolution) _resolution).checkedRadioValue();
		}
	}

	/**
	 * Sends the stream 0 XML of the currently selected camera; onClick stores the new value on
	 * that camera just before calling this.
	 */
	private void _setStream0ResolutionValueToServer()
	{
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String resolutionSettingXml = VCCameraList.getInstance().getCameraById(cameraId)
				.getStream0ResolutionXml();

		VCLog.info("CONTROLLER", "ResolutionController: _setResolutionValueToServer: cameraId->" + cameraId
				+ " resolutionSettingXml->" + resolutionSettingXml);
		CameraManagementFacade.getInstance().updateCameraSettings(cameraId, resolutionSettingXml);

	}

	/**
	 * The stream 1 counterpart, used by the cloud storage screen.
	 */
	private void _setStream1ResolutionValueToServer()
	{
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String resolutionSettingXml = VCCameraList.getInstance().getCameraById(cameraId)
				.getStream1ResolutionXml();

		VCLog.info("CONTROLLER", "ResolutionController: _setResolutionValueToServer: cameraId->" + cameraId
				+ " resolutionSettingXml->" + resolutionSettingXml);
		CameraManagementFacade.getInstance().updateCameraSettings(cameraId, resolutionSettingXml);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.radio_D1:
			// All three radio buttons take the same path, and the chosen value is read from the
			// fragment, not from the view id.
			_setResolutionValueFrmUser();
			break;

		case R.id.radio_CIF:
			_setResolutionValueFrmUser();
			break;

		case R.id.radio_720p:
			_setResolutionValueFrmUser();
			break;

		case R.id.iv_update:
		{
			// Registered before the request so that event 123 or 124 for this update reaches this
			// object. unregisterNotifier is not called within this class.
			registerNotifier();
			String cameraId = null;
			cameraId = VCCameraList.getInstance().getSelectedCameraId();
			if (_resolution instanceof FragmentCloudStorageResolution)
			{
				// The chosen value is stored on the selected camera before the XML for that stream
				// is read and sent.
				String selectedValue = ((FragmentCloudStorageResolution) _resolution).checkedRadioValue();
				VCCameraList.getInstance().getCameraById(cameraId).setStream1Resolution(selectedValue);
				_setStream1ResolutionValueToServer();
			}
			else
			{
				String selectedValue = ((FragmentLiveStreamingResolution) _resolution).checkedRadioValue();
				VCCameraList.getInstance().getCameraById(cameraId).setStream0Resolution(selectedValue);
				_setStream0ResolutionValueToServer();
			}
		}
			break;
		}
	}

	/**
	 * Reads stream 0 of the camera currently selected in VCCameraList; the cloud storage getter
	 * below reads stream 1 the same way.
	 */
	public String getCameraLiveStreamingResolutionValue()
	{
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String liveStreamingResoultionValue = VCCameraList.getInstance().getCameraById(cameraId)
				.getStream0Resolution();
		return liveStreamingResoultionValue;

	}

	public String getCameraCloudStorageResolutionValue()
	{
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		String cloudStorageResolutionValue = VCCameraList.getInstance().getCameraById(cameraId)
				.getStream1Resolution();
		return cloudStorageResolutionValue;
	}

	public void registerNotifier()
	{
		EventNotifier notifier = NotifierFactory.getInstance()
				.getNotifier(3);
		// Joins notifier 3 with the value 500, and this runs again on every update click.
		notifier.registerListener(this, 500);
	}

	public void unregisterNotifier()
	{
		EventNotifier notifier = NotifierFactory.getInstance()
				.getNotifier(3);
		notifier.unRegisterListener(this);
	}

	@Override
	public int eventNotify(final int eventType, final Object eventObject)
	{
		VCLog.info("CONTROLLER", "ResolutionController: eventNotify: eventType->" + eventType);
		switch (eventType)
		{
		case 123:
		{
			// Success shows a toast and returns the fragment to the previous screen, then returns
			// 3 rather than the 2 returned by the error case.
			CustomToast.showToast(_resolution.getActivity(), R.string.msg_camera_settings_updated);
			if (_resolution instanceof FragmentLiveStreamingResolution)
			{
				((FragmentLiveStreamingResolution) _resolution).gotoPreviousScreen();
			}
			else
			{
				((FragmentCloudStorageResolution) _resolution).gotoPreviousScreen();
			}
		}
			return 3;

		case 124:
		{
			int error = (Integer) eventObject;
			// Codes -1, -2 and -5 map to the network, communication and certificate dialogs, and
			// any other code reports a camera-settings update failure. The payload must be an
			// Integer, because no failed cast is caught here.
			if (error == -1)
			{
				ErrorDialog.showErrorDialog(_resolution.getActivity(),
						_resolution.getString(R.string.msg_network_unavailable_error));
			}
			else if (error == -2)
			{
				ErrorDialog.showErrorDialog(_resolution.getActivity(),
						_resolution.getString(R.string.msg_communication_error));

			}
			else if (error == -5)
			{
				ErrorDialog.showSSLCertificateErrorDialog(_resolution.getActivity());
			}
			else
			{
				ErrorDialog.showErrorDialog(_resolution.getActivity(),
						_resolution.getString(R.string.msg_problem_in_updating_camera_settings));
			}
		}
			return 2;

		}
		return 3;
	}

}
