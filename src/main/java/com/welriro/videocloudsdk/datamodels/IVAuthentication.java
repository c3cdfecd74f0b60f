/*
 * Keeps the customer's login email and password in the app's SharedPreferences through a lazily
 * created singleton. The first getInstance call opens the preferences and one shared editor, so
 * IVVideoCloudSdk.appContext must already be set. Getters return "" when nothing is stored, and
 * setters commit each value at once.
 */
package com.welriro.videocloudsdk.datamodels;

import android.content.SharedPreferences;

import com.welriro.videocloudsdk.IVVideoCloudSdk;

public class IVAuthentication 
{
	private static final String SHARED_PREFERENCE_NAME = "IVSharedPreferences";
	private static final String CUSTOMER_EMAIL_KEY = "CUSTOMER_EMAIL";
	private static final String CUSTOMER_PASSWORD_KEY = "CUSTOMER_PASSWORD";

	private static IVAuthentication _instance = null;

	private SharedPreferences _sharedPreferences;
	private SharedPreferences.Editor _sharedPrefEditor;

	public static IVAuthentication getInstance() 
	{
		if (_instance == null) {
			_instance = new IVAuthentication();

			_instance._initSharedPreferences();
		}
		return _instance;
	}

	private IVAuthentication() {
	}

	private void _initSharedPreferences() {
		_sharedPreferences = _getSharedPref();
		_sharedPrefEditor = _getSharedPrefEditor();
	}

	private SharedPreferences _getSharedPref() {
		if (_sharedPreferences == null) {
			// Mode 0 is Context.MODE_PRIVATE.
			_sharedPreferences = IVVideoCloudSdk.appContext.getSharedPreferences(
							SHARED_PREFERENCE_NAME, 0);
		}
		return _sharedPreferences;
	}

	private SharedPreferences.Editor _getSharedPrefEditor() {
		if (_sharedPrefEditor == null) {
			// A single editor is reused by every setter.
			_sharedPrefEditor = _getSharedPref().edit();
		}
		return _sharedPrefEditor;
	}

	public String getUserEmailId() {
		return _getSharedPref().getString(CUSTOMER_EMAIL_KEY, "");
	}
	
	public void setUserEmailId(String customerEmailId) {
		// commit writes synchronously; its boolean result is discarded.
		_getSharedPrefEditor().putString(CUSTOMER_EMAIL_KEY, customerEmailId).commit();
	}

	public String getPassword() {
		return _getSharedPref().getString(CUSTOMER_PASSWORD_KEY, "");
	}
	
	public void setPassword(String password) {
		_getSharedPrefEditor().putString(CUSTOMER_PASSWORD_KEY, password).commit();
	}

	/**
	 * Only the password is blanked; the stored email stays.
	 */
	public void clearLoginCredentials() {
		try
		{
			setPassword("");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
