/*
 * Caches bitmaps as files in the app's "Events" storage folder, keyed by file name. cacheImage
 * writes a JPEG, getCachedImage decodes it back or returns null, and clearCache removes the
 * folder's entries. All errors are logged, and no exception reaches the caller.
 */
package com.welriro.videocloud.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.welriro.videocloud.storage.VCFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageCacheUtils 
{
	private static final String LOG_TAG = "VideoCloud";

	private static boolean _isImagePresent(String imageFilename)
	{
		boolean isImagePresent = false;

		String basePath = VCFile.getFilePath("Events");
		String filePath = basePath + File.separator + imageFilename;

		File file = new File(filePath);

		// Missing and zero-length files both count as absent, so an empty file left by a failed
		// write is never decoded.
		if((file == null) || !file.exists())
		{
			isImagePresent = false;
		}
		else if(file.length() <= 0)  //check file is empty
		{
			isImagePresent = false;
		}
		else
		{
			isImagePresent = true;
		}

		return isImagePresent;
	}

	public static void cacheImage(String fileName, Bitmap bitmap)
	{
		String basePath = VCFile.getFilePath("Events");
		String filePath = basePath + File.separator + fileName;

		FileOutputStream out = null;
		try 
		{
			out = new FileOutputStream(filePath);
			// Always JPEG at quality 100, whatever extension the file name carries; an existing
			// file of the same name is overwritten.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();

		} catch (Exception e)
		{
			Log.e(LOG_TAG, "ImageCacheUtils: cacheImage: Exception->" + e.getMessage());
		}
	}

	public static Bitmap getCachedImage(String fileName)
	{
		Bitmap bitmap = null;

		try 
		{
			// Returns null when the file is missing or empty, or when decoding fails.
			if(_isImagePresent(fileName))
			{
				InputStream fis = null;
				
				String basePath = VCFile.getFilePath("Events");
				String filePath = basePath + File.separator + fileName;

				File file = new File(filePath);

				if((file != null) && file.exists())
				{
					fis = new FileInputStream(file);

					if(fis != null)
					{
						bitmap = BitmapFactory.decodeStream(fis);
						fis.close();
						fis = null;
					}
				}
			}
		} catch (Throwable e) 
		{
			Log.e(LOG_TAG, "ImageCacheUtils: getCachedImage: Exception->" + e.getMessage());
		}

		return bitmap;
	}

	public static void clearCache()
	{
		try 
		{
			String basePath = VCFile.getFilePath("Events");

			File parentDirectory = new File(basePath);
			if((parentDirectory != null) && parentDirectory.exists() && parentDirectory.isDirectory())
			{
				File[] files = parentDirectory.listFiles();
				if(files != null)
				{
					int length = files.length;
					for(int i = 0; i < length; i++)
					{
						File file = files[i];
						if(file != null)
						{
							// Only direct entries are deleted; File.delete removes a subfolder
							// only if it is empty.
							file.delete();
						}
					}
				}
			}
		} catch (Exception e) 
		{
			Log.e(LOG_TAG, "ImageCacheUtils: getCachedImage: Exception->" + e.getMessage());
		}
	}
}
