/*
 * Shows read-only network details for the camera selected in VCCameraList: connection type, SSID,
 * IP address and MAC address, with a not-available label where a value is empty or doesn't apply.
 * onCreateView inflates the view and creates the NetworkSettingsController, but the fields are
 * filled in onStart, so they are re-read each time the fragment starts. The controller handles the
 * done button and can call startChangeNetwork to replace this screen with FragmentChangeNetwork.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.ui.controller.NetworkSettingsController;

public class FragmentNetworkSetings extends Fragment {	
	private NetworkSettingsController _controller;
	
	public FragmentNetworkSetings() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_setting_network, container, false);
		
		_controller = new NetworkSettingsController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// getView() is set here because onCreateView has already returned, and _controller already
		// exists for the done-button listener.
		_initUI(getView());
	}

	private void _initUI(View view) {

		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		// Looks up the camera by the selected id on every start, so a changed selection shows the
		// next time the fragment starts.
		VCCamera camera =  VCCameraList.getInstance().getCameraById(cameraId);
		String connectionType = camera.getConnectionType();
		TextView tvConnectionType = (TextView)view.findViewById(R.id.tv_connection_type_value);
		tvConnectionType.setText(connectionType);
		
		TextView tvSsid = (TextView)view.findViewById(R.id.tv_ssid_value);
		// SSID applies only to the 'wireless' connection type, compared ignoring case: for
		// example, 'Wireless' shows the SSID and any other type shows the label.
		if("wireless".equalsIgnoreCase(connectionType)) {
			String ssid = camera.getSsid();
			tvSsid.setText(ssid);
		}
		else {
			tvSsid.setText(R.string.lbl_not_available);
		}
		
		TextView tvIpAddress = (TextView)view.findViewById(R.id.tv_ip_address_value);
		String ipAddress = camera.getIpAddress();
		// TextUtils.isEmpty treats null and the empty string alike, so both show the label.
		if(!TextUtils.isEmpty(ipAddress)) {
			tvIpAddress.setText(ipAddress);
		}
		else {
			tvIpAddress.setText(R.string.lbl_not_available);
		}
				
		TextView tvMacAddress = (TextView)view.findViewById(R.id.tv_mac_address_value);	
		String macAddress = camera.getMacAddress();
		if(!TextUtils.isEmpty(macAddress)) {
			tvMacAddress.setText(macAddress);
		}
		else {
			tvMacAddress.setText(R.string.lbl_not_available);
		}	
		
		// Initialize the done button
		ImageView btnDone = (ImageView)view.findViewById(R.id.btn_done);
		btnDone.setOnClickListener(_controller);
		
		//This is for setting header for this fragment
		View topBar = view.findViewById(R.id.title_bar);
        TextView tvTitle = (TextView) topBar.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_general_settings);
	}
	
	public void startChangeNetwork() {
	    Fragment newFrag = new FragmentChangeNetwork();
	    FragmentManager manager = getFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.remove(this);
        trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Change_Network");
        // oldFrag is pointed at the new fragment before commit, as in the other screens that swap
        // this container.
        MainMenuController.oldFrag = newFrag;
        trans.commit();
	}
	
}
