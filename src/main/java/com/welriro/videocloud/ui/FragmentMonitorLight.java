/*
 * Lets the user switch the camera's monitor light with two radio buttons, where 1 means enabled
 * and 0 disabled, and enabled is the default. One MonitorLightController listens to both buttons,
 * the set-default checkbox and the title bar's update icon. On creation the controller's current
 * value checks one of the buttons. checkedRadioValue reads the choice back and keeps the checkbox
 * and flag in step. gotoPreviousScreen returns to the camera settings screen, not to the
 * live-streaming one.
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
import com.welriro.videocloud.ui.controller.MonitorLightController;

public class FragmentMonitorLight extends Fragment {

	/**
	 * Label text of the last checked button read by checkedRadioValue.
	 */
	String enable, disable;
	private RadioButton rb1, rb2;
	public CheckBox checkbox;
	/**
	 * Set only by checkedRadioValue: 1 for the enable button, 0 for disable.
	 */
	public int flag = 0;
	private MonitorLightController _monitorLightController=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_setting_monitor_light,container, false);
		_monitorLightController = new MonitorLightController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		_initTitleBar(view);
		checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_monitor_light);
		rb1 = (RadioButton) radioGroup.findViewById(R.id.radio_enable);
		rb2 = (RadioButton) radioGroup.findViewById(R.id.radio_disable);
		rb1.setOnClickListener(_monitorLightController);
		rb2.setOnClickListener(_monitorLightController);
		_setRadioButton();
		checkbox.setOnCheckedChangeListener(_monitorLightController);
		return view;
	}
	
	private void _initTitleBar(View view) {
		View topbar = view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) topbar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_video_settings);
		ImageView ivUpdate = (ImageView) topbar.findViewById(R.id.iv_update);
		ivUpdate.setVisibility(View.VISIBLE);
		ivUpdate.setOnClickListener(_monitorLightController);
	}
	
	private void _setRadioButton() {
		int monitorLight = _monitorLightController.getCameraMonitorLightValue();
		// Only 1 counts as enabled; 0 or any other value checks the disable button, so one button
		// is always checked after this.
		if (monitorLight == 1) {
			rb1.setChecked(true); 
			checkbox.setChecked(true);
		} else {
			rb2.setChecked(true);
		}
	}


	public int checkedRadioValue() {
		// Returns 1 only when the enable button is checked and its label equals
		// R.string.lbl_enable; every other case gives 0.
		int value = 0;
		if (rb1.isChecked()) {
			this.flag = 1;
			enable = rb1.getText().toString();
			if (enable.equals(getString(R.string.lbl_enable))) {
				value = 1;
			}
			checkbox.setChecked(true); // checkbox is true
		} 
		if (rb2.isChecked()) {
			this.flag = 0;
			disable = rb2.getText().toString();
			if (disable.equals(getString(R.string.lbl_disable))) {
				value = 0;
			}
			checkbox.setChecked(false); // checkbox is false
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
		// Passes the static FragmentCameraSettings.from value into the new settings screen.
		Fragment newFrag = new FragmentCameraSettings(FragmentCameraSettings.from);
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag,"Fragment_Camera_Settings");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the controller before the framework's own teardown.
		_monitorLightController.unregisterNotifier();
		super.onDestroy();
	}
}
