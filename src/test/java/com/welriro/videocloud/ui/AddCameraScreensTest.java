package com.welriro.videocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Adding a new camera over Wi-Fi, from the camera list's add button: step 1 (the phone's wireless
 * network and its password), the QR code, and step 5's wait for the camera. The camera stand-in
 * joins with the token it reads from the QR code the screen shows.
 */
@RunWith(AppStart.NewProcessEachTestOnClock.class)
public class AddCameraScreensTest {

	@Rule
	public final CameraScreens _screens = new CameraScreens();
	private Activity _main;

	@Before
	public void setUp() throws Exception {
		phoneOnHomeNetwork();
	}

	/** The host's part: the phone is on the wireless network Home and sees one more. */
	static void phoneOnHomeNetwork() {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo connected = ShadowWifiInfo.newInstance();
		shadowOf(connected).setSSID("Home");
		shadowOf(wifi).setConnectionInfo(connected);
		shadowOf(wifi).setScanResults(Arrays.asList(_network("Home"), _network("Neighbour")));
	}

	@Test
	public void newCameraJoinsWithTheQrCodeAndAppearsInTheList() throws Exception {
		_main = showQrCode(_screens, false);
		String qrCode = qrCode(_main);
		assertTrue(qrCode, qrCode.startsWith("[WIFI]\nSSID=Home\nKEY=home-pass\nCUSTOMER_ID=" + _screens.customerId));
		_main.findViewById(R.id.iv_next).performClick();
		_screens.until(() -> _main.findViewById(R.id.tv_connecting) != null);

		_screens.server.addCamera(token(qrCode), "cam-7", "Porch");
		_screens.until(() -> _main.findViewById(R.id.iv_process_complete).isShown());
		_screens.app.run(1000); // the progress bar's last step
		_main.findViewById(R.id.iv_process_complete).performClick();

		ListView list = _screens.cameraList(_main, 1);
		assertEquals("Porch", CameraScreens.text(list.getChildAt(0), R.id.tv_camera_name));
		assertEquals(CameraScreens.EMAIL, _screens.server.cameraSetting("cam-7", "customerEmail"));
	}

	@Test
	public void cameraThatNeverJoinsEndsOnTheErrorScreen() throws Exception {
		// the phone on mobile data: no wireless connection, only the networks it sees
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
		_main = showQrCode(_screens, false);
		assertTrue(qrCode(_main).startsWith("[WIFI]\nSSID=Home\n"));
		_main.findViewById(R.id.iv_next).performClick();

		// no camera joins: time runs on through step 5's wait
		_screens.until(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			return _main.findViewById(R.id.iv_retry) != null;
		});
		assertEquals(_main.getString(R.string.msg_camera_is_unable_to_connect),
				CameraScreens.text(_main.getWindow().getDecorView(), R.id.tv_error_message1));

		_main.findViewById(R.id.iv_cancel).performClick();
		_screens.cameraList(_main, 0);
		assertTrue(_main.findViewById(R.id.btn_cameras).isShown());
	}

	/**
	 * Logs in and goes from the camera list's add button through steps 1 (and 2, picking the
	 * account's one camera, when asked) and 3 to the QR code; returns the main screen.
	 */
	static Activity showQrCode(CameraScreens screens, boolean accountCamera) {
		Activity main = screens.logIn();
		screens.openCameras(main, accountCamera ? 1 : 0);
		main.findViewById(R.id.iv_add_camera).performClick();
		screens.until(() -> main.findViewById(R.id.et_wifi_password) != null);
		if (accountCamera)
			main.findViewById(R.id.rb_no).performClick();
		((EditText) main.findViewById(R.id.et_wifi_password)).setText("home-pass");
		main.findViewById(R.id.iv_next).performClick();
		if (accountCamera) {
			screens.until(() -> main.findViewById(R.id.ll_select_camera_item_left) != null);
			main.findViewById(R.id.ll_select_camera_item_left).performClick();
		}
		screens.until(() -> main.findViewById(R.id.iv_qr_code) != null);
		main.findViewById(R.id.iv_next).performClick();
		screens.until(() -> main.findViewById(R.id.tv_trouble_scanning) != null);
		return main;
	}

	/** The text of the QR code the screen shows. */
	static String qrCode(Activity main) throws Exception {
		Bitmap code = ((BitmapDrawable) ((ImageView) main.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// a drawn code, not a photo of one: read as such, whatever finder-like shapes its data makes
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
				Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
	}

	static String token(String qrCode) {
		Matcher token = Pattern.compile("CAMERA_TOKEN=(\\w+)").matcher(qrCode);
		assertTrue(qrCode, token.find());
		return token.group(1);
	}

	private static ScanResult _network(String ssid) {
		ScanResult network = new ScanResult();
		network.SSID = ssid;
		return network;
	}
}
