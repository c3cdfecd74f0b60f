package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the GCM client library's GCMRegistrar (com.google.android.gcm), which no registry
 * serves. No Google service is behind it: register() makes a registration id of its own and hands
 * it to the app's GCMIntentService in a registration intent, the way the client hands over the
 * id Google sent, so it reaches the app through onRegistered. The id is kept in the app's
 * preferences, as the client keeps it, and getRegistrationId() returns it ("" before that).
 */
public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/**
	 * The stand-in needs nothing from the device.
	 */
	public static void checkDevice(Context context) {
	}

	/**
	 * The stand-in needs no manifest entries beyond the app's GCMIntentService.
	 */
	public static void checkManifest(Context context) {
	}

	public static String getRegistrationId(Context context) {
		return _getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Starts <app package>.GCMIntentService with a registration intent carrying a new id.
	 */
	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, "standin-" + UUID.randomUUID());
		context.startService(intent);
	}

	static void setRegistrationId(Context context, String regId) {
		_getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	private static SharedPreferences _getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
