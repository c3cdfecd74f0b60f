/*
 * Holds the single SDK instance and, once initialize runs, the application context in the public
 * static appContext; initialize also starts the P2P layer and fills the logger's header.
 */
package com.welriro.videocloudsdk;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.welriro.videocloudsdk.logger.Logger;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

/**
 * Entry point of the SDK: initialize() must run before any other SDK call.
 */
public class IVVideoCloudSdk {

	public static Context appContext;

	private static IVVideoCloudSdk _instance = null;

	private IVVideoCloudSdk() {
	}

	/**
	 * Synchronized so threads racing on first use share one instance.
	 */
	public static synchronized IVVideoCloudSdk getInstance() {
		if (_instance == null)
			_instance = new IVVideoCloudSdk();
		return _instance;
	}

	public void initialize(Context context, String certPath, String logPath) {
		// Falls back to the given context when it has no application context; each call to
		// initialize replaces appContext.
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		P2PManagementFacade.getInstance().init(certPath, logPath);
		DeviceUtils deviceUtils = new DeviceUtils();
		try {
			PackageInfo info = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
			Logger.init("VideoCloud", appContext.getPackageName(), "" + info.versionCode, info.versionName,
					"" + appContext.getApplicationInfo().targetSdkVersion, deviceUtils.getDeviceModel(),
					deviceUtils.getDeviceManufacturer(), DeviceUtils.getDeviceId());
		} catch (Exception e) {
			// no package information or no phone permission: the log header keeps nulls
		}
	}
}
