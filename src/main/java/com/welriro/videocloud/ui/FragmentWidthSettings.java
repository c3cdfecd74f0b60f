/*
 * Edits either the minimum or the maximum person width of the selected camera with a seek bar and
 * a checkbox, the mode being chosen by the string given to the constructor. onCreateView creates a
 * WidthSettingsController bound to this fragment and that mode. It then sets up the title bar,
 * whose update icon sends clicks to the controller, and _initUI loads the stored value from
 * VCCameraList into the seek bar and the percent label. The seek bar and checkbox listeners are
 * attached last, after the initial values are in place. gotoPreviousScreen returns to
 * FragmentPersonSize.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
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
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.ui.controller.WidthSettingsController;

public class FragmentWidthSettings extends Fragment {

    private SeekBar _seekbar;
    private TextView _tvProgress;
    private TextView title;
    private WidthSettingsController _maxWidthSettingsController = null;
    /**
     * Public flag set to 1 while the minimum-width branch runs, then set back to 0 right after,
     * whatever the mode.
     */
    public int flag = 0;
    private CheckBox _checkbox;
    private String _widthType;
    
    /**
     * With the no-argument constructor _widthType stays null, so neither width branch in _initUI
     * matches and only the default title is shown.
     */
    public FragmentWidthSettings() {
    }
    public FragmentWidthSettings(String widthType){        
        _widthType = widthType;        
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_setting_width, container, false);

        // Created before _initTitleBar, which registers this controller on the update icon.
        _maxWidthSettingsController = new WidthSettingsController(this, _widthType);
        FontUtils.setRobotoFont(getActivity(), view);
        setHasOptionsMenu(false);

        _initTitleBar(view);
        _initUI(view);
        
        return view;
    }

    private void _initUI(View view) {
        title = (TextView) view.findViewById(R.id.tv_title_width);
        title.setText(getString(R.string.lbl_minimum_width));        
        _seekbar = (SeekBar) view.findViewById(R.id.sb_max_width);
        _tvProgress = (TextView) view.findViewById(R.id.tv_set_value);
        _checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);       
        
        TextView low = (TextView) view.findViewById(R.id.tv_low);
        TextView high = (TextView) view.findViewById(R.id.tv_high);
        
        //Setting minimum width        
        if(getString(R.string.MIN_WIDTH).equals(_widthType)){
            // Minimum mode: a stored minimum of exactly 10 checks the checkbox and locks the seek
            // bar.
            flag = 1;
            int maxWidth = getCameraMaxWidthValue();
            low.setText(getString(R.string.min_width_low));
            high.setText(getString(R.string.min_width_high));
            int minWidthValue = getCameraMinWidthValue();        
            setSeekBarTextValue(minWidthValue);
            setSeekBarValue(minWidthValue);            
            if (minWidthValue==10){
                _checkbox.setChecked(true); 
                _seekbar.setEnabled(false);
            }
            // The camera's maximum also limits this screen: a maximum of 8, for example, disables
            // the checkbox, and a maximum of 1 disables the seek bar as well.
            if(maxWidth <=10) {
                _checkbox.setEnabled(false);
                if(maxWidth < 2){
                    enableSeekbar(false);
                }
            }
        }
        flag = 0;
        //Setting maximum width
        if(getString(R.string.MAX_WIDTH).equals(_widthType)){
            low.setText(getString(R.string.max_width_low));
            high.setText(getString(R.string.max_width_high));
            TextView title = (TextView) view.findViewById(R.id.tv_title_width);
            title.setText(getString(R.string.lbl_maximum_width));
            int maxWidthValue = getCameraMaxWidthValue();
            setSeekBarTextValue(maxWidthValue);
            setSeekBarValue(maxWidthValue);
            if (maxWidthValue==80){
                _checkbox.setChecked(true); 
                _seekbar.setEnabled(false);
            }
        }
        
        // Setting seekbar change listener and checkbox change listener
        _seekbar.setOnSeekBarChangeListener(_maxWidthSettingsController);
        // The listeners are attached only after setProgress and setChecked above, so loading the
        // stored value does not reach the controller as a user change.
        _checkbox.setOnCheckedChangeListener(_maxWidthSettingsController);
    }

    private void _initTitleBar(View view) {
        ((TextView) view.findViewById(R.id.title_bar).findViewById(R.id.tv_title)).setText(R.string.title_event_settings);
        ImageView ivUpdate = (ImageView) view.findViewById(R.id.iv_update);
        ivUpdate.setVisibility(View.VISIBLE);
        ivUpdate.setOnClickListener(_maxWidthSettingsController);
    }

    // To set width value beside seek bar
    public void setSeekBarTextValue(int progress) {
        // For example, 35 is shown as "35%".
        _tvProgress.setText(progress + "%");
    }

    // To set seek bar progress
    public void setSeekBarValue(int progress) {
        _seekbar.setProgress(progress);
    }
    
    public void enableSeekbar(boolean isEnabled){
        _seekbar.setEnabled(isEnabled);
        
    }

    // To get minimum width value from camera
    public int getCameraMinWidthValue() {

        // Getting currently selected camera
        String selectedCameraID = VCCameraList.getInstance().getSelectedCameraId();
        // Looks up the selected camera again on every call instead of keeping a reference.
        return VCCameraList.getInstance().getCameraById(selectedCameraID).getPeopleMinWidth();
    }
    
    // To get max width value from camera
    public int getCameraMaxWidthValue() {

        // Getting currently selected camera
        String selectedCameraID = VCCameraList.getInstance().getSelectedCameraId();
        return VCCameraList.getInstance().getCameraById(selectedCameraID).getPeopleMaxWidth();
    }
    
    public boolean isCheckedCheckbox() {
        return _checkbox.isChecked();        
    }

    @Override
    public void onDestroy() {
        // Releases the controller's notifier registration before the fragment is torn down.
        _maxWidthSettingsController.unregisterNotifier();
        super.onDestroy();
    }

    // Coming back to FragmentPersonSize
    public void gotoPreviousScreen() {
        // Replaces this fragment with a new FragmentPersonSize in one transaction and records it
        // in MainMenuController.oldFrag before committing.
        Fragment newFrag = new FragmentPersonSize();
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.remove(this);
        trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Person_Size");
        MainMenuController.oldFrag = newFrag;
        trans.commit();
    }

}
