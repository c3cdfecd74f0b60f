/*
 * Keeps a session key and secret in memory and in a private SharedPreferences file, so they
 * survive restarts. getInstance creates the instance and opens the file and a shared editor.
 * Setters commit immediately, and getters reread storage whenever the cached value is null or
 * empty. IVVideoCloudSdk.appContext must be set before the first getInstance call.
 */
package com.welriro.videocloudsdk.datamodels;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welriro.videocloudsdk.IVVideoCloudSdk;

/**
 * Class to hold server session data
 */

public class IVSessionData {

    private final String SHARED_PREFERENCE_NAME = "IVSession";

    private final String KEY_SESSION_KEY = "SESSION_KEY";
    private final String KEY_SESSION_SECRET = "SESSION_SECRET";

    private static IVSessionData _sessionData = null;
    /**
     * Static, so they survive clearInstance and are reused by the next instance.
     */
    private static SharedPreferences _sharedPreferences = null;
    private static SharedPreferences.Editor _sharedPrefEditor = null;

    private String _sessionKey = null;
    private String _sessionSecret = null;

    private IVSessionData() {
    }

    public static IVSessionData getInstance() {

        if(_sessionData == null){
            _sessionData = new IVSessionData();
            _sessionData._initSharedPreferences();
        }

        return _sessionData;
    }

    private void _initSharedPreferences(){
        _sharedPreferences =_getSharedPref();
        _sharedPrefEditor = _getSharedPrefEditor();
    }

    private SharedPreferences.Editor _getSharedPrefEditor(){
        if(_sharedPrefEditor == null){
            _sharedPrefEditor = _getSharedPref().edit();
        }

        return _sharedPrefEditor;
    }

    private SharedPreferences _getSharedPref(){
        if(_sharedPreferences == null){
            _sharedPreferences = IVVideoCloudSdk.appContext.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
        }

        return _sharedPreferences;
    }

    public String getSessionKey() {

        // If the value was stored as "" or never stored, this reads storage on every call and
        // returns "".
        if(TextUtils.isEmpty(_sessionKey))
            _sessionKey = _getSharedPref().getString(KEY_SESSION_KEY,"");

        return _sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this._sessionKey = sessionKey;
        _getSharedPrefEditor().putString(KEY_SESSION_KEY, _sessionKey).commit();
    }

    public String getSessionSecret() {

        if(TextUtils.isEmpty(_sessionSecret))
            _sessionSecret = _getSharedPref().getString(KEY_SESSION_SECRET,"");

        return _sessionSecret;
    }

    public void setSessionSecret(String sessionSecret) {
        this._sessionSecret = sessionSecret;
        _getSharedPrefEditor().putString(KEY_SESSION_SECRET, _sessionSecret).commit();
    }

    /**
     * Drops only the in-memory copy. The key and secret remain in the file, so a new instance
     * returns them again.
     */
    public static void clearInstance(){
        _sessionData = null;
    }

}
