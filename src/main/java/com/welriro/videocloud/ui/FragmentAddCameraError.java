/*
 * Shows the add-camera error screen: two dot images mimic the camera's LED pattern, and retry,
 * wait and cancel buttons lead to other steps. The texts and blink pattern depend on
 * AddCameraModel's registration type, 1001 or any other value. Each onResume starts two background
 * threads that sleep, then post a drawable change to the UI thread; they loop while
 * _isFragmentActive is true and _blinkGeneration still equals the value they captured.
 * AddCameraErrorController handles the buttons and keys and calls the navigation methods, which
 * replace this fragment in ll_fragments_container and record the new one in
 * MainMenuController.oldFrag.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.AddCameraModel;
import com.welriro.videocloud.ui.controller.AddCameraErrorController;
import com.welriro.videocloud.ui.controller.MainMenuController;

public class FragmentAddCameraError extends Fragment {

	private View _view;
	private AddCameraErrorController _controller;
	private ImageView _ivError1;
	private ImageView _ivError2;
	/**
	 * The timeouts are Thread.sleep delays in milliseconds.
	 */
	private final long RED_3_SECOND_BLINK_ANIMATION_TIMEOUT = 3000;
	private final long RED_BLUE_BLINK_ANIMATION_TIMEOUT = 1000;
	private final long RAPID_BLUE_BLINK_ANIMATION_TIMEOUT = 100;

	/**
	 * True from onResume to onPause; blink threads stop at their next loop check once it is false.
	 */
	private boolean _isFragmentActive;
	/**
	 * Bumped on each onResume so threads from an earlier resume exit even if a pause and resume
	 * both happened between their checks, leaving _isFragmentActive true again. Volatile so the
	 * increment made on the UI thread is seen by the blink threads.
	 */
	private volatile int _blinkGeneration;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		_view = inflater.inflate(R.layout.add_camera_error, container, false);
		FontUtils.setRobotoFont(getActivity(), _view);
		_ivError1 = (ImageView) _view.findViewById(R.id.iv_error1);
		_ivError2 = (ImageView) _view.findViewById(R.id.iv_error2);
		_controller = new AddCameraErrorController(this);
		
		TextView tvErrorType = (TextView) _view.findViewById(R.id.tv_error_type);

		TextView tvErrorMsg1 = (TextView) _view.findViewById(R.id.tv_error_message1);
		TextView tvErrorMsg3 = (TextView) _view.findViewById(R.id.tv_error_message3);

		if(AddCameraModel.getInstance().getRegistrationType() == 1001){
			
			tvErrorMsg1.setText(R.string.msg_camera_is_unable_to_connect);
			tvErrorMsg3.setText(R.string.msg_camera_registerd_in_diff_account);
			tvErrorType.setText(R.string.lbl_red_blue_alternate);
		} else {
			tvErrorMsg1.setText(R.string.msg_camera_able_to_connect_wireless);
			tvErrorMsg3.setText(R.string.msg_camera_connected);
			tvErrorType.setText(R.string.lbl_red_blink_3_seconds);
		}
		
		
		_initTitleBar();

		ImageView ivRetry = (ImageView) _view.findViewById(R.id.iv_retry);
		ivRetry.setOnClickListener(_controller);

		ImageView ivWait = (ImageView) _view.findViewById(R.id.iv_wait);
		ivWait.setOnClickListener(_controller);

		ImageView ivCancel = (ImageView) _view.findViewById(R.id.iv_cancel);
		ivCancel.setOnClickListener(_controller);

		// The key listener only receives keys while the view has focus, so the view is made
		// focusable and focused first.
		_view.setFocusableInTouchMode(true);
		_view.requestFocus();
		_view.setOnKeyListener(_controller);
		
		return _view;
	}

	private void _initTitleBar() {
		((TextView) (_view.findViewById(R.id.title_bar).findViewById(R.id.tv_title))).setText(R.string.title_error);
	}

	@Override
	public void onResume() {
		_isFragmentActive = true;
		// Incremented before the new threads start, so each of them captures the new value and
		// older ones see a mismatch.
		_blinkGeneration++;
		if(AddCameraModel.getInstance().getRegistrationType() == 1001){
			_startRedBlueBlinkAnimation();
		} else {
			_startRed3SecondBlinkAnimation();
		}

		// The rapid blue blink runs for every registration type, beside one of the two red
		// patterns.
		_startRapidBlueBlinkAnimation();
		super.onResume();
	}

	@Override
	public void onPause() {
		_isFragmentActive = false;
		super.onPause();
	}

	/**
	 * Toggles _ivError1 once a second: after 1 s j=1 sets blue, after 2 s j=2 sets red, and so on.
	 */
	private void _startRedBlueBlinkAnimation() {
		final int generation = _blinkGeneration;

		new Thread(new Runnable() {
			public void run() {
				int i=0;
				// Checked only between sleeps, so after onPause a thread may sleep once more and
				// post one more update.
				while (_isFragmentActive && generation == _blinkGeneration) {
					i ++;
					final int j = i;
					try {
						Thread.sleep(RED_BLUE_BLINK_ANIMATION_TIMEOUT);
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (j % 2 == 0) {
									_ivError1.setBackgroundResource(R.drawable.ic_dot_red);
								} else {
									_ivError1.setBackgroundResource(R.drawable.ic_dot_blue);
								}
							}
						});

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	
	/**
	 * Toggles _ivError2 every 100 ms between normal (odd j) and blue (even j), one full blink
	 * every 200 ms.
	 */
	private void _startRapidBlueBlinkAnimation() {
		final int generation = _blinkGeneration;
		new Thread(new Runnable() {
			public void run() {
				int i=0;
				while (_isFragmentActive && generation == _blinkGeneration) {
					i++;
					final int j =i;
					try {
						Thread.sleep(RAPID_BLUE_BLINK_ANIMATION_TIMEOUT);
						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (j % 2 == 0) {
									_ivError2.setBackgroundResource(R.drawable.ic_dot_blue);
								} else {
									_ivError2.setBackgroundResource(R.drawable.ic_dot_normal);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Red stays on for 1 s and off for 3 s: at 1 s j=1 sets normal, 3 s later j=2 sets red, 1 s
	 * after that j=3 sets normal again.
	 */
	private void _startRed3SecondBlinkAnimation() {
		final int generation = _blinkGeneration;

		new Thread(new Runnable() {
			public void run() {
				int i=0;
				while (_isFragmentActive && generation == _blinkGeneration) {
					i++;
					final int j =i;
					try {
						if(j % 2 == 0){
							Thread.sleep(RED_3_SECOND_BLINK_ANIMATION_TIMEOUT);
						} else {
							Thread.sleep(RED_BLUE_BLINK_ANIMATION_TIMEOUT);
						}

						getActivity().runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (j % 2 == 0) {
									_ivError1.setBackgroundResource(R.drawable.ic_dot_red);
								} else {
									_ivError1.setBackgroundResource(R.drawable.ic_dot_normal);
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public void retryAndGotoFirstStep() {
		
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		Fragment newFrag = new FragmentAddCameraStep1();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Add_Camera_Step1");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	public void waitAndGotoPreviousStep() {
		
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		Fragment newFrag ;
		String tag;
		// Registration type 1003 goes back to the pairing screen; every other type goes back to
		// step 5.
		if(AddCameraModel.getInstance().getRegistrationType() == 1003) {
			newFrag = new FragmentPairCamera();
			tag = "Fragment_Pair_Camera";
		} else {
			newFrag = new FragmentAddCameraStep5();
			tag = "Add_Camera_Step5";
		}
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, tag);
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	public void cancelAndGotoCameraListScreen() {
		
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		Fragment newFrag = new FragmentCamerasList();
		trans.remove(this);
		// Added without a tag, unlike the other screens here; the bottom bar is shown again once
		// the commit is scheduled.
		trans.add(R.id.ll_fragments_container, newFrag);
		MainMenuController.oldFrag = newFrag;
		trans.commit();
		MainMenuController.toggleBottomBarVisibility(true);
	}
}
