/*
 * Logs in with one online and one offline camera, then taps the home screen's arm/disarm panel
 * twice, polling the server replacement until both cameras' MARMEnable reads "1" and then "0".
 * CameraScreens supplies the server, the customer and the login.
 */
package com.welriro.videocloud.ui;

import android.app.Activity;

import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The home screen's arm and disarm, as the cameras' MARMEnable on the server replacement. */
@RunWith(AppStart.NewProcessEachTest.class)
public class ArmDisarmScreenTest {

	@Rule
	public final CameraScreens _screens = new CameraScreens();

	@Test
	public void armingSetsEveryCameraAndDisarmingClearsIt() {
		_screens.addCamera("cam-1", "Front Door", true);
		_screens.addCamera("cam-2", "Garage", false);
		Activity main = _screens.logIn();
		// Waits until home counts both cameras before the first tap.
		_screens.until(() -> "2".equals(CameraScreens.text(main.findViewById(android.R.id.content), R.id.tv_cameras_count)));

		_armOrDisarm(main);
		_screens.until(() -> _marm("cam-1").equals("1") && _marm("cam-2").equals("1"));

		// The same two taps again: the awaited values show this one disarms.
		_armOrDisarm(main);
		_screens.until(() -> _marm("cam-1").equals("0") && _marm("cam-2").equals("0"));
	}

	/** Opens the arm/disarm panel and taps its button. */
	private void _armOrDisarm(Activity main) {
		main.findViewById(R.id.iv_arm_disarm).performClick();
		main.findViewById(R.id.btn_enable_disable_arm).performClick();
	}

	private String _marm(String cameraId) {
		return _screens.server.cameraSetting(cameraId, "MARMEnable");
	}
}
