package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.AddCameraModel;
import com.welriro.videocloud.ui.controller.AddCameraStep2Controller;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloudsdk.logger.VCLog;

/**
 * Sub Fragment for AddCamera - Step2 Screen
 * To display the list of cameras to select from
 */

public class FragmentAddCameraStep2 extends Fragment {
    private ListView _listView;
    private AddCameraStep2Controller _controller = null;
    public boolean isFragmentActive;

    /***
     * This method is used to create the view.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return inflated view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The controller is created before any view setup because it is both the list adapter and
        // the back-arrow click listener; with a null controller the list would be empty and the
        // arrow would do nothing.
        _controller = new AddCameraStep2Controller(this);
        View view = inflater.inflate(R.layout.add_camera_step2, container, false);
        FontUtils.setRobotoFont(getActivity(), view);
        // The Step2 title bar shows only the back arrow, so this screen contributes no
        // options-menu items.
        setHasOptionsMenu(false);  // hide the Menu Items on Title Bar
        return view;
    }

    /***
     * This method is used to perform the operation when fragment starts.
     */
    @Override
    public void onStart() {
        VCLog.info("GUI", "FragmentSelectCamera: onStart");

        // Views are wired in onStart, not onCreateView, so each start rebinds the adapter and
        // listeners. getView() is non-null here because onCreateView has already returned the
        // inflated layout.
        _initTitleBar();
        _initUI();
        _initBottomBar();
        // True from start until onPause; onResume sets it again after a pause without a stop.
        isFragmentActive = true;
        super.onStart();
    }

    /***
     * This method is used to initialise the top title bar.
     */
    private void _initTitleBar() {
        View parentView = getView();
        TextView tvTitle = (TextView) parentView.findViewById(R.id.title_bar).findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_add_camera);
        ImageView ivPrevious = (ImageView) parentView.findViewById(R.id.iv_prev);
        ivPrevious.setVisibility(View.VISIBLE);
        ivPrevious.setOnClickListener(_controller);
    }

    /***
     * This method is used to initialise the bottom status bar.
     */
    private void _initBottomBar() {
        View bottomBar = getView().findViewById(R.id.bottom_bar);
        TextView tvStep2 = (TextView) bottomBar.findViewById(R.id.tv_step2);
        ImageView ivStep5 = (ImageView) bottomBar.findViewById(R.id.iv_step5);
        TextView tvStep5 = (TextView) bottomBar.findViewById(R.id.tv_step5);

        tvStep2.setBackgroundResource(R.drawable.ic_nostep2_active);
        ivStep5.setVisibility(View.VISIBLE);
        tvStep5.setVisibility(View.VISIBLE);
    }

    /***
     * This method is used to initialise the listview.
     */
    private void _initUI() {
        _listView = (ListView) getView().findViewById(R.id.lv_contentsList);

        _listView.setAdapter(_controller);
        _listView.setVisibility(View.VISIBLE);
    }

    /***
     * This method will get called when the fragment is resumed.
     */
    @Override
    public void onResume() {
        isFragmentActive = true;

        super.onResume();
    }

    /***
     * This method will get called when the fragment is paused.
     */
    @Override
    public void onPause() {
        VCLog.info("GUI", "FragmentSelectCamera: onPause");

        isFragmentActive = false;
        super.onPause();
    }

    /***
     * This method is used to refresh the list item at the given position, if it is visible.
     *
     * @param position
     */
    public void updateList(int position) {
        // _listView stays null until the first onStart, so calls made earlier are ignored.
        if (_listView != null) {
            int firstListItemPosition = _listView.getFirstVisiblePosition();
            int lastListItemPosition = _listView.getLastVisiblePosition();
            // Only on-screen rows have a child view; off-screen rows pick up fresh data when the
            // adapter binds them.
            if ((position < firstListItemPosition) || (position > lastListItemPosition)) {
                return;
            }
            // Child indexes count from the first visible row: with rows 10 to 15 visible, position
            // 12 is child 2.
            View itemView = _listView.getChildAt(position - firstListItemPosition);
            if (itemView != null)
                _controller.updateView(itemView, position);
        }
    }

    /***
     * This method is used to goto the next screen
     *
     * @param cameraId
     */
    public void gotoNextScreen(String cameraId) {
        // Stored in the shared model before Step3 is created so later steps can read the choice.
        AddCameraModel.getInstance().setSelectedCameraId(cameraId);

        // go to next fragment(i.e Add Camera-Step3)
        Fragment newFragment = new FragmentAddCameraStep3();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Replace with the newFragment
        transaction.remove(FragmentAddCameraStep2.this);
        // Remove and add share one transaction so the container never shows both steps at once.
        transaction.add(R.id.ll_fragments_container, newFragment, "Add_Camera_Step3");

        // Remember the current Fragment
        MainMenuController.oldFrag = newFragment;

        // Commit the transaction
        transaction.commit();
    }

    /***
     * This method is used to goto previous screen
     */
    public void gotoPreviousScreen() {

        // Going back always builds a fresh Step1 rather than reusing an earlier instance.
        Fragment newFragment = new FragmentAddCameraStep1();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Replace with the newFragment
        transaction.remove(FragmentAddCameraStep2.this);
        transaction.add(R.id.ll_fragments_container, newFragment, "Add_Camera_Step1");

        // Remember the current Fragment
        MainMenuController.oldFrag = newFragment;

        // Commit the transaction
        transaction.commit();
    }
}
