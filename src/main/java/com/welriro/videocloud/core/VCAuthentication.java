/*
 * Singleton over a private SharedPreferences file holding the chosen server type and a
 * first-launch flag, plus login checks that read stored credentials from UserManagementFacade. The
 * preference handle is static and stays null until initSharedPreferences runs (Core.init calls
 * it), so until then the getters return defaults and setServerType throws.
 */
package com.welriro.videocloud.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

public class VCAuthentication {
	private static VCAuthentication _vcAuthentication = null;
	// Key strings
	private static final String KEY_IS_FIRST_LAUNCH = "IS_FIRST_LAUNCH";
	private static final String KEY_SERVER_TYPE = "SERVER_TYPE";
	public static final String PREFERENCE_NAME = "VCPreferences";
	// Server types
	public static final int SERVER_TYPE_US = 1;
	public static final int SERVER_TYPE_CHINA = 2;
	public static final int SERVER_TYPE_US_DEV = 3;
	// Shared Preference instance
	private static SharedPreferences _sharedPreferences = null;

	private VCAuthentication() {
	}

	public static VCAuthentication getInstance() {
		if (_vcAuthentication == null) {
			_vcAuthentication = new VCAuthentication();
		}
		return _vcAuthentication;
	}

	/**
	 * Only the first call opens the file; later calls, even with another Context, keep the
	 * existing handle.
	 */
	protected void initSharedPreferences(Context context) {
		if (_sharedPreferences == null) {
			_sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
		}
	}

	/**
	 * -1 means preferences are not initialized or nothing was stored; otherwise it is whatever
	 * setServerType last stored.
	 */
	public int getServerType() {
		int serverType = -1;
		if (_sharedPreferences != null) {
			serverType = _sharedPreferences.getInt(KEY_SERVER_TYPE, -1);
		}
		return serverType;
	}

	public void setServerType(int serverType) throws Exception {
		if (_sharedPreferences == null) {
			throw new Exception("SharedPreferences not initialized.");
		}
		SharedPreferences.Editor _editor = _sharedPreferences.edit();
		_editor.putInt(KEY_SERVER_TYPE, serverType);
		// commit writes synchronously, so the value is persisted before this returns.
		_editor.commit();
	}

	/**
	 * Defaults to true both when nothing was stored and when preferences are not initialized.
	 */
	public boolean isFirstLaunch() {
		boolean isFirstLaunch = true;
		if (_sharedPreferences != null) {
			isFirstLaunch = _sharedPreferences.getBoolean(KEY_IS_FIRST_LAUNCH, true);
		}
		return isFirstLaunch;
	}

	/**
	 * Unlike setServerType, this silently does nothing if preferences are not initialized.
	 */
	public void setFirstLaunch(boolean isFirstLaunch) {
		if (_sharedPreferences != null) {
			SharedPreferences.Editor _editor = _sharedPreferences.edit();
			_editor.putBoolean(KEY_IS_FIRST_LAUNCH, isFirstLaunch);
			_editor.commit();
		}
	}

	public boolean canAutoLogin() {
		String username = UserManagementFacade.getInstance().getUserEmail();
		String password = UserManagementFacade.getInstance().getPassword();
		// True if both username and password are not empty
		return (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password));
	}

	/**
	 * Only the password is blanked; the stored email is left as it is.
	 */
	public void clearLoginCredentials() {
		// reset the password
		UserManagementFacade.getInstance().setPassword("");
	}
}
