package com.welriro.videocloud.ui.controller;

import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.AddCameraModel;
import com.welriro.videocloud.ui.FragmentAddCameraSelectConnectivityOption;

/**
 * Controller class of FragmentAddCameraSelectConnectivityOption. All GUI event processing will be
 * done by this class
 * 
 * 
 */
public class AddCameraSelectConnectivityOptionController implements View.OnClickListener {

	/** Holds the instance of FragmentAddCameraSelectConnectivityOption */
	private FragmentAddCameraSelectConnectivityOption _fragment;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            -> FragmentAddCameraSelectConnectivityOption instance
	 */
	public AddCameraSelectConnectivityOptionController(FragmentAddCameraSelectConnectivityOption fragment) {
		_fragment = fragment;
	}

	/**
	 * OnClickListener. Will be called when a view is clicked
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_continue:
			// The later steps read the registration type: 1002 for a camera already registered
			// (picked in Step2), 1001 for a new one.
			if (_fragment.isCameraAlredyRegistered()) {
				AddCameraModel.getInstance().setRegistrationType(1002);
				_fragment.startSelectCameraScreen();
			} else {
				AddCameraModel.getInstance().setRegistrationType(1001);
				_fragment.startAddCameraSelectOptionScreen();
			}
			break;
		}
	}
}
