/*
 * Calls the SDK facades directly, without any screen, against a server that
 * CloudTestSupport.startServer starts before each test and tearDown stops. Each facade answers
 * through a callback; a Recorder made by CloudTestSupport.record collects these answers, and await
 * waits for the one tagged with the given number and returns what came with it, so a test can
 * call, await and assert in a straight line. Tests that need a logged-in customer first register
 * one and log in through _customer. The order of calls inside a test matters, since each step
 * relies on the state the one before left on the server and in the SDK's singletons.
 */
package com.welriro.videocloudsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.welriro.videocloudsdk.CloudTestSupport.Recorder;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.datamodels.IVCameraSubscription;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import videocloudserver.VideoCloudServer;

/**
 * The SDK's request classes against the server stand-in, one test per group of jobs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudServiceTest {

	private VideoCloudServer _server;

	@Before
	public void setUp() {
		_server = CloudTestSupport.startServer();
	}

	@After
	public void tearDown() {
		_server.stop();
	}

	/**
	 * Registers with the password secret and logs in through the SDK; the later calls of the test
	 * run in this session, and the returned id is the customer's.
	 */
	private String _customer(String email) {
		_server.registerCustomer(email, "secret", "First", "Last");
		return CloudTestSupport.logIn(email, "secret");
	}

	@Test
	public void serverListSessionAndLogin() {
		// The password holds a space and an @, so the login has to pass it in a form the server
		// still matches.
		String id = _server.registerCustomer("ann@example.com", "p@ss word", "Ann", "Lee");
		Recorder session = CloudTestSupport.record(1);
		SessionManagementFacade.getInstance().getServerList();
		// The server list must carry this server's URL, which is how the SDK finds it.
		assertTrue(((String) session.await(1)).contains("<vcsUrl>" + _server.vcsUrl() + "</vcsUrl>"));
		SessionManagementFacade.getInstance().startSession();
		session.await(11);
		SessionManagementFacade.getInstance().login("ann@example.com", "wrong");
		// A wrong password answers under a different tag than the right one and with
		// ERROR_INVALID_RESPONSE; only the right one fills IVCustomer.
		assertEquals(SdkConstants.ERROR_INVALID_RESPONSE, session.await(22));
		SessionManagementFacade.getInstance().login("ann@example.com", "p@ss word");
		session.await(21);
		assertEquals(id, IVCustomer.getInstance().getCustomerId());
		assertEquals("Ann", IVCustomer.getInstance().getCustomerFirstName());
	}

	@Test
	public void registerResetAndSetNewPasswordWithTheTemporaryOne() throws Exception {
		Recorder session = CloudTestSupport.record(1);
		Recorder user = CloudTestSupport.record(2);
		SessionManagementFacade.getInstance().startSession();
		session.await(11);
		UserManagementFacade.getInstance().registerCustomer("Bo", "Ng", "bo@example.com", "12345");
		user.await(41);
		// Registering the same email a second time is refused with HTTP 409, a conflict.
		UserManagementFacade.getInstance().registerCustomer("Bo", "Ng", "bo@example.com", "12345");
		assertEquals(409, user.await(42));
		UserManagementFacade.getInstance().resetPassword("bo@example.com");
		user.await(61);
		// Reads the temporary password that the reset set, so the test can log in with it.
		String temporary = _server.temporaryPassword("bo@example.com");
		SessionManagementFacade.getInstance().login("bo@example.com", temporary);
		session.await(21);
		// The new password is passed URL-encoded and the temporary one as is; afterwards the
		// temporary one fails and only the new one logs in.
		UserManagementFacade.getInstance().updatePassword(URLEncoder.encode("new pass", "UTF-8"), temporary);
		user.await(101);
		SessionManagementFacade.getInstance().login("bo@example.com", temporary);
		session.await(22);
		SessionManagementFacade.getInstance().login("bo@example.com", "new pass");
		session.await(21);
	}

	@Test
	public void customerDetailsAndNameChange() {
		_customer("cy@example.com");
		Recorder user = CloudTestSupport.record(2);
		// A wrong current password is refused with HTTP 403 before the right one succeeds.
		UserManagementFacade.getInstance().updateName("Cyd", "Stone", "wrong");
		assertEquals(403, user.await(92));
		UserManagementFacade.getInstance().updateName("Cyd", "Stone", "secret");
		user.await(91);
		// Fetches the details again, so IVCustomer holds the server's stored values and not only
		// what was sent.
		UserManagementFacade.getInstance().getCustomerDetails();
		user.await(51);
		assertEquals("Cyd", IVCustomer.getInstance().getCustomerFirstName());
		assertEquals("Stone", IVCustomer.getInstance().getCustomerLastName());
		assertEquals("cy@example.com", IVCustomer.getInstance().getEmailId());
	}

	@Test
	public void camerasJoinListUpdateAndDelete() {
		String customerId = _customer("dee@example.com");
		Recorder cameras = CloudTestSupport.record(3);
		CameraManagementFacade facade = CameraManagementFacade.getInstance();
		facade.getAddCameraToken();
		// The token from the SDK joins cam1 to this customer: addCamera returns the owner's id.
		assertEquals(customerId, _server.addCamera((String) cameras.await(117), "cam1", "Front Door"));
		_server.addUnownedCamera("cam2", "Porch");
		facade.getAddCameraToken();
		// An unowned camera is paired with a fresh token and the region US; the answer names the
		// camera paired.
		facade.updatePairInfo("cam2", (String) cameras.await(117), "US");
		assertEquals("cam2", cameras.await(121));
		facade.updateCameraSettings("cam1", "<configuration><Sensitivity>40</Sensitivity></configuration>");
		assertEquals("cam1", cameras.await(123));
		facade.getCameraDetails("cam1");
		String details = (String) ((Vector<?>) cameras.await(113)).get(1);
		// The details must hold the saved setting, the name encoded with a plus for the space, and
		// the online status.
		assertTrue(details, details.contains("<Sensitivity>40</Sensitivity>")
				&& details.contains("<cameraName>Front+Door</cameraName>") && details.contains("<status>online</status>"));
		// After cam1 is deleted, the list holds only cam2, with its type and status.
		facade.deleteCamera("cam1");
		assertEquals("cam1", cameras.await(133));
		facade.getCameras();
		assertEquals("<cameras><camera><cameraId>cam2</cameraId><cameraName>Porch</cameraName><cameraType>Cloud Camera"
				+ "</cameraType><status>online</status></camera></cameras>", cameras.await(111));
	}

	@Test
	public void eventListsDetailsAndStateChange() {
		String customerId = _customer("eve@example.com");
		_server.addCamera(_server.addCameraToken(customerId), "cam1", "Hall");
		_server.addCamera(_server.addCameraToken(customerId), "cam2", "Yard");
		String first = _server.postEvent("cam1", "Motion");
		_server.postEvent("cam2", "Intrusion");
		String last = _server.postEvent("cam1", "offline");
		Recorder events = CloudTestSupport.record(4);
		EventManagementFacade facade = EventManagementFacade.getInstance();
		// A page of 2 from offset 0: totalCount still reports all 3, and the page holds the last
		// event posted but not the first, so the newest come first.
		facade.getEvents(0, 2);
		String page = (String) ((Vector<?>) events.await(141)).get(1);
		assertTrue(page, page.contains("<totalCount>3</totalCount>") && page.contains("<id>" + last + "</id>")
				&& !page.contains("<id>" + first + "</id>"));
		facade.getEventsByCamera("cam2", 0, 10);
		// Element 2 of this answer holds the list; only cam2's one event counts.
		assertTrue(((String) ((Vector<?>) events.await(145)).get(2)).contains("<totalCount>1</totalCount>"));
		// Today's date is formatted in UTC, so the range from midnight to 23:59:59 covers the
		// events just posted.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		String today = utc.format(new Date());
		facade.getEventsByDate(today, "00:00:00", today, "23:59:59", 0, 1);
		assertTrue(((String) ((Vector<?>) events.await(147)).get(5)).contains("<totalCount>3</totalCount>"));
		facade.changeEventState(first, "SAVED");
		// The state change answers with the event id and the new state; the details fetched next
		// must show SAVED.
		assertEquals(Arrays.asList(first, "SAVED"), events.await(149));
		facade.getEventDetails(first);
		String details = (String) events.await(143);
		assertTrue(details, details.startsWith("<event><id>" + first + "</id><customerId>" + customerId + "</customerId>")
				&& details.contains("<state>SAVED</state>"));
	}

	@Test
	public void subscriptionProductsChangeAndDetails() {
		String customerId = _customer("fay@example.com");
		_server.addCamera(_server.addCameraToken(customerId), "cam1", "Porch");
		Recorder subscriptions = CloudTestSupport.record(7);
		SubscriptionManagementFacade facade = SubscriptionManagementFacade.getInstance();
		facade.getAllProducts();
		List<?> products = (List<?>) subscriptions.await(193);
		// Three products are offered, the second of them the pro plan.
		assertEquals(3, products.size());
		assertEquals("vcs.test.pro", ((IVInAppProduct) products.get(1)).getId());
		// a paid plan needs a receipt the store verified, which this server can never get
		facade.changeCameraSubscription("cam1", "{\"productId\":\"vcs.test.pro\"}", "vcs.test.pro", "com.welriro.videocloud");
		// HTTP 402, payment required: the pro plan is refused without a verified receipt.
		assertEquals(402, subscriptions.await(202));
		facade.changeCameraSubscription("cam1", "{\"productId\":\"vcs.test.basic\"}", "vcs.test.basic", "com.welriro.videocloud");
		// The basic plan needs no receipt and is accepted; its details then report the plan and a
		// maximum space of 1024.
		assertEquals(Arrays.asList("cam1", "vcs.test.basic"), subscriptions.await(201));
		facade.getSubscriptionDetailsForCamera("cam1");
		IVCameraSubscription subscription = (IVCameraSubscription) subscriptions.await(199);
		assertEquals("vcs.test.basic", subscription.getSubscriptionPlan());
		assertEquals(1024, subscription.getMaxSpaceLimit());
	}

	@Test
	public void pushDeviceSubscribeAndUnsubscribe() {
		String customerId = _customer("gus@example.com");
		Recorder user = CloudTestSupport.record(2);
		UserManagementFacade.getInstance().subscribeGcm("device-1", "push-token");
		user.await(71);
		// The server keeps the token under the device id; unsubscribing removes that key.
		assertEquals("push-token", _server.pushRegistrations(customerId).get("device-1"));
		UserManagementFacade.getInstance().unsubscribeGcm("device-1");
		user.await(81);
		assertFalse(_server.pushRegistrations(customerId).containsKey("device-1"));
	}
}
