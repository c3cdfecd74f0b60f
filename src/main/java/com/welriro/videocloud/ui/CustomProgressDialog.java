/*
 * Keeps at most one ProgressDialog in a static field shared by every caller and activity.
 * showProgressDialog first runs a dismissal and then builds the new dialog, both through
 * runOnUiThread, so they run on the UI thread in that order. Failures are logged, never thrown.
 */
package com.welriro.videocloud.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.widget.TextView;

import com.welriro.videocloud.core.AppConstants;
import com.welriro.videocloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.logger.VCLog;

public class CustomProgressDialog {

    private static ProgressDialog _progressDialog = null;

    /**
     * The new dialog can be cancelled with back but not by touching outside it. Its message gets
     * the bundled Roboto font and, on tablets, the text size from AppConstants.
     */
    public static void showProgressDialog(final Activity activity, final String message) {
        dismissProgressDialog(activity);

        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        _progressDialog = new ProgressDialog(activity);
                        _progressDialog.setMessage(message);
                        _progressDialog.setCanceledOnTouchOutside(false);
                        _progressDialog.setCancelable(true);
                        _progressDialog.show();
                        
                        Typeface font = Typeface.createFromAsset(activity.getAssets(), 
                                "fonts/Roboto-Regular.ttf");
                        TextView textMessage = (TextView) _progressDialog.findViewById(android.R.id.message);
                        textMessage.setTypeface(font);

                        if(DeviceUtils.isTabletDevice()) {
                            textMessage.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE.intValue());
                        }

                    } catch (Exception ex) {
                        VCLog.error("GUI", "CustomProgressDialog: showProgressDialog: run: Exception->"
                                + ex.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "CustomProgressDialog: showProgressDialog: Exception->" + e.getMessage());
        }
    }

    public static void dismissProgressDialog(final Activity activity) {
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // The field is cleared only when the dialog is still showing; a dialog
                        // closed by the back key stays referenced until the next show replaces it.
                        if ((_progressDialog != null) && _progressDialog.isShowing()) {
                            _progressDialog.dismiss();
                            _progressDialog = null;
                        }
                    } catch (Exception ex) {
                        VCLog.error("GUI", "CustomProgressDialog: dismissProgressDialog: run: Exception->"
                                + ex.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "CustomProgressDialog: dismissProgressDialog: Exception->" + e.getMessage());
        }
    }

}
