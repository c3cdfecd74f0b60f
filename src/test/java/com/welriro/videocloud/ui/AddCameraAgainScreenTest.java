package com.welriro.videocloud.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Setting up again a camera that is in the account and online ("No, it is in my account"): it
 * joins the network chosen in step 1 with the token it reads from the QR code. (A class of its
 * own: the camera's P2P session reaches native code.)
 */
@RunWith(AppStart.NewProcessEachTestOnClock.class)
public class AddCameraAgainScreenTest {

	@Rule
	public final CameraScreens _screens = new CameraScreens();

	@Test
	public void onlineCameraOfTheAccountSetUpOnTheChosenNetworkIsAdded() throws Exception {
		AddCameraScreensTest.phoneOnHomeNetwork();
		_screens.addCamera("cam-1", "Front Door", true);
		Activity main = AddCameraScreensTest.showQrCode(_screens, true);
		String token = AddCameraScreensTest.token(AddCameraScreensTest.qrCode(main));
		main.findViewById(R.id.iv_next).performClick();
		_screens.until(() -> main.findViewById(R.id.tv_connecting) != null);

		_screens.server.addCamera(token, "cam-1", "Front Door", "Home");
		_screens.until(() -> main.findViewById(R.id.iv_process_complete).isShown());
		assertEquals(main.getString(R.string.lbl_add_camera_message6),
				CameraScreens.text(main.getWindow().getDecorView(), R.id.tv_progress));
		assertEquals("Home", _screens.server.cameraSetting("cam-1", "ssid"));
		assertEquals("wireless", _screens.server.cameraSetting("cam-1", "connectionType"));
	}
}
