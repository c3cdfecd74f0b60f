/*
 * Edits one of the selected camera's two person-height limits, minimum or maximum, as a percentage
 * shown on a seekbar, a label and a "set default" checkbox. The heightType string given to the
 * constructor picks the mode by matching the MIN_HEIGHT or MAX_HEIGHT string resource, and is
 * passed on to HeightSettingsController. That controller listens to the seekbar, the checkbox and
 * the title bar's update icon. Starting values come from the VCCameraList singleton and are set
 * before any listener is attached. gotoPreviousScreen returns to the person size screen, and
 * onDestroy unregisters the controller's notifier.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentManager;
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
import com.welriro.videocloud.ui.controller.HeightSettingsController;
import com.welriro.videocloud.ui.controller.MainMenuController;

/**
 * Show person height screen
 * 
 */
public class FragmentHeightSettings extends Fragment {
	
	private HeightSettingsController _heightSettingsController = null;
	private SeekBar _seekbar;
	private TextView _textProgress;
	private CheckBox _checkbox;
	private TextView title;
	/**
	 * Set to 1 only inside the minimum branch of initUI and reset to 0 right after it, so it reads
	 * 0 once initUI returns.
	 */
	public int flag = 0;
	private String _heightType;
	/**
	 * Read only in minimum mode, where it limits the minimum setting's controls.
	 */
	private int _maxHeight;

	/**
	 * heightType must equal one of the height string resources; the no-argument constructor leaves
	 * it null, so neither branch in initUI runs.
	 */
	public FragmentHeightSettings(String heightType) {
		_heightType = heightType;
	}
	
	public  FragmentHeightSettings() {
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_setting_height, container, false);
		// The controller receives the same height type so it can tell the two modes apart.
		_heightSettingsController = new HeightSettingsController(FragmentHeightSettings.this,_heightType);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);

		_initTitleBar(view);
		initUI(view);
		return view;
	}
	
	private void initUI(View view) {
		title  = (TextView)view.findViewById(R.id.tv_title_height);
		// The title starts as minimum height; in maximum mode it is set again on the same view.
		title.setText("minimum height");
		_seekbar = (SeekBar) view.findViewById(R.id.sb_max_height);
		_textProgress = (TextView) view.findViewById(R.id.tv_set_value);
		_checkbox = (CheckBox) view.findViewById(R.id.cb_set_default);
		
		TextView low = (TextView) view.findViewById(R.id.tv_low);
		TextView high = (TextView) view.findViewById(R.id.tv_high);

		if(getString(R.string.MIN_HEIGHT).equals(_heightType))
		{
			flag=1;
			_maxHeight = getCameraMaxHeightValue();
			low.setText(getString(R.string.min_height_low));
			high.setText(getString(R.string.min_height_high));
			
			int minHeightValue = getCameraMinHeightValue();
			setSeekBarTextValue(minHeightValue);
			// Unlike the delay screen, the seekbar uses the stored value unscaled: a minimum of 25
			// shows "25%" and progress 25.
			setSeekBarValue(minHeightValue);	
			
			// 10 is the minimum height's default: the checkbox starts checked and the seekbar
			// locked.
			if (minHeightValue == 10) {
				_checkbox.setChecked(true);
				_seekbar.setEnabled(false);
			}
			
			// When the camera's maximum is 10 or less, the checkbox is disabled; below 2 the
			// seekbar is disabled too, so a maximum of 5 disables only the checkbox and a maximum
			// of 1 disables both.
			if(_maxHeight <= 10)
			{
				_checkbox.setEnabled(false);
				if(_maxHeight < 2 )
				  enableSeekbar(false);
			}
		}
		 flag = 0;
		if(getString(R.string.MAX_HEIGHT).equals(_heightType))
		{
			low.setText(getString(R.string.max_height_low));
			high.setText(getString(R.string.max_height_high));
			
			TextView title = (TextView)view.findViewById(R.id.tv_title_height);
			title.setText("maximum height");
			int maxHeightValue = getCameraMaxHeightValue();
			setSeekBarTextValue(maxHeightValue);
			setSeekBarValue(maxHeightValue);
		
			// 80 is the maximum height's default: the checkbox starts checked and the seekbar
			// locked.
			if (maxHeightValue == 80) {
				_checkbox.setChecked(true);
				_seekbar.setEnabled(false);
			}
		}
		// Attached after the starting values are set, so those calls are not reported to the
		// controller.
		_seekbar.setOnSeekBarChangeListener(_heightSettingsController);
		_checkbox.setOnCheckedChangeListener(_heightSettingsController);
	}
	
	private void _initTitleBar(View view) {
		TextView tvTitle = (TextView) view.findViewById(R.id.title_bar)
				.findViewById(R.id.tv_title);
		// Both height modes show the event settings title in the title bar.
		tvTitle.setText(R.string.title_event_settings);

		ImageView ivUpdate = (ImageView) view.findViewById(R.id.iv_update);
		ivUpdate.setVisibility(View.VISIBLE);
		ivUpdate.setOnClickListener(_heightSettingsController);
	}
	
	/**
	 * Sets seekbar text value
	 * 
	 * @param progress
	 *            - seekbar progress value
	 */
	public void setSeekBarTextValue(int progress) {
		// The label is the raw value with a percent sign, e.g. 40 becomes "40%".
		_textProgress.setText(progress + "%");
	}

	/**
	 * Sets value of seekbar
	 * 
	 * @param progress
	 *            - seekbar progress value
	 */
	public void setSeekBarValue(int progress) {
		_seekbar.setProgress(progress);
	}

	/**
	 * Enables/Disables seekbar
	 * 
	 * @param isEnabled
	 *            - true/false
	 */
	public void enableSeekbar(boolean isEnabled) {
		_seekbar.setEnabled(isEnabled);
	}
	
	/**
	 * Gets camera current min Height value from VCCameraList.
	 * 
	 * @return int - camera current min Height
	 */
	public int getCameraMinHeightValue() {
		
		String curCameraId = VCCameraList.getInstance().getSelectedCameraId();
		int minHeight = VCCameraList.getInstance().getCameraById(curCameraId).getPeopleMinHeight();
		return minHeight;
	}

	/**
	 * Gets camera current Max Height value from VCCameraList.
	 * 
	 * @return int - camera current Max Height
	 */
	public int getCameraMaxHeightValue() {
		
		String curCameraId = VCCameraList.getInstance().getSelectedCameraId();
		int maxHeight = VCCameraList.getInstance().getCameraById(curCameraId).getPeopleMaxHeight();
		return maxHeight;
	}

	/**
	 * Gets checkbox state either checked/unchecked
	 * 
	 * @return boolean - true/false
	 */
	public boolean isCheckedCheckbox() {
		return _checkbox.isChecked();
	}
	
	/**
	 * Swaps current fragment with fragment person size
	 */
	public void gotoPreviousScreen() {
		
			// The tag lets the person size screen be found by name, and oldFrag records it as the
			// current fragment.
			Fragment newFrag = new FragmentPersonSize();
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction trans = fragmentManager.beginTransaction();
			trans.remove(FragmentHeightSettings.this);
			trans.add(R.id.ll_fragments_container, newFrag,
					"Fragment_Person_Size");
			MainMenuController.oldFrag = newFrag;
			trans.commit();
	}
	
	@Override
    public void onDestroy() {
    	// Unregistered before the superclass teardown while the controller is still in use.
    	_heightSettingsController.unregisterNotifier();
        super.onDestroy();
    }
}
