/*
 * Lets the user set the selected camera's stream-1 bitrate with a seek bar from 0 to 4000, or hold
 * it at the 512 default through a checkbox. Bar moves, checkbox toggles and the title bar's update
 * icon all go to BitRateController. The controller reads state through isCheckedCheckbox and
 * getCameraBitRateValue and drives the bar and its label with the public setters.
 * gotoPreviousScreen returns to a new FragmentCloudStorage, and onDestroy unregisters the
 * controller's notifier.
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

public class FragmentCloudStorageBitRate extends Fragment
{
	private SeekBar seekbar;
	private TextView textProgress;
	private CheckBox _checkbox;
	
	private BitRateController _bitRateController = null;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.camera_setting_bitrate, container, false);

		_bitRateController = new BitRateController(this);

		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);

		_initTitleBar(view);
		initUI(view);

		return view;
	}

	private void initUI(View view)
	{
		seekbar = (SeekBar) view.findViewById(R.id.sb_sensitivity);
		// SeekBar clamps progress to this maximum, so a stored bitrate above 4000 shows as 4000 on
		// the bar while the label still shows the stored number.
		seekbar.setMax(4000);
		seekbar.setOnSeekBarChangeListener(_bitRateController);

		textProgress = (TextView) view.findViewById(R.id.tv_set_value);

		_checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);

		int bitRateValue = getCameraBitRateValue();

		TextView low = (TextView) view.findViewById(R.id.tv_low);
		low.setText(getString(R.string.cloud_storage_bitrate_low));

		// 512 is the default bitrate: the seekbar is locked while the default is used
		if (bitRateValue == 512)
		{
			setSeekBarTextValue(bitRateValue);
			setSeekBarValue(bitRateValue);
			_checkbox.setChecked(true);
			enableSeekbar(false);
		}
		else
		{
			setSeekBarTextValue(bitRateValue);
			setSeekBarValue(bitRateValue);
			enableSeekbar(true);
		}

		// Attached only after the initial setChecked, so the starting state is not reported to the
		// controller as a user change.
		_checkbox.setOnCheckedChangeListener(_bitRateController);
	}

	private void _initTitleBar(View view)
	{
		View topbar = view.findViewById(R.id.title_bar);
		TextView title = (TextView) topbar.findViewById(R.id.tv_title);
		title.setText(R.string.title_video_settings);

		ImageView ivUpdate = (ImageView) view.findViewById(R.id.iv_update);
		ivUpdate.setVisibility(View.VISIBLE);
		ivUpdate.setOnClickListener(_bitRateController);
	}

	public void setSeekBarTextValue(int progress)
	{
		// Concatenation turns the int into text, e.g. 512 becomes "512".
		textProgress.setText("" + progress);
	}

	public void setSeekBarValue(int progress)
	{
		seekbar.setProgress(progress);
	}

	public void enableSeekbar(boolean isEnabled)
	{
		seekbar.setEnabled(isEnabled);
	}

	public int getCameraBitRateValue()
	{
		String selectedCameraId=VCCameraList.getInstance().getSelectedCameraId();
		// Same lookup as FragmentCloudStorage; a null camera for the selected id makes this throw.
		return VCCameraList.getInstance().getCameraById(selectedCameraId).getStream1BitrateValue();
	}

	public boolean isCheckedCheckbox()
	{
		return _checkbox.isChecked();
	}

	public void gotoPreviousScreen()
	{
		Fragment newFrag = new FragmentCloudStorage();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag,
				"Fragment_Cloud_Storage");

		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	public void onDestroy()
	{
		// Unregistered here rather than in onPause, so the notifier stays registered until the
		// fragment is destroyed.
		_bitRateController.unregisterNotifier();

		super.onDestroy();
	}	 
}
