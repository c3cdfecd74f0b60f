/*
 * Drives the alert video screen. It listens on several SDK notifiers and reacts to playback,
 * error, camera and event-state notifications by updating the FragmentAlertVideo it was built
 * with, and it turns button clicks into fragment or facade calls. The fragment is kept in a static
 * field, so every instance and the static getVideoView share the fragment of the most recently
 * constructed controller. The live-video button starts a chain that eventNotify continues: first
 * the camera list, then the camera details, then opening the live screen. unregisterNotifier
 * removes the controller from all three notifiers that the register methods and the constructor
 * add it to.
 */
package com.welriro.videocloud.ui.controller;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.model.VCEventList;
import com.welriro.videocloud.ui.FragmentAlertVideo;
import com.welriro.videocloud.utilities.DeviceUtils;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloud.utilities.ShareEventVideo;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;
import java.util.Vector;

/**
 * This class is the controller for the AlertStreamVideo 
 * View. This class displays VIDEOCLOUD alert stream video 
 */
public class AlertVideoController implements IEventListener, View.OnClickListener, View.OnTouchListener {

	/**
	 * Static, so each new controller overwrites it; getVideoView and every instance read whichever
	 * fragment was set last.
	 */
	private static FragmentAlertVideo _alertVideoFragment;

	/**
	 * Holds the last video size delivered with type 10001; both stay 0 until then, and while
	 * either is 0 _setAspectRation does nothing.
	 */
	private int videoHeight;
	private int videoWidth;

	public AlertVideoController(FragmentAlertVideo liveVideoFragment) {
		_alertVideoFragment = liveVideoFragment;
		NotifierFactory.getInstance().getNotifier(10001).registerListener(this, 1000);
	}

	public void registerCameraEventNotifier() {
		NotifierFactory.getInstance().getNotifier(3).registerListener(this, 500);
	}

	/**
	 * Dispatches on eventType and returns 2 for the types it fully handles here and 3 for the
	 * rest; 10003 and 149 act but still return 3. Each cast assumes the payload shape that case
	 * reads, so a different shape throws ClassCastException.
	 */
	@Override
	public int eventNotify(int eventType, Object eventObject) {
		VCLog.info("CONTROLLER", "AlertVideoController: eventNotify: eventType->" + eventType);
		int eventState = 3;
		switch (eventType) {

		case 10001:
			_alertVideoFragment.dismissProgressDialog();
			// The payload is a Vector holding the video height first and the width second, both as
			// Integer.
			Vector<?> params = (Vector<?>) eventObject;
			videoHeight = (Integer) params.get(0);
			videoWidth = (Integer) params.get(1);

			// Only tablets resize the view; on other devices the layout keeps its own size.
			if (DeviceUtils.isTabletDevice()) changeVideoViewDimensionsTablet();

			eventState = 2;
			break;

		case 10004:
			_alertVideoFragment.dismissProgressDialog();
			ErrorDialog.showErrorDialog(_alertVideoFragment.getActivity(), _alertVideoFragment.getString(R.string.msg_error_playing_stream));
			eventState = 2;
			break;

		case 10003:
			_alertVideoFragment.playbackCompleted();
			break;

		case 112:
			// Codes -1, -2 and -5 each select a specific dialog; any other value shows the generic
			// camera-stream error.
			if ((Integer) eventObject == -1) ErrorDialog.showErrorDialog(_alertVideoFragment.getActivity(), _alertVideoFragment.getString(R.string.msg_network_unavailable_error));
			else if ((Integer) eventObject == -2) ErrorDialog.showErrorDialog(_alertVideoFragment.getActivity(), _alertVideoFragment.getString(R.string.msg_communication_error));
			else if ((Integer) eventObject == -5) ErrorDialog.showSSLCertificateErrorDialog(_alertVideoFragment.getActivity());
			else ErrorDialog.showErrorDialog(_alertVideoFragment.getActivity(), _alertVideoFragment.getString(R.string.msg_problem_in_getting_camera_stream));
			eventState = 2;
			break;

		case 111:
			// Camera list received: request details of the alert's camera if it is still present
			ArrayList<VCCamera> cameraList = VCCameraList.getInstance().getCameraList();
			String eventCameraId = _alertVideoFragment.getCameraTd();
			int cameraCount = cameraList.size();
			int index;
			// Linear search by id; eventCameraId must be non-null because equals is called on it.
			// A match requests that camera's details and ends the loop.
			for (index = 0; index < cameraCount; index++) {
				String listCameraId = cameraList.get(index).getId();
				if (eventCameraId.equals(listCameraId)) {
					CameraManagementFacade.getInstance().getCameraDetails(listCameraId);
					break;
				}
			}
			// index equals cameraCount only when no match was found, and that includes an empty
			// list, where both are 0.
			if (index == cameraCount) _alertVideoFragment.showCameraNotFoundMessage();

			eventState = 2;
			break;

		case 113:
			@SuppressWarnings("unchecked")
			Vector<String> received = (Vector<String>) eventObject;
			// The first element is the camera id. A known camera becomes selected, but the live
			// screen opens only when it is this alert's camera.
			String cameraId = received.get(0);
			VCCamera vccamera = VCCameraList.getInstance().getCameraById(cameraId);
			if (vccamera != null) {
				VCCameraList.getInstance().setSelectedCameraId(cameraId);
				if (cameraId.equals(_alertVideoFragment.getCameraTd())) _alertVideoFragment.openLiveVideoScreen(cameraId);
			}

			eventState = 2;
			break;

		case 149:
			@SuppressWarnings("unchecked")
			Vector<String> state_details_vector = (Vector<String>) eventObject;
			// The payload is [eventId, state]; updates for any event other than the one shown here
			// are ignored.
			String eventId = state_details_vector.get(0);
			String state = state_details_vector.get(1);
			VCCamera eventCamera = VCCameraList.getInstance().getCameraById(_alertVideoFragment.getCameraTd());

			if (_alertVideoFragment.getEventId().equals(eventId)) {
				// DELETED removes the event from both the global list and the camera's own list
				// before leaving the screen; any other state is copied to both lists and shown on
				// the mark button.
				if ("DELETED".equals(state)) {
					VCEventList.getInstance().removeEventById(eventId);
					if (eventCamera != null) eventCamera.removeEventById(eventId);
					_alertVideoFragment.startPreviousScreen();
				} else {
					VCEventList.getInstance().changeEventState(eventId, state);
					if (eventCamera != null) eventCamera.changeEventState(eventId, state);
					_alertVideoFragment.setMarkButtomImage(state);
				}
			}

			break;

		default:
			break;
		}

		return eventState;
	}


	public void changeVideoViewDimensionsTablet() {
		// Example: a 1280x720 video with a 400 px surface height gives a ratio of about 1.778 and
		// a width of 711 after truncation. With a height of 0 the ratio is not finite, but
		// _setAspectRation returns before using it.
		float ratio = ((float) videoWidth / (float) videoHeight);
		int height = (int) _alertVideoFragment.getResources().getDimension(R.dimen.surface_view_height);
		float width = height * ratio;
		_setAspectRation((int) width, height);
	}


	/**
	 * Replaces the video view's layout params with a fixed size and centre gravity within its
	 * FrameLayout parent.
	 */
	private void _setAspectRation(int width, int height) {
		if (videoHeight == 0 || videoWidth == 0) return;
		View video_layout = _alertVideoFragment.getVideoView();

		FrameLayout.LayoutParams lp;
		lp = new FrameLayout.LayoutParams(width, height);
		lp.gravity = Gravity.CENTER;
		video_layout.setLayoutParams(lp);
	}


	/**
	 * Adds notifier 10001 and notifier 4; unregisterNotifier removes both.
	 */
	public void registerListener() {
		NotifierFactory.getInstance().getNotifier(10001).registerListener(this, 1000);
		NotifierFactory.getInstance().getNotifier(4).registerListener(this, 500);
	}


	public void unregisterNotifier() {
		EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(3);
		eventNotifier.unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(10001).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
	}


	public static VideoView getVideoView() {
		return _alertVideoFragment.getVideoView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_player_layout_panel:
			case R.id.stream_videoview:
				_alertVideoFragment.togglePlayerControlsVisibilityLand(!_alertVideoFragment.isPlayerControlsVisible());
				break;
	
			case R.id.iv_play_pause_land:
			case R.id.iv_play_pause:
				_alertVideoFragment.handlePlayPauseButtonClick();
				break;
	
			case R.id.iv_mark_land:
			case R.id.iv_mark:
				// Flips the state between SAVED and UNSAVED through the facade. The button image
				// is not changed here; eventNotify changes it when a state notification for this
				// event id arrives.
				if ("SAVED".equals(_alertVideoFragment.getEventState())) EventManagementFacade.getInstance().changeEventState(_alertVideoFragment.getEventId(), "UNSAVED");
				else EventManagementFacade.getInstance().changeEventState(_alertVideoFragment.getEventId(), "SAVED");

				break;
	
			case R.id.iv_delete_land:
			case R.id.iv_delete:
				_alertVideoFragment.displayConfirmDeleteDialog();
				break;
	
			case R.id.iv_share_land:
			case R.id.iv_share: 
				// Builds a share task from the fragment's static vcEvent and starts it.
				ShareEventVideo shareDialog = new ShareEventVideo(_alertVideoFragment.getActivity(), FragmentAlertVideo.vcEvent);
				shareDialog.execute();
				break;
	
			case R.id.iv_live_video_land:
			case R.id.iv_live_video:
				// Registration comes before the request, so the controller is already listening on
				// notifier 3 when the camera results are delivered.
				registerCameraEventNotifier();
				CameraManagementFacade.getInstance().getCameras();
				break;
	
			default:
				break;
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Returning false leaves the touch unconsumed, so normal view handling such as click
		// delivery still runs.
		return false;
	}
}
