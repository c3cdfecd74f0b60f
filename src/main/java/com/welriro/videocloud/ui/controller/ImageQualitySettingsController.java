/*
 * Edits one image quality setting of the selected camera, chosen by a type code from 101 to 105,
 * and sends it to the server. The constructor seeds a pending value from the cached VCCamera.
 * Radio buttons, the default checkbox and the seek bar then update that value through
 * FragmentImageQualitySettings. The update button registers with notifier 3, writes the pending
 * value into the camera, and sends the matching XML through CameraManagementFacade. eventNotify
 * reports the reply.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentImageQualitySettings;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class ImageQualitySettingsController implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener,
        IEventListener {

    private FragmentImageQualitySettings _imageQualitySettings;

    /**
     * Pending noise-filter level, used only for type 104. It is filled from the camera, the seek
     * bar callbacks and the fragment's seek bar value.
     */
    private int _progressValue;
    /**
     * Pending level for the radio-based types 101, 102, 103 and 105. For a type outside 101 to
     * 105, both pending fields stay at 0.
     */
    private int _value;
    /**
     * Fixed at construction. It selects the camera getter, setter and XML that every method uses,
     * with the same code mapping as ImageQualityController.
     */
    private int _type;

    public ImageQualitySettingsController(FragmentImageQualitySettings imageQualitySettings, int type) {

        this._imageQualitySettings = imageQualitySettings;
        this._type = type;

        // Seeding from the cached camera means pressing update without touching any control
        // resends the current setting.
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        if (this._type == 104) {
            this._progressValue = VCCameraList.getInstance().getCameraById(cameraId).getImgNoiseFilter();
        } else if (_type == 101) {

            this._value = VCCameraList.getInstance().getCameraById(cameraId).getImgBrightness();
        } else if (_type == 102) {

            this._value = VCCameraList.getInstance().getCameraById(cameraId).getImgContrast();
        } else if (_type == 103) {

            this._value = VCCameraList.getInstance().getCameraById(cameraId).getImgSharpness();
        } else if (_type == 105) {

            this._value = VCCameraList.getInstance().getCameraById(cameraId).getImgSaturation();
        }
    }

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
        VCLog.info("CONTROLLER", "ImageQualitySettingsController: eventNotify: eventType->" + notifyEventType + " eventObj->" + eventObj);

        // Event 123 shows a toast and goes back. Event 124 shows a dialog chosen by the error code
        // and returns 2. Any other event returns 3.
        int retVal = 3;
        switch (notifyEventType) {
            case 123:
                CustomToast.showToast(this._imageQualitySettings.getActivity(), R.string.msg_camera_settings_updated);
                this._imageQualitySettings.gotoPreviousScreen();
                break;
            case 124:
                // A null or non-Integer payload for event 124 throws here on the cast or unboxing.
                int error = (Integer) eventObj;
                if (error == -1) {
                    ErrorDialog.showErrorDialog(this._imageQualitySettings.getActivity(), this._imageQualitySettings
                            .getString(R.string.msg_network_unavailable_error));
                } else if (error == -2) {
                    ErrorDialog
                            .showErrorDialog(this._imageQualitySettings.getActivity(), this._imageQualitySettings.getString(R.string.msg_communication_error));
                } else if (error == -5) {
                    ErrorDialog.showSSLCertificateErrorDialog(this._imageQualitySettings.getActivity());
                } else {
                    ErrorDialog.showErrorDialog(this._imageQualitySettings.getActivity(), this._imageQualitySettings
                            .getString(R.string.msg_problem_in_updating_camera_settings));
                }
                retVal = 2;
                break;
            default:
                break;
        }

        return retVal;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The checkbox state goes straight to the fragment. The user's value is re-read only when
        // the box becomes checked.
        this._imageQualitySettings.setDefault(isChecked);
        if (isChecked) {
            this._setImageQualityFrmUser();
        }
    }

    private void _setImageQualityFrmUser() {
        if (_type == 104) {
            // Noise filter takes the seek bar position, and every other type takes the checked
            // radio value.
            this._progressValue = this._imageQualitySettings.getSeekBarValue();
        } else {
            this._value = this._imageQualitySettings.checkedRadioValue();
        }
    }

    private void _setImageQualityToServer() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
        // For a type outside 101 to 105, this stays null and null is passed on to
        // updateCameraSettings.
        String settingXml = null;
        if (_type == 101) {
            settingXml = camera.getImgBrightnessXml();
        } else if (_type == 102) {
            settingXml = camera.getImgContrastXml();
        } else if (_type == 103) {
            settingXml = camera.getImgSharpnessXml();
        } else if (_type == 104) {
            settingXml = camera.getImgNoiseFilterXml();
        } else if (_type == 105) {
            settingXml = camera.getImgSaturationXml();
        }

        VCLog.info("CONTROLLER", "ImageQualitySettingsController: _setCameraNightVisionToServer: " + "cameraId->" + cameraId + " settingXml->" + settingXml);
        CameraManagementFacade.getInstance().updateCameraSettings(cameraId, settingXml);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_lowest:
            case R.id.rb_low:
            case R.id.rb_normal:
            case R.id.rb_high:
            case R.id.rb_highest:
                this._setImageQualityFrmUser();
                break;
            case R.id.iv_update:
                // Registration happens before sending, so the reply can reach eventNotify.
                this.registerNotifier();
                String cameraId = VCCameraList.getInstance().getSelectedCameraId();
                // The pending value goes into the cached camera first. _setImageQualityToServer
                // then reads the matching XML from that same camera object.
                if (this._type == 104) {
                    VCCameraList.getInstance().getCameraById(cameraId).setImgNoiseFilter(this._progressValue);
                } else if (_type == 101) {
                    VCCameraList.getInstance().getCameraById(cameraId).setImgBrightness(this._value);
                } else if (_type == 102) {
                    VCCameraList.getInstance().getCameraById(cameraId).setImgContrast(this._value);
                } else if (_type == 103) {
                    VCCameraList.getInstance().getCameraById(cameraId).setImgSharpness(this._value);
                } else if (_type == 105) {
                    VCCameraList.getInstance().getCameraById(cameraId).setImgSaturation(this._value);

                }
                this._setImageQualityToServer();
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Keeps the pending value and the label in step on every move, including programmatic
        // moves where fromUser is false.
        this._progressValue = progress;
        this._imageQualitySettings.setSeekBarTextValue(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // On release, the final position is read again and pushed to the label and the seek bar.
        // It is then re-read through the fragment, so the pending value ends as whatever
        // getSeekBarValue returns. For example, a release at 7 leaves all three showing 7.
        this._progressValue = seekBar.getProgress();
        this._imageQualitySettings.setSeekBarTextValue(this._progressValue);
        this._imageQualitySettings.setSeekBarValue(this._progressValue);
        this._setImageQualityFrmUser();
    }
}
