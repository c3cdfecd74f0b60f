/*
 * Exercises each camera settings screen the same way: open it through CameraScreens from the
 * camera list's long-press menu, change one value, save it with the title bar's Update, then check
 * the screen it returns to and the server replacement. Each test then calls reopenSettings, which
 * backs out to the list and opens the settings anew, so the value is read back from freshly
 * fetched details rather than from the old view. setUp must run after the rule's before, which
 * creates the server and the customer the camera is added to. The arm schedule test checks only
 * its fields, not the server.
 */
package com.welriro.videocloud.ui;

import static com.welriro.videocloud.ui.CameraScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The camera settings screen and the screens under it, opened from the camera list's long-press
 * menu: each setting is saved on the server replacement and shows again when the settings are
 * opened anew (which fetches the camera's details from the server).
 */
@RunWith(AppStart.NewProcessEachTest.class)
public class CameraSettingsScreensTest {

	/**
	 * JUnit runs the rule's before ahead of setUp, so the server and customer exist when setUp
	 * adds the camera.
	 */
	@Rule
	public final CameraScreens _screens = new CameraScreens();
	private Activity _main;

	@Before
	public void setUp() throws Exception {
		// an offline camera: no P2P session, so these tests stay off the native library
		_screens.addCamera("cam-1", "Front Door", false);
		_main = _screens.logIn();
		// Waits for exactly one row, the camera just added, so openSettings can use row 0.
		_screens.openCameras(_main, 1);
	}

	@Test
	public void toggleIsSavedAndShownAgain() {
		View settings = _screens.openSettings(_main, 0);
		// A newly added camera starts with PIR off.
		assertFalse(((ToggleButton) settings.findViewById(R.id.toggle_pir)).isChecked());

		settings.findViewById(R.id.toggle_pir).performClick();
		// The toggle is saved without Update, so the server value is polled rather than checked at
		// once.
		_screens.until(() -> "1".equals(_screens.server.cameraSetting("cam-1", "PIREnable")));

		// Backs out one screen at a time until the list shows, then opens row 0's settings again.
		settings = _screens.reopenSettings(_main);
		assertTrue(((ToggleButton) settings.findViewById(R.id.toggle_pir)).isChecked());
	}

	@Test
	public void cameraNameIsSavedAndShownAgain() {
		// open taps the row and waits until the fragment with that tag is resumed.
		View name = _screens.open(_main, _screens.openSettings(_main, 0), R.id.rl_camera_name, "Fragment_Camera_Name");
		((EditText) name.findViewById(R.id.et_camera_name_value)).setText("Back Yard");

		// The checks after update read the screen and the server without waiting.
		View settings = _screens.update(_main, name, "Fragment_Camera_Settings");
		assertEquals("Back Yard", text(settings, R.id.tv_camera_name_value));
		assertEquals("Back Yard", _screens.server.cameraSetting("cam-1", "cameraName"));
		assertEquals("Back Yard", text(_screens.reopenSettings(_main), R.id.tv_camera_name_value));
	}

	@Test
	public void timeZoneIsSavedAndShownAgain() {
		View about = _screens.open(_main, _screens.openSettings(_main, 0), R.id.rl_about_camera, "Fragment_About_Camera");
		View timeZone = _screens.open(_main, about, R.id.rl_timezone, "Fragment_Set_Timezone");
		// The field is driven by a single touch-down event rather than performClick; the list it
		// opens is taken as the latest alert dialog.
		timeZone.findViewById(R.id.et_timezone).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(14); // (GMT+01:00) Amsterdam, ...
		// Confirms the chosen zone on this screen; Update then saves it.
		timeZone.findViewById(R.id.btn_ok).performClick();

		about = _screens.update(_main, timeZone, "Fragment_About_Camera");
		// Both the screen and the server hold only the offset part of the chosen entry.
		assertEquals("GMT+01:00", text(about, R.id.tv_timezone_value));
		assertEquals("GMT+01:00", _screens.server.cameraSetting("cam-1", "Timezone"));
		about = _screens.open(_main, _screens.reopenSettings(_main), R.id.rl_about_camera, "Fragment_About_Camera");
		assertEquals("GMT+01:00", text(about, R.id.tv_timezone_value));
	}

	@Test
	public void liveStreamingResolutionIsSavedAndShownAgain() {
		View streaming = _screens.open(_main, _screens.openSettings(_main, 0), R.id.rl_live_streaming, "Fragment_Live_Streaming");
		View resolution = _screens.open(_main, streaming, R.id.rl_resolution, "Fragment_Live_Streaming_Resolution");
		// Screen and server both read "D1".
		resolution.findViewById(R.id.radio_D1).performClick();

		streaming = _screens.update(_main, resolution, "Fragment_Live_Streaming");
		assertEquals("D1", text(streaming, R.id.tv_resolution_value));
		assertEquals("D1", _screens.server.cameraSetting("cam-1", "Stream0Resolution"));
		streaming = _screens.open(_main, _screens.reopenSettings(_main), R.id.rl_live_streaming, "Fragment_Live_Streaming");
		assertEquals("D1", text(streaming, R.id.tv_resolution_value));
	}

	@Test
	public void brightnessIsSavedAndShownAgain() {
		View quality = _screens.open(_main, _screens.openSettings(_main, 0), R.id.rl_image_quality, "Fragment_Image_Quality");
		View brightness = _screens.open(_main, quality, R.id.rl_brightness, "Fragment_Image_Quality_Settings");
		// The option shows as "High" on the quality screen but is stored as "1" under
		// IMGBrightness.
		brightness.findViewById(R.id.rb_high).performClick();

		quality = _screens.update(_main, brightness, "Fragment_Image_Quality");
		assertEquals("High", text(quality, R.id.tv_brightness_value));
		assertEquals("1", _screens.server.cameraSetting("cam-1", "IMGBrightness"));
		quality = _screens.open(_main, _screens.reopenSettings(_main), R.id.rl_image_quality, "Fragment_Image_Quality");
		assertEquals("High", text(quality, R.id.tv_brightness_value));
	}

	@Test
	public void motionSensitivityIsSavedAndShownAgain() {
		View events = _screens.open(_main, _screens.openSettings(_main, 0), R.id.rl_video_analytics, "Fragment_Video_Analytics");
		View sensitivity = _screens.open(_main, events, R.id.rl_sensitivity, "Fragment_Sensitivity");
		// With the default off, setProgress stands for a drag; 55 then shows on the analytics
		// screen and is stored as "55".
		sensitivity.findViewById(R.id.cb_set_default).performClick(); // off the default, 80
		((SeekBar) sensitivity.findViewById(R.id.sb_sensitivity)).setProgress(55);

		events = _screens.update(_main, sensitivity, "Fragment_Video_Analytics");
		assertEquals("55", text(events, R.id.tv_sensitivity_value));
		assertEquals("55", _screens.server.cameraSetting("cam-1", "Sensitivity"));
		events = _screens.open(_main, _screens.reopenSettings(_main), R.id.rl_video_analytics, "Fragment_Video_Analytics");
		assertEquals("55", text(events, R.id.tv_sensitivity_value));
	}

	@Test
	public void armScheduleTimePickersFillTheirFields() {
		View schedule = _screens.open(_main, _screens.openSettings(_main, 0), R.id.rl_arm_schedular, "Fragment_Arm_Schedular");

		// Hour 7 shows as "7:30 AM" and hour 22 as "10:00 PM": a 12-hour format with no leading
		// zero on the hour.
		_pickTime(schedule, R.id.et_start_time, 7, 30);
		_pickTime(schedule, R.id.et_end_time, 22, 0);
		assertEquals("7:30 AM", text(schedule, R.id.et_start_time));
		assertEquals("10:00 PM", text(schedule, R.id.et_end_time));
	}

	/**
	 * Touches the field, takes the latest alert dialog as a TimePickerDialog (a ClassCastException
	 * if another dialog is latest), sets the time and presses its positive button.
	 */
	private static void _pickTime(View screen, int field, int hour, int minute) {
		screen.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		TimePickerDialog picker = (TimePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}
}
