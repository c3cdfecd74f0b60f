/*
 * Launch screen that either lets the user pick a server on first launch or shows a splash image
 * and hands control to a SplashController. In onCreate, a pending close request from the
 * application ends the activity at once. Otherwise the layout is set, tablets are locked to
 * landscape, and the controller is wired to the server spinner and button, or registered for
 * events. onResume registers the controller again and, after the first launch, requests the server
 * list; onPause unregisters it. startSplashTimer, the start methods and showErrorDialog are not
 * called within this class; they are the entry points for leaving this screen.
 */
package com.welriro.videocloud.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;

import com.welriro.videocloud.R;
import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.core.VCAuthentication;
import com.welriro.videocloud.ui.controller.SplashController;
import com.welriro.videocloud.utilities.DeviceUtils;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.sessionmanagement.SessionManagementFacade;

public class ScrSplash extends Activity 
{
	/**
	 * Splash delay in milliseconds, used as the sleep time in startSplashTimer.
	 */
	private final int SPLASH_TIME	= 3000;
	private SplashController _splashController	= null;
	private Button _btnSelectServer;
	public ScrSplash(){
		_splashController	= null;
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        if (VCApplication.closeApplication)
        {
        	// The flag is cleared before finishing, so the next launch shows the splash normally
        	// instead of closing again.
        	VCApplication.closeApplication = false;
        	finish();
        } else {
        	setContentView(R.layout.splash);
        	
        	if(DeviceUtils.isTabletDevice()){  	      	
            	// Tablets are fixed to landscape; other devices keep the orientation declared for
            	// the activity.
            	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        	
        	_splashController	= new SplashController(this);
        	// Picks which of the two layouts below is shown: first launch shows the server picker
        	// and hides the image, while later launches show the image and start listening for
        	// events.
        	boolean isFirstLaunch = VCAuthentication.getInstance().isFirstLaunch();
        	ImageView imageView		= (ImageView) findViewById(R.id.iv_splash);
        	Spinner spnrSelectServer = (Spinner)findViewById(R.id.spnr_select_server);
        	_btnSelectServer		= (Button) findViewById(R.id.btn_select_server);
        	
        	if (isFirstLaunch)
        	{
        		spnrSelectServer.setOnItemSelectedListener(_splashController);
        		spnrSelectServer.setVisibility(View.VISIBLE);
        		_btnSelectServer.setOnClickListener(_splashController);
        		_btnSelectServer.setVisibility(View.VISIBLE);
        		imageView.setVisibility(View.GONE);
        	} else {
        		spnrSelectServer.setVisibility(View.GONE);
        		_btnSelectServer.setVisibility(View.GONE);
        		imageView.setVisibility(View.VISIBLE);
        		// onResume, which follows onCreate, registers the controller again as well.
        		_splashController.registerListeners();
        	}
        }
    }
    
    @Override
    protected void onResume() {
    	_splashController.registerListeners();
    	boolean isFirstLaunch = VCAuthentication.getInstance().isFirstLaunch();
    	if (!isFirstLaunch) {
    		// The server list is requested only outside first launch; on first launch the user
    		// chooses through the spinner and button.
    		SessionManagementFacade.getInstance().getServerList();
    	}
    	super.onResume();
    }
    
    public void startSplashTimer(){
    	// Waits on a separate thread so the UI thread is not blocked, then switches back to the UI
    	// thread for selectScreen. For example, with SPLASH_TIME at 3000 the controller is asked
    	// to pick a screen three seconds after this call.
    	Thread splashThread = new Thread() {
		    @Override
			public void run() {
		       // If the thread is interrupted during the sleep, the exception is swallowed and
		       // selectScreen is never called, so the splash stays up.
		       try {
		          sleep(SPLASH_TIME);
		          	runOnUiThread(new Runnable() {
		          		public void run() {
		          			_splashController.selectScreen();
		          		}
		          	});
		       } catch (InterruptedException e) {
		       }
		    }
		 };

		 splashThread.start();
    }

    public void startLoginActivity()
    {
        Intent intentLogin	= new Intent(this, ScrLogin.class);
        startActivity(intentLogin);
        finish();	    	
    }
    
    public void startAutoLoginActivity(){
        Intent intent = new Intent( this, ScrAutoLogin.class);
        startActivity(intent);
        finish();
    }
    
    public void showErrorDialog(String msg){
    	DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
			
			// Only the positive button is handled: it closes the dialog and ends the activity;
			// other buttons do nothing.
			public void onClick(DialogInterface dialog, int which) {
				switch(which){
				case DialogInterface.BUTTON_POSITIVE:
					dialog.dismiss();
					finish();
					break;
				}
			}
		};
    	ErrorDialog.showErrorDialog(this, msg, dialogButtonClickListener);
    	
    }
    
    protected void onPause() {
        // Paired with the registration in onResume, so the controller receives no events while the
        // screen is paused.
        _splashController.unregisterListeners();
        super.onPause();
    }
    
}
