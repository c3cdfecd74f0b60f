package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics client (com.flurry.android.FlurryAgent), which no registry
 * serves. It holds only the two calls the app makes; sessions are neither opened nor reported.
 */
public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}
}
