package com.welriro.videocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The intrusion area, which only an online camera lets the user draw: its cells are saved on the
 * server replacement and show again when the settings are opened anew. (An online camera gets a
 * P2P session, so this class holds this one test.)
 */
@RunWith(AppStart.NewProcessEachTest.class)
public class IntrusionAreaScreenTest {

	@Rule
	public final CameraScreens _screens = new CameraScreens();

	@Test
	public void intrusionAreaIsSavedAndShownAgain() {
		_screens.addCamera("cam-1", "Front Door", true);
		Activity main = _screens.logIn();
		_screens.openCameras(main, 1);
		View events = _screens.open(main, _screens.openSettings(main, 0), R.id.rl_video_analytics, "Fragment_Video_Analytics");
		View area = _screens.open(main, events, R.id.rl_intrusion_area, "Fragment_Intrusion_Area");
		area.findViewById(R.id.img_btn_0).performClick();
		area.findViewById(R.id.img_btn_5).performClick();

		_screens.update(main, area, "Fragment_Video_Analytics");
		assertEquals("0,5", _screens.server.cameraSetting("cam-1", "IntrusionArea"));
		events = _screens.open(main, _screens.reopenSettings(main), R.id.rl_video_analytics, "Fragment_Video_Analytics");
		area = _screens.open(main, events, R.id.rl_intrusion_area, "Fragment_Intrusion_Area");
		assertEquals(R.drawable.intrusion_area_selected, _cell(area, R.id.img_btn_0));
		assertEquals(R.drawable.intrusion_area_deselected, _cell(area, R.id.img_btn_1));
		assertEquals(R.drawable.intrusion_area_selected, _cell(area, R.id.img_btn_5));
	}

	private static int _cell(View area, int id) {
		return shadowOf(area.findViewById(id).getBackground()).getCreatedFromResId();
	}
}
