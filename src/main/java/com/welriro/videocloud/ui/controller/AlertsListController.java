/*
 * Drives an alerts list screen that is shown by either of two fragment classes, one for all events
 * and one for a single camera's events, and each handler branches on which one it was built with.
 * Tapping a row opens the video screen for finalized events. Long presses show an action dialog
 * whose choices call EventManagementFacade, and results come back through eventNotify, which
 * updates the shared VCEventList and VCCameraList models and redraws the list. Scrolling to the
 * top reloads page 0, reaching the last row requests the next page, and a Timer repeats the page-0
 * request every 30 seconds. Nothing reaches eventNotify until registerNotifier has run, and
 * stopAutoRefresh cancels what startAutoRefresh created.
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

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.model.VCEvent;
import com.welriro.videocloud.model.VCEventList;
import com.welriro.videocloud.ui.FragmentAlertVideo;
import com.welriro.videocloud.ui.FragmentAlertsByCamera;
import com.welriro.videocloud.ui.FragmentAlertsList;
import com.welriro.videocloud.ui.FragmentAlertsListByCamera;
import com.welriro.videocloud.ui.FragmentBottomBarMenu;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloud.utilities.NetworkUtils;
import com.welriro.videocloud.utilities.ShareEventVideo;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class AlertsListController implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, AbsListView.OnScrollListener, IEventListener,
		View.OnClickListener, View.OnLongClickListener {

	/**
	 * Offset from the row count that marks the last row: with 25 rows loaded, the next page is
	 * asked for when the last visible position is 24.
	 */
	private final int VISIBLE_THRESHOLD = 1;
	/**
	 * Zero-based index of the last page requested by scrolling; it is only raised here and never
	 * reset, so page-0 reloads at the top leave it unchanged.
	 */
	private int currentPage = 0;

	/**
	 * Either a FragmentAlertsList or a FragmentAlertsListByCamera; several handlers cast it to the
	 * latter whenever it is not the former.
	 */
	private final Fragment _alertsListFragment;
	/**
	 * Milliseconds, used as both the first delay and the repeat period of the auto-refresh timer,
	 * so the first refresh comes 30 seconds after start.
	 */
	private final long AUTO_REFRESH_DURATION = 30000;

	/**
	 * Indexes into the long-press menu array; they line up with the four-item menus, while the
	 * one-item online/offline menu puts delete at index 0.
	 */
	private final int OPTION_OPEN = 0;
	private final int OPTION_MARK_UNMARK = 1;
	private final int OPTION_SHARE = 2;
	private final int OPTION_DELETE = 3;

	// Timer and Timer Task for periodically refreshing the data.
	private Timer _autoRefreshTimer;
	private AutoRefreshTimerTask _autoRefreshTimerTask;
	/**
	 * Event chosen by the last long press; the dialog's choices and the state-change branch of
	 * eventNotify both read it to find the event and its camera.
	 */
	private VCEvent _longClickedEvent;

	// Constructor
	public AlertsListController(Fragment fragment) {
		_alertsListFragment = fragment;
	}
	
	// Return the list of events
	public ArrayList<VCEvent> getAllAlertsList() {
		return VCEventList.getInstance().getEventList();
	}

	// On alert selection from the list - open the Alert details screen.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VCLog.info("CONTROLLER",
				"AlertsListController: onItemClick: position->" + position);
		// Stays null when the fragment is neither list type, and then nothing opens.
		VCEvent event = null;
		if (_alertsListFragment instanceof FragmentAlertsList) {
			event = ((FragmentAlertsList)_alertsListFragment).getEventAt(position);
		} else if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
			event = ((FragmentAlertsListByCamera)_alertsListFragment).getEventAt(position);
		}

        // Check if the video link is valid before opening the event player screen
	    if (event != null && !TextUtils.isEmpty(event.getEventId()) && event.isEventFinalized() && !event.getErrorCode().equals("403")) {
    		// Online and offline events open nothing on tap, matching the long-press menu, which
    		// offers only delete for them.
    		String eventType = event.getEventType();
    		if (!"online".equalsIgnoreCase(eventType)
    				&& !"offline".equalsIgnoreCase(eventType)) {
    			openAlertVideoScreen(event);
    		}
	    }
	}

	public void openAlertVideoScreen(VCEvent vcEvent) {
		// Origin code handed to the video fragment: 101 from the all-alerts list, 102 from any
		// other fragment.
		int from;
		if (_alertsListFragment instanceof FragmentAlertsList) {
			from = 101;
		} else {
			from = 102;
		}

		FragmentAlertVideo newFrag = new FragmentAlertVideo(vcEvent, from);
		FragmentTransaction trans = _alertsListFragment.getFragmentManager()
				.beginTransaction();
		// The list fragment is removed and the video fragment added in one transaction, and
		// MainMenuController.oldFrag is pointed at the new fragment before commit.
		trans.remove(_alertsListFragment);
		trans.add(R.id.ll_fragments_container, newFrag,
				"Fragment_Alerts_Video");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	/**
	 * Same swap as openAlertVideoScreen, but to the per-camera alerts screen; it is only reached
	 * from the by-camera button in onClick.
	 */
	private void _openAlertsByCameraScreen() {
		FragmentAlertsByCamera newFrag = new FragmentAlertsByCamera();
		FragmentTransaction trans = _alertsListFragment.getFragmentManager()
				.beginTransaction();
		trans.remove(_alertsListFragment);
		trans.add(R.id.ll_fragments_container, newFrag,
				"Fragment_Alerts_By_Camera");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	// Register the event on opening the screen.
	public void registerNotifier() {
		// Registers with notifier 4 using the value 500; unregisterNotifier removes this same
		// listener.
		NotifierFactory.getInstance()
				.getNotifier(4).registerListener(
						this, 500);
	}

	public void unregisterNotifier() {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(
				4);
		notifier.unRegisterListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	// Using Lazy loading for scrolling the list.
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Pages are only requested once scrolling stops, so one fling makes at most one top reload
		// and one next-page request.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (_alertsListFragment instanceof FragmentAlertsList) {
				// Being back at row 0 reloads the first page of 10 events.
				if (((FragmentAlertsList) _alertsListFragment)._listView.getFirstVisiblePosition() == 0) {
					VCLog.info("CONTROLLER",
							"AlertsListController: onScrollStateChanged: calling get events for page0");
					EventManagementFacade.getInstance().getEvents(0,
							10);
				}
				// On reaching the last row the next page is requested, while fewer events are held
				// than getTotalEventCount reports; only a request advances the page counter.
				if (((FragmentAlertsList) _alertsListFragment)._listView.getLastVisiblePosition() == ((FragmentAlertsList) _alertsListFragment)._listView
						.getCount() - VISIBLE_THRESHOLD) {
					VCLog.info("CONTROLLER",
							"AlertsListController: onScrollStateChanged: calling get events for page"
									+ currentPage + VISIBLE_THRESHOLD);
					// Example: 20 held of a reported total of 35 raises currentPage from 1 to 2
					// and asks for page 2 with 10 items; at 35 of 35 no request is made.
					if (VCEventList.getInstance().getEventList().size() < VCEventList.getInstance().getTotalEventCount()) {
						currentPage++;
						EventManagementFacade.getInstance().getEvents(currentPage,
								10);
					}
				}
			} else {
				// Per-camera branch: the same two checks as above, but requests go through
				// getEventsByCamera and the more-to-load test compares the camera's held events
				// with its reported event count.
				String cameraId = ((FragmentAlertsListByCamera) _alertsListFragment).getCameraId();
				if (((FragmentAlertsListByCamera) _alertsListFragment)._listView.getFirstVisiblePosition() == 0) {
					VCLog.info("CONTROLLER",
							"AlertsListController: onScrollStateChanged: calling get events for page0");
					EventManagementFacade.getInstance().getEventsByCamera(
							cameraId, 0, 10);
				}
				if (((FragmentAlertsListByCamera) _alertsListFragment)._listView
						.getLastVisiblePosition() == ((FragmentAlertsListByCamera) _alertsListFragment)._listView
						.getCount() - VISIBLE_THRESHOLD) {
					VCLog.info("CONTROLLER",
							"AlertsListController: onScrollStateChanged: calling get events for page"
									+ currentPage + VISIBLE_THRESHOLD);
					// Example: a camera holding 10 of 14 events gets page currentPage+1 requested;
					// at 14 of 14 nothing happens.
					if (VCCameraList.getInstance().getEventListForCamera(((FragmentAlertsListByCamera) _alertsListFragment).getCameraId()).size() < VCCameraList.getInstance().getNoOfEventsForCamera(((FragmentAlertsListByCamera) _alertsListFragment).getCameraId())) {
						currentPage++;
						EventManagementFacade.getInstance()
								.getEventsByCamera(cameraId, currentPage,
										10);
					}
				}
			}
		}
	}

	@Override
	public int eventNotify(int eventType, Object eventObject) {
		// Returns 3 for event types not handled here and 2 after handling 141 to 145; type 149 is
		// handled but leaves the value at 3.
		int eventState = 3;
		int errorCode;
		VCLog.info("CONTROLLER",
				"AlertsListController: eventNotify: eventType->" + eventType);
		switch (eventType) {
		// Both types refresh the screen the same way: show the list view, redraw it from the model
		// and update the last sync time.
		case 141:
		case 145:
			// Reset counter for new alert count to zero after getting events.
			MainMenuController.alertsCount = 0;
			
			if (_alertsListFragment instanceof FragmentAlertsList) {
				((FragmentAlertsList) _alertsListFragment).toggleVisibilityOfListView(true);
				((FragmentAlertsList) _alertsListFragment).updateAlertList();
				((FragmentAlertsList) _alertsListFragment).updateLastSyncTime();
			} else {
				((FragmentAlertsListByCamera) _alertsListFragment).toggleVisibilityOfListView(true);
				((FragmentAlertsListByCamera) _alertsListFragment).updateAlertList();
				((FragmentAlertsListByCamera) _alertsListFragment).updateLastSyncTime();
			}
			eventState = 2;
			break;
		case 142:
		case 144:
			// The payload must be an Integer code: -1 maps to the network-unavailable message, -2
			// to the communication error, -5 to the SSL certificate dialog, and any other value to
			// the generic event-details message.
			errorCode = (Integer) eventObject;

			if (errorCode == -1) {
				ErrorDialog
						.showErrorDialog(
								_alertsListFragment.getActivity(),
								_alertsListFragment
										.getString(R.string.msg_network_unavailable_error));
			} else if (errorCode == -2) {
				ErrorDialog
						.showErrorDialog(
								_alertsListFragment.getActivity(),
								_alertsListFragment
										.getString(R.string.msg_communication_error));
			} else if (errorCode == -5) {
				ErrorDialog.showSSLCertificateErrorDialog(_alertsListFragment.getActivity());
			} else {
				ErrorDialog
						.showErrorDialog(
								_alertsListFragment.getActivity(),
								_alertsListFragment
										.getString(R.string.msg_problem_in_getting_event_details));
			}
			eventState = 2;
			break;
		case 143:
			// Reset counter for new alert count to zero after getting events.
			MainMenuController.alertsCount = 0;
			// Only the all-alerts fragment redraws here; the per-camera list is left as it is.
			if (_alertsListFragment instanceof FragmentAlertsList) {
				((FragmentAlertsList) _alertsListFragment).updateAlertList();
			}
			// The badge reset is posted with runOnUiThread, so the view change runs on the main
			// thread whatever thread delivers the callback.
			_alertsListFragment.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Reset the counter back to empty.
					FragmentBottomBarMenu.setNoOfAlerts("");
				}
			});
			eventState = 2;
			break;
			
		// On Event status notify, update the list and the event status in
		// camera and alert list objects in the model.
		case 149:
			// Payload is a Vector of strings whose element 0 is the event id and element 1 its new
			// state.
			Vector<String> vcEvent = (Vector<String>) eventObject;
			String eventId = vcEvent.get(0);
			String state = vcEvent.get(1);

			// A DELETED state drops the event from both the global list and the camera's own list,
			// and other states are copied into both. The camera is found through the last
			// long-pressed event, and a missing camera only skips its copy.
			if ("DELETED".equals(state)) {
				VCEventList.getInstance().removeEventById(eventId);
				VCCamera camera = VCCameraList.getInstance().getCameraById(_longClickedEvent.getCameraId());
				if(camera != null){
					camera.removeEventById(eventId);
				}
			} else {
				VCEventList.getInstance().changeEventState(eventId, state);
				VCCamera camera = VCCameraList.getInstance().getCameraById(_longClickedEvent.getCameraId());
				if(camera != null){
					camera.changeEventState(eventId, state);
				}
			}
			// Redraw after the model change so the removed or re-marked row shows.
			if (_alertsListFragment instanceof FragmentAlertsList) {
				((FragmentAlertsList) _alertsListFragment).updateAlertList();
			} else {
				((FragmentAlertsListByCamera) _alertsListFragment).updateAlertList();
			}

			break;
		}

		return eventState;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_alerts_by_camera:
			_openAlertsByCameraScreen();
			break;
		default:
			break;
		}
	}

	// Start the Auto refresh timer
	public void startAutoRefresh() {
		// A new Timer is made on each call, and its task runs on that Timer's background thread,
		// not the UI thread.
		_autoRefreshTimer = new Timer();
		_autoRefreshTimerTask = new AutoRefreshTimerTask();
		_autoRefreshTimer.schedule(_autoRefreshTimerTask, AUTO_REFRESH_DURATION,
				AUTO_REFRESH_DURATION);
	}

	// Stop the auto refresh timer.
	public void stopAutoRefresh() {
		// Both fields are null-checked and cleared, so stop can be called twice or before start,
		// and start can follow stop.
		if (_autoRefreshTimerTask != null) {
			_autoRefreshTimerTask.cancel();
			_autoRefreshTimerTask = null;
		}

		if (_autoRefreshTimer != null) {
			_autoRefreshTimer.cancel();
			_autoRefreshTimer = null;
		}
	}

	// Timer task for fetching the first page of events automatically.
	private class AutoRefreshTimerTask extends TimerTask {
		@Override
		public void run() {
			// While offline the request is skipped and no error is shown.
			if (NetworkUtils.isNetworkAvailable()) {
				// Send a request to sync the alert list.
				EventManagementFacade.getInstance().getEvents(0,
						10);
			}
		}
	}

	// Request a manual refresh.
	public void sendManualRefreshReq() {
		VCLog.info("CONTROLLER",
				"AlertsListController: sendManualRefreshReq: sendManualRefreshReq");
		// Runs the task body directly on the calling thread rather than scheduling it, so a manual
		// refresh makes the same network-checked page-0 request at once.
		new AutoRefreshTimerTask().run();
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			final int position, long arg3) {
		VCLog.debug("CONTROLLER",
				"CameraListController: onItemLongClick: position->" + position);

		String[] menus;
		if (_alertsListFragment instanceof FragmentAlertsList) {
			_longClickedEvent = ((FragmentAlertsList)_alertsListFragment).getEventAt(position);
		} else if (_alertsListFragment instanceof FragmentAlertsListByCamera) {
			_longClickedEvent = ((FragmentAlertsListByCamera)_alertsListFragment).getEventAt(position);
		}

		// The state is captured when the menu opens: a SAVED event offers Unmark, and any other
		// state offers Mark.
		final String eventState = _longClickedEvent.getEventState();
		if ("SAVED".equals(eventState)) {
			menus = new String[] {
					_alertsListFragment.getString(R.string.menu_open),
					_alertsListFragment.getString(R.string.menu_unmark),
					_alertsListFragment.getString(R.string.menu_share),
					_alertsListFragment.getString(R.string.menu_delete) };
		} else {
			menus = new String[] {
					_alertsListFragment.getString(R.string.menu_open),
					_alertsListFragment.getString(R.string.menu_mark),
					_alertsListFragment.getString(R.string.menu_share),
					_alertsListFragment.getString(R.string.menu_delete) };
		}

		final String eventType = _longClickedEvent.getEventType();

		// Online and offline events get a delete-only menu instead, so index 0 then means delete.
		if ("online".equalsIgnoreCase(eventType)
				|| "offline".equalsIgnoreCase(eventType)) {
			menus = new String[] { _alertsListFragment
					.getString(R.string.menu_delete) };
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(_alertsListFragment.getActivity());
		builder.setItems(menus, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the tapped menu row, matched against the OPTION_
				// constants.
				switch (which) {
				case OPTION_OPEN:
					if (!"online".equalsIgnoreCase(eventType)
						&& !"offline".equalsIgnoreCase(eventType)) {
						openAlertVideoScreen(_longClickedEvent);
					} else {
						// Online/offline events only offer the delete option
						EventManagementFacade.getInstance().changeEventState(
								_longClickedEvent.getEventId(),
								"DELETED");
					}
					break;
				case OPTION_MARK_UNMARK:
					// Toggles on the state seen when the menu opened: SAVED becomes UNSAVED, and
					// anything else becomes SAVED.
					if ("SAVED".equals(eventState)) {

						EventManagementFacade.getInstance().changeEventState(
								_longClickedEvent.getEventId(),
								"UNSAVED");
					} else {
						EventManagementFacade.getInstance().changeEventState(
								_longClickedEvent.getEventId(),
								"SAVED");
					}
					break;
				case OPTION_SHARE:
					// ShareEventVideo is given the activity and the event and started with
					// execute; its outcome is not followed here.
					ShareEventVideo shareEventVideo = new ShareEventVideo(
							_alertsListFragment.getActivity(), _longClickedEvent);
					shareEventVideo.execute(new Void[0]);
					break;
				case OPTION_DELETE:
					// No model change is made here; the lists are only updated when eventNotify
					// receives type 149.
					EventManagementFacade.getInstance().changeEventState(
							_longClickedEvent.getEventId(),
							"DELETED");
					break;
				}
			}
		});

		AlertDialog alertDialog = builder.create();
		// Touches outside the dialog do not close it, but the back key still can.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(true);
		alertDialog.show();
		alertDialog.getWindow().getAttributes();
		// Returning true consumes the long press, so a normal item click does not follow it.
		return true;
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}
}
