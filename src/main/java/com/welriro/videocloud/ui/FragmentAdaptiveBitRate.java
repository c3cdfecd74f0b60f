/*
 * Lets the user turn adaptive bit rate on or off, reusing the monitor-light settings layout under
 * a new title. The current value comes from AdaptiveBitRateController, which also listens to the
 * two radio buttons, the default checkbox and the update icon, and reads the choice back through
 * checkedRadioValue. The checkbox is kept in step with the enable radio. The controller's notifier
 * is unregistered in onDestroy.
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
import com.welriro.videocloud.ui.controller.AdaptiveBitRateController;
import com.welriro.videocloud.ui.controller.MainMenuController;

public class FragmentAdaptiveBitRate extends Fragment {

	private  AdaptiveBitRateController _adaptiveBitRateController = null;
	private String enable;
	private String disable;
	/**
	 * Set by checkedRadioValue: 1 when the disable radio is checked, 0 when the enable radio is.
	 */
	public int flag=0;
	public CheckBox checkbox;
	/**
	 * rb1 is the disable option and rb2 the enable option, as found in onCreateView.
	 */
	private RadioButton rb1;
	private RadioButton rb2;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.camera_setting_monitor_light,container, false);
		_adaptiveBitRateController = new AdaptiveBitRateController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
		RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radio_monitor_light);
		rb1 = (RadioButton) radioGroup.findViewById(R.id.radio_disable);
		rb2 = (RadioButton) radioGroup.findViewById(R.id.radio_enable);

		rb1.setOnClickListener(_adaptiveBitRateController);
		rb2.setOnClickListener(_adaptiveBitRateController);

		_initTitleBar();

		TextView title = (TextView) view.findViewById(R.id.tv_title_monitor_light);
		title.setText(getString(R.string.lbl_adaptive_bit_rate));

		_setRadioButton();
		// Attached after _setRadioButton, so checking the box for the loaded value does not call
		// the controller.
		checkbox.setOnCheckedChangeListener(_adaptiveBitRateController);

		return view;
	}

	private void _initTitleBar() {

		((TextView) (view.findViewById(R.id.title_bar).findViewById(R.id.tv_title)))
				.setText(R.string.title_video_settings);
		
		ImageView ivUpdate = (ImageView) view.findViewById(R.id.iv_update);
		ivUpdate.setVisibility(View.VISIBLE);
		ivUpdate.setOnClickListener(_adaptiveBitRateController);

	}
	
	private void _setRadioButton(){

		// The checkbox is ticked only for an enabled value; for a disabled one it keeps its layout
		// state.
		boolean adaptiveBitrateEnabled = _adaptiveBitRateController.getAdaptiveBitrateValue();

		if (adaptiveBitrateEnabled) {
			rb2.setChecked(true);
			checkbox.setChecked(true);
		} else {
			rb1.setChecked(true);
		}

	}

	/**
	 * Returns true only when the enable radio is checked and its label equals lbl_enable;
	 * otherwise false, including when neither radio is checked, which leaves flag unchanged. It
	 * also sets the checkbox to match, which calls the controller's checked-change listener
	 * whenever the state changes.
	 */
	public boolean checkedRadioValue() {

		boolean value = false;

		if (rb1.isChecked()) {
			flag = 1;
			disable = rb1.getText().toString();
			if (disable.equals(getString(R.string.lbl_disable))) {
				value = false;
			}
			checkbox.setChecked(false);
		}
		if (rb2.isChecked()) {
			flag = 0;
			enable = rb2.getText().toString();
			if (enable.equals(getString(R.string.lbl_enable))) {
				value = true;
			}
			checkbox.setChecked(true);
		}
		return value;
	}

	/**
	 * Passing false leaves both radios as they are.
	 */
	public void setDefault(boolean isCheckedDefault) {
		if (isCheckedDefault) {
			rb2.setChecked(true);
		}
	}

	public void gotoPreviousScreen() {
		Fragment newFrag = new FragmentLiveStreaming();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Live_Streaming");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	@Override
	public void onDestroy() {
		_adaptiveBitRateController.unregisterNotifier();
		super.onDestroy();
	}

}
