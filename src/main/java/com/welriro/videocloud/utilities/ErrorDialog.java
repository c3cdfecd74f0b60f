/*
 * Shows error dialogs with an OK button, always on the activity's UI thread so background
 * callbacks can call it. Overloads differ in the title and in who supplies the button listener.
 * The SSL variant sends the user back to the login screen. Every call replaces the shared
 * alertDialog reference with a new DialogCreator.
 */
package com.welriro.videocloud.utilities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.welriro.videocloud.R;
import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.ui.DialogCreator;
import com.welriro.videocloud.ui.ScrLogin;

public class ErrorDialog
{
	/**
	 * Holds only the most recently created dialog helper; earlier ones are dropped from this
	 * reference.
	 */
	private static DialogCreator	alertDialog = null;

	public static void showErrorDialog(final Activity activity, final String message) 
	{
		// Default behaviour: OK dismisses the dialog; the negative case does nothing.
		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					break;	
				}
			}
		};
		
		activity.runOnUiThread (new Runnable() 
		{
			@Override
			public void run() 
			{
				alertDialog = new DialogCreator();
				alertDialog.showDialog(activity, activity.getString(R.string.title_error), message, activity.getString(R.string.btn_ok), dialogButtonClickListener);
			}
		});

	}
	
	/**
	 * The caller's listener handles every button, including dismissing the dialog.
	 */
	public static void showErrorDialog(final Activity activity, final String message, final DialogInterface.OnClickListener dialogButtonClickListener) 
	{		
		activity.runOnUiThread (new Runnable() 
		{
			@Override
			public void run() 
			{
				alertDialog = new DialogCreator();
				alertDialog.showDialog(activity, activity.getString(R.string.title_error), message, activity.getString(R.string.btn_ok), dialogButtonClickListener);
			}
		});
	}

	public static void showErrorDialog(final Activity activity, final String title, final String message, DialogInterface.OnClickListener dialogButtonClickListener) 
	{
		// A null listener is replaced by the same dismiss-on-OK default used above.
		if(dialogButtonClickListener == null)
		{
			dialogButtonClickListener = new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					switch (which)
					{
					case DialogInterface.BUTTON_POSITIVE:
						dialog.dismiss();
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						break;	
					}
				}
			};
		}

		// The parameter was reassigned, so it cannot be captured by the anonymous Runnable; this
		// final copy can be.
		final DialogInterface.OnClickListener finalDialogButtonClickListener = dialogButtonClickListener;
		activity.runOnUiThread (new Runnable() 
		{
			@Override
			public void run() 
			{
				alertDialog = new DialogCreator();
				alertDialog.showDialog(activity, title, message, activity.getString(R.string.btn_ok), finalDialogButtonClickListener);
			}
		});
	}

	public static void showSSLCertificateErrorDialog(final Activity activity) 
	{
		// OK closes the current activity and starts the login screen in a fresh task.
		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				switch (which)
				{
				case DialogInterface.BUTTON_POSITIVE:
				{
					dialog.dismiss();
					activity.finish();

					// present the login screen
					Intent intent = new Intent(activity, ScrLogin.class);
					// CLEAR_TASK together with NEW_TASK clears the existing task, so back
					// navigation cannot return to earlier screens.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}
				break;
				}
			}
		};

		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				alertDialog = new DialogCreator();
				// Title and message come from the application context, while the button label
				// comes from the activity.
				alertDialog.showDialog(activity, VCApplication.getAppContext().getString(R.string.title_error), 
						VCApplication.getAppContext().getString(R.string.msg_ssl_certificate_error), activity.getString(R.string.btn_ok), 
						dialogButtonClickListener);
			}
		});
	}
}
