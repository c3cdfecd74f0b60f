package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welriro.videocloud.R;
import com.welriro.videocloud.core.VCAuthentication;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.ui.controller.AddCameraSelectOptionController;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

/**
 * this class shows the Select Option Screen of Add Camera 
 *
 */
public class FragmentAddCameraSelectOption extends Fragment {
	private ImageView _btnContinue;
	private Bitmap _bmp;
	private AddCameraSelectOptionController _controller = null;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		_controller = new AddCameraSelectOptionController(this);
		view = inflater.inflate(R.layout.add_camera_select_option, container, false);
		FontUtils.setRobotoFont(getActivity(), view);
		setHasOptionsMenu(false);
		TextView tv = (TextView) view.findViewById(R.id.title_bar).findViewById(R.id.tv_title);
		tv.setText(R.string.lbl_addcamera);
		_btnContinue = (ImageView) view.findViewById(R.id.btn_continue);
		_btnContinue.setOnClickListener(_controller);
		return view;
	}

	@Override
	public void onResume()
	{
		// Listeners are active only while the fragment is resumed. onPause unregisters them, so
		// the two calls must stay paired.
		_controller.registerListeners();
		super.onResume();
	}

	@Override
	public void onPause()
	{
		_controller.unregisterListeners();
		super.onPause();
	}

	/**
	 * This Function returns true if Wired Connection is selected.
	 * 
	 */
	public boolean isWiredConnectionSelected() {
		RadioButton rbWired = (RadioButton) getView().findViewById(R.id.rb_wired);
		return rbWired.isChecked();
	}

	/**
	 * This is an AlertDialog to remind the user to connect to Wifi Network.
	 * 
	 */	
	public void displayWifiNetworkProblemAlertDialog() {
		ErrorDialog.showErrorDialog(getActivity(), getString(R.string.msg_connect_to_wifi));
	}

	/**
	 * This Function is used to generate the QR code bitmap containing the customer id, locale and camera token.
	 * 
	 */
	public void generateQRCode(String token) {

		String customer_id=UserManagementFacade.getInstance().getCustomerId();
		// RGB_565 has no alpha and uses 2 bytes per pixel, which is enough for black and white. A
		// 1080x1080 bitmap takes about 2.3 MB.
		Bitmap.Config conf = Bitmap.Config.RGB_565;		
		int qrCodeHeightWidth =_getQrCodeHeightWidth();
		_bmp = Bitmap.createBitmap(qrCodeHeightWidth, qrCodeHeightWidth, conf);
		QRCodeWriter qrCodeWriter=new QRCodeWriter();
		String locale = "US";
		// Only server type 2 maps to "CN". Every other value, including 3, stays "US".
		if (VCAuthentication.getInstance().getServerType()==2){
			locale = "CN";
		}
		// The payload is a "[WIFI]" header followed by key=value lines joined by \n. For example,
		// customer 42 with token abc gives "[WIFI]\nCUSTOMER_ID=42\nLOCALE=US\nCAMERA_TOKEN=abc".
		// There are no SSID or KEY lines here, unlike FragmentAddCameraStep1.
		String strQrCode = "[WIFI]\nCUSTOMER_ID="+customer_id+"\nLOCALE="+locale+"\nCAMERA_TOKEN="+token;
		BitMatrix bitMatrix = null;
		try {
			bitMatrix = qrCodeWriter.encode(strQrCode,BarcodeFormat.QR_CODE,  qrCodeHeightWidth, qrCodeHeightWidth);
		}catch (WriterException e){
			e.printStackTrace();
		}
		int width = bitMatrix.getWidth();
		int height = bitMatrix.getHeight();

		// x is the outer loop and y the inner one, matching setPixel(x, y) and BitMatrix.get(x,
		// y). The first failing pixel ends the method and leaves _bmp partly drawn.
		for (int i=0;i<width;i++){
			for(int j=0;j<height;j++){
				try{
					_bmp.setPixel(i, j, (bitMatrix.get(i, j)? Color.BLACK:Color.WHITE));
				}catch(Exception e){
					System.out.println(e.getMessage());
					return;
				}
			}		
		}
	}

	/**
	 * This Function is used to return the height or width of the QR code. Based on whichever is smaller between the length and the breadth of the screen. The QR-code will be drawn to occupy exactly that size.
	 * 
	 */
	private int _getQrCodeHeightWidth(){
		// This uses the shorter screen side so the square fits in either orientation. For example,
		// 1080x1920 gives 1080. It needs an attached activity.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager windowManager = getActivity().getWindowManager();
		windowManager.getDefaultDisplay().getMetrics(displaymetrics);
		int displayWidth = displaymetrics.widthPixels;
		int displayHeight = displaymetrics.heightPixels;
		if(displayHeight<displayWidth) return displayHeight;
		else
			return displayWidth;
	}

	/**
	 * This Function used to replace this fragment with the QR code screen (FragmentAddCameraStep4)
	 * 
	 */
	public void startQRcodeScreen() {
		VCLog.debug("GUI", "FragmentAddCamera: startQRcodeScreen");
		Fragment newFrag = new FragmentAddCameraStep4();
		final FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		// Unlike the other transitions, this one adds no tag, so the QR screen cannot be found by
		// tag.
		trans.add(R.id.ll_fragments_container, newFrag);
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}

	/**
	 * This Function used to replace this fragment with the Add Camera screen (FragmentAddCameraStep1)
	 * 
	 */
	public void startAddCameraScreen() {
		VCLog.debug("GUI", "FragmentAddCamera: startAddCameraScreen");
		Fragment newFrag = new FragmentAddCameraStep1();
		final FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Add_Camera");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	/**
	 * This Function used to set the Continue Button Enable
	 * 
	 */
	public void setContinueButtonEnable(boolean enabled){
		// The view is looked up again rather than reusing _btnContinue. Both refer to
		// R.id.btn_continue, and both need onCreateView to have run.
		ImageView btn_done = (ImageView) view.findViewById(R.id.btn_continue);
		btn_done.setEnabled(enabled);
	}
	
	@Override
	public void onDestroy() {
		view.setOnKeyListener(null);
		super.onDestroy();
	}
}
