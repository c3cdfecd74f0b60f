/*
 * Shows live video for the camera selected in VCCameraList, with portrait and landscape twins of
 * every control in one inflated layout. All click, touch and seek events go to a
 * LiveVideoControllerNew, and playback runs through the CustomRtspPlayerNew singleton.
 * onCreateView wires the views and starts playback when a network is present. onStart starts the
 * online-check timer, a thread that polls a still image about once a second, and the live clock;
 * onPause stops them by setting stopImageStream and cancelling timers. Recording and push-to-talk
 * each run a Timer whose tasks post to the UI thread to blink an indicator over the video.
 */
package com.welriro.videocloud.ui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.core.GetImage;
import com.welriro.videocloud.deviceinterface.DateTimeUtils;
import com.welriro.videocloud.deviceinterface.DeviceInfo;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCamera.CameraStatus;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.setting.ApplicationSettings;
import com.welriro.videocloud.ui.controller.LiveVideoControllerNew;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ImageCacheUtils;
import com.welriro.videocloud.utilities.NetworkUtils;
import com.welriro.videocloud.utilities.PushToTalkController;
import com.welriro.videocloud.utilities.player.CustomRtspPlayerNew;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This fragment is used to show the live streaming video and all its options and controls.
 */
public class FragmentLiveVideoNew extends Fragment {

    /**
     * Created in onCreateView and registered as the listener on nearly every control; it stays
     * null when onCreateView leaves early for a missing camera, which is why onStart and onDestroy
     * check it before use.
     */
    private LiveVideoControllerNew  _controller = null;
    /**
     * Recording, snapshot and push-to-talk buttons, each with a portrait and a landscape twin
     * taken from the same layout; both twins live in the view tree at once, so every state change
     * below is applied to both. The two icons are the indicators drawn over the video while
     * recording or talking.
     */
    private ImageView               _btnRecording, _btnRecordingLand, _btnSnapshot, _btnSnapshotLand, _btnPTT, _btnPTTLand,
                                            _ivRecordingIcon, _ivPttIcon;
    /**
     * The two clock labels are rewritten each second by UpdateLiveTimeTask; the recording label
     * shows elapsed time in m:ss form, driven by UpdateTimerTask.
     */
    private TextView                _tvLiveTimer, _tvLiveTimerLand, _tvRecordingTimer;
    /**
     * Spinners shown while the matching buttons are disabled, for example
     * changeSnapshotButtonState(false) makes the snapshot spinners visible.
     */
    private ProgressBar             _pbRecording, _pbRecordingLand, _pbSnapshot, _pbSnapshotLand;
    /**
     * Resolved once in the one-argument constructor from the selected camera id; status, volumes
     * and brightness are all read from it. With the no-argument constructor it stays null and
     * onCreateView returns no view.
     */
    private VCCamera                _vcCamera;
    /**
     * Assigned in startStreaming; the player is bound to it and each polled still image is painted
     * as its background.
     */
    private SurfaceView             _surfaceView;
    /**
     * Pattern handed to DateTimeUtils.getFormattedTime on each clock tick; read as a standard date
     * pattern it gives the hour without a leading zero, minutes, seconds and the AM/PM marker, for
     * example 3:07:45 PM.
     */
    private final String            LIVE_TIME_FORMAT = "h:mm:ss aa"; 
    /**
     * Each Timer owns one background thread. They are created when their feature starts and
     * cancelled and set to null when it stops, because a cancelled Timer cannot schedule again and
     * a new one is needed next time.
     */
    private Timer                   _updateLiveTime, 
                                    _updateRecordingTimer,
                                    _updatePttTimer,
                                    _stopRecordingTimer;
    /**
     * Task handles are kept next to their timers so the stop methods can cancel each task as well
     * as its Timer.
     */
    private UpdateLiveTimeTask      _updateLiveTimeTask;
    private StopRecordingTask       _stopRecordingTask;
    private UpdatePttTask           _updatePttTask;
    /**
     * True from startRecording until stopRecording. onPause reads it to end the camera-side
     * recording, StopRecordingTask checks it before acting, changeRecordingButtonState mirrors it
     * as the pressed state, and the push-to-talk overlay keeps the shared border while it is set.
     */
    private boolean                 _isRecording = false;
    /**
     * Milliseconds until StopRecordingTask fires: 120000 ms is 2 minutes, matching the 2:00 cap in
     * UpdateTimerTask.
     */
    private final long              RECORDING_TIMEOUT = 120000;
    /**
     * Half-second task that counts recording ticks and blinks the recording indicator.
     */
    private UpdateTimerTask             _updateRecordingTask;
    /**
     * Streaming statistics labels, looked up only when showStreamingInfo is on; otherwise they
     * stay null, so every write to them sits behind the same setting check.
     */
    private TextView                _tvBitrate, _tvFps, _tvPacketLoss;
    /**
     * Live text and its separator, hidden on pause and in the offline UI and shown by
     * toggleConnectionTypeVisibility, which also colours the live text.
     */
    private TextView                _tvLive, _tvLiveLand, _tvSeparator, _tvSeparatorLand;
    /**
     * Counts 500 ms ticks since recording began, so two ticks make one second; UpdateTimerTask
     * turns it into the m:ss label.
     */
    private int                     _recordingTime = 0;
    /**
     * Counts 500 ms push-to-talk ticks; only its parity is used, to blink the icon.
     */
    private int                     _pttTime = 0;

    /**
     * Loop condition of the image polling thread: onStart sets it false before starting the thread
     * and onPause sets it true, so the thread leaves its loop after its current sleep.
     * DownloadImageTask also checks it, so frames that arrive after a pause are not painted.
     */
    public boolean                  stopImageStream;
    /**
     * Root of the inflated layout; every view lookup in this class goes through it, so it must be
     * set by onCreateView before any of them run.
     */
    public View                     view;
    /**
     * Last known orientation, first set in onActivityCreated and then in onConfigurationChanged;
     * the public toggles use it to pick which twin of a panel or label to change.
     */
    public int                      currentOrientation;

    /**
     * The screen this fragment was opened from: FROM_CAMERAS_LIST, FROM_ALERTS_LIST or FROM_ALERT_VIDEO.
     */
    public static int               from;
    /**
     * Screen codes stored in the static from field; being static, that field holds the value from
     * the most recently constructed instance.
     */
    public static final int         FROM_CAMERAS_LIST   = 201;
    public static final int         FROM_ALERTS_LIST    = 202;
    public static final int         FROM_ALERT_VIDEO    = 203;

    /**
     * Constructor.
     */
    public FragmentLiveVideoNew() {
        // Nothing to do here
    }

    /**
     * Constructor.
     */
    public FragmentLiveVideoNew(int fromScreen) {
        // The selected camera is resolved at construction time, so this fragment stays bound to
        // that camera even if the selection changes later.
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        from = fromScreen;
        _vcCamera = VCCameraList.getInstance().getCameraById(selectedCameraId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        VCLog.debug("GUI", "FragmentLiveVideo: onCreateView: _vcCamera->" + _vcCamera);

        
        // To ignore menu click listeners
        setHasOptionsMenu(false);
        
        // With no camera the fragment asks the activity to go back and returns no view, so
        // callbacks that follow see a null view; onActivityCreated checks both for that reason.
        if (_vcCamera == null) {
            // No camera available, going back
            getActivity().onBackPressed();
            return null;
        }

        // The controller must exist before _initUI and _initCameraOptions, because both register
        // it as a listener.
        _controller = new LiveVideoControllerNew(this);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.live_video, container, false);

        _tvRecordingTimer = (TextView) view.findViewById(R.id.tv_recording_timer);
        _ivRecordingIcon = (ImageView) view.findViewById(R.id.iv_record_icon);
        _ivPttIcon = (ImageView) view.findViewById(R.id.iv_ptt_icon);
        _tvLiveTimer = (TextView) view.findViewById(R.id.tv_current_timer);
        _tvLiveTimerLand = (TextView) view.findViewById(R.id.tv_current_timer_land);
        _tvLive = (TextView) view.findViewById(R.id.tv_live);
        _tvLiveLand = (TextView) view.findViewById(R.id.tv_live_land);
        _tvSeparator = (TextView) view.findViewById(R.id.tv_separator);
        _tvSeparatorLand = (TextView) view.findViewById(R.id.tv_separator_land);

        // Statistics labels are resolved and set to zero values only when the setting is on;
        // UpdateLiveTimeTask repeats the same check before writing to them.
        if (ApplicationSettings.getInstance().showStreamingInfo()) {
            _tvBitrate = (TextView) view.findViewById(R.id.tv_bitrate);
            _tvFps = (TextView) view.findViewById(R.id.tv_fps);
            _tvPacketLoss = (TextView) view.findViewById(R.id.tv_packet_loss);

            // Each label is filled by formatting its string resource with the value 0 until the
            // first clock tick writes the player's real figure.
            _tvBitrate.setText(String.format(getString(R.string.bit_rate), Integer.valueOf(0)));
            _tvFps.setText(String.format(getString(R.string.fps), Integer.valueOf(0)));
            _tvPacketLoss.setText(String.format(getString(R.string.packet_loss), Integer.valueOf(0)));
        }

        // Setting robotoFont
        FontUtils.setRobotoFont(getActivity(), view);

        // Order matters: _initUI lays out the screen and registers panel listeners,
        // _initCameraOptions caches the record, snapshot and PTT buttons, and streaming starts
        // last because it needs the surface view and may show the offline UI, which touches fields
        // set above.
        _initUI();
        _initCameraOptions();

        // Without a network the player is not initialised here.
        if (NetworkUtils.isNetworkAvailable()) {
            startStreaming(view);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        VCLog.debug("GUI", "FragmentLiveVideo: onActivityCreated: _vcCamera->" + _vcCamera);

        // Runs only when onCreateView produced a view and a camera exists.
        View view = getView();
        if (view != null && _vcCamera != null) {
            // First capture of the orientation; the toggle methods read it before any
            // configuration change has happened.
            currentOrientation = getView().getResources().getConfiguration().orientation;

            // Dismissing the soft keyboard
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides any soft keyboard open on this window's token when the live view appears.
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void onResume() {

        // Enabling sensor orientation
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // Rotation follows the sensor while this screen is in front; onPause locks it back to
        // portrait. The player singleton is resumed after the orientation request.
        CustomRtspPlayerNew.getInstance().onResume();

        super.onResume();
    }

    private void _initUI() {


        // A null or empty camera name falls back to the camera id for both title labels.
        String cameraName = _vcCamera.getName();
        if (TextUtils.isEmpty(cameraName)) {
            cameraName = _vcCamera.getId();
        }

        // Initializing action bar
        View topbar = view.findViewById(R.id.title_bar);
        TextView title = (TextView) topbar.findViewById(R.id.tv_title);
        title.setText(getString(R.string.title_live_view));

        ImageView ivSettings = (ImageView) topbar.findViewById(R.id.iv_settings);
        ivSettings.setVisibility(View.VISIBLE);
        // The settings icon in the title bar is routed to the controller like every other control.
        ivSettings.setOnClickListener(_controller);

        TextView tvCameraName = (TextView) view.findViewById(R.id.tv_camera_name);
        tvCameraName.setText(cameraName);

        TextView tvCameraNameLand = (TextView) view.findViewById(R.id.tv_camera_name_land);
        tvCameraNameLand.setText(cameraName);

        LinearLayout layoutStreamingData = (LinearLayout) view.findViewById(R.id.ll_streaming_data);
        // The statistics row is shown or removed from layout by the same setting that decides
        // whether its labels are looked up.
        if (ApplicationSettings.getInstance().showStreamingInfo()) {
            layoutStreamingData.setVisibility(View.VISIBLE);
        } else {
            layoutStreamingData.setVisibility(View.GONE);
        }

        // Listeners and night vision icons are set before the orientation layout, whose toggles
        // then change enabled and selected states on the same views.
        registerListeners();

        // Any orientation other than portrait, including undefined, gets the landscape layout.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            initializePortraitUI();
        } else {
            initializeLandscapeUI();
        }
    }

    /**
     * Wires the audio, night vision and PTZ panels in both orientations to the controller and sets
     * the night vision button icon from the camera's day/night mode; both twins are wired because
     * both stay in the layout.
     */
    public void registerListeners() {
        // Initializing audio controls
        ImageView ivAudio = (ImageView) view.findViewById(R.id.iv_audio);
        ImageView ivAudioLand = (ImageView) view.findViewById(R.id.iv_audio_land);
        ivAudio.setOnClickListener(_controller);
        ivAudioLand.setOnClickListener(_controller);

        ImageView ivSpeaker = (ImageView) view.findViewById(R.id.iv_speaker);
        ivSpeaker.setOnClickListener(_controller);

        ImageView ivSpeakerLand = (ImageView) view.findViewById(R.id.iv_speaker_land);
        ivSpeakerLand.setOnClickListener(_controller);

        ImageView ivMic = (ImageView) view.findViewById(R.id.iv_mic);
        ivMic.setOnClickListener(_controller);

        ImageView ivMicLand = (ImageView) view.findViewById(R.id.iv_mic_land);
        ivMicLand.setOnClickListener(_controller);

        ImageView ivCloseAudioControls = (ImageView) view.findViewById(R.id.iv_close_audio_controls);
        ivCloseAudioControls.setOnClickListener(_controller);

        ImageView ivCloseAudioControlsLand = (ImageView) view.findViewById(R.id.iv_close_audio_controls_land);
        ivCloseAudioControlsLand.setOnClickListener(_controller);

        SeekBar sbMicVolume = (SeekBar) view.findViewById(R.id.sb_mic_volume);
        // Each volume bar spans 0 to 100; setProgress calls later clamp camera values into that
        // range.
        sbMicVolume.setMax(100);
        sbMicVolume.setOnSeekBarChangeListener(_controller);

        SeekBar sbMicVolumeLand = (SeekBar) view.findViewById(R.id.sb_mic_volume_land);
        sbMicVolumeLand.setMax(100);
        sbMicVolumeLand.setOnSeekBarChangeListener(_controller);

        SeekBar sbSpeakerVolume = (SeekBar) view.findViewById(R.id.sb_speaker_volume);
        sbSpeakerVolume.setMax(100);
        sbSpeakerVolume.setOnSeekBarChangeListener(_controller);

        SeekBar sbSpeakerVolumeLand = (SeekBar) view.findViewById(R.id.sb_speaker_volume_land);
        sbSpeakerVolumeLand.setMax(100);
        sbSpeakerVolumeLand.setOnSeekBarChangeListener(_controller);

        // Initializing night vision controls
        ImageView ivNightVision = (ImageView) view.findViewById(R.id.iv_night_vision);
        ivNightVision.setOnClickListener(_controller);

        ImageView ivNightVisionLand = (ImageView) view.findViewById(R.id.iv_night_vision_land);
        ivNightVisionLand.setOnClickListener(_controller);

        // Reads the camera again through the list by the selected id rather than through
        // _vcCamera; the two match only while the selection is unchanged.
        String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
        int dayNightVision = VCCameraList.getInstance().getCameraById(selectedCameraId).getImgDayNightMode();

        // Mode 0 picks the off selector, 1 the on selector and 2 the auto selector; any other
        // value leaves the layout's default background.
        switch (dayNightVision) {
            case 0: {
                // Setting off icon
                ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_off_selector);
                ivNightVisionLand.setBackgroundResource(R.drawable.btn_night_vision_off_selector);
                break;
            }
            case 1: {
                // Setting on icon
                ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_on_selector);
                ivNightVisionLand.setBackgroundResource(R.drawable.btn_night_vision_on_selector);
                break;
            }
            case 2: {
                // Setting auto icon
                ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_auto_selector);
                ivNightVisionLand.setBackgroundResource(R.drawable.btn_night_vision_auto_selector);
                break;
            }
        }

        // The on, off and auto choice buttons inside the night vision panel, twins included, all
        // report to the controller.
        ImageView ivNightVisionOn = (ImageView) view.findViewById(R.id.iv_night_vision_on);
        ivNightVisionOn.setOnClickListener(_controller);

        ImageView ivNightVisionOnLand = (ImageView) view.findViewById(R.id.iv_night_vision_on_land);
        ivNightVisionOnLand.setOnClickListener(_controller);

        ImageView ivNightVisionOff = (ImageView) view.findViewById(R.id.iv_night_vision_off);
        ivNightVisionOff.setOnClickListener(_controller);

        ImageView ivNightVisionOffLand = (ImageView) view.findViewById(R.id.iv_night_vision_off_land);
        ivNightVisionOffLand.setOnClickListener(_controller);

        ImageView ivNightVisionAuto = (ImageView) view.findViewById(R.id.iv_night_vision_auto);
        ivNightVisionAuto.setOnClickListener(_controller);

        ImageView ivNightVisionAutoLand = (ImageView) view.findViewById(R.id.iv_night_vision_auto_land);
        ivNightVisionAutoLand.setOnClickListener(_controller);

        // The IR LED brightness bars also span 0 to 100.
        SeekBar sbIrLedBrightness = (SeekBar) view.findViewById(R.id.sb_ir_led_brightness);
        sbIrLedBrightness.setMax(100);
        sbIrLedBrightness.setOnSeekBarChangeListener(_controller);

        SeekBar sbIrLedBrightnessLand = (SeekBar) view.findViewById(R.id.sb_ir_led_brightness_land);
        sbIrLedBrightnessLand.setMax(100);
        sbIrLedBrightnessLand.setOnSeekBarChangeListener(_controller);

        ImageView ivCloseNightVisionControls = (ImageView) view.findViewById(R.id.iv_close_night_vision_controls);
        ivCloseNightVisionControls.setOnClickListener(_controller);

        ImageView ivCloseNightVisionControlsLand = (ImageView) view.findViewById(R.id.iv_close_night_vision_controls_land);
        ivCloseNightVisionControlsLand.setOnClickListener(_controller);

        // Initializing PTZ controls
        ImageView ivPtz = (ImageView) view.findViewById(R.id.iv_ptz);
        // PTZ entry buttons start disabled, and every panel toggle in this class sets them
        // disabled again; nothing here enables them. Their panel's close and direction buttons are
        // still wired below.
        ivPtz.setEnabled(false);

        ImageView ivPtzLand = (ImageView) view.findViewById(R.id.iv_ptz_land);
        ivPtzLand.setEnabled(false);

        ImageView ivClosePtzControls = (ImageView) view.findViewById(R.id.iv_close_ptz_controls);
        ivClosePtzControls.setOnClickListener(_controller);

        ImageView ivClosePtzControlsLand = (ImageView) view.findViewById(R.id.iv_close_ptz_controls_land);
        ivClosePtzControlsLand.setOnClickListener(_controller);

        ImageView ivPtzActionUp = (ImageView) view.findViewById(R.id.iv_ptz_action_up);
        ivPtzActionUp.setOnClickListener(_controller);

        ImageView ivPtzActionUpLand = (ImageView) view.findViewById(R.id.iv_ptz_action_up_land);
        ivPtzActionUpLand.setOnClickListener(_controller);

        ImageView ivPtzActionDown = (ImageView) view.findViewById(R.id.iv_ptz_action_down);
        ivPtzActionDown.setOnClickListener(_controller);

        ImageView ivPtzActionDownLand = (ImageView) view.findViewById(R.id.iv_ptz_action_down_land);
        ivPtzActionDownLand.setOnClickListener(_controller);

        ImageView ivPtzActionLeft = (ImageView) view.findViewById(R.id.iv_ptz_action_left);
        ivPtzActionLeft.setOnClickListener(_controller);

        ImageView ivPtzActionLeftLand = (ImageView) view.findViewById(R.id.iv_ptz_action_left_land);
        ivPtzActionLeftLand.setOnClickListener(_controller);

        ImageView ivPtzActionRight = (ImageView) view.findViewById(R.id.iv_ptz_action_right);
        ivPtzActionRight.setOnClickListener(_controller);

        ImageView ivPtzActionRightLand = (ImageView) view.findViewById(R.id.iv_ptz_action_right_land);
        ivPtzActionRightLand.setOnClickListener(_controller);
    }

    /**
     * Restores windowed mode and the title bar, closes every panel in both orientations, and
     * returns the parent, player border and surface to their fixed portrait sizes.
     */
    public void initializePortraitUI() {

        // Clearing the full screen flag
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view.findViewById(R.id.title_bar).setVisibility(View.VISIBLE);

        // Hiding all controls
        _toggleAudioControlsVisibilityPortrait(false);
        _togglePtzControlsVisibilityPortrait(false);
        _toggleNightVisionControlsVisibilityPortrait(false);

        // Hiding all controls
        _toggleAudioControlsVisibilityLandscape(false);
        _togglePtzControlsVisibilityLandscape(false);
        _toggleNightVisionControlsVisibilityLandscape(false);

        // Setting the main layout
        LinearLayout parentLayout = (LinearLayout)view.findViewById(R.id.ll_parent_layout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parentLayout.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        // Height comes from a dimension resource in pixels; width fills the parent.
        params.height = (int)getResources().getDimension(R.dimen.main_layout_height);
        params.gravity = Gravity.TOP;
        // Margins here are raw pixels, not density-scaled.
        params.setMargins(6, 6, 6, 0);      // Setting top, left and right margins
        parentLayout.setLayoutParams(params);
        parentLayout.setBackgroundResource(R.drawable.border);

        // Setting player border
        RelativeLayout layoutPlayerBorder = (RelativeLayout) view.findViewById(R.id.rl_player_border);
        // New params replace whatever the landscape layout set, so no zero margins or full-height
        // values carry over.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
                LayoutParams.MATCH_PARENT);
        params1.height = (int)getResources().getDimension(R.dimen.surface_view_height);
        params1.width = LayoutParams.MATCH_PARENT;
        params1.setMargins(8, 8, 8, 8);     // Setting all margins
        layoutPlayerBorder.setLayoutParams(params1);
        layoutPlayerBorder.setPadding(4, 4, 4, 4);      // Setting all paddings

        // Setting surface view
        SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.svMain);
        RelativeLayout.LayoutParams surfaceViewParams = (RelativeLayout.LayoutParams)surfaceView.getLayoutParams();
        surfaceViewParams.height = (int)getResources().getDimension(R.dimen.surface_view_height);
        surfaceViewParams.width = LayoutParams.MATCH_PARENT;
        // The surface is given the same height as its border so the video fills the bordered box.
        surfaceView.setLayoutParams(surfaceViewParams);

        // Player controls
        LinearLayout layoutPlayerControls = (LinearLayout) view.findViewById(R.id.ll_player_controls_parent);
        layoutPlayerControls.setVisibility(View.VISIBLE);
        LinearLayout layoutTempetrature = (LinearLayout) view.findViewById(R.id.ll_temp_humidity);
        // The portrait temperature panel is hidden; setTempratureValue only fills its text.
        layoutTempetrature.setVisibility(View.GONE);
        
        RelativeLayout layoutPlayerControlsLand = (RelativeLayout) view.findViewById(R.id.rl_player_controls_parent_land);
        // The landscape overlay is removed so it cannot take taps in portrait.
        layoutPlayerControlsLand.setVisibility(View.GONE);

        // Here camera options should be un-enabled  
        if (_vcCamera.getStatus() == CameraStatus.Offline) {
            toggleCameraOfflineUi(true);
        }

        // The app's bottom bar is shown in portrait and hidden in landscape, where the video fills
        // the screen.
        MainMenuController.toggleBottomBarVisibility(true);
    }

    public void initializeLandscapeUI() {

        // Setting full screen flag
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view.findViewById(R.id.title_bar).setVisibility(View.GONE);

        // Hiding all controls
        _toggleAudioControlsVisibilityPortrait(false);
        _togglePtzControlsVisibilityPortrait(false);
        _toggleNightVisionControlsVisibilityPortrait(false);

        // Hiding all controls
        _toggleAudioControlsVisibilityLandscape(false);
        _togglePtzControlsVisibilityLandscape(false);
        _toggleNightVisionControlsVisibilityLandscape(false);

        // Setting the main layout
        LinearLayout parentLayout = (LinearLayout)view.findViewById(R.id.ll_parent_layout);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) parentLayout.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        // Parent, border and surface all go to full size with zero margins and padding so the
        // video fills the screen edge to edge.
        params.setMargins(0, 0, 0, 0);      // Setting all margins to zero
        parentLayout.setLayoutParams(params);
        // Resource 0 removes the portrait border drawable.
        parentLayout.setBackgroundResource(0);

        // Setting player border
        RelativeLayout layoutPlayerBorder = (RelativeLayout) view.findViewById(R.id.rl_player_border);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
                LayoutParams.MATCH_PARENT);
        params1.width = LayoutParams.MATCH_PARENT;
        params1.height = LayoutParams.MATCH_PARENT;
        params1.setMargins(0, 0, 0, 0);     // Setting all margins to 0
        layoutPlayerBorder.setLayoutParams(params1);
        layoutPlayerBorder.setPadding(0, 0, 0, 0);      // Setting all paddings to 0

        // Setting surface view
        SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.svMain);
        RelativeLayout.LayoutParams surfaceViewParams = (RelativeLayout.LayoutParams)surfaceView.getLayoutParams();
        surfaceViewParams.width = LayoutParams.MATCH_PARENT;
        surfaceViewParams.height = LayoutParams.MATCH_PARENT;
        surfaceView.setLayoutParams(surfaceViewParams);

        // Hiding portrait controls
        LinearLayout layoutPlayerControls = (LinearLayout) view.findViewById(R.id.ll_player_controls_parent);
        layoutPlayerControls.setVisibility(View.GONE);
        LinearLayout layoutCameraOptions = (LinearLayout) view.findViewById(R.id.ll_camera_options);
        // Hidden after the portrait toggles above re-showed it.
        layoutCameraOptions.setVisibility(View.GONE);

        // Getting the player, camera and blank view controls and registering controller as click listener on all views
        RelativeLayout playerControlsLand = (RelativeLayout) view.findViewById(R.id.rl_player_controls_parent_land);
        // The overlay containers themselves also report taps to the controller, not only the
        // buttons inside them.
        playerControlsLand.setOnClickListener(_controller);
        LinearLayout llPlayerControls = (LinearLayout) view.findViewById(R.id.ll_player_controls_land);
        llPlayerControls.setOnClickListener(_controller);
        LinearLayout llCameraOptionsLand = (LinearLayout) view.findViewById(R.id.ll_camera_options_land);
        llCameraOptionsLand.setOnClickListener(_controller);
        LinearLayout layoutTempetrature = (LinearLayout) view.findViewById(R.id.ll_temp_humidity_land);
        // The landscape temperature panel is hidden here as well.
        layoutTempetrature.setVisibility(View.GONE);

        // Here camera options should be un-enabled  
        if (_vcCamera.getStatus() == CameraStatus.Offline) {
            toggleCameraOfflineUi(true);
        }

        MainMenuController.toggleBottomBarVisibility(false);
    }

    /**
     * Does nothing in portrait. In landscape an offline camera always hides the overlay, whatever
     * the argument.
     */
    public void toggleLandscapePlayerControlsVisibility(boolean visible) {
        if (currentOrientation != Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout playerControlsLand = (RelativeLayout) view.findViewById(R.id.rl_player_controls_parent_land);

            // Toggling player controls visibility
            if (_vcCamera.getStatus() == CameraStatus.Offline) {
                playerControlsLand.setVisibility(View.GONE);
            } else {
                playerControlsLand.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Shows the toast only when the camera is offline and the stored orientation is landscape.
     */
    public void displayCameraOfflineToast() {
        // Displaying a toast if the camera is offline
        if (_vcCamera.getStatus() == CameraStatus.Offline && currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            CustomToast.showToast(getActivity(), R.string.lbl_camera_offline);
        }
    }

    /**
     * Caches the record, snapshot and PTT buttons and spinners as fields, since later calls from
     * timer tasks and the controller change them through runOnUiThread.
     */
    private void _initCameraOptions() {

        // Registering listeners for recording buttons
        _btnRecording = (ImageView) view.findViewById(R.id.iv_record);
        _btnRecordingLand = (ImageView) view.findViewById(R.id.iv_record_land);

        _btnRecording.setOnClickListener(_controller);
        _btnRecordingLand.setOnClickListener(_controller);

        _pbRecording = (ProgressBar) view.findViewById(R.id.pb_record);
        _pbRecordingLand = (ProgressBar) view.findViewById(R.id.pb_record_land);

        // Registering listeners for snapshot buttons
        _btnSnapshot = (ImageView) view.findViewById(R.id.iv_snapshot);
        _btnSnapshotLand = (ImageView) view.findViewById(R.id.iv_snapshot_land);

        _btnSnapshot.setOnClickListener(_controller);
        _btnSnapshotLand.setOnClickListener(_controller);

        _pbSnapshot = (ProgressBar) view.findViewById(R.id.pb_snapshot);
        _pbSnapshotLand = (ProgressBar) view.findViewById(R.id.pb_snapshot_land);

        // Registering listeners for PTT buttons
        _btnPTT = (ImageView) view.findViewById(R.id.iv_push_to_talk);
        _btnPTTLand = (ImageView) view.findViewById(R.id.iv_push_to_talk_land);

        // Push-to-talk uses a touch listener rather than a click listener, so the controller
        // receives both press and release events.
        _btnPTT.setOnTouchListener(_controller);
        _btnPTTLand.setOnTouchListener(_controller);

    }

    /**
     * This method gets the temperature value of camera and set it on textview
     */
    public void setTempratureValue() {
        // Posting to the UI thread lets this be called from any thread; if the fragment is
        // detached, getActivity returns null and the resulting exception is caught and logged.
        try {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The temperature is concatenated to a string first, then placed into the
                    // formatted label resource for both twins.
                    String temprature = String.format(getString(R.string.lbl_temprature_value),
                            "" + _vcCamera.getTemprature());
                    TextView tvTemp = (TextView) view.findViewById(R.id.tv_temprature_value);
                    TextView tvTempLand = (TextView) view.findViewById(R.id.tv_temprature_value_land);
                    tvTemp.setText(temprature);
                    tvTempLand.setText(temprature);
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "FragmentVisualOnPlayer: setTempratureValue: Exception->" + e.getMessage());
        }
    }

    @Override
    public void onStart() {
        VCLog.info("GUI", "FragmentLiveVideo: onStart");
        // Marks the cameras tab as selected in the main menu while live video is shown.
        MainMenuController.setSelectedTab("Cameras");

        // Initializing flag for image steam
        stopImageStream = false;

        // Null when onCreateView left early, in which case no timers or polling start.
        if (_controller != null) {
            _controller.startCheckCameraOnlineTimer();

            // Start Image Update Thread
            startImageUpdateThread(true);
        }

        // The clock runs only for an online camera; for an offline one the labels stay as the
        // offline UI left them.
        if (_vcCamera != null && _vcCamera.getStatus() == CameraStatus.Online) {
            _tvLiveTimer.setVisibility(View.VISIBLE);
            _tvLiveTimerLand.setVisibility(View.VISIBLE);
            _startLiveTimer();
        }

        super.onStart();
    }

    @Override
    public void onPause() {
        VCLog.info("GUI", "FragmentLiveVideo: onPause");

        // Clearing the full screen flag and locking to portrait
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Player pause, camera-side recording stop, clock stop and live text hiding happen only
        // for a camera whose status is online.
        if (_vcCamera.getStatus() == CameraStatus.Online) {

            CustomRtspPlayerNew.getInstance().onPause();

            if (_isRecording) {
                // Sends the manual-record stop to the camera through the P2P facade; this step
                // changes no local recording state or timer.
                P2PManagementFacade.getInstance().manualRecord(_vcCamera.getId(), false);
            }

            _stopLiveTimer();
            toggleConnectionTypeVisibility(false);
        }

        // Push-to-talk recording is stopped whatever the camera status.
        PushToTalkController.getInstance().stopRecording();
        _controller.cancelCheckCameraOnlineTimer();

        // Stopping image steam
        stopImageStream = true;

        super.onPause();
    }

    /**
     * Binds the shared player to this fragment's surface and camera; it plays only when the camera
     * is online and shows the offline UI otherwise.
     */
    public void startStreaming(final View view) {
        VCLog.info("GUI", "FragmentLiveVideo: startStreaming");

        if (view != null && _vcCamera != null) {
            // Getting the surface view
            _surfaceView = (SurfaceView) view.findViewById(R.id.svMain);
            // Taps on the video go to the controller.
            _surfaceView.setOnClickListener(_controller);

            // The player is initialised for this camera even when it is offline; only play()
            // depends on the status.
            CustomRtspPlayerNew.getInstance().initPlayer(getActivity(), _surfaceView, _vcCamera.getId());
            // Keeps the screen on while this window shows video.
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            if (_vcCamera.getStatus() == CameraStatus.Online) {
                CustomRtspPlayerNew.getInstance().play();
            } else {
                toggleCameraOfflineUi(true);
            }
        }
    }

    /**
     * Method displays the camera offline ui.
     */
    public void toggleCameraOfflineUi(final boolean visible) {

        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Getting views from layout
                        LinearLayout llPlayerControls = (LinearLayout) view.findViewById(R.id.ll_player_controls);
                        LinearLayout llPlayerControlsLand = (LinearLayout) view.findViewById(R.id.ll_player_controls_land);
                        LinearLayout llCameraOptions = (LinearLayout) view.findViewById(R.id.ll_camera_options);
                        View llCameraOptionsBlank = view.findViewById(R.id.ll_camera_options_blank);
                        TextView tvCameraOffline = (TextView) view.findViewById(R.id.tv_camera_offline);

                        // Toggling UI visibilitys
                        if (visible) {

                            // Toggling all controls
                            toggleLandscapePlayerControlsVisibility(false);
                            // Panels are closed only if open, since closing also resizes the
                            // parent layout and re-enables other buttons.
                            if (isAudioControlsVisible()) {
                                toggleAudioControlsVisibility(false);
                            }

                            if (isNightVisionControlsVisible()) {
                                toggleNightVisionControlsVisibility(false);
                            }

                            // Hiding live timer and live text
                            _tvLiveTimer.setVisibility(View.GONE);
                            _tvLiveTimerLand.setVisibility(View.GONE);
                            _tvLive.setVisibility(View.GONE);
                            _tvLiveLand.setVisibility(View.GONE);

                            tvCameraOffline.setVisibility(View.VISIBLE);

                            // INVISIBLE keeps the controls' space in the layout, so the video area
                            // does not shift, while the camera options are swapped for a blank
                            // placeholder of their own.
                            llPlayerControls.setVisibility(View.INVISIBLE);
                            llPlayerControlsLand.setVisibility(View.INVISIBLE);
                            llCameraOptions.setVisibility(View.GONE);
                            llCameraOptionsBlank.setVisibility(View.VISIBLE);

                        } else {

                            // Showing live timer
                            _tvLiveTimer.setVisibility(View.VISIBLE);
                            _tvLiveTimerLand.setVisibility(View.VISIBLE);

                            tvCameraOffline.setVisibility(View.GONE);

                            llPlayerControls.setVisibility(View.VISIBLE);
                            llPlayerControlsLand.setVisibility(View.VISIBLE);

                            llCameraOptionsBlank.setVisibility(View.GONE);
                            llCameraOptions.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        VCLog.error("GUI", "FragmentLiveVideo: displayCameraOfflineUi: run: Exception->" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "FragmentLiveVideo: displayCameraOfflineUi: Exception->" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Downloads the image.
     */
    public void startImageUpdateThread(boolean displayPreviouslyCachedImage) {

        // The url is the server base followed by customer and camera path parts: base B, customer
        // c1 and camera cam7 give B + customer/c1/camera/cam7/image.jpg. String.valueOf turns a
        // null base into the text null.
        final String cameraId = _vcCamera.getId();
        final String customerId = UserManagementFacade.getInstance().getCustomerId();

        // Getting the url
        final String imageUrl = new StringBuilder(String.valueOf(IVServerSettings.getInstance().getMpUrl()))
        .append("customer/")
        .append(customerId)
        .append("/camera/")
        .append(cameraId)
        .append("/image.jpg")
        .toString();

        try {
            // Painting the cached frame at once means the surface shows the last known picture
            // while the first download is still running.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Getting the cached image
                        Drawable image = new BitmapDrawable(getResources(), ImageCacheUtils.getCachedImage(cameraId));

                        // Setting the image to surface view
                        if (image != null && image.getMinimumHeight() > 0 && image.getMinimumWidth() > 0) {

                            // setBackgroundDrawable is used below API 16 and setBackground from
                            // API 16 on, where it first exists.
                            if (DeviceInfo.getDeviceOsVersion() < Build.VERSION_CODES.JELLY_BEAN) {
                                _surfaceView.setBackgroundDrawable(image);
                            } else {
                                _surfaceView.setBackground(image);
                            }
                        }
                    } catch (Exception e) {
                        VCLog.error("GUI", "FragmentLiveVideoNew: startImageUpdateThread: run: Exception->" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "FragmentLiveVideoNew: startImageUpdateThread: Exception->" + e.getMessage());
            e.printStackTrace();
        }

        // Polling the image from the server every second until the stream is stopped
        final GetImage getImage = new GetImage(imageUrl);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Before sending request to server, the image steam interval is set to 0
                CameraManagementFacade.getInstance().updateImageStereamInterval(cameraId, 0);

                while (!stopImageStream) {

                    try {
                        // At most one download per url is started; if the previous one is still
                        // running, this second is skipped.
                        boolean isDownloading = getImage.isDownloading(imageUrl);

                        if (!isDownloading) {
                            // Each download runs in its own AsyncTask that receives the url and
                            // camera id; the result is applied in onPostExecute.
                            new DownloadImageTask(_surfaceView).execute(new String[] { imageUrl, cameraId });
                        }
                        // The one-second sleep sets both the polling rate and how soon the stop
                        // flag is noticed. Any exception is printed and the loop keeps going.
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Runs once, after the loop ends on stopImageStream.
                CameraManagementFacade.getInstance().deleteImageStream(cameraId);
            }
        }).start();
    }

    /**
     * This method resets background resources of surfaceview.
     */
    public void resetSurfaceViewBg() {
        // Skips the reset when the fragment has no activity.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Resource 0 clears the still image painted by the polling code from the
                        // surface background.
                        _surfaceView.setBackgroundResource(0);
                    } catch (Exception e) {
                        VCLog.error("GUI", "FragmentLiveVideo: resetSurfaceViewBg: Exception->" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VCLog.info("GUI", "FragmentLiveVideo: onConfigurationChanged");
        // The new orientation is stored before the layout is rebuilt, because the toggle methods
        // it calls read currentOrientation.
        currentOrientation = newConfig.orientation;

        // The recording overlay is re-applied from the current recording state before the
        // orientation layout is rebuilt.
        _toggleRecordingControlsVisibility(isRecording());

        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            initializeLandscapeUI();
        } else {
            initializePortraitUI();
        }
    }

    /**
     * Downloads one still image off the UI thread from params [url, cameraId], then on the UI
     * thread caches it and paints it behind the video surface. A new instance is created for every
     * poll.
     */
    public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * The bitmap is held in a field and also returned, so onPostExecute receives the same
         * object.
         */
        Bitmap bitmap = null;
        Drawable image = null;
        private SurfaceView _playerView;
        private String      _cameraId;

        public DownloadImageTask(SurfaceView bmImage) {
            _playerView = bmImage;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            VCLog.info("GUI", "FragmentLiveVideo: DownloadImageTask: doInBackground: Downloading image");

            // Getting url and camera ID
            String url = params[0];
            // The camera id is kept for onPostExecute, which caches the frame under it.
            _cameraId = params[1];

            // Loading the bitmap from server or cache
            try {
                // Catching Throwable also covers an OutOfMemoryError during decoding; the failure
                // is logged, garbage collection is requested, and the null bitmap is returned so
                // onPostExecute does nothing.
                bitmap = new GetImage(url).loadImageFromUrl(false);
            } catch (Throwable e) {
                VCLog.error("GENERAL", "FragmentLiveVideo: DownloadImageTask: Exception->" + e.getMessage());
                System.gc();
                Runtime.getRuntime().gc();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            VCLog.info("GUI", "FragmentLiveVideo: DownloadImageTask: onPostExecute: result->" + result);
            // A null result means a failed download and leaves the current background in place.
            if (result != null) {

                // Frames that arrive after onPause set the stop flag are dropped without painting
                // or caching.
                if (stopImageStream) {
                    return;
                }

                try {

                    // A non-empty frame is cached under the camera id, and startImageUpdateThread
                    // reads that cache on its next run. Otherwise the last cached frame is used.
                    if (result != null && result.getHeight() > 0 && result.getWidth() > 0) {

                        // Caching the image
                        ImageCacheUtils.cacheImage(_cameraId, result);

                        // Application-context resources are used because this runs after a delay,
                        // and a fragment that is no longer attached cannot supply its own.
                        Resources res = VCApplication.getAppContext().getResources();

                        // Getting the image and setting it to surface view
                        image = new BitmapDrawable(res, result);

                    } else {
                        image = new BitmapDrawable(VCApplication.getAppContext().getResources(), ImageCacheUtils.getCachedImage(_cameraId));
                    }

                    // The same size check as in startImageUpdateThread keeps an empty drawable off
                    // the surface.
                    if (image != null && image.getMinimumHeight() > 0 && image.getMinimumWidth() > 0) {

                        if (DeviceInfo.getDeviceOsVersion() < Build.VERSION_CODES.JELLY_BEAN) {
                            _playerView.setBackgroundDrawable(image);
                        } else {
                            _playerView.setBackground(image);
                        }
                    }

                } catch (Throwable e) {
                    VCLog.info("GUI","FragmentLiveVideo: DownloadImageTask: onPostExecute: Exception->" + e.getMessage());
                    System.gc();
                    Runtime.getRuntime().gc();
                }
            }

        }
    }

    /**
     * Replaces this fragment with the camera settings fragment in the same container in one
     * transaction; the removal runs this fragment's pause and destroy callbacks, which stop
     * polling and the player.
     */
    public void startCameraSettings() {
        try {
           
            // Creating new fragment
            Fragment newFrag = new FragmentCameraSettings(FragmentCameraSettings.FROM_LIVE_VIDEO);

            // Calling Fragment Manager and Fragment Transaction

            FragmentTransaction trans = getFragmentManager().beginTransaction();
            
            // Remove and add are committed in one transaction, so the container never shows both
            // fragments or neither.
            trans.remove(this);

            trans.add(R.id.ll_fragments_container, newFrag, 
                    "Fragment_Camera_Settings");
            // The new fragment is recorded in MainMenuController.oldFrag before the transaction
            // commits.
            MainMenuController.oldFrag = newFrag;

            trans.commit();
        } catch (Exception e) {
            VCLog.info("GUI", "FragmentLiveVideo: startCameraSettings: Exception->" + e.getMessage());
        }
    }

    /**
     * Looks the surface up through getView(); if the view is gone, the exception is logged and
     * null is returned.
     */
    public SurfaceView getVideoView() {
        SurfaceView view = null;
        try {
            view = (SurfaceView) getView().findViewById(R.id.svMain);
        } catch (Exception ex) {
            VCLog.error("GUI", "FragmentLiveVideo: getVideoView: Exception->" + ex.getMessage());
        }
        return view;
    }

    /**
     * Gets the camera object on which streaming is present.
     * 
     * @return The {@link VCCamera} object.
     */
    public VCCamera getCameraObject() {
        return _vcCamera;
    }

    /**
     * 
     * @return true if night vision controls are visible, false otherwise.
     */
    public boolean isNightVisionControlsVisible() {
        // True when either twin is visible; toggleCameraOfflineUi uses this to decide whether the
        // panel needs closing.
        View nightVisionControls = view.findViewById(R.id.view_night_vision_controls);
        View nightVisionControlsLand = view.findViewById(R.id.view_night_vision_controls_land);

        return nightVisionControls.getVisibility() == View.VISIBLE || 
                nightVisionControlsLand.getVisibility() == View.VISIBLE;
    }

    /**
     * 
     * @return true if PTZ controls are visible, false otherwise.
     */
    public boolean isPtzControlsVisible() {
        // Same two-twin check for the PTZ panel.
        View ptzControls = view.findViewById(R.id.view_ptz_controls);
        View ptzControlsLand = view.findViewById(R.id.view_ptz_controls_land);

        return ptzControls.getVisibility() == View.VISIBLE || 
                ptzControlsLand.getVisibility() == View.VISIBLE;
    }

    /**
     * 
     * @return true if audio controls are visible, false otherwise.
     */
    public boolean isAudioControlsVisible() {
        // Same two-twin check for the audio panel.
        View audioControls = view.findViewById(R.id.view_audio_controls);
        View audioControlsLand = view.findViewById(R.id.view_audio_controls_land);

        return audioControls.getVisibility() == View.VISIBLE || 
                audioControlsLand.getVisibility() == View.VISIBLE;
    }

    /**
     * Toggles audio controls visibility.
     * 
     * @param visible true if need to show the controls, false otherwise.
     */
    public void toggleAudioControlsVisibility(boolean visible) {
        // Any orientation other than portrait, including undefined, uses the landscape variant.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            _toggleAudioControlsVisibilityPortrait(visible);
        } else {
            _toggleAudioControlsVisibilityLandscape(visible);
        }
    }

    /**
     * Opening the portrait audio panel hides the camera options and details, grows the parent to
     * the taller size and disables the night vision button; closing reverses each step. The PTZ
     * button stays disabled either way.
     */
    private void _toggleAudioControlsVisibilityPortrait(boolean visible) {

        // Enabling/disabling camera options layout
        _toggleCameraOptionsLayout(!visible);

        // Enabling/disabling camera details layout
        _toggleCameraDetailsLayout(!visible);

        // Expanding makes room for the panel; the height comes from one of two dimension
        // resources.
        _resizeParentLayout(visible);

        // Searching for views
        View audioControls = view.findViewById(R.id.view_audio_controls);
        // Showing audio controls
        audioControls.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Getting the audio button
        ImageView ivAudio = (ImageView) view.findViewById(R.id.iv_audio);

        // Setting its selected state
        ivAudio.setSelected(visible);

        // Values are loaded from the camera only when the panel opens, so it shows the current mic
        // and speaker state each time.
        if (visible) {

            // Getting the mic volume
            int micVolume = _vcCamera.getMicVolume();

            // Setting mic volume
            TextView tvMicVolume = (TextView) view.findViewById(R.id.tv_mic_volume);
            // The volume is shown as plain decimal text, for example 45 gives "45".
            tvMicVolume.setText("" + micVolume);

            SeekBar sbMicVolume = (SeekBar) view.findViewById(R.id.sb_mic_volume);
            // The bar's range is 0 to 100, so setProgress clamps values outside it while the label
            // above shows the raw number.
            sbMicVolume.setProgress(micVolume);

            // Getting the mic state
            boolean micEnabled = _vcCamera.isMicEnabled();

            // Setting mic image
            ImageView ivMic = (ImageView) view.findViewById(R.id.iv_mic);
            // The volume bar can be dragged only while the mic is on.
            if (micEnabled) {
                ivMic.setBackgroundResource(R.drawable.icon_mike_on);
                sbMicVolume.setEnabled(true);
            } else {
                ivMic.setBackgroundResource(R.drawable.icon_mike_off);
                sbMicVolume.setEnabled(false);
            }

            // Getting the speaker volume
            int speakerVolume = _vcCamera.getSpeakerVolume();

            // Setting speaker volume
            SeekBar sbSpeakerVolume = (SeekBar) view.findViewById(R.id.sb_speaker_volume);
            sbSpeakerVolume.setProgress(speakerVolume);
            TextView tvSpeakerVolume = (TextView) view.findViewById(R.id.tv_speaker_volume);
            tvSpeakerVolume.setText("" + speakerVolume);

            // Getting the speaker state
            boolean speakerEnabled = _vcCamera.isSpeakerEnabled();

            // Setting speaker image
            ImageView ivSpeaker = (ImageView) view.findViewById(R.id.iv_speaker);
            // Same rule for the speaker: the bar is enabled only while the speaker is on.
            if (speakerEnabled) {
                ivSpeaker.setBackgroundResource(R.drawable.icon_speaker_on);
                sbSpeakerVolume.setEnabled(true);
            } else {
                ivSpeaker.setBackgroundResource(R.drawable.icon_speaker_off);
                sbSpeakerVolume.setEnabled(false);
            }
        }

        // Getting night vision button
        ImageView ivNightVision = (ImageView) view.findViewById(R.id.iv_night_vision);
        // Night vision is disabled while audio is open, so only one panel can be opened from the
        // buttons at a time.
        ivNightVision.setEnabled(!visible);

        // Getting PTZ button
        ImageView ivPtz = (ImageView) view.findViewById(R.id.iv_ptz);
        ivPtz.setEnabled(false);

        // Getting night vision text
        TextView tvNightVision = (TextView) view.findViewById(R.id.tv_night_vision);
        tvNightVision.setEnabled(!visible);

        // Getting PTZ text
        TextView tvPtz = (TextView) view.findViewById(R.id.tv_ptz);
        tvPtz.setEnabled(false);
    }

    /**
     * The landscape variant neither resizes the parent nor hides the option layouts. It registers
     * the controller on the panel when shown and reloads the mic and speaker values on both open
     * and close.
     */
    private void _toggleAudioControlsVisibilityLandscape(boolean visible) {
        // Searching for views
        View audioControls = view.findViewById(R.id.view_audio_controls_land);

        // Showing audio controls
        if (visible) {
            audioControls.setVisibility(View.VISIBLE);
            // Registering the panel itself lets taps on its background reach the controller.
            audioControls.setOnClickListener(_controller);
        } else {
            audioControls.setVisibility(View.GONE);
        }

        // Getting the audio button
        ImageView ivAudio = (ImageView) view.findViewById(R.id.iv_audio_land);

        // Setting its selected state
        ivAudio.setSelected(visible);

        // Getting the mic volume
        int micVolume = _vcCamera.getMicVolume();

        // Setting mic volume
        SeekBar sbMicVolume = (SeekBar) view.findViewById(R.id.sb_mic_volume_land);
        sbMicVolume.setProgress(micVolume);
        TextView tvMicVolume = (TextView) view.findViewById(R.id.tv_mic_volume_land);
        tvMicVolume.setText("" + micVolume);

        // Getting the mic state
        boolean micEnabled = _vcCamera.isMicEnabled();

        // Setting mic image
        ImageView ivMic = (ImageView) view.findViewById(R.id.iv_mic_land);
        if (micEnabled) {
            ivMic.setBackgroundResource(R.drawable.icon_mike_on);
            sbMicVolume.setEnabled(true);
        } else {
            ivMic.setBackgroundResource(R.drawable.icon_mike_off);
            sbMicVolume.setEnabled(false);
        }

        // Getting the speaker volume
        int speakerVolume = _vcCamera.getSpeakerVolume();

        // Setting speaker volume
        SeekBar sbSpeakerVolume = (SeekBar) view.findViewById(R.id.sb_speaker_volume_land);
        sbSpeakerVolume.setProgress(speakerVolume);
        TextView tvSpeakerVolume = (TextView) view.findViewById(R.id.tv_speaker_volume_land);
        tvSpeakerVolume.setText("" + speakerVolume);

        // Getting the speaker state
        boolean speakerEnabled = _vcCamera.isSpeakerEnabled();

        // Setting speaker image
        ImageView ivSpeaker = (ImageView) view.findViewById(R.id.iv_speaker_land);
        if (speakerEnabled) {
            ivSpeaker.setBackgroundResource(R.drawable.icon_speaker_on);
            sbSpeakerVolume.setEnabled(true);
        } else {
            ivSpeaker.setBackgroundResource(R.drawable.icon_speaker_off);
            sbSpeakerVolume.setEnabled(false);
        }

        // Getting night vision button
        ImageView ivNightVision = (ImageView) view.findViewById(R.id.iv_night_vision_land);
        // As in portrait, night vision is disabled while audio is open and PTZ stays disabled.
        ivNightVision.setEnabled(!visible);

        // Getting PTZ button
        ImageView ivPtz = (ImageView) view.findViewById(R.id.iv_ptz_land);
        ivPtz.setEnabled(false);

        // Getting night vision text
        TextView tvNightVision = (TextView) view.findViewById(R.id.tv_night_vision_land);
        tvNightVision.setEnabled(!visible);

        // Getting PTZ text
        TextView tvPtz = (TextView) view.findViewById(R.id.tv_ptz_land);
        tvPtz.setEnabled(false);
    }

    /**
     * Toggles mic states.
     * @param on true if need to turn on,
     *           false otherwise.
     */
    public void toggleMicState(boolean on) {
        // Getting the mic imageviews
        ImageView ivMic = (ImageView) view.findViewById(R.id.iv_mic);
        ImageView ivMicLand = (ImageView) view.findViewById(R.id.iv_mic_land);

        SeekBar sbMicVolume = (SeekBar) view.findViewById(R.id.sb_mic_volume);
        SeekBar sbMicVolumeLand = (SeekBar) view.findViewById(R.id.sb_mic_volume_land);

        // On sets the on icon and enables both volume bars; off sets the off icon and disables
        // them.
        if (on) {
            ivMic.setBackgroundResource(R.drawable.icon_mike_on);
            ivMicLand.setBackgroundResource(R.drawable.icon_mike_on);

            sbMicVolume.setEnabled(true);
            sbMicVolumeLand.setEnabled(true);
        } else {
            ivMic.setBackgroundResource(R.drawable.icon_mike_off);
            ivMicLand.setBackgroundResource(R.drawable.icon_mike_off);

            sbMicVolume.setEnabled(false);
            sbMicVolumeLand.setEnabled(false);
        }
    }

    /**
     * Toggles speaker states.
     * @param on true if need to turn on,
     *           false otherwise.
     */
    public void toggleSpeakerState(boolean on) {
        // Getting the speaker imageviews
        ImageView ivSpeaker = (ImageView) view.findViewById(R.id.iv_speaker);
        ImageView ivSpeakerLand = (ImageView) view.findViewById(R.id.iv_speaker_land);

        SeekBar sbSpeakerVolume = (SeekBar) view.findViewById(R.id.sb_speaker_volume);
        SeekBar sbSpeakerVolumeLand = (SeekBar) view.findViewById(R.id.sb_speaker_volume_land);

        // Same rule for the speaker icons and volume bars.
        if (on) {
            ivSpeaker.setBackgroundResource(R.drawable.icon_speaker_on);
            ivSpeakerLand.setBackgroundResource(R.drawable.icon_speaker_on);

            sbSpeakerVolume.setEnabled(true);
            sbSpeakerVolumeLand.setEnabled(true);
        } else {
            ivSpeaker.setBackgroundResource(R.drawable.icon_speaker_off);
            ivSpeakerLand.setBackgroundResource(R.drawable.icon_speaker_off);

            sbSpeakerVolume.setEnabled(false);
            sbSpeakerVolumeLand.setEnabled(false);
        }
    }

    /**
     * Updates only the mic volume label for the current orientation; the bars are left as they
     * are.
     */
    public void setMicVolume() {
        int micVolume = _vcCamera.getMicVolume();

        TextView tvMicVolume = null;
        // This compares for landscape, so an undefined orientation falls to the portrait label
        // here, while the panel toggles treat it as landscape.
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            tvMicVolume = (TextView) view.findViewById(R.id.tv_mic_volume_land);
        } else {
            tvMicVolume = (TextView) view.findViewById(R.id.tv_mic_volume);
        }

        tvMicVolume.setText("" + micVolume);
    }

    /**
     * Same as setMicVolume for the speaker label.
     */
    public void setSpeakerVolume() {
        int speakerVolume = _vcCamera.getSpeakerVolume();

        TextView tvSpeakerVolume = null;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            tvSpeakerVolume = (TextView) view.findViewById(R.id.tv_speaker_volume_land);
        } else {
            tvSpeakerVolume = (TextView) view.findViewById(R.id.tv_speaker_volume);
        }

        tvSpeakerVolume.setText("" + speakerVolume);
    }

    /**
     * Toggles night vision controls visibility.
     * 
     * @param visible true if need to show the controls, false otherwise.
     */
    public void toggleNightVisionControlsVisibility(boolean visible) {
        // Any orientation other than portrait uses the landscape variant.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            _toggleNightVisionControlsVisibilityPortrait(visible);
        } else {
            _toggleNightVisionControlsVisibilityLandscape(visible);
        }
    }

    /**
     * Follows the same pattern as the audio panel: opening hides options and details, grows the
     * parent and disables the audio button, closing reverses it, and PTZ stays disabled.
     */
    private void _toggleNightVisionControlsVisibilityPortrait(boolean visible) {
        // Enabling/disabling camera options layout
        _toggleCameraOptionsLayout(!visible);

        // Enabling/disabling camera details layout
        _toggleCameraDetailsLayout(!visible);

        _resizeParentLayout(visible);

        // Searching for views
        View nightVisionControls = view.findViewById(R.id.view_night_vision_controls);
        nightVisionControls.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Getting night vision button
        ImageView ivNightVision = (ImageView) view.findViewById(R.id.iv_night_vision);
        ivNightVision.setSelected(visible);

        // Enabling/disabling audio button
        ImageView ivAudio = (ImageView) view.findViewById(R.id.iv_audio);
        TextView tvAudio = (TextView) view.findViewById(R.id.tv_audio);
        ivAudio.setEnabled(!visible);
        tvAudio.setEnabled(!visible);

        // Disabling PTZ button
        ImageView ivPtz = (ImageView) view.findViewById(R.id.iv_ptz);
        ivPtz.setEnabled(false);
        TextView tvPtz = (TextView) view.findViewById(R.id.tv_ptz);
        tvPtz.setEnabled(false);

        // Brightness and mode are loaded only when the panel opens.
        if (visible) {
            // Night vision buttons
            ImageView ivNightVisionOn = (ImageView) view.findViewById(R.id.iv_night_vision_on);
            ImageView ivNightVisionOff = (ImageView) view.findViewById(R.id.iv_night_vision_off);
            ImageView ivNightVisionAuto = (ImageView) view.findViewById(R.id.iv_night_vision_auto);

            // Night vision status
            // Getting the led brightness
            int irLedBrightness = _vcCamera.getIrLedBrightness();

            SeekBar sbIrLedBrightness = (SeekBar) view.findViewById(R.id.sb_ir_led_brightness);
            // The brightness bar is clamped to its 0 to 100 range, and the label shows the raw
            // value.
            sbIrLedBrightness.setProgress(irLedBrightness);
            TextView tvIrLedBrightness = (TextView) view.findViewById(R.id.tv_ir_led_brightness);
            tvIrLedBrightness.setText("" + irLedBrightness);

            String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
            int dayNightVision = VCCameraList.getInstance().getCameraById(selectedCameraId).getImgDayNightMode();

            // The camera mode selects exactly one of the on, off and auto buttons and sets the
            // main icon. The brightness bar is enabled only in mode 1: mode 2 selects auto and
            // disables the bar.
            switch (dayNightVision) {
                case 0: {
                    // Setting off icon
                    ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_off_selector);
                    ivNightVisionOn.setSelected(false);
                    ivNightVisionOff.setSelected(true);
                    ivNightVisionAuto.setSelected(false);

                    // Disabling ned vision controls
                    sbIrLedBrightness.setEnabled(false);
                    break;
                }
                case 1: {
                    // Setting on icon
                    ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_on_selector);
                    ivNightVisionOn.setSelected(true);
                    ivNightVisionOff.setSelected(false);
                    ivNightVisionAuto.setSelected(false);

                    // Enabling ned vision controls
                    sbIrLedBrightness.setEnabled(true);
                    break;
                }
                case 2: {
                    // Setting auto icon
                    ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_auto_selector);
                    ivNightVisionOn.setSelected(false);
                    ivNightVisionOff.setSelected(false);
                    ivNightVisionAuto.setSelected(true);

                    // Disabling ned vision controls
                    sbIrLedBrightness.setEnabled(false);
                    break;
                }
            }
        }
    }

    /**
     * Landscape counterpart with no parent resize or option hiding; the panel gets the controller
     * as its click listener when shown.
     */
    private void _toggleNightVisionControlsVisibilityLandscape(boolean visible) {
        // Searching for views
        View nightVisionControls = view.findViewById(R.id.view_night_vision_controls_land);

        // Showing night vision controls
        if (visible) {
            nightVisionControls.setVisibility(View.VISIBLE);
            nightVisionControls.setOnClickListener(_controller);
        } else {
            nightVisionControls.setVisibility(View.GONE);
        }

        // Getting night vision button
        ImageView ivNightVision = (ImageView) view.findViewById(R.id.iv_night_vision_land);
        ivNightVision.setSelected(visible);

        // Enabling/disabling audio button and text view
        ImageView ivAudio = (ImageView) view.findViewById(R.id.iv_audio_land);
        TextView tvAudio = (TextView) view.findViewById(R.id.tv_audio_land);

        ivAudio.setEnabled(!visible);
        tvAudio.setEnabled(!visible);

        // Disabling PTZ button
        ImageView ivPtz = (ImageView) view.findViewById(R.id.iv_ptz_land);
        ivPtz.setEnabled(false);
        TextView tvPtz = (TextView) view.findViewById(R.id.tv_ptz_land);
        tvPtz.setEnabled(false);

        if (visible) {
            // Night vision buttons
            ImageView ivNightVisionOn = (ImageView) view.findViewById(R.id.iv_night_vision_on_land);
            ImageView ivNightVisionOff = (ImageView) view.findViewById(R.id.iv_night_vision_off_land);
            ImageView ivNightVisionAuto = (ImageView) view.findViewById(R.id.iv_night_vision_auto_land);

            // Night vision status
            // Getting the led brightness
            int irLedBrightness = _vcCamera.getIrLedBrightness();

            SeekBar sbIrLedBrightness = (SeekBar) view.findViewById(R.id.sb_ir_led_brightness_land);
            sbIrLedBrightness.setProgress(irLedBrightness);
            TextView tvIrLedBrightness = (TextView) view.findViewById(R.id.tv_ir_led_brightness_land);
            tvIrLedBrightness.setText("" + irLedBrightness);

            String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
            int dayNightVision = VCCameraList.getInstance().getCameraById(selectedCameraId).getImgDayNightMode();

            // Same mode-to-selection rule as the portrait panel.
            switch (dayNightVision) {
                case 0: {
                    // Setting off icon
                    ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_off_selector);
                    ivNightVisionOn.setSelected(false);
                    ivNightVisionOff.setSelected(true);
                    ivNightVisionAuto.setSelected(false);

                    // Disabling ned vision controls
                    sbIrLedBrightness.setEnabled(false);
                    break;
                }
                case 1: {
                    // Setting on icon
                    ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_on_selector);
                    ivNightVisionOn.setSelected(true);
                    ivNightVisionOff.setSelected(false);
                    ivNightVisionAuto.setSelected(false);

                    // Enabling ned vision controls
                    sbIrLedBrightness.setEnabled(true);
                    break;
                }
                case 2: {
                    // Setting auto icon
                    ivNightVision.setBackgroundResource(R.drawable.btn_night_vision_auto_selector);
                    ivNightVisionOn.setSelected(false);
                    ivNightVisionOff.setSelected(false);
                    ivNightVisionAuto.setSelected(true);

                    // Disabling ned vision controls
                    sbIrLedBrightness.setEnabled(false);
                    break;
                }
            }
        }
    }

    /**
     * Sets ir led brightness of camera to textview.
     */
    public void setIrLedBrightness() {
        // Getting the led brightness
        int irLedBrightness = _vcCamera.getIrLedBrightness();

        // Chooses the label by comparing for landscape, as setMicVolume does.
        TextView tvIrLedBrightness = null;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            tvIrLedBrightness = (TextView) view.findViewById(R.id.tv_ir_led_brightness_land);
        } else {
            tvIrLedBrightness = (TextView) view.findViewById(R.id.tv_ir_led_brightness);
        }
        tvIrLedBrightness.setText("" + irLedBrightness);
    }

    /**
     * Toggles PTZ controls visibility.
     * 
     * @param visible true if need to show the controls, false otherwise.
     */
    public void togglePtzControlsVisibility(boolean visible) {
        // Any orientation other than portrait uses the landscape variant.
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            _togglePtzControlsVisibilityPortrait(visible);
        } else {
            _togglePtzControlsVisibilityLandscape(visible);
        }
    }

    /**
     * Opening PTZ hides options and details, grows the parent and disables the audio and night
     * vision buttons and texts; closing re-enables them. The PTZ button itself stays disabled
     * either way.
     */
    private void _togglePtzControlsVisibilityPortrait(boolean visible) {
        // Enabling/disabling camera options layout
        _toggleCameraOptionsLayout(!visible);

        // Enabling/disabling camera details layout
        _toggleCameraDetailsLayout(!visible);

        _resizeParentLayout(visible);

        // Searching for views
        View ptzControls = view.findViewById(R.id.view_ptz_controls);
        ptzControls.setVisibility(visible ? View.VISIBLE : View.GONE);

        // Getting PTZ button
        ImageView ivPtz = (ImageView) view.findViewById(R.id.iv_ptz);
        ivPtz.setEnabled(false);

        // Enabling/disabling audio button
        ImageView ivAudio = (ImageView) view.findViewById(R.id.iv_audio);
        TextView tvAudio = (TextView) view.findViewById(R.id.tv_audio);
        ivAudio.setEnabled(!visible);
        tvAudio.setEnabled(!visible);

        // Enabling/disabling night vision button
        ImageView ivNightVision = (ImageView) view.findViewById(R.id.iv_night_vision);
        ivNightVision.setEnabled(!visible);

        TextView tvNightVision = (TextView) view.findViewById(R.id.tv_night_vision);
        tvNightVision.setEnabled(!visible);
    }

    /**
     * Landscape counterpart; the panel gets the controller as its click listener when shown.
     */
    private void _togglePtzControlsVisibilityLandscape(boolean visible) {
        // Searching for views
        View ptzControls = view.findViewById(R.id.view_ptz_controls_land);

        // Showing PTZ controls
        if (visible) {
            ptzControls.setVisibility(View.VISIBLE);
            ptzControls.setOnClickListener(_controller);
        } else {
            ptzControls.setVisibility(View.GONE);
        }

        // Getting PTZ button
        ImageView ivPtz = (ImageView) view.findViewById(R.id.iv_ptz_land);
        ivPtz.setEnabled(false);

        // Enabling/disabling audio button and text
        ImageView ivAudio = (ImageView) view.findViewById(R.id.iv_audio_land);
        TextView tvAudio = (TextView) view.findViewById(R.id.tv_audio_land);

        ivAudio.setEnabled(!visible);
        tvAudio.setEnabled(!visible);

        // Enabling/disabling night vision button
        ImageView ivNightVision = (ImageView) view.findViewById(R.id.iv_night_vision_land);
        ivNightVision.setEnabled(!visible);

        TextView tvNightVision = (TextView) view.findViewById(R.id.tv_night_vision_land);
        tvNightVision.setEnabled(!visible);
    }

    /**
     * Enabling/disabling ptz dpad buttons.
     * 
     * @param enabled true if need to enable, false otherwise.
     */
    public void changePtzButtonsState(final boolean enabled) {
        // Disabling all eight direction buttons shows the spinners, and enabling hides them.
        // INVISIBLE keeps their space so the panel does not shift. A detached fragment makes
        // runOnUiThread throw, and that is caught and logged.
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // ProgressBars
                    ProgressBar pbPtz = (ProgressBar) view.findViewById(R.id.pb_ptz);
                    pbPtz.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);

                    ProgressBar pbPtzLand = (ProgressBar) view.findViewById(R.id.pb_ptz_land);
                    pbPtzLand.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);

                    // Enabling or disabling views
                    ImageView ivPtzActionUp = (ImageView) view.findViewById(R.id.iv_ptz_action_up);
                    ivPtzActionUp.setEnabled(enabled);

                    ImageView ivPtzActionUpLand = (ImageView) view.findViewById(R.id.iv_ptz_action_up_land);
                    ivPtzActionUpLand.setEnabled(enabled);

                    ImageView ivPtzActionDown = (ImageView) view.findViewById(R.id.iv_ptz_action_down);
                    ivPtzActionDown.setEnabled(enabled);

                    ImageView ivPtzActionDownLand = (ImageView) view.findViewById(R.id.iv_ptz_action_down_land);
                    ivPtzActionDownLand.setEnabled(enabled);

                    ImageView ivPtzActionLeft = (ImageView) view.findViewById(R.id.iv_ptz_action_left);
                    ivPtzActionLeft.setEnabled(enabled);

                    ImageView ivPtzActionLeftLand = (ImageView) view.findViewById(R.id.iv_ptz_action_left_land);
                    ivPtzActionLeftLand.setEnabled(enabled);

                    ImageView ivPtzActionRight = (ImageView) view.findViewById(R.id.iv_ptz_action_right);
                    ivPtzActionRight.setEnabled(enabled);

                    ImageView ivPtzActionRightLand = (ImageView) view.findViewById(R.id.iv_ptz_action_right_land);
                    ivPtzActionRightLand.setEnabled(enabled);
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "FragmentLiveVideoNew: changePtzButtonsState: Exception->" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Enabling/disabling snapshot buttons.
     * 
     * @param enabled true if need to enable, false otherwise.
     */
    public void changeSnapshotButtonState(final boolean enabled) {
        // Skips the update when the fragment has no activity; otherwise it runs on the UI thread,
        // so background callers may use it.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Enabling/disabling snapshot buttons
                    _btnSnapshot.setEnabled(enabled);
                    _btnSnapshotLand.setEnabled(enabled);
                    _btnSnapshot.setEnabled(enabled);
                    _btnSnapshotLand.setEnabled(enabled);

                    // ProgressBar
                    _pbSnapshot.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
                    _pbSnapshotLand.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
                }
            });
        }
    }

    /**
     * Shows or removes the camera details block; the portrait panel toggles call it with the
     * opposite of the panel's state.
     */
    private void _toggleCameraDetailsLayout(boolean visible) {
        LinearLayout cameraOptions = (LinearLayout) view.findViewById(R.id.ll_camera_details);
        cameraOptions.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or removes the camera options block, again called with the opposite of a panel's
     * state.
     */
    private void _toggleCameraOptionsLayout(boolean visible) {
        LinearLayout cameraOptions = (LinearLayout) view.findViewById(R.id.ll_camera_options);
        cameraOptions.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the parent's height changes, to the larger dimension when a panel opens and the base
     * one when it closes; width and margins keep what the orientation layout set.
     */
    private void _resizeParentLayout(boolean expand) {
        int height;
        if (expand) {
            height = (int) getResources().getDimension(R.dimen.main_layout_height_with_extra_options);
        } else {
            height = (int) getResources().getDimension(R.dimen.main_layout_height);
        }

        LinearLayout llParent = (LinearLayout) view.findViewById(R.id.ll_parent_layout);
        ViewGroup.LayoutParams params = llParent.getLayoutParams();
        params.height = height;
        llParent.setLayoutParams(params);
    }

    @Override
    public void onDestroy() {
        // The controller stops its notifications and online-check timer, then the shared player
        // stops both its RTSP and its P2P sessions.
        VCLog.info("GUI", "FragmentLiveVideo: OnDestroy");

        if (_controller != null) {
            _controller.unregisterNotifier();
            _controller.cancelCheckCameraOnlineTimer();
        }

        CustomRtspPlayerNew.getInstance().stopRtsp();
        CustomRtspPlayerNew.getInstance().stopP2P();

        super.onDestroy();

    }

    /**
     * First tick after one second, then every second on the Timer's own thread.
     */
    private void _startLiveTimer() {
        _updateLiveTime = new Timer();
        _updateLiveTimeTask = new UpdateLiveTimeTask();
        _updateLiveTime.schedule(_updateLiveTimeTask, 1000, 1000);
    }

    /**
     * Cancels the task and the timer and sets both to null; with nothing started, both checks
     * skip.
     */
    private void _stopLiveTimer() {

        if (_updateLiveTimeTask != null) {
            _updateLiveTimeTask.cancel();
            _updateLiveTimeTask = null;
        }

        if (_updateLiveTime != null) {
            _updateLiveTime.cancel();
            _updateLiveTime = null;
        }

        System.gc();
    }

    /**
     * Runs on the Timer thread and posts clock and statistics updates to the UI thread. If the
     * fragment is detached, getActivity returns null, and the exception cancels this task so no
     * further ticks run.
     */
    private class UpdateLiveTimeTask extends TimerTask {
        @Override
        public void run() {
            try {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Both orientation clocks receive the same formatted time.
                            String currentTime = DateTimeUtils.getFormattedTime(LIVE_TIME_FORMAT);

                            _tvLiveTimer.setText(currentTime);
                            _tvLiveTimerLand.setText(currentTime);

                            // Bitrate, frame rate and packet loss are refreshed from the player
                            // once a second along with the clock, only when the statistics labels
                            // were set up.
                            if (ApplicationSettings.getInstance().showStreamingInfo()) {
                                _tvBitrate.setText(String.format(getString(R.string.bit_rate),
                                        Integer.valueOf(CustomRtspPlayerNew.getInstance().getBitrate())));
                                _tvFps.setText(String.format(getString(R.string.fps),
                                        Integer.valueOf(CustomRtspPlayerNew.getInstance().getFPS())));
                                _tvPacketLoss.setText(String.format(getString(R.string.packet_loss),
                                        Integer.valueOf(CustomRtspPlayerNew.getInstance().getPacketLoss())));
                            }

                        } catch (Exception e) {
                            VCLog.error("GUI", "FragmentLiveVideo: UpdateLiveTimeTask: run: Exception->" + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                VCLog.error("GUI", "FragmentLiveVideo: UpdateLiveTimeTask: run: Exception->" + e.getMessage());
                cancel();
            }
        }
    }

    /**
     * Local recording flag only; it is not queried from the camera.
     */
    public boolean isRecording() {
        return _isRecording;
    }

    /**
     * A repeat call while recording does nothing. Otherwise it resets the tick counter, arms the
     * two-minute stop task and the half-second display task, and shows the recording overlay. Only
     * local state and timers change here.
     */
    public void startRecording() {

        if (_isRecording) {
            return;
        }

        _recordingTime = 0;
        _isRecording = true;

        // Starting a new timer to stop recording in 2 minutes in case it isn't stopped
        _stopRecordingTimer = new Timer();
        _stopRecordingTask = new StopRecordingTask();
        // One-shot: runs once after RECORDING_TIMEOUT unless stopRecording cancels it first.
        _stopRecordingTimer.schedule(_stopRecordingTask, RECORDING_TIMEOUT);

        // Starting timer task to update the recording time
        _updateRecordingTimer = new Timer();
        _updateRecordingTask = new UpdateTimerTask();
        // The 500 ms period matches _recordingTime counting half-seconds; the first tick comes
        // after 500 ms.
        _updateRecordingTimer.schedule(_updateRecordingTask, 500, 500);
        _toggleRecordingControlsVisibility(true);
    }

    /**
     * A call while not recording does nothing. Otherwise it clears the flag and counter, cancels
     * both timers and tasks, and hides the overlay, which keeps the shared border if push-to-talk
     * is active.
     */
    public void stopRecording() {

        if (!_isRecording) {
            return;
        }

        _recordingTime = 0;
        _isRecording = false;

        if (_stopRecordingTask != null) {
            _stopRecordingTask.cancel();
            _stopRecordingTask = null;
        }

        if (_stopRecordingTimer != null) {
            _stopRecordingTimer.cancel();
            _stopRecordingTimer = null;
        }

        if (_updateRecordingTask != null) {
            _updateRecordingTask.cancel();
            _updateRecordingTask = null;
        }

        if (_updateRecordingTimer != null) {
            _updateRecordingTimer.cancel();
            _updateRecordingTimer = null;
        }

        System.gc();
        _toggleRecordingControlsVisibility(false);
    }

    /**
     * At two minutes, if recording is still on, it disables the record buttons, which shows their
     * spinners, and sends the manual-record stop to the camera; it does not call stopRecording.
     */
    private class StopRecordingTask extends TimerTask {
        @Override
        public void run() {
            if (_isRecording) {
                changeRecordingButtonState(false);
                P2PManagementFacade.getInstance().manualRecord(_vcCamera.getId(), false);
            }
        }
    }

    /**
     * Counts half-second ticks. Even ticks show the label and icon with ticks/2 seconds and odd
     * ticks hide them, giving a one-second blink. Tick 14 gives 0:07, tick 30 gives 0:15, tick 130
     * gives 65 s and so 1:05, and tick 240 gives 2:00.
     */
    private class UpdateTimerTask extends TimerTask {
        @Override
        public void run() {
            try {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        _recordingTime++;
                        if (_recordingTime % 2 == 0) {
                            _tvRecordingTimer.setVisibility(View.VISIBLE);
                            _ivRecordingIcon.setVisibility(View.VISIBLE);

                            // Under 20 ticks is under 10 seconds, so a zero is padded in: tick 18
                            // gives 0:09.
                            if (_recordingTime < 20) {
                                // In case the recording time is less than 10 seconds
                                _tvRecordingTimer.setText("0:0" + _recordingTime / 2);
                            } else {
                                int temp = _recordingTime / 2;
                                if (temp < 60) {
                                    _tvRecordingTimer.setText("0:" + temp);
                                } else {
                                    // From 60 seconds on, the minute is fixed at 1 and the rest is
                                    // padded below 10; at 120 seconds or more the label stays
                                    // 2:00.
                                    temp = temp - 60;

                                    if (temp < 10) {
                                        _tvRecordingTimer.setText("1:0" + temp);
                                    } else if (temp < 60) {
                                        _tvRecordingTimer.setText("1:" + temp);
                                    } else {
                                        _tvRecordingTimer.setText("2:00");
                                    }
                                }
                            }
                        } else {
                            // 240 ticks is 120 seconds; from there odd ticks no longer hide the
                            // label, so 2:00 stays on screen without blinking.
                            if (_recordingTime < 240) {     // 4 * 60
                                _tvRecordingTimer.setVisibility(View.INVISIBLE);
                                _ivRecordingIcon.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                VCLog.error("GUI", "FragmentLiveVideo: UpdateTimerTask: run: Exception->" + e.getMessage());
                cancel();
            }
        }
    }

    /**
     * Skips the update when the fragment has no activity. The pressed state mirrors _isRecording,
     * so a recording button looks held down while a spinner replaces it during a disabled phase.
     */
    public void changeRecordingButtonState(final boolean enabled) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Enabling/disabling record buttons
                    _btnRecording.setEnabled(enabled);
                    _btnRecordingLand.setEnabled(enabled);
                    _btnRecording.setPressed(_isRecording);
                    _btnRecordingLand.setPressed(_isRecording);

                    // ProgressBar
                    _pbRecording.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
                    _pbRecordingLand.setVisibility(enabled ? View.INVISIBLE : View.VISIBLE);
                }
            });
        }
    }

    /**
     * The border and corner frame are shared with push-to-talk, so hiding them is skipped while
     * PushToTalkController reports it is recording.
     */
    private void _toggleRecordingControlsVisibility(final boolean visible) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View border = view.findViewById(R.id.view_border);
                    FrameLayout flTopCorner = (FrameLayout) view.findViewById(R.id.fl_top_right_corner);

                    if (visible) {
                        // The label is reset to 0:00 on both show and hide; with the tick rules
                        // above, the first even tick after one second shows 0:01.
                        _tvRecordingTimer.setText("0:00");
                        _tvRecordingTimer.setVisibility(View.VISIBLE);
                        _ivRecordingIcon.setVisibility(View.VISIBLE);
                        border.setVisibility(View.VISIBLE);
                        flTopCorner.setVisibility(View.VISIBLE);
                    } else {
                        _tvRecordingTimer.setText("0:00");
                        _tvRecordingTimer.setVisibility(View.INVISIBLE);
                        // The timer becomes INVISIBLE and keeps its space, while the icon is
                        // removed from layout.
                        _ivRecordingIcon.setVisibility(View.GONE);

                        if (!PushToTalkController.getInstance().isRecording()) {
                            border.setVisibility(View.GONE);
                            flTopCorner.setVisibility(View.GONE);
                        }

                    }
                }
            });
        }
    }

    /**
     * Hiding removes the live text and separator in both orientations. Showing restores them and
     * colours the live text by the P2P connection type the facade reports for this camera: type 1,
     * type 2 and any other value each get their own fixed colour.
     */
    public void toggleConnectionTypeVisibility(final boolean visible) {
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {

                    if (!visible) {
                        _tvLive.setVisibility(View.GONE);
                        _tvLiveLand.setVisibility(View.GONE);

                        _tvSeparator.setVisibility(View.GONE);
                        _tvSeparatorLand.setVisibility(View.GONE);
                    } else {
                        _tvLive.setVisibility(View.VISIBLE);
                        _tvLiveLand.setVisibility(View.VISIBLE);

                        _tvSeparator.setVisibility(View.VISIBLE);
                        _tvSeparatorLand.setVisibility(View.VISIBLE);

                        // The connection type is queried each time the text is shown, so the
                        // colour follows the current connection.
                        int connectionType = P2PManagementFacade.getInstance().getP2PConnectionType(_vcCamera.getId());

                        // Colouring the live text by connection type
                        if (connectionType == 1) {
                            _tvLive.setTextColor(Color.parseColor("#075d9a"));
                            _tvLiveLand.setTextColor(Color.parseColor("#075d9a"));

                        } else if (connectionType == 2) {
                            _tvLive.setTextColor(Color.parseColor("#009a07"));
                            _tvLiveLand.setTextColor(Color.parseColor("#009a07"));

                        } else {
                            _tvLive.setTextColor(Color.parseColor("#dfa300"));
                            _tvLiveLand.setTextColor(Color.parseColor("#dfa300"));
                        }
                    }
                } catch (Exception e) {
                    VCLog.error("GUI", "FragmentLiveVideo: showConnectionType: Exception->" + e.getMessage());
                }
            }
        });

    }

    /**
     * Blinks the PTT icon: even ticks show it and odd ticks hide it, so it is on for 500 ms and
     * off for 500 ms. If the fragment is detached, the exception cancels the task.
     */
    private class UpdatePttTask extends TimerTask {
        @Override
        public void run() {
            try {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        _pttTime++;
                        if (_pttTime % 2 == 0) {
                            _ivPttIcon.setVisibility(View.VISIBLE);
                        } else {
                            _ivPttIcon.setVisibility(View.INVISIBLE);
                        }
                    }
                });
            } catch (Exception e) {
                VCLog.error("GUI", "FragmentLiveVideo: UpdateTimerTask: run: Exception->" + e.getMessage());
                cancel();
            }
        }
    }

    /**
     * Selects both PTT buttons, starts the half-second blink timer with its first tick after 500
     * ms, and shows the overlay.
     */
    public void startPTT() {
        _pttTime = 0;
        _btnPTT.setSelected(true);
        _btnPTTLand.setSelected(true);

        // Starting timer task to blink the PTT icon
        _updatePttTimer = new Timer();
        _updatePttTask = new UpdatePttTask();
        _updatePttTimer.schedule(_updatePttTask, 500, 500);
        _togglePttControlsVisibility(true);
    }

    /**
     * Deselects both buttons, cancels the blink task and timer and sets them to null, then hides
     * the overlay; the null checks skip a timer that was never started.
     */
    public void stopPTT() {
        _pttTime = 0;
        _btnPTT.setSelected(false);
        _btnPTTLand.setSelected(false);

        if (_updatePttTask != null) {
            _updatePttTask.cancel();
            _updatePttTask = null;
        }

        if (_updatePttTimer != null) {
            _updatePttTimer.cancel();
            _updatePttTimer = null;
        }

        System.gc();
        _togglePttControlsVisibility(false);
    }

    /**
     * Hiding keeps the shared border and corner frame while recording is active, mirroring the
     * rule in _toggleRecordingControlsVisibility.
     */
    private void _togglePttControlsVisibility(final boolean visible) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View border = view.findViewById(R.id.view_border);
                    FrameLayout flTopCorner = (FrameLayout) view.findViewById(R.id.fl_top_right_corner);

                    if (visible) {
                        // Showing makes the icon steady right away; the blink task then alternates
                        // it every 500 ms.
                        _ivPttIcon.setVisibility(View.VISIBLE);
                        border.setVisibility(View.VISIBLE);
                        flTopCorner.setVisibility(View.VISIBLE);
                    } else {
                        _ivPttIcon.setVisibility(View.GONE);
                        if (!_isRecording) {
                            border.setVisibility(View.GONE);
                            flTopCorner.setVisibility(View.GONE);
                        }

                    }
                }
            });
        }
    }
}
