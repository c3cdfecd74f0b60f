/*
 * Runs the live-video screen: it turns SDK events, taps, seek-bar releases and push-to-talk
 * touches into changes on the fragment, the selected camera's entry in VCCameraList and the P2P,
 * player and camera-management singletons. The constructor registers this object with four
 * notifiers, and unregisterNotifier must be called to detach it again. Most user actions disable a
 * button, send a request, and rely on a later event code in eventNotify to enable it again. Two
 * java.util.Timer pairs are held as fields: a repeating 15 s camera-list refresh and a one-shot 3
 * s fallback that re-enables the snapshot button.
 */
package com.welriro.videocloud.ui.controller;

import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentLiveVideoNew;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.PushToTalkController;
import com.welriro.videocloud.utilities.player.CustomRtspPlayerNew;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import java.util.Timer;
import java.util.TimerTask;

public class LiveVideoControllerNew implements IEventListener, View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

	/**
	 * Static, so each new controller replaces it and every instance, timer task and posted
	 * Runnable works with the fragment passed to the most recent constructor.
	 */
	private static FragmentLiveVideoNew _liveVideoFragment;

	/**
	 * Last camera status this controller has seen; event 111 acts only when the list reports a
	 * different value.
	 */
	private VCCamera.CameraStatus _selectedCameraStatus;

	private CheckCameraOnlineTask _chkCameraOnlineTask;
	private Timer _chkCameraOnlineTimer;
	/**
	 * Used as both the first delay and the repeat period, so the first refresh comes 15000 ms
	 * after start and then every 15000 ms.
	 */
	private final long CHECK_CAMERA_ONLINE_TIMEOUT = 15000;

	private EnableSnapshotButtonTask _enableSnapshotButtonTask;
	private Timer _enableSnapshotButtonTimer;
	/**
	 * One-shot delay in milliseconds before the snapshot button is enabled again if no snapshot
	 * result event has done it first.
	 */
	private final long ENABLE_SNAPSHOT_BUTTON_TIMEOUT = 3000;

	/**
	 * Expects a selected camera that VCCameraList can resolve, because its status is read straight
	 * from the looked-up entry. Each registration made here is matched by an unRegisterListener
	 * call on the same notifier id in unregisterNotifier.
	 */
	public LiveVideoControllerNew(FragmentLiveVideoNew liveVideoFragment) {

		_liveVideoFragment = liveVideoFragment;

		String selectedCameraId = VCCameraList.getInstance()
				.getSelectedCameraId();
		_selectedCameraStatus = VCCameraList.getInstance()
				.getCameraById(selectedCameraId).getStatus();

		// register notifiers
		EventNotifier cameraStatusNotifier = NotifierFactory.getInstance()
				.getNotifier(5);
		cameraStatusNotifier.registerListener(this, 1000);
		NotifierFactory.getInstance()
				.getNotifier(10001)
				.registerListener(this, 1000);
		NotifierFactory.getInstance()
				.getNotifier(3)
				.registerListener(this, 500);
		NotifierFactory.getInstance()
				.getNotifier(10004)
				.registerListener(this, 1000);
	}

	/**
	 * Does nothing unless the fragment exists and is visible and attached to an activity;
	 * otherwise it sets both dimensions to MATCH_PARENT.
	 */
	public void changeVideoViewDimensionsPhone(int currentOrientation) {

		// stretch the video view to fill its parent
		if (_liveVideoFragment != null && _liveVideoFragment.isVisible()) {
			if (_liveVideoFragment.getActivity() != null) {
				// Android only lets the main thread change views, so the layout change is posted
				// with runOnUiThread.
				_liveVideoFragment.getActivity().runOnUiThread(
						new Runnable() {

							@Override
							public void run() {
								SurfaceView liveVideoView = _liveVideoFragment
										.getVideoView();
								// The cast assumes the video view sits in a RelativeLayout; any
								// other parent would throw ClassCastException here.
								RelativeLayout.LayoutParams liveVideoLayoutParams = (RelativeLayout.LayoutParams) liveVideoView
										.getLayoutParams();

								liveVideoLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
								liveVideoLayoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
								liveVideoView
										.setLayoutParams(liveVideoLayoutParams);
							}
						});
			}
		}
	}

	/**
	 * Dispatches on the event code and returns 2 only for 10001. Every other code, including ones
	 * with no case, returns 3.
	 */
	public int eventNotify(int evnt, Object obj) {

		VCLog.info("CONTROLLER", "LiveVideoControllerNew: eventNotify: "
				+ "eventType->" + evnt);

		switch (evnt) {
		// Status change of the selected camera. Example: stored Online, list now Offline, so the
		// field becomes Offline, the P2P session and player stop and the offline UI is shown. A
		// second 111 that still reads Offline fails the inequality check and does nothing.
		case 111:
			String selectedCameraId = VCCameraList.getInstance()
					.getSelectedCameraId();
			VCCamera.CameraStatus currentCameraStatus = VCCameraList
					.getInstance().getCameraById(selectedCameraId).getStatus();

			if (_selectedCameraStatus != currentCameraStatus) {
				_selectedCameraStatus = currentCameraStatus;

				if (_selectedCameraStatus == VCCamera.CameraStatus.Offline) {
					VCLog.info("CONTROLLER",
							"LiveVideoControllerNew: eventNotify: "
									+ "Camera went offline");

					// The status is written back through setStatus as the enum's string form.
					VCCameraList
							.getInstance()
							.getCameraById(selectedCameraId)
							.setStatus(VCCamera.CameraStatus.Offline.toString());

					// stop p2p session
					P2PManagementFacade.getInstance()
							.stopSession(selectedCameraId);
					// set player to stop state
					CustomRtspPlayerNew.getInstance().stopP2P();

					_liveVideoFragment.toggleCameraOfflineUi(true);
					// Runs after the P2P session and player are stopped, so the offline UI is set
					// up only once streaming has been torn down.
					_liveVideoFragment.startImageUpdateThread(false);
				} else {
					VCLog.info("CONTROLLER",
							"LiveVideoControllerNew: eventNotify: "
									+ "Camera came online");

					VCCameraList
							.getInstance()
							.getCameraById(selectedCameraId)
							.setStatus(VCCamera.CameraStatus.Online.toString());

					// The offline overlay is hidden at once, on the calling thread; streaming is
					// restarted afterwards through the activity's UI thread.
					_liveVideoFragment.toggleCameraOfflineUi(false);
					// start the streaming on the UI thread
					_liveVideoFragment.getActivity().runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									_liveVideoFragment.startStreaming(_liveVideoFragment.getView());
								}
							});
				}
			}
			break;

		// Manual-record success, under either of two codes. The fragment's own recording flag is
		// flipped, then the record button is enabled again, since onClick disabled it when the
		// request was sent.
		case 151:
		case 155:
			if (_liveVideoFragment.isRecording()) {
				_liveVideoFragment.stopRecording();
			} else {
				_liveVideoFragment.startRecording();
			}

			_liveVideoFragment.changeRecordingButtonState(true);
			break;

		// Manual-record failure. If the fragment thinks it is recording, its local recording is
		// still stopped and the stop-failed message is shown; otherwise the start-failed message
		// is shown. The button is enabled again in both cases.
		case 152:
		case 156:
			if (_liveVideoFragment.isRecording()) {
				_liveVideoFragment.stopRecording();
				CustomToast
						.showToast(_liveVideoFragment.getActivity(),
								R.string.err_manual_record_stop_failed);
			} else {
				CustomToast
						.showToast(_liveVideoFragment.getActivity(),
								R.string.err_manual_record_start_failed);
			}

			_liveVideoFragment.changeRecordingButtonState(true);
			break;

		// Record request rejected as an invalid message; the record button comes back and a toast
		// explains why.
		case 153:
		case 157:
			_liveVideoFragment.changeRecordingButtonState(true);
			CustomToast.showToast(_liveVideoFragment.getActivity(),
					R.string.err_invalid_message);
			break;

		// Record feature not supported by the camera; same button restore, with a different
		// message.
		case 154:
		case 158:
			_liveVideoFragment.changeRecordingButtonState(true);
			CustomToast.showToast(_liveVideoFragment.getActivity(),
					R.string.err_feature_not_supported);
			break;

		// PTZ move finished; this enables the direction buttons that onClick disabled before
		// sending the command.
		case 159:
			_liveVideoFragment.changePtzButtonsState(true);
			break;

		// PTZ results 161, 162 and 169 also enable the buttons again, each showing its own error
		// message.
		case 161:
			_liveVideoFragment.changePtzButtonsState(true);
			CustomToast.showToast(_liveVideoFragment.getActivity(),
					R.string.err_invalid_message);
			break;

		case 162:
			_liveVideoFragment.changePtzButtonsState(true);
			CustomToast.showToast(_liveVideoFragment.getActivity(),
					R.string.err_feature_not_supported);
			break;

		case 169:
			_liveVideoFragment.changePtzButtonsState(true);
			CustomToast.showToast(_liveVideoFragment.getActivity(),
					R.string.err_ptz_failed);
			break;

		// Returns 2 directly instead of breaking, so this is the one code that does not end with
		// return 3.
		case 10001:
			_liveVideoFragment.stopImageStream = true;
			_liveVideoFragment.resetSurfaceViewBg();
			_liveVideoFragment.toggleConnectionTypeVisibility(true);
			return 2;

		// Reverses the 10001 handling: clears stopImageStream, hides the connection-type indicator
		// and calls startImageUpdateThread(false).
		case 10002:
			// toggle stop image stream mode to false
			_liveVideoFragment.stopImageStream = false;
			_liveVideoFragment.toggleConnectionTypeVisibility(false);
			_liveVideoFragment.startImageUpdateThread(false);
			break;
			
		// Snapshot result. The pending fallback timer is cancelled first so it cannot fire 3 s
		// later, then the button is enabled at once.
		case 10016:
		case 10017:
			cancelEnableSnapshotButtonTimer();
			_liveVideoFragment.changeSnapshotButtonState(true);
			break;
		}

		return 3;
	}

	/**
	 * Must be called before the controller is discarded, or the four notifiers keep delivering
	 * events to it and through it to the static fragment.
	 */
	public void unregisterNotifier() {
		EventNotifier cameraStatusNotifier = NotifierFactory.getInstance()
				.getNotifier(5);
		cameraStatusNotifier.unRegisterListener(this);
		NotifierFactory.getInstance()
				.getNotifier(10001)
				.unRegisterListener(this);
		NotifierFactory.getInstance()
				.getNotifier(3)
				.unRegisterListener(this);
		NotifierFactory.getInstance()
				.getNotifier(10004)
				.unRegisterListener(this);
	}

	/**
	 * Portrait and landscape copies of each control share a case, so both layouts behave the same.
	 * The selected camera id is read once per click and used by the record and PTZ branches.
	 */
	public void onClick(View v) {
		String selectedCameraId = VCCameraList.getInstance()
				.getSelectedCameraId();

		switch (v.getId()) {
		// A tap on the video surface, live or offline, shows the landscape controls and calls
		// displayCameraOfflineToast.
		case R.id.svMain:
		case R.id.svMain_offline:
			VCLog.debug("CONTROLLER", "LiveVideoControllerNew: onclick: "
					+ "svMain");

			_liveVideoFragment.toggleLandscapePlayerControlsVisibility(true);
			_liveVideoFragment.displayCameraOfflineToast();

			break;

		case R.id.rl_player_controls_parent_land:
			VCLog.debug("CONTROLLER", "LiveVideoControllerNew: onclick: "
					+ "rl_player_controls_parent_land");

			_liveVideoFragment.toggleLandscapePlayerControlsVisibility(false);

			break;

		// Flips the mic flag on the fragment's camera object and updates the icon. It then sends
		// the mic-enable XML built from the VCCameraList entry of the selected camera, so the new
		// flag reaches the server only when both refer to the same camera object.
		case R.id.iv_mic:
		case R.id.iv_mic_land:

			boolean isMicEnabled = _liveVideoFragment.getCameraObject()
					.isMicEnabled();
			if (isMicEnabled) {
				_liveVideoFragment.getCameraObject().setMicEnabled(false);
				_liveVideoFragment.toggleMicState(false);
			} else {
				_liveVideoFragment.getCameraObject().setMicEnabled(true);
				_liveVideoFragment.toggleMicState(true);
			}

			_setMicStateToServer();
			break;

		// Same toggle-then-send sequence as the mic branch, for the speaker flag and its XML.
		case R.id.iv_speaker:
		case R.id.iv_speaker_land:

			boolean isSpeakerEnabled = _liveVideoFragment.getCameraObject()
					.isSpeakerEnabled();
			if (isSpeakerEnabled) {
				_liveVideoFragment.getCameraObject().setSpeakerEnabled(false);
				_liveVideoFragment.toggleSpeakerState(false);
			} else {
				_liveVideoFragment.getCameraObject().setSpeakerEnabled(true);
				_liveVideoFragment.toggleSpeakerState(true);
			}

			_setSpeakerStateToServer();
			break;

		case R.id.iv_close_audio_controls:
		case R.id.iv_close_audio_controls_land:
			_liveVideoFragment.toggleAudioControlsVisibility(false);
			break;

		// The button stays disabled until one of the record result codes 151 to 158 arrives in
		// eventNotify. The request asks for the opposite of the current recording state.
		case R.id.iv_record:
		case R.id.iv_record_land:
			_liveVideoFragment.changeRecordingButtonState(false);

			if (_liveVideoFragment.isRecording()) {
				P2PManagementFacade.getInstance().manualRecord(
						selectedCameraId, false);
			} else {
				P2PManagementFacade.getInstance().manualRecord(
						selectedCameraId, true);
			}
			break;
			
		case R.id.iv_snapshot:
		case R.id.iv_snapshot_land:
			_takeSnapshot();
			break;

		// Night-vision modes are passed as numbers: the on buttons give 1, auto gives 2 and off
		// gives 0. Each writes the mode to the camera entry, sends it to the server and keeps the
		// panel open.
		case R.id.iv_night_vision_on:
		case R.id.iv_night_vision_on_land:
			_setNightVisionFrmUser(1);
			_setNightVisionToServer();
			_liveVideoFragment.toggleNightVisionControlsVisibility(true);
			break;

		case R.id.iv_night_vision_auto:
		case R.id.iv_night_vision_auto_land:
			_setNightVisionFrmUser(2);
			_setNightVisionToServer();
			_liveVideoFragment.toggleNightVisionControlsVisibility(true);
			break;

		case R.id.iv_night_vision_off:
		case R.id.iv_night_vision_off_land:
			_setNightVisionFrmUser(0);
			_setNightVisionToServer();
			_liveVideoFragment.toggleNightVisionControlsVisibility(true);
			break;

		case R.id.iv_close_night_vision_controls:
		case R.id.iv_close_night_vision_controls_land:
			_liveVideoFragment.toggleNightVisionControlsVisibility(false);
			break;

		// The night-vision, PTZ and audio buttons each open their panel if it is hidden and close
		// it if it is shown.
		case R.id.iv_night_vision:
		case R.id.iv_night_vision_land:
			if (_liveVideoFragment.isNightVisionControlsVisible()) {
				_liveVideoFragment.toggleNightVisionControlsVisibility(false);
			} else {
				_liveVideoFragment.toggleNightVisionControlsVisibility(true);
			}
			break;

		case R.id.iv_ptz:
		case R.id.iv_ptz_land:
			if (_liveVideoFragment.isPtzControlsVisible()) {
				_liveVideoFragment.togglePtzControlsVisibility(false);
			} else {
				_liveVideoFragment.togglePtzControlsVisibility(true);
			}
			break;

		case R.id.iv_audio:
		case R.id.iv_audio_land:
			if (_liveVideoFragment.isAudioControlsVisible()) {
				_liveVideoFragment.toggleAudioControlsVisibility(false);
			} else {
				_liveVideoFragment.toggleAudioControlsVisibility(true);
			}
			break;

		// All four direction buttons are disabled before the command is sent and come back only on
		// PTZ result codes 159, 161, 162 or 169.
		case R.id.iv_ptz_action_up:
		case R.id.iv_ptz_action_up_land:
			_liveVideoFragment.changePtzButtonsState(false);
			P2PManagementFacade.getInstance().ptz(selectedCameraId, "TILT-UP");
			break;

		case R.id.iv_ptz_action_left:
		case R.id.iv_ptz_action_left_land:
			_liveVideoFragment.changePtzButtonsState(false);
			P2PManagementFacade.getInstance().ptz(selectedCameraId,
					"PAN-LEFT");
			break;

		case R.id.iv_ptz_action_right:
		case R.id.iv_ptz_action_right_land:
			_liveVideoFragment.changePtzButtonsState(false);
			P2PManagementFacade.getInstance().ptz(selectedCameraId,
					"PAN-RIGHT");
			break;

		case R.id.iv_ptz_action_down:
		case R.id.iv_ptz_action_down_land:
			_liveVideoFragment.changePtzButtonsState(false);
			P2PManagementFacade.getInstance().ptz(selectedCameraId,
					"TILT-DOWN");
			break;

		case R.id.iv_close_ptz_controls:
		case R.id.iv_close_ptz_controls_land:
			_liveVideoFragment.togglePtzControlsVisibility(false);
			break;

		// Only a portrait id is handled here; a landscape settings button would fall through the
		// switch and do nothing.
		case R.id.iv_settings:
			_liveVideoFragment.startCameraSettings();
			break;
		}
	}

	/**
	 * Required by OnSeekBarChangeListener; only the release in onStopTrackingTouch acts on the
	 * value.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

	}

	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Acts only when the user lets go of the thumb, so dragging sends no server updates.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progressValue = seekBar.getProgress();
		// Progress divided by ten, used only in the log line below.
		int actualValue = progressValue / 10;

		VCLog.info("CONTROLLER",
				"AlertVideoController: onStopTrackingTouch: " + "progress->"
						+ actualValue);

		switch (seekBar.getId()) {
		case R.id.sb_mic_volume:
		case R.id.sb_mic_volume_land:
			int micVolume = seekBar.getProgress() / 10;

			// Integer division then multiplication rounds down to a multiple of ten. Example:
			// progress 47 gives 4 and stores 40, while progress 7 gives 0, stores 0 and switches
			// the mic icon off.
			_liveVideoFragment.getCameraObject().setMicVolume(micVolume * 10);

			// toggle mic state based on volume
			if (micVolume > 0) {
				_liveVideoFragment.toggleMicState(true);
			} else {
				_liveVideoFragment.toggleMicState(false);
			}

			// The camera object is updated before the fragment applies the volume and the XML is
			// sent, so both read the rounded value.
			_liveVideoFragment.setMicVolume();
			_setMicVolumeToServer();
			break;

		case R.id.sb_speaker_volume:
		case R.id.sb_speaker_volume_land:
			// Rounded the same way as the mic volume; for example, progress 63 stores 60.
			int speakerVolume = seekBar.getProgress() / 10;

			_liveVideoFragment.getCameraObject().setSpeakerVolume(
					speakerVolume * 10);

			// toggle speaker state based on volume
			if (speakerVolume > 0) {
				_liveVideoFragment.toggleSpeakerState(true);
			} else {
				_liveVideoFragment.toggleSpeakerState(false);
			}

			_liveVideoFragment.setSpeakerVolume();
			_setSpeakerVolumeToServer();
			break;

		case R.id.sb_ir_led_brightness:
		case R.id.sb_ir_led_brightness_land:
			// IR LED brightness is stored as the raw progress, with no rounding by ten.
			int irLedBrightness = seekBar.getProgress();

			_liveVideoFragment.getCameraObject().setIrLedBrightness(
					irLedBrightness);

			_liveVideoFragment.setIrLedBrightness();
			_setIrLedBrightnessToServer();
			break;
		}
	}
	
	/**
	 * When playback has not started, it only shows an error toast. Otherwise the button is
	 * disabled and the 3 s fallback timer starts before snapshot() is called, so a result event
	 * caused by the snapshot finds a timer to cancel.
	 */
	private void _takeSnapshot() {
		if (CustomRtspPlayerNew.getInstance().isVideoPlaybackStarted()) {
			_liveVideoFragment.changeSnapshotButtonState(false);
			startEnableSnapshotButtonTimer();
			
			CustomRtspPlayerNew.getInstance().snapshot();
		} else {
			CustomToast.showToast(_liveVideoFragment.getActivity(),
					R.string.msg_error_in_saving_snapshot);
		}
	}

	/**
	 * Only changes the local camera entry; each caller follows this with _setNightVisionToServer
	 * so the new mode is sent.
	 */
	private void _setNightVisionFrmUser(int mode) {
		String selectedCameraId = VCCameraList.getInstance()
				.getSelectedCameraId();

		VCCameraList.getInstance().getCameraById(selectedCameraId)
				.setImgDayNightMode(mode);
	}

	/**
	 * Reads the day/night mode XML from the selected camera's entry, logs it and hands it to
	 * updateCameraSettings. The other four setting senders below work the same way with their own
	 * XML.
	 */
	private void _setNightVisionToServer() {
		String selectedCameraId = VCCameraList.getInstance()
				.getSelectedCameraId();

		String nightVisionSettingXml = VCCameraList.getInstance()
				.getCameraById(selectedCameraId).getImgDayNightModeXml();

		VCLog.info("CONTROLLER",
				"AlertVideoController: _setNightVisionToServer: "
						+ "cameraId->" + selectedCameraId + " "
						+ "nightVisionSettingXml->" + nightVisionSettingXml);

		CameraManagementFacade.getInstance().updateCameraSettings(
				selectedCameraId, nightVisionSettingXml);
	}

	/**
	 * Sends the mic-enable XML, so it must run after the flag has been changed in onClick.
	 */
	private void _setMicStateToServer() {
		String selectedCameraId = VCCameraList.getInstance()
				.getSelectedCameraId();

		String micEnableXml = VCCameraList.getInstance()
				.getCameraById(selectedCameraId).getMicEnableXml();

		VCLog.info("CONTROLLER",
				"AlertVideoController: _setMicStateToServer: " + "cameraId->"
						+ selectedCameraId + " " + "micEnableXml->"
						+ micEnableXml);

		CameraManagementFacade.getInstance().updateCameraSettings(
				selectedCameraId, micEnableXml);
	}

	/**
	 * Sends the speaker-enable XML after the speaker toggle in onClick.
	 */
	private void _setSpeakerStateToServer() {
		String selectedCameraId = VCCameraList.getInstance()
				.getSelectedCameraId();

		String speakerEnableXml = VCCameraList.getInstance()
				.getCameraById(selectedCameraId).getSpeakerEnableXml();

		VCLog.info("CONTROLLER",
				"AlertVideoController: _setSpeakerStateToServer: "
						+ "cameraId->" + selectedCameraId + " "
						+ "speakerEnableXml->" + speakerEnableXml);

		CameraManagementFacade.getInstance().updateCameraSettings(
				selectedCameraId, speakerEnableXml);
	}

	/**
	 * Sends the mic-volume XML after onStopTrackingTouch has stored the rounded volume.
	 */
	private void _setMicVolumeToServer() {
		String selectedCameraId = VCCameraList.getInstance()
				.getSelectedCameraId();

		String micVolumeXml = VCCameraList.getInstance()
				.getCameraById(selectedCameraId).getMicVolumeXml();

		VCLog.info("CONTROLLER",
				"AlertVideoController: _setMicVolumeToServer: " + "cameraId->"
						+ selectedCameraId + " " + "micVolumeXml->"
						+ micVolumeXml);

		CameraManagementFacade.getInstance().updateCameraSettings(
				selectedCameraId, micVolumeXml);
	}

	/**
	 * Sends the speaker-volume XML after the rounded speaker volume has been stored.
	 */
	private void _setSpeakerVolumeToServer() {
		String selectedCameraId = VCCameraList.getInstance()
				.getSelectedCameraId();

		String speakerVolumeXml = VCCameraList.getInstance()
				.getCameraById(selectedCameraId).getSpeakerVolumeXml();

		VCLog.info("CONTROLLER",
				"AlertVideoController: _setSpeakerVolumeToServer: "
						+ "cameraId->" + selectedCameraId + " "
						+ "speakerVolumeXml->" + speakerVolumeXml);

		CameraManagementFacade.getInstance().updateCameraSettings(
				selectedCameraId, speakerVolumeXml);
	}
	
	/**
	 * Sends the IR LED brightness XML, which holds the raw progress value stored just before.
	 */
	private void _setIrLedBrightnessToServer() {
		String selectedCameraId = VCCameraList.getInstance()
				.getSelectedCameraId();

		String irLedBrightnessXml = VCCameraList.getInstance()
				.getCameraById(selectedCameraId).getIrLedBrightnessXml();
		
		VCLog.info("CONTROLLER",
				"AlertVideoController: _setIrLedBrightnessToServer: "
						+ "cameraId->" + selectedCameraId + " "
						+ "irLedBrightnessXml->" + irLedBrightnessXml);

		CameraManagementFacade.getInstance().updateCameraSettings(
				selectedCameraId, irLedBrightnessXml);
	}
	
	/**
	 * Cancels any earlier timer first, so at most one refresh schedule runs. A new Timer is needed
	 * each time because a cancelled java.util.Timer cannot schedule tasks again.
	 */
	public void startCheckCameraOnlineTimer() {
		cancelCheckCameraOnlineTimer();

		_chkCameraOnlineTimer = new Timer();
		_chkCameraOnlineTask = new CheckCameraOnlineTask();
		_chkCameraOnlineTimer.schedule(_chkCameraOnlineTask,
				CHECK_CAMERA_ONLINE_TIMEOUT, CHECK_CAMERA_ONLINE_TIMEOUT);
	}

	/**
	 * Does nothing for fields that are already null. It clears both fields so the next start
	 * builds a fresh Timer and task.
	 */
	public void cancelCheckCameraOnlineTimer() {
		if (_chkCameraOnlineTask != null) {
			_chkCameraOnlineTask.cancel();
			_chkCameraOnlineTask = null;
		}

		if (_chkCameraOnlineTimer != null) {
			_chkCameraOnlineTimer.cancel();
			_chkCameraOnlineTimer = null;
		}
	}
	
	/**
	 * One-shot version of the same cancel-then-create pattern, firing once after
	 * ENABLE_SNAPSHOT_BUTTON_TIMEOUT.
	 */
	public void startEnableSnapshotButtonTimer() {
		cancelEnableSnapshotButtonTimer();
		
		_enableSnapshotButtonTimer = new Timer();
		_enableSnapshotButtonTask = new EnableSnapshotButtonTask();
		_enableSnapshotButtonTimer.schedule(_enableSnapshotButtonTask, ENABLE_SNAPSHOT_BUTTON_TIMEOUT);
	}
	
	/**
	 * Called both by the snapshot result events and before each new timer, so only the newest
	 * snapshot request can re-enable the button.
	 */
	public void cancelEnableSnapshotButtonTimer() {
		if (_enableSnapshotButtonTask != null) {
			_enableSnapshotButtonTask.cancel();
			_enableSnapshotButtonTask = null;
		}

		if (_enableSnapshotButtonTimer != null) {
			_enableSnapshotButtonTimer.cancel();
			_enableSnapshotButtonTimer = null;
		}
	}

	/**
	 * Runs on the Timer's background thread, not the UI thread.
	 */
	private class CheckCameraOnlineTask extends TimerTask {

		public void run() {
			// refresh the camera list to pick up status changes
			CameraManagementFacade.getInstance().getCameras();
		}
	}
	
	/**
	 * Also runs on the Timer's thread and reads the static fragment field at the moment it fires.
	 */
	private class EnableSnapshotButtonTask extends TimerTask {

		public void run() {
			// re-enable the snapshot button once the timeout has passed
			_liveVideoFragment.changeSnapshotButtonState(true);
		}
	}

	/**
	 * Returns true for every view and action, so each touch event it receives is consumed. Only
	 * down and up on the push-to-talk buttons do anything.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.iv_push_to_talk:
		case R.id.iv_push_to_talk_land:
			String cameraId = VCCameraList.getInstance().getSelectedCameraId();
			
			int action = event.getAction();
			boolean isRecording = PushToTalkController.getInstance().isRecording();
			// Recording starts only on ACTION_DOWN when nothing is recording, and stops only on
			// ACTION_UP while recording; a repeated down during recording is ignored.
			if(action == MotionEvent.ACTION_DOWN && !isRecording) {
				int p2pStatus = P2PManagementFacade.getInstance().getP2PSessionStatus(cameraId);

				VCLog.debug("CONTROLLER",
						"LiveVideoControllerNew: onTouch: " + "p2pStatus->"
								+ p2pStatus);

				// push to talk needs an established p2p session
				if (p2pStatus != 2) {
					CustomToast.showToast(_liveVideoFragment.getActivity(),
							R.string.err_ptt);
					// Leaves the switch when the status is not 2, so neither recording nor the PTT
					// UI starts. For example, status 1 shows only the error toast.
					break;
				}
				PushToTalkController.getInstance().startRecording();
				// change UI of PTT button
				_liveVideoFragment.startPTT();
				
			} else if(action == MotionEvent.ACTION_UP && isRecording) {

				PushToTalkController.getInstance().stopRecording();
				// change UI of PTT button
				_liveVideoFragment.stopPTT();
			}
			break;
		}
		return true;
	}
}
