package com.welriro.videocloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.welriro.videocloud.deviceinterface.DeviceInfo;
import com.welriro.videocloudsdk.CloudTestSupport;
import com.welriro.videocloudsdk.CloudTestSupport.Recorder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import videocloudserver.VideoCloudServer;

/**
 * Push registration as the app does it after login: GCMServerUtility asks the push stand-in for an
 * id, which comes back through GCMIntentService.onRegistered and is sent to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmRegistrationTest {

	private VideoCloudServer _server;

	@After
	public void tearDown() {
		_server.stop();
	}

	@Test
	public void registrationReachesTheServerForThisDevice() {
		// VCApplication.onCreate installs a handler that exits the JVM on any uncaught exception.
		Thread.setDefaultUncaughtExceptionHandler(null);
		_server = CloudTestSupport.startServer();
		String customerId = _server.registerCustomer("pia@example.com", "secret", "Pia", "Moss");
		CloudTestSupport.logIn("pia@example.com", "secret");
		Recorder user = CloudTestSupport.record(2);

		GCMServerUtility.getInstance().register();
		// The system's part: run the service the push client started.
		Application app = RuntimeEnvironment.getApplication();
		Intent registration = shadowOf(app).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);

		user.await(71);
		assertEquals(GCMRegistrar.getRegistrationId(app), _server.pushRegistrations(customerId).get(DeviceInfo.getLocalID()));
	}
}
