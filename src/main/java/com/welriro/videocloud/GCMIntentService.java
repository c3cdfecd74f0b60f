/*
 * Receives Google Cloud Messaging callbacks and, after logging each one, hands it to the event
 * notifier with id 10002 under its own tag. The tags are 10005 for a new registration id, 10006
 * for unregistration, 10007 for an incoming message and 10008 for an error. GCMServerUtility
 * listens on that notifier and does the work.
 */
package com.welriro.videocloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class GCMIntentService extends GCMBaseIntentService {
	
	public GCMIntentService() {
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onError(Context context, String errorId) {
		VCLog.info("PUSH_NOTIFICATION", "GCMIntentService: onError: errorId->"+errorId);
		EventNotifier gcmNotifier = NotifierFactory.getInstance().getNotifier(10002);
		gcmNotifier.eventNotify(10008, errorId);
	}
	
	@Override
	protected void onMessage(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		VCLog.info("PUSH_NOTIFICATION", "GCMIntentService: onMessage: eventId->"+bundle.getString("id"));
		EventNotifier gcmNotifier = NotifierFactory.getInstance().getNotifier(10002);
		// The whole extras Bundle is forwarded so the listener can read both id and eventType from
		// it.
		gcmNotifier.eventNotify(10007, bundle);
	}
	

	@Override
	protected void onRegistered(Context context, String regId) {
		VCLog.info("PUSH_NOTIFICATION", "GCMIntentService: onRegistered: regId->"+regId);
		EventNotifier gcmNotifier = NotifierFactory.getInstance().getNotifier(10002);
		gcmNotifier.eventNotify(10005, regId);
	}

	@Override
	protected void onUnregistered(Context context, String regId) {
		VCLog.info("PUSH_NOTIFICATION", "GCMIntentService: onUnregistered: regId->"+regId);
		EventNotifier gcmNotifier = NotifierFactory.getInstance().getNotifier(10002);
		gcmNotifier.eventNotify(10006, regId);
	}
}
