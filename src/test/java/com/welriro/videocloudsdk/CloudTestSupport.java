package com.welriro.videocloudsdk;

import com.welriro.videocloudsdk.datamodels.IVAuthentication;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import videocloudserver.VideoCloudServer;

/**
 * Test support: runs the SDK against the in-process server stand-in (stubs/server) and records
 * notifier events.
 */
public class CloudTestSupport {

	// generous: a busy two-core machine runs the app's worker threads slowly
	public static final int TIMEOUT_SECONDS = 20;

	/**
	 * Starts a fresh server, initialises the SDK with the Robolectric application, points
	 * IVServerSettings (and GetServerListing, through videocloud.serverListUrl) at the server.
	 * IVSessionData, IVCustomer, IVServerSettings and IVAuthentication keep their instance and
	 * preferences in statics, which outlive Robolectric's per-test application; they are dropped
	 * here so each test starts from empty preferences.
	 */
	public static VideoCloudServer startServer() {
		try {
			for (Class<?> c : new Class<?>[] { IVSessionData.class, IVCustomer.class, IVServerSettings.class,
					IVAuthentication.class })
				for (Field field : c.getDeclaredFields())
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
						field.setAccessible(true);
						field.set(null, null);
					}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		IVVideoCloudSdk.getInstance().initialize(RuntimeEnvironment.getApplication(), null, null);
		VideoCloudServer server = VideoCloudServer.start();
		System.setProperty("videocloud.serverListUrl", server.serverListUrl());
		IVServerSettings settings = IVServerSettings.getInstance();
		settings.setVcsUrl(server.vcsUrl());
		settings.setDmsUrl(server.dmsUrl());
		settings.setMpUrl(server.mpUrl());
		settings.setAmsUrl(server.amsUrl());
		settings.setPartnerId(VideoCloudServer.PARTNER_ID);
		settings.setApiKey(VideoCloudServer.API_KEY);
		return server;
	}

	/** Starts a session and logs in through the SDK; returns the customer id the SDK then holds. */
	public static String logIn(String email, String password) {
		Recorder session = record(1);
		SessionManagementFacade.getInstance().startSession();
		session.await(11);
		SessionManagementFacade.getInstance().login(email, password);
		session.await(21);
		return IVCustomer.getInstance().getCustomerId();
	}

	/**
	 * Registers a new recorder on notifier N. EventNotifier keeps one listener per class, so it
	 * replaces any recorder registered there before.
	 */
	public static Recorder record(int notifier) {
		Recorder recorder = new Recorder();
		NotifierFactory.getInstance().getNotifier(notifier).registerListener(recorder, 0);
		return recorder;
	}

	public static class Recorder implements IEventListener {

		private final BlockingQueue<Object[]> _events = new LinkedBlockingQueue<Object[]>();

		@Override
		public int eventNotify(int eventType, Object eventObject) {
			_events.add(new Object[] { eventType, eventObject });
			// seen, not consumed: the SDK's and app's own listeners still get the event
			return 2;
		}

		/** Waits for the event, skipping others, and returns its payload. */
		public Object await(int eventType) {
			List<String> skipped = new ArrayList<String>();
			long end = System.currentTimeMillis() + TIMEOUT_SECONDS * 1000L;
			try {
				for (long left; (left = end - System.currentTimeMillis()) > 0;) {
					Object[] event = _events.poll(left, TimeUnit.MILLISECONDS);
					if (event != null && (Integer) event[0] == eventType)
						return event[1];
					if (event != null)
						skipped.add(event[0] + "=" + event[1]);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			throw new AssertionError("event " + eventType + " did not arrive; got " + skipped);
		}
	}
}
