/*
 * Builds the home screen: camera and event counts, up to three recent events with thumbnails, and
 * the arm/disarm state of the signed-in account. onCreateView picks a tablet or phone layout.
 * onStart creates a HomeController, makes it the click listener for the buttons and event panels,
 * and fills counts and recent events from the VCCameraList and VCEventList singletons. It then
 * starts a thread that asks the controller for cameras. The public update methods post their work
 * through runOnUiThread, so they can be called off the UI thread. Thumbnails missing from
 * ImageCacheUtils are downloaded by GetImageTask and cached under the event id.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.core.AppConstants;
import com.welriro.videocloud.deviceinterface.DateTimeUtils;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.model.VCEvent;
import com.welriro.videocloud.model.VCEventList;
import com.welriro.videocloud.setting.ApplicationSettings;
import com.welriro.videocloud.ui.controller.HomeController;
import com.welriro.videocloud.utilities.DeviceUtils;
import com.welriro.videocloud.utilities.ImageCacheUtils;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FragmentHome extends Fragment {

	/**
	 * Static, so one dialog reference is shared by every instance of this fragment.
	 * showProgressDialog replaces it, and dismissProgressDialog nulls it once the dialog is
	 * closed.
	 */
	private static ProgressDialog _progressDialog = null;
	/**
	 * Slot indexes for _displayRecentEventData. Any value other than LEFT or MIDDLE falls through
	 * to the right-hand slot.
	 */
	private final int POSITION_LEFT = 0;
	private final int POSITION_MIDDLE = 1;
	private final int POSITION_RIGHT = 2;
	/**
	 * Stays null until the first onStart, which is why onResume and onPause check it before use.
	 */
	private HomeController _controller;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = null;
		// The tablet layout has a middle event slot and keeps the arm/disarm panel on screen; the
		// phone layout opens and closes that panel.
		if (DeviceUtils.isTabletDevice())
			view = inflater.inflate(R.layout.home_tablet, container, false);
		else
			view = inflater.inflate(R.layout.home, container, false);
		// Applies the Roboto font to the whole inflated view tree before it is returned.
		FontUtils.setRobotoFont(getActivity(), view);
		//To disable video cloud options menu
		setHasOptionsMenu(false);		
		return view;
	}
	
	@Override
	public void onStart() {
		VCLog.info("GUI", "FragmentHome: onStart");
		super.onStart();
		View view = getView();
		// A new controller is made on each start. Its listener is registered in onResume and
		// pairs with unregisterListener in onPause.
		_controller = new HomeController(FragmentHome.this);
		View topbar = view.findViewById(R.id.title_bar);
		TextView tv = (TextView) topbar.findViewById(R.id.tv_title);
		tv.setText(R.string.title_video_cloud);
		ImageView ivLogo = ((ImageView) topbar.findViewById(R.id.iv_logo));
		ivLogo.setVisibility(View.VISIBLE);		
		ImageView ivArmDisarmIcon = ((ImageView) getView().findViewById(R.id.iv_arm_disarm));
		ivArmDisarmIcon.setVisibility(View.VISIBLE);
		// Setting a click listener
		ivArmDisarmIcon.setOnClickListener(_controller);
	
		String accountEmail = UserManagementFacade.getInstance().getUserEmail();
		// The armed flag is stored per account email, and the icon background shows the armed or
		// disarmed selector to match.
		if (ApplicationSettings.getInstance().isArmed(accountEmail)) {
			ivArmDisarmIcon.setBackgroundResource(R.drawable.btn_arm_selector);
		} else {
			ivArmDisarmIcon.setBackgroundResource(R.drawable.btn_disarm_selector);
		}
		
		// Arm disarm UI
		ImageView ivEnableDisableArm = (ImageView) getView().findViewById(R.id.btn_enable_disable_arm);
		ivEnableDisableArm.setOnClickListener(_controller);
		
		// Phones get a close button for the arm panel. Tablets render the panel at once, passing
		// the armed flag as the visibility argument.
		if(!DeviceUtils.isTabletDevice()){
			ImageView ivCloseArm = (ImageView) getView().findViewById(R.id.iv_close_arm_disarm);			
			ivCloseArm.setOnClickListener(_controller);
		} else {
			toggleVisibilityOfArmDisarmUi(ApplicationSettings.getInstance().isArmed(accountEmail));
		}
		
		ImageView btnCameraCount = (ImageView) view.findViewById(R.id.btn_cameras_count);
		btnCameraCount.setOnClickListener(_controller);
		ImageView btnEventsCount = (ImageView) view.findViewById(R.id.btn_events_count);
		btnEventsCount.setOnClickListener(_controller);
		// These three calls only post runnables, so the views are filled after onStart returns,
		// from data already held in the singletons.
		setCamerasCount();
		setEventsCount();
		displayRecentEvents();
		
		//Fetch the cameras after a short delay on a background thread
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// On interruption the stack trace is printed and the fetch still goes ahead.
					Thread.sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Runs on the worker thread, not the UI thread.
				_controller.getCameras();
			}
		}).start();
	}
	
	@Override
	public void onResume() {
		// Tablets are locked to landscape before super.onResume runs.
		if(DeviceUtils.isTabletDevice()) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}		
		super.onResume();
		//Register for notification listener
		if(_controller != null) {
			_controller.registerListener();
		}
	}
	
	/**
	 * Both the dismiss and the creation are posted to the UI queue in order, so any previous
	 * dialog is closed before the new one is made. Back cancels the dialog; touching outside does
	 * not.
	 */
	public void showProgressDialog() {
		dismissProgressDialog();
		try {
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						_progressDialog = new ProgressDialog(getActivity());
						_progressDialog.setMessage(getString(R.string.msg_please_wait_loading));
						_progressDialog.setCanceledOnTouchOutside(false);
					    _progressDialog.setCancelable(true);
					    _progressDialog.show();
					    // The message view is looked up only after show(), once the dialog content
					    // exists, and the Roboto typeface is loaded from assets on every call.
					    Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
					    TextView textMessage = (TextView) _progressDialog.findViewById(android.R.id.message);
					    textMessage.setTypeface(font);
					    if(DeviceUtils.isTabletDevice()) {
					    	// Tablets use the larger text size from AppConstants.
					    	textMessage.setTextSize(AppConstants.TABLET_PROGRESS_DIALOG_TEXTSIZE.intValue());
					    }
					} catch(Exception e) {
						VCLog.error("GUI", "FragmentHome: showProgressDialog: run: Exception->" + e.getMessage());
					}
				}
			});
		} catch(Exception e) {
			VCLog.error("GUI", "FragmentHome: showProgressDialog: Exception->" + e.getMessage());
		}
	}
	
	public void dismissProgressDialog() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// The reference is cleared only when the dialog was showing; a dialog that
						// is not showing keeps its reference.
						if(_progressDialog != null && _progressDialog.isShowing()) {
							_progressDialog.dismiss();
							_progressDialog = null;
						}
					} catch(Exception ex) {
						VCLog.error("GUI", "FragmentHome: dismissProgressDialog: run: Exception->" + ex.getMessage());
					}
				}
			});
		} catch(Exception e) {
			VCLog.error("GUI", "FragmentHome: dismissProgressDialog: Exception->" + e.getMessage());
		}
	}
	
	public void setCamerasCount() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						TextView tvCameraCount = (TextView) getView().findViewById(R.id.tv_cameras_count);
						int noOfCameras = VCCameraList.getInstance().getCamerasCount();
						// Counts are capped for display. For example, 99 shows as "99", while 120
						// shows as "99+".
						if (noOfCameras < 100) {
							tvCameraCount.setText("" + noOfCameras);
						} else {
							tvCameraCount.setText("99+");
						}
						TextView tvOfflineCamerasCount = (TextView) getView().findViewById(R.id.tv_offline_cameras_count);
						int noOfOfflineCameras = VCCameraList.getInstance().getOfflineCamerasCount();
						// The offline count follows the same cap: 100 or more shows "99+".
						if(noOfOfflineCameras < 100) {
							tvOfflineCamerasCount.setText("" + noOfOfflineCameras);
						} else {
							tvOfflineCamerasCount.setText("99+");
						}
					} catch(Exception ex) {
						VCLog.error("GUI", "FragmentHome: setCamerasCount: run: Exception->" + ex.getMessage());
					}
				}
			});
		} catch(Exception e) {
			VCLog.error("GUI", "FragmentHome: setCamerasCount: Exception->" + e.getMessage());
		}
	}
	
	public void setEventsCount() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						TextView btnEventsCount = (TextView) getView().findViewById(R.id.tv_events_count);
						int noOfEvents = VCEventList.getInstance().getTotalEventCount();
						// Event counts are capped at three digits. For example, 999 shows as
						// "999", while 1000 shows as "999+".
						if (noOfEvents < 1000) {
							btnEventsCount.setText("" + noOfEvents);
						} else {
							btnEventsCount.setText("999+");
						}
						
						TextView tvTodaysEventCount = (TextView) getView().findViewById(R.id.tv_recent_events_count);
						// Today's count shares that cap, so 1500 events today shows "999+".
						int noOfRecentEvents = VCEventList.getInstance().getTodaysEventCount();
						if(noOfRecentEvents < 1000) {
							tvTodaysEventCount.setText("" + noOfRecentEvents);
						} else {
							tvTodaysEventCount.setText("999+");
						}
					}catch(Exception ex) {
						VCLog.error("GUI", "FragmentHome: setEventsCount: run: Exception->" + ex.getMessage());
					}
				}
			});
		} catch(Exception e) {
			VCLog.error("GUI", "FragmentHome: setEventsCount: Exception->" + e.getMessage());
		}
	}
	
	public void displayRecentEvents() {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						View view = getView();
						LinearLayout llRecentEvents = (LinearLayout) view.findViewById(R.id.ll_recent_events);
						LinearLayout llRecentEventLeft = (LinearLayout) view.findViewById(R.id.ll_event_details_left);
						LinearLayout llRecentEventMiddle = (LinearLayout) view.findViewById(R.id.ll_event_details_middle);
						LinearLayout llRecentEventRight = (LinearLayout) view.findViewById(R.id.ll_event_details_right);
						// With 0 events, the left and right slots are hidden and the container
						// shows the no-events background; the middle slot is left as it is. A
						// phone puts event 0 on the left and event 1 on the right. A tablet puts
						// events 0, 1 and 2 on the left, middle and right. For example, a tablet
						// with 2 events fills left and middle, and the right slot is made visible
						// without new data.
						int noOfEvents = VCEventList.getInstance().getEventList().size();
						if (noOfEvents == 0) {
							llRecentEventLeft.setVisibility(View.GONE);
							llRecentEventRight.setVisibility(View.GONE);
							llRecentEvents.setBackgroundResource(R.drawable.home_no_events);
						} else if (noOfEvents >= 1) {
							llRecentEventLeft.setVisibility(View.VISIBLE);
							llRecentEventRight.setVisibility(View.VISIBLE);
							// Resource id 0 removes the no-events background set in the empty
							// case.
							llRecentEvents.setBackgroundResource(0);
							VCEvent eventObj = VCEventList.getInstance().getEventAt(0);
							_displayRecentEventData(POSITION_LEFT, eventObj);
							if (noOfEvents >= 2) {
								eventObj = VCEventList.getInstance().getEventAt(1);
								// if device is tablet, set the middle event and
								// make it visible
								if(DeviceUtils.isTabletDevice()) {
									llRecentEventMiddle.setVisibility(View.VISIBLE);
									_displayRecentEventData(POSITION_MIDDLE, eventObj);
								} else {
									_displayRecentEventData(POSITION_RIGHT, eventObj);
								}
							}
							if (DeviceUtils.isTabletDevice()) {
								if (noOfEvents >= 3) {
									eventObj = VCEventList.getInstance().getEventAt(2);
									_displayRecentEventData(POSITION_RIGHT, eventObj);
								}
							}
						}
					} catch(Exception ex) {
						VCLog.error("GUI", "FragmentHome: setEventsCount: run: Exception->" + ex.getMessage());
					}
				}
			});
		} catch(Exception e) {
			VCLog.error("GUI", "FragmentHome: setEventsCount: Exception->" + e.getMessage());
		}
	}

	/**
	 * Looks up the views of the chosen slot, then sets the click listener, camera name, date,
	 * details text, type icon and thumbnail from eventObj.
	 */
	private void _displayRecentEventData(int position, VCEvent eventObj) {
		View view = getView();
		LinearLayout llEventDetails;
		TextView tvCameraName;
		TextView tvEventDate;
		TextView tvEventDetails;
		ImageView ivEventType;
		ImageView ivEventThumbnail;
		ImageView ivPlay;
		if (position == POSITION_LEFT) {
			llEventDetails = (LinearLayout) view.findViewById(R.id.ll_event_details_left);
			tvCameraName = (TextView) view.findViewById(R.id.tv_camera_name_left);
			tvEventDate = (TextView) view.findViewById(R.id.tv_event_date_left);
			tvEventDetails = (TextView) view.findViewById(R.id.tv_event_details_left);
			ivEventType = (ImageView) view.findViewById(R.id.iv_event_type_left);
			ivEventThumbnail = (ImageView) view.findViewById(R.id.iv_event_thumbnail_left);
			ivPlay = (ImageView) view.findViewById(R.id.iv_play_left);
		} else if(position == POSITION_MIDDLE) {
			llEventDetails = (LinearLayout) view.findViewById(R.id.ll_event_details_middle);
			tvCameraName = (TextView) view.findViewById(R.id.tv_camera_name_middle);
			tvEventDate = (TextView) view.findViewById(R.id.tv_event_date_middle);
			tvEventDetails = (TextView) view.findViewById(R.id.tv_event_details_middle);
			ivEventType = (ImageView) view.findViewById(R.id.iv_event_type_middle);
			ivEventThumbnail = (ImageView) view.findViewById(R.id.iv_event_thumbnail_middle);
			ivPlay = (ImageView) view.findViewById(R.id.iv_play_middle);
		} else {
			llEventDetails = (LinearLayout) view.findViewById(R.id.ll_event_details_right);
			tvCameraName = (TextView) view.findViewById(R.id.tv_camera_name_right);
			tvEventDate = (TextView) view.findViewById(R.id.tv_event_date_right);
			tvEventDetails = (TextView) view.findViewById(R.id.tv_event_details_right);
			ivEventType = (ImageView) view.findViewById(R.id.iv_event_type_right);
			ivEventThumbnail = (ImageView) view.findViewById(R.id.iv_event_thumbnail_right);
			ivPlay = (ImageView) view.findViewById(R.id.iv_play_right);
		}
		// The same controller handles clicks on every slot.
		llEventDetails.setOnClickListener(_controller);
		// setting camera name
		String cameraName = VCCameraList.getInstance().getCameraName(eventObj.getCameraId());
		tvCameraName.setText(cameraName);
		// event time and date
		String dateString = eventObj.getEventRecordTime();
		// The record time string is turned into a local date and a 12-hour time. Only the date
		// goes into tvEventDate; the time is used in the details text.
		String localDate = DateTimeUtils.getLocalDateString12Format(dateString);
		String localTime = DateTimeUtils.getLocalTimeString12Format(dateString);
		tvEventDate.setText(localDate);
		// event details
		String eventType = eventObj.getEventType();
		String eventDetails;
		// Online and offline events use a format without a duration; every other type includes the
		// duration.
		if(!"online".equalsIgnoreCase(eventType) && !"offline".equalsIgnoreCase(eventType)) {
			eventDetails = String.format(getString(R.string.msg_event_details), localTime, eventObj.getDuration());
		} else {
			eventDetails = String.format(getString(R.string.msg_event_details_online_offline), localTime);
		}
		tvEventDetails.setText(eventDetails);
		//Setting event type
		if("Intrusion".equalsIgnoreCase(eventType)) {
			ivEventType.setBackgroundResource(R.drawable.icon_intrusion_events_all);
		} else if("Audio Alert".equalsIgnoreCase(eventType)) {
			ivEventType.setBackgroundResource(R.drawable.icon_noise_events_all);
		} else if("Camera Tampered".equalsIgnoreCase(eventType)) {
			ivEventType.setBackgroundResource(R.drawable.icon_tamper_events_all);
		} else if("Offline Alert".equalsIgnoreCase(eventType)) {
			ivEventType.setBackgroundResource(R.drawable.icon_cameraoffline_all);
		} else if("Manual Record".equalsIgnoreCase(eventType)) {
			ivEventType.setBackgroundResource(R.drawable.icon_manual_record_all);
		} else if("offline".equalsIgnoreCase(eventType)) {
			ivEventType.setBackgroundResource(R.drawable.icon_cameraoffline_all);
		} else if("online".equalsIgnoreCase(eventType)) {
			ivEventType.setBackgroundResource(R.drawable.icon_cameraonline_all);
		}else if("Motion".equalsIgnoreCase(eventType)) {
			ivEventType.setBackgroundResource(R.drawable.icon_motion_events_all);
		}else if("Face Entered".equalsIgnoreCase(eventType)) {
			ivEventType.setBackgroundResource(R.drawable.icon_user_events_all);
		} else if("piralarm".equalsIgnoreCase(eventType)) {
			ivEventType.setBackgroundResource(R.drawable.icon_pir_events_all);
		}
		//Online/offline event thumbnails are cached by camera id, other events by event id
		
		//getting Event thumbnail image from cache if available
		Bitmap bitmap = null;
		// Online/offline entries hide the play overlay; all other events show it.
		if("online".equalsIgnoreCase(eventType) || "offline".equalsIgnoreCase(eventType)) {
			bitmap = ImageCacheUtils.getCachedImage(eventObj.getCameraId());
			ivPlay.setVisibility(View.GONE);
		} else {
			bitmap = ImageCacheUtils.getCachedImage(eventObj.getEventId());
			ivPlay.setVisibility(View.VISIBLE);
		}
		if(bitmap != null) {
			// Removes the placeholder background so the bitmap alone is shown.
			ivEventThumbnail.setBackgroundResource(0);
			//Setting event thumbnail
			if(eventObj.getEventState() == "SAVED") {
				ivEventThumbnail.setImageBitmap(bitmap);
			} else {
				ivEventThumbnail.setImageBitmap(bitmap);
			}
		} else {
			// Online/offline events are never downloaded, so without a cached image their
			// thumbnail keeps its current content.
			if(!"online".equalsIgnoreCase(eventType) && !"offline".equalsIgnoreCase(eventType)) {
				try {
					boolean isMarked = (eventObj.getEventState() == "SAVED");
					// Argument order matters: URL string, target ImageView, event id, then a
					// Boolean. GetImageTask casts params[0..3] in exactly this order.
					new GetImageTask().execute(eventObj.getThumbURL(), ivEventThumbnail, eventObj.getEventId(), isMarked);
				} catch (Throwable error) {
					VCLog.error("GUI", "FragmentHome: _displayRecentEventData: Exception while initializing GetImageTask->" + error.getMessage());
				}
			}
		}
	}
	
	/**
	 * Downloads one thumbnail in the background, caches it under the event id and, back on the UI
	 * thread, puts it in the ImageView it was given.
	 */
	private class GetImageTask extends AsyncTask<Object, Void, Bitmap> {
		/**
		 * Set in doInBackground and read in onPostExecute. AsyncTask makes writes in
		 * doInBackground visible to onPostExecute.
		 */
		private ImageView _ivEventThumbnail = null;
		private boolean _isMarked;
		
		@Override
		protected Bitmap doInBackground(Object... params) {
			Bitmap downloadedBitmap = null;
			HttpURLConnection connection = null;
			try {
				// A bad URL or a wrong argument type throws here; it is caught below and the task
				// returns null.
				URL url = new URL((String) params[0]);
				_ivEventThumbnail = (ImageView) params[1];
				String eventId = (String) params[2];
				_isMarked = (Boolean) params[3];
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 2 halves each dimension. For example, a 640x480 image decodes
				// to 320x240, a quarter of the pixels.
				options.inSampleSize = 2;
				downloadedBitmap = BitmapFactory.decodeStream(input, null, options);
				//Caching the event thumbnail
				ImageCacheUtils.cacheImage(eventId, downloadedBitmap);
			} catch(Throwable e) {
				VCLog.error("GUI", "FragmentHome: GetImageTask: doInBackground: Exception->" + e.getMessage());
			} finally {
				// The connection is released whether the download succeeded or failed.
				if(connection != null) {
					connection.disconnect();
				}
			}
			return downloadedBitmap;
		}
		
		@Override
	    protected void onPostExecute(Bitmap result) {
	      super.onPostExecute(result);
	      // Only a non-null bitmap with positive width and height is drawn, so a failed download
	      // leaves the slot unchanged.
	      if(result != null) {
		      try {
				  if((result.getWidth() > 0) && (result.getHeight() > 0)) {
		      		_ivEventThumbnail.setBackgroundResource(0);
		      		if(_isMarked){
			      		_ivEventThumbnail.setImageBitmap(result);
		      		} else {
			      		_ivEventThumbnail.setImageBitmap(result);
		      		}
		      	  }
		      } catch(Exception ex) {
		    	  VCLog.error("GUI", "FragmentHome: GetImageTask: onPostExecute: Exception->" + ex.getMessage());
		      }
	      }
	    }
	}
	
	//Returns true if the arm/disarm panel is visible
	public boolean isArmDisarmUiVisible() {
		// Arm disarm UI
		RelativeLayout rlArmDisarm = (RelativeLayout) getView().findViewById(R.id.rl_arm_disarm);
		// Any state other than VISIBLE, whether GONE or INVISIBLE, counts as not visible.
		return (rlArmDisarm.getVisibility() == View.VISIBLE);
	}
	
	public void toggleVisibilityOfArmDisarmIcon(boolean visible) {
		// HomeController posts this from a worker's event; the tab may have changed since.
		if (getView() == null) return;
		ImageView ivArmDisarmIcon = ((ImageView) getView().findViewById(R.id.iv_arm_disarm));
		String accountEmail = UserManagementFacade.getInstance().getUserEmail();
		// Tablets are left unchanged. On phones, the icon follows the stored armed state, not the
		// argument.
		if(!DeviceUtils.isTabletDevice()) {
			if (ApplicationSettings.getInstance().isArmed(accountEmail)) {
				ivArmDisarmIcon.setBackgroundResource(R.drawable.btn_arm_selector);
			} else {
				ivArmDisarmIcon.setBackgroundResource(R.drawable.btn_disarm_selector);
			}
		}
	}
	
	/**
	 * Sets the icon's selected state from visible. On phones it also shows or hides the panel. On
	 * both device kinds it sets the heading, message and lock/unlock button from the stored armed
	 * state.
	 */
	public void toggleVisibilityOfArmDisarmUi(boolean visible) {
		View view = getView();
		ImageView ivArmDisarmIcon = ((ImageView) getView().findViewById(R.id.iv_arm_disarm));
		ivArmDisarmIcon.setSelected(visible);
		String accountEmail = UserManagementFacade.getInstance().getUserEmail();
		if(!DeviceUtils.isTabletDevice()) {
			RelativeLayout rlArmDisarm = (RelativeLayout) view.findViewById(R.id.rl_arm_disarm);
			rlArmDisarm.setVisibility((visible ? View.VISIBLE : View.GONE));
			if (ApplicationSettings.getInstance().isArmed(accountEmail)) {
				ivArmDisarmIcon.setBackgroundResource(R.drawable.btn_arm_selector);
			} else {
				ivArmDisarmIcon.setBackgroundResource(R.drawable.btn_disarm_selector);
			}
		}
		TextView tvArmDisarmHeading = (TextView) view.findViewById(R.id.tv_arm_disarm_heading);
		TextView tvArmDisarmMessage = (TextView) view.findViewById(R.id.tv_arm_disarm_message);
		// The button shows unlock while armed and lock while disarmed, offering the opposite
		// action.
		ImageView ivArmDisarmButton = (ImageView) getView().findViewById(R.id.btn_enable_disable_arm);
		if(ApplicationSettings.getInstance().isArmed(accountEmail)){
			tvArmDisarmHeading.setText(R.string.msg_system_is_armed);
			tvArmDisarmMessage.setText(R.string.msg_disarm_the_system);
			ivArmDisarmButton.setBackgroundResource(R.drawable.btn_unlock_selector); 
			ivArmDisarmIcon.setBackgroundResource(R.drawable.btn_arm_selector);
		} else {
			tvArmDisarmHeading.setText(R.string.msg_system_is_disarmed);
			tvArmDisarmMessage.setText(R.string.msg_arm_the_system);
			ivArmDisarmButton.setBackgroundResource(R.drawable.btn_lock_selector); 
			ivArmDisarmIcon.setBackgroundResource(R.drawable.btn_disarm_selector);
		}
		if(!DeviceUtils.isTabletDevice()) {
			LinearLayout llRecentEvents = (LinearLayout) view.findViewById(R.id.ll_recent_events);
			// On phones the panel and the recent-events strip swap places: showing one hides the
			// other.
			llRecentEvents.setVisibility((visible == true ? View.GONE : View.VISIBLE));
		}
	}

	@Override
	public void onPause() {
		// Unregistering pairs with registerListener in onResume, so no controller notifications
		// reach this fragment while it is paused.
		super.onPause();
		VCLog.info("GUI", "FragmentHome: onPause");
		if(_controller != null) {
			_controller.unregisterListener();
		}
		// The dialog is closed so it does not outlive the visible fragment.
		dismissProgressDialog();
	}

	/**
	 * Replaces a camera label in the left or right slot whose current text equals cameraId, as
	 * long as that label is visible. Every exception is swallowed without logging.
	 */
	public void setCameraNameForRecentEvents(final String cameraId, final String cameraName) {
		try {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// A null or blank name is ignored, so no label is ever cleared.
						if (cameraName != null && cameraName.trim().length() > 0) {
							TextView tvCameraNameLeft = (TextView) getView().findViewById(R.id.tv_camera_name_left);
							if (tvCameraNameLeft != null && tvCameraNameLeft.getVisibility() == View.VISIBLE && cameraId.equals(tvCameraNameLeft.getText())) {
								tvCameraNameLeft.setText(cameraName);
							}

							TextView tvCameraNameRight = (TextView) getView().findViewById(R.id.tv_camera_name_right);
							if (tvCameraNameRight != null && tvCameraNameRight.getVisibility() == View.VISIBLE && cameraId.equals(tvCameraNameRight.getText())) {
								tvCameraNameRight.setText(cameraName);
							}
						}
					} catch (Exception ex) {
					}
				}
			});
		} catch (Exception ex) {
		}
	}
}
