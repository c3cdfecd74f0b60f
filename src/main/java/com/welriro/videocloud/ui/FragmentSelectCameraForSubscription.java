/*
 * Lists cameras so the user can pick one to subscribe, with SelectCameraForSubscriptionController
 * acting as the list adapter. The title and list are set up in onStart, once the view exists. The
 * public isFragmentActive flag is true from start or resume until pause. The controller can redraw
 * one row through updateList. Picking a camera stores its id as the selected camera before the
 * subscription screen opens.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.ui.controller.SelectCameraForSubscriptionController;
import com.welriro.videocloudsdk.logger.VCLog;

public class FragmentSelectCameraForSubscription extends Fragment{
	private SelectCameraForSubscriptionController _controller = null;
	private ListView _listView;
	public boolean isFragmentActive;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_controller = new SelectCameraForSubscriptionController(this);
		View v = inflater.inflate(R.layout.select_camera_for_subscription, container, false);
		FontUtils.setRobotoFont(getActivity(), v);
		setHasOptionsMenu(false);
		return v;
	}

	@Override
	public void onStart() {
		VCLog.info("GUI","FragmentSelectCameraForSubscription: onStart");
		// getView() returns the inflated view only after onCreateView, so lookups happen here, and
		// the adapter is set again on every start.
		_initTitleBar();
		_initUI();
		isFragmentActive = true;
		super.onStart();
	}

	private void _initTitleBar() {
		View topbar = getView().findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) topbar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_add_camera);
	}

	private void _initUI() {
		_listView = (ListView) getView().findViewById(R.id.lv_contentsList);
		_listView.setAdapter(_controller);
		_listView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		isFragmentActive = true;
		super.onResume();
	}

	@Override
	public void onPause() {
		VCLog.info("GUI","FragmentSelectCameraForSubscription: onPause");
		isFragmentActive = false;
		super.onPause();
	}

	public void updateList(int position){
		// _listView stays null until the first onStart, so earlier calls do nothing.
		if(_listView != null){
			int first = _listView.getFirstVisiblePosition();
			int last = _listView.getLastVisiblePosition();

			//check if the current position is part of visible items
			if(position >= first && position <= last){
				View v = _listView.getChildAt(position - first);
				if(v!=null){
					_controller.updateView(v,position);
				}
			}
		}
	}

	public void gotoSubscriptionScreen(String uuid){
		// The choice is stored in the VCCameraList singleton before the screen switch.
		VCCameraList.getInstance().setSelectedCameraId(uuid);
		Fragment newFrag = new FragmentSubscription();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag,"Fragment_Subscription");

		//save the reference for correct back operation from Home icon click
		MainMenuController.oldFrag = newFrag;

		trans.commit();
	}

	public void gotoPreviousScreen(){
		Fragment newFrag = new FragmentAccount();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag,"Fragment_account");

		//save the reference for correct back operation from Home icon click
		MainMenuController.oldFrag = newFrag;

		trans.commit();
	}

	@Override
	public void onDestroy() {
		// The controller's listener is released only when the fragment is destroyed, not on pause.
		_controller.unregisterListener();
		super.onDestroy();
	};
}
