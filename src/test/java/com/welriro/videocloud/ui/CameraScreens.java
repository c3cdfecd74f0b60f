package com.welriro.videocloud.ui;

import static org.junit.Assert.assertTrue;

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

import videocloudserver.VideoCloudServer;

/**
 * What the camera screen tests share: the host with the server choice and listing the splash
 * leaves, a customer on the server replacement, the login that opens the main screen, and the
 * Cameras tab.
 */
class CameraScreens {

	static final String EMAIL = "dee@example.com";
	static final String PASSWORD = "dee-pass";

	final VideoCloudServer server;
	final String customerId;
	final AppStart app = new AppStart();

	CameraScreens() throws Exception {
		// VCApplication.onCreate installs a handler that exits the JVM on any uncaught exception.
		Thread.setDefaultUncaughtExceptionHandler(null);
		server = AppStart.host();
		VCAuthentication.getInstance().setServerType(VCAuthentication.SERVER_TYPE_US);
		VCAuthentication.getInstance().setFirstLaunch(false);
		CloudTestSupport.Recorder listing = CloudTestSupport.record(1);
		SessionManagementFacade.getInstance().getServerList();
		ServerSettings.getInstance().parseGetServerListingResponse((String) listing.await(1));
		customerId = server.registerCustomer(EMAIL, PASSWORD, "Dee", "Moss");
	}

	void addCamera(String cameraId, String name, boolean online) {
		server.addCamera(server.addCameraToken(customerId), cameraId, name);
		server.setCameraOnline(cameraId, online);
	}

	/** Logs in as the auto-login screen does and waits for the main screen. */
	Activity logIn() {
		CloudTestSupport.Recorder session = CloudTestSupport.record(1);
		SessionManagementFacade.getInstance().startSession();
		session.await(11);
		UserManagementFacade.getInstance().setUserEmail(EMAIL);
		UserManagementFacade.getInstance().setPassword(PASSWORD);
		app.launch(ScrAutoLogin.class);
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

	/** Lets the app run until the condition holds, for at most ten seconds. */
	void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + CloudTestSupport.TIMEOUT_SECONDS * 1000L;
		while (!condition.getAsBoolean()) {
			assertTrue("showing " + app.current().getClass().getSimpleName(), System.currentTimeMillis() < end);
			app.run(100);
		}
	}
}
