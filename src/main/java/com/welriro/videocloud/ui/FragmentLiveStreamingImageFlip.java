/*
 * Lets the user choose the live-streaming image orientation from four radio buttons numbered 1 to
 * 4, where 1 is the default. One ImageFlipController listens to every button, the set-default
 * checkbox and the title bar's update icon. On creation the controller's current value selects the
 * matching button. checkedRadioValue maps the checked button back to its number only when the
 * button's label equals the expected string resource, and it keeps the checkbox and the public
 * flag in step. gotoPreviousScreen returns to the live-streaming screen.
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
import com.welriro.videocloud.ui.controller.ImageFlipController;
import com.welriro.videocloud.ui.controller.MainMenuController;

public class FragmentLiveStreamingImageFlip extends Fragment {
	/**
	 * Hold label text read by checkedRadioValue; horz_flip receives the label of _rb3 or of _rb4,
	 * whichever is read last.
	 */
	String none, horz_flip, rot_clk, vertical_flip;
	private RadioButton _rb1, _rb2, _rb3, _rb4;
	private CheckBox _checkbox;
	/**
	 * Set only by checkedRadioValue: 1 when the default button was checked, 0 for the others.
	 */
	public int flag = 0;
	private ImageFlipController _imageFlipController = null;
	/**
	 * The orientation value last read from the controller in _setRadioButton.
	 */
	private int _liveStreamingImageFlip;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_setting_imageflip, container, false);
		_imageFlipController = new ImageFlipController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		_initTitleBar(view);
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_resolution);
		_checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
		_rb1 = (RadioButton) radioGroup.findViewById(R.id.radio_1);
		_rb2 = (RadioButton) radioGroup.findViewById(R.id.radio_2);
		_rb3 = (RadioButton) radioGroup.findViewById(R.id.radio_3);
		_rb4 = (RadioButton) radioGroup.findViewById(R.id.radio_4);
		_rb1.setOnClickListener(_imageFlipController);
		_rb2.setOnClickListener(_imageFlipController);
		_rb3.setOnClickListener(_imageFlipController);
		_rb4.setOnClickListener(_imageFlipController);
		_setRadioButton();
		_checkbox.setOnCheckedChangeListener(_imageFlipController);
		return view;
	}
	
	private void _initTitleBar(View view) {
		View topbar = view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) topbar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_video_settings);
		ImageView ivUpdate = (ImageView) view.findViewById(R.id.iv_update);
		ivUpdate.setVisibility(View.VISIBLE);
		ivUpdate.setOnClickListener(_imageFlipController);
	}
	
	public int checkedRadioValue() {
		// Stays 0 when no button is checked or the checked button's label differs from its
		// resource. The checks are separate ifs, so if several buttons were checked, the last one
		// would win.
		int value = 0;
		if (_rb1.isChecked()) {
			this.flag = 1; 
			none = _rb1.getText().toString();
			if(none.equals(getString(R.string.none))) {
				// Example: with _rb1 checked and its label equal to R.string.none, the value is 1.
				// The checkbox is ticked even if the label doesn't match.
				value = 1; // 1st position
			}
			_checkbox.setChecked(true); // set default checkbox = true 
		}
		if (_rb2.isChecked()) {
			this.flag = 0; 
			vertical_flip = _rb2.getText().toString();
			// The second button maps to 2 (vertical flip) and the third, below, to 3 (horizontal
			// flip).
			if(vertical_flip.equals(getString(R.string.vertical_flip))) {
				value = 2; // 2nd position
			}
			_checkbox.setChecked(false);
		}
		if (_rb3.isChecked()) {
			this.flag = 0; 
			horz_flip = _rb3.getText().toString();
			if(horz_flip.equals(getString(R.string.horizontal_flip))) {
				value = 3; // 3rd position
			}
			_checkbox.setChecked(false);
		}
		if (_rb4.isChecked()) {
			this.flag = 0; 
			horz_flip = _rb4.getText().toString();
			if(horz_flip.equals(getString(R.string.rotate_clockwise))) {
				value = 4; // 4th position
			}
			_checkbox.setChecked(false);
		}

		return value;
	}

	private void _setRadioButton() {
		// Numbers 1 to 4 map to _rb1 through _rb4 in order, the same numbering checkedRadioValue
		// returns.
		int value1 = 1;//radio 1
		int value2 = 2;//radio 2
		int value3 = 3;//radio 3
		int value4 = 4;//radio 4
		
		_liveStreamingImageFlip = _imageFlipController.getLiveStreamingImageFlipValue();

		// 0 keeps the layout's selection, and a value outside 1 to 4 also checks nothing.
		if (_liveStreamingImageFlip != 0) {
			if (_liveStreamingImageFlip == value1) {
				_rb1.setChecked(true);
				// Only value 1, the default, ticks the checkbox.
				_checkbox.setChecked(true);
			} 
			if (_liveStreamingImageFlip == value2) {
				_rb2.setChecked(true);
			}
			if (_liveStreamingImageFlip == value3) {
				_rb3.setChecked(true); 
			}
			if (_liveStreamingImageFlip == value4) {
				_rb4.setChecked(true);
			}
		}
	}

	public void setDefault(boolean isCheckedDefault) {
		if (isCheckedDefault) {
			// Only true acts; false leaves the current selection as it is.
			_rb1.setChecked(true); //default radio1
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
		_imageFlipController.unregisterNotifier();
		super.onDestroy();
	}
}
