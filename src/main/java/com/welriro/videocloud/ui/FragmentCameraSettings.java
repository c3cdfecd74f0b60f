/*
 * Shows the settings screen for the camera that was selected in VCCameraList when this fragment
 * was built, and hands every row click and toggle change to a CameraSettingsController.
 * onCreateView inflates the layout, creates the controller and registers its notifier, then fills
 * the name, audio sensitivity and firmware texts. onStart then runs initUI, which sets toggle
 * states from the cached VCCamera and attaches the listeners. Each start method swaps this
 * fragment for a sub-screen in the shared container and records that sub-screen in
 * MainMenuController.oldFrag; onDestroy unregisters the controller's notifier.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.CameraSettingsController;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloudsdk.logger.VCLog;

public class FragmentCameraSettings extends Fragment {

	/**
	 * Created anew in each onCreateView; it listens to every clickable row and toggle wired in
	 * initUI. Its notifier is registered in onCreateView and unregistered in onDestroy.
	 */
	private CameraSettingsController _cameraSettingsController;
	private String _cameraId;
	/**
	 * Root view set in onCreateView; initUI and the setText methods find their widgets through it,
	 * so they must not run before onCreateView.
	 */
	private View view;

	/**
	 * Snapshot taken at construction. initUI reads its toggle states and model from this object,
	 * while the setText methods look the camera up again by _cameraId.
	 */
	private VCCamera _vCCamera;
	
	/**
	 * Static, so it is shared by every instance; only the int constructor assigns it, so it holds
	 * the value from the most recent such construction.
	 */
	public static int from;
	/**
	 * Candidate values for from; they are not final, so any code can reassign them.
	 */
	public static int FROM_CAMERA_LIST = 101;
	public static int FROM_LIVE_VIDEO = 102;
	
	/**
	 * Used when the system recreates the screen. It fills _cameraId and _vCCamera from the current
	 * selection and keeps the last value of from, because onCreateView and initUI read both fields.
	 */
	public FragmentCameraSettings(){
		this._cameraId = VCCameraList.getInstance().getSelectedCameraId();
		this._vCCamera = VCCameraList.getInstance().getCameraById(_cameraId);
	}

	/**
	 * The selected camera id is captured once, at construction. Changing the selection later does not change
	 * which camera this screen shows.
	 */
	public FragmentCameraSettings(int fromScreen) {
		FragmentCameraSettings.from = fromScreen;
		this._cameraId = VCCameraList.getInstance().getSelectedCameraId();
		this._vCCamera = VCCameraList.getInstance().getCameraById(_cameraId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		VCLog.info("GUI", "FragmentCameraSettings: onCreateView");
		// attachToRoot is false because the fragment manager inserts the returned view into the
		// container itself.
		view = inflater.inflate(R.layout.camera_setting, container, false);
		_cameraSettingsController = new CameraSettingsController(this);
		// Registration happens here, once per view creation; the matching unregistration is in
		// onDestroy, so the controller stays registered while the fragment is only stopped.
		_cameraSettingsController.registerNotifier();
		FontUtils.setRobotoFont(getActivity(),view);
		setHasOptionsMenu(false);
		// These texts are filled once per view creation, not on every start, so they reflect the
		// camera state at that moment.
		setTextCameraName();
		setTextSensitivity();
		setTextFirmwareUpdate();
		return view;
	}

	@Override
	public void onStart() {
		VCLog.info("GUI", "FragmentCameraSettings: onStart");
		// initUI runs before super.onStart on every start, reusing the view built in onCreateView.
		initUI();
		super.onStart();
	}
	
	private void initUI(){
		RelativeLayout rlLiveStreaming = (RelativeLayout) this.view.findViewById(R.id.rl_live_streaming);
		RelativeLayout rlCloudStorage = (RelativeLayout) this.view.findViewById(R.id.rl_cloud_storage);
		RelativeLayout rlImageQuality = (RelativeLayout) this.view.findViewById(R.id.rl_image_quality);
		RelativeLayout rlAudioSensitivity = (RelativeLayout) this.view.findViewById(R.id.rl_audio_sensitivity);
		RelativeLayout rlCameraName = (RelativeLayout) this.view.findViewById(R.id.rl_camera_name);
		RelativeLayout rlAboutCamera = (RelativeLayout) this.view.findViewById(R.id.rl_about_camera);
		RelativeLayout rlVideoAnalytics = (RelativeLayout) this.view.findViewById(R.id.rl_video_analytics);
		
		ToggleButton toggleMotionDetector = (ToggleButton) this.view.findViewById(R.id.toggle_motion_detector);
		ToggleButton toggleFaceDetector = (ToggleButton) this.view.findViewById(R.id.toggle_face_detector);
		ToggleButton toggleIntrusionDetector = (ToggleButton) this.view.findViewById(R.id.toggle_intrusion_detector);
		ToggleButton toggleCameraTamper = (ToggleButton) this.view.findViewById(R.id.toggle_camera_tamper);
		ToggleButton toggleNoiseDetector = (ToggleButton) this.view.findViewById(R.id.toggle_noise_detector);
		ToggleButton togglePir = (ToggleButton) this.view.findViewById(R.id.toggle_pir);
		ToggleButton toggleAlarmIn = (ToggleButton) this.view.findViewById(R.id.toggle_alarm_in);
		ToggleButton toggleOfflineDetector = (ToggleButton) this.view.findViewById(R.id.toggle_offline_detector);
		RelativeLayout rlArmSchedular = (RelativeLayout) this.view.findViewById(R.id.rl_arm_schedular);
		
		ToggleButton toggleMonitorLight = (ToggleButton) this.view.findViewById(R.id.toggle_monitor_light);

		rlLiveStreaming.setOnClickListener(_cameraSettingsController);
		rlCloudStorage.setOnClickListener(_cameraSettingsController);
		rlImageQuality.setOnClickListener(_cameraSettingsController);
		rlAudioSensitivity.setOnClickListener(_cameraSettingsController);
		rlCameraName.setOnClickListener(_cameraSettingsController);
		rlAboutCamera.setOnClickListener(_cameraSettingsController);
		rlVideoAnalytics.setOnClickListener(_cameraSettingsController);
		rlArmSchedular.setOnClickListener(_cameraSettingsController);
		
		// States are applied before the listeners are attached below, so restoring them does not
		// reach the controller. They are only ever switched on: a disabled feature leaves the
		// toggle in its layout default. Monitor light counts as on only when getPwled returns
		// exactly 1.
		if (_vCCamera.getPwled() == 1) toggleMonitorLight.setChecked(true);
		
		if (_vCCamera.isMotionDetectorEnabled()) toggleMotionDetector.setChecked(true);
		if (_vCCamera.isIntrusionEnable()) toggleIntrusionDetector.setChecked(true);
		if (_vCCamera.isCameraTamperEnable()) toggleCameraTamper.setChecked(true);
		if (_vCCamera.isFaceDetectorEnabled()) toggleFaceDetector.setChecked(true);
		if (_vCCamera.isNoiseDetectorEnable()) toggleNoiseDetector.setChecked(true);
		if (_vCCamera.isPirEnabled()) togglePir.setChecked(true);
		if (_vCCamera.isAlarmEnabled()) toggleAlarmIn.setChecked(true);
		if (_vCCamera.isOfflineDetectionEnable()) toggleOfflineDetector.setChecked(true);
		
		// All nine toggles share one controller as their change listener, which must tell them
		// apart by the button it receives.
		toggleMonitorLight.setOnCheckedChangeListener(_cameraSettingsController);
		toggleMotionDetector.setOnCheckedChangeListener(_cameraSettingsController);
		toggleFaceDetector.setOnCheckedChangeListener(_cameraSettingsController);
		toggleIntrusionDetector.setOnCheckedChangeListener(_cameraSettingsController);
		toggleCameraTamper.setOnCheckedChangeListener(_cameraSettingsController);
		toggleNoiseDetector.setOnCheckedChangeListener(_cameraSettingsController);
		togglePir.setOnCheckedChangeListener(_cameraSettingsController);
		toggleAlarmIn.setOnCheckedChangeListener(_cameraSettingsController);
		toggleOfflineDetector.setOnCheckedChangeListener(_cameraSettingsController);
		

		String cameraModel = this._vCCamera.getModel();
		
		// The face and motion detector rows and their separators are made visible only for these
		// two model strings; for any other model, including a null one, they keep their layout
		// visibility. Calling equals on the literal keeps a null model from throwing.
		if("XMAN Cloud Camera".equals(cameraModel) || "XMAN-V02".equals(cameraModel)){
			
			RelativeLayout rlFaceDetection = (RelativeLayout) view.findViewById(R.id.rl_face_detector);
			rlFaceDetection.setVisibility(View.VISIBLE);
			
			ImageView ivFaceDetectorSeparator = (ImageView) view.findViewById(R.id.iv_face_detector);
			ivFaceDetectorSeparator.setVisibility(View.VISIBLE);
			
			RelativeLayout rlMotionDetection = (RelativeLayout) view.findViewById(R.id.rl_motion_detector);
			rlMotionDetection.setVisibility(View.VISIBLE);
			
			ImageView ivMotionDetectorSeparator = (ImageView) view.findViewById(R.id.iv_motion_detector);
			ivMotionDetectorSeparator.setVisibility(View.VISIBLE);
		}
		
		// The title text lives inside the included title bar, so it is looked up through that
		// bar's view.
		View titleBarView = view.findViewById(R.id.title_bar);
		TextView title = (TextView)titleBarView.findViewById(R.id.tv_title);
		title.setText(R.string.title_camera_settings);
	}

	private void setTextCameraName(){
		TextView cameraNameValue = (TextView) view.findViewById(R.id.tv_camera_name_value);
		String cameraName = VCCameraList.getInstance().getCameraById(_cameraId).getName();
		// TextUtils.isEmpty covers both null and "", so a camera without a name shows its id
		// instead.
		if(TextUtils.isEmpty(cameraName)){
			cameraName = _cameraId;
		}
		cameraNameValue.setText(cameraName);
	}
	
	private void setTextSensitivity(){
		VCCamera camera =  VCCameraList.getInstance().getCameraById(_cameraId);
		TextView tvAudioSensitivity = (TextView) view.findViewById(R.id.tv_audio_sensitivity_value);
		int progress =  camera.getAudioAlertSensitivity();
		// Maps the stored level to a label, e.g. 3 shows lbl_normal and 5 shows lbl_highest. Any
		// value outside 1 to 5 leaves the layout's default text in place.
		switch(progress){
			case 1 :
				tvAudioSensitivity.setText(R.string.lbl_lowest);
				break;
			case 2 : 
				tvAudioSensitivity.setText(R.string.lbl_low);
				break;
			case 3 : 
				tvAudioSensitivity.setText(R.string.lbl_normal);
				break;
			case 4 :
				tvAudioSensitivity.setText(R.string.lbl_high);
				break;
			case 5 : 
				tvAudioSensitivity.setText(R.string.lbl_highest);
				break;
		}
	}
	
	private void setTextFirmwareUpdate(){
		TextView _abtCameraValue = (TextView) view.findViewById(R.id.tv_about_camera_value);
		boolean hasFirmwareUpdate =  VCCameraList.getInstance().getCameraById(_cameraId).hasFirmwareUpdate();
		// The label is made visible on both branches; only the update case also switches to the
		// brown text style, while the up-to-date case keeps the layout style.
		if(hasFirmwareUpdate){
			_abtCameraValue.setVisibility(View.VISIBLE);
			_abtCameraValue.setText(getString(R.string.lbl_update));
			_abtCameraValue.setTextAppearance(getActivity(), R.style.tv_settings_value_brown_style);
		}
		else{
			_abtCameraValue.setVisibility(View.VISIBLE);
			_abtCameraValue.setText(getString(R.string.lbl_up_to_date));
		}
	}

	/**
	 * Every start method follows the same steps: remove this fragment, add the new one to
	 * ll_fragments_container under its own tag, record it in MainMenuController.oldFrag, then
	 * commit. Removing this fragment leads to its onDestroy, which unregisters the controller.
	 */
	public void startCameraName() {
		Fragment newFrag = new FragmentCameraName();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Camera_Name");
		// Recording the new fragment lets later navigation remove whichever fragment is current,
		// as startAddCamera in the camera list does with trans.remove(MainMenuController.oldFrag).
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	public void startAboutCamera() {
		Fragment newFrag = new FragmentAboutCamera();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_About_Camera");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	public void startLiveStreaming() {
		Fragment newFrag = new FragmentLiveStreaming();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Live_Streaming");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	public void startCloudStorage() {
		Fragment newFrag = new FragmentCloudStorage();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Cloud_Storage");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	public void startImageQuality() {
		Fragment newFrag = new FragmentImageQuality();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Image_Quality");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	public void startAudioSensitivity() {
		Fragment newFrag = new FragmentAudioSensitivity();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag,"Fragment_Audio_Sensitivity");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	/**
	 * No row or toggle in initUI calls this directly; the monitor light toggle is wired only as a
	 * change listener.
	 */
	public void startMonitorLight() {
		Fragment newFrag = new FragmentMonitorLight();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag,"Fragment_Monitor_Light");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	public void startFirmwareVersion() {
		Fragment newFrag = new FragmentFirmwareVersion();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Firmware_Version");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	public void startVideoAnalytics() {
		Fragment newFrag = new FragmentVideoAnalytics();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Video_Analytics");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	/**
	 * Same replacement pattern; the arm scheduler row set up in initUI is one of the rows whose
	 * clicks go to the controller.
	 */
	public void startArmSchedular() {
		Fragment newFrag = new FragmentArmSchedular();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Arm_Schedular");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	@Override
	public void onStop() {
		VCLog.info("GUI", "FragmentCameraSettings: onStop");
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		VCLog.info("GUI", "FragmentCameraSettings: onDestroy");
		// Pairs with registerNotifier in onCreateView; after this the controller receives no more
		// notifications for this screen.
		_cameraSettingsController.unregisterNotifier();
		super.onDestroy();
	}
}
