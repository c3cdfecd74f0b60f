/*
 * Builds on MainScreenDriver, whose setUp hosts a server with one customer and the camera cam-1,
 * so each test starts from logIn or openMore. The tests change the name and the password, show the
 * subscription and an upgrade that leaves it as it is, send the hidden advanced settings to every
 * camera, log out, and deliver a push message. Several results are checked twice: once on screen,
 * and once through an SDK facade call whose answer a CloudTestSupport.Recorder waits for. Between
 * steps, until and answer let the app run, so the test never clicks a view before it exists.
 */
package com.welriro.videocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.gcm.GCMBaseIntentService;
import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;
import com.welriro.videocloud.core.VCAuthentication;
import com.welriro.videocloud.storage.VCFile;
import com.welriro.videocloudsdk.CloudTestSupport;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.datamodels.IVCameraSubscription;
import com.welriro.videocloudsdk.logger.Logger;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.io.File;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The More tab and the screens it opens, driven through their views against the server
 * replacement, and a push message to the logged-in app.
 */
@RunWith(AppStart.NewProcessEachTest.class)
public class MoreScreensTest extends MainScreenDriver {

	@Test
	public void logOutRemovesThePushDeviceAndShowsLogin() {
		// openMore logs in with cam-1 offline; the wait after it lets the push registration of
		// this login reach the server, so the logout has one to remove.
		Activity main = openMore();
		// the push registration after login reached the server
		until(() -> !_server.pushRegistrations(_customerId).isEmpty());

		click(main, R.id.btn_logout);
		answer(main, R.string.msg_confirm_logout);

		await(ScrLogin.class);
		// Logout must remove the push registration and the kept login alike, so a later start
		// would not log in by itself.
		assertTrue(_server.pushRegistrations(_customerId).isEmpty());
		assertFalse(VCAuthentication.getInstance().canAutoLogin());
	}

	@Test
	public void nameChangeReachesTheServer() {
		Activity main = openMore();
		click(main, R.id.btn_profile);
		// The profile shows first and last name together, from the name registered on the server.
		until(() -> "Mo Reed".equals(text(main, R.id.tv_name_value)));
		click(main, R.id.rl_name);

		// type waits for each field, since the name form only appears after the click.
		type(main, R.id.et_newfirstname, "Moe");
		type(main, R.id.et_currentpassword, PASSWORD);
		click(main, R.id.btn_update);
		answer(main, R.string.msg_name_updated);

		until(() -> "Moe Reed".equals(text(main, R.id.tv_name_value)));
		// Asks the server again through the facade, so the new first name is seen apart from the
		// screen's own copy.
		CloudTestSupport.Recorder user = CloudTestSupport.record(2);
		UserManagementFacade.getInstance().getCustomerDetails();
		user.await(51);
		assertEquals("Moe", UserManagementFacade.getInstance().getFirstName());
	}

	@Test
	public void passwordChangeNeedsTheCurrentPassword() {
		Activity main = openMore();
		click(main, R.id.btn_profile);
		until(() -> main.findViewById(R.id.rl_password) != null);
		click(main, R.id.rl_password);

		type(main, R.id.et_newpassword, "new-pass1");
		type(main, R.id.et_newpassword_verify, "new-pass1");
		type(main, R.id.et_currentpassword, "not-mine");
		click(main, R.id.btn_update);
		// A wrong current password fails and leaves the form open, so the right one goes into the
		// same field.
		answer(main, R.string.msg_password_update_failure);

		type(main, R.id.et_currentpassword, PASSWORD);
		click(main, R.id.btn_update);
		answer(main, R.string.msg_password_updated);

		until(() -> main.findViewById(R.id.rl_subscription) != null);
		// The new password logs in directly through the SDK and returns the same customer id.
		assertEquals(_customerId, CloudTestSupport.logIn(EMAIL, "new-pass1"));
	}

	@Test
	public void subscriptionShowsTheServersPlanAndAnUpgradeLeavesIt() {
		Activity main = openMore();
		click(main, R.id.btn_profile);
		until(() -> main.findViewById(R.id.rl_subscription) != null);
		click(main, R.id.rl_subscription);
		until(() -> "vcs.test.basic".equals(text(main, R.id.tv_subscription_level_left)));
		click(main, R.id.ll_select_camera_item_left);

		// The expected label is the string resource filled with the server's plan name.
		String basic = main.getString(R.string.lbl_plan, "basic");
		until(() -> basic.equals(text(main, R.id.tv_current_plan)) && "$4.99 per month".equals(text(main, R.id.tv_pro_price)));
		assertEquals("0%", text(main, R.id.tv_current_storage));

		// the store stand-in answers unpaid: no purchase, the plan stays the server's
		click(main, R.id.iv_upgrade_pro);
		// Gives the purchase attempt time to finish; afterwards the plan must still be basic both
		// on screen and on the server.
		_app.run(500);
		assertEquals(basic, text(main, R.id.tv_current_plan));
		CloudTestSupport.Recorder subscription = CloudTestSupport.record(7);
		SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForCamera(CAMERA);
		assertEquals("vcs.test.basic", ((IVCameraSubscription) subscription.await(199)).getSubscriptionPlan());

		// Back leads through the camera choice and the account to More
		for (int screen : new int[] { R.id.ll_select_camera_item_left, R.id.rl_subscription, R.id.btn_profile }) {
			// Each Back press must bring back the screen holding the next listed view, in this
			// order.
			main.onBackPressed();
			until(() -> main.findViewById(screen) != null);
		}
	}

	@Test
	public void advancedSettingIsSentToEachCamera() {
		// A second, offline camera, so the setting must reach two cameras; _cameras tells logIn to
		// wait for home to count 2.
		_server.addCamera(_server.addCameraToken(_customerId), "cam-2", "Yard");
		_server.setCameraOnline("cam-2", false);
		_cameras = 2;
		Activity main = openMore();
		// the title's logo held down: the hidden settings open after five seconds
		long now = SystemClock.uptimeMillis();
		// Only the down event is sent, with no up, so the press stays held while type lets the app
		// run until the field appears.
		main.findViewById(R.id.iv_logo).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		type(main, R.id.tv_p2p_url_value, "p2p.example.test");

		CloudTestSupport.Recorder camera = CloudTestSupport.record(3);
		click(main, R.id.btn_save);
		answer(main, R.string.msg_confirm_adv_settings);
		// One update answer per camera, each awaited in turn.
		camera.await(123);
		camera.await(123);

		// Save logs cleared: the day's log file grows no more
		File log = new File(VCFile.getSdCardFilePath(VCFile.LOGGER), Logger.getCurrentFileName());
		// Logging has written to today's file before the box is unchecked.
		assertTrue(log.length() > 0);
		click(main, R.id.cb_save_logs);
		long logged = log.length();
		for (String id : new String[] { CAMERA, "cam-2" }) {
			CameraManagementFacade.getInstance().getCameraDetails(id);
			// Element 1 of the answer holds the camera details, which must carry the new P2P URL
			// for both cameras.
			String details = (String) ((Vector<?>) camera.await(113)).get(1);
			assertTrue(details, details.contains("<P2PURL>p2p.example.test</P2PURL>"));
		}
		// The length taken right after unchecking must not change across the two details requests.
		assertEquals(logged, log.length());
	}

	@Test
	public void pushMessageFetchesItsEventAndPostsANotification() {
		Activity main = logIn(false);
		String eventId = _server.postEvent(CAMERA, "Motion");

		// the push system's part: the message starts the app's push service
		Application app = RuntimeEnvironment.getApplication();
		// Starts the push service by its class name with the event id and type, as an arriving
		// message would.
		app.startService(new Intent(GCMBaseIntentService.ACTION_MESSAGE)
				.setClassName(app, "com.welriro.videocloud.GCMIntentService")
				.putExtra("id", eventId).putExtra("eventType", "Motion"));

		// home shows the fetched event; the bottom bar counts it
		until(() -> "Porch".equals(text(main, R.id.tv_camera_name_left)) && "Events (1)".equals(text(main, R.id.btn_alerts)));
		// Home must show the fetched event's camera and a count of one, and exactly one
		// notification must be posted.
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).getAllNotifications().size());
	}
}
