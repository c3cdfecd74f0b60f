package com.welriro.videocloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.core.AppConstants;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.ui.controller.LoginController;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.DeviceUtils;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

/**
 * This class handles the login screen
 */
public class ScrLogin extends Activity {

	/**
	 * Handles the forgot-password, login and create-account clicks. Its notifier is registered in
	 * onResume and unregistered in onDestroy.
	 */
	private LoginController _loginController = null;
	private ProgressDialog _progressDialog;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        
		// Lock the login screen always into landscape mode if it is a tablet.
        if(DeviceUtils.isTabletDevice()) {
        	// Tablets are forced to landscape whatever the device's orientation is.
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        
     // Get the title bar and update the title.
		TextView tvTitle = (TextView)findViewById(R.id.title_bar).findViewById(R.id.tv_title);
		tvTitle.setText(R.string.lbl_login);
		
        // Received intent for displaying login failed error message. Show the error message.
        boolean showLoginFailedDialog = getIntent().getBooleanExtra("showError", false);
        VCLog.info("GUI", "ScrLogin: onCreate: showLoginFailedDialog->" + showLoginFailedDialog);
        if(showLoginFailedDialog == true) {
        	String errorMessage = getString(R.string.msg_login_failed);
        	ErrorDialog.showErrorDialog( this, errorMessage);
        }        

        // Set the Font for all the views inside the decor view.
        FontUtils.setRobotoFont(this, (ViewGroup) getWindow().getDecorView());

        // Starts empty so that, if the package lookup fails, the label stays blank instead of
        // showing a bare "V ". For example, "2.1" becomes "V 2.1".
        String versionName = "";
        TextView tvVersion = (TextView)findViewById(R.id.tv_version);
        
        try {
			versionName = getPackageManager().getPackageInfo( getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(!versionName.equals("")){
			versionName = "V "+versionName;
		}
        tvVersion.setText(versionName);
        _loginController = new LoginController(this);
        EditText etUsername = (EditText)findViewById(R.id.et_username);
		String strCustomerEmailId = UserManagementFacade.getInstance()
				.getUserEmail();
		etUsername.setText(strCustomerEmailId);
		// With a stored email, focus moves to the password field so only the password needs
		// typing. A null or empty email leaves the default focus.
		if ((strCustomerEmailId != null) && (strCustomerEmailId.isEmpty() == false)) {
			EditText etPassword = (EditText)findViewById(R.id.et_password);
			etPassword.requestFocus();
		}
        ImageView forgotPassword = (ImageView) findViewById(R.id.btn_forgot_password);
        forgotPassword.setOnClickListener(_loginController);
        Button btnLogin = (Button)findViewById(R.id.btn_log_in);
        btnLogin.setOnClickListener(_loginController);
        ImageView btnCreateAccount = (ImageView)findViewById(R.id.btn_create_account);
        btnCreateAccount.setOnClickListener(_loginController);
    }

	@Override
    protected void onResume() {
        _loginController.registerNotifier();
        super.onResume();
    }
	
	/**
	 * Gets the username.
	 *
	 * @return the username
	 */
	public String getUsername() {
		EditText etUsername = (EditText)findViewById(R.id.et_username);
		String strUsername = etUsername.getText().toString();
		return strUsername;
	}
	

	/**
	 * Gets the password.
	 *
	 * @return the password
	 */
	public String getPassword() {
		EditText etPassword = (EditText)findViewById(R.id.et_password);
		String strPassword = etPassword.getText().toString();
		return strPassword;
	}
	
	/**
	 * Sets the username.
	 *
	 * @param strUsername the new username
	 */
	public void setUsername(String strUsername) {
		EditText etUsername = (EditText)findViewById(R.id.et_username);
		etUsername.setText(strUsername);
	}
	
	/**
	 * Sets the password.
	 *
	 * @param strPassword the new password
	 */
	public void setPassword(String strPassword) {
		EditText etPassword = (EditText)findViewById(R.id.et_password);
		etPassword.setText(strPassword);
	}
	
	/**
	 * Start main activity.
	 */
	public void startMainActivity() {
		Intent intent = new Intent(this, ScrPerimeterSecurity.class);
		 // No task flags are used here, unlike ScrAutoLogin. The task is kept, and only this
		 // screen is removed, so Back from the main screen does not return to login.
		 startActivity(intent);
	         overridePendingTransition(R.anim.fadein, R.anim.fadeout);
	         finish();
	}
	
	
	/**
	 * Add progress dialog.
	 *
	 * @param msg the msg
	 * @param cancelButtonClickListener the cancel button click listener
	 */
	public void addProgressDialog(String msg, DialogInterface.OnClickListener cancelButtonClickListener) {
		// Disable the search functionality for this progress dialog.
		_progressDialog = new ProgressDialog(this) {
			@Override
			public boolean onSearchRequested() {
				return false;
			}

		};
		_progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		_progressDialog.setMessage(msg);
		// Not cancelable, so only the Cancel button or removeProgressDialog closes the spinner.
		_progressDialog.setCancelable(false);
		_progressDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.lbl_cancel), cancelButtonClickListener);
		// Must come before the lookups below, because the dialog's message and button views only
		// exist after show().
		_progressDialog.show();
		// Get the created progress dialog and change the Font for message and Cancel Button.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		TextView textMessage = (TextView)_progressDialog.findViewById(android.R.id.message);
		textMessage.setTypeface(font);
		// button1 is the positive button slot, which holds Cancel.
		Button btnMessage = (Button)_progressDialog.findViewById(android.R.id.button1);
		btnMessage.setTypeface(font);
		// If this is tablet device then change the message text size of progress dialog.
		if(DeviceUtils.isTabletDevice()) {
			textMessage.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
		}
	}
	
	/**
	 * Remove progress dialog.
	 */
	public void removeProgressDialog() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Safe to call repeatedly or before any dialog exists. Clearing the field makes
				// later calls a no-op.
				if((_progressDialog != null) && (_progressDialog.isShowing())) {
					_progressDialog.dismiss();
					_progressDialog = null;
				}
			}
		});
	}
	
	/**
	 * Hide soft keyboard.
	 */
	public void hideSoftKeyboard() {
		try {
			InputMethodManager inputManager = (InputMethodManager) VCApplication
					.getAppContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus() returns null when nothing has focus. The resulting exception is
			// caught and logged, so calling this with no focused view does nothing.
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		} catch (Exception e) {
			VCLog.error("GUI",
					"ScrLogin: hideSoftKeyboard: Exception->" + e.getMessage());

		}
	}
	
	@Override
	protected void onDestroy() {
		VCLog.info("GUI", "ScrLogin: onDestroy");
		_loginController.unregisterNotifier();
		super.onDestroy();
	}
	
	/**
	 * Display network problem alert dialog.
	 */
	public void displayNetworkProblemAlertDialog() {
     	ErrorDialog.showErrorDialog(this, getString(R.string.msg_network_unavailable_error));
	}

	public void startResetPassword() {
	 	Intent intentResetPassword = new Intent(this, ScrResetPassword.class);
	 	startActivity(intentResetPassword);
       	// Login is finished, so the reset screen has to start it again to come back here.
       	finish();	
	}

	/**
	 * Start create account.
	 */
	public void startCreateAccount() {
		Intent intent = new Intent(this, ScrCreateAccount.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Show push error message.
	 */
	public void showPushErrorMessage() {
		// The typed username and password are saved before customer details are loaded, so the
		// session continues without push. A toast then reports the registration problem.
		UserManagementFacade.getInstance().setUserEmail(getUsername());
		UserManagementFacade.getInstance().setPassword(getPassword());	
		_loginController.setCustomerDetails();
		UserManagementFacade.getInstance().getCustomerDetails();
		startMainActivity();
		CustomToast.showToast(this, R.string.msg_problem_registering_push);
	}
}
