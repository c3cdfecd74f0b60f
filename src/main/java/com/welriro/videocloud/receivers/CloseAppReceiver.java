/*
 * Closes the app when this broadcast arrives. It finishes the activity held on the application,
 * sets the close flag, and asks both the session management facade and the P2P session manager to
 * stop their sessions. It then starts the splash screen at the root of a new task.
 */
package com.welriro.videocloud.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.ui.ScrSplash;
import com.welriro.videocloud.utilities.player.P2PSessionManager;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;

public class CloseAppReceiver extends BroadcastReceiver
{   
	@Override
	public void onReceive(Context context, Intent intent)
	{
		VCLog.info("GUI", "CloseAppReceiver: onReceive: Closing Application");
		if(VCApplication.activityContext != null)
		{	
			VCApplication.activityContext.finish();
		}
		VCApplication.closeApplication = true;
		
		SessionManagementFacade.getInstance().stopSession();
		
		P2PSessionManager.getInstance().stopAllSession();
		
		Intent intentSplash = new Intent(VCApplication.getAppContext(), ScrSplash.class);
		// NEW_TASK is required because the start comes from the application context rather than an
		// activity, and CLEAR_TASK removes any activities still in that task.
		intentSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intentSplash.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentSplash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		VCApplication.getAppContext().startActivity(intentSplash);
	}
}
