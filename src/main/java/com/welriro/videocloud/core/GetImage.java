/*
 * Downloads one image over HTTP and decodes it to a Bitmap, optionally at half width and height.
 * Each request carries the session key plus SHA-1 hashes salted with the same timestamp sent in
 * its date header. A static list shared by all instances holds the URLs in flight, and
 * isDownloading reports whether a URL is in it.
 */
package com.welriro.videocloud.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.welriro.videocloud.deviceinterface.DeviceInfo;
import com.welriro.videocloud.utilities.NetworkUtils;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class GetImage {
	private String _url;
	private Bitmap _bitmap = null;
	private static final int CONNECTION_TIMEOUT = 5 * 1000;
	/**
	 * Static, so it spans all instances; an entry is added just before the connection opens and
	 * removed in the finally block whatever the outcome.
	 */
	private static ArrayList<String> _currentlyDownloadingImages = new ArrayList<String>();

	public GetImage(String url) {
		_url = url;
	}

	public boolean isDownloading(String url) {
		return _currentlyDownloadingImages.contains(url);
	}

	/**
	 * Returns null without touching the network or the list when no network is available; on a
	 * failure it returns whatever _bitmap already holds, which is null unless a decode finished on
	 * this instance.
	 */
	public Bitmap loadImageFromUrl(boolean scaleDown) {
		HttpURLConnection httpConnection = null;
		try {
			if (NetworkUtils.isNetworkAvailable()) {
				// add the url to the currently downloading list
				_currentlyDownloadingImages.add(_url);
				URL url = new URL(_url);

				httpConnection = (HttpURLConnection) url.openConnection();
				httpConnection.setConnectTimeout(CONNECTION_TIMEOUT);

				// set headers
				String date = DeviceInfo.getCurrentTimeStamp();
				httpConnection.setRequestProperty("date", date);
				httpConnection.setRequestProperty("sessionKey", IVSessionData.getInstance().getSessionKey());
				// Each hash is of the value with the date string appended, so it changes with
				// every timestamp.
				httpConnection.setRequestProperty("localId", DeviceInfo.getDataShaHashed("" + DeviceInfo.getLocalID() + date));
				httpConnection.setRequestProperty("partnerId", DeviceInfo.getDataShaHashed("" + IVServerSettings.getInstance().getPartnerId() + date));
				httpConnection.setRequestProperty("sessionSecret", DeviceInfo.getDataShaHashed("" + IVSessionData.getInstance().getSessionSecret() + date));
				httpConnection.setRequestProperty("Accept", "*/*");
				httpConnection.setRequestProperty("Content-Type", "application/xml");
				httpConnection.setDoInput(true);

				httpConnection.connect();
				InputStream is = httpConnection.getInputStream();
				// set scale factor for bitmap to reduce memory requirement
				if (scaleDown) {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// decrease size by scale factor(half the size)
					options.inSampleSize = 2;
					// With inSampleSize 2, a 1920x1080 image decodes as 960x540, a quarter of the
					// pixels and memory.
					_bitmap = BitmapFactory.decodeStream(is, null, options);
				} else {
					_bitmap = BitmapFactory.decodeStream(is);
				}

				// close input stream
				if (is != null) {
					is.close();
				}
				httpConnection.disconnect();
			} else {
				// no network: nothing downloaded
				return null;
			}
		} catch (Throwable e) {
			// Catching Throwable also covers an OutOfMemoryError from decoding, after which a
			// garbage collection is requested.
			VCLog.error("WEBSERVICES", "GetImage: loadImageFromUrl: Exception->" + e.getMessage());
			e.printStackTrace();
			System.gc();
			Runtime.getRuntime().gc();

		} finally {
			// disconnect from http client
			if (httpConnection != null) {
				// This also releases the connection on failure paths; the URL then leaves the
				// in-flight list, one occurrence per call.
				httpConnection.disconnect();
			}

			// remove the url from currently downloading list
			_currentlyDownloadingImages.remove(_url);
		}
		return _bitmap;
	}
}
