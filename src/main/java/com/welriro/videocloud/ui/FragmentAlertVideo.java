package com.welriro.videocloud.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.DateTimeUtils;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.model.VCEvent;
import com.welriro.videocloud.ui.controller.AlertVideoController;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.utilities.DeviceUtils;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloud.utilities.VCMediaPlayer;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;

/**
 * Plays the recorded clip of one alert through VCMediaPlayer and offers mark, delete, share,
 * play/pause and live video for it. The _land views are the landscape overlay, shown on a tap.
 */
public class FragmentAlertVideo extends Fragment {

	/**
	 * The alert shown, the screen it was opened from (101 alerts list, 102 alerts by camera,
	 * 103 home) and its camera. They are static so that Back from live video can rebuild this
	 * screen.
	 */
	public static VCEvent vcEvent;
	public static int from;
	public static String cameraId;

	private AlertVideoController _controller = null;
	private View _view;
	private String _eventState;

	/**
	 * Last known orientation, set in onActivityCreated and onConfigurationChanged.
	 */
	public int currentOrientation;

	public FragmentAlertVideo() {
		// Nothing to do here
	}

	public FragmentAlertVideo(VCEvent event, int fromScreen) {
		vcEvent = event;
		from = fromScreen;
		cameraId = event.getCameraId();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		VCLog.debug("GUI", "FragmentAlertVideo: onCreateView: eventId->" + vcEvent.getEventId());
		setHasOptionsMenu(false);

		// Created before any view is wired, because every listener below is this controller.
		_controller = new AlertVideoController(this);

		if (DeviceUtils.isTabletDevice()) {
			_view = inflater.inflate(R.layout.alert_details_tablet, container, false);
		} else {
			_view = inflater.inflate(R.layout.alert_details, container, false);
		}
		FontUtils.setRobotoFont(getActivity(), _view);

		_initTitleBar();
		_initEventDetails();
		_registerListeners();

		_eventState = vcEvent.getEventState();
		setMarkButtomImage(_eventState);

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			_initializeLandscapeUI();
		} else {
			_initializePortraitUI();
		}

		// Dismissed by the controller once the video size is known (10001) or playing fails (10004).
		CustomProgressDialog.showProgressDialog(getActivity(), getString(R.string.msg_please_wait_loading));
		VCMediaPlayer.getInstance().playMedia(getVideoView(), vcEvent.getVideoURL());
		_setPlayPauseImage(true);

		return _view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		currentOrientation = getResources().getConfiguration().orientation;
	}

	private void _initTitleBar() {
		View topbar = _view.findViewById(R.id.title_bar);
		TextView title = (TextView) topbar.findViewById(R.id.tv_title);
		title.setText(R.string.title_event_details);
	}

	/**
	 * Camera name, local date and time, type icon and duration, in both orientations.
	 */
	private void _initEventDetails() {
		String cameraName = VCCameraList.getInstance().getCameraName(vcEvent.getCameraId());
		String recordTime = vcEvent.getEventRecordTime();
		String localDate = DateTimeUtils.getLocalDateString12Format(recordTime);
		String localTime = DateTimeUtils.getLocalTimeString12Format(recordTime);
		String duration = String.format(getString(R.string.msg_event_duration), "" + vcEvent.getDuration());
		int typeIcon = _getEventTypeIcon(vcEvent.getEventType());

		int[][] ids = {
				{ R.id.tv_camera_name, R.id.tv_alert_date, R.id.tv_alert_time, R.id.tv_alert_details, R.id.iv_alert_type },
				{ R.id.tv_camera_name_land, R.id.tv_alert_date_land, R.id.tv_alert_time_land, R.id.tv_alert_details_land, R.id.iv_alert_type_land } };
		for (int[] orientationIds : ids) {
			((TextView) _view.findViewById(orientationIds[0])).setText(cameraName);
			((TextView) _view.findViewById(orientationIds[1])).setText(localDate);
			((TextView) _view.findViewById(orientationIds[2])).setText(localTime);
			((TextView) _view.findViewById(orientationIds[3])).setText(duration);
			if (typeIcon != 0) {
				_view.findViewById(orientationIds[4]).setBackgroundResource(typeIcon);
			}
		}
	}

	/**
	 * Same mapping as the home screen's recent events; 0 leaves the layout's icon.
	 */
	private int _getEventTypeIcon(String eventType) {
		if ("Intrusion".equalsIgnoreCase(eventType)) {
			return R.drawable.icon_intrusion_events_all;
		} else if ("Audio Alert".equalsIgnoreCase(eventType)) {
			return R.drawable.icon_noise_events_all;
		} else if ("Camera Tampered".equalsIgnoreCase(eventType)) {
			return R.drawable.icon_tamper_events_all;
		} else if ("Offline Alert".equalsIgnoreCase(eventType)) {
			return R.drawable.icon_cameraoffline_all;
		} else if ("Manual Record".equalsIgnoreCase(eventType)) {
			return R.drawable.icon_manual_record_all;
		} else if ("offline".equalsIgnoreCase(eventType)) {
			return R.drawable.icon_cameraoffline_all;
		} else if ("online".equalsIgnoreCase(eventType)) {
			return R.drawable.icon_cameraonline_all;
		} else if ("Motion".equalsIgnoreCase(eventType)) {
			return R.drawable.icon_motion_events_all;
		} else if ("Face Entered".equalsIgnoreCase(eventType)) {
			return R.drawable.icon_user_events_all;
		} else if ("piralarm".equalsIgnoreCase(eventType)) {
			return R.drawable.icon_pir_events_all;
		}
		return 0;
	}

	private void _registerListeners() {
		int[] clickIds = { R.id.ll_player_layout_panel, R.id.stream_videoview, R.id.iv_play_pause,
				R.id.iv_play_pause_land, R.id.iv_mark, R.id.iv_mark_land, R.id.iv_delete, R.id.iv_delete_land,
				R.id.iv_share, R.id.iv_share_land, R.id.iv_live_video, R.id.iv_live_video_land };
		for (int id : clickIds) {
			_view.findViewById(id).setOnClickListener(_controller);
		}
		getVideoView().setOnTouchListener(_controller);
	}

	@Override
	public void onResume() {
		_controller.registerListener();
		// Rotation is allowed only while this screen is resumed, as on the live video screen.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		super.onResume();
	}

	@Override
	public void onPause() {
		_controller.unregisterNotifier();
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		VCMediaPlayer.getInstance().stop();
		dismissProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		currentOrientation = newConfig.orientation;
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			_initializeLandscapeUI();
		} else {
			_initializePortraitUI();
		}
	}

	/**
	 * Title bar, event details, player controls and bottom bar shown; landscape overlay hidden.
	 */
	private void _initializePortraitUI() {
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		_view.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);
		_view.findViewById(R.id.ll_event_details).setVisibility(View.VISIBLE);
		_view.findViewById(R.id.ll_player_controls).setVisibility(View.VISIBLE);
		_view.findViewById(R.id.ll_event_details_land).setVisibility(View.GONE);
		MainMenuController.toggleBottomBarVisibility(true);
	}

	/**
	 * Full screen video; the overlay with the _land controls appears on a tap.
	 */
	private void _initializeLandscapeUI() {
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		_view.findViewById(R.id.title_bar).setVisibility(View.GONE);
		_view.findViewById(R.id.ll_event_details).setVisibility(View.GONE);
		_view.findViewById(R.id.ll_player_controls).setVisibility(View.GONE);
		_view.findViewById(R.id.ll_event_details_land).setVisibility(View.GONE);
		MainMenuController.toggleBottomBarVisibility(false);
	}

	/**
	 * Does nothing in portrait.
	 */
	public void togglePlayerControlsVisibilityLand(boolean visible) {
		if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			_view.findViewById(R.id.ll_event_details_land).setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public boolean isPlayerControlsVisible() {
		return _view.findViewById(R.id.ll_event_details_land).getVisibility() == View.VISIBLE;
	}

	public VideoView getVideoView() {
		return (VideoView) _view.findViewById(R.id.stream_videoview);
	}

	public void dismissProgressDialog() {
		CustomProgressDialog.dismissProgressDialog(getActivity());
	}

	public void playbackCompleted() {
		_setPlayPauseImage(false);
	}

	public void handlePlayPauseButtonClick() {
		if (VCMediaPlayer.getInstance().isPlaying()) {
			VCMediaPlayer.getInstance().pause();
			_setPlayPauseImage(false);
		} else {
			VCMediaPlayer.getInstance().play();
			_setPlayPauseImage(true);
		}
	}

	/**
	 * Shows the pause icon while playing and the play icon otherwise.
	 */
	private void _setPlayPauseImage(boolean playing) {
		int image = playing ? R.drawable.btn_pause_selector : R.drawable.btn_play_selector;
		_view.findViewById(R.id.iv_play_pause).setBackgroundResource(image);
		_view.findViewById(R.id.iv_play_pause_land).setBackgroundResource(image);
	}

	/**
	 * Camera id of the alert.
	 */
	public String getCameraTd() {
		return cameraId;
	}

	public String getEventId() {
		return vcEvent.getEventId();
	}

	public String getEventState() {
		return _eventState;
	}

	/**
	 * "SAVED" shows the mark buttons selected with the unmark label, any other state the mark
	 * label. May be called off the UI thread (event 149).
	 */
	public void setMarkButtomImage(final String state) {
		_eventState = state;
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean marked = "SAVED".equals(state);
					_view.findViewById(R.id.iv_mark).setSelected(marked);
					_view.findViewById(R.id.iv_mark_land).setSelected(marked);
					((TextView) _view.findViewById(R.id.tv_mark)).setText(marked ? R.string.lbl_unmark : R.string.lbl_mark);
					((TextView) _view.findViewById(R.id.tv_mark_land)).setText(marked ? R.string.lbl_unmark : R.string.lbl_mark);
				}
			});
		} catch (Exception e) {
			VCLog.error("GUI", "FragmentAlertVideo: setMarkButtomImage: Exception->" + e.getMessage());
		}
	}

	public void showCameraNotFoundMessage() {
		ErrorDialog.showErrorDialog(getActivity(), getString(R.string.msg_camera_not_found));
	}

	/**
	 * The controller has already selected the camera. Back from live video comes here again
	 * (FragmentLiveVideoNew.FROM_ALERT_VIDEO).
	 */
	public void openLiveVideoScreen(String cameraId) {
		VCLog.debug("GUI", "FragmentAlertVideo: openLiveVideoScreen: cameraId->" + cameraId);
		Fragment newFrag = new FragmentLiveVideoNew(FragmentLiveVideoNew.FROM_ALERT_VIDEO);
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Live_Video");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	/**
	 * Leaves for the screen this one was opened from, as Back does. May be called off the UI
	 * thread (event 149).
	 */
	public void startPreviousScreen() {
		final Activity activity = getActivity();
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.onBackPressed();
				}
			});
		} catch (Exception e) {
			VCLog.error("GUI", "FragmentAlertVideo: startPreviousScreen: Exception->" + e.getMessage());
		}
	}

	/**
	 * Yes asks the server to delete the alert; the answer arrives as event 149.
	 */
	public void displayConfirmDeleteDialog() {
		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					EventManagementFacade.getInstance().changeEventState(getEventId(), "DELETED");
					dialog.dismiss();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};

		DialogCreator alertDialog = new DialogCreator();
		alertDialog.showDialog(getActivity(), getString(R.string.title_info), getString(R.string.msg_confirm_delete_event),
				getString(R.string.btn_yes), getString(R.string.btn_no), dialogButtonClickListener);
	}
}
