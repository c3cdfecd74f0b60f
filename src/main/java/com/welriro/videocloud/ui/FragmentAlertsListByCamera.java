/*
 * Shows the alerts of one camera in the shared alerts list layout. The list, camera id and total
 * count come from the constructor, not from the global event list. The lifecycle mirrors the full
 * alert list: the controller is created in onCreateView, and the list and its listeners are wired
 * on start. The controller's notifier and auto refresh run between onResume and onStop, and the
 * scroll position is saved and restored through static fields. The all-alerts tab is hidden.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCEvent;
import com.welriro.videocloud.model.VCEventList;
import com.welriro.videocloud.ui.controller.AlertsListController;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

public class FragmentAlertsListByCamera extends Fragment {

    private AlertsListAdapter _alertsListAdapter = null;
    private TextView _tvLastSync;
    private AlertsListController _alertsListController = null;
    public ListView _listView = null;
    /**
     * Set only by the constructor and never replaced here; onResume and updateAlertList re-bind
     * this same list object, so new data shows only if that object itself changes.
     */
    private ArrayList<VCEvent> _alertsListByCamera;
    /**
     * Fixed at construction. It drives both the title and the choice between the list and the
     * empty message, whatever the list's size.
     */
    private int _totalAlertsCount;
    private String _cameraId;
    // static variables to restore scroll position
    private static int _firstVisiblePosition;
    /**
     * Static like _firstVisiblePosition, so the saved offset is shared by all instances, including
     * those built for other cameras.
     */
    private static int _top;

    /**
     * With this constructor the camera id and list stay null and the count stays 0. The title then
     * shows the plain label, the empty message is shown, and onResume skips the list refresh.
     */
    public FragmentAlertsListByCamera() {
    }

    public FragmentAlertsListByCamera(String cameraId, ArrayList<VCEvent> alertsListByCamera, int totalAlertsCount) {
        _cameraId = cameraId;
        _alertsListByCamera = alertsListByCamera;
        _totalAlertsCount = totalAlertsCount;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The controller is built from this fragment, so the same controller class serves both the
        // full list and this per-camera list.
        _alertsListController = new AlertsListController(this);
        View view = inflater.inflate(R.layout.alerts_list, container, false);
        FontUtils.setRobotoFont(getActivity(), view);
        setHasOptionsMenu(false);
        return view;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        VCLog.info("GUI", "FragmentAlertsListByCamera: onStart");
        _setTitle();
        _initUI();
    }

    private void _setTitle() {
        try {
            TextView tvTitle = (TextView) getView().findViewById(R.id.title_bar).findViewById(R.id.tv_title);
            String title = getString(R.string.lbl_events);
            // show the count only when there are alerts; above 999 use the capped title
            if (_totalAlertsCount > 0) {
                // Example: a count of 0 keeps the plain label, 42 gives the formatted count, and
                // 1500 picks the capped string.
                if (_totalAlertsCount > 999) {
                    title = getString(R.string.title_events_ninety_nine_plus);
                } else {
                    title = String.format(getString(R.string.title_events_count), _totalAlertsCount);
                }
            }
            tvTitle.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void _initUI() {        
        Button tab = (Button) getView().findViewById(R.id.btn_alerts_all);
        // Only the all-alerts tab is hidden; the by-camera tab keeps the state the layout gives it
        // and gets no listener here.
        tab.setVisibility(View.GONE);
        _tvLastSync = (TextView) getView().findViewById(R.id.tv_last_sync);
        _listView = (ListView) getView().findViewById(R.id.lv_contentsList);
        _listView.setOnItemClickListener(_alertsListController);
        _listView.setOnScrollListener(_alertsListController);
        _listView.setOnItemLongClickListener(_alertsListController);
        MainMenuController.alertsCount = 0;
        // Always the phone adapter, whatever the device type, so setList and getEventAt need no
        // cast.
        _alertsListAdapter = new AlertsListAdapter(getActivity(), _alertsListByCamera);
        _listView.setAdapter(_alertsListAdapter);
        // Based on the constructor count.
        if (_totalAlertsCount == 0) {
            toggleVisibilityOfListView(false);
        } else {
            toggleVisibilityOfListView(true);
        }
        FontUtils.setRobotoFont(getActivity(), _listView);
        updateLastSyncTime();
    }

    /**
     * This function shows "List View" or "No contents to display" message.
     * 
     * @param isListViewVisible
     *            : True if alerts to be displayed, otherwise false
     */
    public void toggleVisibilityOfListView(final boolean isListViewVisible) {
        VCLog.info("GUI", "FragmentAlertsListByCamera: toggleVisibilityOfListView: isListViewVisible->"
                + isListViewVisible);

        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        LinearLayout llNoContentsToDisplay = (LinearLayout) getView().findViewById(
                                R.id.ll_no_of_alerts_to_display);
                        if (isListViewVisible) {
                            _listView.setVisibility(View.VISIBLE);
                            llNoContentsToDisplay.setVisibility(View.GONE);
                        } else {
                            _listView.setVisibility(View.GONE);
                            llNoContentsToDisplay.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        VCLog.error("GUI",
                                "FragmentAlertsListByCamera: toggleVisibilityOfListView: run: Exception->" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI",
                    "FragmentAlertsListByCamera: toggleVisibilityOfListView: Exception->" + e.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        // Re-binds the constructor list and restores the shared scroll position before the
        // notifier and auto refresh start.
        if (_alertsListByCamera != null && _alertsListAdapter != null) {
            _alertsListAdapter.setList(getActivity(), _alertsListByCamera);
            _restoreScrollPosition();
        }
        
        _alertsListController.registerNotifier();
        _alertsListController.startAutoRefresh();
        super.onResume();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        VCLog.info("GUI", "FragmentAlertsListByCamera: onStop");
        _alertsListController.unregisterNotifier();
        _alertsListController.stopAutoRefresh();
        // Hidden on stop and shown again by updateLastSyncTime from _initUI on the next start.
        _tvLastSync.setVisibility(View.GONE);
        _saveScrollPosition();
        super.onStop();
    }

    /**
     * synchronized only guards posting; on the UI thread it hides the list, re-binds the list
     * given at construction, shows it again and resets the title from the fixed count.
     */
    public synchronized void updateAlertList() {
        VCLog.info("GUI", "FragmentAlertsListByCamera: updateAlertList");
        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (_alertsListAdapter != null) {
                            _listView.setVisibility(View.GONE);
                            _alertsListAdapter.setList(getActivity(), _alertsListByCamera);
                            _listView.setVisibility(View.VISIBLE);
                            _setTitle();
                        }
                    } catch (Exception e) {
                        VCLog.error("GUI",
                                "FragmentAlertsListByCamera: updateAlertList: run: Exception->" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "FragmentAlertsListByCamera: updateAlertList: Exception->" + e.getMessage());
        }
    }

    /**
     * This function saves the scroll position when the screen goes to the background.
     */
    public void _saveScrollPosition() {
        try {
            View v;
            _firstVisiblePosition = _listView.getFirstVisiblePosition();
            v = _listView.getChildAt(0);
            // An empty list has no first child, so the offset is stored as 0.
            _top = (v == null) ? 0 : v.getTop();
        } catch (Exception e) {
            VCLog.error("GUI",
                    "FragmentAlertsListByCamera: _saveScrollPosition: Exception->" + e.getMessage());
        }
    }

    /**
     * This function restores the scroll position during on resume, when the screen comes to the foreground.
     */
    private void _restoreScrollPosition() {
        // The static values restored here may have been saved by an earlier instance, including
        // one for a different camera.
        try {
            // restore the scroll position
            _listView.setSelectionFromTop(_firstVisiblePosition, _top);
        } catch (Exception e) {
            VCLog.error("GUI",
                    "FragmentAlertsListByCamera: _restoreScrollPosition: Exception->" + e.getMessage());
        }
    }

    /**
     * This function updates last sync time in the view.
     */
    public void updateLastSyncTime() {
        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        _tvLastSync.setVisibility(View.VISIBLE);
                        // The sync time comes from the global event list, not from a per-camera
                        // value.
                        _tvLastSync.setText(VCEventList.getInstance().getLastSyncTime());
                    } catch (Exception e) {
                        VCLog.error("GUI", "FragmentAlertsListByCamera: updateLastSyncTime: run: Exception->"
                                + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "FragmentAlertsListByCamera: updateLastSyncTime: Exception->" + e.getMessage());
        }
    }
    
    public VCEvent getEventAt(int position) {
        // Returns null before onStart builds the adapter; otherwise it returns the event at that
        // row of the bound list.
        return _alertsListAdapter != null ? _alertsListAdapter.getEventAt(position) : null;
    }
    
    public String getCameraId() {
        // Null when the no-argument constructor was used.
        return _cameraId;
    }
}
