/*
 * Shows the event-settings menu for the currently selected camera and opens each setting's own
 * screen. onCreateView creates a VideoAnalyticsController bound to this fragment and fills in the
 * sensitivity and event-delay values from the selected camera. initUI then routes clicks on five
 * setting rows to the controller. The motion-direction row and its separator are kept only for two
 * camera models. Each start method swaps this fragment for a new settings fragment in
 * ll_fragments_container and records it in MainMenuController.oldFrag before committing.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.ui.controller.VideoAnalyticsController;

public class FragmentVideoAnalytics extends Fragment {
    private View view;
    private VideoAnalyticsController _videoAnalyticsController;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.camera_video_analytics,
                        container, false);
        // The controller exists before initUI, which registers it as the click listener on every
        // setting row.
        _videoAnalyticsController = new VideoAnalyticsController(this);
        FontUtils.setRobotoFont(getActivity(), view);
        setHasOptionsMenu(false);
        // This call has to follow the inflate, since it writes into views of the inflated layout.
        setTextSensitivity();
        initUI();
        return view;
    }
    
    private void initUI() {
        RelativeLayout rlMotionSensitivity = (RelativeLayout)
                view.findViewById(R.id.rl_sensitivity);
        RelativeLayout rlPersonSize = (RelativeLayout)
                view.findViewById(R.id.rl_person_size);
        RelativeLayout rlIntrusionArea = (RelativeLayout)
                view.findViewById(R.id.rl_intrusion_area);
        RelativeLayout rlEventdelay = (RelativeLayout)
                view.findViewById(R.id.rl_event_delay);
        
        RelativeLayout rlMotionDirection = (RelativeLayout)
                view.findViewById(R.id.rl_direction);
        rlMotionSensitivity.setOnClickListener(_videoAnalyticsController);
        rlPersonSize.setOnClickListener(_videoAnalyticsController);
        rlIntrusionArea.setOnClickListener(_videoAnalyticsController);
        rlEventdelay.setOnClickListener(_videoAnalyticsController);
        rlMotionDirection.setOnClickListener(_videoAnalyticsController);
        
        // Both lookups go through the shared VCCameraList singleton, and the selected id is
        // expected to resolve to a camera.
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        String cameraModel = VCCameraList.getInstance().getCameraById(selectedCameraId).getModel();
        // Comparing from the literal side means a null model counts as any other model and hides
        // the row.
        if (!"XMAN Cloud Camera".equals(cameraModel) && 
                !"XMAN-V02".equals(cameraModel)) {
            // The row and its separator are hidden together, so no divider is left behind.
            rlMotionDirection.setVisibility(View.GONE);
            //Getting separator ImageView of motion direction to hide
            ImageView ivSeparator = 
                    (ImageView) view.findViewById(R.id.iv_motion_dir_separator);
            ivSeparator.setVisibility(View.GONE);
        }
        
        ((TextView) view.findViewById(R.id.title_bar).findViewById(R.id.tv_title)).
            setText(R.string.title_event_settings);
    }
    
    /**
     * Remove and add run in one transaction, so the sensitivity screen takes this one's place in a
     * single commit.
     */
    public void startMotionSensitivity() {
        Fragment newFrag = new FragmentSensitivity();
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.remove(this);
        trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Sensitivity");
        MainMenuController.oldFrag = newFrag;
        trans.commit();
    }

    /**
     * Same swap pattern, this time tagged Fragment_Person_Size.
     */
    public void startPersonSize() {
        Fragment newFrag = new FragmentPersonSize();
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.remove(this);
        trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Person_Size");
        MainMenuController.oldFrag = newFrag;
        trans.commit();
        
    }

    /**
     * Same swap pattern, this time tagged Fragment_Intrusion_Area.
     */
    public void startIntrusionArea() {
        Fragment newFrag = new FragmentIntrusionArea();
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.remove(this);
        trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Intrusion_Area");
        MainMenuController.oldFrag = newFrag;
        trans.commit();
        
    }
    
    /**
     * Same swap pattern, this time tagged Fragment_Event_Delay.
     */
    public void startEventDelay() {
        Fragment newFrag = new FragmentEventDelay();
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.remove(this);
        trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Event_Delay");
        MainMenuController.oldFrag = newFrag;
        trans.commit();
        
    }
    
    private void setTextSensitivity() {
        //Getting currently selected camera
        String selectedCameraID = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance().getCameraById(selectedCameraID);

        TextView tvMotionSensitivity = (TextView) view.findViewById(R.id.tv_sensitivity_value);
        // Prefixing "" makes the value a String, so setText shows it as text instead of reading a
        // number as a resource id.
        tvMotionSensitivity.setText("" + camera.getSensitivity());
        
        TextView tvEventDelay = (TextView) view.findViewById(R.id.tv_event_delay_value);
        tvEventDelay.setText("" + camera.getEventDelay());
    }
    
    /**
     * Same swap pattern, this time tagged Fragment_Motion_Direction.
     */
    public void startMotionDirection() {
        Fragment newFrag = new FragmentMotionDirection();
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.remove(this);
        trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Motion_Direction");
        MainMenuController.oldFrag = newFrag;
        trans.commit();
    }    
}
