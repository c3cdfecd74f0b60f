/*
 * Reports the device's network state using Android system services obtained from the application
 * context: whether Wi-Fi or mobile data is connected or connecting, which Wi-Fi SSID is in use,
 * and which SSIDs the latest scan saw. getAvailableWifiSsids builds on
 * getCurrentlyConnectedWifiSsid, so the connected network comes first in its list. It then appends
 * scan results with surrounding quotes stripped and duplicates dropped. Every method catches its
 * own exceptions and falls back to false, null or a partly filled list instead of throwing.
 */
package com.welriro.videocloud.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.welriro.videocloud.VCApplication;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;
import java.util.List;

public class NetworkUtils
{
	/**
	 * Network type indices passed to ConnectivityManager.getNetworkInfo(int); in the Android API,
	 * 0 is the mobile type and 1 is Wi-Fi.
	 */
	private static final int _3G = 0;
	private static final int WIFI = 1;

	/**
	 * Returns true when Wi-Fi or mobile data is connected or still connecting; any exception
	 * during the lookup is swallowed and the result stays false.
	 */
	public static boolean isNetworkAvailable()
	{
		boolean isNetworkAvailable = false;
		
		try
		{
			ConnectivityManager connectivity = (ConnectivityManager) VCApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			// Short-circuit evaluation means mobile data is only queried when Wi-Fi is neither
			// connected nor connecting.
			if(connectivity.getNetworkInfo(WIFI).isConnectedOrConnecting() || connectivity.getNetworkInfo(_3G).isConnectedOrConnecting())
			{
				isNetworkAvailable = true;
			}
		}
		catch (Exception e)
		{}
		
		return isNetworkAvailable;		
	}
	
	/**
	 * Returns the connected SSID without surrounding double quotes, e.g. "\"Home\"" becomes Home.
	 * Returns null if not connected or the lookup throws. An empty SSID makes charAt throw, and since that is
	 * caught, "" is returned.
	 */
	public static String getCurrentlyConnectedWifiSsid()
	{
		String wifiSsid = null;
		
		try
		{
			WifiManager wifiManager = (WifiManager) VCApplication.getAppContext().getSystemService (Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			wifiSsid = wifiInfo.getSSID();
			// The platform reports this placeholder when it cannot tell the SSID, so it is treated
			// the same as not connected.
			if("<unknown ssid>".equals(wifiSsid))
			{
				return null;
			}
			if(wifiSsid.charAt(0) == '"')
			{
				wifiSsid = wifiSsid.substring(1);
			}
			if(wifiSsid.charAt(wifiSsid.length() - 1) == '"')
			{
				wifiSsid = wifiSsid.substring(0, wifiSsid.length() - 1);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return wifiSsid;
	}

	/**
	 * Example: connected to Home while the scan lists Home, Office, an empty SSID and Office again
	 * gives [Home, Office]; the connected SSID keeps first place and scan order is kept after it.
	 */
	public static ArrayList<String> getAvailableWifiSsids()
	{
		ArrayList<String> wifiSsids = new ArrayList<String>();
		
		String connectedWifiSsid = getCurrentlyConnectedWifiSsid();
		if(!TextUtils.isEmpty(connectedWifiSsid))
		{
			wifiSsids.add(connectedWifiSsid);
		}

		VCLog.debug("GENERAL", "NetworkUtils: getAvailableWifiSsids");
		
		try
		{
			WifiManager wifiManager = (WifiManager) VCApplication.getAppContext().getSystemService (Context.WIFI_SERVICE);	
			List<ScanResult> scanResult = wifiManager.getScanResults();
			VCLog.debug("GENERAL", "NetworkUtils: getAvailableWifiSsids: scanResult.size->" + scanResult.size());
			for(ScanResult curScanResultObj : scanResult)
			{
				try
				{
					String wifiSsid = curScanResultObj.SSID;
					// Empty SSIDs are skipped before charAt could run on them; an SSID made of a
					// single quote becomes empty after the first strip, so the second charAt
					// throws and the inner catch skips only that entry.
					if(!TextUtils.isEmpty(wifiSsid))
					{
						if(wifiSsid.charAt(0) == '"')
						{
							wifiSsid = wifiSsid.substring(1);
						}
						if(wifiSsid.charAt(wifiSsid.length() - 1) == '"')
						{
							wifiSsid = wifiSsid.substring(0, wifiSsid.length() - 1);
						}
						// Checked again because stripping an SSID of exactly two quotes leaves an
						// empty string.
						if(!TextUtils.isEmpty(wifiSsid))
						{
							// The linear contains check keeps the list free of duplicates,
							// including a scan entry that repeats the connected SSID.
							if(!wifiSsids.contains(wifiSsid))
							{
								wifiSsids.add(wifiSsid);
							}
						}
					}
				}
				catch (Exception e) 
				{
					// Catching per entry lets one malformed SSID be skipped without losing the
					// rest of the scan.
					VCLog.error("GENERAL", "NetworkUtils: getAvailableWifiSsids: Exception while removing \"->" + e.getMessage());
				}
			}
			
		}
		catch (Exception e) 
		{
			// A failure getting the scan results returns whatever was gathered before it, which is
			// at most the connected SSID.
			VCLog.error("GENERAL", "NetworkUtils: getAvailableWifiSsids: Exception->" + e.getMessage());
		}
		
		return wifiSsids;
	}	
}
