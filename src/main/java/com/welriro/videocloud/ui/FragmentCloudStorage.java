/*
 * Shows the selected camera's stream-1 resolution, frame rate and bitrate, and opens an editor
 * screen for each. onCreateView inflates into the public view field before reading the camera,
 * then initUI sends taps on the three rows to CloudStorageController. Each start method swaps this
 * fragment for the matching editor in the shared container and records it in
 * MainMenuController.oldFrag. Each editor's gotoPreviousScreen builds a fresh instance of this
 * fragment, so the values are read again from VCCameraList on return.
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
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.CloudStorageController;
import com.welriro.videocloud.ui.controller.MainMenuController;

public class FragmentCloudStorage extends Fragment {
	private CloudStorageController _cloudStorageController;
	private TextView _resolution;
	private TextView _frameRate;
	private TextView _bitRate;
	
	public View view;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		view = inflater.inflate(R.layout.camera_setting_cloud_storage, container, false);
		// Made after inflation and before initUI, which attaches it to the three rows.
		_cloudStorageController = new CloudStorageController(this);
 
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);

		
		// These read view, so they must follow the inflate; if getCameraById returns null for the
		// selected id, each of them throws.
		setTextResolution();
		setTextFrameRate();
		setTextBitRate();
											
		initUI();
 
		return view;
	}

	private void initUI() {
		RelativeLayout rlResolution = (RelativeLayout)view.findViewById(R.id.rl_resolution);
		RelativeLayout rlFrameRate = (RelativeLayout)view.findViewById(R.id.rl_frame_rate);
		RelativeLayout rlBitRate = (RelativeLayout)view.findViewById(R.id.rl_bit_rate);
		
		rlResolution.setOnClickListener(_cloudStorageController);
		rlFrameRate.setOnClickListener(_cloudStorageController);
		rlBitRate.setOnClickListener(_cloudStorageController);
		
		View topbar = view.findViewById(R.id.title_bar);
		TextView title = (TextView) topbar.findViewById(R.id.tv_title);
		title.setText(R.string.title_video_settings);
	}
	 
	
	public void startCloudStorageResolution()
	{
		
		// Removal of this fragment and addition of the editor commit together; the tag names the
		// editor in the fragment manager.
		Fragment newFrag = new FragmentCloudStorageResolution();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag,
				"Fragment_Cloud_Storage_Resolution");

		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	public void startCloudStorageFrameRate()
	{
		Fragment newFrag = new FragmentCloudStorageFrameRate();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag,
				"Fragment_Cloud_Storage_Frame_Rate");

		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	public void startCloudStorageBitRate()
	{
		Fragment newFrag = new FragmentCloudStorageBitRate();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag,
				"Fragment_Cloud_Storage_Bit_Rate");

		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
 private void setTextResolution() {
		 
		 _resolution = (TextView) view.findViewById(R.id.tv_resolution_value);
		 
		 String selectedCameraId=VCCameraList.getInstance().getSelectedCameraId();
		 String value= VCCameraList.getInstance().getCameraById(selectedCameraId).getStream1Resolution();
		 // A null resolution leaves the layout's own text in place.
		 if(value != null)
		 _resolution.setText(value);
		 
				 
	 }




 private void setTextFrameRate() {
	 String selectedCameraId=VCCameraList.getInstance().getSelectedCameraId();
	 _frameRate = (TextView) view.findViewById(R.id.tv_frame_rate_value);
	 int value=VCCameraList.getInstance().getCameraById(selectedCameraId).getStream1Framerate();
	 // The int is turned into text by concatenation, e.g. 15 becomes "15".
	 _frameRate.setText(value + "");
}


 private void setTextBitRate() {
	 String selectedCameraId=VCCameraList.getInstance().getSelectedCameraId();
	 _bitRate = (TextView) view.findViewById(R.id.tv_bit_rate_value); 
	 // The unit is appended, e.g. 512 is shown as "512 Kbps".
	 _bitRate.setText(VCCameraList.getInstance().getCameraById(selectedCameraId).getStream1BitrateValue()+ " Kbps");
}


 }
