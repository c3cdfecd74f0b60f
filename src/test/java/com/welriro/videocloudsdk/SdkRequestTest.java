/*
 * Checks two behaviours of the SDK under Robolectric. First, a login aimed at a port with no
 * listener ends with a communication-error event on notifier 1. Second, an EventNotifier still
 * reaches the remaining listeners when one of them unregisters itself during delivery. The first
 * test waits through CloudTestSupport's Recorder, so if event 22 does not arrive within the
 * timeout it fails and lists the events it skipped.
 */
package com.welriro.videocloudsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.welriro.videocloudsdk.CloudTestSupport.Recorder;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkRequestTest {

	@Test
	public void loginWithNoServerReachableReportsCommunicationError() throws Exception {
		IVVideoCloudSdk.getInstance().initialize(RuntimeEnvironment.getApplication(), null, null);
		int closedPort;
		// Port 0 lets the OS choose a free port, and closing the socket at once leaves nothing
		// listening there, so the SDK's connection to that port is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		IVServerSettings.getInstance().setVcsUrl("http://127.0.0.1:" + closedPort + "/");
		Recorder session = CloudTestSupport.record(1);

		SessionManagementFacade.getInstance().login("someone@example.com", "secret");

		// With the session already up, CloudTestSupport.logIn waits for event 21 after a login;
		// here the failed login is expected to end with event 22, carrying the error code as its
		// payload.
		assertEquals(SdkConstants.ERROR_COMMUNICATION, session.await(22));
	}

	@Test
	public void listenerRemovedWhileAnEventIsDeliveredDoesNotSkipTheNext() {
		// As when a screen closes on the UI thread while a worker thread delivers a login result.
		EventNotifier notifier = new EventNotifier(1);
		List<String> heard = new ArrayList<String>();
		notifier.registerListener(new IEventListener() {
			@Override
			public int eventNotify(int eventType, Object eventObject) {
				// Unregistering from inside eventNotify changes the listener list while
				// eventNotify(21) is still walking it; the assertion below checks that the second
				// listener is reached anyway.
				notifier.unRegisterListener(this);
				heard.add("closing screen");
				return 2;
			}
		}, 1000);
		notifier.registerListener(new IEventListener() {
			@Override
			public int eventNotify(int eventType, Object eventObject) {
				heard.add("next screen");
				return 2;
			}
		}, 1000);

		notifier.eventNotify(21, null);

		assertEquals(Arrays.asList("closing screen", "next screen"), heard);
	}
}
