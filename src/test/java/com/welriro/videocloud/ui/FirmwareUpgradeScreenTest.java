package com.welriro.videocloud.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A firmware upgrade of an online camera from its settings, to the end: the request, the download
 * status and the restart go to the camera over its P2P session (the native stand-in answers for
 * it), then the app polls the server until the camera reports the new version. This class holds
 * this one test.
 */
@RunWith(AppStart.NewProcessEachTest.class)
public class FirmwareUpgradeScreenTest {

	@Rule
	public final CameraScreens _screens = new CameraScreens();

	@Test
	public void firmwareUpgradeRunsToItsEnd() {
		_screens.addCamera("cam-1", "Front Door", true);
		_screens.server.releaseFirmware("cam-1", "2.0");
		Activity main = _screens.logIn();
		_screens.openCameras(main, 1);
		View about = _screens.open(main, _screens.openSettings(main, 0), R.id.rl_about_camera, "Fragment_About_Camera");
		View firmware = _screens.open(main, about, R.id.rl_firmware_version, "Fragment_Firmware_Version");
		assertEquals("2.0", CameraScreens.text(firmware, R.id.tv_latest_fw_version_value));

		firmware.findViewById(R.id.btn_update).performClick();
		AlertDialog proceed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		proceed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		_screens.until(() -> ShadowAlertDialog.getLatestAlertDialog() != proceed);
		AlertDialog progress = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		_screens.until(() -> "Restarting the camera…".equals(
				((TextView) progress.findViewById(R.id.tv_update_status)).getText().toString()));
		// the camera comes back running the new firmware; the app checks its details every 10 s
		_screens.server.installFirmware("cam-1");
		_screens.until(() -> main.findViewById(R.id.lv_contentsList) != null, 30);
		assertEquals("The firmware was upgraded.", ShadowToast.getTextOfLatestToast());
	}
}
