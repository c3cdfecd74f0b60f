/*
 * Shows an add-camera screen with one continue button, whose clicks go to a controller created
 * with this fragment. For that controller it exposes the state of the rb_yes radio button and two
 * ways to move on, to the pair-camera screen or to the add-camera select-option screen. Each move
 * removes this fragment and adds the next one to the shared fragments container in one
 * transaction. The new fragment is also recorded in MainMenuController.oldFrag.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.ui.controller.AddCameraSelectConnectivityOptionController;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloudsdk.logger.VCLog;

/**
 * this class shows the Select Connectivity Screen of Add Camera 
 *
 */
public class FragmentAddCameraSelectConnectivityOption extends Fragment {
	private ImageView _btnContinue;
	private AddCameraSelectConnectivityOptionController _controller = null;
	private View view;

	/**
	 * Static, so one value is shared by all instances. Only the one-argument constructor sets it,
	 * and the no-argument constructor leaves the last value in place.
	 */
	public static String cameraId;
	public FragmentAddCameraSelectConnectivityOption(String id) {	
		cameraId = id;
	}

	public FragmentAddCameraSelectConnectivityOption() {
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		// A new controller is made on each view inflation, before it is wired to the continue
		// button below.
		_controller = new AddCameraSelectConnectivityOptionController(this);
		view = inflater.inflate(R.layout.add_camera_select_connectivity_option, container, false);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		TextView tv = (TextView) view.findViewById(R.id.title_bar).findViewById(R.id.tv_title);
		tv.setText(R.string.title_add_camera);
		_btnContinue = (ImageView) view.findViewById(R.id.btn_continue);
		_btnContinue.setOnClickListener(_controller);	
		return view;
	}

	/**
	 * This Function used to check if camera is already registered
	 * 
	 */
	public boolean isCameraAlredyRegistered() {
		// Uses getView(), so this works only while the inflated view exists, after onCreateView
		// has returned.
		RadioButton rbManual = (RadioButton) getView().findViewById(R.id.rb_yes);
		return rbManual.isChecked();
	}

	/**
	 * This Function used to add fragment of FragmentAddCameraStep2 to display Select Camera Screen 
	 * 
	 */
	public void startSelectCameraScreen() {
		VCLog.debug("GUI", "FragmentAddCamera: startSelectCameraScreen");
		Fragment newFrag = new FragmentAddCameraStep2();
		final FragmentTransaction trans = getFragmentManager().beginTransaction();
		// Remove and add go in one transaction, so both take effect together when it commits.
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Pair_Camera");
		// Set before commit, so it points at the new fragment even before the transaction is
		// applied.
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	/**
	 * This Function used to add fragment of  FragmentAddCameraSelectOption to display  Add Camera Screen
	 * 
	 */
	public void startAddCameraSelectOptionScreen() {
		VCLog.debug("GUI", "FragmentAddCamera: startAddCameraScreen");
		Fragment newFrag = new FragmentAddCameraSelectOption();
		final FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Add_Camera_select_Option");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	@Override
	public void onDestroy() {
		// view is assigned in onCreateView, and here its key listener is cleared.
		view.setOnKeyListener(null);
		super.onDestroy();
	}
}
