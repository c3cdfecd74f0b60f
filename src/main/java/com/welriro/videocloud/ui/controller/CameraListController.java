/*
 * Drives the camera list screen by turning taps, long presses and scrolls on the list into
 * requests through the camera management facade, then reacting to the asynchronous replies that
 * arrive in eventNotify. A request that should lead to another screen first stores _position and
 * sets openLiveVideoScreen or openSettingsScreen. The matching details reply reads those fields to
 * choose between navigating and refreshing a single row. Navigation swaps the list fragment for a
 * live video, settings or firmware fragment in the same container and records it in
 * MainMenuController.oldFrag. registerNotifier must run before requests are made, or their replies
 * never reach eventNotify. Two timers re-fetch the list: a one-shot timer started by a touch
 * scroll at the top, and a periodic 30-second one.
 */
package com.welriro.videocloud.ui.controller;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.model.VCCustomer;
import com.welriro.videocloud.model.VCEventList;
import com.welriro.videocloud.setting.ApplicationSettings;
import com.welriro.videocloud.storage.CamerasDb;
import com.welriro.videocloud.ui.CamerasListAdapter;
import com.welriro.videocloud.ui.CamerasListAdapterTablet;
import com.welriro.videocloud.ui.DialogCreator;
import com.welriro.videocloud.ui.FragmentCameraSettings;
import com.welriro.videocloud.ui.FragmentCamerasList;
import com.welriro.videocloud.ui.FragmentFirmwareVersion;
import com.welriro.videocloud.ui.FragmentLiveVideoNew;
import com.welriro.videocloud.utilities.DeviceUtils;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class CameraListController implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, IEventListener, View.OnClickListener,
		AbsListView.OnScrollListener, View.OnLongClickListener {

	/**
	 * Snapshot copy of the shared camera list, taken on each full list reply in case 111. It stays
	 * null until the first such reply, and the row-refresh branch of the details reply iterates
	 * over it.
	 */
	private ArrayList<VCCamera> camerasList;
	/**
	 * Set by deleteCamera and read when the delete reply arrives, so only the most recent delete
	 * request is tracked. A second delete issued before the first reply overwrites it.
	 */
	private String cameraIdToDelete = null;

	
	int size = 0;
	/**
	 * List index of the camera whose details were last requested for navigation. The offline
	 * dialog's negative button also reads it at tap time.
	 */
	private int _position = 0;
	/**
	 * Set by getCameraDetailsToStream and cleared either by the matching details reply or by a
	 * details failure (event 114). openSettingsScreen below follows the same pattern for the
	 * settings request.
	 */
	private boolean openLiveVideoScreen = false;
	private boolean openSettingsScreen = false;
	
	private Timer _autoRefreshCameraListTimer;
	private ResfreshCameraListTask _autoRefreshCameraListTask;
	/**
	 * Used as both the initial delay and the period of the auto-refresh timer.
	 */
	private final int AUTO_REFRESH_CAMERA_LIST_TIMEOUT = 30000; /* 30 seconds */
	
	/**
	 * One-shot timer scheduled by a touch scroll at the top of the list and cancelled when
	 * scrolling goes idle.
	 */
	private Timer _refreshCameraListTimer;
	private ResfreshCameraListTask _refreshCameraListTask;
	
	/**
	 * All UI work goes through this fragment. eventNotify checks that it is attached and visible
	 * before acting.
	 */
	private final FragmentCamerasList _cameraListFragment;
	
	public CameraListController(FragmentCamerasList cameraListFragment){
		VCLog.info("CONTROLLER", "CameraListController: Constructor: cameraListFragment->" +cameraListFragment);
		_cameraListFragment = cameraListFragment;
	}
	/**
	 * Returns true at the first Online camera that reports a firmware update. Offline cameras are
	 * ignored, and an empty list yields false.
	 */
	public boolean isFirmwareUpdate(){
		ArrayList<VCCamera> cameraList = VCCameraList.getInstance().getCameraList();
		int size = cameraList.size();
		for (int count = 0; count < size; count++) {
			final boolean hasFirmwareUpdate = VCCameraList.getInstance().getCameraAt(count)
					.hasFirmwareUpdate();
			final VCCamera.CameraStatus cameraStatus = VCCameraList.getInstance().getCameraAt(count).getStatus();
			if (cameraStatus == VCCamera.CameraStatus.Online){
				if (hasFirmwareUpdate) {
					return true;
				}
			}
		}
		
		return false;
	}
	/**
	 * Subscribes to notifiers 1, 3, 4 and 5. unregisterNotifier removes exactly these four, so the
	 * two methods must be kept in step.
	 */
	public void registerNotifier() {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(1);
		notifier.registerListener(this, 1000);

		NotifierFactory.getInstance().getNotifier(3).registerListener(this, 500);
		NotifierFactory.getInstance().getNotifier(4).registerListener(this, 500);
		NotifierFactory.getInstance().getNotifier(5).registerListener(this, 1000);

	}

	
	public void getCameras() {
		// The progress dialog shown here is dismissed by the list reply (case 111) or by the
		// shared failure branch (event 112).
		_cameraListFragment.showProgressDialog();

		CameraManagementFacade.getInstance().getCameras();
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		VCLog.info("CONTROLLER", "CameraListController: onItemClick: position->" +position);
		// On tablet devices an item click is ignored. Cameras can still be opened through onClick
		// on tagged row parts or through the long-press menu.
		if (!DeviceUtils.isTabletDevice()) {
			getCameraDetailsToStream(position);
		}
	}

	public void getCameraDetailsToStream(final int position) {
		_cameraListFragment.showProgressDialog();
		// Navigation happens later, in case 113, when a details reply arrives whose camera id
		// equals the id found at this position at reply time.
		_position = position;
		openLiveVideoScreen = true;
		final String cameraId = VCCameraList.getInstance().getCameraAt(_position).getId();
		CameraManagementFacade.getInstance().getCameraDetails(cameraId);
	}

	public void getCameraDetailsToOpenSettings(final int position) {
		_cameraListFragment.showProgressDialog();
		_position = position;
		// Same handshake as getCameraDetailsToStream, but the matching reply opens the settings
		// screen instead.
		openSettingsScreen = true;
		final String cameraId = VCCameraList.getInstance().getCameraAt(_position).getId();
		CameraManagementFacade.getInstance().getCameraDetails(cameraId);
	}

	/**
	 * Opens the live video screen
	 */
	private void _openLiveVideoScreen(String cameraId) {
		// The selection is recorded on the shared singleton before the swap; no camera id is
		// passed to the new fragment directly.
		VCCameraList.getInstance().setSelectedCameraId(cameraId);
		final Fragment newFrag = new FragmentLiveVideoNew(201);
		final FragmentTransaction trans = _cameraListFragment.getFragmentManager()
				.beginTransaction();
		// Removing the list and adding the new fragment in one transaction means the container
		// never shows both screens. oldFrag is updated before the commit.
		trans.remove(_cameraListFragment);
		trans.add(R.id.ll_fragments_container, newFrag,
				"Fragment_Live_Video");
		MainMenuController.oldFrag = newFrag;

		trans.commit();
	}

	/**
	 * The positive button starts the add-camera flow. The negative button opens live video anyway,
	 * for the camera at _position as it stands when the button is tapped.
	 */
	private DialogInterface.OnClickListener _offlineCameraDlgBtnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(final DialogInterface dialog, final int whichAction) {
			switch (whichAction) {
			case DialogInterface.BUTTON_POSITIVE:
				_cameraListFragment.startAddCamera();
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				_openLiveVideoScreen(VCCameraList.getInstance()
						.getCameraAt(_position).getId());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * This dialog is displayed when user tries to open an offline camera
	 */
	private void _displayOfflineCameraDialog() {
		// The dialog is built on the UI thread. Any exception while posting, such as a null
		// activity from a detached fragment, is only logged.
		try {
			_cameraListFragment.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final DialogCreator dialog = new DialogCreator();
					final String title = _cameraListFragment
							.getString(R.string.title_info);
					final String message = _cameraListFragment
							.getString(R.string.msg_camera_offline_change_settings);
					final String btnPositive = _cameraListFragment
							.getString(R.string.btn_yes);
					final String btnNegative = _cameraListFragment
							.getString(R.string.btn_no);

					dialog.showDialog(_cameraListFragment.getActivity(), title,
							message, btnPositive, btnNegative,
							_offlineCameraDlgBtnClickListener);
				}
			});
		} catch (Exception e) {
			VCLog.error("CONTROLLER", "CameraListController: _displayOfflineCameraDialog: Exception->" +e.getMessage());
		}
	}

	/**
	 * This method opens the settings screen
	 * 
	 * @param cameraId
	 *            - The ID of the camera whose settings are to be opened
	 */
	public void openSettingsScreen(final String cameraId) {
		// An exception thrown before commit leaves the transaction uncommitted, so the list stays
		// on screen and the error is only logged.
		try {
			VCCameraList.getInstance().setSelectedCameraId(cameraId);
			final Fragment newFrag = new FragmentCameraSettings(
					FragmentCameraSettings.FROM_CAMERA_LIST);
			final FragmentTransaction trans = _cameraListFragment
					.getFragmentManager().beginTransaction();
			trans.remove(_cameraListFragment);
			trans.add(R.id.ll_fragments_container, newFrag,
					"Fragment_Camera_Settings");
			MainMenuController.oldFrag = newFrag;

			trans.commit();
		} catch (Exception e) {
			VCLog.info("GUI", "CameraListController: startCameraSettings: Exception->"
					+ e.getMessage());
		}

	}
	/**
	 * This method opens the Firmware Version screen
	 * 
	 * @param cameraId
	 *            - The ID of the camera whose firmware version is to be shown
	 */
	public void openUpdateFirmwareScreen(String cameraId) {
		// Reached from long-press menu option 3. It uses the same selection-then-swap pattern as
		// the settings screen.
		try {
			VCCameraList.getInstance().setSelectedCameraId(cameraId);
			final Fragment newFrag = new FragmentFirmwareVersion();
			final FragmentTransaction trans = _cameraListFragment
					.getFragmentManager().beginTransaction();
			trans.remove(_cameraListFragment);
			trans.add(R.id.ll_fragments_container, newFrag,
					"Fragment_Firmware_Version_Frm_CameraList");
			MainMenuController.oldFrag = newFrag;

			trans.commit();
		} catch (Exception e) {
			VCLog.info("GUI", "CameraListController: startCameraSettings: Exception->"
					+ e.getMessage());
		}

	}
	/**
	 * This method deletes camera
	 */
	public void deleteCamera(int index) {
		VCLog.info("CONTROLLER", "CameraListController: deleteCamera"+ index);
		// The index is resolved to an id at once, so later list changes do not alter which camera
		// is deleted. The local database and the list are updated only when the success reply
		// arrives in case 133.
		cameraIdToDelete = VCCameraList.getInstance().getCameraAt(index).getId();
		CameraManagementFacade.getInstance().deleteCamera(cameraIdToDelete);
	}

	@Override
	public int eventNotify(final int eventType, final Object eventObject) {
		// Handled cases set this to 2. It stays 3 for case 163, for the default case, when the
		// fragment is hidden or detached, and when an exception is thrown before the assignment.
		int eventState = 3;
		VCLog.info("CONTROLLER", "CameraListController: eventNotify: eventType->" +eventType);
		// Events arriving while the fragment is detached or hidden are dropped. In that case a
		// pending navigation flag is not cleared either.
		if(_cameraListFragment.getActivity() != null && _cameraListFragment.isVisible()) {
			
		try {
			VCCustomer.getInstance();

			// Fetched once and captured by the runnables below. It is cast to the tablet or the
			// phone adapter class depending on the device.
			final BaseAdapter cameraPlayerViewAdapter = _cameraListFragment.getCamerasListAdapter();

			switch (eventType) {
			case 111: {
				// Copying gives the loops and the UI runnable a fixed snapshot while the singleton
				// may change underneath.
				camerasList = new ArrayList<VCCamera>(VCCameraList.getInstance().getCameraList());

				_cameraListFragment.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A non-empty list makes the list view visible. An empty list does not
						// hide it here; only the delete case hides it.
						if (camerasList.size() > 0) {
							_cameraListFragment.toggleVisibilityOfListView(true);						
						}
						cameraPlayerViewAdapter.notifyDataSetChanged();
						_cameraListFragment.setTitle();
					}
				});

				final int listSize = camerasList.size();

				// A P2P session starts only for non-null Online cameras, but details are requested
				// for every camera. Each of those replies comes back as case 113 and, with no
				// pending flag, refreshes just its own row.
				for (VCCamera camera : camerasList) {
					if (null != camera && camera.getStatus() == VCCamera.CameraStatus.Online) {
						P2PManagementFacade.getInstance().startSession(
								camera.getId());
					}
				}

				for (int i = 0; i < listSize; i++) {
					CameraManagementFacade.getInstance().getCameraDetails(
							camerasList.get(i).getId());
				}

				// Events are requested only while the shared event list is empty, so repeated list
				// refreshes do not request them again.
				if (VCEventList.getInstance().getEventList().size() == 0) {
					EventManagementFacade.getInstance().getEvents(0, 10);
				}

				_cameraListFragment.dismissProgressDialog();
				eventState = 2;
			}
				break;

			case 113: {
				// The first element of the event's Vector is the camera id the details belong to.
				final Vector<String> data = (Vector<String>) eventObject;

				final String cameraId = data.get(0);

				final VCCamera camera = VCCameraList.getInstance()
						.getCameraById(cameraId);

				// Reads the camera at _position when the reply arrives, not when the request was
				// made. If the list changed in between, the match is against the new entry, and past
				// its end nothing matches.
				final String selectedCameraId = _position < VCCameraList.getInstance().getCamerasCount()
						? VCCameraList.getInstance().getCameraAt(_position).getId() : null;

				VCLog.info("CONTROLLER", "CameraListController: eventNotify: EVENT_GET_CAMERA_DETAILS_SUCCESSFUL openLiveVideoScreen->"
								+ openLiveVideoScreen
								+ " openSettingsScreen->"
								+ openSettingsScreen
								+ " prevCamId->"
								+ selectedCameraId
								+ " cameraId->"
								+ camera.getId());
				
				// Example: the user taps row 2 (id B) while bulk details replies are returning.
				// Replies for A and C fall through to the row refresh, B's reply navigates, and
				// the flag is then cleared. If both flags are set, live video is checked first.
				if (openLiveVideoScreen
						&& camera.getId().equals(selectedCameraId)) {
					_cameraListFragment.dismissProgressDialog();
					_cameraListFragment.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The status is read from the singleton's camera object. An offline
							// camera gets a dialog instead of the live screen.
							if (camera.getStatus() == VCCamera.CameraStatus.Online) {
								_openLiveVideoScreen(selectedCameraId);
							} else {
								_displayOfflineCameraDialog();
							}
						}
					});

					// Cleared right after posting the navigation, so a later reply for the same
					// camera only refreshes its row.
					openLiveVideoScreen = false;
				} else if (openSettingsScreen
						&& camera.getId().equals(selectedCameraId)) {
					_cameraListFragment.dismissProgressDialog();
					_cameraListFragment.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							openSettingsScreen(selectedCameraId);
						}
					});

					openSettingsScreen = false;
				} else {
					final int size = camerasList.size();

					int pos = 0;

					// The row is matched by case-insensitive id. With no match, pos stays 0, so
					// row 0 is refreshed and arm status is left unchanged.
					for (int i = 0; i < size; i++) {
						if (camerasList.get(i).getId()
								.equalsIgnoreCase(cameraId)) {
							pos = i;

							_updateArmStatusIfRequired(cameraId);

							break;
						}
					}

					final int tempPos = pos;

					_cameraListFragment.getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (DeviceUtils.isTabletDevice()) {
								((CamerasListAdapterTablet) cameraPlayerViewAdapter)
										.updateCameraView(tempPos);
							} else {
								((CamerasListAdapter) cameraPlayerViewAdapter)
										.updateCameraView(tempPos);
							}
							// After the row refresh, the fragment re-evaluates its firmware-update
							// indicator.
							_cameraListFragment.setVisibleUpdateFirmware();
						}
					});
				}
				eventState = 2;
			}
				break;
			
			case 133: 
				
				//Delete Camera from DB
				CamerasDb camerasDb = new CamerasDb();
				camerasDb.deleteCamerabyId(cameraIdToDelete);
				//Delete from camera List 
				VCCameraList.getInstance().deleteCameraFromList(cameraIdToDelete);
				final ArrayList<VCCamera> camerasListAfterDelete = VCCameraList.getInstance().getCameraList();
				_cameraListFragment.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cameraPlayerViewAdapter.notifyDataSetChanged();
						if (camerasListAfterDelete == null || camerasListAfterDelete.size() == 0 ){
							_cameraListFragment.toggleVisibilityOfListView(false);
						}	
						_cameraListFragment.setTitle();
					}
				});
				eventState = 2;
				
				break;
				
			case 134:
				// -1 shows the network-unavailable message, -2 the communication error, -5 the SSL
				// certificate dialog, and any other code the generic delete-failure message.
				final int errorCode = (Integer) eventObject;
				if (errorCode == -1) {
					ErrorDialog.showErrorDialog(_cameraListFragment.getActivity(),
							_cameraListFragment.getString(R.string.msg_network_unavailable_error));

				} else if (errorCode == -2) {
					ErrorDialog.showErrorDialog(_cameraListFragment.getActivity(),
							_cameraListFragment.getString(R.string.msg_communication_error));

				} else if (errorCode == -5) {
					ErrorDialog.showSSLCertificateErrorDialog(_cameraListFragment.getActivity());
				} else {
					ErrorDialog.showErrorDialog(_cameraListFragment.getActivity(),
							_cameraListFragment.getString(R.string.msg_problem_in_deleting_camera));
				}
				eventState = 2;

				break;
			case 114 :
			case 112 :
			case 142 :
			case 52:
				// Shared failure handler for four event types. For 114 it also clears both
				// navigation flags, so a stray later details reply cannot open a screen.
				_cameraListFragment.dismissProgressDialog();
				if (eventType == 114) {
					openLiveVideoScreen = false;
					openSettingsScreen = false;
				}
				final int error = (Integer) eventObject;
				if (error == -1) {
					ErrorDialog.showErrorDialog(_cameraListFragment.getActivity(),
							_cameraListFragment.getString(R.string.msg_network_unavailable_error));

				} else if (error == -2) {
					ErrorDialog.showErrorDialog(_cameraListFragment.getActivity(),
							_cameraListFragment.getString(R.string.msg_communication_error));

				} else if (error == -5) {
					ErrorDialog.showSSLCertificateErrorDialog(_cameraListFragment.getActivity());
				} else if (eventType == 114) {
					ErrorDialog.showErrorDialog(_cameraListFragment.getActivity(),
                            _cameraListFragment.getString(R.string.msg_problem_in_getting_camera_details));
				} else if (eventType == 112) {
					ErrorDialog.showErrorDialog(_cameraListFragment.getActivity(),
                            _cameraListFragment.getString(R.string.msg_problem_in_getting_camera_list));
				} else if (eventType == 52) {
					ErrorDialog.showErrorDialog(_cameraListFragment.getActivity(),
								_cameraListFragment.getString(R.string.msg_problem_in_getting_camera_stream));
				}
				eventState = 2;

				break;

			case 115: {
				// Merges the metadata into the camera with a case-insensitive matching id. With no
				// match nothing changes, and no row is redrawn here.
				final VCCamera cameraMetadata = (VCCamera) eventObject;
				ArrayList<VCCamera> cameraList = VCCameraList.getInstance()
						.getCameraList();
				final int size = cameraList.size();
				for (int i = 0; i < size; i++) {
					if (cameraList.get(i).getId()
							.equalsIgnoreCase(cameraMetadata.getId())) {

						VCCameraList.getInstance().getCameraAt(i)
								.updateMetaData(cameraMetadata);

						break;
					}
				}
				eventState = 2;
			}
				break;

			case 163: {
				// Redraws the row for the camera id in the event. With no match, row 0 is redrawn,
				// as in case 113.
				final String cameraIdFromEvent = (String) eventObject;
				final ArrayList<VCCamera> cameraList = VCCameraList
						.getInstance().getCameraList();
				final int size = cameraList.size();
				int pos = 0;

				for (int i = 0; i < size; i++) {
					if (cameraList.get(i).getId()
							.equalsIgnoreCase(cameraIdFromEvent)) {
						pos = i;

						break;
					}
				}

				final int tempPos = pos;

				_cameraListFragment.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (DeviceUtils.isTabletDevice()) {
							((CamerasListAdapterTablet) cameraPlayerViewAdapter)
									.updateCameraView(tempPos);
						} else {
							((CamerasListAdapter) cameraPlayerViewAdapter)
									.updateCameraView(tempPos);
						}
					}
				});
			}
				break;

			case 141:
				// Only dismisses the progress dialog.
				_cameraListFragment.dismissProgressDialog();
				eventState = 2;
				break;

			default:
				break;
			}
		} catch (Exception ex) {
			// An exception ends the current case. eventState keeps whatever value it held at that
			// point.
			VCLog.info("CONTROLLER", "CameraListController: eventNotify: Exception->"
					+ ex.getMessage());
		}
		}else {
			VCLog.info("CONTROLLER", "CameraListController: eventNotify: either fragment is not attached or is not visible");
		}

		return eventState;
	}
	

	private void _getMetaData() {
		// Asks for metadata only for cameras whose name is null or empty, looking each one up in
		// the singleton by the snapshot's id. It needs camerasList to be non-null.
		final int size = camerasList.size();
		for (int i = 0; i < size; i++) {
			final VCCamera camera = VCCameraList.getInstance().getCameraById(
					camerasList.get(i).getId());
			if (null != camera) {
				final String cameraName = camera.getName();
				if (TextUtils.isEmpty(cameraName)) {
					CameraManagementFacade.getInstance().getCameraMetaData(
							camerasList.get(i).getId());
				}
			}
		}
	}

	/**
	 * Keeps the per-account application arm flag in line with the cameras. Example: the app is
	 * armed and this camera is disarmed, so the flag becomes false. The app is disarmed and all
	 * three cameras are armed, so it becomes true; with one camera disarmed it stays false.
	 */
	private void _updateArmStatusIfRequired(String cameraId) {
		boolean allCamerasArmed = true;
		final String accountEmail = UserManagementFacade.getInstance()
				.getUserEmail();
		final boolean isApplicationArmed = ApplicationSettings.getInstance()
				.isArmed(accountEmail);
		final boolean isCameraArmed = VCCameraList.getInstance()
				.getCameraById(cameraId).isArmEnabled();

		if (isApplicationArmed && !isCameraArmed) {
			ApplicationSettings.getInstance().setArmed(accountEmail, false);
		}

		// Uses the value read before the update above, so a flag just cleared is not re-checked in
		// the same call.
		if (!isApplicationArmed) {
			final ArrayList<VCCamera> cameraList = VCCameraList.getInstance()
					.getCameraList();

			for (VCCamera cameraObj : cameraList) {
				if (!cameraObj.isArmEnabled()) {
					allCamerasArmed = false;
					break;
				}
			}

			if (allCamerasArmed) {
				ApplicationSettings.getInstance().setArmed(accountEmail, true);
			}
		}
	}

	public void unregisterNotifier() {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(1);
		notifier.unRegisterListener(this);

		NotifierFactory.getInstance().getNotifier(3).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(4).unRegisterListener(this);
		NotifierFactory.getInstance().getNotifier(5).unRegisterListener(this);
	}

	@Override
	public void onClick(View v) {

		// The three row-part ids must carry the Integer list position as their view tag.
		switch (v.getId()) {
			case R.id.ll_camera_list_item_left:
			case R.id.ll_camera_list_item_middle:
			case R.id.ll_camera_list_item_right:
			  Integer tag = (Integer)v.getTag();
			  getCameraDetailsToStream(tag);
				break;
		
			case R.id.iv_add_camera:
				_cameraListFragment.startAddCamera();
				break;
				
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		VCLog.info("CONTROLLER", "CameraListController: onScrollStateChanged: scrollState->" +scrollState);
		// Example: a pull at the top that is held for 2.5 s before going idle triggers a refresh;
		// one released after 1 s is cancelled. The task also re-checks that the list is still at
		// the top.
		if ( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
				&& _cameraListFragment.getFirstVisiblePosition() == 0) {
			_startRefreshCameraListTask();
		}

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			_cancelRefreshCameraListTask();
		}
	}

	private void _startRefreshCameraListTask() {
        // A Timer runs its task on its own background thread, so the refresh request is made off
        // the UI thread.
        _refreshCameraListTimer = new Timer();

        _refreshCameraListTask = new ResfreshCameraListTask();
        _refreshCameraListTimer.schedule(_refreshCameraListTask, 2000);
    }

	private void _cancelRefreshCameraListTask() {
        if (_refreshCameraListTask != null) {
            _refreshCameraListTask.cancel();
            _refreshCameraListTask = null;
        }

        if (_refreshCameraListTimer != null) {
            _refreshCameraListTimer.cancel();
            _refreshCameraListTimer = null;
        }
    }

	/**
	 * Shared by both timers. Because it re-checks the first visible position, the periodic refresh
	 * is also skipped while the user is scrolled away from the top.
	 */
	private class ResfreshCameraListTask extends TimerTask {
		@Override
		public void run() {
			if (_cameraListFragment.getFirstVisiblePosition() == 0) {
				VCLog.info("CONTROLLER", "CameraListController: refreshing cameras list");
				CameraManagementFacade.getInstance().getCameras();
			}
		}

	}

	/**
	 * This method starts the Auto Refresh Cameralist TimerTask
	 */
	public void startAutoRefreshCameraListTask() {
		/* Cancel the Refresh Cameralist Timer Task if already running */
		cancelRefreshCameraListTask();

		// The first refresh fires 30 s after start and then every 30 s. The preceding cancel stops
		// only a previous auto timer; the scroll timer is handled by _cancelRefreshCameraListTask.
		try {
			_autoRefreshCameraListTimer = new Timer();
			_autoRefreshCameraListTask = new ResfreshCameraListTask();
			_autoRefreshCameraListTimer.schedule(_autoRefreshCameraListTask,
					AUTO_REFRESH_CAMERA_LIST_TIMEOUT,
					AUTO_REFRESH_CAMERA_LIST_TIMEOUT);
		} catch (Exception e) {
			VCLog.error("CONTROLLER", "CameraListController: startAutoRefreshCameraListTask: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * This method cancels the Refresh Cameralist Timer Task if already running
	 */
	public void cancelRefreshCameraListTask() {
		try {
			// Nulling the references makes repeated calls no-ops. Timer.cancel drops pending runs,
			// while a run already in progress finishes.
			if (_autoRefreshCameraListTask != null) {
				_autoRefreshCameraListTask.cancel();
				_autoRefreshCameraListTask = null;
			}

			if (_autoRefreshCameraListTimer != null) {
				_autoRefreshCameraListTimer.cancel();
				_autoRefreshCameraListTimer = null;
			}
		} catch (Exception e) {
			VCLog.error("CONTROLLER", "CameraListController: cancelRefreshCameraListTask: Exception->" +e.getMessage());
			e.printStackTrace();
		}
	}
	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		VCLog.debug("CONTROLLER", "CameraListController: onItemLongClick: position->" +position);
		 _displayLongClickMenu(position);
		 
		 // Returning true consumes the long press, so no item click follows it.
		 return true;
	}
	@Override
	public boolean onLongClick(View v) {
		
		// The view tag must hold the Integer list position.
		_displayLongClickMenu((Integer)v.getTag());
		return true;
	}
	private void _displayLongClickMenu(int position) {
		String[] menus;
		final boolean hasFirmwareUpdate = VCCameraList.getInstance()
				.getCameraAt(position).hasFirmwareUpdate();
		// The click switch relies on this order: 0 open, 1 delete, 2 settings, 3 upgrade. The
		// upgrade entry appears only when the camera reports a firmware update.
		if(hasFirmwareUpdate){
			menus = new String[] {
					_cameraListFragment.getString(R.string.option_open),
					_cameraListFragment.getString(R.string.option_delete),
					_cameraListFragment.getString(R.string.option_settings),
					_cameraListFragment.getString(R.string.option_upgrade) };
		} else{
		 menus = new String[] {
			_cameraListFragment.getString(R.string.option_open),
			_cameraListFragment.getString(R.string.option_delete),
			_cameraListFragment.getString(R.string.option_settings) };
		}
		final int index = position;
		AlertDialog.Builder builder = new AlertDialog.Builder(
				_cameraListFragment.getActivity());
		builder.setItems(menus, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					getCameraDetailsToStream(index);
					break;
				case 1:
					// Deletion first goes through the fragment's confirmation dialog, which
					// receives the same index.
					_cameraListFragment.displayDeleteCameraAlertDialog(_cameraListFragment.getString(R.string.msg_delete_camera_confirmation),
							index);
					break;
				case 2:
					getCameraDetailsToOpenSettings(index);
					break;
				case 3:
					openUpdateFirmwareScreen(VCCameraList.getInstance()
							.getCameraAt(index).getId());
					break;
				default:
					break;
				}
			}
		});
		AlertDialog alertDialog = builder.create();
		// A touch outside does not close the menu, but the back button still cancels it.
		alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(true);
		alertDialog.show();
		alertDialog.getWindow().getAttributes();
	}

}
