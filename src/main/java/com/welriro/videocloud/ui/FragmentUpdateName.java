/*
 * Shows a form for changing the account's first and last name, with the current password as a
 * gate. onCreateView inflates the layout and creates an UpdateNameController bound to this
 * fragment. initUI then prefills both name fields from UserManagementFacade and sends text changes
 * and clicks on the update button and the three field rows to that one controller. The update
 * button starts disabled and changes state only through setUpdateButtonEnable. The public methods
 * read field text, write names to the facade, show result dialogs and swap this fragment for
 * FragmentAccount; onDestroy unregisters the controller's notifier.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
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
import com.welriro.videocloud.ui.controller.UpdateNameController;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

public class FragmentUpdateName extends Fragment {
    EditText firstName;
    EditText lastName;
    EditText currPassword;

    /**
     * Field identifiers accepted by requestFocus; each value only has to match one case of its
     * switch.
     */
    public static final int FIRST_NAME = 101;
    public static final int LAST_NAME = 102;
    public static final int CURRENT_PASSWORD = 103;

    private View view;
    private UpdateNameController _updateNameController;
    int _lenFirstName;
    int _lenLastName;
    private String _resFirstName;
    private String _resLastName;
    private ImageView _btnUpdate;

    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.update_name,
                container, false);
        // The controller has to exist before initUI runs, because initUI registers it on every
        // field, row and the button.
        _updateNameController = new UpdateNameController(this);
        FontUtils.setRobotoFont(getActivity(), view);
        ((TextView) view.findViewById(R.id.title_bar).findViewById(R.id.tv_title)).setText(R.string.lbl_account_info);
        setHasOptionsMenu(false);
        initUI(view);

        return view;
    }

    private void initUI(View view) {
        // Both names are read before the views are looked up; if either one is null, both fields
        // keep their layout defaults.
        _resFirstName = getCustomerFirstNameFromServer();
        _resLastName = getCustomerLastNameFromServer();
        firstName = (EditText) view.findViewById(R.id.et_newfirstname);
        lastName = (EditText) view.findViewById(R.id.et_newlastname);
        currPassword = (EditText) view.findViewById(R.id.et_currentpassword);

        _btnUpdate = (ImageView) view.findViewById(R.id.btn_update);
        _btnUpdate.setOnClickListener(_updateNameController);
        // The button stays disabled until setUpdateButtonEnable(true) is called, so nothing can be
        // submitted from a fresh screen.
        _btnUpdate.setEnabled(false);

        if (_resFirstName != null && _resLastName != null) {
            firstName.setText(_resFirstName, TextView.BufferType.EDITABLE);
            lastName.setText(_resLastName, TextView.BufferType.EDITABLE);
            Log.i("fragment updatename", _resFirstName + " " + _resLastName);
        }

        // set listeners
        firstName.addTextChangedListener(_updateNameController);
        // The watchers are attached after the prefill, so the setText calls above do not reach the
        // controller as text changes.
        lastName.addTextChangedListener(_updateNameController);
        currPassword.addTextChangedListener(_updateNameController);

        // A tap anywhere on a field's row also goes to the controller, alongside the update
        // button's clicks.
        ViewGroup layout = (ViewGroup) view.findViewById(R.id.rl_first_name);
        layout.setOnClickListener(_updateNameController);
        
        ViewGroup layout1 = (ViewGroup) view.findViewById(R.id.rl_last_name);
        layout1.setOnClickListener(_updateNameController);
        ViewGroup layout2 = (ViewGroup) view.findViewById(R.id.ll_current_password);
        layout2.setOnClickListener(_updateNameController);

    }

    /**
     * Shows a one-button dialog through ErrorDialog. The positive button dismisses it, and only
     * when success is true does it also return to account settings; any other button does nothing.
     */
    public void showMessageDialog(String title, String msg,  final boolean success) {
        DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    if(success)
                    {
                        backToAccountSettings();
                    }
                    break;
                default:
                    break;
                }
            }
        };

        ErrorDialog.showErrorDialog(getActivity(),
                title, msg, dialogButtonClickListener);
    }

    /**
     * Reads the live field text; an empty field gives an empty string, not null.
     */
    public String getCustomerFirstNameFromUser() {
        String firstNameStr = firstName.getText().toString();
        Log.i("fragment updatename getcustomerFirstname from  user", firstNameStr);
        return firstNameStr;
    }

    public void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        // It uses the update button's window token, so it works no matter which field holds focus.
        imm.hideSoftInputFromWindow(_btnUpdate.getWindowToken(), 0);
       
    }

    public String getCustomerLastNameFromUser() {
        String lastNameStr = lastName.getText().toString();
        Log.i("fragment updatename getcustomerLastname from  user", lastNameStr);
        return lastNameStr;
    }

    public String getCurrentPasswordFromUser() {
        String currPasswordStr = currPassword.getText().toString();
        return currPasswordStr;
    }

    public void setCustomerFirstName(String firstName) {
        UserManagementFacade.getInstance().setFirstName(firstName);
    }

    public void setCustomerLastName(String lastName) {
        UserManagementFacade.getInstance().setLastName(lastName);
    }

    public String getCustomerFirstNameFromServer() {
        return UserManagementFacade.getInstance().getFirstName();
    }

    public String getCustomerLastNameFromServer() {
        return UserManagementFacade.getInstance().getLastName();
    }

    /**
     * Compares the facade's stored password with the typed one by exact, case-sensitive equality;
     * for example "Pass1" and "pass1" do not match.
     */
    public boolean checkCurrPassword() {
        String password = UserManagementFacade.getInstance().getPassword();
        return password.equals(getCurrentPasswordFromUser());
    }

    public void setUpdateButtonEnable(boolean isChanged) {
        _btnUpdate.setEnabled(isChanged);
    }

    /**
     * Maps FIRST_NAME, LAST_NAME or CURRENT_PASSWORD to its EditText, looks it up again from
     * getView(), and gives it focus.
     */
    public void requestFocus(int which) {
        EditText et = null;
        switch (which) {
        case FIRST_NAME:
            et = (EditText)getView().findViewById(R.id.et_newfirstname);
            break;
        case LAST_NAME:
            et = (EditText)getView().findViewById(R.id.et_newlastname);
            break;
        case CURRENT_PASSWORD:
            et = (EditText)getView().findViewById(R.id.et_currentpassword);
            break;
        default:
            break;
        }
        et.requestFocus();
    }

    /**
     * Field-level listener that just cancels the dialog on any button; showMessageDialog builds
     * its own local listener instead.
     */
    DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.cancel();
        }
    };

    /**
     * Removes this fragment, adds a new FragmentAccount to ll_fragments_container in the same
     * transaction, and records it in MainMenuController.oldFrag before committing.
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

    @Override
    public void onDestroy() {
        // Releases the controller's notifier registration before the fragment itself is torn down.
        _updateNameController.unregisterNotifier();
        super.onDestroy();
    }

}
