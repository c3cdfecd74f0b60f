/*
 * Builds and shows a modal alert dialog with one or two buttons, then restyles its title, message
 * and buttons with a bundled Roboto font. Both overloads keep the builder and the shown dialog in
 * static fields shared by every instance, so each call first dismisses whatever dialog the
 * previous call showed. At most one dialog from this class is on screen at a time, and it can only
 * be closed through its buttons, which report to the caller's listener.
 */
package com.welriro.videocloud.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

import com.welriro.videocloudsdk.logger.VCLog;

public class DialogCreator {
	/**
	 * Shared by all instances and replaced on every showDialog call.
	 */
	private static AlertDialog.Builder builder;
	/**
	 * Last dialog shown by any instance; the next showDialog call dismisses it before showing its
	 * own.
	 */
	private static AlertDialog alertDialog;

	/**
	 * Shows a dialog with a positive button only; clickListener receives it with which set to
	 * AlertDialog.BUTTON_POSITIVE.
	 */
	public void showDialog(Context context, String title, String message,String ButtonName, DialogInterface.OnClickListener clickListener) {
		
		DialogCreator.builder = new AlertDialog.Builder(context);
		DialogCreator.builder.setTitle(title);
	    DialogCreator.builder.setMessage(message);
		DialogCreator.builder.setPositiveButton(ButtonName, clickListener);

		// An exception from dismissing the old dialog is only logged, so the new dialog is still
		// built and shown.
		if (alertDialog != null) {
			try {
				alertDialog.dismiss();
			} catch (Exception ex) {
				VCLog.error("GUI", "DialogCreator: showDialog1: Exception->"
						+ ex.getMessage());
			}
		}
		try {
			DialogCreator.alertDialog = DialogCreator.builder.create();
			// Neither a tap outside nor the back key closes the dialog, so the caller's button
			// handler is the only way out.
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.setCancelable(false);
			alertDialog.show();
			
			alertDialog.getWindow().getAttributes();
			
			// The title view has no public id constant, so its id is looked up by name in the
			// android package; if no view is found, setTypeface below throws and the catch logs
			// it, while the dialog stays shown.
			int alertTitleId = context.getResources().getIdentifier("alertTitle", "id", "android");
			TextView displayTitle = (TextView) alertDialog.findViewById(alertTitleId);
			TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
	        Button btn1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
	        		
			// Styling comes after show() because the dialog's views and buttons exist only once it
			// has been created.
			Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
			displayTitle.setTypeface(tf);
	        textView.setTypeface(tf);
	        btn1.setTypeface(tf);
		
		} catch (Exception e) {
			VCLog.error("GUI", "DialogCreator: showDialog1: Exception->"
					+ e.getMessage());
			e.printStackTrace();
		}
		
	}

	/**
	 * Same flow with a negative button as well; both buttons share clickListener, which tells them
	 * apart by its which argument (BUTTON_POSITIVE or BUTTON_NEGATIVE).
	 */
	public void showDialog(Context context, String title, String message,String PositiveBtnName,String NegativeBtnName, DialogInterface.OnClickListener clickListener) {
		DialogCreator.builder = new AlertDialog.Builder(context);
		DialogCreator.builder.setTitle(title);
	    DialogCreator.builder.setMessage(message);
		DialogCreator.builder.setPositiveButton(PositiveBtnName, clickListener);
		DialogCreator.builder.setNegativeButton(NegativeBtnName, clickListener);

		if (alertDialog != null) {
			try {
				alertDialog.dismiss();
			} catch (Exception ex) {
				VCLog.error("GUI", "DialogCreator: showDialog1: Exception->"  + ex.getMessage());
			}
		}
		try {
			DialogCreator.alertDialog = DialogCreator.builder.create();
			alertDialog.setCancelable(false);
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
			
			alertDialog.getWindow().getAttributes();
			
			int alertTitleId = context.getResources().getIdentifier("alertTitle", "id", "android");
			TextView displayTitle = (TextView) alertDialog.findViewById(alertTitleId);
			TextView textView = (TextView) alertDialog.findViewById(android.R.id.message);
	        Button btn1 = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
	        Button btn2 = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
			
			Typeface tf = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
			displayTitle.setTypeface(tf);
	        textView.setTypeface(tf);
	        btn1.setTypeface(tf);
	        btn2.setTypeface(tf);
		
		} catch (Exception e) {
			VCLog.error("GUI", "DialogCreator: showDialog1: Exception->"
					+ e.getMessage());
			e.printStackTrace();
		}
	}
}
