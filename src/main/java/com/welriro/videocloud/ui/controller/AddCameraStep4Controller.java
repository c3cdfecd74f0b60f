package com.welriro.videocloud.ui.controller;

import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.FragmentAddCameraStep4;

/**
 * Controller class of FragmentAddCameraStep4. All GUI event processing will be
 * done by this class
 * 
 * 
 */
public class AddCameraStep4Controller implements View.OnClickListener {

	/** Holds the instance of FragmentAddCameraStep4 */
	private FragmentAddCameraStep4 _fragment;

	/**
	 * Constructor
	 * 
	 * @param qrCodeFragment
	 *            -> FragmentAddCameraStep4 instance
	 */
	public AddCameraStep4Controller(FragmentAddCameraStep4 qrCodeFragment) {
		_fragment = qrCodeFragment;
	}

	/**
	 * OnClickListener. Will be called when a view is clicked
	 */
	@Override
	public void onClick(View v) {
		// tv_trouble_scanning opens the help dialog and iv_close dismisses it. Previous and next
		// navigation is left to the fragment.
		switch (v.getId()) {
		case R.id.iv_prev:
			_fragment.gotoPreviousScreen();
			break;
		case R.id.iv_next:
			_fragment.gotoNextScreen();
			break;
		case R.id.tv_trouble_scanning:
			_fragment.displayHelpDialog();
			break;
		case R.id.iv_close:
			_fragment.dismissHelpDialog();
			break;
		}
	}
}
