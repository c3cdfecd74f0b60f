/*
 * Shows a long-duration toast from either a string resource id or a literal message, posting the
 * work to the activity's UI thread so it can be called from any thread.
 */
package com.welriro.videocloud.utilities;

import android.app.Activity;
import android.widget.Toast;

import com.welriro.videocloudsdk.logger.VCLog;

/**
 * A utility class for displaying toast messages. 
 */
public class CustomToast 
{

	public static void showToast(final Activity activity, final int stringResId) 
	{
		try
		{
			// A null activity throws a NullPointerException here, which the outer catch logs
			// instead of crashing.
			activity.runOnUiThread(new Runnable() 
			{
				public void run() 
				{
					// Failures while building or showing the toast happen later on the UI thread
					// and are caught separately.
					try
					{
						Toast.makeText(activity, stringResId, Toast.LENGTH_LONG).show();
					}
					catch(Exception e)
					{
						VCLog.error("GUI", "CustomToast: showToast: run: Exception->" + e.getMessage());
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception e) {
			VCLog.error("GUI", "CustomToast: showToast: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}

	public static void showToast(final Activity activity,final String message)
	{
		try
		{
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
					}
					catch(Exception e)
					{
						VCLog.error("GUI", "CustomToast: showToast (message): run: Exception->" + e.getMessage());
						e.printStackTrace();
					}
				}
			});
		}
		catch (Exception e) {
			VCLog.error("GUI", "CustomToast: showToast (message): Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}
}
