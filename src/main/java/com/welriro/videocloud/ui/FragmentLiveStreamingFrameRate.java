/*
 * Lets the user pick the live-streaming frame rate from four radio buttons plus a set-default
 * checkbox. One FrameRateController listens to every button, the checkbox and the title bar's
 * update icon. On creation the buttons are preset from the controller's current frame rate,
 * compared with the numbers printed on buttons two to four; the first button stands for 30 and for
 * any value those labels don't match. checkedRadioValue turns the checked button back into a
 * number and keeps the checkbox and the public flag in step. gotoPreviousScreen returns to the
 * live-streaming screen.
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

public class FragmentLiveStreamingFrameRate extends Fragment {

	/**
	 * rb1 is the 30 / default choice; rb2 to rb4 carry their frame rate as label text, which must
	 * parse as an integer.
	 */
	private RadioButton rb1, rb2, rb3, rb4;
	private CheckBox checkbox;
	/**
	 * Set only by checkedRadioValue: 1 when the default button was checked, 0 for the others.
	 */
	public int flag = 0;
	private FrameRateController _frameRateController = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_setting_framerate, container, false);
		// Created before any listener is wired and before setRadioButton asks it for the current
		// value.
		_frameRateController = new FrameRateController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		_initTitleBar(view);
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_resolution);
		checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
		rb1 = (RadioButton) radioGroup.findViewById(R.id.radio_0);
		rb2 = (RadioButton) radioGroup.findViewById(R.id.radio_15);
		rb3 = (RadioButton) radioGroup.findViewById(R.id.radio_10);
		rb4 = (RadioButton) radioGroup.findViewById(R.id.radio_5);
		rb1.setOnClickListener(_frameRateController);
		rb2.setOnClickListener(_frameRateController);
		rb3.setOnClickListener(_frameRateController);
		rb4.setOnClickListener(_frameRateController);
		// Runs before the checkbox listener is attached, so ticking the checkbox during presetting
		// doesn't reach the controller.
		setRadioButton();
		checkbox.setOnCheckedChangeListener(_frameRateController);
		return view;
	}
	
	private void _initTitleBar(View view) {
		View topbar = view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) topbar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_video_settings);
		ImageView ivUpdate = (ImageView) view.findViewById(R.id.iv_update);
		ivUpdate.setVisibility(View.VISIBLE);
		ivUpdate.setOnClickListener(_frameRateController);
	}
	
	// first radio button means 30, the others carry their value as text
	public int checkedRadioValue() {
		// Stays 0, and flag keeps its old value, when no button is checked.
		int value = 0;
		if (rb1.isChecked()) {
			this.flag = 1;
			value = 30; // value is 30
			checkbox.setChecked(true); // checkbox value is true
		} 
		else if (rb2.isChecked()) {
			this.flag = 0;
			// Example: a label of "15" yields 15; a non-numeric label throws
			// NumberFormatException.
			value = Integer.parseInt(rb2.getText().toString());
			checkbox.setChecked(false);
		} 
		else if (rb3.isChecked()) {
			this.flag = 0;
			value = Integer.parseInt(rb3.getText().toString());
			checkbox.setChecked(false);
		} 
		else if (rb4.isChecked()) {
			this.flag = 0;
			value = Integer.parseInt(rb4.getText().toString());
			checkbox.setChecked(false);
		}
		return value;
	}

	public void setRadioButton() {

		/* convert string to int*/
		int radio2 = Integer.parseInt(rb2.getText().toString());
		// Labels are parsed on every call, so the values come from the layout text and not from
		// constants here.
		int radio3 = Integer.parseInt(rb3.getText().toString());
		int radio4 = Integer.parseInt(rb4.getText().toString());
		int liveStreamingFrameRate = _frameRateController.getLiveStreamingFrameRateValue();

		// A stored value of 0 leaves every button as the layout sets it.
		if (liveStreamingFrameRate != 0) {
			if (liveStreamingFrameRate == radio2) {
				rb2.setChecked(true);
			}
			else if (liveStreamingFrameRate == radio3) {
				rb3.setChecked(true); 
			}
			else if (liveStreamingFrameRate == radio4) {
				rb4.setChecked(true);
			}
			else {
				// Any value not on a label, e.g. 30 or 25, selects the first button and ticks the
				// checkbox.
				rb1.setChecked(true);
				checkbox.setChecked(true);
			}
		}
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
		_frameRateController.unregisterNotifier();
		super.onDestroy();
	}
}
