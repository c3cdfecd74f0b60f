package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.ui.controller.ArmSchedularController;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Arm schedule screen of the selected camera: start and end times are picked with time pickers
 * that the controller opens on a touch of their fields. The schedule is shown only; nothing sends
 * or stores it.
 */
public class FragmentArmSchedular extends Fragment {
	private ArmSchedularController _armSchedularController = null;
	private EditText _etStartTime;
	private EditText _etEndTime;
	private final SimpleDateFormat _timeFormatter = new SimpleDateFormat("h:mm aa", Locale.US);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.camera_setting_arm_schedular, container, false);
		// The controller must exist before the time fields take it as their touch listener.
		_armSchedularController = new ArmSchedularController(this, 0);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		_initTitleBar(view);
		_initUI(view);
		return view;
	}

	private void _initTitleBar(View view) {
		View topbar = view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView) topbar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.lbl_arm_schedular);
	}

	private void _initUI(View view) {
		_etStartTime = (EditText) view.findViewById(R.id.et_start_time);
		_etEndTime = (EditText) view.findViewById(R.id.et_end_time);

		// The touch is consumed by the controller, so the soft keyboard never opens on these fields.
		_etStartTime.setOnTouchListener(_armSchedularController);
		_etEndTime.setOnTouchListener(_armSchedularController);
	}

	/**
	 * Opens a time picker at the current time and writes the chosen time into the start field
	 * (ArmSchedularController.TYPE_START) or the end field (TYPE_END).
	 */
	public void displayTimePickerDialog(int type) {
		final EditText timeField = (type == ArmSchedularController.TYPE_START) ? _etStartTime : _etEndTime;
		Calendar now = Calendar.getInstance();

		TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				Calendar time = Calendar.getInstance();
				time.set(Calendar.HOUR_OF_DAY, hourOfDay);
				time.set(Calendar.MINUTE, minute);
				timeField.setText(_timeFormatter.format(time.getTime()));
			}
		}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
		timePickerDialog.show();
	}

	@Override
	public void onDestroy() {
		_armSchedularController.unregisterNotifier();
		super.onDestroy();
	}
}
