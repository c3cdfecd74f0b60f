/*
 * Drives the Cameras tab through its views after a login prepared by the CameraScreens rule, which
 * also holds the server replacement and the waiting helpers. One test checks each row's name, the
 * offline marker and the snapshot that only the online camera loads. The other deletes two rows
 * through the long-press menu and then compares the list, the title count and the server's camera
 * ids.
 */
package com.welriro.videocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** The Cameras tab of the main screen against the server replacement. */
@RunWith(AppStart.NewProcessEachTest.class)
public class CamerasListScreenTest {

	/**
	 * JUnit runs this rule around each test; every step below goes through its server, its login
	 * and its until helper.
	 */
	@Rule
	public final CameraScreens _screens = new CameraScreens();

	@Test
	public void listShowsTheAccountsCamerasWithTheirStatus() {
		_screens.addCamera("cam-1", "Front Door", true);
		_screens.addCamera("cam-2", "Garage", false);
		Activity main = _screens.logIn();

		// Waits until the list holds two rows, so that getChildAt(0) and getChildAt(1) below are
		// the two cameras in the order they were added.
		ListView list = _screens.openCameras(main, 2);
		assertEquals("Cameras (2)", CameraScreens.text(main.findViewById(R.id.title_bar), R.id.tv_title));
		View frontDoor = list.getChildAt(0);
		View garage = list.getChildAt(1);
		assertEquals("Front Door", CameraScreens.text(frontDoor, R.id.tv_camera_name));
		// INVISIBLE rather than GONE: the online camera's row keeps the offline label in its
		// layout but hides it.
		assertEquals(View.INVISIBLE, frontDoor.findViewById(R.id.tv_offline).getVisibility());
		assertEquals("Garage", CameraScreens.text(garage, R.id.tv_camera_name));
		assertEquals(View.VISIBLE, garage.findViewById(R.id.tv_offline).getVisibility());
		// the online camera's snapshot from the replacement's media server
		_screens.until(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.iv_camera_surface))
				.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void cameraDeletedFromTheListIsGoneOnTheServer() {
		// offline cameras: no P2P session, so this test stays off the native library
		_screens.addCamera("cam-1", "Front Door", false);
		_screens.addCamera("cam-2", "Garage", false);
		_screens.addCamera("cam-3", "Shed", false);
		Activity main = _screens.logIn();
		ListView list = _screens.openCameras(main, 3);

		// Deletes Garage; the wait for two rows lets the list settle, so that row 1 is then Shed.
		_deleteRow(list, 1);
		_screens.until(() -> list.getChildCount() == 2);
		// the next row deleted before the list is fetched again
		_deleteRow(list, 1);
		_screens.until(() -> list.getChildCount() == 1);
		// Checks the server as well as the list: only cam-1 is left, so both deletions reached it.
		assertEquals(Arrays.asList("cam-1"), _screens.server.cameraIds(_screens.customerId));
		assertEquals("Front Door", CameraScreens.text(list.getChildAt(0), R.id.tv_camera_name));
		assertEquals("Cameras (1)", CameraScreens.text(main.findViewById(R.id.title_bar), R.id.tv_title));
	}

	/**
	 * Opens the row's context menu, picks its second item, then presses the positive button of the
	 * dialog that follows; each lookup takes the latest dialog, so the menu must be the newest one
	 * when clickOnItem runs.
	 */
	private static void _deleteRow(ListView list, int row) {
		list.showContextMenuForChild(list.getChildAt(row)); // the long press
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
