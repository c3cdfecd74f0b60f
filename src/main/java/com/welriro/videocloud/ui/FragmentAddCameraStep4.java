package com.welriro.videocloud.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.core.AppConstants;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.AddCameraModel;
import com.welriro.videocloud.ui.controller.AddCameraStep4Controller;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.utilities.DeviceUtils;

public class FragmentAddCameraStep4 extends Fragment {
    private AddCameraStep4Controller _controller = null;
    private AlertDialog _helpDialog;

    private Bitmap _bmpQRCode;

    private View _view;

    /**
     * The QR bitmap is read once, when the fragment is constructed. It must already be in the
     * model before Step3 creates this fragment; a later change is not picked up.
     */
    public FragmentAddCameraStep4() {
        AddCameraModel appModel = AddCameraModel.getInstance();
        _bmpQRCode = appModel.getQrCode();
    }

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
        // Created first because the title-bar arrows, the trouble-scanning link and the help
        // dialog's close icon all use it as their click listener.
        _controller = new AddCameraStep4Controller(this);
        ImageView ivQRCode;

        _view = inflater.inflate(R.layout.add_camera_step4, container, false);

        // initialize top header bar
        _initTitleBar();

        // initialize bottom status bar
        _initBottomBar();

        ivQRCode = (ImageView) _view.findViewById(R.id.iv_qr_code);
        ivQRCode.setImageBitmap(_bmpQRCode);

        TextView tvTroubleScanning = (TextView) _view.findViewById(R.id.tv_trouble_scanning);
        tvTroubleScanning.setOnClickListener(_controller);
        // The label is wrapped in <u> and passed through Html.fromHtml so it shows underlined,
        // like a link.
        String underLined = "<u>" + getString(R.string.lbl_trouble_scanning) + "</u>";
        tvTroubleScanning.setText(Html.fromHtml(underLined));

        //update fonts to the loaded view
        FontUtils.setRobotoFont(getActivity(), _view);
        // Fonts are applied after the text is set, so they also cover the label set above.
        setHasOptionsMenu(false);  // hide the Menu Items on Title Bar
        return _view;
    }

    /***
     * This method is used to initialise the top title bar
     */
    private void _initTitleBar() {
        View titleBar = _view.findViewById(R.id.title_bar);
        TextView tvTitle = (TextView) titleBar.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_add_camera);

        ImageView ivPrevious = (ImageView) titleBar.findViewById(R.id.iv_prev);
        ivPrevious.setVisibility(View.VISIBLE);
        ivPrevious.setOnClickListener(_controller);

        ImageView ivNext = (ImageView) titleBar.findViewById(R.id.iv_next);
        ivNext.setOnClickListener(_controller);
        ivNext.setVisibility(View.VISIBLE);
    }

    /***
     * This method is used to initialise the bottom status bar
     */
    private void _initBottomBar() {
        View bottomBar = _view.findViewById(R.id.bottom_bar);
        TextView tvStep3 = (TextView) bottomBar.findViewById(R.id.tv_step3);
        TextView tvStep4 = (TextView) bottomBar.findViewById(R.id.tv_step4);
        ImageView ivStep5 = (ImageView) bottomBar.findViewById(R.id.iv_step5);
        TextView tvStep5 = (TextView) bottomBar.findViewById(R.id.tv_step5);

        // Uses the same registration-type rule as Step3: for 1001 the indicators shift down one
        // and step 5 is hidden.
        if (AddCameraModel.getInstance().getRegistrationType() == 1001 ) {
            tvStep3.setBackgroundResource(R.drawable.ic_step3_active);
            ivStep5.setVisibility(View.GONE);
            tvStep5.setVisibility(View.GONE);
        }
        else {
            tvStep4.setBackgroundResource(R.drawable.ic_nostep4_active);
            ivStep5.setVisibility(View.VISIBLE);
            tvStep5.setVisibility(View.VISIBLE);
        }
    }

    /***
     * This method is used to display the help dialog
     */
    public void displayHelpDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.qrcode_help_dialog, null);
        builder.setView(dialoglayout);

        _helpDialog = builder.create();
        // The back key closes the dialog, but a tap outside it does not.
        _helpDialog.setCancelable(true);
        _helpDialog.setCanceledOnTouchOutside(false);
        _helpDialog.show();
        //update fonts
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        //title
        TextView textTitle = (TextView) _helpDialog.findViewById(R.id.tv_title);
        // The dialog's views are looked up only after show(), once its custom layout is in place.
        textTitle.setText(getString(R.string.dlg_title_tips));
        //text views
        TextView textMessage1 = (TextView) _helpDialog.findViewById(R.id.tv_msg_help_1);
        TextView textMessage2 = (TextView) _helpDialog.findViewById(R.id.tv_msg_help_2);
        TextView textMessage3 = (TextView) _helpDialog.findViewById(R.id.tv_msg_help_3);

        //setting to typeface
        textMessage1.setTypeface(font);
        textMessage2.setTypeface(font);
        textMessage3.setTypeface(font);

        //modify  text size for tabs
        if (DeviceUtils.isTabletDevice()) {
            textMessage1.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE.intValue());
            textMessage2.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE.intValue());
            textMessage3.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE.intValue());
        }

        ImageView ivClose = (ImageView) _helpDialog.findViewById(R.id.iv_close);
        ivClose.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(_controller);
    }

    /***
     * This method is used to dismiss the help dialog
     */
    public void dismissHelpDialog() {
        // Safe to call before any dialog was shown or after it has closed.
        if (_helpDialog != null && _helpDialog.isShowing())
            _helpDialog.dismiss();
    }

    /***
     * This method is used to go to the next screen
     */
    public void gotoNextScreen() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        Fragment newFragment = new FragmentAddCameraStep5();

        // Replace with the newFragment
        transaction.remove(FragmentAddCameraStep4.this);
        // MainMenuController.oldFrag is set before commit, and commit runs later, so it names the
        // new step before that step is attached.
        transaction.add(R.id.ll_fragments_container, newFragment, "Add_Camera_Step5");
        // Remember the current Fragment
        MainMenuController.oldFrag = newFragment;

        // Commit the transaction
        transaction.commit();
    }

    /***
     * This method is used to go to the previous screen
     */
    public void gotoPreviousScreen() {
        Fragment newFragment = new FragmentAddCameraStep3();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Replace with the newFragment
        transaction.remove(FragmentAddCameraStep4.this);
        transaction.add(R.id.ll_fragments_container, newFragment, "Add_Camera_Step3");
        // Remember the current Fragment
        MainMenuController.oldFrag = newFragment;

        // Commit the transaction
        transaction.commit();
    }
}
