package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloudsdk.logger.VCLog;

/**
 * This class is responsible for the Bottom Menu , it calls the main menu
 * controller for the navigation
 * 
 */
public class FragmentBottomBarMenu extends Fragment {

	/**
	 * These fields are static so that static setNoOfAlerts can reach them. They hold the values
	 * from the most recently created view.
	 */
	private static Button btnAlerts;
	private MainMenuController _mainMenuController = null;
	private View _viewPhone = null;
	private static String _lblEvents;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		VCLog.info("GUI", "FragmentBottomBarMenu: onCreateView");

		_mainMenuController = new MainMenuController(this);
		// The listener is registered here and is not unregistered in this class.
		_mainMenuController.registerListener();
		setHasOptionsMenu(false);
		// Cameras is recorded as the last selected button before any user selection.
		_mainMenuController.setIdBtnLastSelected(R.id.btn_cameras);

		_viewPhone = inflater.inflate(R.layout.bottom_bar, container, false);

		// Home button click listener
		Button btnTmp = (Button) _viewPhone.findViewById(R.id.btn_home);
		btnTmp.setOnClickListener(_mainMenuController);

		// Cameras button click listener
		btnTmp = (Button) _viewPhone.findViewById(R.id.btn_cameras);
		btnTmp.setOnClickListener(_mainMenuController);

		// Event button click listener
		btnAlerts = (Button) _viewPhone.findViewById(R.id.btn_alerts);
		btnAlerts.setOnClickListener(_mainMenuController);
		// Setup button click listener
		btnTmp = (Button) _viewPhone.findViewById(R.id.btn_more);
		btnTmp.setOnClickListener(_mainMenuController);

		// This must be set before setNoOfAlerts below, because that call prefixes this label.
		_lblEvents = this.getString(R.string.lbl_events);
		// A count is shown only when it is positive. For example, 5 gives "(5)" appended to the
		// Events label.
		if (MainMenuController.alertsCount > 0)
			setNoOfAlerts("(" + MainMenuController.alertsCount + ")");
		return _viewPhone;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This runs once the activity exists, so screen updates can reach the bottom bar view.
		MainMenuController.updateScreen("Home");
	}

	/**
	 * Display menu based on user selection
	 * 
	 * @param idBtnSelected
	 *            - Button Id
	 */
	public void setMenuSelectionBg(int idBtnSelected, int idBtnLastSelected) {
		// Get the last selected button
		Button btnLastSelected = (Button) getView().findViewById(
				idBtnLastSelected);

		// An id of 0 selects Home and clears every other button, ignoring idBtnLastSelected.
		if (idBtnSelected == 0) {
			Button btn = (Button) getView().findViewById(R.id.btn_home);
			btn.setSelected(true);

			btn = (Button) getView().findViewById(R.id.btn_alerts);
			btn.setSelected(false);

			btn = (Button) getView().findViewById(R.id.btn_cameras);
			btn.setSelected(false);

			btn = (Button) getView().findViewById(R.id.btn_more);
			btn.setSelected(false);

		} else {

			// Set the newly selected button as selected
			Button btnSelected = (Button) getView().findViewById(
					idBtnSelected);

			btnSelected.setSelected(true);

			// Make sure we don't deselect the already selected button
			if (idBtnSelected != idBtnLastSelected) {

				// This is skipped when the same button is pressed again, because otherwise it
				// would undo the setSelected(true) above.
				btnLastSelected.setSelected(false);
			}
		}

	}

	public static void setNoOfAlerts(final String noOfAlerts) {
		if (noOfAlerts != "")
			btnAlerts.setText(_lblEvents + noOfAlerts);
		else
			btnAlerts.setText(_lblEvents);
	}

	/**
	 * This API will show/hide the bottom menu based on the flag value
	 * 
	 * @param val
	 */
	public void toggleBottomMenuVisibility(boolean val) {
		if (val) {
			_viewPhone.setVisibility(View.VISIBLE);
		} else {
			// GONE also frees the bar's layout space, unlike INVISIBLE.
			_viewPhone.setVisibility(View.GONE);
		}
	}
}
