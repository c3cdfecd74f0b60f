/*
 * Handles input on the advanced settings screen: check boxes and the latency seek bar write their
 * values to ApplicationSettings at once, while text edits only enable the save button, and save
 * asks for confirmation only when the fragment reports a change.
 */
package com.welriro.videocloud.ui.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.welriro.videocloud.R;
import com.welriro.videocloud.setting.ApplicationSettings;
import com.welriro.videocloud.ui.FragmentAdvancedSettings;
import com.welriro.videocloudsdk.logger.Logger;

public class AdvancedSettingsController implements View.OnClickListener, TextWatcher,CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    private FragmentAdvancedSettings _advancedSettingsFragment;

    public AdvancedSettingsController(FragmentAdvancedSettings advancedSettingsFragment){
        _advancedSettingsFragment = advancedSettingsFragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                if (_advancedSettingsFragment.isSettingsChanged()) {
                    _advancedSettingsFragment.showConfirmationDialog();
                }
                break;
            default:
                break;
        }
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit enables save, even one that restores the original text; the save handler then
        // relies on isSettingsChanged.
        _advancedSettingsFragment.setSaveButtonEnable(true);
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id){
            case R.id.cb_save_logs:
                ApplicationSettings.getInstance().setSaveLogs(isChecked);
                // The logger takes the opposite flag, so turning saving on passes false to
                // disable.
                new Logger().disableSDCardLogs(!isChecked);
                break;

            case R.id.cb_show_streaming_info:
                ApplicationSettings.getInstance().setShowStreamingInfo(isChecked);
                break;
            case R.id.cb_player_latency:
                // Checking resets latency to 700 in the bar, its label and the settings;
                // unchecking keeps the stored value, and the bar state is set from the inverse of
                // the check.
                if(isChecked){
                    _advancedSettingsFragment.setSeekbarValue(700);
                    _advancedSettingsFragment.setSeekbarTextValue(700);
                    ApplicationSettings.getInstance().setPlayerLatency(700);
                }
                _advancedSettingsFragment.toggleSeekbarState(!isChecked);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Latency below 700 is not allowed
        if(progress < 700){
            // setProgress fires this callback again with 700, and that second call stores it;
            // dragging to 500 therefore saves 700.
            seekBar.setProgress(700);
        }
        else{
            _advancedSettingsFragment.setSeekbarTextValue(progress);
            ApplicationSettings.getInstance().setPlayerLatency(progress);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
