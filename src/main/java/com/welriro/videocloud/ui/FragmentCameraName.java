/*
 * Lets the user rename the selected camera in VCCameraList. The edit box is filled from the model
 * when the view is built, and the title-bar update icon is wired to CameraNameController. The
 * public methods copy the typed name into the model, show or dismiss a progress dialog, hide the
 * keyboard and return to camera settings. _progressDialog is shared by showProgressDialog and
 * dismissProgressDialog, and both read and change it only inside runnables passed to
 * runOnUiThread.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.core.AppConstants;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.CameraNameController;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.logger.VCLog;

public class FragmentCameraName extends Fragment{
	
	private EditText _etCameraName;
	private String _strCameraName;
	private CameraNameController _cameraNameController;
	/**
	 * Refers to the dialog created by showProgressDialog and is set back to null once that dialog
	 * is dismissed.
	 */
	private ProgressDialog _progressDialog = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_setting_camera_name, container, false);
		// Created before _initTitleBar, so the update icon gets a non-null click listener.
		_cameraNameController = new CameraNameController(this);
		FontUtils.setRobotoFont(getActivity(), view);		
		setHasOptionsMenu(false);
		_initTitleBar(view);
		initUI(view);
		return view;
	}
	
	private void initUI(View view){
		_etCameraName = (EditText)view.findViewById(R.id.et_camera_name_value);		
		setCameraNameFrmUser();
	}
	
	private void _initTitleBar(View view){		
		View topbar = (View) view.findViewById(R.id.title_bar);
		TextView tvTitle =  (TextView) topbar.findViewById(R.id.tv_title);
		//Setting fragment title
		tvTitle.setText(R.string.title_general_settings);
		ImageView ivUpdate = (ImageView)topbar.findViewById(R.id.iv_update);
		ivUpdate.setVisibility(View.VISIBLE);
		ivUpdate.setOnClickListener(_cameraNameController);		
		
	}
	
	/**
	 * This api get the camera name and update the VC camera list 
	 */
	public void getCameraNameFrmUser(){
		// The raw text is kept in _strCameraName, but the model gets the trimmed value, so "  Door
		// " is stored as "Door".
		_strCameraName = _etCameraName.getText().toString();
		final String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCameraList.getInstance().getCameraById(selectedCameraId).setName(_strCameraName.trim());
	}
	/**
	 * This api shows the selected camera's name (or its id if it has no name) in the edit box
	 */
	public void setCameraNameFrmUser(){
		final String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		final VCCamera cameraObj = VCCameraList.getInstance().getCameraById(selectedCameraId);
		String cameraName = cameraObj.getName();
		// TextUtils.isEmpty is true for both null and "", so either case falls back to the camera
		// id.
		if (TextUtils.isEmpty(cameraName)) {
			cameraName = cameraObj.getId();
		}
		_etCameraName.setText(cameraName,TextView.BufferType.EDITABLE);
	}
	
	
	/**
	 * This api will be used to display the progress bar while certain activity runs in background.
	 */	
	public void showProgressDialog(){
		// Dismissing first means a repeated call replaces the old dialog rather than stacking a
		// second one. Both steps go through runOnUiThread, so the dismissal runs before the new
		// dialog is built.
		dismissProgressDialog();
		try{
			FragmentCameraName.this.getActivity().runOnUiThread(new Runnable(){
				public void run(){
					try{
					_progressDialog = new ProgressDialog(getActivity()); 
					_progressDialog.setMessage(FragmentCameraName.this.getString(R.string.msg_updating_camera_name));
					_progressDialog.setCanceledOnTouchOutside(false);
					// The back key can cancel the dialog, but a touch outside it cannot.
					_progressDialog.setCancelable(true);				
					_progressDialog.show();
					
					// The message view is looked up after show(), once the dialog's content
					// exists, and is then given the Roboto font.
					Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
					TextView textMessage = (TextView)_progressDialog.findViewById(android.R.id.message);
					textMessage.setTypeface(font);
					if(DeviceUtils.isTabletDevice())
					{
						textMessage.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE.intValue());
					} 
					}catch (Exception e){
						VCLog.error("GUI","FragmentCameraName: showProgressDialog: run: Exception->"+e.getMessage());
					}
				}
			});								
		}catch(Exception e){
			// getActivity() returns null once the fragment is detached. The resulting exception is
			// caught and logged here, and no dialog is created.
			VCLog.error("GUI","FragmentCameraName: showProgressDialog: Exception->"+e.getMessage());
		}
	}
	
	/**
	 * This api will be used to dismiss the progress bar when certain activity
	 * completes to run in background.
	 */
	public void dismissProgressDialog(){
		try{
			FragmentCameraName.this.getActivity().runOnUiThread(new Runnable(){
				public void run(){
					try{
					// Only a dialog that is still showing is dismissed and cleared. A dialog the
					// user already cancelled with back stays referenced until the next call to
					// show.
					if(_progressDialog != null && _progressDialog.isShowing()) {
						_progressDialog.dismiss();   	
						_progressDialog = null; 
					}
					}catch (Exception ex) {
						VCLog.error("GUI","FragmentCameraName: dismissProgressDialog: run: Exception->"+ex.getMessage());
					}
				}
			});
		}catch(Exception e){
			VCLog.error("GUI","FragmentHome: dismissProgressDialog: Exception->"+e.getMessage());
		}
	}
	
	/**
	 * This api will be used to hide the soft keyboard
	 */
	public void hideSoftKeyboard(){
		try{// Hide Keyboard
			InputMethodManager inputManager = (InputMethodManager) VCApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
			// getCurrentFocus() is null when no view has focus. That case throws, and the catch
			// below logs it.
			inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch(Exception e){
			VCLog.error("GUI","FragmentCameraName: hideSoftKeyboard: Exception->"+e.getMessage());
		}
		
	}
	
	/**
	 * Start Camera Setting Fragment
	 */
	public void startCameraSettings() {
		// Removes this fragment and adds a new camera settings fragment to the shared container
		// under the tag "Fragment_Camera_Settings". The new fragment is recorded in
		// MainMenuController.oldFrag before the commit.
		Fragment fragCameraSetting = new FragmentCameraSettings(FragmentCameraSettings.from);
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.add(R.id.ll_fragments_container, fragCameraSetting, "Fragment_Camera_Settings");
		MainMenuController.oldFrag = fragCameraSetting;
		transaction.commit();
	}
	
	@Override
	public void onDestroy() {
		// Unregisters the controller's notifier before the fragment is torn down.
		_cameraNameController.unregisterNotifier();
		super.onDestroy();
	}
}
