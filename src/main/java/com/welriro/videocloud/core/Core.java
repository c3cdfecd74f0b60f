/*
 * Lazily created singleton whose init() opens the preference store used by VCAuthentication, then
 * initializes the camera list and the event list, in that order.
 */
package com.welriro.videocloud.core;

import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.model.VCEventList;

public class Core {
	private static Core _core = null;

	private Core() {
	}

	public static Core getInstance() {
		if (_core == null) {
			_core = new Core();
		}
		return _core;
	}

	public void init() {
		VCAuthentication.getInstance().initSharedPreferences(VCApplication.getAppContext());
		VCCameraList.getInstance().init();
		VCEventList.getInstance().init();
	}
}
