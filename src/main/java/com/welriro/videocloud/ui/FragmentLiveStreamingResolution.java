/*
 * Lets the user choose the live-streaming resolution from two radio buttons whose label texts are
 * themselves the resolution values. One ResolutionController listens to both buttons, the
 * set-default checkbox and the title bar's update icon. The first button is the default. On
 * creation the controller's current resolution string selects the button whose label matches it,
 * ignoring case. checkedRadioValue returns the checked label and keeps the checkbox and flag in
 * step. gotoPreviousScreen returns to the live-streaming screen.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.ui.controller.ResolutionController;

public class FragmentLiveStreamingResolution extends Fragment {
	
	private RadioButton rb1, rb2;
	/**
	 * Set only by checkedRadioValue: 1 for the default button, 0 for the other.
	 */
	public int flag = 0;
	public CheckBox checkbox;
	private ResolutionController _resolutionController=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_setting_live_streaming_resolution, container, false);
		_resolutionController = new ResolutionController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		_initTitleBar(view);
		checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_resolution);
		rb1 = (RadioButton) radioGroup.findViewById(R.id.radio_720p);
		rb2 = (RadioButton) radioGroup.findViewById(R.id.radio_D1);
		rb1.setOnClickListener(_resolutionController);
		rb2.setOnClickListener(_resolutionController);
		_setRadioButton();
		checkbox.setOnCheckedChangeListener(_resolutionController);
		return view;
	}
	
	private void _initTitleBar(View view) {
		View topbar = view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) topbar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_video_settings);
		// Here the update icon is looked up inside the title bar only.
		ImageView ivUpdate = (ImageView) topbar.findViewById(R.id.iv_update);
		ivUpdate.setVisibility(View.VISIBLE);
		ivUpdate.setOnClickListener(_resolutionController);
	}
	
	private void _setRadioButton() {
		// Labels come from the layout, so changing a label's text changes the value both matched
		// and returned.
		String radio1 = (String) rb1.getText();
		String radio2 = (String) rb2.getText();
		String liveStreamingResolution = _resolutionController.getCameraLiveStreamingResolutionValue();
		
			// null keeps the layout's selection, and a string matching neither label also checks
			// nothing.
			if (liveStreamingResolution != null) {
				if (liveStreamingResolution.equalsIgnoreCase(radio1)) {
					rb1.setChecked(true);
					// Only the default button ticks the checkbox.
					checkbox.setChecked(true);
				}
				if (liveStreamingResolution.equalsIgnoreCase(radio2)) {
					rb2.setChecked(true);
				}
			}
	}
	

	public String checkedRadioValue() {
		// Stays null when neither button is checked.
		String value = null;
		if (rb1.isChecked()) {
			this.flag = 1; 
			value = (String) rb1.getText(); 
			checkbox.setChecked(true); 
		}
		if (rb2.isChecked()) {
			this.flag = 0; 
			value =  (String) rb2.getText(); 
			checkbox.setChecked(false);
		}
		return value;
	}

	public void setDefault(boolean isCheckedDefault) {
		// Only true acts; false leaves the current selection as it is.
		if (isCheckedDefault) {
			rb1.setChecked(true); 
		}
	}

	
	public void  gotoPreviousScreen() {
		Fragment newFrag = new FragmentLiveStreaming();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag,"Fragment_Live_Streaming");
		// The new screen is recorded as MainMenuController.oldFrag before the transaction commits.
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the controller before the framework's own teardown.
		_resolutionController.unregisterNotifier();
		super.onDestroy();
	}
}
