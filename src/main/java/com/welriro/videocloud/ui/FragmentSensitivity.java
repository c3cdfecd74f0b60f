/*
 * Edits the selected camera's sensitivity with a seek bar, a value label and a default checkbox.
 * All three, along with the update icon in the title bar, report to SensitivityController. The
 * starting value comes from the camera in VCCameraList. The controller drives the widgets back
 * through the public setters, enableSeekbar and isCheckedCheckbox. gotoPreviousScreen returns to
 * the video analytics screen.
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
import com.welriro.videocloud.ui.controller.SensitivityController;

public class FragmentSensitivity extends Fragment {
	private SensitivityController _sensitivityController = null;
	private SeekBar _seekbar;
	private CheckBox _checkbox;
	private TextView _tvProgress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_setting_sensitivity, container, false);
		// The controller is created before _initTitleBar and initUI, which register it as a
		// listener.
		_sensitivityController = new SensitivityController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		_initTitleBar(view);
		initUI(view);
		return view;
	}

	private void initUI(View view) {
		_seekbar = (SeekBar) view.findViewById(R.id.sb_sensitivity);
		_tvProgress = (TextView) view.findViewById(R.id.tv_set_value);
		_checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);

		int sensitivityValue = getCameraSensitivityValue();
		// The label and bar are set before the listeners attach at the end, so this first
		// setProgress is not reported to the controller.
		setSeekBarTextValue(sensitivityValue);
		setSeekBarValue(sensitivityValue);

		// 80 is the default sensitivity
		if(sensitivityValue == 80) {
			_checkbox.setChecked(true);
			_seekbar.setEnabled(false);
		}

		_seekbar.setOnSeekBarChangeListener(_sensitivityController);
		_checkbox.setOnCheckedChangeListener(_sensitivityController);
	}

	private void _initTitleBar(View view) {
		View topbar = view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) topbar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_event_settings);
		ImageView ivUpdate = (ImageView) topbar.findViewById(R.id.iv_update);
		ivUpdate.setVisibility(View.VISIBLE);
		ivUpdate.setOnClickListener(_sensitivityController);
	}

	public int getCameraSensitivityValue() {
		String cameraID = VCCameraList.getInstance().getSelectedCameraId();
		// The selected id must resolve to a camera, since the result is dereferenced directly.
		return VCCameraList.getInstance().getCameraById(cameraID).getSensitivity();
	}

	public void setSeekBarTextValue(int value) {
		// A value of 65, for example, is shown as "65%".
		_tvProgress.setText(value + "%");
	}

	public void setSeekBarValue(int value) {
		_seekbar.setProgress(value);
	}

	public void enableSeekbar(boolean flag) {
		_seekbar.setEnabled(flag);
	}

	public boolean isCheckedCheckbox() {
		return _checkbox.isChecked();
	}

	public void gotoPreviousScreen() {
		Fragment newFrag = new FragmentVideoAnalytics();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Video_Analytics");
		// The recorded reference moves to the analytics screen along with the swap.
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	@Override
	public void onDestroy() {
		_sensitivityController.unregisterNotifier();
		super.onDestroy();
	}
}
