/*
 * Handles the buttons on the add-camera error screen and blocks the back key there. Retry, wait
 * and cancel each ask the fragment to move to a different step of the flow.
 */
package com.welriro.videocloud.ui.controller;

import android.view.KeyEvent;
import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.FragmentAddCameraError;

public class AddCameraErrorController implements View.OnClickListener, View.OnKeyListener  {
	private final FragmentAddCameraError _fragment;
	
	public AddCameraErrorController(FragmentAddCameraError fragment){
		_fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case (R.id.iv_retry):
			_fragment.retryAndGotoFirstStep();
			break;
		case (R.id.iv_wait):
			_fragment.waitAndGotoPreviousStep();
			break;
		case (R.id.iv_cancel):
			_fragment.cancelAndGotoCameraListScreen();
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returns true for both the down and the up event of the back key, so the key is consumed
		// and the view does not act on it; all other keys go through normal handling.
		return (keyCode == KeyEvent.KEYCODE_BACK);
	}
}
