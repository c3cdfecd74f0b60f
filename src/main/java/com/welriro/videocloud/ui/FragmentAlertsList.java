/*
 * Shows the full alert list from the global event list. It picks a tablet or phone adapter at
 * start and swaps the adapter's data whenever the controller calls back. onCreateView builds the
 * controller, and onStart sets the title, wires the tab and list listeners and binds the adapter.
 * onResume and onStop start and stop the controller's notifier and auto refresh. Methods that may
 * be called off the UI thread post their view work to it, and the scroll position is kept in
 * static fields across stop and resume.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.welriro.videocloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

public class FragmentAlertsList extends Fragment {

    /**
     * Declared as BaseAdapter but created as either AlertsListAdapterTablet or AlertsListAdapter;
     * every later use casts it by the same isTabletDevice test, so that test must give the same
     * answer for the life of the fragment.
     */
    private BaseAdapter _alertsListAdapter = null;
    private TextView _tvLastSync;
    private AlertsListController _alertsListController = null;
    public ListView _listView = null;
    // static variables to restore scroll position
    private static int _firstVisiblePosition;
    /**
     * Static like _firstVisiblePosition, so the saved scroll offset is shared by every instance of
     * this class within the process.
     */
    private static int _top;

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // super.onStart runs first, and then the title and UI are set up against the view inflated
        // in onCreateView.
        super.onStart();
        VCLog.info("GUI", "FragmentAlertsList: onStart");
        _setTitle();
        _initUI();
    }

    private void _setTitle() {
        try {
            TextView tvTitle = (TextView) getView().findViewById(R.id.title_bar).findViewById(R.id.tv_title);
            int alertCount = VCEventList.getInstance().getTotalEventCount();
            String title = getString(R.string.lbl_events);
            // show the count only when there are alerts; above 999 use the capped title
            if (alertCount > 0) {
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
        // select all alerts tab button
        Button tab = (Button) getView().findViewById(R.id.btn_alerts_all);
        tab.setSelected(true);
        // deselect by-camera tab button
        tab = (Button) getView().findViewById(R.id.btn_alerts_by_camera);
        // The controller handles clicks on the by-camera tab; the all-alerts tab itself gets no
        // listener here.
        tab.setOnClickListener(_alertsListController);
        tab.setSelected(false);
        _tvLastSync = (TextView) getView().findViewById(R.id.tv_last_sync);
        _listView = (ListView) getView().findViewById(R.id.lv_contentsList);
        _listView.setOnItemClickListener(_alertsListController);
        _listView.setOnScrollListener(_alertsListController);
        _listView.setOnItemLongClickListener(_alertsListController);
        MainMenuController.alertsCount = 0;
        // The same list object goes to whichever adapter is built; the tablet adapter also
        // receives the controller for two separate callback parameters.
        ArrayList<VCEvent> allAlertsList = _alertsListController.getAllAlertsList();
        if (DeviceUtils.isTabletDevice()) {
            _alertsListAdapter = new AlertsListAdapterTablet(getActivity(), allAlertsList, _alertsListController,
                    _alertsListController);
        } else {
            _alertsListAdapter = new AlertsListAdapter(getActivity(), allAlertsList);
        }
        _listView.setAdapter(_alertsListAdapter);
        // The choice follows the global total event count, not the size of allAlertsList.
        if (VCEventList.getInstance().getTotalEventCount() == 0) {
            toggleVisibilityOfListView(false);
        } else {
            toggleVisibilityOfListView(true);
        }
        FontUtils.setRobotoFont(getActivity(), _listView);
        // A refresh is requested on every start, before the last sync time is shown.
        _alertsListController.sendManualRefreshReq();
        updateLastSyncTime();
    }

    /**
     * This function shows "List View" or "No contents to display" message.
     * 
     * @param isListViewVisible
     *            : True if alerts to be displayed, otherwise false
     */
    public void toggleVisibilityOfListView(final boolean isListViewVisible) {
        // Posts to the UI thread so it can be called from any thread. If the fragment is detached,
        // getActivity returns null and the outer catch logs the NullPointerException, so nothing
        // changes on screen.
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
                        VCLog.error("GUI", "FragmentAlertsList: toggleVisibilityOfListView: run: Exception->"
                                + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "FragmentAlertsList: toggleVisibilityOfListView: Exception->" + e.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onResume()
     */
    @Override
    public void onResume() {
        // Notifier and auto refresh run from here until onStop, the same span in which
        // updateAlertList and updateLastSyncTime may be called back.
        _alertsListController.registerNotifier();
        _alertsListController.startAutoRefresh();
        ArrayList<VCEvent> alertsList = _alertsListController.getAllAlertsList();
        // call set list method of the latest list value
        if (alertsList != null && _alertsListAdapter != null) {
            // The adapter is null only if onStart has not run; the scroll position is restored
            // after the data is set, so the saved row index applies to the new list.
            if (DeviceUtils.isTabletDevice()) {
                ((AlertsListAdapterTablet) _alertsListAdapter).setList(getActivity(), alertsList);
            } else {
                ((AlertsListAdapter) _alertsListAdapter).setList(getActivity(), alertsList);
            }
            _restoreScrollPosition();
        }
        super.onResume();
    }

    /*
     * (non-Javadoc)
     * @see android.app.Fragment#onStop()
     */
    @Override
    public void onStop() {
        VCLog.info("GUI", "FragmentAlertsList: onStop");
        _alertsListController.unregisterNotifier();
        _alertsListController.stopAutoRefresh();
        // Hidden on stop and shown again by updateLastSyncTime on the next start.
        _tvLastSync.setVisibility(View.GONE);
        // Saved here and restored in onResume, by this or a later instance, through the static
        // fields.
        _saveScrollPosition();
        super.onStop();
    }

    /**
     * synchronized only guards posting the runnable; the swap runs later on the UI thread. It
     * reloads the adapter from the global event list, hides the list during the swap and then
     * refreshes the title with the new count.
     */
    public synchronized void updateAlertList() {
        VCLog.info("GUI", "FragmentAlertsList: updateAlertList");
        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if (_alertsListAdapter != null) {
                            _listView.setVisibility(View.GONE);
                            if (DeviceUtils.isTabletDevice()) {
                                ((AlertsListAdapterTablet) _alertsListAdapter).setList(getActivity(), VCEventList.getInstance()
                                        .getEventList());
                            } else {
                                ((AlertsListAdapter) _alertsListAdapter).setList(getActivity(), VCEventList.getInstance()
                                        .getEventList());
                            }
                            _listView.setVisibility(View.VISIBLE);
                            _setTitle();
                        }
                    } catch (Exception e) {
                        VCLog.error("GUI", "FragmentAlertsList: updateAlertList: run: Exception->" + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "FragmentAlertsList: updateAlertList: Exception->" + e.getMessage());
        }
    }

    /**
     * This function saves the scroll position when the screen goes to the background.
     */
    public void _saveScrollPosition() {
        // Example: if row 12 is the first visible row and its top edge is 30 pixels above the
        // list, 12 and -30 are stored. An empty list has no child 0, so the offset becomes 0.
        try {
            View v;
            _firstVisiblePosition = _listView.getFirstVisiblePosition();
            v = _listView.getChildAt(0);
            _top = (v == null) ? 0 : v.getTop();
        } catch (Exception e) {
            VCLog.error("GUI", "FragmentAlertsList: _saveScrollPosition: Exception->" + e.getMessage());
        }
    }

    /**
     * This function restores the scroll position during on resume, when the screen comes to the foreground.
     */
    private void _restoreScrollPosition() {
        // setSelectionFromTop places the saved row at the saved offset, so the example above
        // scrolls row 12 back to 30 pixels above the edge.
        try {
            // restore the scroll position
            _listView.setSelectionFromTop(_firstVisiblePosition, _top);
        } catch (Exception e) {
            VCLog.error("GUI", "FragmentAlertsList: _restoreScrollPosition: Exception->" + e.getMessage());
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
                        // A null _tvLastSync before onStart throws inside the runnable and is
                        // caught and logged there.
                        _tvLastSync.setText(VCEventList.getInstance().getLastSyncTime());
                    } catch (Exception e) {
                        VCLog.error("GUI", "FragmentAlertsList: updateLastSyncTime: run: Exception->"
                                + e.getMessage());
                    }
                }
            });
        } catch (Exception e) {
            VCLog.error("GUI", "FragmentAlertsList: updateLastSyncTime: Exception->" + e.getMessage());
        }
    }

    /**
     * Returns null before onStart builds the adapter; otherwise it delegates to whichever adapter
     * type was created, using the same device test.
     */
    public VCEvent getEventAt(int position) {
        return _alertsListAdapter != null ? (DeviceUtils.isTabletDevice() ? ((AlertsListAdapterTablet) _alertsListAdapter)
                .getEventAt(position) : ((AlertsListAdapter) _alertsListAdapter).getEventAt(position)) : null;
    }
}
