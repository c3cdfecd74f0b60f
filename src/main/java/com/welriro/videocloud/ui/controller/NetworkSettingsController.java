/*
 * Forwards a click on the done button to the network settings fragment, which starts the network
 * change; clicks on other view IDs do nothing.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.FragmentNetworkSetings;

public class NetworkSettingsController implements View.OnClickListener {

	private FragmentNetworkSetings _fragment;

	public NetworkSettingsController(FragmentNetworkSetings fragmentNetworkSetings) {
		super();
		_fragment = fragmentNetworkSetings;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_done:
			_fragment.startChangeNetwork();
			break;
		}
	}
}
