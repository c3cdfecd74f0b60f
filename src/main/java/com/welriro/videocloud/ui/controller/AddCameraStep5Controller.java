/*
 * Drives the last step of adding a camera: it polls the server camera list until the expected
 * camera is online, then finishes setup and sets progress to 100. Meanwhile a background thread
 * advances an eight-step progress image, and the step after the eighth reports failure if progress
 * is still below 100. _initializeProcess takes a snapshot of the current camera list and decides
 * whether the target camera id is already known. eventNotify reacts to list, metadata and error
 * events by posting the list or metadata poll again, or by completing. All timed work goes through
 * one Handler, and its runnables count their own runs against caps of 24 list requests, 10
 * metadata requests and 8 progress steps.
 */
package com.welriro.videocloud.ui.controller;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.AddCameraModel;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.setting.ApplicationSettings;
import com.welriro.videocloud.ui.DialogCreator;
import com.welriro.videocloud.ui.FragmentAddCameraStep5;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.ArrayList;

public class AddCameraStep5Controller implements View.OnClickListener, IEventListener {
    private FragmentAddCameraStep5 _fragment;

    /**
     * Percent values sent to the fragment's progress image, one per step; the halves are
     * truncated, so 12.5 percent is sent as 12 and 87.5 as 87.
     */
    public static final int PERCENT_12_5 = 12;
    public static final int PERCENT_25 = 25;
    public static final int PERCENT_37_5 = 37;
    public static final int PERCENT_50 = 50;
    public static final int PERCENT_62_5 = 62;
    public static final int PERCENT_75 = 75;
    public static final int PERCENT_87_5 = 87;
    public static final int PERCENT_100 = 100;

    /**
     * Number of progress steps; step 8 shows 100 only if setup has completed, and a run past it
     * with progress below 100 raises ADD_CAMERA_FAILED.
     */
    public static final int MAX_UI_UPDATE_ITERATIONS = 8;

    private static final int GET_CAMERA_LIST = 101;
    private static final int ADD_CAMERA_FAILED = 102;
    private static final int GET_CAMERA_METADATA = 103;

    /**
     * Static, so shared by every instance of this controller; _initializeProcess sets both back to
     * zero.
     */
    private static int _counterGetCameraList = 0;
    private static int _counterGetCameraMetadata = 0;
    /**
     * Per-instance count of progress runs; after the last run it is 9, and isProcessFailed and the
     * complete button test it against 8.
     */
    private int _counterUpdateUi = 0;

    private final int UPDATE_UI = 104;
    /**
     * The list as it stood when the process started; a longer list in a later 111 event is how the
     * added camera is found.
     */
    private ArrayList<VCCamera> _oldCameraList;
    /**
     * Assigned only on the 1002 path; otherwise it keeps its earlier value, which is null on a
     * first run.
     */
    private VCCamera.CameraStatus _oldCameraStatus;
    /**
     * True once the target camera id is known, so eventNotify looks the camera up by id instead of
     * comparing list sizes.
     */
    private boolean _newCameraAdded = false;

    private String _newCameraId = "";

    /**
     * Base delay in milliseconds: each poll request is sent 5 s after its runnable runs, and the
     * progress thread waits 15 s per step until completion, then 1 s.
     */
    private final int DURATION = 5000;
    /**
     * Only ever 0 or 100; 100 marks completion, which switches the progress thread to short waits
     * and lets step 8 show 100.
     */
    private int _addCameraProgress = 0;

    /**
     * Volatile because the progress thread reads it to check whether it is still the current
     * updater after a restart.
     */
    private volatile Thread _uiUpdaterThread;

    public AddCameraStep5Controller(FragmentAddCameraStep5 _qrCodeFragment) {
        this._fragment = _qrCodeFragment;

        // Field initializers, including handler and the runnables, run before this constructor
        // body, so they already exist when the process starts here.
        _initializeProcess();
    }

    private void _initializeProcess()  {
        _addCameraProgress = 0;

        _oldCameraList = new ArrayList<>();
        // New list holding the current entries, so later refreshes of the shared list leave the
        // snapshot used for the size comparison unchanged.
        _oldCameraList.addAll(VCCameraList.getInstance().getCameraList());

        String selectedCameraId = AddCameraModel.getInstance().getSelectedCameraId();

        // On 1002 the camera is already registered, so its id and its status before this step are
        // read from the list.
        if (AddCameraModel.getInstance().getRegistrationType() == 1002) {
            VCLog.info("CONTROLLER", "AddCameraStep5Controller: This is not a new camera registration. selectedCameraId->" + selectedCameraId);

            _newCameraAdded = true;
            _newCameraId = selectedCameraId;

            _oldCameraStatus = VCCameraList.getInstance().getCameraById(selectedCameraId).getStatus();
        } else {
            VCLog.info("CONTROLLER", "AddCameraStep5Controller: This is a new camera registration");

            if (!TextUtils.isEmpty(selectedCameraId)) {
                VCLog.info("CONTROLLER", "AddCameraStep5Controller: This is a new camera registration: Camera already in list. User pressed retry button on error screen.");

                _newCameraAdded = true;
                _newCameraId = selectedCameraId;
            } else {
                // No id yet: eventNotify will identify the camera as the entry missing from the
                // snapshot.
                _newCameraAdded = false;
                _newCameraId = null;
            }
        }

        // Reset every counter so a retry gets the full request and step budgets again.
        _counterGetCameraList = 0;
        _counterGetCameraMetadata = 0;
        _counterUpdateUi = 0;
        // Drops a pending progress step from a previous run before the first list poll is queued.
        handler.removeCallbacks(_updateUIRunnable);
        handler.post(_getCameraListRunnable);

        // Kept so it can be interrupted after _uiUpdaterThread points to the new thread; woken
        // from its sleep, the old thread fails its identity check and exits instead of posting
        // steps for this run.
        Thread oldUpdaterThread = _uiUpdaterThread;
        _uiUpdaterThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The loop counts its own posts, so one more post follows the eighth step, and
                // that extra run is the one that reports failure.
                int posted = 0;
                do {
                    try {
                        // Advance the progress slowly until the camera is added, then quickly
                        if(_addCameraProgress != 100){
                            // 15 s per step, so without completion the ninth post, and with it the
                            // failure report, comes after about 135 s.
                            Thread.sleep(DURATION * 3);
                        } else{
                            Thread.sleep(DURATION/5);
                        }

                        // A restart may have replaced this thread while it slept; checking before
                        // posting stops a replaced thread from adding a step.
                        if (_uiUpdaterThread != Thread.currentThread()) {
                            break;
                        }
                        handler.post(_updateUIRunnable);
                        posted = posted + 1;
                    } catch (Exception e) {
                        // An interrupt from completion or a restart lands here without counting a
                        // post, so the loop rechecks its condition and, after completion,
                        // continues with 1 s waits. Example: if the camera completes during the
                        // wait before step 3, steps 3 to 8 then follow about a second apart.
                        VCLog.error("CONTROLLER", "AddCameraStep5Controller: _initializeProcess: run: Exception->" + e.getMessage());
                    }
                } while (posted <= MAX_UI_UPDATE_ITERATIONS && _fragment.isVisible() && _uiUpdaterThread == Thread.currentThread());
            }
        });
        _uiUpdaterThread.start();
        if (oldUpdaterThread != null) {
            oldUpdaterThread.interrupt();
        }
    }

    /**
     * Until this is called eventNotify receives nothing; unregisterNotifier undoes it.
     */
    public void registerListeners() {
        EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(3);
        eventNotifier.registerListener(this, 500);
    }

    public int getAddCameraProgress() {
        return _addCameraProgress;
    }

    /**
     * True only once the ninth progress run has found progress below 100, which is also when
     * ADD_CAMERA_FAILED is sent.
     */
    public boolean isProcessFailed() {
        if(_counterUpdateUi > MAX_UI_UPDATE_ITERATIONS && _addCameraProgress != 100) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Acts only after step 8 showed 100 and one more run has passed, so the count exceeds
            // 8 with progress 100.
            case R.id.iv_process_complete:
                if (_counterUpdateUi > MAX_UI_UPDATE_ITERATIONS && (_addCameraProgress == 100)) {
                    _fragment.backToCamerasList();
                }
                break;
            case R.id.iv_prev:
                // After completion, back leads to the camera list rather than the previous step,
                // since the camera is already added.
                if (_addCameraProgress == 100) {
                    _fragment.backToCamerasList();
                } else {
                    _fragment.gotoPreviousScreen();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes queued posts of the three runnables; called when failure is reported so no further
     * poll or step is started by those posts.
     */
    private void _cancelFurtherCallbacks() {
        handler.removeCallbacks(_getCameraListRunnable);
        handler.removeCallbacks(_getCameraMetaDataRunnable);
        handler.removeCallbacks(_updateUIRunnable);
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the controller, and every message and runnable here runs on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CAMERA_LIST:
                    // eventNotify handles event 111 by completing or by posting
                    // _getCameraListRunnable again, which keeps this poll going.
                    CameraManagementFacade.getInstance().getCameras();
                    break;
                case GET_CAMERA_METADATA:
                    CameraManagementFacade.getInstance().getCameraMetaData(_newCameraId);
                    break;
                case UPDATE_UI:
                    _fragment.updateProgressImage(msg.arg1);
                    break;
                case ADD_CAMERA_FAILED:
                    _cancelFurtherCallbacks();
                    _fragment.displayAddCameraError();
                    break;
            }
        }
    };

    public Runnable _getCameraListRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run queues one list request 5 s later; after the 24th run nothing more is
            // queued, capping this process at 24 list polls, about 2 minutes of delays.
            _counterGetCameraList = _counterGetCameraList + 1;
            VCLog.info("CONTROLLER", "AddCameraStep5Controller: _getCameraListRunnable: run: _counter->" + _counterGetCameraList);

            if (_counterGetCameraList <= 24) {
                Message msg = Message.obtain(handler, 0);
                msg.what = GET_CAMERA_LIST;
                handler.sendMessageDelayed(msg, DURATION);
            } else {
                handler.removeCallbacks(this);
            }
        }
    };

    public Runnable _getCameraMetaDataRunnable = new Runnable() {
        @Override
        public void run() {
            // Same pattern as the list poll, capped at 10 metadata requests for _newCameraId.
            _counterGetCameraMetadata = _counterGetCameraMetadata + 1;
            VCLog.info("CONTROLLER", "AddCameraStep5Controller: _getCameraMetaDataRunnable: run: _counterGetCameraMetadata->" + _counterGetCameraMetadata);

            if (_counterGetCameraMetadata <= 10) {
                Message msg = Message.obtain(handler, 0);
                msg.what = GET_CAMERA_METADATA;
                handler.sendMessageDelayed(msg, DURATION);
            }
        }
    };

    private Runnable _updateUIRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run is one step posted by the progress thread; steps 1 to 7 map to fixed
            // percentages whatever the camera is doing.
            _counterUpdateUi = _counterUpdateUi + 1;
            VCLog.info("CONTROLLER", "AddCameraStep5Controller: _updateUIRunnable: run: _counterUpdateUi->" + _counterUpdateUi);

            if (_counterUpdateUi <= MAX_UI_UPDATE_ITERATIONS) {
                Message msg = Message.obtain(handler, 0);
                msg.what = UPDATE_UI;

                switch (_counterUpdateUi) {
                    case 1:
                        msg.arg1 = PERCENT_12_5;
                        break;
                    case 2:
                        msg.arg1 = PERCENT_25;
                        break;
                    case 3:
                        msg.arg1 = PERCENT_37_5;
                        break;
                    case 4:
                        msg.arg1 = PERCENT_50;
                        break;
                    case 5:
                        msg.arg1 = PERCENT_62_5;
                        break;
                    case 6:
                        msg.arg1 = PERCENT_75;
                        break;
                    case 7:
                        msg.arg1 = PERCENT_87_5;
                        break;
                    // Step 8 shows 100 and the final message only if completion already happened;
                    // otherwise it holds at 87 and the next run reports failure.
                    case 8:
                        if (_addCameraProgress == 100) {
                            msg.arg1 = PERCENT_100;
                            _fragment.updateProgressText(R.string.lbl_add_camera_message6);
                        } else {
                            msg.arg1 = PERCENT_87_5;
                        }
                        break;
                }
                handler.sendMessage(msg);
            } else {
                // Past step 8: failure is reported only if not complete; a completed run sends
                // nothing.
                if (_addCameraProgress != 100) {
                    Message msg = Message.obtain(handler, 0);
                    msg.what = ADD_CAMERA_FAILED;
                    handler.sendMessage(msg);
                }
            }
        }
    };

    /**
     * Cancel leaves the flow; Retry calls _initializeProcess, which takes a new snapshot and
     * replaces the progress thread.
     */
    private DialogInterface.OnClickListener _dialogButtonClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    _fragment.backToCamerasList();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    dialog.dismiss();
                    _initializeProcess();
                    break;
            }
        }
    };

    @Override
    public int eventNotify(int eventType, Object eventObject) {
        VCLog.info("CONTROLLER", "AddCameraStep5Controller: eventNotify: eventType->" + eventType);

        // 3 is returned for unhandled events and for 115; the list and error events return 2.
        int eventRetType = 3;

        switch (eventType) {
            case 111:
                // Compared with the snapshot from _initializeProcess, not with the list from the
                // previous event.
                ArrayList<VCCamera> newCameraList = VCCameraList.getInstance().getCameraList();

                int sizeOldCamList = _oldCameraList.size();
                int sizeNewCamList = newCameraList.size();
                VCLog.info("CONTROLLER", "AddCameraStep5Controller: eventNotify: sizeOldCamList->" + sizeOldCamList + " sizeNewCamList->" + sizeNewCamList + " _newCameraAdded->" + _newCameraAdded + " _newCameraId->" + _newCameraId);

                if (_newCameraAdded) {
                    // Ids match case-insensitively; if no entry matches, this event queues nothing
                    // further.
                    for (VCCamera camera : newCameraList) {
                        if (camera.getId().equalsIgnoreCase(_newCameraId)) {
                            if (camera.getStatus() == VCCamera.CameraStatus.Online) {
                                VCLog.info("CONTROLLER", "AddCameraStep5Controller: eventNotify: Camera added successfully and is online");

                                // Cleared so the same online camera isn't handled by this branch
                                // again.
                                _newCameraAdded = false;
                                _setUserEmailIdToServer(camera);
                                _updateArmStatusIfRequired(_newCameraId);

                                // On 1001 an online camera is enough to complete; other types
                                // restart the P2P session and may have to wait for the camera to
                                // change networks.
                                if (AddCameraModel.getInstance().getRegistrationType() == 1001) {
                                    P2PManagementFacade.getInstance().startSession(_newCameraId);

                                    _fragment.updateProgressText(R.string.lbl_add_camera_message5);
                                    _addCameraProgress = 100;

                                    if (_uiUpdaterThread != null) {
                                        _uiUpdaterThread.interrupt();
                                    }
                                } else {
                                    P2PManagementFacade.getInstance().stopSession(_newCameraId);

                                    P2PManagementFacade.getInstance().startSession(_newCameraId);

                                    // With connection type 101, or if the camera was not online
                                    // before, being online now means done; a camera that was
                                    // already online must first report the chosen SSID through the
                                    // metadata poll handled under event 115.
                                    if (AddCameraModel.getInstance().getConnectionType() == 101) {
                                        _fragment.updateProgressText(R.string.lbl_add_camera_message5);
                                        _addCameraProgress = 100;

                                        if (_uiUpdaterThread != null) {
                                            _uiUpdaterThread.interrupt();
                                        }
                                    } else {
                                        if (VCCamera.CameraStatus.Online == _oldCameraStatus) {
                                            _fragment.updateProgressText(R.string.lbl_add_camera_message4);
                                            handler.post(_getCameraMetaDataRunnable);
                                        } else {
                                            _fragment.updateProgressText(R.string.lbl_add_camera_message5);
                                            _addCameraProgress = 100;

                                            if (_uiUpdaterThread != null) {
                                                _uiUpdaterThread.interrupt();
                                            }
                                        }
                                    }
                                }
                            } else {
                                VCLog.info("CONTROLLER", "AddCameraStep5Controller: eventNotify: Camera still offline");

                                // Still offline: poll the list again, within the 24-request cap.
                                handler.post(_getCameraListRunnable);

                                if (AddCameraModel.getInstance().getRegistrationType() == 1001) {
                                    _fragment.updateProgressText(R.string.lbl_add_camera_message5);
                                } else {
                                    _fragment.updateProgressText(R.string.lbl_add_camera_message4);
                                }
                            }
                            break;
                        }
                    }
                } else {
                    // No known id: a list longer than the snapshot means a camera was added; a
                    // list of equal or shorter length just polls again.
                    if (sizeOldCamList < sizeNewCamList) {
                        VCCamera newCamera = _getNewCamera(_oldCameraList, newCameraList);
                        VCLog.info("CONTROLLER", "AddCameraStep5Controller: eventNotify: NEW CAMERA ADDED id->" + newCamera.getId() + " status->" + newCamera.getStatus());

                        _newCameraAdded = true;
                        _newCameraId = newCamera.getId();

                        // Stored so a retry from the error screen takes the known-id path in
                        // _initializeProcess.
                        AddCameraModel.getInstance().setSelectedCameraId(_newCameraId);

                        // An offline new camera is recorded but not completed; the next 111 event
                        // handles it through the known-id branch above.
                        if (newCamera.getStatus() == VCCamera.CameraStatus.Offline) {
                            handler.post(_getCameraListRunnable);
                        } else {
                            _setUserEmailIdToServer(newCamera);
                            _updateArmStatusIfRequired(_newCameraId);

                            // Same completion rules as the known-id branch; on a first run
                            // _oldCameraStatus is null, so outside 1001 and 101 this completes at
                            // once instead of polling metadata.
                            if (AddCameraModel.getInstance().getRegistrationType() == 1001) {
                                P2PManagementFacade.getInstance().startSession(_newCameraId);
                                _addCameraProgress = 100;
                                _fragment.updateProgressText(R.string.lbl_add_camera_message5);

                                if (_uiUpdaterThread != null) {
                                    _uiUpdaterThread.interrupt();
                                }
                            } else {
                                P2PManagementFacade.getInstance().stopSession(_newCameraId);

                                P2PManagementFacade.getInstance().startSession(_newCameraId);

                                if (AddCameraModel.getInstance().getConnectionType() == 101) {
                                    _fragment.updateProgressText(R.string.lbl_add_camera_message5);
                                    _addCameraProgress = 100;

                                    if (_uiUpdaterThread != null) {
                                        _uiUpdaterThread.interrupt();
                                    }
                                } else {
                                    if (VCCamera.CameraStatus.Online == _oldCameraStatus) {
                                        _fragment.updateProgressText(R.string.lbl_add_camera_message4);
                                        handler.post(_getCameraMetaDataRunnable);
                                    } else {
                                        _fragment.updateProgressText(R.string.lbl_add_camera_message5);
                                        _addCameraProgress = 100;

                                        if (_uiUpdaterThread != null) {
                                            _uiUpdaterThread.interrupt();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    else {
                        handler.post(_getCameraListRunnable);
                    }
                }
                eventRetType = 2;
                break;
            case 112:
            case 116:
                // Both events show a dialog whose Retry restarts the whole process with fresh
                // counters.
                _displayNetworkErrorDialog();
                eventRetType = 2;
                break;
            case 115:
                // _newCameraId is set before any metadata poll is posted, so the lookup uses the
                // camera found in the list events.
                VCCamera camera = VCCameraList.getInstance().getCameraById(_newCameraId);

                String selectedWifiSSID = AddCameraModel.getInstance().getSelectedWifiSsid();
                String cameraWifiSSID = camera.getSsid();

                // Completes when the camera reports the chosen network. An empty SSID or another
                // network polls metadata again, up to the 10-request cap.
                if (!TextUtils.isEmpty(cameraWifiSSID) && !TextUtils.isEmpty(selectedWifiSSID)) {
                    // Case-sensitive match; on success only progress and the thread change, and
                    // step 8 sets the final message.
                    if (cameraWifiSSID.equals(selectedWifiSSID)) {
                        _addCameraProgress = 100;

                        if (_uiUpdaterThread != null) {
                            _uiUpdaterThread.interrupt();
                        }
                    } else {
                        handler.post(_getCameraMetaDataRunnable);
                    }
                } else {
                    handler.post(_getCameraMetaDataRunnable);
                }
                break;
        }

        return eventRetType;
    }

    private void _displayNetworkErrorDialog() {
        // The dialog is built on the activity's UI thread, whichever thread delivered the event.
        _fragment.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                DialogCreator alertDialog = new DialogCreator();
                alertDialog.showDialog(_fragment.getActivity(), _fragment.getString(R.string.title_error), _fragment.getString(R.string.msg_communication_error), _fragment.getString(R.string.btn_retry), _fragment.getString(R.string.btn_cancel), _dialogButtonClickListener);
            }
        });
    }

    /**
     * Returns the first camera whose id is absent from the old list, or null if every id was
     * already there. Example: old ids [A, B] and new [A, C, B] give C at index 1; the id list
     * keeps the camera list's order, so the index maps back.
     */
    private VCCamera _getNewCamera(ArrayList<VCCamera> oldCameraList, ArrayList<VCCamera> newCameraList) {
        VCCamera newCamera = null;

        // With an empty snapshot, the first camera of the new list is taken as the added one.
        if (oldCameraList.size() == 0) {
            newCamera = newCameraList.get(0);
        } else {
            ArrayList<String> oldCameraIds = new ArrayList<>();
            for (VCCamera camera : oldCameraList) {
                oldCameraIds.add(camera.getId());
            }

            ArrayList<String> newCameraIds = new ArrayList<>();
            for (VCCamera camera : newCameraList) {
                newCameraIds.add(camera.getId());
            }

            int newCameraIdsSize = newCameraIds.size();

            for (int i = 0; i < newCameraIdsSize; i++) {
                // contains compares case-sensitively, unlike the equalsIgnoreCase match in
                // eventNotify.
                if (!oldCameraIds.contains(newCameraIds.get(i))) {
                    newCamera = newCameraList.get(i);
                    break;
                }
            }
        }

        return newCamera;
    }

    /**
     * Pushes the camera's email-id settings XML as a settings update; each completion path calls
     * it together with the arm-status update.
     */
    private void _setUserEmailIdToServer(VCCamera camera) {
        String cameraId = camera.getId();
        String emailIdXml = camera.getEmailIdXml();

        VCLog.info("CONTROLLER", "AddCameraStep5Controller: setUserEmailIdToServer: cameraId->" + cameraId + " cameraNameSettingXml->" + emailIdXml);

        CameraManagementFacade.getInstance().updateCameraSettings(cameraId, emailIdXml);
    }

    /**
     * If the application is not armed for the signed-in account, the camera is disarmed locally
     * and its arm XML sent to the server so both agree with the app.
     */
    private void _updateArmStatusIfRequired(String cameraId) {
        String accountEmail = UserManagementFacade.getInstance().getUserEmail();
        try {
            boolean isApplicationArmed = ApplicationSettings.getInstance().isArmed(accountEmail);
            if (!isApplicationArmed) {
                VCCameraList.getInstance().getCameraById(cameraId).setArmEnabled(false);
                String settingsXml = VCCameraList.getInstance().getCameraById(cameraId).getArmEnabledXml();
                VCLog.debug("CONTROLLER", "AddCameraStep5Controller: _updateArmStatusIfRequired: cameraId->" + cameraId + " xml->" + settingsXml);
                CameraManagementFacade.getInstance().updateCameraSettings(cameraId, settingsXml);
            }
        } catch (Exception e) {
            // Any failure, such as a camera missing from the list, is printed and ignored so the
            // caller's completion steps still run.
            e.printStackTrace();
        }
    }

    /**
     * Removes this listener from the notifier used in registerListeners.
     */
    public void unregisterNotifier() {
        EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(3);
        eventNotifier.unRegisterListener(this);
    }
}
