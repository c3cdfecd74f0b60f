/*
 * Binds a camera's time-zone and daylight-saving settings screen to a SetTimeZoneController, which
 * gets the touches on the zone field, the done button and the title-bar update icon. Fields are
 * filled from the selected camera in VCCameraList on each start. The controller reads them back
 * through isDaylightSavingOn and getTimeZone, can open a picker list whose choice lands in the
 * zone field, and can send the user back to the camera details fragment.
 */
package com.welriro.videocloud.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.ui.controller.SetTimeZoneController;

public class FragmentSetTimeZone extends Fragment {

	private SetTimeZoneController _controller;

	/**
	 * The controller is built before the title bar is set up because _initTitleBar hands it to the
	 * update icon as its click listener.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_setting_timezone, container, false);
		_controller = new SetTimeZoneController(this);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		_initTitleBar(view);
		return view;
	}

	/**
	 * Filled here rather than in onCreateView because getView() only returns the layout after
	 * onCreateView has run. Each start reloads the camera's stored values, which replaces anything
	 * typed before.
	 */
	@Override
	public void onStart() {
		super.onStart();
		_initUI(getView());
	}

	private void _initUI(View view) {
		String selectedCameraId = VCCameraList.getInstance().getSelectedCameraId();
		VCCamera camera = VCCameraList.getInstance().getCameraById(selectedCameraId);
		CheckBox cbDstEnable = (CheckBox) view.findViewById(R.id.cb_daylight_saving);
		boolean dstEnable = camera.isDstEnabled();
		cbDstEnable.setChecked(dstEnable);
		EditText etTimeZone = (EditText) view.findViewById(R.id.et_timezone);
		etTimeZone.setOnTouchListener(_controller);
		etTimeZone.setText(camera.getTimeZone());
		ImageView btnDone = (ImageView) view.findViewById(R.id.btn_ok);
		btnDone.setOnClickListener(_controller);
	}

	private void _initTitleBar(View view) {
		View topbar = view.findViewById(R.id.title_bar);
		((TextView) topbar.findViewById(R.id.tv_title)).setText(R.string.title_general_settings);
		ImageView ivUpdate = (ImageView) topbar.findViewById(R.id.iv_update);
		ivUpdate.setVisibility(View.VISIBLE);
		ivUpdate.setOnClickListener(_controller);
	}

	public boolean isDaylightSavingOn() {
		CheckBox cbDaylightSaving = (CheckBox) getView().findViewById(R.id.cb_daylight_saving);
		return cbDaylightSaving.isChecked();
	}

	/**
	 * Returns "" for an empty field and returns a "GMT..." entry unchanged. For any other text it
	 * returns what lies between the first "(" and the first ")": for "Zone (X)" the indexes are 5
	 * and 7, so substring(6, 7) gives "X".
	 */
	public String getTimeZone() {
		String timeZone = "";
		EditText etTimezone = (EditText) getView().findViewById(R.id.et_timezone);
		if (TextUtils.isEmpty(etTimezone.getText())) {
			return timeZone;
		}
		String timezone = etTimezone.getText().toString();
		if (!timezone.startsWith("GMT")) {
			int startIndex = timezone.indexOf("(");
			int endIndex = timezone.indexOf(")");
			timeZone = timezone.substring(startIndex + 1, endIndex);

		} else {
			timeZone = timezone;
		}
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		EditText etTimezone = (EditText) getView().findViewById(R.id.et_timezone);
		etTimezone.setText(timeZone);
	}

	public void displaySelectTimezoneDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.lbl_select_timezone);
		final String[] listItems = getResources().getStringArray(R.array.timezones);
		// The chosen list entry is written to the field exactly as shown, and getTimeZone strips
		// it down later.
		builder.setItems(listItems, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				setTimeZone(listItems[which]);
			}
		});

		AlertDialog dialog = builder.create();
		// Taps outside the list leave it open.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	public void gotoPreviousScreen() {
		Fragment newFrag = new FragmentAboutCamera();
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_About_Camera");
		// The new fragment is also kept in MainMenuController's static field, not only placed in
		// the container.
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	/**
	 * The controller's notifier is released before the fragment's own teardown.
	 */
	@Override
	public void onDestroy() {
		_controller.unregisterNotifier();
		super.onDestroy();
	}
}
