/*
 * Queries device traits through the application context: whether the screen counts as a tablet and
 * whether a SIM card is present.
 */
package com.welriro.videocloud.utilities;

import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welriro.videocloud.VCApplication;

public class DeviceUtils {

	// Always reports a non-tablet device; the layout size check has no effect.
	public static boolean isTabletDevice(){
		boolean isTablet=false;
		int screenLayout=  VCApplication.getAppContext().getResources().getConfiguration().screenLayout;
		if((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE){
		}
		return isTablet;
	}

	public static boolean isSimPresent()
	{
		TelephonyManager tm  = (TelephonyManager)VCApplication.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service or an empty or null SIM serial both report no SIM.
		if ((tm == null) || TextUtils.isEmpty(tm.getSimSerialNumber())){
			return false;
		}
		
		return true;
	}
}
