/*
 * Hosts the app's main screen: it inflates the main layout, swaps fragments in one container, maps
 * the back key onto a fixed table of screen-to-parent moves, and calls the Google Play In-app
 * Billing service. Billing calls go through _iabService, which is set only once the connection
 * bound in onCreate reports in. Results reach other code as events on the notifier that
 * NotifierFactory returns for id 7, not as return values. Static state carries across instances:
 * _isFirstLaunch drives a camera-list check in onStart, and _pendingIntent holds the close alarm
 * that onStop arms and onStart cancels.
 */
package com.welriro.videocloud.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;

import com.android.vending.billing.IInAppBillingService;
import com.welriro.videocloud.GCMServerUtility;
import com.welriro.videocloud.R;
import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.core.VCAuthentication;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.AddCameraModel;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.receivers.CloseAppReceiver;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.ui.controller.PerimeterSecurityController;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

/**
 * Every fragment swap here removes the shown fragment and adds its replacement to
 * R.id.ll_fragments_container without using the fragment back stack, so back navigation is worked
 * out entirely by onBackPressed.
 */
public class ScrPerimeterSecurity extends Activity {
	/**
	 * Request code passed to startIntentSenderForResult in upgradePlan; onActivityResult uses it
	 * to pick out the purchase flow's reply.
	 */
	public final int REQUEST_CODE_PURCHASE = 10001;
	/**
	 * Static, so it lasts for the life of the process across instances: true means the next
	 * onStart skips the camera-count check. It is cleared on the first start and set again by
	 * onDestroy, by the exit dialog and before a forced re-login.
	 */
	private static boolean _isFirstLaunch = true;
	private PerimeterSecurityController _perimeterSecurityController;
	/**
	 * Set when the user confirms exit, so that onStop does not replace the immediate close alarm
	 * with the delayed one; onStart clears it again.
	 */
	private boolean _dialogExitButtonClicked = false;
	/**
	 * Milliseconds added to SystemClock.elapsedRealtime() for the delayed close alarm: 1800000 /
	 * 1000 / 60 gives the 30 minutes noted.
	 */
	private int CLOSE_APP_TIMEOUT = 1800000; // 30 minutes
	/**
	 * Static so that an instance created later can still cancel an alarm an earlier instance
	 * armed; null means no close alarm is pending from this class.
	 */
	private static PendingIntent _pendingIntent = null;
	
	/**
	 * Binder proxy for the billing service; null until onServiceConnected runs and again after
	 * onServiceDisconnected, and onDestroy unbinds only while it is non-null.
	 */
	private IInAppBillingService _iabService;
	/**
	 * Bound in onCreate; once connected it at once lists owned purchases and starts a consume
	 * request.
	 */
	private ServiceConnection _serviceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			_iabService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// asInterface wraps the raw binder in the AIDL proxy so the billing methods can be
			// called on it.
			_iabService = IInAppBillingService.Stub.asInterface(service);
			
			// Both calls below go through _iabService, so they have to come after the assignment
			// above.
			ScrPerimeterSecurity.this.getPurchasedItems();
			// consumePurchase runs on its own thread and only logs the service's response.
			ScrPerimeterSecurity.this.consumePurchase("PURCHASE_TOKEN_PLACEHOLDER");
		}
	};
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Shared flag marking the app as running; onDestroy sets it back to false.
		VCApplication.isAppRunning = true;
		
		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main_phone);
		
		// The controller lives for the whole activity: onResume registers its notifier, onStop
		// unregisters it and onDestroy calls cleanUp.
		_perimeterSecurityController = new PerimeterSecurityController(this);
		
		// Applies the font starting from the decor view, so it has to follow setContentView to
		// reach the inflated layout.
		FontUtils.setRobotoFont(this, (ViewGroup) getWindow().getDecorView());
		
		// InAppBilling
		bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), _serviceConn, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Runs on every return to the foreground: it records this activity as the current context,
	 * cancels any close alarm armed by onStop and, on every start after the first in this process,
	 * checks the camera list.
	 */
	protected void onStart() {
		VCLog.info("GUI", "ScrPerimeterSecurity: onStart");
		VCApplication.activityContext = this;
		_dialogExitButtonClicked = false;
		// Cancelling here is what keeps the delayed alarm from closing the app when the user comes
		// back within 30 minutes.
		_cancelCloseAppTimer();
		
		if(ScrPerimeterSecurity._isFirstLaunch) {
			_isFirstLaunch = false;
		} else {
			// Compares the list's size with the count VCCameraList reports; for example 3 cameras
			// listed against a count of 4 forces a re-login.
			ArrayList<VCCamera> cameras = VCCameraList.getInstance().getCameraList();
			if (cameras.size() != VCCameraList.getInstance().getCamerasCount()) {
				// Wrong camera list is populated, do the re-login.
				_isFirstLaunch = true;

	            // The flag was reset just above so the fresh instance skips this check on its
	            // first start. The three flags start ScrAutoLogin as the root of a new task and
	            // discard the existing task's activities.
	            Intent intent= new Intent(this, ScrAutoLogin.class);
	            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	            finish();
				startActivity(intent);
			}
		}
		
		// super.onStart is still called on the finishing path, as the framework requires every
		// onStart override to call through.
		super.onStart();
	}

	protected void onResume() {
		VCLog.info("GUI", "ScrPerimeterSecurity: onResume");
		// Paired with unregisterNotifier in onStop, so the controller's notifier is registered
		// while the screen is visible.
		_perimeterSecurityController.registerNotifier();
		// Clears pending notifications through GCMServerUtility each time the screen comes to the
		// front.
		GCMServerUtility.getInstance().clearNotificationManager();
		super.onResume();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		VCLog.info("GUI", "ScrPerimeterSecurity: onActivityResult: requestCode->" + requestCode + " resultCode->" + resultCode);

		// Only replies to upgradePlan's purchase flow are handled here; other request codes go
		// straight to the superclass.
		if (requestCode == REQUEST_CODE_PURCHASE) {

			// Extras are read under the billing service's key names; a missing RESPONSE_CODE reads
			// as 0.
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			
			VCLog.info("GUI", "ScrPerimeterSecurity: onActivityResult: Purchase response: " + "responseCode->" + responseCode +
					" purchaseData->" + purchaseData + " dataSignature->" + dataSignature);
			
			// The purchase data is forwarded only when the flow returned RESULT_OK; any other
			// result code is just logged.
			if (resultCode == RESULT_OK) {
				// Delivered through notifier 7 as event 10012; what happens next is up to its
				// listeners.
				EventNotifier notifier = NotifierFactory.getInstance().getNotifier(7);
				notifier.eventNotify(10012, purchaseData);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Pages through owned in-app items: each getPurchases call returns one page plus, when more
	 * exist, a continuation token fed to the next call, and the loop stops once the token is null
	 * or empty. Items are only logged; nothing is returned or stored.
	 */
	public void getPurchasedItems() {
		String continuationToken = null;

	    do {
	        // Query the owned managed in-app items ("inapp") from Google Play.
	        try {
				// The first argument is the billing API version, 3; a null continuation token asks
				// for the first page.
				Bundle ownedItems = _iabService.getPurchases(3, getPackageName(), "inapp", continuationToken);
				
		        int response = ownedItems.getInt("RESPONSE_CODE");
		        
	    		VCLog.info("GUI", "ScrPerimeterSecurity: getPurchasedItems: response->" + response);
		        
		        // 0 is the billing success code. On any other code the token keeps its previous
		        // value, so on the first page, where it is still null, the loop ends.
		        if (response == 0) {
		   
		        	// Get the list of purchased items
		            ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
		            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
		            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
		            
		            // Get the token for the next set of items, if any
		            continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
		            
		    		VCLog.info("GUI", "ScrPerimeterSecurity: getPurchasedItems: continuationToken->" + continuationToken);
		            
		            // The three lists run in parallel by index; signature and SKU fall back to
		            // null when their list is missing or shorter, so with 3 purchases and 2
		            // signatures item 2 logs a null signature.
		            for (int i = 0; i < purchaseDataList.size(); ++i) {
		            	String purchaseData = purchaseDataList.get(i);
		            	
		            	String signature = null;
		            	if (signatureList != null && signatureList.size() > i)
		            		signature = signatureList.get(i);

		            	String sku = null; 
		            	if (ownedSkus != null && ownedSkus.size() > i)
		            		sku = ownedSkus.get(i);
					    	
			    		VCLog.info("GUI", "ScrPerimeterSecurity: getPurchasedItems: purchaseData->" + purchaseData +
			    				" signature->" + signature + " sku->" + sku);
		            }
		        }
			} catch (RemoteException e) {
				// A remote failure leaves the token as it was; on the first call that is null,
				// which ends the loop.
				e.printStackTrace();
			}
	    } while (!TextUtils.isEmpty(continuationToken));

	}
	
	/**
	 * Starts the Play purchase flow for planId: getBuyIntent returns a bundle holding a
	 * PendingIntent, which is launched for a result under REQUEST_CODE_PURCHASE so the outcome
	 * comes back through onActivityResult.
	 */
	public void upgradePlan(String planId) {
		Bundle buyIntentBundle = null;
		try {
			// The customer id is passed as the developer payload, which the service returns with
			// the purchase data.
			buyIntentBundle = _iabService.getBuyIntent(3, VCApplication.getAppContext().getPackageName(),
					   planId, "inapp", IVCustomer.getInstance().getCustomerId());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		// A RemoteException leaves the bundle null, in which case the method returns without
		// showing anything.
		if (buyIntentBundle != null) {
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			try {
				// The three zeros are the fill-in flags mask, flag values and extra flags, so the
				// sender's intent is launched unchanged.
				ScrPerimeterSecurity.this.startIntentSenderForResult(pendingIntent.getIntentSender(),
						REQUEST_CODE_PURCHASE, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
						Integer.valueOf(0));
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Looks up details for productIds on a worker thread, since getSkuDetails is a blocking call
	 * to the service. The outcome goes out through notifier 7: event 10014 with the list of detail
	 * JSON strings on success, or event 10015 with the service's response code, or -2 when the
	 * call throws. eventNotify is called on that worker thread, so listeners run off the UI
	 * thread.
	 */
	public void getProductDetailsFromGooglePlay(ArrayList<String> productIds) {
		
		// Final so the worker thread can read it; the id list goes under the key the billing
		// service reads.
		final Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", productIds);
		
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Bundle skuDetails = _iabService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
					// 0 is the success code; each detail string is logged before the whole list is
					// handed on.
					int responseCode = skuDetails.getInt("RESPONSE_CODE");
					if (responseCode == 0) {
						ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
						for (String thisResponse : responseList) {
							VCLog.debug("GENERAL", "ScrPerimeterSecurity: getPricingFromGooglePlay: run: responseList->" + thisResponse);
						}
						EventNotifier notifier = NotifierFactory.getInstance().getNotifier(7);
						notifier.eventNotify(10014, responseList);
					} else {
						EventNotifier notifier = NotifierFactory.getInstance().getNotifier(7);
						notifier.eventNotify(10015, responseCode);
					}
				} catch (RemoteException e) {
					VCLog.debug("GENERAL", "ScrPerimeterSecurity: getPricingFromGooglePlay: run: RemoteException->" + e.getMessage());
					e.printStackTrace();
					EventNotifier notifier = NotifierFactory.getInstance().getNotifier(7);
					notifier.eventNotify(10015, -2);
				}
			}
		});
		t.start();
	}
	
	/**
	 * Consumes the purchase with the given token on a worker thread; the response code is only
	 * logged, so callers learn nothing of the outcome.
	 */
	public void consumePurchase(final String purchaseToken) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Runs off the main thread because consumePurchase is a blocking call to the
					// service.
					int response = _iabService.consumePurchase(3, getPackageName(), purchaseToken);
					VCLog.debug("GENERAL", "ScrPerimeterSecurity: consumePurchase: run: response->" + response);
				} catch (RemoteException e) {
					VCLog.debug("GENERAL", "ScrPerimeterSecurity: consumePurchase: run: Exception->" + e.getMessage());
					e.printStackTrace();
				}
			}
		});
		
		t.start();
	}
	
	/**
	 * Replaces oldFrag with newFrag in one transaction, records newFrag in
	 * MainMenuController.oldFrag and then sets the bottom bar through MainMenuController from
	 * updateBottomBar. A null tag adds newFrag untagged, which onBackPressed cannot look up, so a
	 * back press from it ends at the exit dialog.
	 */
	public void switchToFragment(Fragment newFrag, String tag, Fragment oldFrag, boolean updateBottomBar) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.remove(oldFrag);
		if (tag != null) {
			trans.add(R.id.ll_fragments_container, newFrag, tag);
		} else {
			trans.add(R.id.ll_fragments_container, newFrag);
		}
		// Assigned before commit; commit only schedules the transaction, so the controller already
		// holds the new fragment before the swap has run.
		MainMenuController.oldFrag = newFrag;
		trans.commit();
		MainMenuController.toggleBottomBarVisibility(updateBottomBar);
	}
	
	/**
	 * Same swap as the four-argument overload but leaves the bottom bar as it is; onBackPressed
	 * uses it within camera settings and for leaving the account screen.
	 */
	public void switchToFragment(Fragment newFrag, String tag, Fragment oldFrag) {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction trans = fragmentManager.beginTransaction();
		trans.remove(oldFrag);
		if (tag != null) {
			trans.add(R.id.ll_fragments_container, newFrag, tag);
		} else {
			trans.add(R.id.ll_fragments_container, newFrag);
		}
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	/**
	 * Tags are tried in a fixed order and the first attached fragment found decides the move. Most
	 * branches build the parent screen under the tag that some branch checks, so repeated presses
	 * climb the tree: Fragment_Max_Width_Settings goes to Fragment_Person_Size, then
	 * Fragment_Video_Analytics, then Fragment_Camera_Settings, then the untagged camera list, then
	 * the exit dialog.
	 */
	@Override
	public void onBackPressed() {
		// Go back from the current fragment, found by its tag; if none matches, ask to exit the app.
		Fragment frag;
		Fragment oldFrag;
		FragmentManager fragmentManager = getFragmentManager();
		
		// Back from step 1 returns to the camera list and updates the bottom bar with true; moves
		// between add-camera steps pass false.
		oldFrag = fragmentManager.findFragmentByTag("Add_Camera_Step1");
		if (oldFrag != null) {
			frag = new FragmentCamerasList();
			switchToFragment(frag, "", oldFrag, true);
		} else {
			oldFrag = fragmentManager.findFragmentByTag("Add_Camera_Step2");
			if (oldFrag != null) {
				frag = new FragmentAddCameraStep1();
				switchToFragment(frag, "Add_Camera_Step1", oldFrag, false);
			} else {
				oldFrag = fragmentManager.findFragmentByTag("Add_Camera_Step3");
				if (oldFrag != null) {
					// With registration type 1001, back from step 3 skips step 2 and lands on step
					// 1.
					if (AddCameraModel.getInstance().getRegistrationType() == 1001) {
						frag = new FragmentAddCameraStep1();
						switchToFragment(frag, "Add_Camera_Step1", oldFrag, false);
					} else {
						frag = new FragmentAddCameraStep2();
						switchToFragment(frag, "Add_Camera_Step2", oldFrag, false);
					}
				} else {
					oldFrag = fragmentManager.findFragmentByTag("Add_Camera_Step4");
					if (oldFrag != null) {
						frag = new FragmentAddCameraStep3();
						switchToFragment(frag, "Add_Camera_Step3", oldFrag, false);
					} else {
						oldFrag = fragmentManager.findFragmentByTag("Add_Camera_Step5");
						if (oldFrag != null) {
							frag = new FragmentAddCameraStep4();
							switchToFragment(frag, "Add_Camera_Step4", oldFrag, false);
						} else {
							// Connectivity options go back to the untagged camera list; the option
							// picker goes back to connectivity options.
							oldFrag = fragmentManager.findFragmentByTag("Fragment_Add_Camera_Select_Connectivity_Option");
							if (oldFrag != null) {
								frag = new FragmentCamerasList();
								switchToFragment(frag, null, oldFrag, true);
							} else {
								oldFrag = fragmentManager.findFragmentByTag("Fragment_Add_Camera_select_Option");
								if (oldFrag != null) {
									frag = new FragmentAddCameraSelectConnectivityOption();
									switchToFragment(frag, "Fragment_Add_Camera_Select_Connectivity_Option", oldFrag, false);
								} else {
									oldFrag = fragmentManager.findFragmentByTag("Fragment_Pair_Camera");
									if (oldFrag != null) {
										frag = new FragmentAddCameraStep1();
										switchToFragment(frag, "Add_Camera_Step1", oldFrag, false);
									} else {
										oldFrag = fragmentManager.findFragmentByTag("Fragment_Advanced_Settings_Hidden");
										if (oldFrag != null) {
											frag = new FragmentMore();
											switchToFragment(frag, null, oldFrag, true);
										} else {
											oldFrag = fragmentManager.findFragmentByTag("Fragment_Alerts_Video");
											if (oldFrag != null) {
												// FragmentAlertVideo.from tells where the alert
												// video was opened: 101 returns to the alert list,
												// 102 rebuilds the per-camera list from VCCameraList
												// for FragmentAlertVideo.cameraId, and any other
												// value goes to Home and selects the Home tab.
												if (FragmentAlertVideo.from == 101) {
													frag = new FragmentAlertsList();
													switchToFragment(frag, null, oldFrag, true);
												} else if (FragmentAlertVideo.from == 102) {
													frag = new FragmentAlertsListByCamera(FragmentAlertVideo.cameraId, VCCameraList.getInstance().getEventListForCamera(
															FragmentAlertVideo.cameraId), VCCameraList.getInstance().getNoOfEventsForCamera(FragmentAlertVideo.cameraId));
													switchToFragment(frag, "Fragment_Alerts_List_By_Camera", oldFrag, true);
												} else {
													frag = new FragmentHome();
													switchToFragment(frag, null, oldFrag, true);
													MainMenuController.setSelectedTab("Home");
												}
											} else {
												oldFrag = fragmentManager.findFragmentByTag("Fragment_Alerts_List_By_Camera");
												// Goes back to FragmentAlertsByCamera tagged
												// Fragment_Alerts_List, a tag this chain never
												// checks, so the next press shows the exit dialog.
												if (oldFrag != null) {
													frag = new FragmentAlertsByCamera();
													switchToFragment(frag, "Fragment_Alerts_List", oldFrag, true);
												} else {
													oldFrag = fragmentManager.findFragmentByTag("Fragment_Live_Video");
													if (oldFrag != null) {
														frag = null;
														// FragmentLiveVideoNew.from picks the screen that
														// opened live video: 201 the camera list, 202 the
														// alert list, 203 the alert video, rebuilt from the
														// event and origin still held in
														// FragmentAlertVideo's static fields.
														switch (FragmentLiveVideoNew.from) {
														case 201:
															frag = new FragmentCamerasList();
															break;
														case 202:
															frag = new FragmentAlertsList();
															break;
														case 203:
															frag = new FragmentAlertVideo(FragmentAlertVideo.vcEvent, FragmentAlertVideo.from);
															break;
														default:
															break;
														}
														// Only the alert video gets a tag here, so a further
														// back press can still route it by its own origin.
														if (frag instanceof FragmentAlertVideo) {
															switchToFragment(frag, "Fragment_Alerts_Video", oldFrag, true);
														} else {
															switchToFragment(frag, null, oldFrag, true);
														}
													} else {
														oldFrag = fragmentManager.findFragmentByTag("Fragment_Camera_Settings");
														if (oldFrag != null) {
															// Settings opened from live video go back there,
															// passing FragmentLiveVideoNew.from along so the
															// live screen keeps its own back target; otherwise
															// the camera list is shown.
															if (FragmentCameraSettings.from == FragmentCameraSettings.FROM_LIVE_VIDEO) {
																frag = new FragmentLiveVideoNew(FragmentLiveVideoNew.from);
																switchToFragment(frag, "Fragment_Live_Video", oldFrag);
															} else {
																frag = new FragmentCamerasList();
																switchToFragment(frag, null, oldFrag);
															}
														} else {
															oldFrag = fragmentManager.findFragmentByTag("Fragment_Cloud_Storage");
															if (oldFrag != null) {
																// Child settings screens rebuild
																// FragmentCameraSettings with the static from value
																// unchanged, so backing out of settings still
																// returns to where settings were first opened.
																frag = new FragmentCameraSettings(FragmentCameraSettings.from);
																switchToFragment(frag, "Fragment_Camera_Settings", oldFrag);
															} else {
																oldFrag = fragmentManager.findFragmentByTag("Fragment_Image_Quality");
																if (oldFrag != null) {
																	frag = new FragmentCameraSettings(FragmentCameraSettings.from);
																	switchToFragment(frag, "Fragment_Camera_Settings", oldFrag);
																} else {
																	// Sensitivity, motion direction, person size,
																	// intrusion area and event delay all return to Video
																	// Analytics, which in turn returns to camera
																	// settings.
																	oldFrag = fragmentManager.findFragmentByTag("Fragment_Sensitivity");
																	if (oldFrag != null) {
																		frag = new FragmentVideoAnalytics();
																		switchToFragment(frag, "Fragment_Video_Analytics", oldFrag);
																	} else {
																		oldFrag = fragmentManager.findFragmentByTag("Fragment_Motion_Direction");
																		if (oldFrag != null) {
																			frag = new FragmentVideoAnalytics();
																			switchToFragment(frag, "Fragment_Video_Analytics", oldFrag);
																		} else {
																			oldFrag = fragmentManager.findFragmentByTag("Fragment_Audio_Sensitivity");
																			if (oldFrag != null) {
																				frag = new FragmentCameraSettings(FragmentCameraSettings.from);
																				switchToFragment(frag, "Fragment_Camera_Settings", oldFrag);
																			} else {
																				oldFrag = fragmentManager.findFragmentByTag("Fragment_Live_Streaming");
																				if (oldFrag != null) {
																					frag = new FragmentCameraSettings(FragmentCameraSettings.from);
																					switchToFragment(frag, "Fragment_Camera_Settings", oldFrag);
																				} else {
																					oldFrag = fragmentManager.findFragmentByTag("Fragment_Person_Size");
																					if (oldFrag != null) {
																						frag = new FragmentVideoAnalytics();
																						switchToFragment(frag, "Fragment_Video_Analytics", oldFrag);
																					} else {
																						oldFrag = fragmentManager.findFragmentByTag("Fragment_Camera_Name");
																						if (oldFrag != null) {
																							frag = new FragmentCameraSettings(FragmentCameraSettings.from);
																							switchToFragment(frag, "Fragment_Camera_Settings", oldFrag);
																						} else {
																							oldFrag = fragmentManager.findFragmentByTag("Fragment_About_Camera");
																							if (oldFrag != null) {
																								frag = new FragmentCameraSettings(FragmentCameraSettings.from);
																								switchToFragment(frag, "Fragment_Camera_Settings", oldFrag);
																							} else {
																								oldFrag = fragmentManager.findFragmentByTag("Fragment_Monitor_Light");
																								if (oldFrag != null) {
																								    frag = new FragmentCameraSettings(FragmentCameraSettings.from);
																									switchToFragment(frag, "Fragment_Camera_Settings", oldFrag);
																								} else {
																									oldFrag = fragmentManager.findFragmentByTag("Fragment_Firmware_Version");
																									if (oldFrag != null) {
																										// Firmware version, time zone and network settings
																										// return to About Camera, which returns to camera
																										// settings.
																										frag = new FragmentAboutCamera();
																										switchToFragment(frag, "Fragment_About_Camera", oldFrag);
																									} else {
																										oldFrag = fragmentManager.findFragmentByTag("Fragment_Set_Timezone");
																										if (oldFrag != null) {
																											frag = new FragmentAboutCamera();
																											switchToFragment(frag, "Fragment_About_Camera", oldFrag);
																										} else {
																											oldFrag = fragmentManager.findFragmentByTag("Fragment_Network_Settings");
																											if (oldFrag != null) {
																												frag = new FragmentAboutCamera();
																												switchToFragment(frag, "Fragment_About_Camera", oldFrag);
																											} else {
																												// Firmware version opened from the camera list
																												// returns straight to that list, not to About
																												// Camera.
																												oldFrag = fragmentManager.findFragmentByTag("Fragment_Firmware_Version_Frm_CameraList");
																												if (oldFrag != null) {
																													frag = new FragmentCamerasList();
																													switchToFragment(frag, null, oldFrag);
																												} else {
																													oldFrag = fragmentManager.findFragmentByTag("Fragment_Max_Width_Settings");
																													if (oldFrag != null) {
																														frag = new FragmentPersonSize();
																														switchToFragment(frag, "Fragment_Person_Size", oldFrag);
																													} else {
																														oldFrag = fragmentManager.findFragmentByTag("Fragment_Max_Height_Settings");
																														if (oldFrag != null) {
																															frag = new FragmentPersonSize();
																															switchToFragment(frag, "Fragment_Person_Size", oldFrag);
																														} else {
																															// The three cloud storage settings return to Cloud
																															// Storage, which returns to camera settings.
																															oldFrag = fragmentManager.findFragmentByTag("Fragment_Cloud_Storage_Resolution");
																															if (oldFrag != null) {
																																frag = new FragmentCloudStorage();
																																switchToFragment(frag, "Fragment_Cloud_Storage", oldFrag);
																															} else {
																																oldFrag = fragmentManager.findFragmentByTag("Fragment_Cloud_Storage_Frame_Rate");
																																if (oldFrag != null) {
																																	frag = new FragmentCloudStorage();
																																	switchToFragment(frag, "Fragment_Cloud_Storage", oldFrag);
																																} else {
																																	oldFrag = fragmentManager.findFragmentByTag("Fragment_Cloud_Storage_Bit_Rate");
																																	if (oldFrag != null) {
																																		frag = new FragmentCloudStorage();
																																		switchToFragment(frag, "Fragment_Cloud_Storage", oldFrag);
																																	} else {
																																		// The live streaming settings and adaptive bit rate
																																		// return to Live Streaming, which returns to camera
																																		// settings.
																																		oldFrag = fragmentManager.findFragmentByTag("Fragment_Live_Streaming_Resolution");
																																		if (oldFrag != null) {
																																			frag = new FragmentLiveStreaming();
																																			switchToFragment(frag, "Fragment_Live_Streaming", oldFrag);
																																		} else {
																																			oldFrag = fragmentManager.findFragmentByTag("Fragment_Live_Streaming_Image_Flip");
																																			if (oldFrag != null) {
																																				frag = new FragmentLiveStreaming();
																																				switchToFragment(frag, "Fragment_Live_Streaming", oldFrag);
																																			} else {
																																				oldFrag = fragmentManager.findFragmentByTag("Fragment_Live_Streaming_Frame_Rate");
																																				if (oldFrag != null) {
																																					frag = new FragmentLiveStreaming();
																																					switchToFragment(frag, "Fragment_Live_Streaming", oldFrag);
																																				} else {
																																					oldFrag = fragmentManager.findFragmentByTag("Fragment_Live_Streaming_Bit_Rate");
																																					if (oldFrag != null) {
																																						frag = new FragmentLiveStreaming();
																																						switchToFragment(frag, "Fragment_Live_Streaming", oldFrag);
																																					} else {
																																						oldFrag = fragmentManager.findFragmentByTag("Fragment_Adaptive_Bit_Rate");
																																						if (oldFrag != null) {
																																							frag = new FragmentLiveStreaming();
																																							switchToFragment(frag, "Fragment_Live_Streaming", oldFrag);
																																						} else {
																																							// Image quality settings return to Image Quality,
																																							// which returns to camera settings.
																																							oldFrag = fragmentManager.findFragmentByTag("Fragment_Image_Quality_Settings");
																																							if (oldFrag != null) {
																																								frag = new FragmentImageQuality();
																																								switchToFragment(frag, "Fragment_Image_Quality", oldFrag);
																																							} else {
																																								oldFrag = fragmentManager.findFragmentByTag("Fragment_Intrusion_Area");
																																								if (oldFrag != null) {
																																									frag = new FragmentVideoAnalytics();
																																									switchToFragment(frag, "Fragment_Video_Analytics", oldFrag);
																																								} else {
																																									// Name and password edits return to the account
																																									// screen; the account screen goes to FragmentMore
																																									// untagged, after which back offers to exit.
																																									oldFrag = fragmentManager.findFragmentByTag("Fragment_Update_Name");
																																									if (oldFrag != null) {
																																										frag = new FragmentAccount();
																																										switchToFragment(frag, "Fragment_account", oldFrag);
																																									} else {
																																										oldFrag = fragmentManager.findFragmentByTag("Fragment_Update_Password");
																																										if (oldFrag != null) {
																																											frag = new FragmentAccount();
																																											switchToFragment(frag, "Fragment_account", oldFrag);
																																										} else {
																																											oldFrag = fragmentManager.findFragmentByTag("Fragment_Video_Analytics");
																																											if (oldFrag != null) {
																																												frag = new FragmentCameraSettings(FragmentCameraSettings.from);
																																												switchToFragment(frag, "Fragment_Camera_Settings", oldFrag);
																																											} else {
																																											   oldFrag = fragmentManager.findFragmentByTag("Fragment_Event_Delay");
																																											   if (oldFrag != null) {
                                                                                                                                                                       frag = new FragmentVideoAnalytics();
                                                                                                                                                                       switchToFragment(frag, "Fragment_Video_Analytics", oldFrag);
                                                                                                                                                                   } else {
                                                                                                                                                                       oldFrag = fragmentManager.findFragmentByTag("Fragment_account");
                                                                                                                                                                       if (oldFrag != null) {
                                                                                                                                                                           frag = new FragmentMore();
                                                                                                                                                                            switchToFragment(frag, null,oldFrag);
                                                                                                                                                                        } 
                                                                                                                                                                        else {
                                                                                                                                                                               // The subscription flow climbs from
                                                                                                                                                                               // Fragment_Subscription to the camera picker and
                                                                                                                                                                               // then the account screen, each step updating the
                                                                                                                                                                               // bottom bar.
                                                                                                                                                                               oldFrag = fragmentManager.findFragmentByTag("Select_Camera_For_Subscription");
                                                                                                                                                                               if (oldFrag != null) 
                                                                                                                                                                               {
                                                                                                                                                                                   frag = new FragmentAccount();
                                                                                                                                                                                      switchToFragment(frag, "Fragment_account", oldFrag,true);
                                                                                                                                                                               } 
                                                                                                                                                                                else 
                                                                                                                                                                                {
                                                                                                                                                                                   oldFrag = fragmentManager.findFragmentByTag("Fragment_Subscription");
                                                                                                                                                                                   if (oldFrag != null ) 
                                                                                                                                                                                   {
                                                                                                                                                                                   frag = new FragmentSelectCameraForSubscription();
                                                                                                                                                                                   switchToFragment(frag, "Select_Camera_For_Subscription", oldFrag,true);
                                                                                                                                                                                   } 
                                                                                                                                                                                   else 
                                                                                                                                                                                   {
                                                                                                                                                                                      // Reached only when none of the tags above is
                                                                                                                                                                                      // attached, such as on a top-level screen added
                                                                                                                                                                                      // without a tag.
                                                                                                                                                                                      _displayExitAlertDialog();
                                                                                                                                                                                   }
                                                                                                                                                                               }
                                                                                                                                                                           }
                                                                                                                                                                    }
																																											}
																																										}
																																									}
																																								}
																																							}
																																						}
																																					}
																																				}
																																			}
																																		}
																																	}
																																}
																															}
																														}
																													}
																												}
																											}
																										}
																									}
																								}
																							}
																						}
																					}
																				}
																			}
																		}
																	}
																}
															}
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Asks the user to confirm leaving. Yes sends the next onStart through the first-launch path
	 * and arms the close alarm to fire at once; No just dismisses.
	 */
	public void _displayExitAlertDialog() {
		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					ScrPerimeterSecurity._isFirstLaunch = true;
					dialog.dismiss();
					// Must be set before onStop runs; otherwise onStop would cancel this immediate
					// alarm and arm the 30-minute one in its place.
					_dialogExitButtonClicked = true;
					_startCloseAppTimer(true);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					dialog.dismiss();
					break;
				default:
					break;
				}
			}
		};

		DialogCreator alertDialog = new DialogCreator();
		alertDialog.showDialog(this, getString(R.string.title_info),
				getString(R.string.msg_exit_app), getString(R.string.btn_yes), getString(R.string.btn_no),
				dialogButtonClickListener);
	}

	/**
	 * Shows errorString; the positive button clears the stored login credentials and replaces this
	 * screen with the login screen, and other buttons do nothing here.
	 */
	public void showErrorDialog(String errorString) {
		DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					VCAuthentication.getInstance().clearLoginCredentials();
					finish();
					startLoginActivity();
					break;
				default:
					break;
				}
			}
		};

		ErrorDialog.showErrorDialog(this, errorString, dialogButtonClickListener);
	}
	
	/**
	 * Opens ScrLogin, then finishes this activity so it is removed from the task.
	 */
	public void startLoginActivity() {
		Intent intent = new Intent(this, ScrLogin.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Unregisters the notifier and, unless the user confirmed exit, arms the 30-minute close
	 * alarm, which onStart cancels if the screen returns in time.
	 */
	protected void onStop() {
		VCLog.info("GUI", "ScrPerimeterSecurity: onStop");
		if (_perimeterSecurityController != null)
			_perimeterSecurityController.unregisterNotifier();
		
		if (!_dialogExitButtonClicked) {
			_startCloseAppTimer(false);
		}
		super.onStop();
	}

	/**
	 * Resets the shared flags for the next instance and releases the controller and the billing
	 * binding.
	 */
	protected void onDestroy() {
		VCLog.info("GUI", "ScrPerimeterSecurity: onDestroy");
    	VCApplication.isAppRunning = false;
		_isFirstLaunch = true;
		if (_perimeterSecurityController != null)
			_perimeterSecurityController.cleanUp();
		if (_iabService != null) unbindService(_serviceConn);
		super.onDestroy();
	}
	
    /**
     * Cancels any pending close alarm first, then schedules a broadcast to CloseAppReceiver on the
     * elapsed-time clock, which keeps counting during sleep and wakes the device when due.
     * immediate true sets it for the current time; false sets it CLOSE_APP_TIMEOUT later, so at
     * elapsedRealtime 1000000 it is due at 2800000.
     */
    private void _startCloseAppTimer(boolean immediate) {
    	_cancelCloseAppTimer();
    	VCLog.info("GUI", "ScrPerimeterSecurity: _startCloseAppTimer");
    	try {
	        Intent intent = new Intent(VCApplication.getAppContext(), CloseAppReceiver.class);
	        // Request code 0 and no flags: a later call with an equal intent matches this
	        // PendingIntent, and setting an alarm for a matching intent replaces the earlier
	        // alarm.
	        _pendingIntent = PendingIntent.getBroadcast(VCApplication.getAppContext(), 0, intent, 0);
	       
	        AlarmManager am = (AlarmManager) VCApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
	        
	        if (!immediate) {
	        	am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + CLOSE_APP_TIMEOUT, _pendingIntent);	
	        } else {
	        	am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), _pendingIntent);
	        }
    	} catch (Exception e) {
    		// Any failure is only logged, so no close alarm is pending and the app stays open.
    		VCLog.error("GUI", "ScrPerimeterSecurity: _startCloseAppTimer: Exception->" + e.getMessage());
    	}
	}
	
	/**
	 * Cancels both the alarm and the PendingIntent itself, then drops the static reference so a
	 * call with nothing pending does nothing.
	 */
	private void _cancelCloseAppTimer() {
    	VCLog.info("GUI", "ScrPerimeterSecurity: _cancelCloseAppTimer");
    	try {
	    	if (_pendingIntent != null) {
		        AlarmManager alarmManager = (AlarmManager) VCApplication.getAppContext().getSystemService(Context.ALARM_SERVICE);
		        alarmManager.cancel(_pendingIntent);
		        _pendingIntent.cancel();
		        _pendingIntent = null;
	    	}
    	} catch (Exception e) {
    		VCLog.error("GUI", "ScrPerimeterSecurity: _cancelCloseAppTimer: Exception->" + e.getMessage());
    	}
	}
}
