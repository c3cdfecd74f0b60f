/*
 * Drives a camera firmware upgrade and reports its progress to the firmware-version fragment. A
 * button click registers the controller on two event notifiers, and incoming events then move it
 * from polling the upgrade status, through a reboot once the download succeeds, to polling camera
 * details until the reported version changes. Three Timers run beside this: one requests the
 * camera list every 15 s, one requests camera details every 10 s after the reboot, and a 45 s
 * one-shot watchdog posts event 176 or 172 unless it is stopped or rearmed first. The retry count,
 * the reboot flag and the iteration counter are shared between the event handler and those timer
 * threads.
 */
package com.welriro.videocloud.ui.controller;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentFirmwareVersion;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.datamodels.IVFirmwareUpdateStatus;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class FirmwareVersionController implements IEventListener,View.OnClickListener,DialogInterface.OnKeyListener {
	
	private FragmentFirmwareVersion _fragmentFirmwareVersion;
	/**
	 * Counts consecutive failure events; events 171 and 175 reset it to 0, and reaching
	 * MAX_RETRIES (3) ends the upgrade with the failure dialog.
	 */
	private int _retryCount;
	
	/**
	 * Captured in the constructor so event 113 can tell that the version changed after the reboot.
	 */
	private String _previousFirmwareVersion;
	/**
	 * Set once DL_SUCCESS arrives; after that, status events count as success, detail polling
	 * decides the outcome, and the back key asks for confirmation.
	 */
	private boolean _rebootingCamera;
	
	/**
	 * Set to 1 at reboot and raised by each 10 s detail tick; it drives both the give-up limit and
	 * the progress shown after reboot.
	 */
	private int _checkFirmwareVersionIteration; 
	/**
	 * Used as both the first delay and the period, so the first detail request comes 10 s after
	 * the reboot.
	 */
	private final int CHECK_FIRMWARE_VERSION_TIMEOUT = 10000;
	private final int CHECK_FIRMWARE_VERSION_ITERATIONS = 30;
	private CheckFirmwareVersionTask _checkFirmwareVersionTask;
	private Timer _getCameraDetailsTimer;
	
	private final int GET_CAMERAS_TIMEOUT = 15000;
	private GetCamerasTask _getCamerasTask;
	private Timer _getCamerasTimer;
	
	private Timer _notifyFWUpgradeFailedTimer;
	private NotifyFWUpgradeFailedTask _notifyFWUpgradeFailedTask;
	private final int MAX_RETRIES = 3;
	
	/**
	 * Set by event 171; it decides whether an expired watchdog posts 176 (retry) or 172 (immediate
	 * failure).
	 */
	private boolean _isPollingFWUpgradeStatus = false;
	
	/**
	 * Seeded in the constructor and refreshed by event 111; event 179 fails at once when this is
	 * Offline instead of restarting the session.
	 */
	private VCCamera.CameraStatus _currentCameraStatus;
	
	public FirmwareVersionController(FragmentFirmwareVersion frag){
		_fragmentFirmwareVersion = frag;
		
		final String cameraId = VCCameraList.getInstance().getSelectedCameraId(); 
		_previousFirmwareVersion = VCCameraList.getInstance().getCameraById(cameraId).getCurrentFWVersion();
		_currentCameraStatus = VCCameraList.getInstance().getCameraById(cameraId).getStatus();
		// The camera-list timer starts here, before any upgrade click, and keeps running until
		// stopGetCamerasTask is called.
		startGetCamerasTask();

	}
	
	public void registerListener(){
		EventNotifier notifier;
 		// The watchdog posts on notifier 5, so this registration is also what delivers the
 		// controller's own 172 and 176 events back to it.
 		notifier = NotifierFactory.getInstance().getNotifier(5);
		notifier.registerListener(this, 1000); 
		notifier = NotifierFactory.getInstance().getNotifier(3);
		notifier.registerListener(this, 500);
	}
	
	/**
	 * Only stops event delivery; the timers keep running until their stop methods are called.
	 */
	public void unregisterNotifier(){
		EventNotifier notifier;
		notifier = NotifierFactory.getInstance().getNotifier(5);
		notifier.unRegisterListener(this);
		notifier = NotifierFactory.getInstance().getNotifier(3);
		notifier.unRegisterListener(this);
	}

	@Override
	public int eventNotify(int eventType, Object Sender) {
		final String cameraId = VCCameraList.getInstance().getSelectedCameraId(); 
		VCLog.info("CONTROLLER", "FirmwareVersionController: eventNotify: " +
		 		    "eventType->"+eventType+" _rebootingCamera->"+_rebootingCamera+" _checkCameraOnlineIteration->"+_checkFirmwareVersionIteration);
		
		switch (eventType) {
		
			// Copies the status of the selected camera out of the cached list; other cameras are
			// ignored.
			case 111:
				final ArrayList<VCCamera> camerasList=VCCameraList.getInstance().getCameraList();
				if(camerasList != null && camerasList.size()>0){
					for(final VCCamera cam:camerasList){
						if(cameraId.equals(cam.getId())){
							_currentCameraStatus = cam.getStatus();
						}
					}
				}
			break;
			
			case 113:
				// The sender is a Vector whose first element is the camera id; the event is acted
				// on only for the selected camera and only during the reboot phase.
				final Vector<?> response = (Vector<?>)Sender;
				final String id = (String)response.get(0);
				final VCCamera tempCamera = VCCameraList.getInstance().getCameraById(id);
				if(VCCameraList.getInstance().getSelectedCameraId().equals(tempCamera.getId())){
					if(_rebootingCamera){
						VCLog.info("CONTROLLER", "FirmwareVersionController: eventNotify: " +
								"EVENT_GET_CAMERA_DETAILS_SUCCESSFUL "+
						 		    "_previousFirmwareVersion->"+_previousFirmwareVersion+" currentFWVersion->"+tempCamera.getCurrentFWVersion()
						 		    	+" hasFirmwareUpdate->"+tempCamera.hasFirmwareUpdate());
						// Success if the version differs from the one captured at construction, or
						// if the camera no longer reports an update; with a null previous version
						// only the second test applies. Failure comes once the counter passes 30,
						// which happens about 300 s after the reboot.
						if((_previousFirmwareVersion!=null &&
								!_previousFirmwareVersion.equals(tempCamera.getCurrentFWVersion()))||
									!tempCamera.hasFirmwareUpdate()){
							//firmware has been updated
							VCCameraList.getInstance().getCameraById(cameraId).updateConfiguration(tempCamera);
							//show toast upgrade successful
							_fragmentFirmwareVersion.showToast(R.string.msg_upgrade_successful);
							stopCheckFirmwareVersionTask();
							stopNotifyFWUpgradeFailedTask();
						} else if(_checkFirmwareVersionIteration>CHECK_FIRMWARE_VERSION_ITERATIONS){
							//stop
							VCCameraList.getInstance().getCameraById(cameraId).stopPollingFirmwareUpdateStatus();
							_fragmentFirmwareVersion.displayUpgradeFailedDialog();
							stopCheckFirmwareVersionTask();
							stopNotifyFWUpgradeFailedTask();
						}else{
							// Progress is the iteration plus 70: the first tick shows 72, and
							// iteration 30, the last before the failure branch, shows 100.
							_fragmentFirmwareVersion.updateProgressDialog(R.string.msg_upgrading,_checkFirmwareVersionIteration+70);
						}
					}
				}
			break;
			
			case 114:
				// Outside the reboot phase this only rearms the watchdog, so the count still grows
				// but cannot end the upgrade here.
				_retryCount ++;
				if(_retryCount >= MAX_RETRIES && _rebootingCamera){
					VCCameraList.getInstance().getCameraById(cameraId).stopPollingFirmwareUpdateStatus();
					_fragmentFirmwareVersion.displayUpgradeFailedDialog();
					stopCheckFirmwareVersionTask();
					stopNotifyFWUpgradeFailedTask();
				} else {
					startNotifyFWUpgradeFailedTask();
				}
				break;
			
			// Fails in any phase; 172 comes from the watchdog when status polling was never
			// started.
			case 124:
			case 172:
				stopNotifyFWUpgradeFailedTask();
				_fragmentFirmwareVersion.displayUpgradeFailedDialog();
				return 2;
				
			// Rearms the watchdog and sets the polling flag before polling starts, so a silent
			// camera produces 176 rather than 172.
			case 171:
				
				_retryCount = 0;
				
				startNotifyFWUpgradeFailedTask();
				_isPollingFWUpgradeStatus = true;
				VCCameraList.getInstance().getCameraById(cameraId).startPollingFirmwareUpdateStatus(); 
				return 2;																																		
			
			case 175:
				// Any status report resets the retries and restarts the 45 s watchdog.
				_retryCount = 0;
				
				startNotifyFWUpgradeFailedTask();
				// The sender is the status object whose status string picks the branch below.
				final IVFirmwareUpdateStatus firmwareStatus = (IVFirmwareUpdateStatus)Sender;
				final String currentStatus = firmwareStatus.getStatus();
				
				VCLog.info("CONTROLLER", "FirmwareVersionController: eventNotify: status->"+currentStatus);
				
				if(!_rebootingCamera){
					if("DL_SUCCESS".equals(currentStatus)){
						// The flag is set first so that later status events take the success
						// branch; the camera is rebooted, status polling stops, 55 is shown and
						// detail polling begins.
						_rebootingCamera = true;
						_checkFirmwareVersionIteration = 1;
						P2PManagementFacade.getInstance().rebootCamera(cameraId);
						VCCameraList.getInstance().getCameraById(cameraId).stopPollingFirmwareUpdateStatus();
						_fragmentFirmwareVersion.updateProgressDialog(R.string.msg_rebooting,55);
						_startCheckFirmwareVersionTask();
					}
					else if("DOWNLOADING".equals(currentStatus)){
						// Maps download percent 0 to 100 onto 0 to 50, truncated; for example, 61
						// percent shows as 30.
						final int downloadingProgress = (int) (firmwareStatus.getDownloadPercentage()/2);
						_fragmentFirmwareVersion.updateProgressDialog(R.string.msg_downloading,downloadingProgress);
					}
					else if("IN_PROGRESS".equals(currentStatus)){
						// Half of each percentage is summed; for example, download 100 and upgrade
						// 30 give 50 + 15 = 65.
						final int downloadProgress = (int) (firmwareStatus.getDownloadPercentage()/2);
						final int upgradeProgress = (int) (firmwareStatus.getUpgradePercentage()/2);
						_fragmentFirmwareVersion.updateProgressDialog(R.string.msg_upgrading,downloadProgress+upgradeProgress);
					}
					else if("FAILED".equals(currentStatus) ||
							"DL_FAILED".equals(currentStatus)){
						VCCameraList.getInstance().getCameraById(cameraId).stopPollingFirmwareUpdateStatus();
						_fragmentFirmwareVersion.displayUpgradeFailedDialog();
					}
				}
				else{
					//firmware version update successful.
					VCCameraList.getInstance().getCameraById(cameraId).stopPollingFirmwareUpdateStatus();
					_fragmentFirmwareVersion.showToast(R.string.msg_upgrade_successful);
					stopCheckFirmwareVersionTask();
					stopNotifyFWUpgradeFailedTask();
				}
				break;
			
								
			// Ends as a failure and also tells the user the feature is not supported.
			case 174:
				stopNotifyFWUpgradeFailedTask();
				_fragmentFirmwareVersion.displayUpgradeFailedDialog();
				_fragmentFirmwareVersion.showToast(R.string.err_feature_not_supported);
				break;		
				
			// A watchdog expiry while polling; it is ignored once rebooting. The first two
			// expiries rearm it, and the third fails, which happens after about 135 s with no
			// status report.
			case 176:
				if(!_rebootingCamera){
					_retryCount ++;
					if(_retryCount < MAX_RETRIES){
						startNotifyFWUpgradeFailedTask();
					} else {
						VCCameraList.getInstance().getCameraById(cameraId).stopPollingFirmwareUpdateStatus();
						_fragmentFirmwareVersion.displayUpgradeFailedDialog();
						stopCheckFirmwareVersionTask();
						stopNotifyFWUpgradeFailedTask();
					}
				}
				break;
			
			case 179:
				VCLog.debug("CONTROLLER", "FirmwareVersionController: eventNotify: " +
						"GET_FW_UPDATE_STATUS_RESPONSE_TIMEOUT: _currentCameraStatus->" + _currentCameraStatus);
				if(!_rebootingCamera){
					// An offline camera cannot answer, so the code fails at once rather than
					// retrying.
					if(_currentCameraStatus == VCCamera.CameraStatus.Offline){
						VCCameraList.getInstance().getCameraById(cameraId).stopPollingFirmwareUpdateStatus();
						_fragmentFirmwareVersion.displayUpgradeFailedDialog();
						stopCheckFirmwareVersionTask();
						stopNotifyFWUpgradeFailedTask();
					} else {
						_retryCount ++;
						if(_retryCount < MAX_RETRIES){
							// Restarts the P2P session, stopping it and then starting it again,
							// and rearms the watchdog; this happens up to three times.
							P2PManagementFacade.getInstance().stopSession(cameraId);
							P2PManagementFacade.getInstance().startSession(cameraId);
							startNotifyFWUpgradeFailedTask();
						} else {
							VCCameraList.getInstance().getCameraById(cameraId).stopPollingFirmwareUpdateStatus();
							_fragmentFirmwareVersion.displayUpgradeFailedDialog();
							stopCheckFirmwareVersionTask();
							stopNotifyFWUpgradeFailedTask();
						}
					}
				}
				break;
		}
		return 3;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
			case R.id.btn_update:	
					// Listeners are registered only on this click, so events raised before it do
					// not reach the controller.
					registerListener();
					_fragmentFirmwareVersion.displayProceedToUpgradeDialog();
				break;
				
		}
	}
	
	/*
	 * Start task that periodically requests the camera details to detect the new firmware version
	 */
	private void _startCheckFirmwareVersionTask(){
		_checkFirmwareVersionTask = new CheckFirmwareVersionTask();
		_getCameraDetailsTimer = new Timer();
		// A new Timer is created on each call; the first tick comes after 10 s.
		_getCameraDetailsTimer.schedule(_checkFirmwareVersionTask, CHECK_FIRMWARE_VERSION_TIMEOUT, CHECK_FIRMWARE_VERSION_TIMEOUT);
	}
	
	/**
	 * Nulls both references, so calling it again, or before any start, does nothing.
	 */
	public void stopCheckFirmwareVersionTask(){
		if(_checkFirmwareVersionTask != null){
			_checkFirmwareVersionTask.cancel();
			_checkFirmwareVersionTask = null;
		}
		if(_getCameraDetailsTimer != null){
			_getCameraDetailsTimer.cancel();
			_getCameraDetailsTimer = null;
		}
	}
	
	/*
	 * Start notify FW upgrade failed task
	 */
	public synchronized void startNotifyFWUpgradeFailedTask(){
		// Cancels any pending timer so only one countdown exists; each call restarts the full 45
		// s. The UI thread and the P2P thread (event 171) may both call it at once.
		stopNotifyFWUpgradeFailedTask();
		_notifyFWUpgradeFailedTask = new NotifyFWUpgradeFailedTask();
		_notifyFWUpgradeFailedTimer = new Timer();
		_notifyFWUpgradeFailedTimer.schedule(_notifyFWUpgradeFailedTask, (int)(45 * 1000));
	}
	
	/**
	 * Shares the lock with start, so a cancel cannot interleave with a reschedule.
	 */
	public synchronized void stopNotifyFWUpgradeFailedTask(){
		if(_notifyFWUpgradeFailedTask != null){
			_notifyFWUpgradeFailedTask.cancel();
			_notifyFWUpgradeFailedTask = null;
		}
		if(_notifyFWUpgradeFailedTimer != null){
			_notifyFWUpgradeFailedTimer.cancel();
			_notifyFWUpgradeFailedTimer = null;
		}
	}
	
	/**
	 * Stops any previous list timer first, so only one exists; the first request comes after 15 s.
	 */
	public void startGetCamerasTask(){
		stopGetCamerasTask();
		_getCamerasTask = new GetCamerasTask();
		_getCamerasTimer  = new Timer();
		_getCamerasTimer.schedule(_getCamerasTask, GET_CAMERAS_TIMEOUT, GET_CAMERAS_TIMEOUT);
	}
	
	public void stopGetCamerasTask(){
		if(_getCamerasTask != null){
			_getCamerasTask.cancel();
			_getCamerasTask = null;
		}
		if(_getCamerasTimer != null){
			_getCamerasTimer.cancel();
			_getCamerasTimer = null;
		}
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean result = false;
		
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
            	if(_rebootingCamera){
				
            	_fragmentFirmwareVersion.displayConfirmCancelDialog();
                result = true;
            	}
            }
        }
		return result;
	}
	
	/*
	 * Task that initiates a getCamera details request to the server
	 * every 10 secs. 
	 */
	private  class CheckFirmwareVersionTask extends TimerTask{
		
		@Override
		public void run() {
			// Runs on the timer thread; it counts the tick before the request, so the 113 response
			// sees the updated iteration.
			_checkFirmwareVersionIteration++;
			CameraManagementFacade.getInstance().
				getCameraDetails(VCCameraList.getInstance().getSelectedCameraId());
		}
	}
	
	private  class GetCamerasTask extends TimerTask{
		
		@Override
		public void run() {
			CameraManagementFacade.getInstance().getCameras();
		}
	}
	
	/*
	 * Task that notifies the event listeners that FW upgrade has Failed.
	 * If not stopped, it is invoked after a specific unit of time.
	 */
	private class NotifyFWUpgradeFailedTask extends TimerTask{
		
		@Override
		public void run() {
			EventNotifier notifier = NotifierFactory.getInstance().
					getNotifier(5);
			if(_isPollingFWUpgradeStatus){
				notifier.eventNotify(176, (Object)VCCameraList.getInstance().getSelectedCameraId());
			} else {
				notifier.eventNotify(172, (Object)VCCameraList.getInstance().getSelectedCameraId());
			}
		}
	}
}
