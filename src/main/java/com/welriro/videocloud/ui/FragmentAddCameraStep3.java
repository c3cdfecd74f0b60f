/*
 * Animates a QR-code image on the add-camera screen and moves the flow forward to Step4 or back to
 * Step1 or Step2. onCreateView inflates the layout, builds the controller, then wires the title
 * and bottom bars. A Timer started in onResume and cancelled in onStop fires an AnimationTask
 * every 500 ms, which posts to the UI thread to move a shared counter back and forth over six QR
 * frames. Registration type 1001 picks both the bottom-bar highlight and the screen that back
 * navigation returns to.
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
import com.welriro.videocloud.ui.controller.AddCameraStep3Controller;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.Timer;
import java.util.TimerTask;

public class FragmentAddCameraStep3 extends Fragment {
    private AddCameraStep3Controller _controller;
    private View _view;

    private Timer _animationTimer;
    private AnimationTask _animationTask;
    private ImageView _ivQrCode;
    /**
     * Frame index, kept in 0..5, shared across ticks. startAnimation does not reset it, so a
     * restarted animation continues from the last frame.
     */
    private int _qrCodeAnimationCounter = 0;
    /**
     * Direction flag; it flips only when the counter reaches 0 or 5, giving a ping-pong sequence.
     */
    private boolean _forwardQRCodeAnimation = true;
    /**
     * Milliseconds used both as the delay before the first tick and as the period between ticks.
     */
    private final long ANIMATION_TIMEOUT = 500;

    /***
     * This method is used to create the view.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return inflated view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        _view = inflater.inflate(R.layout.add_camera_step3, container, false);
        FontUtils.setRobotoFont(getActivity(), _view);
        _ivQrCode = (ImageView) _view.findViewById(R.id.iv_qr_code);

        // Must run before _initTitleBar, which sets this controller as the click listener of the
        // previous and next buttons; otherwise they would get a null listener.
        _controller = new AddCameraStep3Controller(this);

        // initialise title bar
        _initTitleBar();

        // initialise bottom bar
        _initBottomBar();

        return _view;
    }

    /***
     * This method is to initialise the title bar
     */
    private void _initTitleBar() {
        View titleBar = _view.findViewById(R.id.title_bar);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_add_camera);

        ImageView ivPrevious = (ImageView) titleBar.findViewById(R.id.iv_prev);
        ivPrevious.setVisibility(View.VISIBLE);
        ivPrevious.setOnClickListener(_controller);

        ImageView ivNext = (ImageView) titleBar.findViewById(R.id.iv_next);
        ivNext.setOnClickListener(_controller);
        ivNext.setVisibility(View.VISIBLE);
    }

    /***
     * This method is to initialise the Bottom bar
     */
    private void _initBottomBar() {
        View bottomBar = _view.findViewById(R.id.bottom_bar);
        TextView tvStep2 = (TextView) bottomBar.findViewById(R.id.tv_step2);
        TextView tvStep3 = (TextView) bottomBar.findViewById(R.id.tv_step3);
        ImageView ivStep5 = (ImageView) bottomBar.findViewById(R.id.iv_step5);
        TextView tvStep5 = (TextView) bottomBar.findViewById(R.id.tv_step5);

        // Type 1001 highlights the step-2 icon and hides the fifth-step indicator. Any other type
        // highlights the step-3 icon and shows step 5.
        if (AddCameraModel.getInstance().getRegistrationType() == 1001) {
            tvStep2.setBackgroundResource(R.drawable.ic_step2_active);
            ivStep5.setVisibility(View.GONE);
            tvStep5.setVisibility(View.GONE);
        } else {
            tvStep3.setBackgroundResource(R.drawable.ic_nostep3_active);
            ivStep5.setVisibility(View.VISIBLE);
            tvStep5.setVisibility(View.VISIBLE);
        }
    }

    /***
     * This method is used to resume the fragment and start the animation
     */
    @Override
    public void onResume() {
        // onResume can run again after onPause without an onStop in between, so startAnimation
        // cancels any running timer first to avoid stacking two timers.
        startAnimation();
        super.onResume();
    }

    /***
     * This method is used to stop the fragment and the animation
     */
    @Override
    public void onStop() {
        // Stopping here rather than in onPause lets the animation keep ticking while the fragment
        // is paused but not yet stopped.
        stopAnimation();
        super.onStop();
    }

    /***
     * This method is used to start the animation
     */
    public void startAnimation() {
        // Keeps at most one timer scheduled. A cancelled Timer cannot be rescheduled, so a new
        // Timer and task are created on every start.
        stopAnimation();

        _animationTimer = new Timer();
        _animationTask = new AnimationTask();
        // Ticks run on the Timer's own background thread, not the UI thread.
        _animationTimer.schedule(_animationTask, ANIMATION_TIMEOUT, ANIMATION_TIMEOUT);
    }

    /***
     * This method is used to stop the animation
     */
    public void stopAnimation() {
        // Null checks make this safe to call before any start or twice in a row. Nulling the
        // fields lets startAnimation tell that nothing is running.
        if (_animationTask != null) {
            _animationTask.cancel();
            _animationTask = null;
        }
        if (_animationTimer != null) {
            _animationTimer.cancel();
            _animationTimer = null;
        }
    }

    /***
     * This method is used to goto next step
     */
    public void gotoNextStep() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment newFragment = new FragmentAddCameraStep4();

        // Replace with the newFragment
        transaction.remove(FragmentAddCameraStep3.this);
        // Removing this fragment and adding Step4 in one transaction replaces the screen. oldFrag
        // is updated before commit, so it already points at the new fragment.
        transaction.add(R.id.ll_fragments_container, newFragment, "Add_Camera_Step4");
        // Remember the current Fragment
        MainMenuController.oldFrag = newFragment;

        // Commit the transaction
        transaction.commit();
    }

    /***
     * This method is used to goto the previous step
     */
    public void gotoPreviousStep() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment newFragment;
        String fragmentTag;

        // Type 1001 goes back to Step1 and skips Step2, matching the bottom bar that hides the
        // extra step for that type.
        if (AddCameraModel.getInstance().getRegistrationType() == 1001) {
            newFragment = new FragmentAddCameraStep1();
            fragmentTag = "Add_Camera_Step1";
        } else {
            newFragment = new FragmentAddCameraStep2();
            fragmentTag = "Add_Camera_Step2";
        }

        // Replace with the newFragment
        transaction.remove(FragmentAddCameraStep3.this);
        transaction.add(R.id.ll_fragments_container, newFragment, fragmentTag);
        // Remember the current Fragment
        MainMenuController.oldFrag = newFragment;

        // Commit the transaction
        transaction.commit();
    }

    /**
     * class used to run animation for qr code
     */
    private class AnimationTask extends TimerTask {
        @Override
        public void run() {
            try {
                // UI changes are posted to the UI thread because this runs on the timer thread. If
                // the activity is gone and the call throws, the outer catch logs the error and
                // stops the timer.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Trace from the initial 0: the direction is set forward, so ticks
                            // give 1,2,3,4,5. At 5 it turns back to 4,3,2,1,0, then forward again.
                            if (_qrCodeAnimationCounter == 0)
                                _forwardQRCodeAnimation = true;
                            else if (_qrCodeAnimationCounter == 5)
                                _forwardQRCodeAnimation = false;
                            if (_forwardQRCodeAnimation)
                                _qrCodeAnimationCounter++;
                            else
                                _qrCodeAnimationCounter--;
                            // Counter values 0..5 map to animation frames 1..6. Because the
                            // counter never leaves 0..5, the default branch is not reached.
                            switch (_qrCodeAnimationCounter) {
                                case 0:
                                    _ivQrCode.setBackgroundResource(R.drawable.ic_qrcode_animation1);
                                    break;
                                case 1:
                                    _ivQrCode.setBackgroundResource(R.drawable.ic_qrcode_animation2);
                                    break;
                                case 2:
                                    _ivQrCode.setBackgroundResource(R.drawable.ic_qrcode_animation3);
                                    break;
                                case 3:
                                    _ivQrCode.setBackgroundResource(R.drawable.ic_qrcode_animation4);
                                    break;
                                case 4:
                                    _ivQrCode.setBackgroundResource(R.drawable.ic_qrcode_animation5);
                                    break;
                                case 5:
                                    _ivQrCode.setBackgroundResource(R.drawable.ic_qrcode_animation6);
                                    break;
                                default:
                                    break;
                            }
                        } catch (Exception e) {
                            VCLog.error("GUI", "FragmentAddCameraStep3: AnimationTask: run: Exception->" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                VCLog.error("GUI", "FragmentAddCameraStep3: AnimationTask: Exception->" + e.getMessage());
                e.printStackTrace();
                stopAnimation();
            }
        }
    }
}
