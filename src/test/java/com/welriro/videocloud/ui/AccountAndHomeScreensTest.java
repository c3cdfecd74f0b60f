package com.welriro.videocloud.ui;

import static com.welriro.videocloud.ui.MainScreenDriver.click;
import static com.welriro.videocloud.ui.MainScreenDriver.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.welriro.ivp2p.IVP2P;
import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;
import com.welriro.videocloudsdk.CloudTestSupport;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import videocloudserver.VideoCloudServer;

/**
 * The account screens and the home screen, driven through their own views against the server
 * replacement: typed text in the EditTexts, clicks on the Done buttons.
 */
@RunWith(AppStart.NewProcessEachTest.class)
public class AccountAndHomeScreensTest {

	private VideoCloudServer _server;
	private final AppStart _app = new AppStart();

	@Before
	public void setUp() throws Exception {
		_server = CameraScreens.hostAfterSplash();
	}

	@After
	public void tearDown() {
		_server.stop();
	}

	@Test
	public void newAccountIsConfirmedWithTheTemporaryPassword() {
		ScrCreateAccount create = _app.launch(ScrCreateAccount.class);
		_type(create, R.id.et_firstname, "Ada");
		_type(create, R.id.et_lastname, "Stone");
		_type(create, R.id.et_email, "ada@example.com");
		_type(create, R.id.et_email_verify, "ada@example.com");
		click(create, R.id.btn_done);

		Activity validation = _await(ScrCreateAccountValidation.class);
		// the account was registered with no password that the code fixes
		CloudTestSupport.Recorder session = CloudTestSupport.record(1);
		SessionManagementFacade.getInstance().login("ada@example.com", "12345");
		session.await(22);
		_type(validation, R.id.et_temp_password, _server.temporaryPassword("ada@example.com"));
		_type(validation, R.id.et_password, "new-pass1");
		_type(validation, R.id.et_password_verify, "new-pass1");
		click(validation, R.id.btn_done);

		_await(ScrPerimeterSecurity.class);
		assertEquals(UserManagementFacade.getInstance().getCustomerId(),
				CloudTestSupport.logIn("ada@example.com", "new-pass1"));
	}

	@Test
	public void resetPasswordSetsTheNewOne() {
		String customerId = _server.registerCustomer("bo@example.com", "old-pass", "Bo", "Lind");
		ScrResetPassword reset = _app.launch(ScrResetPassword.class);
		_type(reset, R.id.et_emailid, "bo@example.com "); // a keyboard's trailing space
		click(reset, R.id.btn_done);

		Activity validation = _await(ScrResetPasswordValidation.class);
		_type(validation, R.id.et_temp_password, _server.temporaryPassword("bo@example.com"));
		_type(validation, R.id.et_password, "fresh-pass");
		_type(validation, R.id.et_password_verify, "fresh-pass");
		click(validation, R.id.btn_done);

		_await(ScrPerimeterSecurity.class);
		assertEquals(customerId, CloudTestSupport.logIn("bo@example.com", "fresh-pass"));
	}

	@Test
	public void homeShowsCountsAndRecentAlerts() {
		String customerId = _server.registerCustomer("cy@example.com", "cy-pass", "Cy", "Hale");
		_server.addCamera(_server.addCameraToken(customerId), "cam-1", "Front Door");
		_server.addCamera(_server.addCameraToken(customerId), "cam-2", "Garage");
		_server.setCameraOnline("cam-2", false);
		_server.postEvent("cam-2", "Intrusion");
		_server.postEvent("cam-1", "Motion");
		// A session and the login the app keeps, as the splash leaves them for ScrAutoLogin, which
		// logs in and opens the main screen.
		CameraScreens.autoLogIn(_app, "cy@example.com", "cy-pass");

		Activity main = _await(ScrPerimeterSecurity.class);
		_until(() -> "Garage".equals(text(main, R.id.tv_camera_name_right)));
		assertEquals("2", text(main, R.id.tv_cameras_count));
		assertEquals("1", text(main, R.id.tv_offline_cameras_count));
		assertEquals("2", text(main, R.id.tv_events_count));
		assertEquals("2", text(main, R.id.tv_recent_events_count));
		assertEquals("Front Door", text(main, R.id.tv_camera_name_left));
		// home opens the P2P session of the online camera (on the native stand-in)
		_until(() -> P2PManagementFacade.getInstance().getP2PSessionStatus("cam-1") == IVP2P.State.STATE_CONNECTED);

		// back on Home with the events cached, the day's count is asked for again and shown
		_server.postEvent("cam-1", "Motion");
		click(main, R.id.btn_cameras);
		_until(() -> main.findViewById(R.id.lv_contentsList) != null);
		click(main, R.id.btn_home);
		_until(() -> "3".equals(text(main, R.id.tv_recent_events_count)));
	}

	private static void _type(Activity screen, int id, String text) {
		EditText field = screen.findViewById(id);
		field.requestFocus();
		field.setText(text);
	}

	private <T extends Activity> T _await(Class<T> screen) {
		_until(() -> screen.isInstance(_app.current()));
		return screen.cast(_app.current());
	}

	/** Lets the app run until the condition holds, for at most TIMEOUT_SECONDS. */
	private void _until(BooleanSupplier condition) {
		CameraScreens.until(_app, condition, CloudTestSupport.TIMEOUT_SECONDS);
	}
}
