/*
 * Takes a snapshot from the live video of an online camera and checks the file in the public
 * Pictures directory. The test needs exactly one file with the Snapshot_ prefix, 640 pixels wide,
 * whose sampled pixel matches the frame colour within 2 on each channel. setUp first mounts
 * external storage and gives it free space. Native graphics mode makes BitmapFactory decode the
 * real pixels of the saved file.
 */
package com.welriro.videocloud.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.welriro.videocloud.AppStart;
import com.welriro.videocloud.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** A snapshot of the live video, saved where ImageCapture puts it (one test: native code). */
@RunWith(AppStart.NewProcessEachTest.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveVideoSnapshotTest {

	/**
	 * Counts only the snapshot files, so other files in Pictures have no effect on the wait or the
	 * read.
	 */
	private static final FilenameFilter SNAPSHOTS = (dir, name) -> name.startsWith("Snapshot_");

	@Rule
	public final CameraScreens _screens = new CameraScreens();

	@Before
	public void setUp() throws Exception {
		// a memory card with room for pictures
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 4096 blocks, all of them free and available, under the canonical storage path,
		// so that the app finds room to save the picture.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getCanonicalFile(), 4096, 4096, 4096);
	}

	@Test
	public void snapshotIsSavedInPictures() throws IOException {
		_screens.addCamera("cam-1", "Front Door", true);
		Activity main = _screens.logIn();
		View live = _screens.openLiveVideo(main, _screens.openCameras(main, 1), 0);

		live.findViewById(R.id.iv_snapshot).performClick();
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// File.list returns null while the directory does not exist, hence the null check before
		// the count.
		_screens.until(() -> pictures.list(SNAPSHOTS) != null && pictures.list(SNAPSHOTS).length == 1);
		_screens.until(() -> live.findViewById(R.id.iv_snapshot).isEnabled());

		// the player stand-in's frame colour, 0x30A0D0, comes through whole
		Bitmap saved;
		// Reads the one file that the wait above found.
		try (FileInputStream in = new FileInputStream(pictures.listFiles(SNAPSHOTS)[0])) {
			saved = BitmapFactory.decodeStream(in);
		}
		assertEquals(640, saved.getWidth());
		// Samples a single pixel inside the frame; the tolerance of 2 per channel allows a small
		// drift from the exact colour.
		int pixel = saved.getPixel(320, 180);
		assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - 0x30) <= 2
				&& Math.abs(Color.green(pixel) - 0xA0) <= 2 && Math.abs(Color.blue(pixel) - 0xD0) <= 2);
	}
}
