/*
 * Drives the account-creation screen: the name and email fields are checked as the user types, and
 * the done button checks that the email matches its confirmation and that the network is up, shows
 * a progress dialog, starts a session and stores the entered data with a generated password in the
 * user-management facade. The rest of the flow runs through eventNotify once registerNotifier has
 * been called: event 11 registers the customer, 41 logs in with the stored email and password, 21
 * requests a password reset for the stored email, and 61 closes the progress dialog and opens the
 * validation screen. Events 12, 42, 22 and 62 carry an Integer code that is turned into an error
 * dialog. The per-field flags are written by the text-watcher checks and combined only when
 * setIsValidInput is called.
 */
package com.welriro.videocloud.ui.controller;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.ScrCreateAccount;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloud.utilities.NetworkUtils;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.UUID;

public class CreateAccountController implements android.view.View.OnClickListener, IEventListener, TextWatcher
{
    /**
     * Screen that supplies every field value, dialog and navigation step used by this controller.
     */
    private ScrCreateAccount _createAccountActivity;

    /**
     * Combined result, written only by setIsValidInput, so getIsValidInput returns whatever was
     * computed at that last call.
     */
    private boolean          _isValidInput    = false;
    /**
     * Each of these four flags starts false and is rewritten only by its own check method.
     */
    private boolean          _isValidFirstName    = false;
    private boolean          _isValidLastName     = false;
    private boolean          _isValidEmailId      = false;
    private boolean          _isEmailIdVerified   = false;
    
    /**
     * The progress dialog's cancel button only dismisses the dialog; nothing here cancels the
     * session or registration requests already started.
     */
    DialogInterface.OnClickListener cancelButtonClickListener = new DialogInterface.OnClickListener() 
    {
		public void onClick(DialogInterface dialog, int which) 
		{
 		    dialog.dismiss();
		}
    };

    public CreateAccountController(ScrCreateAccount w_ActivityCreateAccount)
    {
        _createAccountActivity = w_ActivityCreateAccount;
    }

    // register EventNotifier for CreateAccount screen
    public void registerNotifier()
    {
        // The same listener is registered with value 1000 on both notifiers 1 and 2, and
        // unregisterNotifier removes it from both.
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(1);
        notifier.registerListener(this, 1000);

        notifier = NotifierFactory.getInstance().getNotifier(2);
        notifier.registerListener(this, 1000);
    }

    // un-register EventNotifier for CreateAccount screen
    public void unregisterNotifier()
    {
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(1);
        notifier.unRegisterListener(this);

        notifier = NotifierFactory.getInstance().getNotifier(2);
        notifier.unRegisterListener(this);
    }

    // consumes every key except digits and letters
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // In Android key codes, 7 to 16 are KEYCODE_0 to KEYCODE_9 and 29 to 54 are KEYCODE_A to
        // KEYCODE_Z; returning false for them leaves the key to the view's normal handling.
        if (keyCode >= 7 && keyCode <= 16 || keyCode >= 29 && keyCode <= 54)
        {
            return false;
        }
        return true;
    }

    // onClick from OnClickListener
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.btn_done:
            // The keyboard is hidden before any check, so it closes even when validation fails and
            // the click does nothing else.
            _createAccountActivity.hideKeyBoard();
            if (isValidDetails())
            {
                // The network check comes before the progress dialog is added, so a missing
                // network never leaves a dialog open.
                if (!NetworkUtils.isNetworkAvailable())
                {
                    _createAccountActivity.displayNetworkProblemAlertDialog();
                    return;
                }

                _createAccountActivity.addProgressDialog(_createAccountActivity.getString(R.string.msg_registering), cancelButtonClickListener);
                    
                SessionManagementFacade.getInstance().startSession();
                // These values are kept in the facade because event 11 reads them back to register
                // the customer, and event 41 reads the email and password back to log in. The
                // password is a random one of 13 characters, replaced at the validation screen.
                UserManagementFacade.getInstance().setFirstName(_createAccountActivity.getFirstName());
                UserManagementFacade.getInstance().setLastName(_createAccountActivity.getLastName());
                UserManagementFacade.getInstance().setUserEmail(_createAccountActivity.getEmailId());
                UserManagementFacade.getInstance().setPassword(UUID.randomUUID().toString().replace("-", "").substring(0, 13));
            }
            break;
        }
    }

   
    // check if input details are valid
    private boolean isValidDetails()
    {
        boolean validDetails = true;
        String email = _createAccountActivity.getEmailId();
        String verifyEmail = _createAccountActivity.getVerifyEmailId();
         
        if (validDetails == true)
        {
            if (!email.equalsIgnoreCase(verifyEmail))
                validDetails = false;
        }

        return validDetails;
    }

    /* eventNotify from EventNotifier */
    public int eventNotify(int eventType, Object eventObject)
    {
        VCLog.info("CONTROLLER", "CreateAccountController: eventNotify: eventType->" + eventType
                + " eventObject->" + eventObject);
        // Event types not listed in the switch return 3; every handled case sets 2.
        int retVal = 3;
        int errorCode;

        switch (eventType)
        {
        case 12:
            // The progress dialog is removed before any error dialog, so the two are never shown
            // together.
            _createAccountActivity.removeProgressDialog();
            
            // -1, -2 and -5 select the network, communication and SSL certificate dialogs; any
            // other code falls back to the session-start problem message.
            errorCode = (Integer) eventObject;
            if ( errorCode == -1)
            {
                ErrorDialog.showErrorDialog(
                    _createAccountActivity,
                    _createAccountActivity.getString(R.string.msg_network_unavailable_error));
            }
            else if (  errorCode == -2)
            {
                ErrorDialog.showErrorDialog(
                    _createAccountActivity,
                    _createAccountActivity.getString(R.string.msg_communication_error));
            }
            else if (errorCode == -5)
            {
                ErrorDialog.showSSLCertificateErrorDialog(_createAccountActivity);
            }
            else
            {
                ErrorDialog.showErrorDialog(
                    _createAccountActivity,
                    _createAccountActivity.getString(R.string.msg_problem_in_starting_session));
            }
            retVal = 2;
            break;

        case 11:
            // These are the values stored in onClick when the done button passed validation.
            String firstName = UserManagementFacade.getInstance().getFirstName();
            String lastName = UserManagementFacade.getInstance().getLastName();
            String email = UserManagementFacade.getInstance().getUserEmail();
            String password = UserManagementFacade.getInstance().getPassword();

            UserManagementFacade.getInstance().registerCustomer(firstName, lastName, email,
                    password);
            retVal = 2;
            break;

        case 42:
            _createAccountActivity.removeProgressDialog();
            
            // Here the Integer is an HTTP status: 409 means the login name is taken, 500 and any
            // other unmatched code give the same registration-failed message, and -5 gives the SSL
            // dialog.
            int httpResponseCode = (Integer) eventObject;
            if (httpResponseCode == 409)
            {
                ErrorDialog.showErrorDialog(
                        _createAccountActivity,
                        _createAccountActivity.getString(R.string.msg_login_name_not_unique));
            }
            else if (httpResponseCode == 500)
            {
                ErrorDialog.showErrorDialog(_createAccountActivity,
                        _createAccountActivity.getString(R.string.msg_registration_failed));
            }
            else if (httpResponseCode == -5)
            {
                ErrorDialog.showSSLCertificateErrorDialog(_createAccountActivity);
            }
            else
            {
                ErrorDialog.showErrorDialog(_createAccountActivity,
                        _createAccountActivity.getString(R.string.msg_registration_failed));
            }
            retVal = 2;
            break;

        case 41:
            // Logs in with the generated 13-character password stored in onClick, not one the user
            // typed.
            String emailId = UserManagementFacade.getInstance().getUserEmail();
            String oldPassword = UserManagementFacade.getInstance().getPassword();

            SessionManagementFacade.getInstance().login(emailId, oldPassword);
            retVal = 2;
            break;

        case 22:
            // Same mapping as event 12, but unmatched codes give the login-failed message; this
            // case does not touch the progress dialog.
            errorCode = (Integer) eventObject;
            if ( errorCode == -1)
            {
                ErrorDialog.showErrorDialog(
                    _createAccountActivity,
                    _createAccountActivity.getString(R.string.msg_network_unavailable_error));
            }
            else if (  errorCode == -2)
            {
                ErrorDialog.showErrorDialog(
                    _createAccountActivity,
                    _createAccountActivity.getString(R.string.msg_communication_error));
            }
            else if (errorCode == -5)
            {
                ErrorDialog.showSSLCertificateErrorDialog(_createAccountActivity);
            }
            else
            {
                ErrorDialog.showErrorDialog(
                    _createAccountActivity,
                    _createAccountActivity.getString(R.string.msg_login_failed));
            }
            retVal = 2;
            break;
            
        case 21:
            // The reset is requested for the email stored in onClick.
            UserManagementFacade.getInstance().resetPassword(UserManagementFacade.getInstance().getUserEmail());
            retVal = 2;
            break;
            
        case 62:
            // Besides -1, -2 and -5, this mapping sends 400 to the invalid-user-id message and 500
            // to the code-failed message; anything else gives the authentication-failed message.
            errorCode = (Integer) eventObject;
            if ( errorCode == -1)
            {
                ErrorDialog.showErrorDialog(
                    _createAccountActivity,
                    _createAccountActivity.getString(R.string.msg_network_unavailable_error));
            }
            else if (  errorCode == -2)
            {
                ErrorDialog.showErrorDialog(
                    _createAccountActivity,
                    _createAccountActivity.getString(R.string.msg_communication_error));
            }
            else if (errorCode == 400)
            {
                ErrorDialog.showErrorDialog(
                    _createAccountActivity,
                    _createAccountActivity.getString(R.string.msg_invalid_user_id));
            }
            else if (errorCode == 500)
            {
                ErrorDialog.showErrorDialog(_createAccountActivity,
                        _createAccountActivity.getString(R.string.msg_code_failed));
            }
            else if (errorCode == -5)
            {
                ErrorDialog.showSSLCertificateErrorDialog(_createAccountActivity);
            }
            else
            {
                ErrorDialog.showErrorDialog(
                    _createAccountActivity,
                    _createAccountActivity.getString(R.string.msg_auth_failed));
            }
            retVal = 2;
            break;
            
        case 61:
            
            // Final step of the chain: the dialog shown since the done button is closed and the
            // validation screen opens.
            _createAccountActivity.removeProgressDialog();
            _createAccountActivity.startCreateAccountValidation();
            retVal = 2;
            break;
        }

        return retVal;
    }

    /**
     * afterTextChanged and beforeTextChanged are empty because all checks run from onTextChanged.
     */
    public void afterTextChanged(Editable s)
    {
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after)
    {
    }

    public void onTextChanged(final CharSequence s, final int start, final int before,
            final int count)
    {
        // One watcher serves all four fields, so the focused field decides which check runs; if
        // none of them has focus, nothing is rechecked.
        if (_createAccountActivity.getETFirstName().hasFocus())
        {
            checkValidityOfFirstName();
        }
        else if (_createAccountActivity.getETLastName().hasFocus())
        {
            checkValidityOfLastName();
        }
        else if (_createAccountActivity.getETEmail().hasFocus())
        {
            checkValidityOfEmailId();
        }
        else if (_createAccountActivity.getETEmailVerify().hasFocus())
        {
            verifyEmailId();
        }
    }

    private void checkValidityOfFirstName()
    {
        // Valid means 1 to 50 characters: an empty name or one of 51 characters sets the flag to
        // false.
        String etFirstName = _createAccountActivity.getFirstName();
        int length = etFirstName.length();

        _isValidFirstName = false;
        if (length > 0 && length <= 50)
        {
            _isValidFirstName = true;
        }
        // The screen receives only this field's result, not the combined state of all fields.
        _createAccountActivity.setValidityOfInput(_isValidFirstName);

    }

    private void checkValidityOfLastName()
    {
        String etLastName = _createAccountActivity.getLastName();
        int length = etLastName.length();
        _isValidLastName = false;
        if (length > 0 && length <= 50)
        {
            _isValidLastName = true;
        }
        _createAccountActivity.setValidityOfInput(_isValidLastName);
    }

    private void checkValidityOfEmailId()
    {
        String etEmailAddress = _createAccountActivity.getEmailId();
        // Reset first, so a failed pattern or length check leaves the flag false.
        _isValidEmailId = false;

        // Both the platform email pattern and a total length of at most 100 characters must hold.
        if (Patterns.EMAIL_ADDRESS.matcher(etEmailAddress).matches()
                && etEmailAddress.length() <= 100)
        {
            // the part before '@' may be at most 64 characters long
            int index = etEmailAddress.indexOf("@");
            // With 64 characters before '@', indexOf returns 64 and the address is accepted; with
            // 65 it returns 65 and is rejected.
            if (index < 65)
            {
                _isValidEmailId = true;
            }
        }
        // Rechecks the confirmation because changing the email can make an earlier match wrong;
        // the line after then reports the email's own result to the screen.
        verifyEmailId();
        _createAccountActivity.setValidityOfInput(_isValidEmailId);
    }

    private void verifyEmailId()
    {
        String etVerifyEmailId = _createAccountActivity.getVerifyEmailId();
        String etEmailId = _createAccountActivity.getEmailId();

        _isEmailIdVerified = false;
        // Unlike isValidDetails, this comparison is case-sensitive and also requires the email
        // itself to be valid.
        if (_isValidEmailId && etVerifyEmailId.equals(etEmailId))
        {
            _isEmailIdVerified = true;
        }
        _createAccountActivity.setValidityOfInput(_isEmailIdVerified);
    }

    public void setIsValidInput()
    {
        // All four flags must be true; e.g. a valid email with an unmatched confirmation gives
        // false.
        _isValidInput = _isValidFirstName && _isValidLastName && _isValidEmailId && _isEmailIdVerified;
    }

    public boolean getIsValidInput()
    {
        return _isValidInput;
    }
}
