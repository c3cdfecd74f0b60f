/*
 * Shows the user's name, email and password as returned by UserManagementFacade, and opens the
 * screens to change name, password or subscription. Text is filled once in onCreateView, while
 * click listeners for the three rows are attached in onStart and routed through AccountController,
 * which calls the start* methods. Each start* method replaces this fragment in
 * ll_fragments_container and stores the new one in MainMenuController.oldFrag.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.ui.controller.AccountController;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

public class FragmentAccount extends Fragment {

	private AccountController _accountController = null;
	/**
	 * Root view used by onStart and the setText helpers; it must be assigned before those helpers
	 * run, as onCreateView does.
	 */
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_accountController = new AccountController(this);
		view = inflater.inflate(R.layout.update_account_info, container, false);
		FontUtils.setRobotoFont(getActivity(), view);
		((TextView) (view.findViewById(R.id.title_bar).findViewById(R.id.tv_title))).setText(R.string.lbl_account_info);
		// Values are read only when the view is created, not on each onStart.
		setTextName();
		setTextEmail();
		setTextPassword();
		setHasOptionsMenu(false);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		_initUI(view);
	}

	private void _initUI(View view) {
		RelativeLayout rlName = (RelativeLayout) view.findViewById(R.id.rl_name);
		RelativeLayout rlPassword = (RelativeLayout) view.findViewById(R.id.rl_password);
		rlName.setOnClickListener(_accountController);
		rlPassword.setOnClickListener(_accountController);

		RelativeLayout rlSubscription = (RelativeLayout) view.findViewById(R.id.rl_subscription);
		rlSubscription.setOnClickListener(_accountController);

	}

	public void startUpdateName() {
		Fragment newFrag = new FragmentUpdateName();
		// Remove and add are committed as one transaction, and the new screen is recorded in
		// MainMenuController.oldFrag before the commit.
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Update_Name");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	public void startUpdatePassword() {
		Fragment newFrag = new FragmentUpdatePassword();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Update_Password");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	public void startSubscription() {
		Fragment newFrag = new FragmentSelectCameraForSubscription();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Select_Camera_For_Subscription");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	private void setTextName() {
		TextView name = (TextView) view.findViewById(R.id.tv_name_value);

		String firstName = UserManagementFacade.getInstance().getFirstName();
		String lastName = UserManagementFacade.getInstance().getLastName();

		// Nulls are not filtered: a first name "A" with a null last name displays as "A null".
		name.setText(firstName + " " + lastName);
	}

	private void setTextEmail() {
		TextView email = (TextView) view.findViewById(R.id.tv_email_value);
		// Concatenating with "" turns a null email into the text "null" instead of passing null to
		// setText.
		email.setText("" + UserManagementFacade.getInstance().getUserEmail());
	}

	private void setTextPassword() {
		TextView password = (TextView) view.findViewById(R.id.tv_password_value);
		// Shows the value exactly as the facade returns it, with null turned into "null" the same
		// way.
		password.setText("" + UserManagementFacade.getInstance().getPassword());
	}
}
