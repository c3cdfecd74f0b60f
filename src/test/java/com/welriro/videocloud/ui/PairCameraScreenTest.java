package com.welriro.videocloud.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Manual pairing by camera id, from the camera list's add button: the token and UpdatePairInfo pair
 * a camera that the server replacement knows and no account owns, and the pairing screen waits for
 * it to come online. (A class of its own: the paired camera's P2P session reaches native code.)
 */
@RunWith(AppStart.NewProcessEachTestOnClock.class)
public class PairCameraScreenTest {

	@Rule
	public final CameraScreens _screens = new CameraScreens();

	@Test
	public void manualPairingAddsTheKnownCamera() {
		_screens.server.addUnownedCamera("cam-5", "Porch");
		Activity main = _screens.logIn();
		_screens.openCameras(main, 0);
		main.findViewById(R.id.iv_add_camera).performClick();
		_screens.until(() -> main.findViewById(R.id.rb_manual) != null);

		main.findViewById(R.id.rb_manual).performClick();
		((EditText) main.findViewById(R.id.et_camera_id)).setText("cam-5");
		main.findViewById(R.id.iv_next).performClick();
		_screens.until(() -> main.findViewById(R.id.iv_process_complete) != null
				&& main.findViewById(R.id.iv_process_complete).isShown());
		_screens.app.run(1000); // the progress bar's last step
		main.findViewById(R.id.iv_process_complete).performClick();

		ListView list = _screens.cameraList(main, 1);
		assertEquals("Porch", CameraScreens.text(list.getChildAt(0), R.id.tv_camera_name));
		assertEquals(Arrays.asList("cam-5"), _screens.server.cameraIds(_screens.customerId));
	}
}
