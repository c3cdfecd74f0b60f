package com.welriro.videocloud.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welriro.videocloudsdk.CloudTestSupport;
import com.welriro.videocloudsdk.CloudTestSupport.Recorder;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import videocloudserver.VideoCloudServer;

/**
 * The app's own VCApplication (Core.init registers the models) against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

	private VideoCloudServer _server;

	@Before
	public void setUp() {
		_server = CloudTestSupport.startServer();
	}

	@After
	public void tearDown() {
		_server.stop();
		// the models and VCApplication's exiting handler would outlive this test in the sandbox
		NotifierFactory.getInstance().getNotifier(3).unRegisterListener(VCCameraList.getInstance());
		NotifierFactory.getInstance().getNotifier(4).unRegisterListener(VCEventList.getInstance());
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void camerasDetailsAndCameraEventsReachTheModels() {
		_server.registerCustomer("ann@example.com", "secret", "Ann", "Lee");
		String customerId = CloudTestSupport.logIn("ann@example.com", "secret");
		// Each camera is added with a fresh token from addCameraToken for this customer.
		_server.addCamera(_server.addCameraToken(customerId), "cam1", "Front Door");
		_server.addCamera(_server.addCameraToken(customerId), "cam2", "Yard");
		// With cam2 offline, the list reports Offline for it and an offline count of 1.
		_server.setCameraOnline("cam2", false);
		Recorder cameras = CloudTestSupport.record(3);
		CameraManagementFacade facade = CameraManagementFacade.getInstance();
		VCCameraList list = VCCameraList.getInstance();

		facade.getCameras();
		// Replies reach the list only after the recorder's wait, so every assert block follows an
		// await.
		cameras.await(111);
		assertEquals(Arrays.asList("cam1", "cam2"), list.getCameraIds());
		assertEquals("Front Door", list.getCameraName("cam1"));
		assertEquals(VCCamera.CameraStatus.Offline, list.getCameraById("cam2").getStatus());
		assertEquals(1, list.getOfflineCamerasCount());

		// The update is awaited before the details request, so the fetched details carry
		// AlarmInEnable 1, which isAlarmEnabled reports as true.
		facade.updateCameraSettings("cam1", "<configuration><AlarmInEnable>1</AlarmInEnable></configuration>");
		cameras.await(123);
		facade.getCameraDetails("cam1");
		cameras.await(113);
		VCCamera cam1 = list.getCameraById("cam1");
		assertTrue(cam1.isAlarmEnabled());

		// a refresh keeps the listed camera objects and drops the unlisted ones
		facade.deleteCamera("cam2");
		cameras.await(133);
		// After this refresh cam1 is kept, cam3 is new and cam2 is gone, which covers each case of
		// the merge.
		_server.addCamera(_server.addCameraToken(customerId), "cam3", "Hall");
		facade.getCameras();
		cameras.await(111);
		assertEquals(Arrays.asList("cam1", "cam3"), list.getCameraIds());
		assertSame(cam1, list.getCameraById("cam1"));
		assertNull(list.getCameraById("cam2"));

		_server.postEvent("cam1", "Motion");
		// The id of the later event is kept, because the most recent event for cam1 must be this
		// Intrusion, not the earlier Motion.
		String last = _server.postEvent("cam1", "Intrusion");
		Recorder events = CloudTestSupport.record(4);
		EventManagementFacade.getInstance().getEventsByCamera("cam1", 0, 10);
		events.await(145);
		assertEquals(2, list.getNoOfEventsForCamera("cam1"));
		assertEquals(2, list.getEventListForCamera("cam1").size());
		VCEvent recent = list.getRecentEventForCamera("cam1");
		assertEquals(last, recent.getEventId());
		assertEquals("Intrusion", recent.getEventType());
		assertTrue(recent.isEventFinalized());
	}
}
