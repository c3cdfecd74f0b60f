/*
 * Shows and edits the selected camera's audio-alert sensitivity with a five-position seek bar, a
 * text label for the level and a default checkbox. onCreateView creates the
 * AudioSensitivityController first. _initTitleBar and initUI then set it as the listener of the
 * update icon, the seek bar and the checkbox. The public setters let code outside this fragment
 * change the label, the progress and the enabled state. The level is read from the selected camera
 * in VCCameraList, and gotoPreviousScreen returns to camera settings.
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
import com.welriro.videocloud.ui.controller.AudioSensitivityController;
import com.welriro.videocloud.ui.controller.MainMenuController;

/**
 * This class is responsible for the UI for audio sensitivity fragment
 * 
 */
public class FragmentAudioSensitivity extends Fragment {

	private SeekBar _seekbar;
	private CheckBox _checkbox;
	private TextView _tvProgress;
	private AudioSensitivityController _sensitivityController = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.camera_setting_audio_sensitivity, container, false);
		// Must run before _initTitleBar and initUI, because both pass this controller to views as
		// their listener.
		_sensitivityController = new AudioSensitivityController(this);
		FontUtils.setRobotoFont(getActivity(), view); // Setting all the fonts
		setHasOptionsMenu(false);
		_initTitleBar(view);
		initUI(view);
		return view;
	}

	/**
	 * Initialize the UI views
	 * 
	 * @param view
	 *            - View
	 */
	private void initUI(View view) {
		_seekbar = (SeekBar) view.findViewById(R.id.sb_audio_sensitivity);
		// A max of 4 gives five positions, 0 to 4, one for each sensitivity level from 1 to 5.
		_seekbar.setMax(4);
		final String selectedCameraId = VCCameraList.getInstance()
				.getSelectedCameraId();
		int sensitivity = VCCameraList.getInstance()
				.getCameraById(selectedCameraId).getAudioAlertSensitivity();
		_tvProgress = (TextView) view.findViewById(R.id.tv_seek_value);
		_checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);

		int sensitivityValue = VCCameraList.getInstance()
				.getCameraById(selectedCameraId).getAudioAlertSensitivity();
		setSeekBarTextValue(sensitivityValue);
		setSeekBarValue(sensitivityValue);
		// Normal sensitivity is the default one
		if (sensitivityValue == 3) {
			_checkbox.setChecked(true);
			_seekbar.setEnabled(false);
		}
		// This later call sets the final progress with a one-step offset: level 3 ends at position
		// 2 and level 5 at position 4.
		_seekbar.setProgress(sensitivity - 1);
		_seekbar.setOnSeekBarChangeListener(_sensitivityController);
		_checkbox.setOnCheckedChangeListener(_sensitivityController);
	}

	/**
	 * Initialize the top bar
	 * 
	 * @param view
	 *            - View
	 */
	private void _initTitleBar(View view) {
		View topbar = view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) topbar.findViewById(R.id.tv_title);
		// Setting fragment title
		tvTitle.setText(R.string.title_event_settings);
		ImageView ivUpdate = (ImageView) view.findViewById(R.id.iv_update);
		ivUpdate.setVisibility(View.VISIBLE);
		ivUpdate.setOnClickListener(_sensitivityController);
	}

	/**
	 * This API will show the audio sensitivity level corresponding label
	 */
	public void setSeekBarTextValue(int sensitivity_value) {
		// Levels outside 1 to 5 fall to the default branch and leave the label text unchanged.
		switch (sensitivity_value) {
		case 1:
			_tvProgress.setText(R.string.lbl_lowest);
			break;
		case 2:
			_tvProgress.setText(R.string.lbl_low);
			break;
		case 3:
			_tvProgress.setText(R.string.lbl_normal);
			break;
		case 4:
			_tvProgress.setText(R.string.lbl_high);
			break;
		case 5:
			_tvProgress.setText(R.string.lbl_highest);
			break;
		default:
			break;
		}

	}// End of setSeekBarTextValue

	public void setSeekBarValue(int value) {
		// Takes a raw progress position (0 to 4) and applies no level-to-position offset.
		_seekbar.setProgress(value);
	}

	/**
	 * Method to enable/disable SeekBar
	 * 
	 * @param flag
	 */
	public void enableSeekbar(boolean flag) {
		_seekbar.setEnabled(flag);
	}

	/**
	 * Method to get the default checkbox value
	 * 
	 * @return
	 */
	public boolean isCheckedCheckbox() {
		return _checkbox.isChecked();
	}

	/**
	 * Removes this fragment and adds a new camera settings fragment to the shared container,
	 * recording it in MainMenuController.oldFrag before the commit.
	 */
	public void gotoPreviousScreen() {
		Fragment fragDeleteVideo = new FragmentCameraSettings(
				FragmentCameraSettings.from);
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragDeleteVideo,
				"Fragment_Camera_Settings");
		MainMenuController.oldFrag = fragDeleteVideo;
		transaction.commit();
	}

	@Override
	public void onDestroy() {
		// Unregisters the controller's notifier before the fragment is torn down.
		_sensitivityController.unregisterNotifier();
		super.onDestroy();
	}

}
