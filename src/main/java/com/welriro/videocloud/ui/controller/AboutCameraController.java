/*
 * Routes clicks on the camera information rows to the fragment that owns them. The network,
 * firmware version and time zone rows each open their own screen through the fragment, and clicks
 * from any other view are ignored.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.FragmentAboutCamera;

public class AboutCameraController implements View.OnClickListener{
	
	private FragmentAboutCamera _aboutCamera = null;

	
	public AboutCameraController(FragmentAboutCamera aboutCamera){
		_aboutCamera = aboutCamera;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_network:
			_aboutCamera.startNetworkSettings();
			break;
			
		case R.id.rl_firmware_version:
			_aboutCamera.startFirmwareVersion();
			break;
			
		case R.id.rl_timezone:
			_aboutCamera.startSetTimezone(); 
			break;

		default:
			break;
		}
	}
}
