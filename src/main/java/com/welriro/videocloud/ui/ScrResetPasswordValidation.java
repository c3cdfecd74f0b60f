/*
 * Second step of the password reset, where the user enters a new password twice to complete
 * account validation. onCreate sets the layout and fonts, then initUI wires both password fields
 * and the update button to a ResetPasswordValidationController. That controller reads the entered
 * values through the getters here and can report validity back through setValidityOfInput. The
 * update button starts disabled and is enabled only from the controller's own validity state.
 * startAutoLoginScreen and startLoginActivity each launch the next screen and then finish this
 * one, so it is not left on the back stack.
 */
package com.welriro.videocloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.ui.controller.ResetPasswordValidationController;

public class ScrResetPasswordValidation extends Activity {
    private ResetPasswordValidationController _resetPasswordValidController = null;
    private EditText etPassword;
    private EditText etPasswordVerify;
    private ImageView _btnUpdate;
    
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Uses the account validation layout, whose label initUI retitles; the title bar still
        // shows the password reset title.
        setContentView(R.layout.account_validation);
        
        _resetPasswordValidController = new ResetPasswordValidationController(this);
        
        View headerView = findViewById(R.id.title_bar);
    	TextView title = (TextView)headerView.findViewById(R.id.tv_title);
    	title.setText(R.string.lbl_password_reset);
    	ViewGroup parent = (ViewGroup)getWindow().getDecorView();
    	FontUtils.setRobotoFont(this, parent);
    	
    	// Has to follow setContentView and controller creation, because it looks up views and
    	// registers the controller on them.
    	initUI();
    }
    
    private void initUI(){
    	TextView tvTitle = (TextView)findViewById(R.id.tv_updatepasswordlabel);
    	tvTitle.setText(R.string.lbl_account_validation);
        
        etPassword = (EditText)findViewById(R.id.et_password);
        etPasswordVerify = (EditText)findViewById(R.id.et_password_verify);
        // Both fields share one watcher, so edits in either field reach the same controller.
        etPassword.addTextChangedListener(_resetPasswordValidController);
        etPasswordVerify.addTextChangedListener(_resetPasswordValidController);
        
        _btnUpdate = (ImageView) findViewById(R.id.btn_done);
        _btnUpdate.setOnClickListener(_resetPasswordValidController);
        _btnUpdate.setEnabled(false);
    }
    
    public void startAutoLoginScreen(){
    	// The intent is built from the application context, but the launch is made from this
    	// activity, which is then finished.
    	Intent intent = new Intent(getApplicationContext(), ScrAutoLogin.class);
        startActivity(intent); 
        finish();
    }
    
    public void startLoginActivity(){
    	Intent intent = new Intent( this, ScrLogin.class);
        startActivity(intent);
        finish();
    }
    
    /**
     * On back pressed 
     */
    @Override
    public void onBackPressed(){
    	startLoginActivity();
    	// Starts login and finishes this activity before the default back handling runs.
    	super.onBackPressed();
    }
    
    public String getPassword(){
    	EditText etPassword = (EditText)findViewById(R.id.et_password);
    	String strPassword = etPassword.getText().toString();
    	return strPassword;
    }
    
    public String getTempPassword(){
    	// Reads a field that initUI neither caches nor watches, so edits to it reach the
    	// controller only through this getter.
    	EditText etTempPassword = (EditText)findViewById(R.id.et_temp_password);
    	String strTempPassword = etTempPassword.getText().toString();
    	return strTempPassword;
    }
    
    public String getVerifyPassword(){
    	EditText etVerifyPassword = (EditText)findViewById(R.id.et_password_verify);
    	String strVerifyPassword = etVerifyPassword.getText().toString();
    	return strVerifyPassword;
    }
    
    /**
     * Returns the view cached by initUI, so it is null if called before onCreate has run.
     */
    public EditText getETPassword(){
    	return etPassword;
    }
    
    public TextView getTVPassword(){
    	TextView tvPassword = (TextView) findViewById(R.id.tv_password);
    	return tvPassword;
    }
    
    public EditText getETPasswordVerify(){
    	return etPasswordVerify;
    }
    
    public void setValidityOfInput(boolean isValid){
    	// The controller recomputes its validity first, and the button state follows the
    	// controller's result.
    	_resetPasswordValidController.setIsValidInput();
		setDoneButtonEnable(_resetPasswordValidController.getIsValidInput());
    }
    
    private void setDoneButtonEnable(boolean enable){
    	ImageView btnDone = (ImageView) this.findViewById(R.id.btn_done);
    	btnDone.setEnabled(enable);
    }
    
    @Override
	    protected void onDestroy() {
		// Unregistered in onDestroy rather than onStop, so events can still reach the controller
		// while this screen is in the background.
		_resetPasswordValidController.unregisterNotifier();
    	super.onDestroy();
    }
}
