/*
 * Shows the selected camera's event delay as a seekbar, a text label and a "set default" checkbox,
 * reading the starting value from the shared VCCameraList singleton. onCreateView inflates the
 * layout and creates an EventDelayController bound to this fragment before building the title bar
 * and the controls, because both hand that controller to their views as listener. The public
 * setters, the checkbox query and gotoPreviousScreen let outside callers update the screen or
 * leave it. Leaving replaces this fragment with the video analytics screen and records the new
 * fragment in MainMenuController.oldFrag. onDestroy unregisters the controller's notifier.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.EventDelayController;
import com.welriro.videocloud.ui.controller.MainMenuController;

/**
 * Show delay event settings screen
 * 
 */
public class FragmentEventDelay extends Fragment {
    private EventDelayController _eventDelayController = null;
    private SeekBar _seekbar;
    private TextView _tvProgress;
    private CheckBox _checkbox;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater
                .inflate(R.layout.camera_setting_event_delay, container, false);
        // Must run before _initTitleBar and initUI, which register this controller as listener;
        // created later, those views would receive a null listener.
        _eventDelayController = new EventDelayController(FragmentEventDelay.this);
        FontUtils.setRobotoFont(getActivity(), view);
        setHasOptionsMenu(true);

        _initTitleBar();
        initUI(view);
        return view;
    }

    private void initUI(View view) {
        _seekbar = (SeekBar) view.findViewById(R.id.sb_event_delay);
        _tvProgress = (TextView) view.findViewById(R.id.tv_set_value);
        _checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);

        int eventDelayValue = getCameraEventDelayValue();
        setSeekBarTextValue(eventDelayValue);
        // The label shows the stored value, but the seekbar works in steps of ten, so a stored
        // delay of 3 becomes progress 30.
        setSeekBarValue(eventDelayValue * 10); /* 10 is for step value */

        // A stored value of 1 is the default: the checkbox starts checked and the seekbar is
        // locked until the box is cleared.
        if (eventDelayValue == 1) {
            _checkbox.setChecked(true);
            _seekbar.setEnabled(false);
        }

        // Listeners are attached only after the starting values are set, so the setProgress and
        // setChecked calls above are not reported to the controller.
        _seekbar.setOnSeekBarChangeListener(_eventDelayController);
        _checkbox.setOnCheckedChangeListener(_eventDelayController);
    }

    /**
     * Initiates Title Bar
     */
    private void _initTitleBar() {
        // The title text view is looked up inside the included title bar layout, not in the whole
        // fragment view.
        TextView tvTitle = (TextView) view.findViewById(R.id.title_bar)
                .findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_event_settings);

        ImageView ivUpdate = (ImageView) view.findViewById(R.id.iv_update);
        ivUpdate.setVisibility(View.VISIBLE);
        ivUpdate.setOnClickListener(_eventDelayController);
    }

    /**
     * Gets camera's current event delay value from VCCameraList
     * 
     * @return int - camera's current event delay value
     */
    public int getCameraEventDelayValue() {
        String curCameraId = VCCameraList.getInstance().getSelectedCameraId();
        int eventDelay = VCCameraList.getInstance()
                .getCameraById(curCameraId).getEventDelay();
        return eventDelay;
    }

    /**
     * Sets seekbar text value
     * 
     * @param progress
     *            - seekbar progress value
     */
    public void setSeekBarTextValue(int progress) {
        String progress_value = "";
        // The plural form is picked from progress and progress is also the format argument, so a
        // delay of 1 can use the singular wording.
        progress_value = this.getResources().getQuantityString(R.plurals.lbl_event_delay_value, progress, progress);
        _tvProgress.setText(progress_value);
    }

    /**
     * Sets value of seekbar
     * 
     * @param progress
     *            - seekbar progress value
     */
    public void setSeekBarValue(int progress) {
        // Expects the scaled seekbar value, which is ten times the delay shown in the label.
        _seekbar.setProgress(progress);
    }

    /**
     * Enables/Disables seekbar
     * 
     * @param isEnabled
     *            - true/false
     */
    public void enableSeekbar(boolean isEnabled) {
        _seekbar.setEnabled(isEnabled);
    }

    /**
     * Gets checkbox state either checked/unchecked
     * 
     * @return boolean - true/false
     */
    public boolean isCheckedCheckbox() {
        return _checkbox.isChecked();
    }

    /**
     * Swaps current fragment with fragment video analytics
     */
    public void gotoPreviousScreen() {
        Fragment newFrag = new FragmentVideoAnalytics();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        // Removal and addition happen in one transaction, so the container never holds both
        // screens; the tag lets the analytics screen be found by name later.
        trans.remove(FragmentEventDelay.this);
        trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Video_Analytics");
        MainMenuController.oldFrag = newFrag;
        trans.commit();
    }
    
    @Override
    public void onDestroy() {
        // Unregistered before the superclass teardown while the controller is still in use.
        _eventDelayController.unregisterNotifier();
        super.onDestroy();
    }
}
