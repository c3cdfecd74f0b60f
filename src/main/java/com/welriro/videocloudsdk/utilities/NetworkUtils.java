/*
 * Reports whether Wi-Fi or mobile data is connected or connecting, using the SDK's shared
 * application context.
 */
package com.welriro.videocloudsdk.utilities;

import android.content.Context;
import android.net.ConnectivityManager;

import com.welriro.videocloudsdk.IVVideoCloudSdk;

public class NetworkUtils {
	/**
	 * Type indexes for getNetworkInfo: 0 is mobile, 1 is Wi-Fi.
	 */
	private static final int _3G = 0; 
	private static final int WIFI = 1; 
	
	public static boolean isNetworkAvailable() {
		
		boolean networkStatus = false;
		 
	        try
	        {
	            ConnectivityManager connectivityManager = (ConnectivityManager) IVVideoCloudSdk.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	          
	            // Any exception here, such as null info for an absent network type, leaves the
	            // result false.
	            networkStatus = connectivityManager.getNetworkInfo(WIFI).isConnectedOrConnecting() ||
	                            connectivityManager.getNetworkInfo(_3G).isConnectedOrConnecting();
	            
	        }
	        catch(Exception ex)
	        {
	            
	        }
	        return networkStatus;
	    }
}
