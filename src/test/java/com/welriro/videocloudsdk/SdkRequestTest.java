package com.welriro.videocloudsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;

import java.net.ServerSocket;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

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
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		IVServerSettings.getInstance().setVcsUrl("http://127.0.0.1:" + closedPort + "/");
		final BlockingQueue<Object[]> events = new ArrayBlockingQueue<Object[]>(4);
		NotifierFactory.getInstance().getNotifier(1).registerListener(new IEventListener() {
			@Override
			public int eventNotify(int eventType, Object eventObject) {
				events.add(new Object[] { eventType, eventObject });
				return 2;
			}
		}, 500);

		SessionManagementFacade.getInstance().login("someone@example.com", "secret");

		Object[] event = events.poll(20, TimeUnit.SECONDS);
		assertTrue("no event arrived", event != null);
		assertEquals(22, event[0]);
		assertEquals(SdkConstants.ERROR_COMMUNICATION, event[1]);
	}
}
