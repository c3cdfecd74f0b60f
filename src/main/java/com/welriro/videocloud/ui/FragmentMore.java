/*
 * Shows the More tab: onCreateView inflates the layout, builds one MoreController and sets it as
 * click handler on the profile, logout, phone, help and email buttons and as click and touch
 * handler on the title-bar logo. The controller calls back into the public methods here to swap in
 * the account screen, offer a number to dial, or confirm logout. On a confirmed logout the
 * fragment shows a progress dialog, deletes camera image streams, stops all P2P sessions and asks
 * GCMServerUtility to remove the id from the server; dismissProgressDlgAndStartLogin then closes
 * that dialog and restarts the task at ScrLogin. onResume and onPause pair registerListeners and
 * unregisterListeners on the controller.
 */
package com.welriro.videocloud.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriro.videocloud.GCMServerUtility;
import com.welriro.videocloud.R;
import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.ui.controller.MoreController;
import com.welriro.videocloud.utilities.player.P2PSessionManager;
import com.welriro.videocloudsdk.logger.VCLog;

/**
 * FragmentMore : This class is a fragment for more tab.
 */
public class FragmentMore extends Fragment {

	/**
	 * Static, so one controller is shared by every instance of this fragment; each onCreateView
	 * replaces it with a controller bound to the newest instance.
	 */
	private static MoreController _controller;
    /**
     * The dialog is created, shown and dismissed only inside Runnables posted with runOnUiThread.
     */
    private ProgressDialog _progressDialog;
    
	public FragmentMore() {

	}
	
	@Override
	public View onCreateView(LayoutInflater	inflater, ViewGroup	container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.more, container, false);
		// Must exist before the listeners below and _initUI run, since all of them pass this
		// controller as the handler.
		_controller = new MoreController(this);
        
      //This is for setting header for this fragment
        View viewTopbar = view.findViewById(R.id.title_bar);
        TextView tvTitle = (TextView) viewTopbar.findViewById(R.id.tv_title);
        tvTitle.setText(R.string.title_video_cloud);
        ImageView btnLogo = (ImageView) viewTopbar.findViewById(R.id.iv_logo);
        btnLogo.setVisibility(View.VISIBLE);
        btnLogo.setOnTouchListener(_controller);
        btnLogo.setOnClickListener(_controller);

		setHasOptionsMenu(false);

		_initUI(view);
		
		FontUtils.setRobotoFont(getActivity(), view);
		
		return view;
	}

	/*
	 * This method registers the listeners to the controls.
	 */
	private void _initUI(View parent_view) {

		ImageView btnProfile = (ImageView) parent_view
				.findViewById(R.id.btn_profile);
		btnProfile.setOnClickListener(_controller);
		
		ImageView btnLogout = (ImageView) parent_view
				.findViewById(R.id.btn_logout);
		btnLogout.setOnClickListener(_controller);

		ImageView btnPhone = (ImageView) parent_view
				.findViewById(R.id.btn_phone);
		btnPhone.setOnClickListener(_controller);
		
		ImageView btnHelp = (ImageView) parent_view
				.findViewById(R.id.btn_help);
		btnHelp.setOnClickListener(_controller);
		
		ImageView btnEmail = (ImageView) parent_view
				.findViewById(R.id.btn_email);
		btnEmail.setOnClickListener(_controller);
		
		
		
	}

	@Override
    public void onResume() {
        // The null check covers an onResume that runs before any onCreateView has set the static
        // controller.
        if (_controller != null) {
            _controller.registerListeners();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Mirrors onResume, so listeners registered there are dropped whenever the fragment is no
        // longer in the foreground.
        if (_controller != null) {
            _controller.unregisterListeners();
        }
        super.onPause();
    }
    
    public void showProgressDialog() {

        try {
            // Posts to the UI thread so callers may be on another thread. If the fragment is
            // detached, getActivity() returns null and the call throws before posting; the outer
            // catch logs that case.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {

                    try {
                        // Dismisses any dialog already showing, so repeated calls never stack two
                        // progress dialogs.
                        if (_progressDialog != null && _progressDialog.isShowing()) {
                            _progressDialog.dismiss();
                        }

                        _progressDialog = new ProgressDialog(getActivity());
                        _progressDialog.setMessage(getString(R.string.msg_logging_out));
                        // Back can cancel the dialog, but a touch outside it can't.
                        _progressDialog.setCancelable(true);
                        _progressDialog.setCanceledOnTouchOutside(false);
                        _progressDialog.show();

                    } catch (Exception ex) {
                        VCLog.error("CONTROLLER",
                                "FragmentMore: showProgressDialog: run: Exception->"
                                        + ex.getMessage());
                    }
                }
            });
        } catch (Exception ex) {
            VCLog.error("CONTROLLER", "FragmentMore: showProgressDialog: Exception->"
                    + ex.getMessage());
        }

    }

    public void dismissProgressDlgAndStartLogin() {

        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {

                    try {
                        if (_progressDialog != null && _progressDialog.isShowing()) {
                            _progressDialog.dismiss();
                        }
                    } catch (Exception ex) {
                        VCLog.error("CONTROLLER",
                                "FragmentMore: dismissProgressDlgAndStartLogin: run: Exception->"
                                        + ex.getMessage());
                    }
                }
            });
        } catch (Exception ex) {
            VCLog.error(
                    "CONTROLLER",
                    "FragmentMore: dismissProgressDlgAndStartLogin: Exception->"
                            + ex.getMessage());
        }

        // Called outside the posted Runnable, so the login screen starts on the caller's thread
        // right away and does not wait for the dismissal to run.
        _startLoginActivity();
    }

    private void _startLoginActivity() {

        // Uses the application context, so this still works after getActivity() has gone null.
        // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TASK
        // drops the existing task so Back can't return here.
        Context context = VCApplication.getAppContext();
        Intent intent = new Intent(context, ScrLogin.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

	public void displayProfile() {
		
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

		Fragment fragmentContents = new FragmentAccount();
		// Removes this fragment and adds FragmentAccount to the same container in one transaction;
		// MainMenuController.oldFrag is pointed at the new fragment before commit.
		fragmentTransaction.remove(this);
        fragmentTransaction.add(R.id.ll_fragments_container, fragmentContents, "Fragment_account");
        MainMenuController.oldFrag = fragmentContents;
        fragmentTransaction.commit();

	}
	
	public void displaySelectPhoneNumberDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.title_select_phone_number);

		// A fixed single-entry list; which indexes into it, so 0 is the only possible choice.
		final String[] phoneNumbers = { "+15555550100" };
		
		builder.setItems(phoneNumbers, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {			
				String phoneNumber = phoneNumbers[which];
				// ACTION_CALL places the call directly rather than opening the dialer, which on
				// Android needs the CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + phoneNumber));
				startActivity(callIntent); 
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}
	
	public void displayConfirmLogoutDialog() {

		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// Yes: shows the progress dialog first, then deletes camera image streams, stops
				// all P2P sessions and requests removal of the id from the server.
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();

					showProgressDialog();
					
					VCCameraList.getInstance().deleteImageStreamForCameras();
					P2PSessionManager.getInstance().stopAllSession();

					GCMServerUtility.getInstance().removeIdFromServer();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				}
			}
		};

		DialogCreator alertDialog = new DialogCreator();
		alertDialog.showDialog(getActivity(), getString(R.string.title_info), getString(R.string.msg_confirm_logout), 
				getString(R.string.btn_yes), getString(R.string.btn_no), dialogButtonClickListener);

	}

}
