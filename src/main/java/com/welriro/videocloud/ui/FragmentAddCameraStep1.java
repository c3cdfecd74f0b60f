package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welriro.videocloud.R;
import com.welriro.videocloud.core.VCAuthentication;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.AddCameraModel;
import com.welriro.videocloud.ui.controller.AddCameraStep1Controller;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.utilities.NetworkUtils;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.ArrayList;

/**
 * this class shows the First Screen of Add Camera 
 *
 */
public class FragmentAddCameraStep1 extends Fragment {
	private RadioButton _rbNewCameraRegistration;
	private RadioButton _rbManualPairing;
	private EditText _etCameraId;
	private AddCameraStep1Controller _addCameraController = null;
	private String _wifiSSID;
	public  String _wifiKeyStr;
	private EditText _wifiPassword;
	private View _view;
	private Bitmap _bmp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		_addCameraController = new AddCameraStep1Controller(this);
		_view= inflater.inflate(R.layout.add_camera_step1, container, false);
		
		FontUtils.setRobotoFont(getActivity(), _view);
		setHasOptionsMenu(false);
		_initTitleBar();
		_etCameraId = (EditText) _view.findViewById(R.id.et_camera_id);

		CheckBox checkbox = (CheckBox) _view.findViewById(R.id.cb_pass_visible);
		_wifiPassword = (EditText) _view.findViewById(R.id.et_wifi_password);
		ArrayList<String> availableWifiSsids = NetworkUtils.getAvailableWifiSsids();
		// Index 0 holds the "choose wireless network" prompt, so real SSIDs start at 1.
		// isWifiSsidSelected depends on this. The list returned by NetworkUtils is changed in
		// place.
		availableWifiSsids.add(0, getString(R.string.lbl_choose_wireless_network));

		Spinner spnrWifiSSid = (Spinner) _view.findViewById(R.id.spnr_select_wifi_ssid);
		spnrWifiSSid.setOnItemSelectedListener(_addCameraController);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActivity(),R.layout.select_wifi_spinner_item,availableWifiSsids);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spnrWifiSSid.setAdapter(adapter);
		// The first real network is preselected when at least one was found. If none was found,
		// the prompt stays selected and isWifiSsidSelected returns false.
		if(availableWifiSsids.size() > 1) {
			spnrWifiSSid.setSelection(1);
		}

		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					// show password
					_wifiPassword.setInputType(InputType.TYPE_CLASS_TEXT);
					// Changing the input type moves the cursor, so it is put back at the end to
					// keep typing appending.
					_wifiPassword.setSelection(_wifiPassword.getText().length());
				}else{
					// hide password
					_wifiPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					_wifiPassword.setSelection(_wifiPassword.getText().length());
				}
			}
		});

		// Step 5 starts hidden because "new camera registration" is preselected below.
		// togglePairingSettingsVisibility shows step 5 only for an already registered camera.
		show5thStepEnabled(false);

		_rbNewCameraRegistration = (RadioButton) _view.findViewById(R.id.rb_yes);
		// This default is set before the group listener is attached, so it does not reach the
		// controller.
		_rbNewCameraRegistration.setChecked(true);
		_rbManualPairing = (RadioButton) _view.findViewById(R.id.rb_manual);

		RadioGroup rgNewCameraRegistration = (RadioGroup) _view.findViewById(R.id.rg_new_camera_registration);
		rgNewCameraRegistration.setOnCheckedChangeListener(_addCameraController);

		RadioGroup rgConnectionType = (RadioGroup) _view.findViewById(R.id.rg_connection_type);
		rgConnectionType.setOnCheckedChangeListener(_addCameraController);

		RadioGroup rgPairing = (RadioGroup) _view.findViewById(R.id.rg_pairing);
		rgPairing.setOnCheckedChangeListener(_addCameraController);

		return _view;
	}

	/**
	 * This Function initiates the Title bar of the screen which contains the title "Add Camera".
	 * 
	 */
	private void _initTitleBar(){
		TextView tv = (TextView) _view.findViewById(R.id.title_bar).findViewById(R.id.tv_title);
		tv.setText(R.string.title_add_camera);
		
		ImageView ivNext = (ImageView) _view.findViewById(R.id.iv_next);
		ivNext.setVisibility(View.VISIBLE);
		ivNext.setOnClickListener(_addCameraController);
	}

	/**
	 * This Function is used to hide the keyboard.
	 * 
	 */
	public void hideSoftKeyboard() {
		VCLog.debug("GUI", "FragmentAddCamera: hideSoftKeyboard");
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(_wifiPassword.getWindowToken(), 0);
	}

	@Override
	public void onResume()
	{
		_addCameraController.registerListeners();
		super.onResume();
	}

	@Override
	public void onPause()
	{
		_addCameraController.unregisterListeners();
		super.onPause();
	}

	/**
	 * This Function stores the SSID of the wireless network selected by the user.
	 * 
	 */
	public void setSelectedWifiSsid(String wifiSsid) {
		_wifiSSID = wifiSsid;
	}

	/**
	 * This Function returns true if Wired Connection is selected.
	 */
	public boolean isWiredConnectionSelected() {
		RadioButton rbWired = (RadioButton) getView().findViewById(R.id.rb_wired);
		return rbWired.isChecked();
	}

	/**
	 * This Function returns true if Manual Pairing is selected.
	 */
	public boolean isManualPairingSelected() {
		return _rbManualPairing.isChecked();
	}

	/**
	 * this function is returns manual pairing camera id if user selected the manual pairing option 
	 */
	public String getEnteredCameraId() {
		return _etCameraId.getText().toString();
	}

	/**
	 * This Function returns true if New Camera Registration is NEW and returns false if New Camera Registration is old.
	 */
	public boolean isNewCameraRegistation() {
		return _rbNewCameraRegistration.isChecked();
	}

	/**
	 * This Function returns true if a valid WiFi SSID is selected or else returns false if no valid WiFi SSID is selected.
	 */
	public boolean isWifiSsidSelected() {
		Spinner spnrWifiSSid = (Spinner) _view.findViewById(R.id.spnr_select_wifi_ssid);
		int position = spnrWifiSSid.getSelectedItemPosition();
		return (position == 0) ? false : true;
	}

	/**
	 * This function generates the Wi-Fi setup QR code for the camera token using the ZXing library
	 * and stores the resulting bitmap in the AddCameraModel.
	 */
	public void generateQRCode(String token) {

		try{
			// The password is stored in _wifiKeyStr, and gotoNextScreen copies that field to the
			// model. It therefore holds the password only once a QR code has been generated here.
			_wifiKeyStr = _wifiPassword.getText().toString();
		}catch (Exception e) {
			VCLog.error("GUI", "FragmentAddCamera: generateQRCode: Exception->"+e.getMessage());
		}	

		String customer_id=UserManagementFacade.getInstance().getCustomerId();

		Bitmap.Config conf = Bitmap.Config.RGB_565;
		int qrCodeHeightWidth =_getQrCodeHeightWidth();
		_bmp = Bitmap.createBitmap(qrCodeHeightWidth, qrCodeHeightWidth, conf);
		QRCodeWriter qrCodeWriter=new QRCodeWriter();
		String strQrCode;
		String locale = "US";
		int serverType = VCAuthentication.getInstance().getServerType();
		// Server type 2 maps to "CN", 3 to "USDEV", and anything else to "US".
		if(serverType == 2){
			locale = "CN";
		} else if(serverType == 3){
			locale = "USDEV";
		}
	

		// For example, SSID Home, key pw1, customer 42, locale US and token t give
		// "[WIFI]\nSSID=Home\nKEY=pw1\nCUSTOMER_ID=42\nLOCALE=US\nCAMERA_TOKEN=t". If no SSID was
		// ever set, the line reads "SSID=null".
		strQrCode = "[WIFI]\nSSID="+_wifiSSID;

		// TextUtils.isEmpty treats null and "" alike, so a network with no password gets no KEY
		// line at all.
		if (!TextUtils.isEmpty(_wifiKeyStr)) {
			strQrCode +=  "\nKEY="+_wifiKeyStr;
		}
		strQrCode = strQrCode+"\nCUSTOMER_ID="+customer_id+"\nLOCALE="+locale+"\nCAMERA_TOKEN="+token;
		BitMatrix bitMatrix = null;
		try {
			bitMatrix = qrCodeWriter.encode(strQrCode,BarcodeFormat.QR_CODE,  qrCodeHeightWidth, qrCodeHeightWidth);
		}catch (WriterException e){
			e.printStackTrace();
		}
		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();

		// stop drawing on the first failure, but still store the bitmap
		pixels:
		for (int i=0;i<width;i++){
			for(int j=0;j<height;j++){
				try{
					_bmp.setPixel(i, j, (bitMatrix.get(i, j)? Color.BLACK:Color.WHITE));
				}catch(Exception e){
					System.out.println(e.getMessage());
					break pixels;
				}
			}
		}

		AddCameraModel model = AddCameraModel.getInstance();
		model.setQrCode(_bmp);
	}

	/**
	 *  This Function is used to return the height or width of the QR code. Based on whichever is smaller between the length and the breadth of the screen .The QR-code will be drawn to occupy exactly that size.
	 */
	private int _getQrCodeHeightWidth() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager windowManager = getActivity().getWindowManager();
		windowManager.getDefaultDisplay().getMetrics(displaymetrics);
		// 30 px is taken off each side before picking the smaller one. For example, 1080x1920
		// becomes 1050x1890, which gives 1050.
		int displayWidth = displaymetrics.widthPixels - 30;
		int displayHeight = displaymetrics.heightPixels - 30;
		if(displayHeight < displayWidth){
			return displayHeight;
		}else{
			return displayWidth;
		}
	}

	/**
	 * This Function shows or hides the 5th step in the bottom step bar.
	 */
	public void show5thStepEnabled(boolean show) {
		View bottomBar = _view.findViewById(R.id.bottom_bar);

		TextView tvStep1 = (TextView) bottomBar.findViewById(R.id.tv_step1);
		ImageView ivStep5 = (ImageView) bottomBar.findViewById(R.id.iv_step5);
		TextView tvStep5 = (TextView) bottomBar.findViewById(R.id.tv_step5);
		if(show) {
			// Step 1 uses the "nostep1" background when step 5 is shown and "step1" otherwise.
			// togglePairingSettingsVisibility follows the same pairing.
			tvStep1.setBackgroundResource(R.drawable.ic_nostep1_active);
			ivStep5.setVisibility(View.VISIBLE);
			tvStep5.setVisibility(View.VISIBLE);
		} else {
			tvStep1.setBackgroundResource(R.drawable.ic_step1_active);
			ivStep5.setVisibility(View.GONE);
			tvStep5.setVisibility(View.GONE);
		}
	}

	/**
	 * This function shows or hides the wireless settings section.
	 */
	public void toggleWirelessSettingsVisibility(boolean visible) {
		LinearLayout llWirelessSettings = (LinearLayout) _view.findViewById(R.id.ll_wireless_settings);
		// INVISIBLE rather than GONE keeps the section's space, so the views below do not shift
		// when it is hidden.
		llWirelessSettings.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * This function switches between the automatic pairing and manual pairing sections
	 * and updates the step indicators in the bottom bar accordingly.
	 */
	public void togglePairingSettingsVisibility(boolean automaticPairingVisible) {
		LinearLayout llAuatomaticPairing = (LinearLayout) _view.findViewById(R.id.ll_automatic_pairing);
		llAuatomaticPairing.setVisibility(automaticPairingVisible ? View.VISIBLE : View.GONE);

		LinearLayout llManualPairing = (LinearLayout) _view.findViewById(R.id.ll_manual_pairing);
		llManualPairing.setVisibility(automaticPairingVisible ? View.GONE : View.VISIBLE);

		View bottomBar = _view.findViewById(R.id.bottom_bar);
		// The registration radio is read at call time, so it must already hold the new choice when
		// this runs.
		boolean isNewCameraRegistration = isNewCameraRegistation();
		TextView tvStep1 = (TextView) bottomBar.findViewById(R.id.tv_step1);
		if(automaticPairingVisible) {
			if(isNewCameraRegistration) {
				tvStep1.setBackgroundResource(R.drawable.ic_step1_active);
			} else {
				tvStep1.setBackgroundResource(R.drawable.ic_nostep1_active);
			}
		} else {
			// Manual pairing shows only two steps: tv_step1 gets the step-2 background and steps 3
			// to 5 are hidden.
			tvStep1.setBackgroundResource(R.drawable.ic_step2_active);
		}

		ImageView ivStep3 = (ImageView) bottomBar.findViewById(R.id.iv_step3);
		TextView tvStep3 = (TextView) bottomBar.findViewById(R.id.tv_step3);
		ImageView ivStep4 = (ImageView) bottomBar.findViewById(R.id.iv_step4);
		TextView tvStep4 = (TextView) bottomBar.findViewById(R.id.tv_step4);
		ImageView ivStep5 = (ImageView) bottomBar.findViewById(R.id.iv_step5);
		TextView tvStep5 = (TextView) bottomBar.findViewById(R.id.tv_step5);
		ivStep3.setVisibility(automaticPairingVisible ? View.VISIBLE : View.GONE);
		tvStep3.setVisibility(automaticPairingVisible ? View.VISIBLE : View.GONE);
		ivStep4.setVisibility(automaticPairingVisible ? View.VISIBLE : View.GONE);
		tvStep4.setVisibility(automaticPairingVisible ? View.VISIBLE : View.GONE);
		// Step 5 appears only for automatic pairing of an already registered camera.
		ivStep5.setVisibility(automaticPairingVisible && !isNewCameraRegistration ? View.VISIBLE : View.GONE);
		tvStep5.setVisibility(automaticPairingVisible && !isNewCameraRegistration ? View.VISIBLE : View.GONE);

	}

	/**
	 * This Function redirects to the next screen depending on the selected pairing and registration options.
	 */
	public void gotoNextScreen() {
		VCLog.debug("GUI", "FragmentAddCameraStep1: gotoNextScreen");
		Fragment newFrag;
		String tag;
		AddCameraModel addCameraModel = AddCameraModel.getInstance();
		// SSID and password are copied to the model on every path. _wifiKeyStr is still null
		// unless generateQRCode ran first.
		addCameraModel.setSelectedWifiSsid(_wifiSSID);
		addCameraModel.setWifiPassword(_wifiKeyStr);
		// Manual pairing is checked first, so it takes priority over the registration choice.
		if(isManualPairingSelected()) {
			addCameraModel.setSelectedCameraId(getEnteredCameraId());
			// The code sets registration type 1003 for manual pairing, 1001 for a new camera and
			// 1002 for an existing camera.
			addCameraModel.setRegistrationType(1003);
			newFrag = new FragmentPairCamera();
			tag = "Fragment_Pair_Camera";
		} else if(isNewCameraRegistation()) {
			// This clears any camera id a previous manual pairing left in the shared model. The
			// existing-camera path below does not clear it.
			addCameraModel.setSelectedCameraId(null);
			newFrag = new FragmentAddCameraStep3();
			tag = "Add_Camera_Step3";
			addCameraModel.setRegistrationType(1001); 
		} else {
			newFrag = new FragmentAddCameraStep2();
			tag = "Add_Camera_Step2";
			addCameraModel.setRegistrationType(1002);
		}
		final FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, tag);
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
