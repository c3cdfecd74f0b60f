/*
 * Lets the user choose an image flip value for the selected camera and sends it to the server.
 * Radio and checkbox events call into FragmentLiveStreamingImageFlip. The update button registers
 * this object with notifier 3, stores the checked value into both stream flip fields of the cached
 * VCCamera, and sends that camera's stream-0 flip XML through CameraManagementFacade. The reply
 * arrives in eventNotify, which either confirms and leaves the screen or shows an error dialog.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentLiveStreamingImageFlip;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class ImageFlipController implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, IEventListener {

    private FragmentLiveStreamingImageFlip _imageFlip = null;

    public ImageFlipController(FragmentLiveStreamingImageFlip imageFlip) {
        this._imageFlip = imageFlip;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking the box passes true to the fragment's setDefault. The radio value is re-read
        // only while the fragment's flag is 0.
        if (isChecked) {
            this._imageFlip.setDefault(true);
            if (this._imageFlip.flag == 0) {
                this._setImageFlipValueFrmUser();
            }
        } else {
            this._imageFlip.setDefault(false);
        }
    }

    private void _setImageFlipValueFrmUser() {
        this._imageFlip.checkedRadioValue();
    }

    private void _setStream0FlipValueToServer() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
        String imageFlipSettingXml = camera.getStream0FlipXml();

        VCLog.info("CONTROLLER", "ImageFlipController: _setImageFlipValueToServer: " + "cameraId->" + cameraId + " imageFlipSettingXml->"
                + imageFlipSettingXml);
        // Called from onClick only after both flip setters have run, so the camera object is read
        // in its updated state.
        CameraManagementFacade.getInstance().updateCameraSettings(cameraId, imageFlipSettingXml);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.radio_5:
            case R.id.radio_1:
            case R.id.radio_2:
            case R.id.radio_3:
            case R.id.radio_4:
                this._setImageFlipValueFrmUser();
                break;
            case R.id.iv_update:
                // Registration happens before the request is sent, so the reply to this update can
                // reach eventNotify.
                this.registerNotifier();

                // The single checked radio value is written to both stream 0 and stream 1, so
                // after an update both flip fields are equal.
                int flipValue = this._imageFlip.checkedRadioValue();
                String cameraId = VCCameraList.getInstance().getSelectedCameraId();
                VCCameraList.getInstance().getCameraById(cameraId).setStream0Flip(flipValue);
                VCCameraList.getInstance().getCameraById(cameraId).setStream1Flip(flipValue);
                this._setStream0FlipValueToServer();
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the selected camera in the cached list and returns its stream-0 flip field.
     */
    public int getLiveStreamingImageFlipValue() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
        int lsFlip = camera.getStream0Flip();
        return lsFlip;
    }

    /**
     * Uses the same lookup but returns the stream-1 flip field.
     */
    public int getCloudStorageImageFlipValue() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
        int lsFlip = camera.getStream1Flip();
        return lsFlip;
    }

    /**
     * Both this method and unregisterNotifier fetch notifier 3 from the factory, so they act on
     * the same notifier. Nothing in this class calls unregisterNotifier.
     */
    public void registerNotifier() {
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(3);
        notifier.registerListener(this, 500);
    }

    public void unregisterNotifier() {
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(3);
        notifier.unRegisterListener(this);
    }

    @Override
    public int eventNotify(int notifyEventType, Object eventObj) {
        VCLog.info("CONTROLLER", "ImageFlipController: eventNotify: eventType->" + notifyEventType + " eventObj->" + eventObj);

        // The method returns 3 for event 123 and for unknown events. It returns 2 only after
        // handling event 124.
        int retVal = 3;
        switch (notifyEventType) {
            case 123:
                CustomToast.showToast(_imageFlip.getActivity(), R.string.msg_camera_settings_updated);
                this._imageFlip.gotoPreviousScreen();
                break;
            case 124:
                // Event 124 carries an Integer error code, so a null or non-Integer payload throws
                // on this cast or unboxing. Codes -1, -2 and -5 each get their own message or
                // dialog. Any other code gets the generic settings-update error.
                int error = (Integer) eventObj;
                if (error == -1) {
                    ErrorDialog.showErrorDialog(_imageFlip.getActivity(), _imageFlip.getString(R.string.msg_network_unavailable_error));
                } else if (error == -2) {
                    ErrorDialog.showErrorDialog(_imageFlip.getActivity(), _imageFlip.getString(R.string.msg_communication_error));
                } else if (error == -5) {
                    ErrorDialog.showSSLCertificateErrorDialog(_imageFlip.getActivity());
                } else {
                    ErrorDialog.showErrorDialog(_imageFlip.getActivity(), _imageFlip.getString(R.string.msg_problem_in_updating_camera_settings));
                }
                retVal = 2;
                break;
            default:
                break;
        }

        return retVal;
    }
}
