/*
 * Runs the bottom menu: clicks on its four buttons swap the fragment shown in
 * ll_fragments_container and move the selection highlight. Its state is static (the menu fragment,
 * the last-selected button id and the last shown fragment), so every instance shares it. The
 * static methods therefore need a constructor call to have stored a FragmentBottomBarMenu first.
 * Through registerListener it receives event 143 from notifier 4 and writes alertsCount into the
 * alerts label on the UI thread.
 */
package com.welriro.videocloud.ui.controller;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.FragmentAlertsList;
import com.welriro.videocloud.ui.FragmentBottomBarMenu;
import com.welriro.videocloud.ui.FragmentCamerasList;
import com.welriro.videocloud.ui.FragmentHome;
import com.welriro.videocloud.ui.FragmentMore;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class MainMenuController implements View.OnClickListener, IEventListener {

	private static Fragment _mainMenuFragment;
	/**
	 * Starts as the cameras button and is not reset by the constructor, so a first tap on cameras
	 * does nothing until another tab has been chosen.
	 */
	private static int _idBtnLastSelected = R.id.btn_cameras;
	/**
	 * Read when event 143 arrives: 0 clears the label, while 3 shows " (3)".
	 */
	public static int alertsCount = 0;
	/**
	 * Fragment last put into the container; it is removed before each replacement and cleared by
	 * the constructor.
	 */
	public static Fragment oldFrag;

	public MainMenuController(Fragment mainMenuFragment) {
		_mainMenuFragment = mainMenuFragment;
		// Cleared so that the first updateScreen through this controller removes nothing before
		// its replace.
		oldFrag=null;
	}

	public void registerListener() {
		EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(4);
		eventNotifier.registerListener(this, 500);
	}

	/**
	 * Each known name ("Home", "Cameras", "Events" for alerts, "Settings" for more) removes the
	 * old fragment and passes the new and previous button ids to setMenuSelectionBg. It then
	 * records the new id, replaces the container with a fresh fragment and commits. An unknown
	 * name begins a transaction but never commits it and changes nothing.
	 */
	public static void updateScreen(String screenName) {

		FragmentManager fm = _mainMenuFragment.getFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();

		if (screenName.equals("Home")) {

			if (oldFrag !=null) {
				fragmentTransaction.remove(oldFrag);
			}

			((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(R.id.btn_home, _idBtnLastSelected);
			_idBtnLastSelected = R.id.btn_home;

			FragmentHome fragment = new FragmentHome();
			fragmentTransaction.replace(R.id.ll_fragments_container, fragment);
			oldFrag = fragment;
			fragmentTransaction.commit();

		} else if (screenName.equals("Cameras")) {

			if (oldFrag != null) {
				fragmentTransaction.remove(oldFrag);
			}

			((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(R.id.btn_cameras, _idBtnLastSelected);
			_idBtnLastSelected = R.id.btn_cameras;

			FragmentCamerasList fragment = new FragmentCamerasList();
			fragmentTransaction.replace(R.id.ll_fragments_container, fragment);
			oldFrag = fragment;
			fragmentTransaction.commit();

		}

		else if (screenName.equals("Events")) {

			if (oldFrag !=null) {
				fragmentTransaction.remove(oldFrag);
			}

			((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(R.id.btn_alerts, _idBtnLastSelected);
			_idBtnLastSelected = R.id.btn_alerts;

			FragmentAlertsList fragment = new FragmentAlertsList();
			fragmentTransaction.replace(R.id.ll_fragments_container, fragment);
			oldFrag = fragment;
			fragmentTransaction.commit();

		}

		else if (screenName.equals("Settings")) {

			if (oldFrag != null) {
				fragmentTransaction.remove(oldFrag);
			}

			((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(R.id.btn_more, _idBtnLastSelected);
			_idBtnLastSelected = R.id.btn_more;

			FragmentMore fragment = new FragmentMore();
			fragmentTransaction.replace(R.id.ll_fragments_container, fragment);
			oldFrag = fragment;
			fragmentTransaction.commit();

		}

	}

	/**
	 * Updates only the highlight and the last-selected id, leaving the container's fragment in
	 * place; unknown names do nothing.
	 */
	public static void setSelectedTab(String screenName) {
		if (screenName.equals("Home")) {

			((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(R.id.btn_home, _idBtnLastSelected);

			_idBtnLastSelected = R.id.btn_home;
		} else if (screenName.equals("Cameras")) {

			((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(R.id.btn_cameras, _idBtnLastSelected);

			_idBtnLastSelected = R.id.btn_cameras;

		}

		else if (screenName.equals("Events")) {
			((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(R.id.btn_alerts, _idBtnLastSelected);

			_idBtnLastSelected = R.id.btn_alerts;

		}

		else if (screenName.equals("Settings")) {
			((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(R.id.btn_more, _idBtnLastSelected);

			_idBtnLastSelected = R.id.btn_more;

		}
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		switch (id) {
		case R.id.btn_home:

			// This guard avoids rebuilding the fragment when the current tab is tapped again.
			if (_idBtnLastSelected != R.id.btn_home) {
				updateScreen("Home");
			}
			break;
		case R.id.btn_cameras:
			if (_idBtnLastSelected != R.id.btn_cameras) {

				updateScreen("Cameras");

			}
			break;

		case R.id.btn_more:
			if (_idBtnLastSelected != R.id.btn_more) {
				updateScreen("Settings");
			}
			break;
		case R.id.btn_alerts:

			if (_idBtnLastSelected != R.id.btn_alerts) {
				updateScreen("Events");
				// Clears the alert count label once the alert list has been opened.
				FragmentBottomBarMenu.setNoOfAlerts("");

			}
			break;

		default:
			break;
		}

	}

	/**
	 * Passes both ids straight to setMenuSelectionBg without updating _idBtnLastSelected.
	 */
	public static void setSelectBackground(int selectTextView, int selectIcon) {
		((FragmentBottomBarMenu) _mainMenuFragment).setMenuSelectionBg(selectTextView, selectIcon);
	}

	/**
	 * An instance setter for a static field, so the value affects every controller and the static
	 * methods.
	 */
	public void setIdBtnLastSelected(int id) {
		_idBtnLastSelected = id;
	}

	@Override
	public int eventNotify(final int eventType, final Object eventObject) {

		VCLog.info("CONTROLLER", "MainMenuController: eventNotify: eventType->" + eventType);
		// Event 143 returns 2 even if posting the update failed; all other types return 3.
		int eventState = 3;
		switch (eventType) {
		case 143:
			try {
				// If the fragment has no activity, the resulting exception is caught and logged.
				_mainMenuFragment.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (alertsCount == 0)
							FragmentBottomBarMenu.setNoOfAlerts("");
						else
							FragmentBottomBarMenu.setNoOfAlerts(" (" + alertsCount + ")");
					}
				});
			} catch (Exception e) {
				VCLog.error("CONTROLLER", "MainMenuController: eventNotify: GET_EVENT: Exception->" + e.getMessage());
			}

			eventState = 2;
			break;
		}
		return eventState;

	}

	public void unregisterNotifier() {
		// Counterpart of registerListener on the same notifier 4.
		EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(4);
		eventNotifier.unRegisterListener(this);

	}

	public static void toggleBottomBarVisibility(boolean visibility) {
		((FragmentBottomBarMenu) _mainMenuFragment).toggleBottomMenuVisibility(visibility);
	}

	/**
	 * Method to get the tab which was last selected.
	 * 
	 * @return the id of the tab
	 */
	public static int getLastSelectedTab() {

		return _idBtnLastSelected;
	}

}
