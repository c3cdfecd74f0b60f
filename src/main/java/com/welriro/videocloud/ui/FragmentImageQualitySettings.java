package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.ImageQualitySettingsController;
import com.welriro.videocloud.ui.controller.MainMenuController;

/**
 * Edits one image setting of the selected camera; _type picks radio buttons for the -2..2 scale or
 * a seekbar for noise filter.
 */
public class FragmentImageQualitySettings extends Fragment {

	/**
	 * Type codes passed in by FragmentImageQuality; _getCameraImageQtyValue returns 0 for any
	 * other value.
	 */
	public static final int TYPE_BRIGHTNESS = 101;
	public static final int TYPE_CONTRAST = 102;
	public static final int TYPE_SHARPNESS = 103;
	public static final int TYPE_NOISE_FILTER = 104;
	public static final int TYPE_SATURATION = 105;

	// Controller
	private ImageQualitySettingsController _controller = null;

	// Type of settings
	private int _type;

	// Components
	private CheckBox _checkbox;
	private RadioButton rbLowest, rbLow, rbNormal, rbHigh, rbHighest;
	private SeekBar seekbar;
	private TextView textProgress;

	/**
	 * The framework re-creates fragments through this no-argument constructor.
	 */
	public FragmentImageQualitySettings() {
	}

	// Constructor for initializing the type-fixed parameter of this Fragment
	public FragmentImageQualitySettings(int type) {
		this._type = type;
	}

	/**
	 * The controller is created first because _initTitleBar and initUI register it on the update
	 * icon, radio buttons, seekbar and checkbox.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Set controller instance
		_controller = new ImageQualitySettingsController(this, _type);

		// Set the layout view
		View view = inflater.inflate(R.layout.camera_setting_image_quality_item_settings, container, false);

		// Set font
		FontUtils.setRobotoFont(this.getActivity(), view);

		// Disable the option menu click events
		setHasOptionsMenu(false);

		// Init title bar context
		_initTitleBar(view);

		// Init Components Attributes Context
		initUI(view);

		// Return the view
		return view;
	}

	// Initialize Components Attributes Context
	private void initUI(View view) {

		// The checkbox serves both layouts: checked means the setting is at its default, 0 on the
		// radio scale or 32 for noise filter.
		_checkbox = (CheckBox) view.findViewById(R.id.cb_set_default_set);
		TextView textTitle = (TextView) view.findViewById(R.id.tv_title_image_quality_settings);

		// Associate General Layout and its components
		LinearLayout llImageQuality = (LinearLayout) view.findViewById(R.id.ll_image_quality_settings);

		// Associate the Noise Filter Setting layout and its components
		LinearLayout llImageQualityNoiseFilter = (LinearLayout) view
				.findViewById(R.id.ll_image_quality_noise_filter_setting);

		// Load Settings based on the type of setting clicked
		if (this._type == TYPE_NOISE_FILTER) {
			textTitle.setText(R.string.lbl_noise_filter);
			// Only one layout is bound: for noise filter the rb* fields stay null, otherwise
			// seekbar and textProgress stay null.
			llImageQuality.setVisibility(LinearLayout.GONE);
			llImageQualityNoiseFilter.setVisibility(LinearLayout.VISIBLE);

			seekbar = (SeekBar) view.findViewById(R.id.sb_image_quality);
			textProgress = (TextView) view.findViewById(R.id.tv_set_value_set);

			// Get the noise filter value of selected cam
			int noiseFileterValue = _getCameraImageQtyValue(TYPE_NOISE_FILTER);

			// Set checkbox checked and set seekbar value to default(32) and
			// disable the seekbar if the cam noise filter is 32
			if (noiseFileterValue == 32) {

				// 32 is treated as the noise filter default, so the checkbox is checked and the
				// seekbar locked. Any other value leaves the seekbar editable.
				setSeekBarTextValue(noiseFileterValue);
				setSeekBarValue(noiseFileterValue);
				_checkbox.setChecked(true);
				enableSeekbar(false);
			}
			// Set the noise filter value received and enable the seekbar
			else {
				setSeekBarTextValue(noiseFileterValue);
				setSeekBarValue(noiseFileterValue);
				enableSeekbar(true);
			}

			// Attached after the initial progress is set, so that setProgress does not reach the
			// controller.
			seekbar.setOnSeekBarChangeListener(_controller);
		} else {
			llImageQuality.setVisibility(LinearLayout.VISIBLE);
			llImageQualityNoiseFilter.setVisibility(LinearLayout.GONE);

			// Associate the views and their respective listeners
			rbLowest = (RadioButton) view.findViewById(R.id.rb_lowest);
			rbLowest.setOnClickListener(_controller);

			rbLow = (RadioButton) view.findViewById(R.id.rb_low);
			rbLow.setOnClickListener(_controller);

			rbNormal = (RadioButton) view.findViewById(R.id.rb_normal);
			rbNormal.setOnClickListener(_controller);

			rbHigh = (RadioButton) view.findViewById(R.id.rb_high);
			rbHigh.setOnClickListener(_controller);
			rbHighest = (RadioButton) view.findViewById(R.id.rb_highest);
			rbHighest.setOnClickListener(_controller);

			// Get cam image quality based on the type of setting clicked
			int imageQtyValue = _getCameraImageQtyValue(_type);

			// Set the respective radio button
			_setRadioButton(imageQtyValue);

			// Set the settings title
			if (this._type == TYPE_BRIGHTNESS) {
				textTitle.setText(R.string.brightness);
			} else if (this._type == TYPE_CONTRAST) {
				textTitle.setText(R.string.lbl_contrast);
			} else if (this._type == TYPE_SHARPNESS) {
				textTitle.setText(R.string.lbl_sharpness);
			} else if (this._type == TYPE_SATURATION) {
				textTitle.setText(R.string.lbl_saturation);
			}
		}

		// Register events on the checkbox
		_checkbox.setOnCheckedChangeListener(_controller);

	}

	// Initialize the title bar
	private void _initTitleBar(View view) {
		View title_bar = view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) title_bar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_video_settings);

		// Set the menu title bar to update
		ImageView ivUpdate = (ImageView) view.findViewById(R.id.iv_update);
		ivUpdate.setVisibility(ImageView.VISIBLE);
		ivUpdate.setOnClickListener(_controller);
	}

	// Set the respective radio button
	private void _setRadioButton(int value) {
		// 0 and any value outside -2..2 select Normal and check the default checkbox.
		if (value == -2) {
			rbLowest.setChecked(true);
		} else if (value == -1) {
			rbLow.setChecked(true);
		} else if (value == 1) {
			rbHigh.setChecked(true);
		} else if (value == 2) {
			rbHighest.setChecked(true);
		} else {
			rbNormal.setChecked(true);
			// If cam image quality is zero i.e normal, then set the checkbox as
			// true
			_checkbox.setChecked(true);
		}
	}

	// Retrieve the different cam image quality based on the setting type
	// of this fragment
	private int _getCameraImageQtyValue(int type) {
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(selectedCameraId);
		// An unrecognised _type yields 0, which shows as Normal.
		return (_type == TYPE_BRIGHTNESS) ? camera.getImgBrightness()
				: (_type == TYPE_CONTRAST) ? camera.getImgContrast()
						: (_type == TYPE_SHARPNESS) ? camera.getImgSharpness()
								: (_type == TYPE_NOISE_FILTER) ? camera.getImgNoiseFilter()
										: (_type == TYPE_SATURATION) ? camera.getImgSaturation() : 0;
	}

	// Method to be called to check default checkbox based on which settings is
	// clicked
	public void setDefault(boolean isCheckedDefault) {
		// Checking default resets the seekbar to 32 and locks it, or selects Normal; unchecking
		// only unlocks the seekbar and leaves the radio selection as is.
		if (isCheckedDefault) {
			if (_type == TYPE_NOISE_FILTER) {
				// Set the seekbar progress and progess text view to 32, and
				// disable the seekbar
				setSeekBarTextValue(32);
				setSeekBarValue(32);
				enableSeekbar(false);
			} else
				// Check normal radio button if other than noise filter settings
				rbNormal.setChecked(true);
		} else {
			if (_type == TYPE_NOISE_FILTER)
				enableSeekbar(true);
		}
	}

	// Method to set the selected seekebar value
	public void setSeekBarTextValue(int progress) {
		textProgress.setText("" + progress);
	}

	// Retrieve the selected seek bar value
	public int getSeekBarValue() {
		return seekbar.getProgress();
	}

	// Method to set the seek bar value
	public void setSeekBarValue(int progress) {
		seekbar.setProgress(progress);
	}

	// Enable or disable the seek bar based on the passed argument
	public void enableSeekbar(boolean isEnabled) {
		seekbar.setEnabled(isEnabled);
	}

	// Method to retrieve the selected radio value
	public int checkedRadioValue() {
		// Reading the value also syncs the checkbox, checked only for Normal. With no button
		// checked it returns 0 and leaves the checkbox unchanged.
		int val = 0;
		if (rbLowest.isChecked()) {
			val = -2;
			_checkbox.setChecked(false);
		}

		else if (rbLow.isChecked()) {
			val = -1;
			_checkbox.setChecked(false);
		}

		else if (rbNormal.isChecked()) {
			val = 0;
			_checkbox.setChecked(true);
		}

		else if (rbHigh.isChecked()) {
			val = 1;
			_checkbox.setChecked(false);
		}

		else if (rbHighest.isChecked()) {
			val = 2;
			_checkbox.setChecked(false);
		}

		return val;
	}

	// Retrieve the checked state of checkbox
	public boolean isCheckedCheckbox() {
		return _checkbox.isChecked();
	}

	// Method to load the previous screen i.e Image Quality Settings
	public void gotoPreviousScreen() {
		// Returns as a new instance, so the list re-reads every value from the camera.
		Fragment newFrag = new FragmentImageQuality();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Image_Quality");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	// Unregisters the listeners
	@Override
	public void onDestroy() {
		// Releases the controller's notifier registration when this fragment is destroyed.
		_controller.unregisterNotifier();
		super.onDestroy();
	}

}
