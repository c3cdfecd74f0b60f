/*
 * Shows the selected camera's live-streaming bitrate on a seekbar with a numeric label and a
 * set-default checkbox, and sends all user input to one BitRateController, which receives this
 * fragment in its constructor. onCreateView builds the controller first, then wires the title bar
 * and the controls to it. The public setters and isCheckedCheckbox let other code drive or read
 * the widgets without holding them. gotoPreviousScreen swaps this fragment for the live-streaming
 * screen, and onDestroy releases the controller's notifier.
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
import com.welriro.videocloud.ui.controller.BitRateController;
import com.welriro.videocloud.ui.controller.MainMenuController;

public class FragmentLiveStreamingBitRate extends Fragment {

	private SeekBar seekbar;
	private TextView textProgress;
	private CheckBox _checkbox;
	private BitRateController _bitRateController = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_setting_bitrate, container, false);
		// Built before _initTitleBar and initUI, because both register it as a listener; moved
		// later, they would register null.
		_bitRateController = new BitRateController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		_initTitleBar(view);
		initUI(view);
		return view;
	}

	private void _initTitleBar(View view) {
		View topbar = view
				.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) topbar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_video_settings);
		ImageView ivUpdate = (ImageView) view.findViewById(R.id.iv_update);
		ivUpdate.setVisibility(View.VISIBLE);
		// The update icon is looked up in the whole view, not only in the title bar.
		ivUpdate.setOnClickListener(_bitRateController);
	}

	private void initUI(View view) {

		seekbar = (SeekBar) view.findViewById(R.id.sb_sensitivity);
		// The range is 0 to 4000, and setProgress clamps larger values to 4000 while the label
		// still shows the raw number.
		seekbar.setMax(4000);
		textProgress = (TextView) view.findViewById(R.id.tv_set_value);
		_checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
		TextView low = (TextView) view.findViewById(R.id.tv_low);
		low.setText(getString(R.string.live_streaming_bitrate_low));

		// bitrate of the selected camera
		int bitRateValue = getCameraBitRateValue();
		// at 1000 the default checkbox is checked and the seekbar locked
		if (bitRateValue == 1000) {
			setSeekBarTextValue(bitRateValue);
			setSeekBarValue(bitRateValue);
			_checkbox.setChecked(true);
			enableSeekbar(false);
		} else {
			// Any other value, e.g. 2500, shows 2500 with the seekbar enabled and leaves the
			// checkbox as the layout sets it.
			setSeekBarTextValue(bitRateValue);
			setSeekBarValue(bitRateValue);
			enableSeekbar(true);
		}
		TextView tvTitle = (TextView) view.findViewById(R.id.title_bar)
				.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_video_settings);
		// Listeners are attached only after the initial values are set, so the setup above sends
		// no change callbacks to the controller.
		_checkbox.setOnCheckedChangeListener(_bitRateController);
		seekbar.setOnSeekBarChangeListener(_bitRateController);
	}

	public void setSeekBarTextValue(int progress) {
		// Concatenating with "" turns the int into its decimal text; an int passed to setText
		// alone would be taken as a string resource id.
		textProgress.setText("" + progress);
	}

	public void setSeekBarValue(int progress) {
		seekbar.setProgress(progress);
	}

	public void enableSeekbar(boolean isEnabled) {
		seekbar.setEnabled(isEnabled);
	}

	public int getCameraBitRateValue() {
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		// Requires a selected camera id that the list can resolve; otherwise this call chain
		// throws.
		return VCCameraList.getInstance().getCameraById(selectedCameraId).getStream0BitrateValue();
	}
	
	public boolean isCheckedCheckbox() {
		return _checkbox.isChecked();
	}

	public void gotoPreviousScreen() {
		Fragment newFrag = new FragmentLiveStreaming();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		// Remove and add go in one transaction, so the container shows this screen or the next
		// one, never neither.
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag,"Fragment_Live_Streaming");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the controller before the framework's own teardown.
		_bitRateController.unregisterNotifier();
		super.onDestroy();
	}
	
}
