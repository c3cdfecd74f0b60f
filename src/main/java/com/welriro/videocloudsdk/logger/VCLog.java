package com.welriro.videocloudsdk.logger;

import android.util.Log;

/**
 * Static front of the logger: writes each message to the console and to the day's log file.
 */
public class VCLog {

	private static final String DEFAULT_TAG = "VideoCloud";

	public static void info(String category, String message) {
		if (!Logger.disableConsoleLogs)
			Log.i(_tag(), "[" + category + "] " + message);
		_addEntry(category, "i", message);
	}

	public static void error(String category, String message) {
		if (!Logger.disableConsoleLogs)
			Log.e(_tag(), "[" + category + "] " + message);
		_addEntry(category, "e", message);
	}

	public static void debug(String category, String message) {
		if (!Logger.disableConsoleLogs)
			Log.d(_tag(), "[" + category + "] " + message);
		_addEntry(category, "d", message);
	}

	private static String _tag() {
		return Logger.logTag != null ? Logger.logTag : DEFAULT_TAG;
	}

	private static void _addEntry(String category, String subCategory, String message) {
		if (Logger.disableSDCardLogs)
			return;
		try {
			Logger.addEntry(category, subCategory, message);
		} catch (Exception e) {
			// the log file is not writable
		}
	}
}
