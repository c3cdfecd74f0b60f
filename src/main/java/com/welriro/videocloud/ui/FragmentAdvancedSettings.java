/*
 * Shows and edits the app's server and P2P connection settings plus a few local playback options,
 * and pushes edited values to every camera in VCCameraList and to the shared IVServerSettings.
 * onCreateView inflates the layout, creates an AdvancedSettingsController bound to this fragment
 * and wires every input to it, then init fills the fields from IVServerSettings and records each
 * shown value as a prev* baseline. isSettingsChanged and save compare the current field text
 * against those baselines; save sends only differing fields to each camera and then advances the
 * baselines. showConfirmationDialog runs save when its positive button is pressed.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.setting.ApplicationSettings;
import com.welriro.videocloud.ui.controller.AdvancedSettingsController;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

public class FragmentAdvancedSettings extends Fragment 
{
    /**
     * Created in onCreateView with a reference to this fragment; one instance serves as the click,
     * text-change, checked-change and seek-bar listener for all the inputs below.
     */
    private AdvancedSettingsController _advancedSettingsController;
    private EditText         _p2pUrl;
    private EditText         _p2pPort;
    private EditText         _p2pUsername;
    private EditText         _p2pPassword;

    private EditText         _partnerID;
    private EditText         _apiKey;
    private EditText         _vcsUrl;

    private EditText         _dmsUrl;
    private EditText         _mpUrl;
    private EditText         _amsUrl;
    private EditText         _ntpUrl;

    private ImageView        btnSave;
    private SeekBar          sbPlayerLatency;
    private TextView tvPlayerLatency;

    /**
     * Baselines of the last values loaded or saved; a field counts as changed when its text does
     * not equal its baseline. They stay null until _readAdvancedSettings has run, and since a
     * String never equals null, every field reads as changed until then.
     */
    private String prevPartnerID = null;
    private String prevApiKey = null;
    private String prevVcsUrl = null;
    private String prevDmsUrl = null;
    private String prevMpUrl = null;
    private String prevAmsUrl = null;
    private String prevNtpUrl = null;

    /**
     * The port baseline is kept as text, so the field's "8080" is compared with the string built
     * from getP2pPort() + "".
     */
    private String prevP2pUrl = null;
    private String prevP2pPort = null;
    private String prevP2pUsername = null;
    private String prevP2pPass = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,	Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.camera_setting_advanced_setting, container, false);
        // The controller must exist before init, which registers it on every input.
        _advancedSettingsController = new AdvancedSettingsController(this);

        FontUtils.setRobotoFont(getActivity(), view);

        setHasOptionsMenu(false);
        init(view);

        return view;
    }

    private void init(View view)
    {
        _partnerID = (EditText) view.findViewById(R.id.tv_partner_id_value);
        _apiKey = (EditText) view.findViewById(R.id.tv_api_key_value);
        _vcsUrl = (EditText) view.findViewById(R.id.tv_vcs_url_value);

        _dmsUrl = (EditText) view.findViewById(R.id.tv_dms_url_value);
        _mpUrl  = (EditText) view.findViewById(R.id.tv_mp_url_value);
        _amsUrl = (EditText) view.findViewById(R.id.tv_ams_url_value);
        _ntpUrl = (EditText) view.findViewById(R.id.tv_ntp_url_value);
        _p2pUrl = (EditText) view.findViewById(R.id.tv_p2p_url_value);
        _p2pPort = (EditText) view.findViewById(R.id.tv_p2p_port_value);
        _p2pUsername = (EditText) view.findViewById(R.id.tv_p2p_username_value);
        _p2pPassword = (EditText) view.findViewById(R.id.tv_p2p_password_value);

        btnSave = (ImageView) view.findViewById(R.id.btn_save);
        // Save starts disabled; it is only re-enabled through setSaveButtonEnable.
        btnSave.setOnClickListener(_advancedSettingsController);
        setSaveButtonEnable(false);

        // The watchers are attached before _readAdvancedSettings fills the fields, so the fill
        // itself fires the controller's text-change callbacks while the baselines still hold their
        // earlier values.
        _partnerID.addTextChangedListener(_advancedSettingsController);
        _apiKey.addTextChangedListener(_advancedSettingsController);
        _vcsUrl.addTextChangedListener(_advancedSettingsController);
        _dmsUrl.addTextChangedListener(_advancedSettingsController);
        _mpUrl.addTextChangedListener(_advancedSettingsController);
        _amsUrl.addTextChangedListener(_advancedSettingsController);
        _ntpUrl.addTextChangedListener(_advancedSettingsController);
        _p2pUrl.addTextChangedListener(_advancedSettingsController);
        _p2pPort.addTextChangedListener(_advancedSettingsController);
        _p2pUsername.addTextChangedListener(_advancedSettingsController);
        _p2pPassword.addTextChangedListener(_advancedSettingsController);

        // Called from onCreateView on the main thread, where runOnUiThread runs the Runnable at
        // once, so fields and baselines are set before the checkboxes below are configured.
        _readAdvancedSettings();

        boolean status = ApplicationSettings.getInstance().saveLogs();
        CheckBox checkbox = (CheckBox)view.findViewById(R.id.cb_save_logs);
        checkbox.setChecked(status);
        // setChecked comes before the listener is attached, so loading the stored state does not
        // call the controller.
        checkbox.setOnCheckedChangeListener(_advancedSettingsController);

        status = ApplicationSettings.getInstance().showStreamingInfo();
        final CheckBox checkboxStreamingInfo = (CheckBox)view.findViewById(R.id.cb_show_streaming_info);
        checkboxStreamingInfo.setChecked(status);
        checkboxStreamingInfo.setOnCheckedChangeListener(_advancedSettingsController);

        int playerLatency = ApplicationSettings.getInstance().getPlayerLatency();
        sbPlayerLatency = (SeekBar) view.findViewById(R.id.sb_player_latency);
        // The bar's range is 0 to 5000; SeekBar clamps a stored latency above 5000 to the maximum,
        // while the text view set below still shows the stored number unclamped.
        sbPlayerLatency.setMax(5000);
        sbPlayerLatency.setProgress(playerLatency);
        sbPlayerLatency.setOnSeekBarChangeListener(_advancedSettingsController);

        final CheckBox checkboxPlayerLatency = (CheckBox) view.findViewById(R.id.cb_player_latency);
        // Only a stored latency of exactly 700 ticks the box and disables the bar; any other
        // value, e.g. 1200, leaves the box unticked and the bar enabled.
        if(playerLatency == 700)
        {
            checkboxPlayerLatency.setChecked(true);
            toggleSeekbarState(false);
        }
        else
        {
            checkboxPlayerLatency.setChecked(false);
        }


        checkboxPlayerLatency.setOnCheckedChangeListener(_advancedSettingsController);

        tvPlayerLatency = (TextView) view.findViewById(R.id.tv_player_latency);
        setSeekbarTextValue(playerLatency);

        TextView title= (TextView) view.findViewById(R.id.title_bar).findViewById(R.id.tv_title);
        title.setText(R.string.lbl_advanced_settings);
    }

    /**
     * Reads all fields once, then for each camera applies every field whose text differs from its
     * baseline, builds that camera's settings XML with one include flag per applied field, and
     * sends it through CameraManagementFacade. Because the baselines only move after the loop,
     * every camera gets the same set of changes.
     */
    public void save()
    {
        String strpartnerID         = _partnerID.getText().toString();
        String strApiKey            = _apiKey.getText().toString();
        String strVcsUrl            = _vcsUrl.getText().toString();

        String strDmsUrl            = _dmsUrl.getText().toString();
        String strMpUrl             = _mpUrl.getText().toString();
        String strAmsUrl            = _amsUrl.getText().toString();
        String strNtpUrl            = _ntpUrl.getText().toString();
        String strP2pUrl            = _p2pUrl.getText().toString();
        String strP2pPort           = _p2pPort.getText().toString();
        String strP2pUsername       = _p2pUsername.getText().toString();
        String strP2pPass           = _p2pPassword.getText().toString();

        // With zero cameras the loop is skipped and the baselines stay as they were, but the
        // shared server settings further down are still written.
        int size = VCCameraList.getInstance().getCamerasCount();
        boolean includePid;
        boolean includeApiKey;
        boolean includeVcsUrl;
        boolean includeDmsUrl;
        boolean includeMpUrl;
        boolean includeNtpUrl;
        boolean includeP2pIp;
        boolean includeP2pPort;
        boolean includeP2pUsername;
        boolean includeP2pPass;

        for (int i = 0; i < size; i++)
        {
            // The flags are reset for each camera so its XML carries only the fields applied in
            // this pass.
            includePid = false;
            includeApiKey = false;
            includeVcsUrl = false;
            includeDmsUrl = false;
            includeMpUrl = false;
            includeNtpUrl = false;
            includeP2pIp = false;
            includeP2pPort = false;
            includeP2pUsername = false;
            includeP2pPass = false;

            if(strpartnerID != null && !strpartnerID.equals(prevPartnerID))
            {
                VCCameraList.getInstance().getCameraAt(i).setPartnerId(strpartnerID);
                includePid = true;
            }
            if(strApiKey != null && !strApiKey.equals(prevApiKey))
            {
                VCCameraList.getInstance().getCameraAt(i).setApiKey(strApiKey);
                includeApiKey = true;
            }
            if(strVcsUrl != null && !strVcsUrl.equals(prevVcsUrl))
            {
                VCCameraList.getInstance().getCameraAt(i).setVcsUrl(strVcsUrl);
                includeVcsUrl = true;
            }
            if(strDmsUrl != null && !strDmsUrl.equals(prevDmsUrl))
            {
                VCCameraList.getInstance().getCameraAt(i).setDmsUrl(strDmsUrl);
                includeDmsUrl = true;
            }
            if(strMpUrl != null && !strMpUrl.equals(prevMpUrl))
            {
                VCCameraList.getInstance().getCameraAt(i).setMpUrl(strMpUrl);
                includeMpUrl = true;
            }
            if(strNtpUrl != null && !strNtpUrl.equals(prevNtpUrl))
            {
                VCCameraList.getInstance().getCameraAt(i).setNtpUrl(strNtpUrl);
                includeNtpUrl = true;
            }
            if(strP2pUrl != null && !strP2pUrl.equals(prevP2pUrl))
            {
                VCCameraList.getInstance().getCameraAt(i).setP2pIpAddress(strP2pUrl);
                includeP2pIp = true;
            }
            // A port that does not parse, e.g. "80a", throws NumberFormatException, which is
            // swallowed: the camera keeps its old port and the port flag stays false, while the
            // other changed fields still go out.
            if(strP2pPort != null && !strP2pPort.equals(prevP2pPort))
            {
                try
                {
                    int port = Integer.parseInt(strP2pPort);
                    VCCameraList.getInstance().getCameraAt(i).setP2pPortNumber(port);
                    includeP2pPort = true;
                }
                catch(Exception ex)
                {
                }
            }
            if(strP2pUsername != null && !strP2pUsername.equals(prevP2pUsername))
            {
                VCCameraList.getInstance().getCameraAt(i).setP2pUsername(strP2pUsername);
                includeP2pUsername = true;
            }
            if(strP2pPass != null && !strP2pPass.equals(prevP2pPass))
            {
                VCCameraList.getInstance().getCameraAt(i).setP2pPassword(strP2pPass);
                includeP2pPass = true;
            }

            VCCamera cameraObj = VCCameraList.getInstance().getCameraAt(i);


            // In this call the NTP flag is the third argument, ahead of the VCS, DMS and MP flags,
            // which differs from the order the flags are set above.
            String settingsXml = cameraObj.getAdvancedSettingsXml(includePid, includeApiKey, includeNtpUrl, includeVcsUrl, includeDmsUrl, includeMpUrl, includeP2pIp, includeP2pPort, includeP2pUsername, includeP2pPass);
            // The settings XML may carry the API key and P2P password, so its content is not logged
            VCLog.error("GUI", "FragmentAdvancedSettings: settingsXml built");

            CameraManagementFacade.getInstance().updateCameraSettings(cameraObj.getId(), settingsXml);
        }

        // The baselines move on after the loop: moved on for the first camera, they matched for
        // every later one, which then got none of the changes.
        if (size > 0)
        {
            // prevP2pPort is not advanced here; it moves in the parse block below only when the
            // port text is a valid integer, so an unparsable port keeps reading as changed.
            prevPartnerID = strpartnerID;
            prevApiKey = strApiKey;
            prevVcsUrl = strVcsUrl;
            prevDmsUrl = strDmsUrl;
            prevMpUrl = strMpUrl;
            prevNtpUrl = strNtpUrl;
            prevP2pUrl = strP2pUrl;
            prevP2pUsername = strP2pUsername;
            prevP2pPass = strP2pPass;
        }

        // VCS, DMS and MP URLs are written without a check and the remaining values after a null
        // check; the AMS URL reaches the server settings here although the per-camera loop has no
        // setter for it.
        IVServerSettings serverSettings = IVServerSettings.getInstance();
        serverSettings.setVcsUrl(strVcsUrl);
        serverSettings.setDmsUrl(strDmsUrl);
        serverSettings.setMpUrl(strMpUrl);
        if (strAmsUrl != null) {
            serverSettings.setAmsUrl(strAmsUrl);
        }
        if(strP2pUrl != null) {
            serverSettings.setP2pUrl(strP2pUrl);
        }
        if(strP2pPort != null)
        {
            try
            {
                // The port is parsed a second time: a bad value leaves both the server port and
                // prevP2pPort untouched, and prevP2pPort only moves when there is at least one
                // camera, as with the other baselines.
                int port = Integer.parseInt(strP2pPort);
                serverSettings.setP2pPort(port);
                if (size > 0)
                    prevP2pPort = strP2pPort;
            }
            catch(Exception ex)
            {
            }
        }
        if(strP2pUsername != null) {
            serverSettings.setP2pUsername(strP2pUsername);
        }
        if(strP2pPass != null) {
            serverSettings.setP2pPassword(strP2pPass);
        }
    }

    /**
     * Copies eleven values from IVServerSettings into the fields and then stores the same values
     * as baselines, so fields loaded from non-null values read as unchanged afterwards. An
     * exception part way through is printed and swallowed, leaving the later fields and baselines
     * as they were.
     */
    public void _readAdvancedSettings()
    {
        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    IVServerSettings serverSettings = IVServerSettings.getInstance();
                    _partnerID.setText(serverSettings.getPartnerId());
                    _apiKey.setText(serverSettings.getApiKey());
                    _vcsUrl.setText(serverSettings.getVcsUrl());

                    _dmsUrl.setText(serverSettings.getDmsUrl());
                    _mpUrl.setText(serverSettings.getMpUrl());
                    _amsUrl.setText(serverSettings.getAmsUrl());
                    _ntpUrl.setText(serverSettings.getNtpUrl());
                    _p2pUrl.setText(serverSettings.getP2pUrl());
                    // The port is turned into text by concatenation, the same way as its baseline
                    // below, so field and baseline compare equal, e.g. 5000 becomes "5000" in
                    // both.
                    _p2pPort.setText(serverSettings.getP2pPort() + "");
                    _p2pUsername.setText(serverSettings.getP2pUsername());
                    _p2pPassword.setText(serverSettings.getP2pPassword());

                    // The baselines are set after the fields, so text-change callbacks fired by
                    // the setText calls above still see the earlier baselines.
                    prevPartnerID = serverSettings.getPartnerId();
                    prevApiKey = serverSettings.getApiKey();
                    prevVcsUrl = serverSettings.getVcsUrl();
                    prevDmsUrl = serverSettings.getDmsUrl();
                    prevMpUrl = serverSettings.getMpUrl();
                    prevAmsUrl = serverSettings.getAmsUrl();
                    prevNtpUrl = serverSettings.getNtpUrl();
                    prevP2pUrl = serverSettings.getP2pUrl();
                    prevP2pPort = serverSettings.getP2pPort() + "";
                    prevP2pUsername = serverSettings.getP2pUsername();
                    prevP2pPass = serverSettings.getP2pPassword();

                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void setSaveButtonEnable(boolean enable)
    {
        btnSave.setEnabled(enable);
    }

    /**
     * Only enables or disables the bar; its progress value is kept.
     */
    public void toggleSeekbarState(boolean enable)
    {
        sbPlayerLatency.setEnabled(enable);
    }

    /**
     * Shows the number exactly as given, with no clamping to the bar's range.
     */
    public void setSeekbarTextValue(int value)
    {
        tvPlayerLatency.setText(value + "");
    }

    /**
     * SeekBar clamps the progress to the 0 to 5000 range set in init.
     */
    public void setSeekbarValue(int progress)
    {
        sbPlayerLatency.setProgress(progress);
    }

    /**
     * Reads the fields afresh on each call, so unsaved edits count, and returns true as soon as
     * any of the eleven fields differs from its baseline. Right after a save, fields left out of
     * that save's baseline update can still report a difference.
     */
    public boolean isSettingsChanged()
    {
        String strpartnerID         = _partnerID.getText().toString();
        String strApiKey            = _apiKey.getText().toString();
        String strVcsUrl            = _vcsUrl.getText().toString();

        String strDmsUrl            = _dmsUrl.getText().toString();
        String strMpUrl             = _mpUrl.getText().toString();
        String strAmsUrl            = _amsUrl.getText().toString();
        String strNtpUrl            = _ntpUrl.getText().toString();
        String strP2pUrl            = _p2pUrl.getText().toString();
        String strP2pPort           = _p2pPort.getText().toString();
        String strP2pUsername       = _p2pUsername.getText().toString();
        String strP2pPass           = _p2pPassword.getText().toString();

        return ((strpartnerID != null && !strpartnerID.equals(prevPartnerID)) || (strApiKey != null && !strApiKey.equals(prevApiKey))
                || (strVcsUrl != null && !strVcsUrl.equals(prevVcsUrl)) || (strDmsUrl != null && !strDmsUrl.equals(prevDmsUrl)) || (strMpUrl != null && !strMpUrl.equals(prevMpUrl))
                || (strAmsUrl != null && !strAmsUrl.equals(prevAmsUrl)) || (strNtpUrl != null && !strNtpUrl.equals(prevNtpUrl)) || (strP2pUrl != null && !strP2pUrl.equals(prevP2pUrl))
                || (strP2pPort != null && !strP2pPort.equals(prevP2pPort)) || (strP2pUsername != null && !strP2pUsername.equals(prevP2pUsername)) || (strP2pPass != null && !strP2pPass.equals(prevP2pPass)));
    }

    /**
     * The positive button dismisses the dialog and then runs save on the thread delivering the
     * click; the negative button only dismisses, and any other button code is ignored. The dialog
     * is built inside runOnUiThread, so a caller off the main thread still gets it created on the
     * UI thread.
     */
    public void showConfirmationDialog()
    {
        DialogInterface.OnClickListener dialogButtonClickListener =  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        dialog.dismiss();
                        save();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                }
            }
        };

        getActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                DialogCreator alertDialog = new DialogCreator();
                alertDialog.showDialog(getActivity(),
                        getString(R.string.title_error), getString(R.string.msg_confirm_adv_settings),
                        getString(R.string.btn_yes), getString(R.string.btn_no),
                        dialogButtonClickListener);
            }
        });
    }
}
