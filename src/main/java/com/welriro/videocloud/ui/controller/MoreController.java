/*
 * Drives the More screen: button clicks either call back into FragmentMore, copy the bundled help
 * PDF from the app assets to the SD card path and open it in a PDF viewer, show a phone-number
 * dialog, or open an email chooser. A touch held for five seconds on the view this listens to
 * replaces the fragment with the advanced settings screen. After registerListeners, events from
 * notifiers 1 and 2 arrive in eventNotify. Logout clears credentials, session data, the camera and
 * event lists and the image cache before returning to login, and two other event types stop the
 * session; unregisterListeners detaches from both notifiers.
 */
package com.welriro.videocloud.ui.controller;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.core.VCAuthentication;
import com.welriro.videocloud.deviceinterface.DeviceInfo;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.model.VCEventList;
import com.welriro.videocloud.ui.FragmentAdvancedSettings;
import com.welriro.videocloud.ui.FragmentMore;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.DeviceUtils;
import com.welriro.videocloud.utilities.ImageCacheUtils;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * More controller class that handles data and interaction of {@link FragmentMore} class
 */
public class MoreController implements IEventListener, View.OnClickListener,
		View.OnTouchListener {

	private final FragmentMore _fragment;
	/**
	 * Created with no Looper argument, so it posts the long-press runnable to the thread that
	 * constructed this controller.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; the delayed runnable acts only
	 * while it is still true.
	 */
	private boolean mIsLongPress = false;
	/**
	 * Time in milliseconds a touch must be held before advanced settings open: 5000 ms is 5 s.
	 */
	private final int LONG_PRESS_TIMEOUT = 5000;

	/**
	 * MoreController constructor.
	 * @param moreFragment
	 */
	public MoreController(FragmentMore moreFragment) {
		_fragment = moreFragment;
	}

	/**
	 * Register listeners, so that fragment can get notified about the events.
	 */
	public void registerListeners() {
		// The same listener and the same second argument are used for notifiers 1 and 2, so
		// eventNotify receives events from both; unregisterListeners removes it from the same two.
		EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(1);
		eventNotifier.registerListener(this, 1000);
		
		eventNotifier = NotifierFactory.getInstance().getNotifier(2);
		eventNotifier.registerListener(this, 1000);
	}

	/**
	 * Unregister all listeners, so that fragment cannot get notified about the
	 * events.
	 */
	public void unregisterListeners() {
		EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(1);
		eventNotifier.unRegisterListener(this);
		
		eventNotifier = NotifierFactory.getInstance().getNotifier(2);
		eventNotifier.unRegisterListener(this);
	}

	/**
	 * Open help document
	 */
	private void _openHelpDocument() {
		String fileName = "intelli_vision_video_cloud_user_guide_v_1.6.pdf";
		AssetManager assetManager = VCApplication.getAppContext().getAssets();
		InputStream inputStream;
		OutputStream outputStream;
		// The asset is copied to the SD card path on every call and overwrites any earlier copy,
		// because the external viewer gets a file URI and assets have no file path of their own.
		File outputFile = new File(DeviceInfo.getSdCardPath(), fileName);
		try {
			if (outputFile != null)
				outputFile.createNewFile();
			inputStream = assetManager.open(fileName);
			outputStream = new FileOutputStream(outputFile);
			_copyFile(inputStream, outputStream);
			inputStream.close();
			outputStream.flush();
			outputStream.close();
		} catch (Exception e) {
			// A failed copy is only logged; the viewer below is still launched with whatever file
			// exists at that path.
			VCLog.error("CONTROLLER",
					"MainMenuController: _openHelpDocument: Exception->"
							+ e.getMessage());
		}
		File file = new File(DeviceInfo.getSdCardPath(), fileName);

		Uri uri = Uri.fromFile(file);
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/pdf");
		// If no installed app handles PDFs, the ActivityNotFoundException is caught and shown as a
		// toast.
		try {
			_fragment.getActivity().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			CustomToast.showToast(_fragment.getActivity(),
					"No application found to perform this action.");
		}
	}

	/**
	 * copy file to sdcard
	 * @param is
	 * @param os
	 * @throws IOException
	 */
	private void _copyFile(InputStream is, OutputStream os) throws IOException {
		// Reads in 1024-byte chunks until read returns -1 and writes only the bytes read in each
		// pass, so a final 300-byte chunk writes exactly 300 bytes; the caller closes both
		// streams.
		int read;
		byte[] buffer = new byte[1024];
		while ((read = is.read(buffer)) != -1) {
			os.write(buffer, 0, read);
		}
	}

	/**
	 * Button listeners.
	 */
	@Override
	public void onClick(View view) {
		// View IDs not listed here are ignored.
		switch (view.getId()) {
		case R.id.btn_profile:
			_fragment.displayProfile();
			break;
		case R.id.btn_logout:
			_fragment.displayConfirmLogoutDialog();
			break;
		case R.id.btn_phone:
			handlePhoneBtnClick();
			break;
		case R.id.btn_help:
			_openHelpDocument();
			break;
		case R.id.btn_email:
			handleEmailBtnClick();
			break;
		}
	}

	/**
	 * Handle phone button click.
	 */
	private void handlePhoneBtnClick() {
		// Without a SIM card, no dialog is shown, only a toast.
		if (DeviceUtils.isSimPresent()) {
			_fragment.displaySelectPhoneNumberDialog();
		} else {
			CustomToast.showToast(_fragment.getActivity(), R.string.msg_no_sim_card);
		}
	}

	/**
	 * Handle email button click.
	 */
	private void handleEmailBtnClick() {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/html");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@company.example" });
		i.putExtra(Intent.EXTRA_SUBJECT, _fragment.getString(R.string.msg_email_subject));
		
		// Wrapping the intent in a chooser makes the user pick an email client each time.
		_fragment.startActivity(Intent.createChooser(i, _fragment.getString(R.string.msg_select_email_client)));
	}

	@Override
	public int eventNotify(int eventType, Object eventObject) {
		VCLog.debug("CONTROLLER",
				"MoreController: eventNotify: eventType->" + eventType);
		// Returns 1 for the event types handled below and 3 for all others.
		int status = 3;

		switch (eventType) {
		// Logout response: clean up and go back to login
		case 31:
			// Cleanup runs before the login screen starts, so the next login starts without the
			// previous user's cached data.
			_cleanUp();
			_fragment.dismissProgressDlgAndStartLogin();
			status = 1;
			break;
		// Server errors: stop the session
		case 81:
		case 82:
			SessionManagementFacade.getInstance().stopSession();
			status = 1;
			break;
		default:
			break;
		}

		return status;
	}

	/**
	 * Method to perform clean up.
	 */
	private void _cleanUp(){
		// An exception stops the remaining clear steps. It is printed and swallowed, so the logout
		// flow still goes on to the login screen.
		try
		{
            // clear the login credentials and token
            VCAuthentication.getInstance().clearLoginCredentials();
            
            IVSessionData.clearInstance();
            VCEventList.getInstance().clearEventList();
            VCCameraList.getInstance().clear();
            // clear the image cache directory.
            ImageCacheUtils.clearCache();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Displays advanced settings fragment.
	 */
	private void _showAdvancedSettings() {
		FragmentManager fragmentManager = _fragment.getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		// This fragment is removed and the new one is added to the shared container under a fixed
		// tag. The transaction adds no back stack entry.
		fragmentTransaction.remove(_fragment);
		FragmentAdvancedSettings fragmentContents = new FragmentAdvancedSettings();
		fragmentTransaction.add(R.id.ll_fragments_container, fragmentContents,
				"Fragment_Advanced_Settings_Hidden");
		fragmentTransaction.commit();
		// Hides the bottom bar through a static call on the main menu controller while advanced
		// settings are shown.
		MainMenuController.toggleBottomBarVisibility(false);

	}

	/**
	 * Runnable used to open the advanced settings.
	 */
	private Runnable longPress = new Runnable() {
		public void run() {
			// Checked again because the touch may have ended before the delay ran out; cleared
			// afterwards, so one hold opens the screen at most once.
			if (mIsLongPress) {
				_showAdvancedSettings();
				mIsLongPress = false;
			}
		}
	};

	/**
	 * On touch is used to get the long press interaction.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mIsLongPress = true;
			// Each ACTION_DOWN schedules the runnable; lifting or cancelling the touch before 5000
			// ms removes it.
			mHandler.postDelayed(longPress, LONG_PRESS_TIMEOUT);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mIsLongPress = false;
			mHandler.removeCallbacks(longPress);
			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own click and touch handling
		// still runs.
		return false;
	}

}
