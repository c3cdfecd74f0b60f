package com.welriro.videocloud.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.core.VCAuthentication;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.ui.controller.AutoLoginController;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloud.utilities.NetworkUtils;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

/**
 * The Class ScrAutoLogin.
 */
public class ScrAutoLogin extends Activity {

	/**
	 * Receives the cancel-button clicks and runs the login. It is created in onCreate, and its
	 * notifier is unregistered in onDestroy.
	 */
	private AutoLoginController _autoLoginController = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android only accepts window features before setContentView. Calling this after the
		// layout is set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		VCLog.info("GUI", "ScrAutoLogin: onCreate: VCApplication.closeApplication->" + VCApplication.closeApplication);
		setContentView(R.layout.auto_login_phone);
		// Set the Font for all the views inside the decor view.
        FontUtils.setRobotoFont(this, (ViewGroup) getWindow().getDecorView());
        _autoLoginController = new AutoLoginController(this);
        // Get the title bar and update the title.
        TextView tvTitle = (TextView)findViewById(R.id.title_bar).findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_auto_login);
        // Set the onClickListener
        ImageView btnCancel = (ImageView)findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(_autoLoginController);
        // Get the email id and display it in the log in as field.
        TextView tvLoginEmailId = (TextView)findViewById(R.id.tv_log_in_email);
        String emailId = UserManagementFacade.getInstance().getUserEmail();
        tvLoginEmailId.setText(emailId);
        // If network is not available display network unavailable error dialog.
        if (NetworkUtils.isNetworkAvailable() == false) {
            displayNetworkProblemAlertDialog();
        } else {
            _autoLoginController.doLogin();
        }
	}
	
    /**
     * Display network problem alert dialog.
     */
    public void displayNetworkProblemAlertDialog() {
    	VCLog.info("GUI", "ScrAutoLogin: displayNetworkProblemAlertDialog");
    	ErrorDialog.showErrorDialog(this, getString(R.string.msg_network_unavailable_error));
    }
    
    /**
     * Start main activity.
     */
    public void startMainActivity() {
    	 // CLEAR_TASK only works together with NEW_TASK. With both, the main screen replaces the
    	 // whole task, so Back from it cannot return to this or the login screen.
    	 Intent intent = new Intent(this, ScrPerimeterSecurity.class);
    	// Clear the existing task before starting the activity.
    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	// Add flag to indicate new task.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         startActivity(intent);
         overridePendingTransition(R.anim.fadein, R.anim.fadeout);
         finish();
    }
    
    /**
     * Show error dialog.
     *
     * @param message the message
     */
    public void showErrorDialog(String message) {
    	// Only the positive button acts: it clears the stored credentials and returns to login.
    	// Any other button value is ignored by this listener.
    	DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch(which) {
					case DialogInterface.BUTTON_POSITIVE :
						// Clear the stored login credentials.
						VCAuthentication.getInstance().clearLoginCredentials();
	 					// Finish the present activity and move back to login activity.
						ScrAutoLogin.this.finish();
						// finish() only marks this screen to close, so the login screen is still
						// started afterwards.
						startLoginActivity();
						break;
				}
			}
		};
		ErrorDialog.showErrorDialog(this, message, dialogButtonClickListener);
    }
    
    /**
     * Show push error message.
     */
    public void showPushErrorMessage() {
    	// A failed push registration does not stop the session. Customer details are requested,
    	// the main screen opens, and a toast reports the push problem.
    	UserManagementFacade.getInstance().getCustomerDetails();
		startMainActivity();
	   	CustomToast.showToast(this, R.string.msg_problem_registering_push);
    }

	/**
	 * Start login screen.
	 */
	public void startLoginActivity() {
		Intent intent = new Intent(this, ScrLogin.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Disables cancel button
	 */
	public void disableCancelButton() {
		// Views may only be changed on the UI thread, so this can be called from any thread.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				ImageView btnCancel = (ImageView)findViewById(R.id.btn_cancel);
				btnCancel.setEnabled(false);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		VCLog.info("GUI", "ScrAutoLogin: onDestroy");
		// Stops controller notifications before the screen is destroyed, so later callbacks do not
		// reach it.
		if(_autoLoginController != null) {
			_autoLoginController.unregisterNotifier();
		}
		super.onDestroy();
	}
	
	
}
