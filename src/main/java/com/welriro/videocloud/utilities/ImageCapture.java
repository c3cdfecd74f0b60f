/*
 * Saves a snapshot, either a Bitmap or a camera YuvImage, to the public Pictures folder on
 * external storage and asks the media scanner to index it. savePic returns either the saved file's
 * absolute path or one of the two message constants, so callers must compare the result against
 * those constants before treating it as a path.
 */
package com.welriro.videocloud.utilities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.welriro.videocloud.VCApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A utility class to save captured images to the external pictures directory.
 * 
 */

public class ImageCapture 
{
	private static final String fileName = "Snapshot";
	/**
	 * 2 * 1024 * 1024 = 2,097,152 bytes; saving is refused when less free space than this remains.
	 */
	public static final long MINIMUM_SIZE = 2 * 1024 * 1024; // 2 MB

	/**
	 * Returned in place of a path, so these strings must never match a real file path.
	 */
	public static final String MEMORY_CARD_NOT_AVAILABLE = "Memory card not available";
	public static final String INSUFFICIENT_MEMORY = "Insufficient memory";

	public static String savePic(Bitmap bitmap) 
	{
		String imagePath = null;
		
		if (!isSdCardAccessible()) 
		{
			imagePath = MEMORY_CARD_NOT_AVAILABLE;
		}
		else if (getExternalMediaAvailableSize() < MINIMUM_SIZE) 
		{
			imagePath = INSUFFICIENT_MEMORY;
		}
		else 
		{
			File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

			if (mediaStorageDir != null && !mediaStorageDir.exists()) 
			{
				mediaStorageDir.mkdir();
			}

			// Names look like Snapshot_<milliseconds since epoch>.png, so two saves within the
			// same millisecond would pick the same name.
			File outputImageFile = new File(mediaStorageDir.getPath(), fileName + "_" + System.currentTimeMillis() + ".png");

			if(outputImageFile != null)
			{
				try 
				{
					outputImageFile.createNewFile();

					FileOutputStream fos = new FileOutputStream(outputImageFile);

					if(fos != null)
					{
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);    

						fos.flush();
						fos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				// The path is returned and scanned even if writing threw, because the exceptions
				// above are only printed.
				imagePath = outputImageFile.getAbsolutePath();
				notifyMediaScanner(outputImageFile);
			}
		}

		return imagePath;
	}
	
	public static String savePic(YuvImage bitmap) 
	{
		String imagePath = null;
		
		if (!isSdCardAccessible()) 
		{
			imagePath = MEMORY_CARD_NOT_AVAILABLE;
		}
		else if (getExternalMediaAvailableSize() < MINIMUM_SIZE) 
		{
			imagePath = INSUFFICIENT_MEMORY;
		}
		else 
		{
			File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

			if (mediaStorageDir != null && !mediaStorageDir.exists()) 
			{
				mediaStorageDir.mkdir();
			}

			File outputImageFile = new File(mediaStorageDir.getPath(), fileName + "_" + System.currentTimeMillis() + ".png");

			if(outputImageFile != null)
			{
				try 
				{
					outputImageFile.createNewFile();

					FileOutputStream fos = new FileOutputStream(outputImageFile);

					if(fos != null)
					{
						// Encodes the whole frame, from (0,0) to the image's width and height, at
						// JPEG quality 50.
						bitmap.compressToJpeg(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), 50, fos);

						fos.flush();
						fos.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				imagePath = outputImageFile.getAbsolutePath();
				notifyMediaScanner(outputImageFile);
			}
		}

		return imagePath;
	}

	private static boolean isSdCardAccessible() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)
				&& !state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			return true;
		}
		return false;
	}

	// Gets the available size of the external storage media.
	public static final long getExternalMediaAvailableSize() {
		StatFs stat = new StatFs(getExternalMediaPath());
		// Casting to long before multiplying avoids int overflow: 1,000,000 blocks of 4096 bytes
		// is 4,096,000,000, which is above the int maximum.
		return (long) stat.getAvailableBlocks() * stat.getBlockSize();
	}

	// Gets the path of the external storage media.
	public static final String getExternalMediaPath() {
		String path = null;
		try {
			// Prefers the canonical path and falls back to the absolute path if resolving it
			// fails.
			path = Environment.getExternalStorageDirectory().getCanonicalPath();

		} catch (IOException e) {
			e.printStackTrace();
			path = Environment.getExternalStorageDirectory().getAbsolutePath();
		}

		return path;
	}
	
	private static void notifyMediaScanner(File outputImageFile)
	{
		// Broadcasting the scan request makes the new file appear in gallery apps without waiting
		// for a full rescan.
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(outputImageFile);
		mediaScanIntent.setData(contentUri);
		
		VCApplication.getAppContext().sendBroadcast(mediaScanIntent);
	}
}
