/*
 * Backs the event-delay settings fragment for the currently selected camera. It holds a delay
 * value taken from the camera at construction. That value is replaced when the user releases the
 * seek bar (progress divided by 10) or forced to 1 when the check box is ticked. The update button
 * registers on notifier 3, writes the value into the camera model and sends the camera's
 * event-delay XML through updateCameraSettings. Event 123 then shows a toast and returns to the
 * previous screen, and event 124 turns its error code into a dialog.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentEventDelay;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class EventDelayController implements SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener, View.OnClickListener, IEventListener
{
    /**
     * Delay in seek-bar progress divided by 10; this is the value written to the camera on update.
     */
    private int      _progressValue;
    private FragmentEventDelay    _fragmentEventDelay;
    
    public EventDelayController(FragmentEventDelay fragmentEventDelay)
    {
        _fragmentEventDelay = fragmentEventDelay;
        
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
        // The selected camera must be found in the list when the controller is built.
        _progressValue = camera.getEventDelay();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        // Only the final position is read when the touch ends; onProgressChanged ignores changes,
        // so setSeekBarValue calls do not alter _progressValue.
        int progress = seekBar.getProgress();
        
        //Scale seek bar's progress down by a factor of 10.
        _progressValue = progress / 10;
        
        //Display seek bar's value.
        _fragmentEventDelay.setSeekBarTextValue(_progressValue);
    }
    
    private void _setEventDelayValuetoServer()
    {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
        // Called from onClick only after setEventDelay has stored the new value on the same
        // camera.
        String eventDelaySettingXml = camera.getEventDelayXml();
    
        VCLog.info("CONTROLLER", "EventDelayController: _setEventDelayValuetoServer: cameraId->" + cameraId + " eventDelaySettingXml->" + eventDelaySettingXml);
    
        CameraManagementFacade.getInstance().updateCameraSettings(cameraId, eventDelaySettingXml);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        if (isChecked)
        {
            // Ticking forces a delay of 1, sets the bar to 10 (1 × 10) and locks it; unticking
            // only unlocks the bar, so the value stays 1 until the bar is moved.
            _progressValue = 1;
            _fragmentEventDelay.setSeekBarValue(10);
            _fragmentEventDelay.setSeekBarTextValue(1);
            _fragmentEventDelay.enableSeekbar(false);
        }
        else
        {
            _fragmentEventDelay.enableSeekbar(true);
        }
    }
    
    public void registerNotifier()
    {
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(3);
        // Registers on notifier 3 with value 500, unlike the 1000 used by the account controllers.
        notifier.registerListener(this, 500);
    }
    
    public void unregisterNotifier()
    {
       EventNotifier notifier = NotifierFactory.getInstance().getNotifier(3);
       notifier.unRegisterListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch( v.getId() )
        {
        case R.id.iv_update:
            
            // Registration is done here, on each update click, rather than when the fragment
            // opens.
            registerNotifier();
        
            String cameraId = VCCameraList.getInstance().getSelectedCameraId();
            VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
            camera.setEventDelay(_progressValue);
            _setEventDelayValuetoServer();

            break;
        }
    }
    
    @Override
    public int eventNotify(int eventType, Object eventObject)
    {
        int retVal = 3;
        VCLog.info("CONTROLLER", "SensitivityController: eventNotify: eventType->" + eventType);
        
        switch(eventType)
        {
        case 123:
            
            // On success a toast is shown and the fragment goes back; unlike event 124, this case
            // leaves retVal at 3.
            CustomToast.showToast(_fragmentEventDelay.getActivity(), R.string.msg_camera_settings_updated);

            _fragmentEventDelay.gotoPreviousScreen();
            break;
        
        case 124:
            
            // -1, -2 and -5 give the network, communication and SSL dialogs; any other code gives
            // the camera-settings update failure message.
            int errorCode = (Integer) eventObject;
            if ( errorCode == -1)
            {
                ErrorDialog.showErrorDialog(
                    _fragmentEventDelay.getActivity(),
                    _fragmentEventDelay.getString(R.string.msg_network_unavailable_error));
            }
            else if (  errorCode == -2)
            {
                ErrorDialog.showErrorDialog(
                    _fragmentEventDelay.getActivity(),
                    _fragmentEventDelay.getString(R.string.msg_communication_error));
            }
            else if (errorCode == -5)
            {
                ErrorDialog.showSSLCertificateErrorDialog(_fragmentEventDelay.getActivity());
            }
            else
            {
                ErrorDialog.showErrorDialog(
                    _fragmentEventDelay.getActivity(),
                    _fragmentEventDelay.getString(R.string.msg_problem_in_updating_camera_settings));
            }
            
            retVal = 2;
            break;
        
        }
        return retVal;
    }
}
