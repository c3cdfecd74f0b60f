/*
 * Shows the selected camera's five image-quality settings as labels and sends taps on each setting
 * row to an ImageQualityController. onCreateView inflates the layout, builds the controller, fills
 * each value label from the camera that VCCameraList reports as selected, and then wires the rows.
 * The values are read once, when the view is created. When the controller asks for a setting's
 * detail screen, startImageQualitySettings replaces this fragment with a
 * FragmentImageQualitySettings for that type. It also records the new fragment in
 * MainMenuController.oldFrag.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.ImageQualityController;
import com.welriro.videocloud.ui.controller.MainMenuController;

public class FragmentImageQuality extends Fragment {

	/**
	 * Root of the inflated layout; initUI and every setText method find their child views through
	 * it, so it must be assigned before any of them run.
	 */
	private View view;
	private ImageQualityController _imageQualityController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.camera_setting_image_quality, container, false);
		// The controller is created before initUI because initUI registers this same instance as
		// the click listener of all five rows; built later, the rows would get a null listener.
		_imageQualityController = new ImageQualityController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		// Each of these calls looks up the selected camera again from the VCCameraList singleton
		// and writes one label.
		setTextBrightness();
		setTextContrast();
		setTextSharpness();
		setTextNoiseFilter();
		setTextSaturation();
		initUI();
		return view;
	}

	private void initUI() {
		RelativeLayout rlBrightness = (RelativeLayout) view.findViewById(R.id.rl_brightness);
		RelativeLayout rlContrast = (RelativeLayout) view.findViewById(R.id.rl_contrast);
		RelativeLayout rlSharpness = (RelativeLayout) view.findViewById(R.id.rl_sharpness);
		RelativeLayout rlNoiseFilter = (RelativeLayout) view.findViewById(R.id.rl_noise_filter);
		RelativeLayout rlSaturation = (RelativeLayout) view.findViewById(R.id.rl_saturation);
		// Set the events
		rlBrightness.setOnClickListener(_imageQualityController);
		rlContrast.setOnClickListener(_imageQualityController);
		rlSharpness.setOnClickListener(_imageQualityController);
		rlNoiseFilter.setOnClickListener(_imageQualityController);
		rlSaturation.setOnClickListener(_imageQualityController);
		// Set the title
		View title_bar = view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) title_bar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_video_settings);
	}

	/**
	 * The type goes unchanged to the settings fragment's constructor, which uses it to pick
	 * between the radio-button layout and the noise-filter seekbar. Removing this fragment and
	 * adding the new one in one transaction leaves only the new one in the container, and oldFrag
	 * points at it before the commit.
	 */
	public void startImageQualitySettings(int type) {
		Fragment newFrag = new FragmentImageQualitySettings(type);
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Image_Quality_Settings");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	private void setTextBrightness() {
		// Retrieve the brightness value
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		TextView tvBrightness = (TextView) view.findViewById(R.id.tv_brightness_value);
		int brightness = VCCameraList.getInstance().getCameraById(selectedCameraId).getImgBrightness();
		setTextViewValue(tvBrightness, brightness);
	}

	private void setTextContrast() {
		// Retrieve the contrast value
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		TextView textView = (TextView) view.findViewById(R.id.tv_contrast_value);
		int contrast = VCCameraList.getInstance().getCameraById(selectedCameraId).getImgContrast();
		setTextViewValue(textView, contrast);
	}

	private void setTextSharpness() {
		// Retrieve Sharpness value
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		TextView textView = (TextView) view.findViewById(R.id.tv_sharpness_value);
		int sharpness = VCCameraList.getInstance().getCameraById(selectedCameraId).getImgSharpness();
		setTextViewValue(textView, sharpness);
	}

	private void setTextNoiseFilter() {
		// Retrieve Noise Filter
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		TextView _textView = (TextView) view.findViewById(R.id.tv_noise_filter_value);
		// The noise filter is shown as its raw number instead of going through setTextViewValue,
		// because the settings screen stores it as a seekbar value (default 32) outside the -2..2
		// scale; a value of 32 displays as "32".
		_textView.setText("" + VCCameraList.getInstance().getCameraById(selectedCameraId).getImgNoiseFilter());
	}

	private void setTextSaturation() {
		// Retrieve the saturation value
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		TextView textView = (TextView) view.findViewById(R.id.tv_saturation_value);
		int saturation = VCCameraList.getInstance().getCameraById(selectedCameraId).getImgSaturation();
		setTextViewValue(textView, saturation);
	}

	/**
	 * Maps the -2..2 level scale to labels; for example, -1 shows lbl_low and 2 shows lbl_highest.
	 * Any other value hits the default branch and leaves the text the layout already holds.
	 */
	private void setTextViewValue(TextView textView, int value) {
		switch (value) {
		case -2:
			textView.setText(R.string.lbl_lowest);
			break;
		case -1:
			textView.setText(R.string.lbl_low);
			break;
		case 0:
			textView.setText(R.string.lbl_normal);
			break;
		case 1:
			textView.setText(R.string.lbl_high);
			break;
		case 2:
			textView.setText(R.string.lbl_highest);
			break;

		default:
			break;
		}
	}

}
