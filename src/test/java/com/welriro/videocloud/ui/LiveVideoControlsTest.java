package com.welriro.videocloud.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;
import com.welriro.videocloudsdk.CloudTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Manual recording and pan on the live video screen, answered by the camera through the P2P
 * stand-in (one test: native code).
 */
@RunWith(AppStart.NewProcessEachTest.class)
public class LiveVideoControlsTest {

	@Rule
	public final CameraScreens _screens = new CameraScreens();

	@Test
	public void recordAndPanRequestsReportSuccess() {
		_screens.addCamera("cam-1", "Front Door", true);
		Activity main = _screens.logIn();
		View live = _screens.openLiveVideo(main, _screens.openCameras(main, 1), 0);
		FragmentLiveVideoNew screen = (FragmentLiveVideoNew) main.getFragmentManager().findFragmentByTag("Fragment_Live_Video");

		// record: the camera's SUCCESS (event 151) starts the recording timer
		live.findViewById(R.id.iv_record).performClick();
		_screens.until(() -> screen.isRecording() && live.findViewById(R.id.iv_record).isEnabled());
		assertEquals(View.VISIBLE, live.findViewById(R.id.fl_top_right_corner).getVisibility());

		// pan left (the arrow's listener is set, though the code keeps the panel's button disabled)
		CloudTestSupport.Recorder p2p = CloudTestSupport.record(5);
		live.findViewById(R.id.iv_ptz_action_left).performClick();
		p2p.await(159);
		_screens.until(() -> live.findViewById(R.id.iv_ptz_action_left).isEnabled());
	}
}
