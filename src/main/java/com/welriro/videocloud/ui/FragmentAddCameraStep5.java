/*
 * Shows the last add-camera step: a progress image that a Timer spins while a controller reports
 * progress, then a completion image at 100 percent. Views and the AddCameraStep5Controller are
 * built in onCreateView. The fragment starts the spin and registers the controller's listeners in
 * onResume, stops the timer in onPause and unregisters the controller's notifier in onDestroy.
 * Navigation methods swap fragments inside ll_fragments_container and record the newly shown
 * fragment in MainMenuController.oldFrag. The progress update methods post their view changes
 * through runOnUiThread, so callers need not be on the UI thread.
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
import com.welriro.videocloud.ui.controller.AddCameraStep5Controller;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentAddCameraStep5 extends Fragment{

	private static final String LOG_TAG_GUI = "GUI";

	// Registration type for a camera whose configuration is not ready; it has no fifth step
	private static final int CAM_CONFIG_NOT_READY_ERROR = 1001;

	public FragmentAddCameraStep5() {
	}
	
	private AddCameraStep5Controller _controller = null;	
	private View _view;
	private TextView _tvProgress;
	private Timer _animationTimer;
	private AnimationTask _animationTask;
	private int _rotationAngle = 0;
	private final long ANIMATION_TIMEOUT = 250L;
	private ImageView _ivProgress, _ivProcessComplete;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The controller must exist before the views are looked up, because the title bar and the
		// completion image use it as their click listener.
		_controller = new AddCameraStep5Controller(this);
		_view = inflater.inflate(R.layout.add_camera_step5, container, false);
		
		_initTitleBar();
		_initBottomBar();
		
		FontUtils.setRobotoFont(getActivity(), _view);		
		
		setHasOptionsMenu(false);
		
		_tvProgress = (TextView) _view.findViewById(R.id.tv_progress);
		
		_ivProgress = (ImageView) _view.findViewById(R.id.iv_progress);
		_ivProcessComplete = (ImageView) _view.findViewById(R.id.iv_process_complete);
		_ivProcessComplete.setOnClickListener(_controller);
		
		return _view;
	}
	
	private void _initTitleBar(){
		View titleBar = _view.findViewById(R.id.title_bar);		
		
		TextView tvTitle = (TextView)titleBar.findViewById(R.id.tv_title);
		
		tvTitle.setText(R.string.title_add_camera);
		
		ImageView ivPrev = (ImageView) titleBar.findViewById(R.id.iv_prev);
		ivPrev.setOnClickListener(_controller);
		ivPrev.setVisibility(View.VISIBLE);
	}
	
	private void _initBottomBar(){
		View bottomBar = _view.findViewById(R.id.bottom_bar);
		
		TextView tvStep4 = (TextView)bottomBar.findViewById(R.id.tv_step4);	
		ImageView ivStep5 = (ImageView)bottomBar.findViewById(R.id.iv_step5);
		TextView tvStep5 = (TextView)bottomBar.findViewById(R.id.tv_step5);
		
		// The comparison already gives a boolean, so the ternary only passes that value through.
		boolean isConfigNotReadyCam = (AddCameraModel.getInstance().getRegistrationType() == CAM_CONFIG_NOT_READY_ERROR) ? true : false;
		
		// For that registration type the bar ends at step 4, shown as active, and both step 5
		// indicators are hidden. Otherwise step 5 is shown.
		if(isConfigNotReadyCam){			
			tvStep4.setBackgroundResource(R.drawable.ic_step4_active);
			ivStep5.setVisibility(View.GONE);
			tvStep5.setVisibility(View.GONE);
		}else{
			tvStep5.setBackgroundResource(R.drawable.ic_nostep5_active);
			ivStep5.setVisibility(View.VISIBLE);
			tvStep5.setVisibility(View.VISIBLE);
		}		
	}
	
	@Override	
	public void onResume() {
		// The spin starts before the listeners are registered, so a 100 percent callback made
		// during registration stops the timer instead of having it started again after it. A
		// process that has already failed goes straight to the error screen.
		startAnimation();
		_controller.registerListeners();
		if(_controller.isProcessFailed()){			
			displayAddCameraError();
		}
		super.onResume();
	}
	
	public void gotoPreviousScreen(){
		// Replaces this fragment with a new step 4 fragment tagged "Add_Camera_Step4". oldFrag is
		// set to the new fragment so later swaps remove the right one.
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		
		Fragment newFrag = new FragmentAddCameraStep4();
		
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Add_Camera_Step4");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	public void backToCamerasList(){
		Fragment newFrag = new FragmentCamerasList();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(
				R.id.ll_fragments_container, 
				newFrag
				);
		MainMenuController.oldFrag = newFrag;
        trans.commit();
        // The camera list shows the main bottom bar again.
        MainMenuController.toggleBottomBarVisibility(true);
	}
	
	public void displayAddCameraError(){
		try{		
			Fragment newFrag = new FragmentAddCameraError();
			FragmentTransaction trans = getFragmentManager().beginTransaction();
			// Removes the fragment recorded in oldFrag rather than this, so it still clears
			// whichever screen is current. Any exception is logged, and the current screen then
			// stays in place.
			trans.remove(MainMenuController.oldFrag);
			trans.add(
					R.id.ll_fragments_container, 
					newFrag
					);
			MainMenuController.oldFrag = newFrag;
	        trans.commit();
		}catch(Exception e){
			VCLog.error(LOG_TAG_GUI, "FragmentAddCameraStep5: displayAddCameraError: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/*********************************************************************/    
    /************************ ANIMATION METHODS **************************/
    /*********************************************************************/
	
	public void startAnimation(){
		// Stopping first means repeated calls, such as one from each onResume, never leave an
		// older timer running alongside the new one.
		stopAnimation();
		_animationTimer = new Timer();
		_animationTask = new AnimationTask();
		// The first tick comes after 250 ms and repeats every 250 ms. At 10 degrees per tick, a
		// full turn takes 36 ticks, which is 9 seconds.
		_animationTimer.schedule(_animationTask, ANIMATION_TIMEOUT, ANIMATION_TIMEOUT);
	}

	public void stopAnimation(){
		if(_animationTask != null){
			_animationTask.cancel();
			_animationTask = null;
		}
		
		if(_animationTimer != null){
			_animationTimer.cancel();
			_animationTimer = null;
		}
	}

	/**
	 * Runs on the Timer's own thread, so the rotation is posted to the UI thread. If posting
	 * fails, for example because getActivity() returns null after detach, the error is logged and
	 * the timer is cancelled.
	 */
	private class AnimationTask extends TimerTask{
		@Override
		public void run() {
			try {
				getActivity().runOnUiThread(
					new Runnable() {
						public void run() {
							try{
								// The modulo keeps the angle between 0 and 350. For example, 350 +
								// 10 wraps back to 0.
								_rotationAngle = (_rotationAngle + 10) % 360;
								_ivProgress.setRotation(_rotationAngle);
							}catch(Exception e){
								VCLog.error(LOG_TAG_GUI, "FragmentAddCameraStep5: AnimationTask: run: Exception->" + e.getMessage());
								e.printStackTrace();
							}
						}
					}
				);
			} catch (Exception e) {
				VCLog.error(LOG_TAG_GUI, "FragmentAddCameraStep5: AnimationTask: Exception->" + e.getMessage());
				e.printStackTrace();
				stopAnimation();
			}
		}
	}
	
	/*********************************************************************/
	/************************** EVENT HANDLERS ***************************/
	/*********************************************************************/
	
	public void updateProgressImage(final int percentage){
		try {
			getActivity().runOnUiThread(
				new Runnable() {
					public void run() {
						try{
							// Only these eight values have an effect, and any other percentage is
							// ignored. Each frame takes the current angle, so a new image does not
							// snap back to upright.
							switch(percentage){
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
									// At 100 percent the spin is stopped, the connecting label and
									// spinner are hidden, and the clickable completion image takes
									// their place.
									stopAnimation();
									((TextView)getView().findViewById(R.id.tv_connecting)).setVisibility(View.GONE);
									_ivProgress.setVisibility(View.GONE);
									_ivProcessComplete.setVisibility(View.VISIBLE);
									break;
							}						
						}catch(Exception e){
							VCLog.error(LOG_TAG_GUI, "FragmentAddCameraStep5: updateProgressPercentage: run: Exception->" + e.getMessage());
							e.printStackTrace();
						}
					}
				}
			);
		} catch (Exception e) {
			VCLog.error(LOG_TAG_GUI, "FragmentAddCameraStep5: updateProgressPercentage: Exception->" + e.getMessage());
			e.printStackTrace();
			stopAnimation();
		}
	}
	
	/**
	 * textResId is a string resource id, not literal text. Failures are handled as in
	 * updateProgressImage.
	 */
	public void updateProgressText(final int textResId){		
		try {
			getActivity().runOnUiThread(
				new Runnable() {
					public void run() {
						try{
							_tvProgress.setText(textResId);
						}catch(Exception e){
							VCLog.error(LOG_TAG_GUI, "FragmentAddCameraStep5: updateProgressText: run: Exception->" + e.getMessage());
							e.printStackTrace();
						}
					}
				}
			);
		} catch (Exception e) {
			VCLog.error(LOG_TAG_GUI, "FragmentAddCameraStep5: updateProgressText: Exception->" + e.getMessage());
			e.printStackTrace();
			stopAnimation();
		}
	}
	
	public int getAddCameraProgress(){
		// Progress is held by the controller, and this method only exposes its value.
		return _controller.getAddCameraProgress();
	}
	
	@Override
	public void onPause() {
		// Stops the ticks while the fragment is not in the foreground. onResume starts a new
		// timer.
		stopAnimation();
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// This unregistration is done only when the fragment is destroyed, not on each pause.
		_controller.unregisterNotifier();
		super.onDestroy();
	}	
}
