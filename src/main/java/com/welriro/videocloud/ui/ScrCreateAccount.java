package com.welriro.videocloud.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.welriro.videocloud.R;
import com.welriro.videocloud.core.AppConstants;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.ui.controller.CreateAccountController;
import com.welriro.videocloud.utilities.DeviceUtils;
import com.welriro.videocloud.utilities.ErrorDialog;

/**
 * This class handles the creation of account by getting input from user and validating it
 */
public class ScrCreateAccount extends Activity {
	
	/**
	 * Acts as the Done click listener and as the text watcher for all four fields. Its notifier is
	 * registered in onResume and unregistered in onPause.
	 */
	private CreateAccountController _createAccountController = null;
	private ImageView btnDone;
	private EditText etFirstName;
	private EditText etLastName;
	private EditText etEmail;
	private EditText etEmailVerify;
	private ProgressDialog _progressDialog;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.create_account);
        // Set the Font for all the views inside the decor view.
        FontUtils.setRobotoFont(this, (ViewGroup) getWindow().getDecorView());
        _createAccountController = new CreateAccountController(this);
        // Get the title bar and update the title.
        TextView tvTitle = (TextView)findViewById(R.id.title_bar).findViewById(R.id.tv_title);
        tvTitle.setText(R.string.lbl_create_account);
        // Set the onClickListener
        btnDone = (ImageView)findViewById(R.id.btn_done);
        // Done stays disabled until setValidityOfInput enables it after the controller has checked
        // the fields.
        btnDone.setEnabled(false);
        btnDone.setOnClickListener(_createAccountController);
        // fetch the edit text for first name and add the text changed listener.
        etFirstName = (EditText)findViewById(R.id.et_firstname);
        etFirstName.addTextChangedListener(_createAccountController);
        // fetch the edit text of last name and add the text changed listener.
        etLastName = (EditText)findViewById(R.id.et_lastname);
        etLastName.addTextChangedListener(_createAccountController);
        // fetch the two edit text boxes for email validation add the text changed listener.
        etEmail = (EditText)findViewById(R.id.et_email);
        etEmail.addTextChangedListener(_createAccountController);
        
        // Both email fields share the same watcher, so editing either one re-runs the check.
        etEmailVerify = (EditText)findViewById(R.id.et_email_verify);
        etEmailVerify.addTextChangedListener(_createAccountController);
    }	
    
	@Override
	protected void onStart() {		
		super.onStart();		
		// The Flurry session opened here is closed in onStop, so each visible period is one
		// session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");	
	}
    /**
     * On resume register the listener with command processor.
     */
	@Override
    protected void onResume() {
        // Paired with the unregister in onPause, so controller notifications only arrive while
        // this screen is in the foreground.
        _createAccountController.registerNotifier();
        super.onResume();
    }
	
	/**
	 * Gets the first name initially asked to the user.
	 *
	 * @return the first name
	 */
	public String getFirstName() {
		String strFirstName = etFirstName.getText().toString();
		return strFirstName;
	}
	
	/**
	 * Gets the last name.
	 *
	 * @return the last name
	 */
	public String getLastName() {
		EditText etLastName = (EditText)findViewById(R.id.et_lastname);
		String strLastName = etLastName.getText().toString();
		return strLastName;
	}

	/**
	 * Hide virtual keyboard.
	 */
	public void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view in this window gives the same token, so the Done button is used to hide the
		// keyboard.
		imm.hideSoftInputFromWindow(btnDone.getWindowToken(), 0);
	}
	
	public String getEmailId() {
		EditText etEmailId = (EditText)findViewById(R.id.et_email);
		String strEmailId = etEmailId.getText().toString();
		return strEmailId;
	}
	
	public String getVerifyEmailId() {
		EditText etVerifyEmailId = (EditText)findViewById(R.id.et_email_verify);
		String strVerifyEmailId = etVerifyEmailId.getText().toString();
		return strVerifyEmailId;
	}
	
	public void startCreateAccountValidation() {
		// Posted to the UI thread so the controller can call it from a background callback.
		// Finishing means Back from the validation screen does not come back here.
		runOnUiThread( new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(getApplicationContext(), ScrCreateAccountValidation.class);
				startActivity(intent);
				finish();
			}
		});		
	}
	
	/**
	 * Start login screen.
	 */
	public void startLoginScreen() {
		Intent intent = new Intent(getApplicationContext(), ScrLogin.class);
		startActivity(intent);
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
		// Not cancelable, so Back and outside touches leave the spinner up. Only the Cancel button
		// or removeProgressDialog closes it.
		_progressDialog.setCancelable(false);
		_progressDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.lbl_cancel), cancelButtonClickListener);
		// The dialog's views only exist after show(). The font lookups below would get null if
		// they ran before it.
		_progressDialog.show();
		// Get the created progress dialog and change the Font for message and Cancel Button.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
		TextView textMessage = (TextView)_progressDialog.findViewById(android.R.id.message);
		textMessage.setTypeface(font);
		// button1 is the positive button slot, which is where Cancel was placed above.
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
				// Checks for null and showing so that repeated calls, or a call before any dialog
				// was added, do nothing. Clearing the field afterwards makes the next call a
				// no-op.
				if((_progressDialog != null) && (_progressDialog.isShowing())) {
					_progressDialog.dismiss();
					_progressDialog = null;
				}
			}
		});
		
		
	}
	
	public void displayNetworkProblemAlertDialog() {
     	ErrorDialog.showErrorDialog(this, getString(R.string.msg_registration_network_failure));
	}
	
	public EditText getETFirstName() {
		return etFirstName;
	}
	
	public EditText getETLastName() {
		return etLastName;
	}
	
	public EditText getETEmail() {
		return etEmail;
	}
	
	public TextView getTVEmail() {
		TextView tvEmail=(TextView)findViewById(R.id.tv_email);	
		return tvEmail;
		
	}
	
	public EditText getETEmailVerify() {
		return etEmailVerify;
	}
	
	public void setValidityOfInput(boolean isValid) {
		_createAccountController.setIsValidInput();
		setDoneButtonEnable((_createAccountController.getIsValidInput()));
	}
	
	private void setDoneButtonEnable(boolean enable) {
		ImageView btnDone = (ImageView)findViewById(R.id.btn_done);
		btnDone.setEnabled(enable);
	}
	
	@Override
	public void onBackPressed() {
		// The login screen finished itself when it opened this one, so it is started again here.
		// Otherwise Back would leave the app.
		startLoginScreen();
		super.onBackPressed();
	}
	
	/**
	 * On pause unregister the listener with command processor.
	 */
	@Override
	protected void onPause() {
		// Matches the registration in onResume, so no notifications reach this screen while it is
		// paused.
		_createAccountController.unregisterNotifier();
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
}
