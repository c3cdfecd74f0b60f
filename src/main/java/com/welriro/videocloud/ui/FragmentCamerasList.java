/*
 * Lists the cameras held in VCCameraList through a tablet or phone adapter, and routes item
 * clicks, long clicks, scrolling and the add button to a CameraListController created in onStart.
 * _showAndRefreshCameras sets the title with the camera count, builds the adapter, registers the
 * controller's notifier, starts its auto-refresh task and fetches cameras on a worker thread after
 * 250 ms. onPause undoes this by unregistering, marking the adapter inactive, cancelling the
 * refresh, dismissing the progress dialog and releasing image streams. It also sets _isPaused so
 * that onResume repeats the refresh.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.core.AppConstants;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.CameraListController;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

public class FragmentCamerasList extends Fragment {
	private BaseAdapter _camerasListAdapter = null;
	/**
	 * Static, so one dialog reference is shared by every instance; it is created and dismissed
	 * only inside runOnUiThread.
	 */
	private static ProgressDialog _progressDialog = null;
	private CameraListController _cameraListController = null;
	/**
	 * Set by onPause. onStart clears it before refreshing, so a stop-and-start cycle refreshes
	 * once in onStart and onResume skips its own refresh.
	 */
	private boolean _isPaused = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.contents_list, container, false);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		return view;
	}

	public void setVisibleUpdateFirmware(){
		// Depends on the controller created in onStart. It only ever shows the label; hiding it is
		// done in onStart.
		boolean isFirmwareUpdate = _cameraListController.isFirmwareUpdate();
		try {
			TextView tvUpdateFirmware = (TextView) getView().findViewById(R.id.tv_last_sync);
			if(isFirmwareUpdate){
				tvUpdateFirmware.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			VCLog.info("GUI",
					"FragmentCamerasList: setVisibleUpdateFirmware: Exception->"
							+ ex.getMessage());
		}
	}
	
	@Override
	public void onStart() {
		VCLog.info("GUI", "FragmentCamerasList: onStart");
		_isPaused = false;
		
		View view = getView();
		
		TextView tvUpdateFirmware = (TextView) view.findViewById(R.id.tv_last_sync);
		tvUpdateFirmware.setVisibility(View.GONE);
		// A new controller replaces the previous one on each start, and all listeners below are
		// bound to it.
		_cameraListController = new CameraListController(this);
		
		//Add button to add cameras.
		ImageView ivAddCamera = (ImageView) view.findViewById(R.id.iv_add_camera);
		ivAddCamera.setOnClickListener(_cameraListController);
		ivAddCamera.setVisibility(View.VISIBLE);
		
		_showAndRefreshCameras();
		
		super.onStart();
	}
	
	private void _showAndRefreshCameras() {
		setTitle();
		initUI();
		
		_cameraListController.registerNotifier();
		_cameraListController.startAutoRefreshCameraListTask();
		// getCameras runs on a separate thread 250 ms after the refresh task starts, keeping it
		// off the UI thread; if the sleep is interrupted the trace is printed and the fetch still
		// runs.
		new Thread(new Runnable(){
			public void run(){
				try {
					Thread.sleep(250L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				_cameraListController.getCameras();
			}
		}).start();
	}
	
	public void setTitle() {

		final View view = getView();
		
		if (view != null) {
			try {
				View titleBarView = view.findViewById(R.id.title_bar);
				TextView tvTitle = (TextView)titleBarView.findViewById(R.id.tv_title);
				// The current camera count is the single argument to the title_camera_count format
				// string.
				String title = String.format(VCApplication.getAppContext().getString(R.string.title_camera_count), VCCameraList.getInstance().getCamerasCount());
				tvTitle.setText(title);
				
			} catch (Exception e) {
				VCLog.error("GUI", "FragmentCamerasList: setTitle: Exception->"+e.getMessage());
			}
		}
	}
	
	public void initUI() {
		ListView listView = ((ListView) getView().findViewById(R.id.lv_contentsList));
		ArrayList<VCCamera> allCamerasList = VCCameraList.getInstance().getCameraList();
		
		// Tablets get an adapter built with the camera list and the controller in two listener
		// roles; phones get one built from the activity alone.
		if (DeviceUtils.isTabletDevice()) {
			_camerasListAdapter = new CamerasListAdapterTablet(getActivity(), allCamerasList, _cameraListController, _cameraListController);
		} 
		else {
			_camerasListAdapter = new CamerasListAdapter(getActivity());
		}
		
		listView.setAdapter(_camerasListAdapter);
		listView.setOnItemClickListener(_cameraListController);
		listView.setOnScrollListener(_cameraListController);
		listView.setOnItemLongClickListener(_cameraListController);
		
		// A null or empty list hides the ListView and shows the empty-state layout instead.
		if (allCamerasList != null && !allCamerasList.isEmpty()) {
			toggleVisibilityOfListView(true);
		} 
		else {
			toggleVisibilityOfListView(false);
		}
	}
	
	@Override
    public void onResume()
    {
		//Forcefully change screen orientation to landscape mode.
		if (DeviceUtils.isTabletDevice()) {
			// On tablets the landscape request is repeated on every resume.
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		if (_isPaused) {
			_isPaused = false;
			_showAndRefreshCameras();
		}
        super.onResume();
    }
	
	public void displayDeleteCameraAlertDialog(String message, final int index) {
		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:

					// Only the positive button deletes; the title is then refreshed because the
					// camera count has changed.
					_cameraListController.deleteCamera(index);
					
					/*UPDATE TITLE*/
					setTitle();
					dialog.dismiss();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};

		DialogCreator alertDialog = new DialogCreator();
		alertDialog.showDialog(getActivity(), "", message, getString(R.string.btn_yes), getString(R.string.btn_no), dialogButtonClickListener);
	}

	public BaseAdapter getCamerasListAdapter() {
		return _camerasListAdapter;
	}

	/*
	 * Show or hide ListView
	 */
	public void toggleVisibilityOfListView(boolean isListViewVisible) {
		// getView can be null before the view exists or after it is destroyed; any such exception
		// is logged and visibility is left unchanged.
		try {
			ListView listView = (ListView) getView().findViewById(R.id.lv_contentsList);
			LinearLayout llNoCamerasAdded = (LinearLayout) getView().findViewById(R.id.ll_no_contents_to_display);

			if (isListViewVisible) {
				listView.setVisibility(View.VISIBLE);
				llNoCamerasAdded.setVisibility(View.GONE);
				} 
			else {
				listView.setVisibility(View.GONE);
				llNoCamerasAdded.setVisibility(View.VISIBLE);
				}
		} catch (Exception e) {
			VCLog.error("GUI", "FragmentCamerasList: toggleVisibilityOfListView: Exception->"+e.getMessage());
		}
	}

	/*
	 * New fragment to add camera
	 */
	public void startAddCamera() {
		Fragment newFrag = new FragmentAddCameraStep1();		
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		// Removes the fragment recorded in oldFrag rather than this one, then records the new
		// fragment there and hides the bottom bar.
		trans.remove(MainMenuController.oldFrag);
		trans.add(R.id.ll_fragments_container, newFrag, "Add_Camera_Step1");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
		
		MainMenuController.toggleBottomBarVisibility(false);
	}

	/*
	 * Show progress dialog
	 */
	public void showProgressDialog() {
		// The dismissal is queued first, so the previous dialog is cleared before the static field
		// is overwritten.
		dismissProgressDialog();
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						_progressDialog = new ProgressDialog(getActivity());
						_progressDialog.setMessage(getString(R.string.msg_please_wait_loading));
						_progressDialog.setCanceledOnTouchOutside(false);
						// Back can cancel the dialog, but a touch outside it cannot.
						_progressDialog.setCancelable(true);
						_progressDialog.show();
						
						Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
						TextView textMessage = (TextView) _progressDialog.findViewById(android.R.id.message);
						textMessage.setTypeface(font);
						
						if(DeviceUtils.isTabletDevice()){
							// Tablets override the message size with a fixed constant after the
							// Roboto font has been applied.
							textMessage.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE.intValue());
						}
						
					} catch (Exception ex) {
						VCLog.error("GUI", "FragmentCamerasList: showProgressDialog: run: Exception->"+ex.getMessage());
					}
				}
			});
		} catch (Exception e) {
			VCLog.error("GUI", "FragmentCamerasList: showProgressDialog: Exception->"+e.getMessage());
		}
	}
	
	/*
	 * Dismiss progress dialog
	 */
	public void dismissProgressDialog() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						// The reference is cleared only when the dialog is showing; a dialog that
						// was already cancelled stays referenced until the next show replaces it.
						if (_progressDialog != null
								&& _progressDialog.isShowing()) {
							_progressDialog.dismiss();
							_progressDialog = null;
						}
					} catch (Exception ex) {
						VCLog.error("GUI", "FragmentCamerasList: dismissProgressDialog: run: Exception->"+ex.getMessage());
					}
				}
			});
		} catch (Exception e) {
			VCLog.error("GUI", "FragmentCamerasList: dismissProgressDialog: Exception->"+e.getMessage());
		}
	}

	/*
	 * Get first visible position
	 */
	public int getFirstVisiblePosition() {
		int firstVisiblePosition;
		try {
			ListView listView = ((ListView) getView().findViewById(R.id.lv_contentsList));
			firstVisiblePosition = listView.getFirstVisiblePosition();
			return firstVisiblePosition;
		} catch (Exception ex) {
			VCLog.error("GUI", "FragmentCamerasList: getFirstVisiblePosition: Exception->"	+ ex.getMessage());
		}
		// Any failure, such as a missing view, returns 0, which is the same value as the top of
		// the list.
		return 0;
	}

	@Override
	public void onPause() {
		super.onPause();
		VCLog.info("GUI", "FragmentCamerasList: onPause");
		_isPaused = true;
		
		// A null adapter means initUI never ran, so there is nothing to unregister. The cast uses
		// the same tablet check that chose the adapter class in initUI.
		if(_camerasListAdapter!=null){
			_cameraListController.unregisterNotifier();
			if (DeviceUtils.isTabletDevice()) {
				((CamerasListAdapterTablet) _camerasListAdapter).setIsFragmentActive(false);
			} 
			else {
				((CamerasListAdapter) _camerasListAdapter).setIsFragmentActive(false);
			}
		}
		// Cancelling the refresh and dismissing the dialog run even when no adapter was built.
		_cameraListController.cancelRefreshCameraListTask();
		dismissProgressDialog();
		// Camera image streams are released on every pause. onStart, or onResume after a pause
		// alone, fetches cameras again on return.
		VCCameraList.getInstance().deleteImageStreamForCameras();
	}
}//end of FragmentCamerasList
