/*
 * Shows a form for changing the account password, with fields for the new password, its
 * confirmation and the current password. onCreateView creates an UpdatePasswordController bound to
 * this fragment. initUI then attaches that controller to all three fields as a text watcher and to
 * the update button, which starts disabled. getCustomerPasswordFromUser copies all three fields
 * into private strings, and setCustomerPassword and checkCurrPassword compare only those copies,
 * so it must be called first. displayUpdateDialog turns a numeric result code into a message and,
 * on success, goes back to FragmentAccount.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.ui.controller.UpdatePasswordController;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

public class FragmentUpdatePassword extends Fragment {
    private View view;
    EditText newPassword;
    EditText verifyPassword;
    EditText currPassword;
    private String _strNewPassword;
    private String _strVerifyPassword;
    private String _currPassword;
    /**
     * Field identifiers accepted by requestFocus to pick which EditText gets focus.
     */
    public static final int NEW_PASSWORD = 101;
    public static final int NEW_PASSWORD_VERIFY = 102;
    public static final int CURRENT_PASSWORD = 103;

    private UpdatePasswordController _updatePasswordController;
    private ImageView _btnUpdate;

    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.update_password,
                container, false);
        // Created before initUI, which registers it on the three fields and the update button.
        _updatePasswordController = new UpdatePasswordController(this);
        FontUtils.setRobotoFont(getActivity(), view);
        ((TextView) view.findViewById(R.id.title_bar).findViewById(R.id.tv_title)).setText(R.string.lbl_account_info);
        initUI(view);
        setHasOptionsMenu(false);

        return view;
    }

    private void initUI(View view) {
        newPassword = (EditText) view.findViewById(R.id.et_newpassword);
        verifyPassword = (EditText) view
                .findViewById(R.id.et_newpassword_verify);
        currPassword = (EditText) view.findViewById(R.id.et_currentpassword);
        newPassword.addTextChangedListener(_updatePasswordController);
        verifyPassword.addTextChangedListener(_updatePasswordController);
        currPassword.addTextChangedListener(_updatePasswordController);
        _btnUpdate = (ImageView) view.findViewById(R.id.btn_update);
        _btnUpdate.setOnClickListener(_updatePasswordController);
        // Disabled so nothing can be submitted until setUpdateButtonEnable(true) is called.
        _btnUpdate.setEnabled(false);

    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_btnUpdate.getWindowToken(), 0);
    }

    /**
     * Copies all three field texts into the snapshot fields and returns only the new password; the
     * comparison methods below read these copies, not the live fields.
     */
    public String getCustomerPasswordFromUser() {
        _strNewPassword = newPassword.getText().toString();
        _strVerifyPassword = verifyPassword.getText().toString();
        _currPassword = currPassword.getText().toString();
        return _strNewPassword;
    }

    /**
     * Writes nothing; it returns whether the snapshot new password equals its confirmation
     * exactly, so "abc" and "abc" give true and "abc" and "Abc" give false.
     */
    public boolean setCustomerPassword() {
        return _strNewPassword.equals(_strVerifyPassword);
    }

    /**
     * Checks the snapshot current password against the password stored in the facade.
     */
    public boolean checkCurrPassword() {
        String password = UserManagementFacade.getInstance().getPassword();
        return password.equals(_currPassword);
        
    }

    public void setUpdateButtonEnable(boolean isChanged) {
        _btnUpdate.setEnabled(isChanged);
    }

    /**
     * Result codes: 1 is success, 2 a verification failure, 3 an update failure, and any other
     * value a generic customer-details failure. Only code 1 returns to account settings, and only
     * after the positive button is pressed.
     */
    public void displayUpdateDialog(final int success) {
        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    if (success == 1) {
                        backToAccountSettings();
                    }
                    break;
                default:
                    break;
                }
            }
        };

        if (success == 1) {
            ErrorDialog.showErrorDialog(getActivity(),
                    getString(R.string.title_info), 
                    getString(R.string.msg_password_updated), dialogButtonClickListener);
        } else if (success == 2) {
            ErrorDialog.showErrorDialog(getActivity(),
                    getString(R.string.title_error),
                    getString(R.string.msg_password_update_verify_failure), dialogButtonClickListener);
        } else if (success == 3) {
            ErrorDialog.showErrorDialog(getActivity(),
                    getString(R.string.title_error),
                    getString(R.string.msg_password_update_failure), dialogButtonClickListener);
        } else {
            ErrorDialog.showErrorDialog(getActivity(),
                    getString(R.string.title_error),
                    getString(R.string.msg_update_cust_details_failure),  dialogButtonClickListener);
        }

    }

    /**
     * Maps NEW_PASSWORD, NEW_PASSWORD_VERIFY or CURRENT_PASSWORD to its EditText, looks it up
     * again from getView(), and focuses it.
     */
    public void requestFocus(int which) {
        EditText editText = null;
        switch (which) {
        case (NEW_PASSWORD):
            editText = (EditText)getView().findViewById(R.id.et_newpassword);
            break;
        case (NEW_PASSWORD_VERIFY):
            editText = (EditText)getView().findViewById(R.id.et_newpassword_verify);
            break;
        case (CURRENT_PASSWORD):
            editText = (EditText)getView().findViewById(R.id.et_currentpassword);
            break;
        }
        editText.requestFocus();
    }

    @Override
    public void onDestroy() {
        // Releases the controller's notifier registration before the fragment is torn down.
        _updatePasswordController.unregisterNotifier();
        super.onDestroy();
    }
    /**
     * Replaces this fragment with a new FragmentAccount in one transaction and records it in
     * MainMenuController.oldFrag before committing.
     */
    public void backToAccountSettings() {
        Fragment newFrag = new FragmentAccount();
        FragmentTransaction trans = getFragmentManager()
                .beginTransaction();
        trans.remove(this);
        trans.add(R.id.ll_fragments_container, newFrag,
                "Fragment_account");
        MainMenuController.oldFrag = newFrag;
        trans.commit();
    }

}
