/*
 * Drives the screen where a new account's temporary password is replaced by one the user chooses.
 * As the user types, the new password is checked for a length of 5 to 13 and for a matching
 * confirmation. The done button stores the typed temporary password in the facade and asks it to
 * update to the new password, URL-encoded as UTF-8. The controller registers on notifier 2 in its
 * constructor: event 101 stores the new password and opens the auto-login screen on the UI thread,
 * and event 102 turns its error code into a dialog.
 */
package com.welriro.videocloud.ui.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.ScrCreateAccountValidation;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CreateAccountValidationController implements android.view.View.OnClickListener,  TextWatcher, IEventListener
{
    /**
     * Written only by checkValidityOfPassword and _verifyPassword; combined by setIsValidInput.
     */
    private boolean   isValidPassword  = false;
    private boolean   isPasswordVerified = false;
    private boolean   isValidInput  = false;
    
    private ScrCreateAccountValidation _createAccountValidation;
    
    public static final int SERVER_UPDATE_FAILED = 1;
    /**
     * Passed to the screen's displayUpdateDialog to select its message; event 102 uses
     * INCORRECT_TEMP_PASSD.
     */
    public static final int INCORRECT_TEMP_PASSD = 2;
    
    public CreateAccountValidationController(ScrCreateAccountValidation w_Activity)
    {
        _createAccountValidation = w_Activity;
        // Registration happens on construction, so the screen must call unregisterNotifier to stop
        // receiving events.
        registerNotifier();
    }
    
    /* onClick from OnClickListener */
    public void onClick(View v)
    {
        switch (v.getId()) 
        {
            case R.id.btn_done:
                // The facade password becomes the temporary password as typed, replacing the one
                // stored by the create-account screen.
                UserManagementFacade.getInstance().setPassword(_createAccountValidation.getTempPassword());
              
                String password = null;
                try 
                {
                    // Only the new password is URL-encoded, e.g. "a b&c" becomes "a+b%26c"; the
                    // temporary password below is passed as typed. Every Java platform must
                    // support UTF-8, so the catch branch is not expected to run.
                    password = URLEncoder.encode(_createAccountValidation.getPassword(), "UTF-8");
                } 
                catch (UnsupportedEncodingException e) 
                {
                    e.printStackTrace();
                }   
                UserManagementFacade.getInstance().updatePassword(password, _createAccountValidation.getTempPassword());                
                break;
        }
    }
    
    public void afterTextChanged(Editable s)
    {
        
    }

    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
        
    }

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
        // The focused field decides which check runs, as on the create-account screen.
        if(_createAccountValidation.getETPassword().hasFocus())
            checkValidityOfPassword();
        else if(_createAccountValidation.getETPasswordVerify().hasFocus())
            _verifyPassword();
    }
    
    // register EventNotifier for CreateAccountValidation screen
    public void registerNotifier()
    {
        // Only notifier 2 is used, with value 1000.
        EventNotifier notifier = NotifierFactory.getInstance()
                .getNotifier(2);
        notifier.registerListener(this, 1000);
    }

    // un-register EventNotifier for CreateAccountValidation screen
    public void unregisterNotifier()
    {
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(2);
        notifier.unRegisterListener(this);
    }
    
    public int eventNotify(int eventType, Object eventObject)
    {
        VCLog.info("CONTROLLER", "CreateAccountValidationController: eventNotify eventType->" + eventType + " eventObject->" + eventObject);
        
        int retVal = 3;
        
        // Any exception while handling an event is logged and swallowed; if it happens before
        // retVal is set, the method returns 3.
        try
        {
            switch (eventType)
            {
                case 101:
                    
                    // The facade now holds the new password in plain form, not the URL-encoded
                    // form sent on update.
                    UserManagementFacade.getInstance().setPassword(_createAccountValidation.getPassword());
                    // Navigation is posted to the UI thread; the error dialogs in event 102 are
                    // shown directly from the calling thread.
                    _createAccountValidation.runOnUiThread(new Runnable() 
                    {
                        public void run() 
                        {
                            _createAccountValidation.startAutoLoginScreen();
                        }
                    });
                    
                    retVal = 2;
                    return retVal;
                    
                case 102:
                    // -1, -2 and -5 give the usual network, communication and SSL dialogs; any
                    // other code is treated as a wrong temporary password.
                    int errorCode = (Integer)eventObject;
                    if ( errorCode == -1)
                    {
                        ErrorDialog.showErrorDialog(
                            _createAccountValidation,
                            _createAccountValidation.getString(R.string.msg_network_unavailable_error));
                    }
                    else if (  errorCode == -2)
                    {
                        ErrorDialog.showErrorDialog(
                            _createAccountValidation,
                            _createAccountValidation.getString(R.string.msg_communication_error));
                    }
                    else if (errorCode == -5)
                    {
                        ErrorDialog.showSSLCertificateErrorDialog(_createAccountValidation);
                    }
                    else
                    {
                        _createAccountValidation.displayUpdateDialog(INCORRECT_TEMP_PASSD);
                    }
                    retVal = 2;
                    break;
            }   
        }
        catch(Exception exception)
        {
            VCLog.info("CONTROLLER", "CreateAccountValidationController: eventNotify: Exception->" + exception.getMessage());
            
        }
        return retVal;
    }
    
    private void checkValidityOfPassword()
    {
        String etPassword = _createAccountValidation.getPassword();
        int length = etPassword.length();

        isValidPassword = false;
        // 5 to 13 characters inclusive: "abcd" fails and a 13-character password passes, the same
        // length as the generated temporary password.
        if (length >= 5 && length <= 13)
            isValidPassword = true;
        // Rechecks the confirmation so that an edit to the password cannot leave an old match in
        // place.
        _verifyPassword();
        _createAccountValidation.setValidityOfInput(isValidPassword);
    }

    private void _verifyPassword() 
    {
        String etVerifyPassword = _createAccountValidation.getVerifyPassword();   
        String pass = _createAccountValidation.getPassword();

        isPasswordVerified = false;
        // Case-sensitive match, accepted only once the password itself is valid.
        if (isValidPassword && (etVerifyPassword.equals(pass)))
            isPasswordVerified = true;

        _createAccountValidation.setValidityOfInput(isPasswordVerified);
    }
    
    public void setIsValidInput()
    {
        // Recomputed only when called, like the create-account controller's version.
        isValidInput = isValidPassword && isPasswordVerified;
    }
    
    public boolean getIsValidInput()
    {
        return isValidInput;
    }
    
    public boolean checkCurrPassword()
    {
        String pass = UserManagementFacade.getInstance().getPassword();
        
        // True only when the facade password equals the temporary password typed on this screen.
        if(pass.equals(_createAccountValidation.getTempPassword()) == true)
            return true;
        else
            return false;
    }
}
