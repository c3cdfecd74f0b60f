/*
 * Shows the selected camera's current and latest firmware versions and runs the firmware upgrade
 * flow. The update button is enabled, with FirmwareVersionController as its click listener, only
 * when the camera is online and an update exists. displayProceedToUpgradeDialog asks for
 * confirmation, then opens a progress dialog that cannot be cancelled, sends the upgrade request
 * through P2PManagementFacade and starts the controller's upgrade-failed task. The progress,
 * dismiss and failure methods post their dialog work with runOnUiThread, and all share the
 * _progressDialog field. The user leaves by success or a long-wait toast, a failure dialog or a
 * confirmed cancel, each replacing this fragment with the cameras list. The screen is kept awake
 * between onStart and onStop.
 */
package com.welriro.videocloud.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.core.AppConstants;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCamera.CameraStatus;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.FirmwareVersionController;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

/**
 * Class for showing firmware version for selected camera
 * 
 */
public class FragmentFirmwareVersion extends Fragment {

	/**
	 * Stays null until startProgressDialog runs; the update and dismiss methods check it for null
	 * and for isShowing before touching it.
	 */
	private AlertDialog _progressDialog;
	/**
	 * Captured once when the fragment object is built and used as the target of the upgrade
	 * request, while the update URL is looked up again at request time.
	 */
	private String _cameraId = VCCameraList.getInstance().getSelectedCameraId();
	private FirmwareVersionController _firmwareVersionController;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_setting_firmware_version, container, false);
		// Created before initUI, which may register it as the update button's click listener.
		_firmwareVersionController = new FirmwareVersionController(FragmentFirmwareVersion.this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);

		TextView tvTitle = (TextView) view.findViewById(R.id.title_bar)
				.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_general_settings);

		initUI(view);
		return view;
	}

	/**
	 * Initiates camera's current and latest firmware version UI controls
	 * 
	 * @param view
	 *            - view
	 */
	public void initUI(View view) {
		String curCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera vcCamera = VCCameraList.getInstance().getCameraById(
				curCameraId);

		TextView tvCurrentFWVersion = (TextView) view
				.findViewById(R.id.tv_curr_fw_version_value);
		tvCurrentFWVersion.setText(vcCamera.getCurrentFWVersion());

		TextView tvLatestFWVersion = (TextView) view
				.findViewById(R.id.tv_latest_fw_version_value);
		tvLatestFWVersion.setText(vcCamera.getLatestFWVersion());

		TextView tvHasFirmwareUpdate = (TextView) view
				.findViewById(R.id.tv_firmware_msg);
		final ImageView btnUpdate = (ImageView) view
				.findViewById(R.id.btn_update);

		// With no update, the up-to-date message is shown, the button is disabled and the latest
		// version row is hidden.
		boolean hasUpdate = vcCamera.hasFirmwareUpdate();
		if (hasUpdate) {
			tvHasFirmwareUpdate.setText(getString(R.string.msg_firmware_out_of_date));
		} else {
			tvHasFirmwareUpdate.setText(getString(R.string.msg_firmware_up_to_date));
			btnUpdate.setEnabled(false);
			RelativeLayout latestFWVersion = (RelativeLayout)view.findViewById(R.id.rl_latest_fw_version);
			latestFWVersion.setVisibility(View.GONE);
		}

		CameraStatus isCameraActive = vcCamera.getStatus();
		// Both conditions are needed: an offline camera with an update shows the out-of-date
		// message but keeps the button disabled with no listener attached.
		if (isCameraActive == CameraStatus.Online && hasUpdate) {
			btnUpdate.setEnabled(true);
			btnUpdate.setOnClickListener(_firmwareVersionController);
		} else {
			btnUpdate.setEnabled(false);
		}
	}
	
	/**
	 * set screen on for app to prevent going to sleep
	 */
	@Override
	public void onStart() {
		// The keep-screen-on flag stops the device from sleeping during a long upgrade; onStop
		// clears it again.
		getActivity().getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStart();
	}

	/**
	 * remove the keep screen on flag
	 */
	@Override
	public void onStop() {
		getActivity().getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onStop();
	}

	/**
	 * Gives firmware upgradation url from VCCameraList model
	 * 
	 * @return String
	 *            - Returns firmware update url
	 */
	public String getFirmwareUpdateUrl() {
		String curCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera selectedVCCamera = VCCameraList.getInstance().getCameraById(
				curCameraId);
		String firmwareUpdateUrl = selectedVCCamera.getFirmwareUpdateUrl();
		return firmwareUpdateUrl;
	}

	/** Asks to confirm and then starts the camera firmware upgrade */
	public void displayProceedToUpgradeDialog() {
		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The confirmation dialog is closed for any button before the choice is handled.
				dialog.dismiss();

				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					// The progress dialog must exist and be showing first, or the status update
					// two lines below is skipped by its isShowing check.
					startProgressDialog();
					P2PManagementFacade.getInstance().updateFirmware(_cameraId,
							getFirmwareUpdateUrl());
					// The status reads "sending request" and the bar resets to 0 right after the
					// request is handed off.
					updateProgressDialog(R.string.msg_sending_upgrade_request_wait, 0);
					// Started only after the request is sent, so it covers the upgrade just
					// started.
					_firmwareVersionController.startNotifyFWUpgradeFailedTask();
					break;

				// Cancel and any other button do nothing beyond closing the dialog.
				default:
					break;
				}
			}
		};

		DialogCreator alertDialog = new DialogCreator();
		alertDialog.showDialog(getActivity(),
				getString(R.string.title_info),
				getString(R.string.msg_proceed_to_upgrade),
				getString(R.string.btn_start),
				getString(R.string.btn_cancel),
				dialogButtonClickListener);
	}

	/**
	 * Show Progress dialog
	 */
	public void startProgressDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated without a parent because the dialog becomes the layout's container through
		// setView.
		View yourLayout = inflater.inflate(R.layout.firmware_update_progress_dialog, null);
		builder.setView(yourLayout);
		_progressDialog = builder.create();
		_progressDialog.setCancelable(false);
		_progressDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before its views are looked up, since an AlertDialog installs the
		// view given to setView only when it is created, which first happens on show.
		_progressDialog.show();

		// The Roboto font from the app assets is applied only to the status text.
		Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		TextView textMessage = (TextView) _progressDialog
				.findViewById(R.id.tv_update_status);
		textMessage.setTypeface(font);

		// Tablets get a larger status text size from AppConstants.
		if (DeviceUtils.isTabletDevice()) {
		    textMessage.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE.intValue());
		}
		
		// Back no longer cancels the dialog, so key presses on it, including Back, are handed to
		// the controller.
		_progressDialog.setOnKeyListener(
		        _firmwareVersionController);
	}

	/**
	 * Update Progressbar and percentage
	 * 
	 * @param textResId
	 *            - Text Resource Id
	 * 
	 * @param percentage
	 *            - percentage
	 */
	public void updateProgressDialog(final int textResId, final int percentage) {
		// The outer catch covers failures before anything is posted, such as getActivity()
		// returning null once the fragment is detached; errors are logged, not rethrown.
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Calls made before startProgressDialog or after dismissal change nothing.
						if (_progressDialog != null
								&& _progressDialog.isShowing()) {
							TextView tvUpdateStatus = (TextView) _progressDialog
									.findViewById(R.id.tv_update_status);
							tvUpdateStatus.setText(textResId);

							ProgressBar pbUpdateStatus = (ProgressBar) _progressDialog
									.findViewById(R.id.pb_update_status);
							// A percentage of 0, as sent with the request, empties the bar; any
							// other value is set as given.
							if (percentage == 0) {
								pbUpdateStatus.setProgress(0);
							} else {
								pbUpdateStatus.setProgress(percentage);
							}
						}
					} catch (Exception ex) {
						VCLog.error(
								"GUI",
								"FragmentFirmwareVersion: updateProgressDialog: run: Exception->"
										+ ex.getMessage());
						ex.printStackTrace();
					}
				}
			});
		} catch (Exception ex) {
			VCLog.error(
					"GUI",
					"FragmentFirmwareVersion: updateProgressDialog: Exception->"
							+ ex.getMessage());
			ex.printStackTrace();
		}
	}
	/**
	 * @param msgResID - message resource ID to show in toast
	 */
	public void showToast(int msgResID) {
		// Any toast first closes the progress dialog.
		dismissProgressDialog();
		CustomToast.showToast(getActivity(), msgResID);
		
		// Only the success and "taking long" messages leave this screen for the cameras list; any
		// other message keeps the user here.
		if(msgResID == R.string.msg_upgrade_successful || msgResID == R.string.msg_camera_taking_long) {
			backToCamerasList();
		}
	}
	
	/**
	 * Goes back to cameras list screen
	 */
	private void backToCamerasList() {
		// Replaces this screen with the cameras list, added without a tag, records it as oldFrag
		// and shows the bottom bar again once the transaction is committed.
		Fragment newFrag = new FragmentCamerasList();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.remove(FragmentFirmwareVersion.this);
        trans.add(R.id.ll_fragments_container, newFrag);
        MainMenuController.oldFrag = newFrag;
        trans.commit();
        MainMenuController.toggleBottomBarVisibility(true);
	}
	
	/**
     * Goes back to about camera screen
     */
    public void backToAboutCamera() {
        // Uses the "Fragment_About_Camera" tag so the about screen can be found by name.
        Fragment newFrag = new FragmentAboutCamera();
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        trans.remove(FragmentFirmwareVersion.this);
        trans.add(R.id.ll_fragments_container, newFrag,
                "Fragment_About_Camera");
        MainMenuController.oldFrag = newFrag;
        trans.commit();
    }
	
	/**
	 * Dismiss Progress dialog
	 */
	public void dismissProgressDialog() {
		// Posted to the UI thread and guarded by isShowing, so a repeated call after dismissal
		// does nothing.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (_progressDialog != null && _progressDialog.isShowing()) {
					_progressDialog.dismiss();
				}
			}
		});
	}

    /**
     * Show confirmation dialog of stop firmware upgradation
     */
    public void displayConfirmCancelDialog() {
    	
    	DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// Yes closes the progress dialog, stops both controller tasks and returns to the
				// cameras list.
				case DialogInterface.BUTTON_POSITIVE:
					// On Yes button
					// User wants to go back to CamerasList screen.
					dismissProgressDialog();
					_firmwareVersionController.stopCheckFirmwareVersionTask();
					_firmwareVersionController.stopNotifyFWUpgradeFailedTask();
					backToCamerasList();
					break;

				// No closes only this confirmation; the progress dialog and running tasks stay as
				// they were.
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
					
				default:
					break;
				}
			}
		};
		
		DialogCreator alertDialog = new DialogCreator();
		alertDialog.showDialog(getActivity(), getString(R.string.title_info),
				getString(R.string.msg_cancel_camera_restart), getString(R.string.btn_yes),
				getString(R.string.btn_no), dialogButtonClickListener);
    }

    /**
     * show firmware upgradation failed dialog
     */
    public void displayUpgradeFailedDialog() {
    	// The controller's notifier is unregistered and the progress dialog closed before the
    	// error dialog is built on the UI thread.
    	_firmwareVersionController.unregisterNotifier();
        dismissProgressDialog();
        try {
        	getActivity().runOnUiThread(new Runnable() {
        		@Override
        		public void run() {
        			DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
        				public void onClick(DialogInterface dialog, int which) {
        					dialog.dismiss();

        					switch (which) {
        					case DialogInterface.BUTTON_POSITIVE:
        						backToCamerasList();
        						break;

        					default:
        						break;

        					}
        				}
        			};

        			// A single OK button is offered, and pressing it returns to the cameras list.
        			DialogCreator alertDialog = new DialogCreator();
        			alertDialog.showDialog(getActivity(),
        					getString(R.string.title_error),
        					getString(R.string.msg_upgrade_failed),
        					getString(R.string.btn_ok),
        					dialogButtonClickListener);
        		}
        	});
        } catch (Exception ex) {
        	VCLog.error("GUI",
        			"FragmentFirmwareVersion: displayUpgradeFailedDialog: Exception->"
        					+ ex.getMessage());
        	ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
    	// Unregisters the controller and stops its camera-fetch task before the fragment is torn
    	// down.
    	_firmwareVersionController.unregisterNotifier();
    	_firmwareVersionController.stopGetCamerasTask();
        super.onDestroy();
    }
}
