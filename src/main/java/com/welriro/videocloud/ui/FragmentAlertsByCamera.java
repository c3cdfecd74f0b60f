/*
 * Shows the alerts-by-camera tab. A single controller serves as the list adapter and as the click
 * handler for the all-alerts tab. When the view is created, it asks the event service for the
 * events of each known camera id. On start it sets the title from the global event count and wires
 * the tab and the list. Controller listeners are registered on resume and removed on pause, and
 * updateList lets the controller redraw one row in place.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.model.VCEventList;
import com.welriro.videocloud.ui.controller.AlertsByCameraController;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

public class FragmentAlertsByCamera extends Fragment {
    /**
     * Bound in _initUI during onStart; until then it stays null, which updateList checks before
     * touching it.
     */
    private ListView _listView;

    private AlertsByCameraController _alertsByCameraController = null;

    /**
     * Set true in onStart and onResume and false in onPause; it is public and not read anywhere in
     * this class.
     */
    public boolean isFragmentActive;

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built before the view because _initUI reuses it as both the list adapter and the tab
        // click listener, so it must exist by onStart.
        _alertsByCameraController = new AlertsByCameraController(this);
        View view = inflater.inflate(R.layout.alerts_by_camera, container, false);
        FontUtils.setRobotoFont(getActivity(), view);
        setHasOptionsMenu(false);
        ArrayList<String> _listOfCameras = VCCameraList.getInstance().getCameraIds();
        // get Events from Server
        for (String cameraId : _listOfCameras) {
            // One request per camera id from the camera list; nothing is returned here, and the
            // view is returned without waiting for replies.
            EventManagementFacade.getInstance().getEventsByCamera(cameraId, 0, 10);
        }
        return view;
    }

    @Override
    public void onStart() {
        VCLog.info("GUI", "FragmentAlertsByCamera: onStart");
        // getView is non-null here because onCreateView has already returned, which both _setTitle
        // and _initUI rely on.
        _setTitle();
        _initUI();
        isFragmentActive = true;
        super.onStart();
    }

    /**
     * This function sets the title bar text with the total alert count.
     */
    
    private void _setTitle() {
        try {
            TextView tvTitle = (TextView) getView().findViewById(R.id.title_bar).findViewById(R.id.tv_title);
            int alertCount = VCEventList.getInstance().getTotalEventCount();
            String title = getString(R.string.lbl_events);
            // show the count only when there are alerts; above 999 use the capped title
            if (alertCount > 0) {
                // Example: 0 alerts keeps the plain label, 42 formats the count string with 42,
                // and 1500 picks the capped string; any failure, such as a missing title view, is
                // caught and leaves the old text.
                if (alertCount > 999) {
                    title = getString(R.string.title_events_ninety_nine_plus);
                } else {
                    title = String.format(getString(R.string.title_events_count), alertCount);
                }
            }
            tvTitle.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void _initUI() {
        // select by-camera tab button
        ((Button) getView().findViewById(R.id.btn_alerts_by_camera)).setSelected(true);
        // deselect all alerts tab button
        Button tab = ((Button) getView().findViewById(R.id.btn_alerts_all));
        tab.setOnClickListener(_alertsByCameraController);
        tab.setSelected(false);
        _listView = (ListView) getView().findViewById(R.id.lv_contentsList);
        _listView.setAdapter(_alertsByCameraController);
        _listView.setVisibility(View.VISIBLE);
        // Clears the shared alert counter on the main menu controller each time this tab starts.
        MainMenuController.alertsCount = 0;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        isFragmentActive = true;
        // Paired with unregisterListeners in onPause, so the controller's listeners are active
        // only while the fragment is resumed.
        _alertsByCameraController.registerListeners();
        super.onResume();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onPause()
     */
    @Override
    public void onPause() {
        VCLog.info("GUI", "FragmentAlertsByCamera: onStop");
        isFragmentActive = false;
        _alertsByCameraController.unregisterListeners();
        super.onPause();
    }

    /**
     * Redraws one row without rebuilding the list. Example: position 7 with rows 5 to 9 on screen
     * maps to child index 2. A position outside the visible range, or a null list before onStart,
     * is skipped.
     */
    public void updateList(int position) {
        if (_listView != null) {
            int firstVisible = _listView.getFirstVisiblePosition();
            int lastVisible = _listView.getLastVisiblePosition();
            if (position >= firstVisible && position <= lastVisible) {
                View convertView = _listView.getChildAt(position - firstVisible);
                if (convertView != null) {
                    _alertsByCameraController.updateView(convertView, position);
                }
            }
        }
    }

}
