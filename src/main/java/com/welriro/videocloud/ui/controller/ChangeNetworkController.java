/*
 * Runs the change-network screen. Continue sends the SSID and key typed for the selected camera
 * through P2PManagementFacade.changeNetworkSettings while a progress dialog is shown. Events from
 * notifier 5 end that wait: event 125 reports success and stores the SSID on the camera model, and
 * event 126 shows an error dialog chosen by the error code. afterTextChanged enables Continue only
 * while the fragment returns a non-null key.
 */
package com.welriro.videocloud.ui.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentChangeNetwork;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

public class ChangeNetworkController implements IEventListener, View.OnClickListener, TextWatcher 
{
	private FragmentChangeNetwork _fragment;
	
	public ChangeNetworkController(FragmentChangeNetwork fragment)
	{
		_fragment = fragment;
	}

	@Override
	public void onClick(View currentView) 
	{
		switch(currentView.getId())
		{
		case R.id.btn_continue:
				// The progress dialog opened here is closed only by event 125 or 126. The listener
				// must therefore be registered before the click, or the dialog stays open.
				_fragment.hideSoftKeyboard();
				
				_fragment.showProgressDialog();
				
				String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		
				String wifiSsid = _fragment.getWifiSsid();
				String cameraWiFiKey = _fragment.getCameraWiFiKey();
				
				P2PManagementFacade.getInstance().changeNetworkSettings(selectedCameraId, wifiSsid, cameraWiFiKey);
				
				break;
		}
	}
	
	public void registerListeners()
	{
		NotifierFactory factory = NotifierFactory.getInstance();
		// Uses notifier 5 with the value 1000. The same index must be used in unregisterListeners.
		EventNotifier notifier = factory.getNotifier(5);
		notifier.registerListener(this, 1000);
	}
	
	public void unregisterListeners()
	{
		NotifierFactory factory = NotifierFactory.getInstance();
		EventNotifier notifier = factory.getNotifier(5);
		notifier.unRegisterListener(this);
	}

	@Override
	public void afterTextChanged(Editable editable) 
	{	
		// Only null disables Continue. Any non-null key, whatever its length, enables it.
		String wifiPassword = _fragment.getCameraWiFiKey();
		
		if(wifiPassword == null)
		{
			_fragment.setContinueButtonEnable(false);
		}
		else
		{
			_fragment.setContinueButtonEnable(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) 
	{
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) 
	{
		
	}
	
	@Override
	public int eventNotify(int eventType, Object eventObject) 
	{
		VCLog.debug("CONTROLLER", "ChangeNetworkController: eventNotify: eventType->" + eventType);
		
		int eventState = 3;
		
		switch(eventType)
		{
			// network settings changed
			case 125:
					
					_fragment.dismissProgressDialog();
				
					_fragment.displayNetworkSettingsUpdatedDialog();
				
					String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
				
					// The SSID is read from the field when the event arrives, not taken from the
					// value that was sent. If the field was edited during the wait, the edited
					// value is stored.
					String wifiSsid = _fragment.getWifiSsid();
					
					VCCameraList.getInstance().getCameraById(selectedCameraId).setSsid(wifiSsid);
				
					break;
		
			// changing network settings failed
			case 126:
						
					_fragment.dismissProgressDialog();
			    
						// The payload must be an Integer. -1 and -2 pick specific messages; any
						// other code shows the camera-token message.
						int errorCode = (Integer)eventObject;
						
						if(errorCode == -1)
						{
							ErrorDialog.showErrorDialog(_fragment.getActivity(), _fragment.getString(R.string.msg_network_unavailable_error));
						}
						else if(errorCode == -2)
				        {
				    	    ErrorDialog.showErrorDialog(_fragment.getActivity(), _fragment.getString(R.string.msg_communication_error));
						}
						else
						{
							ErrorDialog.showErrorDialog(_fragment.getActivity(), _fragment.getString(R.string.msg_error_in_getting_camera_token));
						}
						
						// A failure returns 1, while success and unrelated events return 3.
						eventState = 1;
						
						break;
		}
		
		return eventState;
	}	
}
