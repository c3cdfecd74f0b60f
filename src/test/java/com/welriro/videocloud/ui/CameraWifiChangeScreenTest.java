/*
 * Gives the phone a Wi-Fi SSID, logs in with one online camera and walks from its settings through
 * About and Network to the change screen, which must show that SSID. A password is typed and
 * Continue pressed; the test then waits for the network settings screen to return and checks the
 * success toast. CameraScreens supplies the server, the customer, the login and the navigation.
 */
package com.welriro.videocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;

import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Moving an online camera to the phone's Wi-Fi network from its network settings: the request
 * goes to the camera over its P2P session (the native stand-in answers for it), so this class
 * holds this one test.
 */
@RunWith(AppStart.NewProcessEachTest.class)
public class CameraWifiChangeScreenTest {

	@Rule
	public final CameraScreens _screens = new CameraScreens();

	@Test
	public void wifiChangeReportsSuccess() {
		WifiInfo phoneWifi = ShadowWifiInfo.newInstance();
		shadowOf(phoneWifi).setSSID("HomeNet");
		// Set before login, so the SSID is in place when the change screen reads it.
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(phoneWifi);
		// Online, unlike the settings tests, so opening it starts a P2P session.
		_screens.addCamera("cam-1", "Front Door", true);
		Activity main = _screens.logIn();
		_screens.openCameras(main, 1);
		View about = _screens.open(main, _screens.openSettings(main, 0), R.id.rl_about_camera, "Fragment_About_Camera");
		View network = _screens.open(main, about, R.id.rl_network, "Fragment_Network_Settings");
		View change = _screens.open(main, network, R.id.btn_done, "Fragment_Change_Network");
		assertEquals("HomeNet", CameraScreens.text(change, R.id.tv_display_ss_id));

		((EditText) change.findViewById(R.id.et_wifi_password)).setText("secret-pass");
		change.findViewById(R.id.btn_continue).performClick();
		// Waits for the network settings screen to be resumed again before the toast is read.
		_screens.shown(main, "Fragment_Network_Settings");
		assertEquals("The camera's Wi-Fi settings were updated.", ShadowToast.getTextOfLatestToast());
	}
}
