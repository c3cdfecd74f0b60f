/*
 * Shows read-only details of the camera currently selected in VCCameraList, namely manufacturer,
 * model, firmware version, time zone and IP address, and opens sub-screens for firmware, time zone
 * and network. AboutCameraController receives the row clicks and calls back into the start*
 * methods. Each start* method swaps this fragment out of ll_fragments_container for the new screen
 * in one transaction and records the new screen in MainMenuController.oldFrag, which is what the
 * rest of the menu code reads as the current fragment.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.AboutCameraController;
import com.welriro.videocloud.ui.controller.MainMenuController;

public class FragmentAboutCamera extends Fragment {

	/**
	 * Created once per view in onCreateView and used as the click listener for all three settings
	 * rows.
	 */
	private AboutCameraController _aboutCameraController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_setting_about_camera,container, false);
		_aboutCameraController = new AboutCameraController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		_initUI(getView());
	}

	private void _initUI(View view) {
		RelativeLayout rlFirmwareVersion = (RelativeLayout) view.findViewById(R.id.rl_firmware_version);
		rlFirmwareVersion.setOnClickListener(_aboutCameraController);

		// A camera must be selected: the result of getCameraById is dereferenced below without a
		// null check.
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(selectedCameraId);

		TextView manufacturer = (TextView) view.findViewById(R.id.tv_manufacturer_value);
		manufacturer.setText(camera.getManufacturer());

		TextView model = (TextView) view.findViewById(R.id.tv_model_value);
		model.setText(camera.getModel());

		TextView currentVersion = (TextView) view.findViewById(R.id.tv_firmware_version_value);
		currentVersion.setText(camera.getCurrentFWVersion());
		// The brown style marks the version only when hasFirmwareUpdate() is true; otherwise the
		// layout's style stays.
		if (camera.hasFirmwareUpdate()) {
			currentVersion.setTextAppearance(getActivity(),R.style.tv_settings_value_brown_style);
		}

		RelativeLayout rlTimezone = (RelativeLayout) view.findViewById(R.id.rl_timezone);
		rlTimezone.setOnClickListener(_aboutCameraController);

		String timezone = camera.getTimeZone();
		// A null or empty time zone leaves the text the layout already holds.
		if (!TextUtils.isEmpty(timezone)) {
			TextView tvTimezone = (TextView) view.findViewById(R.id.tv_timezone_value);
			tvTimezone.setText(timezone);
		}

		RelativeLayout rlNetwork = (RelativeLayout) view.findViewById(R.id.rl_network);
		rlNetwork.setOnClickListener(_aboutCameraController);

		TextView tvNetwork = (TextView) view.findViewById(R.id.tv_network_value);
		String ipAddress = camera.getIpAddress();
		// A null or empty address shows the "not available" label instead.
		if(!TextUtils.isEmpty(ipAddress)){
			tvNetwork.setText(ipAddress);
		} else {
			tvNetwork.setText(R.string.lbl_not_available);
		}
		
		((TextView) (view.findViewById(R.id.title_bar).findViewById(R.id.tv_title))).setText(R.string.title_general_settings);
	}

	public void startFirmwareVersion() {
		Fragment newFrag = new FragmentFirmwareVersion();
		// Removing this fragment and adding the new one happen in one transaction; commit()
		// schedules it, so the swap is not applied before this method returns.
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Firmware_Version");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	public void startSetTimezone() {
		Fragment newFrag = new FragmentSetTimeZone();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Set_Timezone");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	public void startNetworkSettings() {
		Fragment newFrag = new FragmentNetworkSetings();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Network_Settings");
		MainMenuController.oldFrag = newFrag;
		trans.commit();

	}


}
