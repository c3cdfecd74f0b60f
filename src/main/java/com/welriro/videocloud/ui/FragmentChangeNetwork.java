/*
 * Shows the Wi-Fi network the phone is on and collects a password for it. A
 * ChangeNetworkController built in onCreateView receives text edits, the continue tap and listener
 * registration. It reads the SSID and password back through getWifiSsid and getCameraWiFiKey, and
 * enables the continue button, which starts disabled, through setContinueButtonEnable. Progress
 * dialog show and dismiss go through runOnUiThread, so they can be called off the UI thread. On
 * success a toast is shown and this screen is swapped for FragmentNetworkSetings in the shared
 * fragment container, with MainMenuController.oldFrag pointing at the new fragment.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welriro.videocloud.R;
import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.core.AppConstants;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.ui.controller.ChangeNetworkController;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.utilities.DeviceUtils;
import com.welriro.videocloudsdk.logger.VCLog;

/**
 * This class is a View component for the change network screen.
 */

public class FragmentChangeNetwork extends Fragment{
	
	private ChangeNetworkController _controller = null;
	private	 ProgressDialog _progressDialog;
	private ImageView _btnContinue;
	private EditText _wifiPassword;
	private String _wifiSSID;
	private View view;
	public char[] newWifiKeyStr = new char[30];
	/**
	 * Refreshed from the password field on each getCameraWiFiKey call.
	 */
	public String _wifiKeyStr;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Built first because it is attached as text watcher and click listener below, and
		// onResume and onPause use it.
		_controller = new ChangeNetworkController(this);

		view = inflater.inflate(R.layout.change_network_settings, container, false);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		
		// Setting the topbar title text
		View topbar = view.findViewById(R.id.title_bar);
		TextView title = (TextView) topbar.findViewById(R.id.tv_title);
		title.setText(R.string.lbl_addcamera);

		CheckBox checkbox = (CheckBox) view
				.findViewById(R.id.cb_pass_visible);
		
		WifiManager wifiMgr = (WifiManager) VCApplication.getAppContext()
				.getSystemService(Context.WIFI_SERVICE);
		
		// An empty SSID makes charAt(0) throw StringIndexOutOfBoundsException, which is caught
		// here; _wifiSSID then keeps whatever was read so far and the screen shows it as is.
		try {
			WifiInfo wifiInfo;
			wifiInfo = wifiMgr.getConnectionInfo();
			_wifiSSID = wifiInfo.getSSID();
			// Strip the surrounding quotes from the SSID
			if (_wifiSSID.charAt(0) == '\"') {
				_wifiSSID = _wifiSSID.substring(1);
			}
			// Runs after the leading quote is gone, so a quoted SSID loses both ends. For example
			// "\"HomeNet\"" becomes "HomeNet\"" and then "HomeNet". A lone quote becomes empty
			// after the first strip, so charAt(-1) throws and the empty string is kept.
			if (_wifiSSID.charAt(_wifiSSID.length() - 1) == '\"') {
				_wifiSSID = _wifiSSID.substring(0, _wifiSSID.length() - 1);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		_wifiPassword = (EditText) view.findViewById(R.id.et_wifi_password);
		// Every edit of the password reaches the controller, which can flip the continue button
		// through setContinueButtonEnable.
		_wifiPassword.addTextChangedListener(_controller);

		TextView ssid = (TextView) view.findViewById(R.id.tv_display_ss_id);
		ssid.setText(_wifiSSID);

		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Plain text, so the password shows.
					_wifiPassword.setInputType(InputType.TYPE_CLASS_TEXT);
					// Changing the input type can move the cursor, so it is put back at the end of
					// the text.
					_wifiPassword.setSelection(_wifiPassword.getText()
							.length());
				} else {
					// The password is masked again.
					_wifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					_wifiPassword.setSelection(_wifiPassword.getText()
							.length());
				}
			}
		});
		_btnContinue = (ImageView) view.findViewById(R.id.btn_continue);
		_btnContinue.setOnClickListener(_controller);
		// Only setContinueButtonEnable turns this back on.
		_btnContinue.setEnabled(false);
		return view;
	}

	public void hideSoftKeyboard() {
		VCLog.debug("GUI", "FragmentChangeNetwork: hideSoftKeyboard");
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any attached view's window token works; this needs onCreateView to have run, or
		// _btnContinue is null.
		imm.hideSoftInputFromWindow(_btnContinue.getWindowToken(), 0);
	}

	public void onResume() {
		// Controller listeners are active only while the fragment is resumed and are paired with
		// the removal in onPause.
		_controller.registerListeners();
		super.onResume();
	}

	public void onPause() {
		_controller.unregisterListeners();
		super.onPause();
	}

	public String getWifiSsid() {
		return _wifiSSID;
	}

	public String getCameraWiFiKey() {
		_wifiKeyStr = _wifiPassword.getText().toString();

		// An empty field gives null rather than "", so callers see "no password" as null.
		return (0 == _wifiKeyStr.length()) ? null : _wifiKeyStr;
	}

	public void setContinueButtonEnable(boolean enable) {
		ImageView btnDone = (ImageView) view.findViewById(R.id.btn_continue);

		btnDone.setEnabled(enable);
	}

	/**
	 * This method call when sucessfully update network settings show success
	 * message
	 */
	public void displayNetworkSettingsUpdatedDialog() {
		// Toast and fragment swap touch views, so they are posted to the UI thread, letting the
		// controller call this from any thread.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {

				Toast.makeText(getActivity(),
						R.string.msg_wireless_settings_updated,
						Toast.LENGTH_LONG).show();

				_backToNetworkSettings();

			}
		});
	}

	private void _backToNetworkSettings() {

		Fragment newFrag = new FragmentNetworkSetings();

		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag,
				"Fragment_Network_Settings");

		// Set before commit so the menu controller tracks the fragment that will be shown in the
		// container.
		MainMenuController.oldFrag = newFrag;

		trans.commit();

	}

	/**
	 * This method shows the progress dialog on the screen.
	 */
	public void showProgressDialog() {
		// The dismiss is posted before the show below, and both run in posting order, so an
		// earlier dialog is closed before a new one replaces _progressDialog.
		dismissProgressDialog();
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						_progressDialog = new ProgressDialog(getActivity());
						_progressDialog.setMessage(getString(R.string.msg_please_wait_loading));
						_progressDialog.setCanceledOnTouchOutside(false);
						// Back can cancel the dialog, but a touch outside it cannot.
						_progressDialog.setCancelable(true);
						_progressDialog.show();

						// Setting the Robot Font on Progress Dialog
						Typeface font = Typeface.createFromAsset(
								getActivity().getAssets(),
								"fonts/Roboto-Regular.ttf");
						// Get the text view to set the custom font
						TextView textMessage = (TextView) _progressDialog
								.findViewById(android.R.id.message);
						textMessage.setTypeface(font);

						// Tablets get a larger message size from AppConstants; phones keep the
						// default.
						if (DeviceUtils.isTabletDevice()) {
							textMessage
									.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE);
						}

					} catch (Exception ex) {
						VCLog.error("GUI",
								"FragmentChangeNetwork: showProgressDialog: run: Exception->"
										+ ex.getMessage());
					}
				}
			});
		} catch (Exception e) {
			VCLog.error("GUI", "FragmentChangeNetwork: showProgressDialog: Exception->"
					+ e.getMessage());
		}
	}

	/**
	 * This method dismisses the progress dialog on the screen.
	 */
	public void dismissProgressDialog() {
		VCLog.debug("GUI", "FragmentChangeNetwork: dismissProgressDialog");
		try {
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (null != _progressDialog
								&& _progressDialog.isShowing()) {
							_progressDialog.dismiss();
							// Cleared so a later dismiss call does nothing.
							_progressDialog = null;
						}
					} catch (Exception ex) {
						VCLog.error("GUI",
								"FragmentChangeNetwork: dismissProgressDialog: run: Exception->"
										+ ex.getMessage());
					}
				}
			});
		} catch (Exception e) {
			VCLog.error("GUI", "FragmentChangeNetwork: dismissProgressDialog: Exception->"
					+ e.getMessage());
		}
	}

	public void onDestroy() {
		// Drops the root view's key listener as the fragment is destroyed.
		view.setOnKeyListener(null);
		super.onDestroy();
	}

}
