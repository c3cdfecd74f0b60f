package com.welriro.videocloud.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;
import com.welriro.videocloud.core.VCAuthentication;
import com.welriro.videocloud.model.ServerSettings;
import com.welriro.videocloudsdk.CloudTestSupport;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowAlertDialog;

import videocloudserver.VideoCloudServer;

/**
 * What the camera screen tests share, as a rule (@Rule): the host with the server choice and
 * listing the splash leaves, a customer on the server replacement (the server stops after each
 * test), the login that opens the main screen, and the Cameras tab.
 */
class CameraScreens extends ExternalResource {

	static final String EMAIL = "dee@example.com";
	static final String PASSWORD = "dee-pass";

	VideoCloudServer server;
	String customerId;
	final AppStart app = new AppStart();

	@Override
	protected void before() throws Exception {
		server = hostAfterSplash();
		customerId = server.registerCustomer(EMAIL, PASSWORD, "Dee", "Moss");
	}

	@Override
	protected void after() {
		server.stop();
	}

	/**
	 * The host's part with the server choice as the splash stores it and the listing it then
	 * fetches; returns the running server replacement.
	 */
	static VideoCloudServer hostAfterSplash() throws Exception {
		// VCApplication.onCreate installs a handler that exits the JVM on any uncaught exception.
		Thread.setDefaultUncaughtExceptionHandler(null);
		VideoCloudServer server = AppStart.host();
		VCAuthentication.getInstance().setServerType(VCAuthentication.SERVER_TYPE_US);
		VCAuthentication.getInstance().setFirstLaunch(false);
		CloudTestSupport.Recorder listing = CloudTestSupport.record(1);
		SessionManagementFacade.getInstance().getServerList();
		ServerSettings.getInstance().parseGetServerListingResponse((String) listing.await(1));
		return server;
	}

	/**
	 * Starts a session and keeps the login, as the splash leaves them for ScrAutoLogin, and
	 * launches it: it logs in and opens the main screen.
	 */
	static void autoLogIn(AppStart app, String email, String password) {
		CloudTestSupport.Recorder session = CloudTestSupport.record(1);
		SessionManagementFacade.getInstance().startSession();
		session.await(11);
		UserManagementFacade.getInstance().setUserEmail(email);
		UserManagementFacade.getInstance().setPassword(password);
		app.launch(ScrAutoLogin.class);
	}

	void addCamera(String cameraId, String name, boolean online) {
		server.addCamera(server.addCameraToken(customerId), cameraId, name);
		server.setCameraOnline(cameraId, online);
	}

	/** Logs in as the auto-login screen does and waits for the main screen. */
	Activity logIn() {
		autoLogIn(app, EMAIL, PASSWORD);
		until(() -> app.current() instanceof ScrPerimeterSecurity);
		return app.current();
	}

	/** Taps the bottom bar's Cameras tab and waits until the list holds the given number of rows. */
	ListView openCameras(Activity main, int rows) {
		main.findViewById(R.id.btn_cameras).performClick();
		return cameraList(main, rows);
	}

	/** Waits until the camera list shows and holds the given number of rows. */
	ListView cameraList(Activity main, int rows) {
		until(() -> {
			ListView list = main.findViewById(R.id.lv_contentsList);
			return list != null && list.getChildCount() == rows;
		});
		return main.findViewById(R.id.lv_contentsList);
	}

	/**
	 * Taps a camera's row and waits until its live video plays with the LIVE label showing;
	 * returns the live video screen's view.
	 */
	View openLiveVideo(Activity main, ListView list, int row) {
		list.performItemClick(list.getChildAt(row), row, 0);
		until(() -> {
			Fragment live = main.getFragmentManager().findFragmentByTag("Fragment_Live_Video");
			return live != null && live.getView() != null
					&& live.getView().findViewById(R.id.tv_live).getVisibility() == View.VISIBLE;
		});
		return main.getFragmentManager().findFragmentByTag("Fragment_Live_Video").getView();
	}

	static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Lets the app run until the condition holds, for at most TIMEOUT_SECONDS. */
	void until(BooleanSupplier condition) {
		until(condition, CloudTestSupport.TIMEOUT_SECONDS);
	}

	/** Lets the app run until the condition holds, for at most the given seconds. */
	void until(BooleanSupplier condition, int seconds) {
		until(app, condition, seconds);
	}

	/** Lets the app run until the condition holds, for at most the given seconds. */
	static void until(AppStart app, BooleanSupplier condition, int seconds) {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.getAsBoolean()) {
			assertTrue("showing " + app.current().getClass().getSimpleName(), System.currentTimeMillis() < end);
			app.run(100);
		}
	}

	/** Opens the settings of the list's camera in the given row from its long-press menu. */
	View openSettings(Activity main, int row) {
		until(() -> {
			ListView list = main.findViewById(R.id.lv_contentsList);
			return list != null && list.getChildCount() > row;
		});
		ListView list = main.findViewById(R.id.lv_contentsList);
		list.showContextMenuForChild(list.getChildAt(row));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		return shown(main, "Fragment_Camera_Settings");
	}

	/** Goes back to the camera list one screen at a time and opens the first camera's settings again. */
	View reopenSettings(Activity main) {
		while (main.findViewById(R.id.lv_contentsList) == null) {
			String showing = main.getFragmentManager().findFragmentById(R.id.ll_fragments_container).getTag();
			main.onBackPressed();
			until(() -> {
				Fragment shown = main.getFragmentManager().findFragmentById(R.id.ll_fragments_container);
				return shown != null && shown.isResumed() && !String.valueOf(showing).equals(shown.getTag());
			});
		}
		return openSettings(main, 0);
	}

	/** Taps the row and returns the screen it opens, found by its tag. */
	View open(Activity main, View screen, int row, String tag) {
		screen.findViewById(row).performClick();
		return shown(main, tag);
	}

	/** Taps the title bar's Update and returns the screen the saved setting leads back to. */
	View update(Activity main, View screen, String tag) {
		screen.findViewById(R.id.iv_update).performClick();
		return shown(main, tag);
	}

	/** Waits until the fragment with the tag is up and returns its view. */
	View shown(Activity main, String tag) {
		until(() -> {
			Fragment fragment = main.getFragmentManager().findFragmentByTag(tag);
			return fragment != null && fragment.isResumed();
		});
		return main.getFragmentManager().findFragmentByTag(tag).getView();
	}
}
