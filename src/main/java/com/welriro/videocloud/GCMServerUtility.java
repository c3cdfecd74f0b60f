/*
 * Keeps the app's push registration in step with the server and turns pushed alerts into system
 * notifications. getInstance lazily builds one shared instance and registers it on notifier 10002,
 * the channel GCMIntentService posts to. register either starts a GCM registration, whose id
 * arrives later as tag 10005, or subscribes an id already stored on the device at once; both paths
 * end in _sendIdToServer. In eventNotify, 10005 subscribes the id, 10006 unsubscribes and drops
 * the instance, 10007 counts an alert, may post a notification and fetches event details, and
 * 10008 only logs.
 */
package com.welriro.videocloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gcm.GCMRegistrar;
import com.welriro.videocloud.deviceinterface.DateTimeUtils;
import com.welriro.videocloud.deviceinterface.DeviceInfo;
import com.welriro.videocloud.ui.ScrPerimeterSecurity;
import com.welriro.videocloud.ui.ScrSplash;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloudsdk.eventmanagement.EventManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

public class GCMServerUtility implements IEventListener{

	/**
	 * The last id set by register or by tag 10005, read by _sendIdToServer.
	 */
	private String _gcmRegistrationId = null;
	private static GCMServerUtility _gcmServerUtility = null;
	private static final int GCM_NOTIFICATION_ID = 1001;
	
	private GCMServerUtility(){}
	
	private void registerListener(){
		EventNotifier gcmNotifier = NotifierFactory.getInstance().getNotifier(10002);
		gcmNotifier.registerListener(this, 1000);
	}
	
	private void unregisterListener(){
		EventNotifier gcmNotifier = NotifierFactory.getInstance().getNotifier(10002);
		gcmNotifier.unRegisterListener(this);
	}
	
	/**
	 * The listener is registered only when a new instance is built. After removeIdFromServer
	 * clears the field, the next call creates and registers a fresh instance.
	 */
	public static GCMServerUtility getInstance(){
		if(_gcmServerUtility == null){
			_gcmServerUtility = new GCMServerUtility();
			_gcmServerUtility.registerListener();
		}
		return _gcmServerUtility;
	}
	
	public void register()
	{
		try {
			Context context = VCApplication.getAppContext();
			GCMRegistrar.checkDevice(context);

			// Make sure the manifest was properly set
			GCMRegistrar.checkManifest(context);

			// An empty id means the device has none yet. GCMRegistrar.register works
			// asynchronously, and the id comes back through GCMIntentService.onRegistered as tag
			// 10005, which eventNotify handles.
			String registrationID = GCMRegistrar.getRegistrationId(context);
			if (TextUtils.isEmpty(registrationID))
			{
				VCLog.info("PUSH_NOTIFICATION", "GCMServerUtility: register: regId is null");
				GCMRegistrar.register(context, "YOUR_GCM_SENDER_ID");
			} else {
				_setGCMRegistrationID(registrationID);
				_sendIdToServer();
			}
		} catch (Exception e) {
			// Any exception from the device check, the manifest check or registration lands here
			// and is reported on notifier 2 as tag 72 with value -6.
			VCLog.error("PUSH_NOTIFICATION", "GCMServerUtility: register: Exception->"+e.getMessage());
			EventNotifier configNotifier = NotifierFactory.getInstance().getNotifier(2);
			configNotifier.eventNotify(72, -6);
		}
	}
	
	private void _setGCMRegistrationID(String regID){
		this._gcmRegistrationId = regID;
	}
	
	private void _sendIdToServer(){
		String deviceId = DeviceInfo.getDeviceId();
		// Falls back to the local id when the device id is null or blank; for example, "  " trims
		// to length 0, so the local id is used.
		if(deviceId == null || deviceId.trim().length() == 0){
			deviceId = DeviceInfo.getLocalID();
		}
		UserManagementFacade.getInstance().subscribeGcm(deviceId, _gcmRegistrationId);
	}
	
	public void removeIdFromServer(){
		
		String deviceId = DeviceInfo.getDeviceId();
		if(deviceId == null || deviceId.trim().length() == 0){
			deviceId = DeviceInfo.getLocalID();
		}
		// Stops listening and clears the static singleton, so later getInstance calls build a new
		// instance; any caller still holding this one no longer receives events.
		unregisterListener();
		UserManagementFacade.getInstance().unsubscribeGcm(deviceId);
		_gcmServerUtility = null;
	}

	@SuppressWarnings("deprecation")
	private Notification _prepareNotification(Context context)
	{
		Intent notificationIntent;
		// When the app is already running, a tap opens ScrPerimeterSecurity directly. Otherwise
		// ScrSplash starts in a fresh task, with CLEAR_TASK and NEW_TASK wiping any old one.
		if (VCApplication.isAppRunning){
			notificationIntent= new Intent(context,ScrPerimeterSecurity.class);
		}else{
			notificationIntent= new Intent(context,ScrSplash.class);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
		// intent each time, and FLAG_ONE_SHOT lets it fire only once.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
				PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_ONE_SHOT);

		Notification notification;
		Notification.Builder builder = new Notification.Builder(context);
		String contentTitle = VCApplication.getAppContext().getString(R.string.msg_notification_title);
		String alertTime = DateTimeUtils.getFormattedTime(DateTimeUtils.ALERT_NOTIFICATION_TIMESTAMP_FORMAT);
		// The alert time is formatted when the notification is built and fills the message
		// template.
		String contentMessage = String.format(VCApplication.getAppContext().getString(R.string.msg_notification_msg), alertTime);
		
		builder.setContentTitle(contentTitle);
		builder.setContentText(contentMessage);
		
		builder.setSmallIcon(R.drawable.notify_alert);
		builder.setContentIntent(contentIntent);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		builder.setDefaults(Notification.DEFAULT_ALL);
		notification = builder.getNotification();
		return notification;
	}


	public void clearNotificationManager() {
		NotificationManager notificationManager = (NotificationManager) VCApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		if(notificationManager != null){
			// cancelAll removes every notification this app has posted, not only
			// GCM_NOTIFICATION_ID.
			notificationManager.cancelAll();
		}
	}


	@Override
	public int eventNotify(int notificationTag, Object data) {
		VCLog.info("PUSH_NOTIFICATION", "GCMServerUtility: eventNotify: eventType->"+notificationTag);
		// Returns 2 for each tag handled below and 3 for any other tag.
		int eventState = 3;
		switch(notificationTag){
		case 10005:
			// data is the registration id string from onRegistered; it is stored first because
			// _sendIdToServer reads the field.
			String registrationID = (String) data;
			_setGCMRegistrationID(registrationID);
			_sendIdToServer();
			eventState = 2;
			break;
		case 10006:
			removeIdFromServer();
			eventState = 2;
			break;
		case 10007:
			Bundle bundle = (Bundle) data;
			String eventType = bundle.getString("eventType");
			String eventId = bundle.getString("id");
			
			Context context = VCApplication.getAppContext();
			// Count the new alert
			MainMenuController.alertsCount += 1;
			
			VCLog.info("PUSH_NOTIFICATION", "GCMServerUtility: eventNotify: GCM_EVENT_ACTION_ON_MESSAGE: alertType->"+eventType+" eventId->"+eventId+" isApplicationInForeground->"+VCApplication.isApplicationInForeground());
			// The system notification appears only when the app is in the background, while the
			// count above and the detail request below happen either way. The fixed id 1001 makes
			// each new alert replace the previous one.
			if(!VCApplication.isApplicationInForeground()){
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

				Notification notification = _prepareNotification(context);

				notificationManager.notify(GCM_NOTIFICATION_ID, notification);
			}
			
			EventManagementFacade.getInstance().getEventDetails(eventId);
			eventState = 2;
			break;
		case 10008:
			String errorId = (String)data;
			VCLog.info("PUSH_NOTIFICATION", "GCMServerUtility: eventNotify: GCM_EVENT_ACTION_ON_ERROR: errorId->"+errorId);	
			eventState = 2;
			break;
		default:
			break;
		}
		return eventState;
	}

}
