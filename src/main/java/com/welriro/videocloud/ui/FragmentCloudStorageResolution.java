/*
 * Lets the user choose the selected camera's resolution from two radio options; the first stands
 * for the default and is tied to a checkbox. On creation, _setRadioButton matches the controller's
 * current value against the option labels before any listener is attached. ResolutionController
 * then handles radio clicks, the checkbox and the title bar's update icon, and reads the choice
 * through checkedRadioValue. That method also syncs the checkbox and the public flag.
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

public class FragmentCloudStorageResolution extends Fragment {
	private ResolutionController _resolutionController = null;
	public CheckBox checkbox;
	private RadioButton rb1;
	private RadioButton rb2;
	/**
	 * Set by checkedRadioValue: 1 when the first option is chosen, 0 for the second.
	 */
	public int flag = 0;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.camera_setting_cloud_storage_resolution, container,
				false);
		_resolutionController = new ResolutionController(this);

		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		_initTitleBar(view);

		checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.radio_resolution);
		rb1 = (RadioButton) radioGroup.findViewById(R.id.radio_D1);
		rb2 = (RadioButton) radioGroup.findViewById(R.id.radio_CIF);
		// Runs before the listeners below are attached, so the starting selection is not reported
		// to the controller.
		_setRadioButton();
		rb1.setOnClickListener(_resolutionController);
		rb2.setOnClickListener(_resolutionController);
		checkbox.setOnCheckedChangeListener(_resolutionController);

		return view;
	}

	private void _initTitleBar(View view) {
		View topbar = view.findViewById(R.id.title_bar);
		TextView title = (TextView) topbar.findViewById(R.id.tv_title);
		title.setText(R.string.title_video_settings);

		// Looked up inside the title bar, unlike the other editors, which search the whole view.
		ImageView ivUpdate = (ImageView) topbar.findViewById(R.id.iv_update);
		ivUpdate.setVisibility(View.VISIBLE);

		ivUpdate.setOnClickListener(_resolutionController);
	}

	/**
	 * This method sets true for checked radio button.
	 */
	private void _setRadioButton() {
		// The option labels double as the resolution values compared with and returned to the
		// controller.
		String value = (String) rb1.getText();
		String value_1 = (String) rb2.getText();
		String defaultValue = _resolutionController
				.getCameraCloudStorageResolutionValue();
		if (defaultValue != null) {
			// Matching ignores case. A match on the first option also ticks the default checkbox,
			// and a null value leaves both options unchecked.
			if (defaultValue.equalsIgnoreCase(value)) {
				rb1.setChecked(true);
				checkbox.setChecked(true);
			}
			if (defaultValue.equalsIgnoreCase(value_1)) {
				rb2.setChecked(true);
			}
		}
	}

	/**
	 * This method returns checked value of radio button.
	 */

	public String checkedRadioValue() {
		String value = null;
		if (rb1.isChecked()) {
			flag = 1;
			value = (String) rb1.getText();
			checkbox.setChecked(true);

		}
		// A separate if, not else-if, so if both were checked the second option would win; in a
		// RadioGroup only one is checked.
		if (rb2.isChecked()) {
			flag = 0;
			value = (String) rb2.getText();
			checkbox.setChecked(false);
		}
		// Null when neither option is checked.
		return value;
	}

	/**
	 * This method enable auto radio button when check is true.
	 * 
	 * @param isCheckedDefault
	 */
	public void setDefault(boolean isCheckedDefault) {
		// Unchecking does nothing here, so the current option stays selected.
		if (isCheckedDefault) {
			rb1.setChecked(true);
		}
	}

	public void gotoPreviousScreen() {
		Fragment newFrag = new FragmentCloudStorage();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag,
				"Fragment_Cloud_Storage");

		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	@Override
	public void onDestroy() {
		_resolutionController.unregisterNotifier();

		super.onDestroy();
	}
}
