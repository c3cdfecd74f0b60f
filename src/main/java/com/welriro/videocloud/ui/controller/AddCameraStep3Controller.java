package com.welriro.videocloud.ui.controller;

import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.FragmentAddCameraStep3;

/**
 * Controller class of FragmentAddCameraStep3. All GUI event processing will be
 * done by this class
 * 
 * 
 */
public class AddCameraStep3Controller implements View.OnClickListener {

	/** Holds the instance of FragmentAddCameraStep3 */
	private FragmentAddCameraStep3 _fragment;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            -> FragmentAddCameraStep3 instance
	 */
	public AddCameraStep3Controller(FragmentAddCameraStep3 fragment) {
		_fragment = fragment;
	}

	/**
	 * OnClickListener. Will be called when a view is clicked
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_prev:
			_fragment.gotoPreviousStep();
			break;
		case R.id.iv_next:
			_fragment.gotoNextStep();
			break;
		}
	}
}
