/*
 * Drives a camera-pairing screen by combining a polling loop with camera-list events. A Handler
 * schedules a camera-list request five seconds after each poll, and each type 111 event compares
 * the current list with a snapshot taken at start to find the paired camera and check whether it
 * is online. A background thread posts progress steps to the same Handler, which turns them into
 * percentages on the fragment and reports failure if the steps run out first. Success sets
 * _addCameraProgress to 100 and interrupts that thread so the remaining steps run quickly.
 * _initializeProcess starts each run and runs again on retry.
 */
package com.welriro.videocloud.ui.controller;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.AddCameraModel;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.setting.ApplicationSettings;
import com.welriro.videocloud.ui.DialogCreator;
import com.welriro.videocloud.ui.FragmentPairCamera;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.ArrayList;
import java.util.Iterator;

public class PairCameraController implements IEventListener, View.OnClickListener
{
	private FragmentPairCamera		_fragment;

	/**
	 * Copy of the shared camera list taken when pairing starts; a later list longer than this
	 * snapshot signals a newly added camera.
	 */
	private ArrayList<VCCamera>		_oldCameraList;
	/**
	 * Number of progress steps run so far: 1 through 8 each pick a percentage, and 9 or more means
	 * the step budget is used up, which isProcessFailed and onClick test.
	 */
	private int						_counterUpdateUi					= 0;
	private final int				UPDATE_UI							= 104;
	/**
	 * True once the camera id being waited on is in the list, either because the selected camera
	 * was already there at start or because a new one was detected; eventNotify then only watches
	 * that id until it is online.
	 */
	private boolean					_newCameraAdded						= false;
	private String					_newCameraId						= "";
	/**
	 * Delay in milliseconds between a poll run and the camera-list request it schedules.
	 */
	private final int				DURATION							= 5000;
	/**
	 * 0 while pairing is pending and 100 once the camera is found online; it also switches the
	 * updater thread from 15-second to 1-second steps.
	 */
	private int						_addCameraProgress					= 0;

	public final static int			MAX_UI_UPDATE_ITERATIONS			= 8;
	private final static int		GET_CAMERA_LIST						= 101;
	private final static int		ADD_CAMERA_FAILED					= 102;
	/**
	 * Percentages for steps 1 to 8, in eighths truncated to whole numbers, so 12.5 becomes 12 and
	 * 87.5 becomes 87.
	 */
	public final static int			PERCENT_12_5						= 12;
	public final static int			PERCENT_25							= 25;
	public final static int			PERCENT_37_5						= 37;
	public final static int			PERCENT_50							= 50;
	public final static int			PERCENT_62_5						= 62;
	public final static int			PERCENT_75							= 75;
	public final static int			PERCENT_87_5						= 87;
	public final static int			PERCENT_100							= 100;

	/**
	 * Static, so the count is shared by every controller instance; _initializeProcess resets it to
	 * zero for each pairing run.
	 */
	private static int				_counterGetCameraList				= 0;
	private static final String		LOG_TAG_CONTROLLER					= "CONTROLLER";

	/**
	 * Each run only schedules one GET_CAMERA_LIST message five seconds later, and the handler
	 * makes the request; the runnable runs again only when posted again, and after 24 runs pending
	 * posts of it are removed and polling stops.
	 */
	public Runnable					_getCameraListRunnable				= new Runnable() {
																			public void run()
																			{
																				_counterGetCameraList++;
																				VCLog.info(LOG_TAG_CONTROLLER, "PairCameraController: _getCameraListRunnable: run: " + "_counter->"
																						+ _counterGetCameraList);

																				// With a cap of 24 and a five-second delay, the last
																				// allowed request goes out at least 120 seconds
																				// after polling starts.
																				if (_counterGetCameraList <= 24)
																				{
																					Message msg = Message.obtain(handler, 0);
																					msg.what = GET_CAMERA_LIST;
																					handler.sendMessageDelayed(msg, DURATION);
																				}
																				else
																				{
																					handler.removeCallbacks(this);
																				}
																			}
																		};

	/**
	 * Volatile because the worker thread compares itself with this field on every loop pass, while
	 * the controller replaces it on restart and interrupts it on success.
	 */
	private volatile Thread			_uiUpdaterThread;
	/**
	 * Advances the progress bar one step per post and runs on the handler's thread, because the
	 * updater thread posts it there.
	 */
	private Runnable				_updateUIRunnable					= new Runnable() {
																			public void run()
																			{
																				_counterUpdateUi++;
																				VCLog.info(LOG_TAG_CONTROLLER, "PairCameraController: _updateUIRunnable: run: "
																						+ "_counterUpdateUi->" + _counterUpdateUi);

																				// Example: posts 1 to 8 send 12, 25, 37, 50, 62, 75,
																				// 87 and then 100 or 87; the ninth post falls to the
																				// else branch.
																				if (_counterUpdateUi <= MAX_UI_UPDATE_ITERATIONS)
																				{
																					Message msg = Message.obtain(handler, 0);
																					msg.what = UPDATE_UI;

																					switch (_counterUpdateUi)
																					{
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
																						case 8:
																							// The last step reaches 100 only if pairing has
																							// already succeeded; otherwise it holds at 87 and
																							// the next post decides failure.
																							if (_addCameraProgress == 100)
																							{
																								msg.arg1 = PERCENT_100;
																								_fragment.updateProgressText(R.string.lbl_add_camera_message6);
																							}
																							else
																							{
																								msg.arg1 = PERCENT_87_5;
																							}
																							break;
																					}

																					handler.sendMessage(msg);
																				}
																				else
																				{
																					// With 15-second steps the ninth post comes about
																					// 135 seconds after start, so a camera not yet
																					// online by then produces ADD_CAMERA_FAILED; when
																					// progress is 100 the ninth post does nothing.
																					if (_addCameraProgress != 100)
																					{
																						Message msg = Message.obtain(handler, 0);
																						msg.what = ADD_CAMERA_FAILED;
																						handler.sendMessage(msg);
																					}
																				}
																			}
																		};

	/**
	 * Created without an explicit looper, so it binds to the looper of the thread that constructs
	 * the controller; both runnables and all three message types run there.
	 */
	private Handler					handler								= new Handler() {
																			public void handleMessage(Message msg)
																			{
																				switch (msg.what)
																				{
																					case ADD_CAMERA_FAILED:
																						// Pending polls and progress steps are dropped
																						// before the error is shown, so neither keeps
																						// running after the failure.
																						_cancelFurtherCallbacks();
																						_fragment.displayAddCameraError();
																						break;

																					case GET_CAMERA_LIST:
																						CameraManagementFacade.getInstance().getCameras();
																						break;

																					case UPDATE_UI:
																						_fragment.updateProgressImage(msg.arg1);
																						break;
																				}
																			}
																		};

	/**
	 * Pairing starts at construction; registerListeners is a separate call and must be made for
	 * list events to reach eventNotify.
	 */
	public PairCameraController(FragmentPairCamera fragment)
	{
		_fragment = fragment;
		_initializeProcess();
	}

	/**
	 * Resets progress state, snapshots the list, starts polling at once and replaces the progress
	 * thread; the retry button of the network error dialog also calls it, so it must handle a run
	 * already in progress.
	 */
	private void _initializeProcess()
	{
		_addCameraProgress = 0;
		_counterUpdateUi = 0;
		// Drops a progress step still queued from an earlier run so that it does not count against
		// the new one.
		handler.removeCallbacks(_updateUIRunnable);
		_oldCameraList = new ArrayList<VCCamera>(VCCameraList.getInstance().getCameraList());

		String selectedCameraId = AddCameraModel.getInstance().getSelectedCameraId();
		VCLog.info(LOG_TAG_CONTROLLER, "PairCameraController: Pairing started. " + "selectedCameraId->" + selectedCameraId);

		// A selected camera that is already listed needs no discovery step, so eventNotify goes
		// straight to waiting for it to come online.
		if (VCCameraList.getInstance().isCameraPresent(selectedCameraId))
		{
			_newCameraAdded = true;
		}
		else
		{
			_newCameraAdded = false;
		}

		_newCameraId = selectedCameraId;

		// Reset before posting, because the counter is static and a previous run may have used up
		// its 24 polls.
		_counterGetCameraList = 0;
		handler.post(_getCameraListRunnable);

		// Kept so the previous updater, if any, can be interrupted once its replacement is
		// current.
		Thread oldUpdaterThread = _uiUpdaterThread;
		_uiUpdaterThread = new Thread(new Runnable() {
			public void run()
			{
				// Counts only completed posts; an interrupted sleep lands in the catch without
				// counting, so the interrupt sent on success only restarts the wait at one second.
				int postedSteps = 0;
				// Up to nine posts are allowed, one more than MAX_UI_UPDATE_ITERATIONS, which lets
				// _updateUIRunnable reach its failure branch; the loop ends early if the fragment
				// is not visible or a newer updater has replaced this thread.
				do
				{
					try
					{
						/**
						 * While pairing is pending, each progress step waits 15 seconds; once the
						 * steps run out without completion, a failure is shown at the UI.
						 * 
						 * When _addCameraProgress is 100, the steps run every second so the user
						 * can see the progress bar complete.
						 */
						if (_addCameraProgress != 100)
						{
							Thread.sleep(15 * 1000);
						}
						else
						{
							Thread.sleep(1 * 1000);
						}
						handler.post(_updateUIRunnable);
						postedSteps++;
					}
					catch (Exception e)
					{
						VCLog.error(LOG_TAG_CONTROLLER, "PairCameraController: _initializeProcess: run: Exception->" + e.getMessage());
					}
				}
				while ((postedSteps <= MAX_UI_UPDATE_ITERATIONS) && _fragment.isVisible() && (Thread.currentThread() == _uiUpdaterThread));
			}
		});

		_uiUpdaterThread.start();
		// Interrupted after the new thread is set, so the old one sees it is no longer current.
		if (oldUpdaterThread != null)
		{
			oldUpdaterThread.interrupt();
		}
	}

	/**
	 * Listens on notifier 3, with 500 as the second argument; unregisterNotifier undoes it.
	 */
	public void registerListeners()
	{
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(3);
		notifier.registerListener(this, 500);
	}

	/**
	 * Positive button restarts pairing from scratch; negative returns to the camera list.
	 */
	private DialogInterface.OnClickListener		_dialogButtonClickListener	= new DialogInterface.OnClickListener() {
																				public void onClick(DialogInterface dialog, int which)
																				{
																					switch (which)
																					{
																						case DialogInterface.BUTTON_POSITIVE:
																							dialog.dismiss();
																							_initializeProcess();
																							break;

																						case DialogInterface.BUTTON_NEGATIVE:
																							dialog.dismiss();
																							_fragment.backToCamerasList();
																							break;
																					}
																				}
																			};

	public int getAddCameraProgress()
	{
		return this._addCameraProgress;
	}

	/**
	 * True only after the ninth progress step without success; before that, or once progress is
	 * 100, it is false.
	 */
	public boolean isProcessFailed()
	{
		boolean operationFailed = false;

		if (_counterUpdateUi > MAX_UI_UPDATE_ITERATIONS && _addCameraProgress != 100)
		{
			operationFailed = true;
		}
		return operationFailed;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_process_complete:
				// A completion tap works only after all steps have run and pairing has succeeded,
				// so taps during the final one-second steps are ignored.
				if (_counterUpdateUi > MAX_UI_UPDATE_ITERATIONS && _addCameraProgress == 100)
				{
					_fragment.backToCamerasList();
				}
				break;

			case R.id.iv_prev:
				// Once paired, going back returns to the camera list rather than to the previous
				// pairing screen.
				if(_addCameraProgress == 100)
				{
					_fragment.backToCamerasList();
				}
				else
				{
					_fragment.gotoPreviousScreen();
				}
				break;
		}
	}

	private void _cancelFurtherCallbacks()
	{
		handler.removeCallbacks(_getCameraListRunnable);
		handler.removeCallbacks(_updateUIRunnable);
	}

	/**
	 * Returns 2 for types 111 and 112 and 3 for any other type.
	 */
	@Override
	public int eventNotify(int eventType, Object eventObject)
	{
		VCLog.info(LOG_TAG_CONTROLLER, "PairCameraController: eventNotify: eventType->" + eventType);
		int eventState = 3;
		switch (eventType)
		{
			case 111:

				// The shared list is read directly here and compared with the snapshot taken at
				// start.
				ArrayList<VCCamera> newCameraList = VCCameraList.getInstance().getCameraList();
				int sizeOldCamList = _oldCameraList.size();
				int sizeNewCamList = newCameraList.size();
				VCLog.info(LOG_TAG_CONTROLLER, "PairCameraController: eventNotify: sizeOldCamList->" + sizeOldCamList + " sizeNewCamList->"
						+ sizeNewCamList + " _newCameraAdded->" + _newCameraAdded + " _newCameraId->" + _newCameraId);
				if (_newCameraAdded)
				{
					// Ids are matched ignoring case, and the search stops at the first match.
					for (VCCamera camera : newCameraList)
					{
						if (camera.getId().equalsIgnoreCase(_newCameraId))
						{
							if (camera.getStatus() == VCCamera.CameraStatus.Online)
							{
								VCLog.info(LOG_TAG_CONTROLLER, "PairCameraController: " + "eventNotify: Camera paired successfully and is online");
								_newCameraAdded = false;

								// On success the camera gets the account email setting and an arm
								// state matching the app, and its P2P session is stopped and
								// started again; then progress is marked 100.
								_setUserEmailIdToServer(camera);
								_updateArmStatusIfRequired(_newCameraId);
								P2PManagementFacade.getInstance().stopSession(_newCameraId);
								P2PManagementFacade.getInstance().startSession(_newCameraId);
								_fragment.updateProgressText(R.string.lbl_add_camera_message5);
								_addCameraProgress = 100;

								if (_uiUpdaterThread != null)
								{
									// The interrupt cuts the current 15-second sleep short, so the
									// remaining steps run at one-second intervals and the bar
									// fills quickly.
									_uiUpdaterThread.interrupt();
								}
							}
							else
							{
								VCLog.info(LOG_TAG_CONTROLLER, "PairCameraController: eventNotify: Camera still offline");
								// Still offline, so poll again; this counts toward the 24-poll
								// cap.
								handler.post(_getCameraListRunnable);

								// Registration type 1001 shows the same text as success while
								// waiting; other types show message 4.
								if (AddCameraModel.getInstance().getRegistrationType() == 1001)
								{
									_fragment.updateProgressText(R.string.lbl_add_camera_message5);
								}
								else
								{
									_fragment.updateProgressText(R.string.lbl_add_camera_message4);
								}
							}

							break;
						}
					}
				}
				else
				{
					// A list longer than the snapshot means a camera has appeared; its id is
					// tracked and stored as the selected camera, so a retry treats it as already
					// present.
					if (sizeOldCamList < sizeNewCamList)
					{
						VCCamera newCamera = _getNewCamera(_oldCameraList, newCameraList);
						VCLog.info(LOG_TAG_CONTROLLER,
								"PairCameraController: eventNotify: NEW CAMERA ADDED id->" + newCamera.getId() + " status->" + newCamera.getStatus());
						_newCameraAdded = true;
						_newCameraId = newCamera.getId();
						AddCameraModel.getInstance().setSelectedCameraId(_newCameraId);

						if (newCamera.getStatus() == VCCamera.CameraStatus.Offline)
						{
							handler.post(_getCameraListRunnable);
						}
						else
						{
							_setUserEmailIdToServer(newCamera);
							_updateArmStatusIfRequired(_newCameraId);
							P2PManagementFacade.getInstance().stopSession(_newCameraId);
							P2PManagementFacade.getInstance().startSession(_newCameraId);
							_addCameraProgress = 100;
							_fragment.updateProgressText(R.string.lbl_add_camera_message5);

							if (_uiUpdaterThread != null)
							{
								_uiUpdaterThread.interrupt();
							}
						}
					}
					else
					{
						// No new camera yet, so another poll is scheduled.
						handler.post(_getCameraListRunnable);
					}
				}

				eventState = 2;
				break;

			case 112:
				// A type 112 event shows a retry/cancel dialog instead of polling further.
				_displayNetworkErrorDialog();
				eventState = 2;
				break;
		}

		return eventState;
	}

	private void _displayNetworkErrorDialog()
	{
		// Posted to the activity's UI thread, where Android requires dialogs to be created.
		_fragment.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				DialogCreator alertDialog = new DialogCreator();
				alertDialog.showDialog(_fragment.getActivity(), _fragment.getString(R.string.title_error),
						_fragment.getString(R.string.msg_communication_error), _fragment.getString(R.string.btn_retry),
						_fragment.getString(R.string.btn_cancel), _dialogButtonClickListener);
			}
		});
	}

	/**
	 * Returns the first camera in the new list whose id is not in the old list, or the new list's
	 * first entry if the old list is empty. Example: old ids [A, B] and new ids [A, C, B] give C
	 * at index 1, since both id lists keep list order and index i maps back into newCameraList.
	 */
	private VCCamera _getNewCamera(ArrayList<VCCamera> oldCameraList, ArrayList<VCCamera> newCameraList)
	{
		VCCamera newCamera = null;
		if (oldCameraList.size() != 0)
		{
			ArrayList<String> oldCameraIds = new ArrayList<String>();
			for (VCCamera camera : oldCameraList)
			{
				oldCameraIds.add(camera.getId());
			}

			ArrayList<String> newCameraIds = new ArrayList<String>();
			for (VCCamera camera : newCameraList)
			{
				newCameraIds.add(camera.getId());
			}

			int newCameraIdsSize = newCameraIds.size();
			for (int i = 0; i < newCameraIdsSize; i++)
			{
				if (!oldCameraIds.contains(newCameraIds.get(i)))
				{
					newCamera = newCameraList.get(i);
					break;
				}
			}
		}
		else
		{
			newCamera = newCameraList.get(0);
		}
		return newCamera;
	}

	/**
	 * Sends the camera's email XML to the camera with updateCameraSettings.
	 */
	private void _setUserEmailIdToServer(VCCamera camera)
	{
		String cameraId = camera.getId();
		String emailIdXml = camera.getEmailIdXml();

		VCLog.info(LOG_TAG_CONTROLLER, "PairCameraController: setUserEmailIdToServer: " + "cameraId->" + cameraId + " cameraNameSettingXml->"
				+ emailIdXml);
		CameraManagementFacade.getInstance().updateCameraSettings(cameraId, emailIdXml);
	}

	/**
	 * When the app is not armed for the signed-in account, turns arming off for this camera in the
	 * shared list and sends its arm XML; any exception is printed and swallowed so pairing
	 * continues.
	 */
	private void _updateArmStatusIfRequired(String cameraId)
	{
		String accountEmail = UserManagementFacade.getInstance().getUserEmail();
		try
		{
			boolean isApplicationArmed = ApplicationSettings.getInstance().isArmed(accountEmail);
			if (!isApplicationArmed)
			{
				VCCameraList.getInstance().getCameraById(cameraId).setArmEnabled(false);
				String settingsXml = VCCameraList.getInstance().getCameraById(cameraId).getArmEnabledXml();
				VCLog.debug(LOG_TAG_CONTROLLER, "PairCameraController: _updateArmStatusIfRequired: " + "cameraId->" + cameraId + " xml->" + settingsXml);
				CameraManagementFacade.getInstance().updateCameraSettings(cameraId, settingsXml);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Removes this listener from notifier 3, undoing registerListeners.
	 */
	public void unregisterNotifier()
	{
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(3);
		notifier.unRegisterListener(this);
	}
}
