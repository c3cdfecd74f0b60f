/*
 * Static helpers for device identity and environment: a cached local id taken from the Wi-Fi MAC
 * address, SHA-1 hashing to lowercase hex, a local timestamp, the telephony device id, external
 * storage state and path, and the SDK level. GetImage combines getCurrentTimeStamp, getLocalID and
 * getDataShaHashed to build its request headers.
 */
package com.welriro.videocloud.deviceinterface;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.welriro.videocloud.VCApplication;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceInfo {
	/**
	 * Filled lazily; if initLocalId leaves it null, the next getLocalID call tries again.
	 */
	private static String _localId = null;

	public static void initLocalId() {
		WifiManager wifiManager = (WifiManager) VCApplication.getAppContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wifiManager.getConnectionInfo();
		_localId = wInfo.getMacAddress();
		VCLog.info("GENERAL", "DeviceInfo: initLocalId: wifiSsid->" + _localId);
	}

	public static String getLocalID() {
		if (_localId == null) {
			initLocalId();
		}
		return _localId;
	}

	public String getDeviceModel() {
		String model = android.os.Build.MODEL;
		return model;
	}

	public String getDeviceManufacturer() {
		String manufacturer = android.os.Build.MANUFACTURER;
		return manufacturer;
	}

	/**
	 * hash the given data string using SHA algorithm
	 * 
	 * @param data
	 * @return hashed string
	 */
	public static String getDataShaHashed(String data) {
		MessageDigest Sha = null;
		byte[] shaData = null;

		try {
			// create SHA algorithm instance
			Sha = MessageDigest.getInstance("SHA-1");
			Sha.reset();
			// SHA-1 over the UTF-8 bytes yields 20 bytes, which _convertToHex turns into 40 hex
			// characters.
			shaData = Sha.digest(data.getBytes("UTF-8"));
		} catch (Exception e) {
			VCLog.error("GENERAL", "DeviceInfo: getDataShaHashed: Exception->" + e.getMessage());
		}
		return _convertToHex(shaData);
	}

	/**
	 * convert data string array to hex string
	 * 
	 * @param data
	 * @return hex string
	 */
	private static String _convertToHex(byte[] data) {
		StringBuffer buf = new StringBuffer();

		int two_halfs;
		for (int i = 0; i < data.length; i++) {
			two_halfs = 0;
			// Masking with 0x0F drops the sign bits Java keeps for negative bytes: byte 0xA7 (-89)
			// gives a high nibble of 10, written as 'a', then a low nibble of 7, so "a7".
			int halfbyte = (data[i] >>> 4) & 0x0F;
			// The loop runs exactly twice, high nibble first then low, as two_halfs goes from 0 to
			// 1.
			do {
				if ((0 <= halfbyte) && (halfbyte <= 9)) {
					buf.append((char) ('0' + halfbyte));
				} else {
					buf.append((char) ('a' + (halfbyte - 10)));
				}
				halfbyte = data[i] & 0x0F;
			} while (two_halfs++ < 1);
		}
		return buf.toString();
	}

	/**
	 * Get current time stamp.
	 * 
	 * @return timestamp
	 */
	public static String getCurrentTimeStamp() {

		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

		Date now = new Date();

		// Device-local time with the space replaced by T and no zone suffix, in the form
		// yyyy-MM-ddTHH:mm:ss, 19 characters long.
		String strDate = sdfDate.format(now).replace(" ", "T");

		return strDate;

	}

	public static String getDeviceId() {
		TelephonyManager telephonyManager = (TelephonyManager) VCApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = null;
		// Stays null when the telephony service is unavailable.
		if (telephonyManager != null) {
			deviceId = telephonyManager.getDeviceId();
		}
		return deviceId;
	}

	public boolean isSdCardPresent() {
		boolean isSdCardAvailable = (Environment.getExternalStorageState()).equals(android.os.Environment.MEDIA_MOUNTED);
		return isSdCardAvailable;
	}

	/**
	 * get sdcard path
	 * 
	 * @return SDCARD path
	 */
	public static String getSdCardPath() {
		File externalStorage = (android.os.Environment.getExternalStorageDirectory());
		String sdcardPath = externalStorage.getAbsolutePath();
		return sdcardPath;
	}

	/**
	 * get operating system version
	 * 
	 * @return OS version
	 */
	public static int getDeviceOsVersion() {
		// The platform API level as an integer.
		return Build.VERSION.SDK_INT;
	}

}
