package com.welriro.videocloud.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCEvent;
import com.welriro.videocloud.setting.ApplicationSettings;
import com.welriro.videocloudsdk.CloudTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import videocloudserver.VideoCloudServer;

/**
 * The events tab and what opens from it, driven through their views against the events the
 * server replacement's camera stand-in posts. The cameras are offline, so no P2P session (native
 * code) starts.
 */
@RunWith(AppStart.NewProcessEachTest.class)
public class AlertsScreensTest {

	private VideoCloudServer _server;
	private final AppStart _app = new AppStart();
	private Activity _main;

	@Before
	public void setUp() throws Exception {
		_server = CameraScreens.hostAfterSplash();
		String customerId = _server.registerCustomer("di@example.com", "di-pass", "Di", "Moss");
		_server.addCamera(_server.addCameraToken(customerId), "cam-1", "Front Door");
		_server.addCamera(_server.addCameraToken(customerId), "cam-2", "Garage");
		_server.setCameraOnline("cam-1", false);
		_server.setCameraOnline("cam-2", false);
	}

	@After
	public void tearDown() {
		_server.stop();
	}

	@Test
	public void listShowsNewestFirstAndPagesToOlderEvents() {
		_server.postEvent("cam-2", "Intrusion");
		for (int i = 0; i < 13; i++)
			_server.postEvent("cam-1", "Motion");
		_server.postEvent("cam-2", "Motion");
		ListView list = _openAlertsList();
		// a "Today" heading, then the first page of ten, newest first
		_until(() -> list.getCount() == 11);
		assertEquals("Garage", _cameraNameInRow(list, 1));
		assertEquals("Front Door", _cameraNameInRow(list, 2));
		assertTrue(_text(R.id.tv_last_sync).startsWith("Last sync: "));

		// scrolled to the last row, the next page comes
		_scrollTo(list, 10);
		_until(() -> list.getCount() == 16);
		_scrollTo(list, 15);
		assertEquals("Garage", _cameraNameInRow(list, 15));
		assertEquals("Events (15)", _text(R.id.tv_title));
	}

	@Test
	public void restingOnTheLastRowWithAllEventsHeldSkipsNoLaterPage() {
		_server.postEvent("cam-1", "Motion");
		ListView list = _openAlertsList();
		// all events are held: coming to rest on the last row asks for no page
		_scrollTo(list, 1);
		_scrollTo(list, 1);
		// twelve new ones: the refresh at the top brings the ten newest, the next page the rest
		for (int i = 0; i < 12; i++)
			_server.postEvent("cam-2", "Motion");
		_scrollTo(list, 1);
		_until(() -> list.getCount() >= 12);
		_scrollTo(list, list.getCount() - 1);
		_until(() -> list.getCount() == 14);
	}

	@Test
	public void longPressMenuMarksTheAlert() {
		String eventId = _server.postEvent("cam-1", "Motion");
		ListView list = _openAlertsList();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		assertEquals("Mark", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1]);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		_until(() -> "SAVED".equals(((VCEvent) list.getItemAtPosition(1)).getEventState()));
		assertEquals("SAVED", _server.eventState(eventId));
		// marked, the event's menu offers to unmark it
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
		assertEquals("Unmark", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[1]);
	}

	@Test
	public void alertWhoseClipTheServerRefusedDoesNotOpenTheVideo() {
		_server.postEvent("cam-1", "Motion", "403");
		ListView list = _openAlertsList();
		list.performItemClick(list.getChildAt(1), 1, 0);
		_app.run(500);
		assertTrue(_shown() instanceof FragmentAlertsList);
	}

	@Test
	public void byCameraShowsEachCamerasCountAndThenItsEvents() {
		_server.postEvent("cam-1", "Motion");
		_server.postEvent("cam-1", "Intrusion");
		_server.postEvent("cam-2", "Motion");
		_openAlertsList();
		_main.findViewById(R.id.btn_alerts_by_camera).performClick();
		_until(() -> "1".equals(_text(R.id.tv_alert_count_right)));
		assertEquals("Front Door", _text(R.id.tv_alert_camera_name_left));
		assertEquals("2", _text(R.id.tv_alert_count_left));
		assertEquals("Garage", _text(R.id.tv_alert_camera_name_right));
		assertFalse(_text(R.id.tv_last_alert_right).contains("unknown"));

		_main.findViewById(R.id.ll_alert_by_camera_item_right).performClick();
		_until(() -> _shown() instanceof FragmentAlertsListByCamera);
		ListView list = _main.findViewById(R.id.lv_contentsList);
		_until(() -> list.getChildCount() == 2);
		assertEquals("Garage", _cameraNameInRow(list, 1));
		assertEquals("Events (1)", _text(R.id.tv_title));
	}

	@Test
	public void alertVideoPlaysAndMarkingIsSavedOnTheServer() {
		String eventId = _server.postEvent("cam-1", "Motion");
		VideoView video = _openAlertVideo();
		assertEquals(_server.mpUrl() + "event/" + eventId + "/playlist.m3u8", shadowOf(video).getVideoURIString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// the player prepares the clip and learns its size: the loading dialog goes
		MediaPlayer player = new MediaPlayer();
		shadowOf(video).getOnPreparedListener().onPrepared(player);
		MediaPlayer.OnVideoSizeChangedListener sized = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
		sized.onVideoSizeChanged(player, 1280, 720);
		_until(() -> !ShadowDialog.getLatestDialog().isShowing());

		_main.findViewById(R.id.iv_mark).performClick();
		_until(() -> "Unmark".equals(_text(R.id.tv_mark)));
		assertEquals("SAVED", _server.eventState(eventId));
		_main.findViewById(R.id.iv_mark).performClick();
		_until(() -> "Mark".equals(_text(R.id.tv_mark)));
		assertEquals("UNSAVED", _server.eventState(eventId));
	}

	@Test
	public void deletingTheAlertRemovesItOnTheServerAndGoesBackToTheList() {
		String eventId = _server.postEvent("cam-1", "Motion");
		_openAlertVideo();
		_main.findViewById(R.id.iv_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		_until(() -> _shown() instanceof FragmentAlertsList);
		assertEquals("DELETED", _server.eventState(eventId));
	}

	@Test
	public void sharingTheAlertJoinsItsSegmentsIntoAFileForTheShareIntent() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String eventId = _server.postEvent("cam-1", "Motion");
		_openAlertVideo();
		_main.findViewById(R.id.iv_share).performClick();

		// AppStart.run would take the share intent off the started list: wait here instead
		Application app = RuntimeEnvironment.getApplication();
		long end = System.currentTimeMillis() + CloudTestSupport.TIMEOUT_SECONDS * 1000L;
		while (shadowOf(app).peekNextStartedActivity() == null) {
			assertTrue("no share intent", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
		}
		Intent share = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		File video = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		ByteArrayOutputStream segments = new ByteArrayOutputStream();
		for (String segment : new String[] { "segment0.ts", "segment1.ts" })
			try (InputStream in = new URL(_server.mpUrl() + "event/" + eventId + "/" + segment).openStream()) {
				segments.write(in.readAllBytes());
			}
		assertArrayEquals(segments.toByteArray(), Files.readAllBytes(video.toPath()));
	}

	/** Logs in as the splash leaves it for ScrAutoLogin, then opens the events tab. */
	private ListView _openAlertsList() {
		CameraScreens.autoLogIn(_app, "di@example.com", "di-pass");
		_until(() -> _app.current() instanceof ScrPerimeterSecurity && _shown() instanceof FragmentHome);
		// Home has its camera details when the first disarmed camera clears the app's armed flag;
		// the icon change it then posts needs home's view, so it runs before home is left.
		_until(() -> !ApplicationSettings.getInstance().isArmed("di@example.com"));
		_app.run(200);
		_main = _app.current();
		_main.findViewById(R.id.btn_alerts).performClick();
		_until(() -> _shown() instanceof FragmentAlertsList);
		ListView list = _main.findViewById(R.id.lv_contentsList);
		_until(() -> list.getChildCount() > 1);
		return list;
	}

	/** Opens the first alert of the list (row 0 is its date heading). */
	private VideoView _openAlertVideo() {
		ListView list = _openAlertsList();
		list.performItemClick(list.getChildAt(1), 1, 0);
		_until(() -> _shown() instanceof FragmentAlertVideo);
		return _main.findViewById(R.id.stream_videoview);
	}

	/** Shows the row and ends the scroll there, as a fling that comes to rest does. */
	private void _scrollTo(ListView list, int position) {
		list.setSelection(position);
		_until(() -> list.getLastVisiblePosition() == position);
		shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static String _cameraNameInRow(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return ((TextView) row.findViewById(R.id.tv_camera_name)).getText().toString();
	}

	private Fragment _shown() {
		return _app.current().getFragmentManager().findFragmentById(R.id.ll_fragments_container);
	}

	/** The text the view shows, "" while the screen has no such view. */
	private String _text(int id) {
		TextView view = _main.findViewById(id);
		return view == null ? "" : view.getText().toString();
	}

	/** Lets the app run until the condition holds, for at most TIMEOUT_SECONDS. */
	private void _until(BooleanSupplier condition) {
		CameraScreens.until(_app, condition, CloudTestSupport.TIMEOUT_SECONDS);
	}
}
