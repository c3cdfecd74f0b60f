/*
 * Password screen for account creation: it shows two password fields and a done button, and hands
 * all three to one CreateAccountValidationController created in onCreate. The controller listens
 * to both fields and the button. The activity's public methods read the entered passwords, turn
 * the done button on or off from the controller's validity, show update-failure dialogs, and move
 * on to auto login. The controller is built before initUI attaches it to the views, and its
 * notifier is released in onDestroy.
 */
package com.welriro.videocloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.ui.controller.CreateAccountValidationController;
import com.welriro.videocloud.utilities.ErrorDialog;

/**
 * This class handles the Validity of the account to be created by the user
 */
public class ScrCreateAccountValidation extends Activity {

	/**
	 * Serves as the text watcher for both password fields and as the done button's click listener.
	 * It is set in onCreate.
	 */
	private CreateAccountValidationController _accountValidationController = null;
	private EditText etPassword;
	private EditText etPasswordVerify;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.account_validation);		
		// Must run before initUI, because initUI passes this controller to the fields and the
		// button as their listener.
		_accountValidationController = new CreateAccountValidationController(this);
        // Get the title bar and update the title.
		TextView tvTitle = (TextView)findViewById(R.id.title_bar).findViewById(R.id.tv_title);
		tvTitle.setText(R.string.lbl_create_account);
        // Runs after setContentView, so the font reaches every view already placed in the decor
        // view.
        FontUtils.setRobotoFont(this, (ViewGroup) getWindow().getDecorView());
		initUI();
    }
    
    /**
     * Inits the UI.
     */
    private void initUI() {
    	TextView tvUpdatePasswordLabel = (TextView)findViewById(R.id.tv_updatepasswordlabel);
    	tvUpdatePasswordLabel.setText(R.string.lbl_account_validation);
    	etPassword = (EditText)findViewById(R.id.et_password);
    	etPasswordVerify = (EditText)findViewById(R.id.et_password_verify);
    	etPassword.addTextChangedListener(_accountValidationController);
    	etPasswordVerify.addTextChangedListener(_accountValidationController);
		ImageView btnUpdate = (ImageView) findViewById(R.id.btn_done);
		btnUpdate.setOnClickListener(_accountValidationController);
		// The button starts disabled. Only setDoneButtonEnable, called from setValidityOfInput,
		// turns it on once the controller reports valid input.
		btnUpdate.setEnabled(false);
    }
    
    /**
     * Start login activity.
     */
    private void _startLoginActivity() {
        Intent intent = new Intent(this, ScrLogin.class);
        startActivity(intent);
        finish();
    }
    
	// Navigate to auto login
	public void startAutoLoginScreen() {
		Intent intent = new Intent(getApplicationContext(), ScrAutoLogin.class);
		startActivity(intent);
		finish();
	}
    
	
	@Override
	public void onBackPressed() {
		// Back opens the login screen rather than returning to the previous screen.
		_startLoginActivity();
		super.onBackPressed();
	}

	public String getPassword() {
		EditText etPassword = (EditText) findViewById(R.id.et_password);
		String strPassword = etPassword.getText().toString();
		return strPassword;
	}
	
	public String getTempPassword() {
		// Looked up at call time rather than cached in a field, unlike the two password boxes.
		EditText etTempPassword = (EditText) findViewById(R.id.et_temp_password);
		String strTempPassword = etTempPassword.getText().toString();
		return strTempPassword;
	}
	
	public void displayUpdateDialog(int type) {
		// A type of 2 shows the temporary-password failure message and 1 shows the
		// customer-details failure message. Any other value shows nothing.
		if (type == 2) {//Temporary password Update Dialog
			ErrorDialog
			.showErrorDialog(
					this,
					getString(R.string.msg_temp_password_update_failure));
		} else if (type == 1) {//Customer details update Dialog
			ErrorDialog
			.showErrorDialog(
					this,
					getString(R.string.msg_update_cust_details_failure));
		}
	}
	


	public String getVerifyPassword() {
		EditText etVerifyPassword = (EditText) findViewById(R.id.et_password_verify);
		String strVerifyPassword = etVerifyPassword.getText().toString();
		return strVerifyPassword;
	}
	
	public EditText getETPassword() {
		return etPassword;
	}
	
	public TextView getTVPassword() {
		TextView tvPassword=(TextView)findViewById(R.id.tv_password);	
		return tvPassword;
		
	}
	public EditText getETPasswordVerify() {
		return etPasswordVerify;
	}
	
	/**
	 * The button state is taken from the controller's getIsValidInput, read right after
	 * setIsValidInput is called on it.
	 */
	public void setValidityOfInput(boolean isValid) {
		_accountValidationController.setIsValidInput();
		setDoneButtonEnable((_accountValidationController.getIsValidInput()));
	}
	
	private void setDoneButtonEnable(boolean enable) {
		ImageView btnDone = (ImageView)findViewById(R.id.btn_done);
		btnDone.setEnabled(enable);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the controller created in onCreate and runs before super.onDestroy.
		_accountValidationController.unregisterNotifier();
		super.onDestroy();
	}
}
