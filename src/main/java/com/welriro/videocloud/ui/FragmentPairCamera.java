/*
 * Shows the camera-pairing progress screen. A timer spins the progress image, while
 * PairCameraController reports progress through updateProgressImage and updateProgressText; both
 * move onto the UI thread before touching any view. Spinning runs only from onResume to onPause,
 * because resume starts a fresh timer and pause cancels it. Each navigation method replaces the
 * current screen in ll_fragments_container with another fragment and records the new one in
 * MainMenuController.oldFrag. Resuming into a pairing the controller already marks as failed goes
 * straight to the error screen.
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
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.ui.controller.PairCameraController;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentPairCamera extends Fragment{
	private PairCameraController _controller = null;
	private View _view;
	private AnimationTask _animationTask;
	private Timer _animationTimer;
	private ImageView _ivProgress, _ivProcessComplete;
	private TextView _tvProgress;
	/**
	 * Rotation in degrees, held between 0 and 350 by the timer. The timer's runnable and
	 * updateProgressImage both use it on the UI thread, so a new frame image keeps the current
	 * angle instead of snapping back to zero.
	 */
	private int _rotationAngle = 0;
	/**
	 * Milliseconds, used as both the first delay and the period. At 10 degrees per tick, a full
	 * turn takes 36 ticks, which is 9 seconds.
	 */
	private final long ANIMATION_TIMEOUT = 250;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The controller is built before the bars and images because the back arrow and the
		// completion image register it as their click listener.
		_controller = new PairCameraController(this);
		_view = inflater.inflate(R.layout.pair_camera, container, false);
		
		_initTitleBar();
		_initBottomBar();
		
		FontUtils.setRobotoFont(getActivity(), _view);
		setHasOptionsMenu(false);
		
		_tvProgress = (TextView) _view.findViewById(R.id.tv_progress);
		_ivProgress = (ImageView) _view.findViewById(R.id.iv_progress);
		_ivProcessComplete = (ImageView) _view.findViewById(R.id.iv_process_complete);
		// The completion image is only made visible in the 100 case of updateProgressImage, so
		// this click can only happen after pairing completes.
		_ivProcessComplete.setOnClickListener(_controller);
		
		return _view;
	}
	
	private void _initTitleBar() {
		View titleBar = _view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_pair_camera);
		
		ImageView ivPrev =(ImageView)titleBar.findViewById(R.id.iv_prev);
		ivPrev.setOnClickListener(_controller);
		ivPrev.setVisibility(View.VISIBLE);
	}
	
	private void _initBottomBar(){
		View bottomBar = _view.findViewById(R.id.bottom_bar);
		
		//Step2
		TextView tvStep2 = (TextView) bottomBar.findViewById(R.id.tv_step2);
		// Only step 2 is marked active on this screen.
		tvStep2.setBackgroundResource(R.drawable.ic_nostep5_active);
		
		//Step3
		ImageView ivStep3 = (ImageView) bottomBar.findViewById(R.id.iv_step3);
		TextView tvStep3 = (TextView) bottomBar.findViewById(R.id.tv_step3);
		
		//Step4
		ImageView ivStep4 = (ImageView) bottomBar.findViewById(R.id.iv_step4);
		TextView tvStep4 = (TextView) bottomBar.findViewById(R.id.tv_step4);
		
		//Step5
		ImageView ivStep5 = (ImageView) bottomBar.findViewById(R.id.iv_step5);
		TextView tvStep5 = (TextView) bottomBar.findViewById(R.id.tv_step5);
		
		//hide them
		ivStep3.setVisibility(View.GONE);
		tvStep3.setVisibility(View.GONE);
		ivStep4.setVisibility(View.GONE);
		tvStep4.setVisibility(View.GONE);
		ivStep5.setVisibility(View.GONE);
		tvStep5.setVisibility(View.GONE);
	}
	
	@Override
	public void onResume() {
		_controller.registerListeners();
		startAnimation();
		// A failure that happened while the screen was away is acted on at once, after the spinner
		// has been restarted.
		if (_controller.isProcessFailed()) {
			displayAddCameraError();
		}
		super.onResume();
	}
	
	public void gotoPreviousScreen() {
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		Fragment newFrag = new FragmentAddCameraStep1();
		// Removal and addition go in one transaction, so the container holds just the new screen
		// after commit.
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Add_Camera_Step1");

		//save the reference for correct back operation from Home icon click
		MainMenuController.oldFrag = newFrag;

		trans.commit();
	}
	
	@Override
	public void onStop() {
		_controller.unregisterNotifier();
		super.onStop();
	}
	
	public void backToCamerasList() {
		Fragment newFrag = new FragmentCamerasList();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag);
		
		//save the reference for correct back operation from Home icon click
		MainMenuController.oldFrag = newFrag;
		
		trans.commit();
		
		//displays bottom bar
		MainMenuController.toggleBottomBarVisibility(true);
	}
	
	public void displayAddCameraError() {
		try {
			Fragment newFrag = new FragmentAddCameraError();
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			// This removes whatever fragment MainMenuController.oldFrag records rather than this
			// one, and then records the error screen in its place.
			transaction.remove(MainMenuController.oldFrag);
			transaction.add(R.id.ll_fragments_container, newFrag);
			
			//save the reference for correct back operation from Home icon click
			MainMenuController.oldFrag = newFrag;
			transaction.commit();
		} catch (Exception e) {
			// Any exception while building or committing the transaction is only logged, and the
			// current screen stays.
			VCLog.error("GUI", "FragmentPairCamera: displayAddCameraError: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	public void startAnimation() {
		// Cancelling first means repeated calls never leave two timers rotating the image at once.
		stopAnimation();
		_animationTimer = new Timer();
		_animationTask = new AnimationTask();
		_animationTimer.schedule(_animationTask, ANIMATION_TIMEOUT, ANIMATION_TIMEOUT);
	}
	
	public void stopAnimation() {
		if (_animationTask != null) {
			// TimerTask.cancel stops further runs of this task, and Timer.cancel ends the timer
			// thread. Nulling both lets stopAnimation be called again safely, for example from
			// onPause after the 100 case.
			_animationTask.cancel();
			_animationTask = null;
		}
		if(_animationTimer != null){
			_animationTimer.cancel();
			_animationTimer = null;
		}
	}
	
	public void updateProgressImage(final int percentage) {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Only these exact values change anything: 30, for example, falls to
						// default and leaves the image alone. Each listed step swaps in the next
						// frame image and reapplies the current angle.
						switch (percentage) {
							case 12:
								_ivProgress.setImageResource(R.drawable.ic_connecting1);
								_ivProgress.setRotation(_rotationAngle);
								break;
							case 25:
								_ivProgress.setImageResource(R.drawable.ic_connecting2);
								_ivProgress.setRotation(_rotationAngle);
								break;
							case 37:
								_ivProgress.setImageResource(R.drawable.ic_connecting3);
								_ivProgress.setRotation(_rotationAngle);
								break;
							case 50:
								_ivProgress.setImageResource(R.drawable.ic_connecting4);
								_ivProgress.setRotation(_rotationAngle);
								break;
							case 62:
								_ivProgress.setImageResource(R.drawable.ic_connecting5);
								_ivProgress.setRotation(_rotationAngle);
								break;
							case 75:
								_ivProgress.setImageResource(R.drawable.ic_connecting6);
								_ivProgress.setRotation(_rotationAngle);
								break;
							case 87:
								_ivProgress.setImageResource(R.drawable.ic_connecting7);
								_ivProgress.setRotation(_rotationAngle);
								break;
							case 100:
								// At 100 the spinner stops for good: the connecting label and
								// spinner are hidden and the clickable completion image is shown.
								stopAnimation();
								
								//remove unwanted views
								TextView tvConnecting = (TextView) getView().findViewById(R.id.tv_connecting);
								tvConnecting.setVisibility(View.GONE);
								_ivProgress.setVisibility(View.GONE);
								_ivProcessComplete.setVisibility(View.VISIBLE);
							// Case 100 has no break, so it runs into default, which only breaks.
							default:
								break;
						}
					} catch (Exception e) {
						VCLog.error("GUI", "FragmentPairCamera: updateProgressPercentage: run: Exception->" + e.getMessage());
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			// If posting to the UI thread throws, for example when getActivity() gives no
			// activity, the error is logged and the timer stopped.
			VCLog.error("GUI", "FragmentPairCamera: updateProgressPercentage: Exception->" + e.getMessage());
			e.printStackTrace();
			stopAnimation();
		}
	}
	
	public void updateProgressText(final int textResId) {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						_tvProgress.setText(textResId);
					} catch (Exception e) {
						VCLog.error("GUI", "FragmentPairCamera: updateProgressText: run: Exception->" + e.getMessage());
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			VCLog.error("GUI", "FragmentPairCamera: updateProgressText: Exception->" + e.getMessage());
			e.printStackTrace();
			stopAnimation();
		}
	}
	
	public int getAddCameraProgress() {
		// Progress is held by the controller, not by this fragment.
		return _controller.getAddCameraProgress();
	}
	
	@Override
	public void onPause() {
		stopAnimation();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		_controller.unregisterNotifier();
		super.onDestroy();
	}
	
	private class AnimationTask extends TimerTask {
		@Override
		public void run() {
			try {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							// Each tick adds 10 degrees modulo 360, so 350 becomes 0 and the angle
							// never grows without bound.
							_rotationAngle = (_rotationAngle + 10) % 360;
							_ivProgress.setRotation(_rotationAngle);
						} catch (Exception e) {
							VCLog.error("GUI", "FragmentPairCamera: AnimationTask: run: Exception->" + e.getMessage());
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				VCLog.error("GUI", "FragmentPairCamera: AnimationTask: Exception->" + e.getMessage());
				e.printStackTrace();
				// This runs on the timer's own thread, so a failing tick cancels its own timer
				// instead of failing every 250 ms.
				stopAnimation();
			}
		}
	}

}
