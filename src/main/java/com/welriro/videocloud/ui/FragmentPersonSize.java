/*
 * Shows the person-size settings of the selected camera. Four values are read from the
 * VCCameraList singleton and written into text views with a percent sign, and four rows pass their
 * clicks to PersonSizeController. The controller opens the width or height editor through
 * startWidthSetting or startHeightSetting. Each of these replaces this screen in
 * ll_fragments_container and records the new one in MainMenuController.oldFrag. The values are
 * read once, in onCreateView, so they reflect the camera model at the moment the view is built.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.ui.controller.PersonSizeController;

public class FragmentPersonSize extends Fragment {
    private PersonSizeController _personSizeController;
    private View view;
    private TextView _cameraMaxWidth;
    private TextView _cameraMinWidth;
    private TextView _cameraMaxHeight;
    private TextView _cameraMinHeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view must be assigned before the four setters run, because each one finds its text view
        // through it.
        view = inflater.inflate(R.layout.camera_setting_person_size, container, false);
        // The controller exists before initUI, which registers it as the click listener of the
        // four rows.
        _personSizeController = new PersonSizeController(this);
        FontUtils.setRobotoFont(getActivity(), view);
        setHasOptionsMenu(false);
        // Each setter looks up the selected camera again and appends a percent sign; a max width
        // of 40, for example, is shown as "40%".
        setTextMaxWidth();
        setTextMinWidth();
        setTextMaxHeight();
        setTextMinHeight();
        initUI();
        return view;
    }

    private void initUI() {
        RelativeLayout _rlMinWidth = (RelativeLayout) view.findViewById(R.id.rl_min_width);
        RelativeLayout _rlMinHeight = (RelativeLayout) view.findViewById(R.id.rl_min_height);
        RelativeLayout _rlMaxWidth = (RelativeLayout) view.findViewById(R.id.rl_max_width);
        RelativeLayout _rlMaxHeight = (RelativeLayout) view.findViewById(R.id.rl_max_height);

        _rlMinWidth.setOnClickListener(_personSizeController);
        _rlMinHeight.setOnClickListener(_personSizeController);
        _rlMaxWidth.setOnClickListener(_personSizeController);
        _rlMaxHeight.setOnClickListener(_personSizeController);

        View topbar = view.findViewById(R.id.title_bar);
        TextView tvTitle = (TextView) topbar.findViewById(R.id.tv_title);
        // The title reuses the event settings string.
        tvTitle.setText(R.string.title_event_settings);
    }


    private void setTextMaxWidth() {
        // This needs a selected camera id that getCameraById can resolve, since its result is
        // dereferenced directly.
        String cameraID = VCCameraList.getInstance().getSelectedCameraId();

        _cameraMaxWidth = (TextView) view.findViewById(R.id.tv_max_width_value);

        _cameraMaxWidth.setText(VCCameraList.getInstance().getCameraById(cameraID).getPeopleMaxWidth() + "%");
    }

    private void setTextMinWidth() {
        String cameraID = VCCameraList.getInstance().getSelectedCameraId();

        _cameraMinWidth = (TextView) view.findViewById(R.id.tv_min_width_value);
        _cameraMinWidth.setText(VCCameraList.getInstance().getCameraById(cameraID).getPeopleMinWidth() + "%");
    }


    private void setTextMaxHeight() {
        String cameraID = VCCameraList.getInstance().getSelectedCameraId();
        _cameraMaxHeight = (TextView) view.findViewById(R.id.tv_max_height_value);
        _cameraMaxHeight.setText(VCCameraList.getInstance().getCameraById(cameraID).getPeopleMaxHeight() + "%");
    }

    private void setTextMinHeight() {
        String cameraID = VCCameraList.getInstance().getSelectedCameraId();
        _cameraMinHeight = (TextView) view.findViewById(R.id.tv_min_height_value);
        _cameraMinHeight.setText(VCCameraList.getInstance().getCameraById(cameraID).getPeopleMinHeight() + "%");
    }

    public void startWidthSetting(String type) {
        // type is handed to the editor's constructor. The tag stays the same whichever type is
        // passed.
        Fragment newFrag = new FragmentWidthSettings(type);
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.remove(this);
        trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Max_Width_Settings");
        MainMenuController.oldFrag = newFrag;
        trans.commit();
    }

    public void startHeightSetting(String type) {
        // Same swap as startWidthSetting, but it opens the height editor.
        Fragment newFrag = new FragmentHeightSettings(type);
        FragmentTransaction trans = getFragmentManager().beginTransaction();
        trans.remove(this);
        trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Max_Height_Settings");
        MainMenuController.oldFrag = newFrag;
        trans.commit();
    }
}
