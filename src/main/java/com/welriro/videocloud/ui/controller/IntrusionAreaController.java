/*
 * Keeps the set of selected intrusion areas, indices 0 to 11 on a grid of twelve buttons, for the
 * selected camera. Grid taps go to FragmentIntrusionArea. Select-all and clear-all change the
 * fragment's view and this list together. On update, the list is sorted, flattened to a
 * comma-separated string, stored on the cached VCCamera, and sent through CameraManagementFacade
 * as that camera's intrusion area XML. The reply comes back through eventNotify via notifier 3.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentIntrusionArea;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class IntrusionAreaController implements View.OnClickListener, IEventListener {

    private FragmentIntrusionArea _fragmentIntrusionArea;

    /**
     * Holds the selected area indices. setAreaSelected keeps entries unique.
     */
    private ArrayList<Integer> _areaSelected = new ArrayList<Integer>();

    public IntrusionAreaController(FragmentIntrusionArea intrusionArea) {
        this._fragmentIntrusionArea = intrusionArea;
    }

    public void setAreaSelected(Integer area) {
        // The check uses equals, so a boxed Integer with the same value counts as a duplicate and
        // is skipped.
        if (!this._areaSelected.contains(area)) {
            this._areaSelected.add(area);
        }
    }

    public void removeAreaSelected(Integer area) {
        // The iterator's remove drops entries while walking the list without a
        // ConcurrentModificationException. Every equal entry is removed.
        Iterator<Integer> it = this._areaSelected.iterator();
        while (it.hasNext()) {
            Integer arr_index = it.next();
            if (arr_index.equals(area)) {
                it.remove();
            }
        }
    }

    /**
     * Returns the live list, not a copy, so callers see and can change this controller's state.
     * _setIntrusionAreaValue sorts it in place through this getter.
     */
    public ArrayList<Integer> getAreaSelected() {
        return this._areaSelected;
    }

    public void setDefaultArea() {
        // Adds all twelve indices from 0 to 11. Indices already present are skipped, so repeated
        // calls add no duplicates.
        for (int i = 0; i <= 11; i++) {
            this.setAreaSelected(i);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_btn_8:
            case R.id.img_btn_9:
            case R.id.img_btn_10:
            case R.id.img_btn_11:
            case R.id.img_btn_4:
            case R.id.img_btn_5:
            case R.id.img_btn_6:
            case R.id.img_btn_7:
            case R.id.img_btn_0:
            case R.id.img_btn_1:
            case R.id.img_btn_2:
            case R.id.img_btn_3:
                // Grid taps are handed to the fragment with the tapped view. In this class, the
                // list changes only through the select-all and clear-all buttons or the public
                // setters.
                this._fragmentIntrusionArea.updateUI(v);
                break;

            case R.id.btn_select_all:
                this._fragmentIntrusionArea.selectAll();
                // The fragment's view is changed first, then the list is brought into line with
                // it.
                this.setDefaultArea();
                break;

            case R.id.btn_clear_all:
                this._fragmentIntrusionArea.clearAll();
                this._areaSelected.clear();
                break;

            case R.id.iv_update:
                // Registration happens before the request. The selection is stored on the camera
                // before that camera's XML is read and sent.
                this.registerNotifier();
                this._setIntrusionAreaValue();
                this._setIntrusionAreaValueToServer();
                break;

            default:
                break;
        }

    }

    private void _setIntrusionAreaValue() {

        // Sorting in place gives ascending order. For example, picks 5, 0 and 11 become [0, 5,
        // 11], whose toString "[0, 5, 11]" loses its brackets and spaces to give "0,5,11". An
        // empty selection gives an empty string.
        Collections.sort(this.getAreaSelected());
        String list = this._areaSelected.toString();
        String finalStr = list.replace("[", "");
        finalStr = finalStr.replace("]", "");
        finalStr = finalStr.replace(" ", "");

        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCameraList.getInstance().getCameraById(cameraId).setIntrusionArea(finalStr);
    }

    private void _setIntrusionAreaValueToServer() {

        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
        String intrusionAreaSettingXml = camera.getIntrusionAreaXml();

        VCLog.info("CONTROLLER", "IntrusionAreaController: _setIntrusionAreaValueToServer: " + "cameraId->" + cameraId + " intrusionAreaSettingXml->"
                + intrusionAreaSettingXml);
        CameraManagementFacade.getInstance().updateCameraSettings(cameraId, intrusionAreaSettingXml);
    }

    public String getIntrusionAreaValue() {
        String cameraId = VCCameraList.getInstance().getSelectedCameraId();
        VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);
        // Returns the string last stored on the selected camera, in the comma-separated format
        // built by _setIntrusionAreaValue.
        String intrusionAreaSettings = camera.getIntrusionArea();
        return intrusionAreaSettings;
    }

    public void registerNotifier() {
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(3);
        notifier.registerListener(this, 500);
    }

    public void unregisterNotifier() {
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(3);
        notifier.unRegisterListener(this);
    }

    @Override
    public int eventNotify(int notifyEventType, Object eventObj) {
        VCLog.info("CONTROLLER", "IntrusionAreaController: eventNotify: eventType->" + notifyEventType + " eventObj->" + eventObj);

        int retVal = 3;
        switch (notifyEventType) {
            case 123:
                CustomToast.showToast(this._fragmentIntrusionArea.getActivity(), R.string.msg_camera_settings_updated);
                this._fragmentIntrusionArea.gotoPreviousScreen();
                break;
            case 124:
                // A null or non-Integer payload for event 124 throws on this cast. Any code other
                // than -1, -2 or -5 falls to the generic message, and the method then returns 2
                // instead of 3.
                int error = (Integer) eventObj;
                if (error == -1) {
                    ErrorDialog.showErrorDialog(this._fragmentIntrusionArea.getActivity(), this._fragmentIntrusionArea
                            .getString(R.string.msg_network_unavailable_error));
                } else if (error == -2) {
                    ErrorDialog.showErrorDialog(this._fragmentIntrusionArea.getActivity(),
                            this._fragmentIntrusionArea.getString(R.string.msg_communication_error));
                } else if (error == -5) {
                    ErrorDialog.showSSLCertificateErrorDialog(this._fragmentIntrusionArea.getActivity());
                } else {
                    ErrorDialog.showErrorDialog(this._fragmentIntrusionArea.getActivity(), this._fragmentIntrusionArea
                            .getString(R.string.msg_problem_in_updating_camera_settings));
                }
                retVal = 2;
                break;
            default:
                break;
        }

        return retVal;
    }

}
