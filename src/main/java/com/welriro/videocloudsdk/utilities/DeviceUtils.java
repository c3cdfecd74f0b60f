/*
 * Reads device identifiers and build details. The two static lookups fetch system services from
 * the SDK's shared application context, so it must be set before either is called; the three
 * instance methods only read Build fields.
 */
package com.welriro.videocloudsdk.utilities;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.logger.VCLog;

public class DeviceUtils {
	/**
	 * Cached for the process once non-null; a null MAC leaves it empty, so the next call queries
	 * Wi-Fi again.
	 */
	private static String _deviceMacId;
	
	public static String getDeviceMacId(){
		if(_deviceMacId==null){
			WifiManager wifiManager = (WifiManager) IVVideoCloudSdk.appContext
								.getSystemService(Context.WIFI_SERVICE);
						WifiInfo wInfo = wifiManager.getConnectionInfo();
						_deviceMacId = wInfo.getMacAddress();
					
			VCLog.info("GENERAL","DeviceInfo: initLocalId: wifiSsid->"+_deviceMacId);
		}
		return _deviceMacId;
		
	}
		
	public String getDeviceModel(){
		String model = Build.MODEL;
		return model;
	}
	
	public String getDeviceManufacturer(){
		String manufacturer = Build.MANUFACTURER;
		return manufacturer;
	}
	
	public String getDeviceSdkVersion(){
		String sdkVersion = Build.VERSION.RELEASE;
		return sdkVersion;
	}
	
	public static String getDeviceId(){
		String deviceId =null;
		TelephonyManager telephonyManager = (TelephonyManager) IVVideoCloudSdk.appContext.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			// Stays null if no telephony service is available.
			deviceId = telephonyManager.getDeviceId();
		}
		
		return deviceId;
	}
}
