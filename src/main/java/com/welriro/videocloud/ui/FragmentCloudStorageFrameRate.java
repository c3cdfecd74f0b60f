/*
 * Lets the user pick the selected camera's frame rate from three radio options whose labels are
 * numbers, or from an auto option tied to a default checkbox. On creation, _setRadioButton matches
 * the controller's current value against the parsed labels. FrameRateController then handles radio
 * clicks, the checkbox and the title bar's update icon, and reads the choice through
 * checkedRadioValue. That method also keeps the checkbox and the public flag in step with the
 * chosen option.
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
import com.welriro.videocloud.ui.controller.FrameRateController;
import com.welriro.videocloud.ui.controller.MainMenuController;

public class FragmentCloudStorageFrameRate extends Fragment {
	private FrameRateController _frameRateController = null;
	private RadioButton rb1;
	private RadioButton rb2;
	private RadioButton rb3;
	private RadioButton rb4;
	private CheckBox checkbox;
	/**
	 * Set by checkedRadioValue: 1 for the auto option, 0 for a numeric one; it keeps its old value
	 * when nothing is checked.
	 */
	public int flag = 0;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_setting_framerate,
				container, false);
		_frameRateController = new FrameRateController(this);

		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);

		_initTitleBar(view);

		RadioGroup radioGroup = (RadioGroup) view
				.findViewById(R.id.radio_resolution);
		checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
		rb1 = (RadioButton) radioGroup.findViewById(R.id.radio_0);
		rb2 = (RadioButton) radioGroup.findViewById(R.id.radio_15);
		rb3 = (RadioButton) radioGroup.findViewById(R.id.radio_10);
		rb4 = (RadioButton) radioGroup.findViewById(R.id.radio_5);
		rb1.setOnClickListener(_frameRateController);
		rb2.setOnClickListener(_frameRateController);
		rb3.setOnClickListener(_frameRateController);
		rb4.setOnClickListener(_frameRateController);
		_setRadioButton();
		// Attached after _setRadioButton may have checked the box, so the starting state is not
		// reported to the controller.
		checkbox.setOnCheckedChangeListener(_frameRateController);
		return view;
	}

	private void _initTitleBar(View view) {
		View topbar = view.findViewById(R.id.title_bar);
		TextView title = (TextView) topbar.findViewById(R.id.tv_title);
		title.setText(R.string.title_video_settings);

		ImageView ivUpdate = (ImageView) view.findViewById(R.id.iv_update);
		ivUpdate.setVisibility(View.VISIBLE);

		ivUpdate.setOnClickListener(_frameRateController);
	}

	/**
	 * This method returns checked value of radio button.
	 */
	public int checkedRadioValue() {
		int value = 0;
		if (rb1.isChecked()) {
			flag = 1;
			// The auto option reports a fixed 30 and also ticks the default checkbox.
			value = 30;
			checkbox.setChecked(true);

		} else if (rb2.isChecked()) {
			flag = 0;
			// The label text is the value, so it must be an integer or parseInt throws
			// NumberFormatException.
			value = Integer.parseInt(rb2.getText().toString());
			checkbox.setChecked(false);
		} else if (rb3.isChecked()) {
			flag = 0;
			value = Integer.parseInt(rb3.getText().toString());
			checkbox.setChecked(false);
		} else if (rb4.isChecked()) {
			flag = 0;
			value = Integer.parseInt(rb4.getText().toString());
			checkbox.setChecked(false);
		}
		// Returns 0 when no option is checked.
		return value;
	}

	/**
	 * This method sets true for checked radio button.
	 */
	private void _setRadioButton() {
		// The three numeric labels are parsed once to compare against the stored rate; a
		// non-numeric label throws here during onCreateView.
		int value = Integer.parseInt(rb2.getText().toString());
		int value_2 = Integer.parseInt(rb3.getText().toString());
		int value_3 = Integer.parseInt(rb4.getText().toString());
		int defaultValue = _frameRateController.getCloudStorageFrameRateValue();

		// A stored 0 leaves every option unchecked. Any other value that matches no label selects
		// auto and ticks the checkbox; for example 30 does so unless a label reads 30.
		if (defaultValue != 0) {
			if (defaultValue == value) {
				rb2.setChecked(true);
			} else if (defaultValue == value_2) {
				rb3.setChecked(true);
			} else if (defaultValue == value_3) {
				rb4.setChecked(true);
			} else {
				rb1.setChecked(true);
				checkbox.setChecked(true);

			}
		}
	}

	/**
	 * This method enables auto radio button when check is true.
	 * 
	 * @param isCheckedDefault
	 */
	public void setDefault(boolean isCheckedDefault) {
		if (isCheckedDefault) {
			// Unchecking does nothing here, so the last chosen option stays selected.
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
		_frameRateController.unregisterNotifier();

		super.onDestroy();
	}

}
