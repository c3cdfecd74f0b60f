package com.welriro.videocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;
import com.welriro.videocloud.utilities.player.CustomRtspPlayerNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Live video opened from the camera list, on the native P2P and player stand-ins (one test: a
 * native library loads once per JVM).
 */
@RunWith(AppStart.NewProcessEachTest.class)
public class LiveVideoScreenTest {

	@Rule
	public final CameraScreens _screens = new CameraScreens();

	@Test
	public void liveVideoPlaysWithTheLiveLabel() {
		_screens.addCamera("cam-1", "Front Door", true);
		Activity main = _screens.logIn();

		View live = _screens.openLiveVideo(main, _screens.openCameras(main, 1), 0);
		assertTrue(CustomRtspPlayerNew.getInstance().isVideoPlaybackStarted());
		assertEquals("Front Door", CameraScreens.text(live, R.id.tv_camera_name));
		// a local P2P link colours the label blue
		assertEquals(Color.parseColor("#075d9a"), ((TextView) live.findViewById(R.id.tv_live)).getCurrentTextColor());
	}
}
