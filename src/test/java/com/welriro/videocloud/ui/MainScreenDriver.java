package com.welriro.videocloud.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;
import com.welriro.videocloudsdk.CloudTestSupport;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import videocloudserver.VideoCloudServer;

/**
 * Base of the screen tests that start on the main screen: the host's part, a customer with one
 * camera, the app's own auto-login to ScrPerimeterSecurity, and steps through the views.
 */
public abstract class MainScreenDriver {

	protected static final String EMAIL = "mo@example.com";
	protected static final String PASSWORD = "mo-pass";
	protected static final String CAMERA = "cam-1";

	protected VideoCloudServer _server;
	protected String _customerId;
	/** The cameras the customer has; logIn waits for home to count them. */
	protected int _cameras = 1;
	protected final AppStart _app = new AppStart();

	@Before
	public void setUpHost() throws Exception {
		_server = CameraScreens.hostAfterSplash();
		_customerId = _server.registerCustomer(EMAIL, PASSWORD, "Mo", "Reed");
		_server.addCamera(_server.addCameraToken(_customerId), CAMERA, "Porch");
	}

	@After
	public void tearDown() {
		_server.stop();
	}

	/**
	 * Logs in as the splash leaves it for ScrAutoLogin (a session and the kept login) and waits
	 * for home to show the camera. An online camera gets a P2P session (native code).
	 */
	protected Activity logIn(boolean cameraOnline) {
		_server.setCameraOnline(CAMERA, cameraOnline);
		CameraScreens.autoLogIn(_app, EMAIL, PASSWORD);
		Activity main = await(ScrPerimeterSecurity.class);
		until(() -> String.valueOf(_cameras).equals(text(main, R.id.tv_cameras_count)));
		return main;
	}

	/** Logs in with the camera offline and opens the More tab. */
	protected Activity openMore() {
		Activity main = logIn(false);
		click(main, R.id.btn_more);
		until(() -> main.findViewById(R.id.btn_profile) != null);
		return main;
	}

	/** Types into the field once the screen shows it. */
	protected void type(Activity screen, int id, String text) {
		until(() -> screen.findViewById(id) != null);
		EditText field = screen.findViewById(id);
		field.requestFocus();
		field.setText(text);
	}

	protected static void click(Activity screen, int id) {
		View button = screen.findViewById(id);
		assertTrue("enabled: " + screen.getResources().getResourceEntryName(id), button.isEnabled());
		button.performClick();
	}

	protected static String text(Activity screen, int id) {
		TextView view = screen.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	/** Waits for a dialog with the message, then presses its positive button. */
	protected void answer(Activity screen, int message) {
		String expected = screen.getString(message);
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& expected.equals(((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message))
						.getText().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		_app.run(100);
	}

	protected <T extends Activity> T await(Class<T> screen) {
		until(() -> screen.isInstance(_app.current()));
		return screen.cast(_app.current());
	}

	/** Lets the app run until the condition holds, for at most TIMEOUT_SECONDS. */
	protected void until(BooleanSupplier condition) {
		CameraScreens.until(_app, condition, CloudTestSupport.TIMEOUT_SECONDS);
	}
}
