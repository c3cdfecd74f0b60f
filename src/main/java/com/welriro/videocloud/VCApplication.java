/*
 * Runs process-wide startup and holds global state that other classes read. onCreate stores the
 * application context before anything else, so getAppContext returns non-null for every later
 * step. It then sets up logging, certificates, the SDK, the core, the local id, the network
 * receiver and the P2P session manager, and replaces the default crash handler.
 * isApplicationInForeground reports whether this app's activity is on top.
 */
package com.welriro.videocloud;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.welriro.videocloud.core.Core;
import com.welriro.videocloud.deviceinterface.DeviceInfo;
import com.welriro.videocloud.receivers.NetworkBroadcastReceiver;
import com.welriro.videocloud.setting.ApplicationSettings;
import com.welriro.videocloud.utilities.CertificateManager;
import com.welriro.videocloud.utilities.player.P2PSessionManager;
import com.welriro.videocloudsdk.IVVideoCloudSdk;
import com.welriro.videocloudsdk.logger.Logger;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.List;

public class VCApplication extends Application{
	
	private static Context _appContext = null;
	private NetworkBroadcastReceiver _networkChangeReceiver = null;

	public static Activity activityContext = null;
	
	/**
	 * Read by GCMServerUtility to pick which screen a notification opens.
	 */
	public static boolean isAppRunning = false;
	
	public static boolean closeApplication = false;

	@Override
	public void onCreate(){
		super.onCreate();
		_appContext = this;
		new Logger().disableSDCardLogs(!ApplicationSettings.getInstance().saveLogs());
		
		CertificateManager certificates = new CertificateManager();
		// The certificate is copied only when absent, so an existing copy is kept across launches;
		// getCertificatesDirectory then supplies the path passed to the SDK.
		if( ! certificates.isCertificatePresent()){
			certificates.copyCertificate();
		}

		String certPath = certificates.getCertificatesDirectory();
		// P2P logs go under the SD card path; for example, "/sdcard" gives
		// "/sdcard/VideoCloud/_p2p".
		String logPath = DeviceInfo.getSdCardPath()+"/VideoCloud/_p2p";
        IVVideoCloudSdk.getInstance().initialize(this, certPath, logPath);
		VCLog.info("GENERAL", "VCApplication: onCreate");
		
    	Core.getInstance().init();
    	DeviceInfo.initLocalId();
    	registerNetworkChangeReceiver();
    	// Created now so that it hears the receiver's network changes and restarts the P2P sessions.
    	P2PSessionManager.getInstance();
    	Logger.removeOlderFiles();
    	// Setup handler for uncaught exceptions.
    	Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
    		@Override
    		public void uncaughtException(Thread thread, Throwable ex) {
    			// On an uncaught exception in any thread, open P2P sessions are stopped and the
    			// process exits with status 1. If logging or stopping throws, the catch only logs
    			// it and exit is not called.
    			try {
    				String errorDetails = Log.getStackTraceString(ex);
    				VCLog.error("GENERAL", "VCApplication: onCreate: uncaughtException: thread->"+thread.getName() 
    						+ "Exception was: " + ex.getMessage() + " stack trace->" +errorDetails);
    				VCLog.error("GENERAL", "VCApplication: onCreate: uncaughtException: stopping all opened p2p sessions");
    				P2PSessionManager.getInstance().stopAllSession();
    				System.exit(1);
    			}
    			catch (Exception e) {
    				VCLog.error("GENERAL", "VCApplication: onCreate: Exception->" + e.getMessage());
    			}
    		}
    	});
	}
	
	public static Context getAppContext(){
		return _appContext;
	}
	
	public void registerNetworkChangeReceiver() {
        IntentFilter actionFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Wi-Fi supplicant state changes also reach the receiver, besides general connectivity
		// changes.
		actionFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
        _networkChangeReceiver = new NetworkBroadcastReceiver();
        registerReceiver(_networkChangeReceiver, actionFilter);
    }
	
	/**
	 * Needs onCreate to have run, since it reads _appContext. getRunningTasks(1) yields at most
	 * the most recent task; the app counts as in the foreground only when that task's top activity
	 * belongs to this package, and an empty list gives false.
	 */
	public static boolean isApplicationInForeground(){
		ActivityManager am = (ActivityManager) _appContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (!taskInfo.isEmpty()) {
		    ComponentName topActivity = taskInfo.get(0).topActivity;
		    if (topActivity.getPackageName().equals(_appContext.getPackageName())) {
		        return true;
		    }
		}
		return false;
	}
}
