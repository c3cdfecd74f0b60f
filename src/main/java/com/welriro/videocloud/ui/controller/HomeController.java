/*
 * Runs the home screen. It handles taps on the recent-event tiles, the count buttons and the
 * arm/disarm controls, and it reacts to SDK notifications. getCameras shows a progress dialog and
 * asks the SDK for cameras. When event 111 reports the list, the controller refreshes its own
 * copy, asks for today's event count, fetches recent events if none are cached, requests details
 * for each camera and starts P2P sessions for online ones. Later detail events (113, 115) fill in
 * camera names on the recent-event tiles and keep the arm icon in line with the cameras.
 * Notifications reach eventNotify only between registerListener and unregisterListener, and the
 * arm flag is stored per user email in ApplicationSettings.
 */
package com.welriro.videocloud.ui.controller;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.DateTimeUtils;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.model.VCEvent;
import com.welriro.videocloud.model.VCEventList;
import com.welriro.videocloud.setting.ApplicationSettings;
import com.welriro.videocloud.ui.FragmentAlertVideo;
import com.welriro.videocloud.ui.FragmentHome;
import com.welriro.videocloud.utilities.CustomToast;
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
import java.util.Vector;

/********************************************************************
 * 
 * This class is used to perform all action on Home fragment
 * e.g. Arm/Disarm system, Displaying recent events
 * display cameras/events count and getting latest cameras and events
 * 
 ********************************************************************/

public class HomeController implements View.OnClickListener, IEventListener {

	// to get today's events we are using this current date format
	private final String GET_EVENTS_DATE_FORMAT = "yyyy-MM-dd";

	// FragmentHome to access its functions and variables
	private FragmentHome _home;

	/**
	 * A copy of the camera list taken at construction and replaced only on event 111, so cameras
	 * added to VCCameraList in between are not seen by eventNotify or _getMetaData until the next
	 * 111.
	 */
	private ArrayList<VCCamera> camerasList;

	public HomeController(FragmentHome fragmentHome) {
		this._home = fragmentHome;

		camerasList = new ArrayList<VCCamera>(VCCameraList.getInstance()
				.getCameraList());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// case if user clicks on left side recent event
		case R.id.ll_event_details_left:

			// The left tile always shows the newest cached event, index 0; a null result, such as
			// when the cache is empty, leaves the screen unchanged.
			VCEvent event = VCEventList.getInstance().getEventAt(0);
			if (event != null) {
				_openAlertVideoScreen(event);
			}
			break;

		// case if user clicks on right side recent event
		case R.id.ll_event_details_right:
			// Tablets show three tiles (left 0, middle 1, right 2), while phones show only left
			// and right, so there the right tile maps to index 1.
			if (DeviceUtils.isTabletDevice()) {
				event = VCEventList.getInstance().getEventAt(2);
			} else {
				event = VCEventList.getInstance().getEventAt(1);
			}

			if (event != null) {
				_openAlertVideoScreen(event);
			}
			break;

		// case if user clicks on middle recent event
		case R.id.ll_event_details_middle:
			event = VCEventList.getInstance().getEventAt(1);
			if (event != null) {
				_openAlertVideoScreen(event);
			}
			break;

		// case if user clicks on events count
		case R.id.btn_events_count:
			MainMenuController.updateScreen("Events");
			break;

		// case if user clicks on cameras count
		case R.id.btn_cameras_count:
			MainMenuController.updateScreen("Cameras");
			break;

		// case if user closes the Arm/Disarm UI
		case R.id.iv_close_arm_disarm:
			_home.toggleVisibilityOfArmDisarmUi(false);
			break;

		// if user clicks/touches on Arm/Disarm UI simply switch vice-a-versa
		case R.id.iv_arm_disarm:
			_home.toggleVisibilityOfArmDisarmUi(!_home.isArmDisarmUiVisible());
			break;

		case R.id.btn_enable_disable_arm:

			// Flips the stored arm flag for the current user, then _enableDisableArm pushes the
			// new value to each camera whose own flag differs.
			String email = UserManagementFacade.getInstance().getUserEmail();
			boolean isArmed = ApplicationSettings.getInstance().isArmed(email);
			ApplicationSettings.getInstance().setArmed(email, !isArmed);
			_enableDisableArm();

			// On a tablet the arm/disarm panel stays open only when the system is now armed
			// (!isArmed is the new state); on a phone it always closes.
			if (DeviceUtils.isTabletDevice()) {
				_home.toggleVisibilityOfArmDisarmUi(!isArmed);
			} else {
				_home.toggleVisibilityOfArmDisarmUi(false);
			}
			// The toast re-reads the stored flag after the change, so it reports the state
			// actually saved.
			int resourceId = R.string.msg_system_has_been_disarmed;
			if (ApplicationSettings.getInstance().isArmed(email)) {
				resourceId = R.string.msg_system_has_been_armed;
			}

			CustomToast.showToast(_home.getActivity(), resourceId);
			break;
		}
	}

	/*
	 * Registering to receive notifications from SDK notifiers
	 */
	public void registerListener() {
		// Registers with notifiers 1, 3 and 4; unregisterListener must remove the same three, or
		// this controller keeps receiving events after the screen goes away.
		NotifierFactory
				.getInstance()
				.getNotifier(1)
				.registerListener(this, 1000);
		NotifierFactory.getInstance()
				.getNotifier(3)
				.registerListener(this, 500);
		NotifierFactory
				.getInstance()
				.getNotifier(4)
				.registerListener(this, 500);
	}

	/* Stop receiving notifications */
	public void unregisterListener() {

		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(1);
		notifier.unRegisterListener(this);

		NotifierFactory.getInstance().getNotifier(3)
				.unRegisterListener(this);

		NotifierFactory.getInstance().getNotifier(4)
				.unRegisterListener(this);

	}

	public void getCameras() {
		_home.showProgressDialog();
		CameraManagementFacade.getInstance().getCameras();
	}

	/*
	 * Called by SDK notifiers for camera operations and network notification
	 */
	@Override
	public int eventNotify(final int eventType, Object eventObject) {

		VCLog.info("CONTROLLER", "HomeController: eventNotify: eventType->" + eventType);

		int result = 3;

		// Notifications can arrive while the fragment is detached or hidden, and in that state
		// getActivity() is null and dialogs can't be shown, so the event is skipped with result 3.
		// Result 3 means not handled and 2 means handled.
		if (_home.getActivity() == null || !_home.isVisible()) {
			VCLog.info("CONTROLLER",
					"HomeController: eventNotify: either fragment is not attached or is not visible");
			return result;
		}

		try {

			switch (eventType) {
			// Both event lists share one path: the progress dialog opened by getCameras is
			// dismissed here once events have arrived.
			case 141:
			case 143:
				VCLog.info("CONTROLLER",
						"HomeController: eventNotify: GET_EVENT_DETAILS_SUCCESS");
				_home.dismissProgressDialog();
				_home.setEventsCount();
				_home.displayRecentEvents();
				result = 2;
				break;

			case 147:
				// today's count, which VCEventList stores
				_home.setEventsCount();
				result = 2;
				break;

			// These failure events carry an Integer code: -1 shows the network dialog, -2 the
			// communication dialog and -5 the SSL certificate dialog. Any other code shows a
			// dialog only for 112, the camera list failure.
			case 52:

			case 112:

			case 142:

				_home.dismissProgressDialog();
				int value = (Integer) eventObject;

				if (value == -1) {
					ErrorDialog.showErrorDialog(_home.getActivity(),
							_home.getString(R.string.msg_network_unavailable_error));
				} else if (value == -2) {
					ErrorDialog.showErrorDialog(_home.getActivity(),
							_home.getString(R.string.msg_communication_error));
				} else if (value == -5) {
					ErrorDialog.showSSLCertificateErrorDialog(_home.getActivity());
				} else {
					// only the camera list failure shows a dialog for other errors
					if (eventType == 112)
						ErrorDialog.showErrorDialog(_home.getActivity(),
								_home.getString(R.string.msg_problem_in_getting_camera_list));
				}

				result = 2;
				break;
			case 111:
				// The snapshot is taken again first, because the count, event and detail requests
				// below all iterate it.
				camerasList = new ArrayList<VCCamera>(VCCameraList.getInstance()
						.getCameraList());

				_home.setCamerasCount();

				_getTodaysEventsCountFromServer();

				VCLog.info("CONTROLLER",
						"HomeController: eventNotify: dismissing progressDialog");

				// Recent events (the first 10 overall and the first 10 per camera) are fetched
				// only when the cache is empty, and the dialog then stays up until 141 or 143
				// dismisses it. With cached events the dialog is closed at once.
				if (VCEventList.getInstance().getEventList().size() == 0) {
					VCLog.info("CONTROLLER",
							"HomeController: eventNotify: calling GetEvents");
					EventManagementFacade.getInstance().getEvents(0, 10);
					// get events for each camera
					for (VCCamera vcCamera : camerasList) {
						String cameraId = vcCamera.getId();
						EventManagementFacade.getInstance().getEventsByCamera(
								cameraId, 0, 10);
					}
				} else {
					_home.dismissProgressDialog();
				}
				// get details for each camera and start a P2P session for online ones
				for (VCCamera vcCamera : camerasList) {
					String cameraId = vcCamera.getId();
					CameraManagementFacade.getInstance().getCameraDetails(cameraId);

					if (vcCamera != null
							&& vcCamera.getStatus() == VCCamera.CameraStatus.Online) {
						P2PManagementFacade.getInstance().startSession(
								vcCamera.getId());
					}
				}

				result = 2;
				break;

			case 113:

			case 115:

				// The event object is a Vector whose first element is the camera id. The matching
				// snapshot entry is found with a case-insensitive compare, and the loop stops at
				// the first match. Only 113 checks the arm icon, and a camera with an empty name
				// is labelled by its id.
				Vector<String> vector = (Vector<String>) eventObject;
				VCCamera camera = VCCameraList.getInstance().getCameraById(
						vector.get(0));
				String cameraIdForCameraDetails;
				for (int i = 0, size = camerasList.size(); i < size; i++) {
					cameraIdForCameraDetails = camerasList.get(i).getId();
					String cameraName = camerasList.get(i).getName();
					if (cameraIdForCameraDetails
							.equalsIgnoreCase(camera.getId())) {
						if (eventType == 113) {
							_updateArmIconIfRequired(camera.getId());
						}
						
						if(TextUtils.isEmpty(cameraName)){
							cameraName = cameraIdForCameraDetails;
						}

						_home.setCameraNameForRecentEvents(
								cameraIdForCameraDetails, cameraName);

						break;
					}
				}
				result = 2;
				break;

			}

		} catch (Exception e) {
			// Any exception, such as a ClassCastException from an unexpected event object, is
			// logged here, and the result set so far is returned.
			VCLog.error("CONTROLLER",
					"HomeController: eventNotify: Exception->" + e.getMessage());
			e.printStackTrace();
		}

		return result;
	}

	// gets the events from server wrt today's date, these details are used to
	// display
	// events count in home fragment
	private void _getTodaysEventsCountFromServer() {
		try {
			// Builds today's local start (00:00:00) and end (23:59:59), converts each to UTC and
			// splits each string at its first space into date and time. When the device is not on
			// UTC, the two dates can differ.
			String todaysDate = DateTimeUtils
					.getFormattedTime(GET_EVENTS_DATE_FORMAT);

			String startTime = "00:00:00";
			String endTime = "23:59:59";

			String utcDateTime = DateTimeUtils.getUTCDateTimeString(todaysDate
					+ " " + startTime);
			String startDate = utcDateTime.substring(0, utcDateTime.indexOf(" "));
			startTime = utcDateTime.substring(utcDateTime.indexOf(" ") + 1);

			utcDateTime = DateTimeUtils.getUTCDateTimeString(todaysDate + " "
					+ endTime);
			String endDate = utcDateTime.substring(0, utcDateTime.indexOf(" "));
			endTime = utcDateTime.substring(utcDateTime.indexOf(" ") + 1);

			// Asks for offset 0 and count 1, because only the total is needed; event 147 then
			// refreshes the count shown from VCEventList.
			EventManagementFacade.getInstance().getEventsByDate(startDate,
					startTime, endDate, endTime, 0, 1);
		} catch (Exception e) {
			VCLog.error(
					"CONTROLLER",
					"HomeController: _getTodaysEventsCountFromServer: Exception->"
							+ e.getMessage());
		}
	}

	/**
	 * Requests metadata only for snapshot cameras whose stored entry exists and reports none,
	 * which avoids repeat requests for cameras that already have it.
	 */
	private void _getMetaData() {
		for (int i = 0, size = camerasList.size(); i < size; i++) {
			VCCamera camera = VCCameraList.getInstance().getCameraById(
					camerasList.get(i).getId());
			if (camera != null && !camera.isMetaDataAvailable()) {
				CameraManagementFacade.getInstance().getCameraMetaData(
						camerasList.get(i).getId());
			}

		}
	}

	private void _updateArmStatusIfRequired(String cameraId) {
		String email = UserManagementFacade.getInstance().getUserEmail();
		boolean isArmedFromApplication = ApplicationSettings.getInstance()
				.isArmed(email);
		boolean isArmedFromCamera = VCCameraList.getInstance()
				.getCameraById(cameraId).isArmEnabled();
		// A settings update goes to the server only when the camera's flag disagrees with the app
		// flag, so cameras already in agreement cause no request.
		if (isArmedFromApplication != isArmedFromCamera) {
			VCCameraList.getInstance().getCameraById(cameraId)
					.setArmEnabled(isArmedFromApplication);
			String xml = VCCameraList.getInstance().getCameraById(cameraId)
					.getArmEnabledXml();

			VCLog.debug("CONTROLLER",
					"HomeController: _updateArmStatusIfRequired: cameraId->"
							+ cameraId + " xml->" + xml);

			CameraManagementFacade.getInstance().updateCameraSettings(
					cameraId, xml);
		}
	}

	/**
	 * Reconciles in the other direction, from cameras to the app. If the app is armed but this
	 * camera is not, the app flag is cleared and the icon hidden. isArmedFromApplication is read
	 * once, so a call that clears the flag never reaches the second branch.
	 */
	private void _updateArmIconIfRequired(String cameraId) {
		String email = UserManagementFacade.getInstance().getUserEmail();
		boolean isArmedFromApplication = ApplicationSettings.getInstance()
				.isArmed(email);
		boolean isArmedFromCamera = VCCameraList.getInstance()
				.getCameraById(cameraId).isArmEnabled();
		if (isArmedFromApplication && !isArmedFromCamera) {
			ApplicationSettings.getInstance().setArmed(email, false);
			try {
				// The icon change is posted with runOnUiThread so the view is touched on the UI
				// thread. If getActivity() is null, the exception is caught and logged, and the
				// view is not changed.
				_home.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						_home.toggleVisibilityOfArmDisarmIcon(false);
					}
				});
			} catch (Exception e) {
				VCLog.error(
						"CONTROLLER",
						"HomeController: _updateArmIconIfRequired: Exception->"
								+ e.getMessage());
			}
		}

		// With the app disarmed, it is armed again only if every camera in the live list is armed.
		// An empty list also counts as all armed.
		if (!isArmedFromApplication) {
			boolean isAllCamerasArmed = true;
			ArrayList<VCCamera> list = VCCameraList.getInstance()
					.getCameraList();
			for (VCCamera vcCamera : list) {
				isArmedFromCamera = vcCamera.isArmEnabled();
				if (!isArmedFromCamera) {
					isAllCamerasArmed = false;
					break;
				}
			}

			if (isAllCamerasArmed) {
				ApplicationSettings.getInstance().setArmed(email, true);

				try {
					_home.getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {
							_home.toggleVisibilityOfArmDisarmIcon(true);
						}
					});
				} catch (Exception e) {
					VCLog.error(
							"CONTROLLER",
							"HomeController: _updateArmIconIfRequired: Exception2->"
									+ e.getMessage());
				}
			}
		}
	}

	// function takes to alert video screen
	private void _openAlertVideoScreen(VCEvent event) {

		String eventType = event.getEventType();

		// Events with a blank id, events not yet finalized, events with error code "403" and
		// online/offline status events are not opened as videos.
		if (event == null || event.getEventId() == null
				|| event.getEventId().trim().length() == 0
				|| !event.isEventFinalized()
				|| event.getErrorCode().equals("403")
				|| "online".equalsIgnoreCase(eventType)
				|| "offline".equalsIgnoreCase(eventType))
			return;

		Fragment newFrag = new FragmentAlertVideo(event, 103);

		// open alert video screen
		FragmentTransaction trans = _home.getFragmentManager()
				.beginTransaction();
		// The home fragment is replaced by the alert video fragment in the same container.
		// MainMenuController.oldFrag records the new fragment so it knows which one is shown.
		trans.remove(_home);

		trans.add(R.id.ll_fragments_container, newFrag,
				"Fragment_Alerts_Video");

		MainMenuController.oldFrag = newFrag;

		trans.commit();
	}

	private void _enableDisableArm() {

		// Walks the live VCCameraList by index, not the snapshot, so cameras added since the last
		// event 111 also get the new arm state.
		for (int i = 0, size = VCCameraList.getInstance().getCamerasCount(); i < size; i++) {
			VCCamera camera = VCCameraList.getInstance().getCameraAt(i);
			String cameraId = camera.getId();

			_updateArmStatusIfRequired(cameraId);
		}

	}
}
