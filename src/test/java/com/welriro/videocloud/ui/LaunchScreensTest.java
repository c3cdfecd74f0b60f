/*
 * Runs the launch screens in a fresh process per test, against a server that AppStart.host starts
 * in setUp and tearDown stops. The app is driven through AppStart: launch starts an activity, and
 * run lets the app work and returns the activity then on screen. The first test picks a server on
 * ScrSplash and expects ScrLogin with the matching server settings. The second fails a login, then
 * passes it. The third stores the credentials first and expects ScrAutoLogin to lead to
 * ScrPerimeterSecurity with no input.
 */
package com.welriro.videocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;
import com.welriro.videocloud.core.VCAuthentication;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import videocloudserver.VideoCloudServer;

/**
 * The launch screens as a user meets them, against the server replacement: the server picker of a
 * first start, the login screen, and the login by itself of a later start.
 */
@RunWith(AppStart.NewProcessEachTest.class)
public class LaunchScreensTest {

	private VideoCloudServer _server;
	private final AppStart _app = new AppStart();

	@Before
	public void setUp() throws Exception {
		// VCApplication.onCreate installs a handler that exits the JVM on any uncaught exception.
		Thread.setDefaultUncaughtExceptionHandler(null);
		// The settings checked in the first test must point to this server's URL.
		_server = AppStart.host();
	}

	@After
	public void tearDown() {
		_server.stop();
	}

	@Test
	public void firstLaunchChoosesServerAndReachesLogin() {
		ScrSplash splash = _app.launch(ScrSplash.class);
		((Spinner) splash.findViewById(R.id.spnr_select_server)).setSelection(2);
		// Runs the app briefly so that the new spinner selection is handled before the button is
		// clicked.
		_app.run(100);
		splash.findViewById(R.id.btn_select_server).performClick();

		// Whatever is on screen after the app has run must be ScrLogin.
		assertTrue(_app.run(5000) instanceof ScrLogin);
		// Entry 2 of the spinner must select the US dev server type, whose settings then carry
		// this server's URL and its partner id.
		assertEquals(VCAuthentication.SERVER_TYPE_US_DEV, VCAuthentication.getInstance().getServerType());
		assertEquals(_server.vcsUrl(), IVServerSettings.getInstance().getVcsUrl());
		assertEquals(VideoCloudServer.PARTNER_ID, IVServerSettings.getInstance().getPartnerId());
	}

	@Test
	public void loginWithWrongThenRightPasswordReachesHome() throws Exception {
		_server.registerCustomer("pia@example.com", "secret", "Pia", "Moss");
		_laterStart();
		ScrLogin login = (ScrLogin) _app.run(5000);

		_logIn(login, "pia@example.com", "wrong");
		// A wrong password keeps the same ScrLogin instance and shows the login-failed message;
		// pressing its positive button closes the dialog before the second try.
		assertSame(login, _app.run(2000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(login.getString(R.string.msg_login_failed), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		_logIn(login, "pia@example.com", "secret");
		Activity shown = _app.run(2000);
		// The right password lands on ScrPerimeterSecurity with FragmentHome in its fragment
		// container.
		assertTrue(shown instanceof ScrPerimeterSecurity);
		assertTrue(shown.getFragmentManager().findFragmentById(R.id.ll_fragments_container) instanceof FragmentHome);
	}

	@Test
	public void laterStartWithStoredCredentialsLogsInByItself() throws Exception {
		_server.registerCustomer("pia@example.com", "secret", "Pia", "Moss");
		// as LoginController stores them after a login
		UserManagementFacade.getInstance().setUserEmail("pia@example.com");
		// With an email and a password stored, the app has what it needs to log in at start
		// without the login screen.
		UserManagementFacade.getInstance().setPassword("secret");
		_laterStart();

		Activity shown = _app.run(6000);
		// The started list must hold exactly these two activities, in this order; no ScrLogin
		// comes between them, so no input was needed.
		assertEquals(Arrays.asList(ScrAutoLogin.class, ScrPerimeterSecurity.class), _app.started());
		assertTrue(shown.getFragmentManager().findFragmentById(R.id.ll_fragments_container) instanceof FragmentHome);
	}

	/** A later start: the server choice of the first start is stored, as SplashController stores it. */
	private void _laterStart() throws Exception {
		// A stored server type and a past first launch make ScrSplash move on without the server
		// picker; the test then expects ScrLogin, or ScrAutoLogin when credentials are stored.
		VCAuthentication.getInstance().setServerType(VCAuthentication.SERVER_TYPE_US);
		VCAuthentication.getInstance().setFirstLaunch(false);
		_app.launch(ScrSplash.class);
	}

	/**
	 * Fills both fields and presses the button; the outcome only shows once the caller runs the
	 * app.
	 */
	private void _logIn(ScrLogin login, String email, String password) {
		((EditText) login.findViewById(R.id.et_username)).setText(email);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_log_in).performClick();
	}
}
