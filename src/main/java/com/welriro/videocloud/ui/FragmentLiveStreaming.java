/*
 * Shows the live-streaming settings of the currently selected camera: resolution, frame rate, bit
 * rate, image flip and adaptive bit rate. onCreateView fills each value label from the camera
 * found by the selected id, then initUI attaches LiveStreamingController to the five setting rows.
 * The controller then calls the start methods. Each one replaces this fragment in the shared
 * container with the matching settings screen and records it in MainMenuController.oldFrag.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.LiveStreamingController;
import com.welriro.videocloud.ui.controller.MainMenuController;

public class FragmentLiveStreaming extends Fragment {
	
	private View view;
	private LiveStreamingController _liveStreamingController;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view must be inflated before the setText methods run, because each one finds its
		// label inside it.
		view = inflater.inflate(R.layout.camera_setting_live_streaming, container, false);
		_liveStreamingController = new LiveStreamingController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		setTextResolution();
		setTextFrameRate();
		setTextBitRate();
		setTextImageFlip();
		setTextAdaptiveBitRate();
		initUI(view);
		return view;
	}
	
	/**
	 * All five rows share one controller, which tells the clicks apart by view; the title is set
	 * to the shared video-settings string.
	 */
	private void initUI(View view) {
		RelativeLayout rl_resolution = (RelativeLayout)view.findViewById(R.id.rl_resolution);
		rl_resolution.setOnClickListener(_liveStreamingController);	
		
		RelativeLayout rl_frame_rate = (RelativeLayout)view.findViewById(R.id.rl_frame_rate);
		rl_frame_rate.setOnClickListener(_liveStreamingController);
		
		RelativeLayout rl_bit_rate = (RelativeLayout)view.findViewById(R.id.rl_bit_rate);
		rl_bit_rate.setOnClickListener(_liveStreamingController);
		
		RelativeLayout rl_image_flip = (RelativeLayout)view.findViewById(R.id.rl_image_flip);
		rl_image_flip.setOnClickListener(_liveStreamingController);
		
		RelativeLayout rl_abr = (RelativeLayout)view.findViewById(R.id.rl_abr);
		rl_abr.setOnClickListener(_liveStreamingController);
		
		View topbar 		= view.findViewById(R.id.title_bar);
		TextView tvTitle 	= (TextView)topbar.findViewById(R.id.tv_title);		
		tvTitle.setText(R.string.title_video_settings);	
	
	}
	
	/**
	 * Each start method builds one transaction that removes this fragment and adds the target
	 * under a fixed tag. oldFrag is set before the commit, so it already refers to the new screen.
	 */
	public void startLiveStreamingResolution()
	{
		Fragment newFrag 			= new FragmentLiveStreamingResolution();
		FragmentTransaction trans 	= getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Live_Streaming_Resolution");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	public void startLiveStreamingFrameRate()
	{
		Fragment newFrag 			= new FragmentLiveStreamingFrameRate();
		FragmentTransaction trans 	= getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Live_Streaming_Frame_Rate");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	public void startLiveStreamingBitRate()
	{
		Fragment newFrag 			= new FragmentLiveStreamingBitRate();
		FragmentTransaction trans 	= getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Live_Streaming_Bit_Rate");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	public void startLiveStreamingImageFlip()
	{
		Fragment newFrag 			= new FragmentLiveStreamingImageFlip();
		FragmentTransaction trans 	= getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Live_Streaming_Image_Flip");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	public void startAdaptiveBitRate()
	{
		Fragment newFrag 			= new FragmentAdaptiveBitRate();
		FragmentTransaction trans 	= getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Adaptive_Bit_Rate");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	/**
	 * Each setText method looks the camera up again by the selected id, so the labels show the
	 * values held when the view is created.
	 */
	private void setTextResolution() {

		String cameraId 	= VCCameraList.getInstance().getSelectedCameraId();
		TextView tvLbl 		= (TextView) view.findViewById(R.id.tv_resolution_value);
		tvLbl.setText(""+ VCCameraList.getInstance().getCameraById(cameraId).getStream0Resolution());
	}
		
	private void setTextFrameRate() {

		String cameraId 	= VCCameraList.getInstance().getSelectedCameraId();
		TextView tvLbl 		= (TextView) view.findViewById(R.id.tv_frame_rate_value);
		tvLbl.setText(""+ VCCameraList.getInstance().getCameraById(cameraId).getStream0Framerate());
	}
	
	private void setTextBitRate() {

		String cameraId 	= VCCameraList.getInstance().getSelectedCameraId();
		TextView tvLbl 		= (TextView) view.findViewById(R.id.tv_bit_rate_value);
		// The unit is appended to the raw value; for example, 512 is shown as "512 Kbps".
		tvLbl.setText(""+ VCCameraList.getInstance().getCameraById(cameraId).getStream0BitrateValue() + " Kbps");
	}
	
	private void setTextImageFlip() {

		String cameraId 	= VCCameraList.getInstance().getSelectedCameraId();
		TextView tvLbl 		= (TextView) view.findViewById(R.id.tv_image_flip_value);
		int imageFlip = VCCameraList.getInstance().getCameraById(cameraId).getStream0Flip();
		
		// 1: none, 2: vertical, 3: horizontal, 4: rotate clockwise
		switch (imageFlip) {
		case 1:
			tvLbl.setText(getString(R.string.none));
			break;
		case 2:
			tvLbl.setText(getString(R.string.vertical_flip));
			break;
		case 3:
			tvLbl.setText(getString(R.string.horizontal_flip));
			break;
		case 4:
			tvLbl.setText(getString(R.string.rotate_clockwise));
			break;		
		default:
			break;
		}	
	}
	
	private void setTextAdaptiveBitRate() {
		String cameraId 	= VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
		TextView tvLbl 		= (TextView) view.findViewById(R.id.tv_abr_value);
		// Only the camera's boolean flag is read; true shows the enable label and false shows the
		// disable label.
		boolean abr = camera.isAdaptiveBitRateEnabled();
		if(abr)
		{
			tvLbl.setText(getString(R.string.lbl_enable));
		}
		else {
			tvLbl.setText(getString(R.string.lbl_disable));
		}
			
	}
}
