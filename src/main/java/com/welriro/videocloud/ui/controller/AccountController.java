/*
 * Handles clicks on the rows of the account screen and supplies the customer's email and names for
 * display. Clicks on the name, password and subscription rows open the matching screen through the
 * fragment, and any other view is ignored. The getters read straight from the user management
 * singleton on each call, so they show whatever that facade currently holds.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.FragmentAccount;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

public class AccountController implements View.OnClickListener {
	private FragmentAccount _accountScreenFragment;

	public enum UpdateFields {Name, Password};

	public AccountController(FragmentAccount accountInfo) {
		this._accountScreenFragment = accountInfo;
	}


	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_name:
			_accountScreenFragment.startUpdateName();
			break;
		case R.id.rl_password:
			_accountScreenFragment.startUpdatePassword();
			break;
		case R.id.rl_subscription:
			_accountScreenFragment.startSubscription();
			break;

		default:
			break;
		}

	}

	public String getCustomerEmailId() {
		return UserManagementFacade.getInstance().getUserEmail();		
	}

	public String getCustomerFirstName(){
		return UserManagementFacade.getInstance().getFirstName(); 		
	}

	public String getCustomerLastName() {
		return UserManagementFacade.getInstance().getLastName();
	}
}
