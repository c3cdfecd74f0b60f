/*
 * Screen where the user enters an email address to request a password reset. The activity builds
 * the view and hands input to a ResetPasswordController: text changes in the email field and
 * clicks on the done button both go to that one controller. The public methods here let the
 * controller read the email, toggle the done button, show or dismiss the verifying dialog, report
 * a network failure and move on to the validation screen. The done button starts disabled, so a
 * request cannot be sent until setDoneButtonEnable turns it on. Pressing back returns to the login
 * screen.
 */
package com.welriro.videocloud.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.welriro.videocloud.R;
import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.ui.controller.ResetPasswordController;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.logger.VCLog;

public class ScrResetPassword extends Activity{
	private ResetPasswordController _resetPasswordController = null;
	private ProgressDialog _pdVerifying;
	
	/**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The no-title feature has to be requested before setContentView, or the framework throws;
        // the layout supplies its own title bar instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reset_password);
        
        // Created before the listeners below are wired, because the same controller object serves
        // as both the text watcher and the click listener.
        _resetPasswordController = new ResetPasswordController(this);
        
        View headerView = findViewById(R.id.title_bar);
    	TextView title = (TextView)headerView.findViewById(R.id.tv_title);
    	title.setText(R.string.lbl_password_reset);
    	ViewGroup parent = (ViewGroup)getWindow().getDecorView();
    	// Applies the font to every view under the window's decor view, so it has to run after
    	// setContentView has inflated the layout.
    	FontUtils.setRobotoFont(this, parent);

        EditText etEmail = (EditText) findViewById(R.id.et_emailid);
        etEmail.addTextChangedListener(_resetPasswordController);

        ImageView doneButton = (ImageView) findViewById(R.id.btn_done);
        doneButton.setOnClickListener(_resetPasswordController);
        doneButton.setEnabled(false);
    }

    @Override
	protected void onStart() {
		super.onStart();
	    
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}
    
	@Override
	public void onBackPressed() {
		// Opens the login screen and finishes this activity before the default back handling runs,
		// so back leads to login.
		_startLogin();
		super.onBackPressed();
	}
    
    public String getEmailId(){
    	// Looks the field up on each call instead of caching it; if nothing has been typed, the
    	// result is an empty string.
    	EditText etEmailId = (EditText)findViewById(R.id.et_emailid);
    	String strEmailId = etEmailId.getText().toString();
    	return strEmailId;
    }
    
    public void setDoneButtonEnable(boolean enable){
    	ImageView btnDone = (ImageView) this.findViewById(R.id.btn_done);
    	btnDone.setEnabled(enable);
    }
    
    /* Switch to login page. */
	private void _startLogin(){
		Intent intentLogin = new Intent(this, ScrLogin.class);
		startActivity(intentLogin);
        finish();
	}
	   
	public void startResetPasswordValidation(){
		Intent intentLogin = new Intent(this, ScrResetPasswordValidation.class);
		startActivity(intentLogin);
        finish(); 
	}
	
	public void hideSoftKeyboard(){
		try {
			InputMethodManager inputManager = (InputMethodManager)VCApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus returns null when no view has focus; the resulting exception is
			// caught below and only logged, so the keyboard simply stays as it is.
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			VCLog.error("GUI", "ScrResetPassword: hideSofKeyboard: Exception->" + e.getMessage());
		}
	}
	
	public void displayNetworkProblemAlertDialog(){
		ErrorDialog.showErrorDialog(this, getString(R.string.title_login_failed),getString(R.string.msg_network_unavailable_error), null);
	}
	
	public void showProgressDialog(){
		// A new dialog is created on each call and replaces the reference to any earlier one; it
		// can be cancelled with back but not by touching outside it.
		_pdVerifying = new ProgressDialog(this);
        _pdVerifying.setMessage(getString(R.string.msg_verifying_input));
        _pdVerifying.setCancelable(true);
        _pdVerifying.setCanceledOnTouchOutside(false);
        _pdVerifying.show();
	}
	
	public void dismissProgressDialog(){
		// Posted to the UI thread so the controller can call this from a background callback;
		// nothing happens if no dialog was shown or it is already closed.
		runOnUiThread(new Runnable(){
			
			public void run() {
				if (_pdVerifying != null && _pdVerifying.isShowing())
		        	_pdVerifying.dismiss();
			}
		});
		
	}
	
	protected void onStop() {
        // Stops controller notifications while the screen is not visible, before the analytics
        // session ends.
        _resetPasswordController.unregisterNotifier();
        super.onStop();
        FlurryAgent.onEndSession(this);
	}	
}
