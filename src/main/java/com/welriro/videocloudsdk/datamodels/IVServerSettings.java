/*
 * Holds the endpoints and credentials the SDK works with: service URLs, websocket and P2P hosts
 * and ports, P2P username and password, partner id, API key and NTP URL. Each one is saved to a
 * private SharedPreferences file. getInstance creates the single instance and opens the file and
 * one editor, which are kept in static fields. Setters cache the value and commit it immediately.
 * Getters return the cached value and reread storage only when it is empty (for strings) or 0 (for
 * ports). IVVideoCloudSdk.appContext must be set before the first getInstance call.
 */
package com.welriro.videocloudsdk.datamodels;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welriro.videocloudsdk.IVVideoCloudSdk;

/**
 * Server settings singleton class to hold server related settings.
 */
public class IVServerSettings {

    /**
     * No method resets this field, so once created, the instance and its cached values last for
     * the life of the process.
     */
    private static IVServerSettings _instance = null;

    /**
     * Preference file name. Changing it leaves values saved under the old name unread.
     */
    private final String SHARED_PREFERENCE_NAME = "IVServerSettings";

    /**
     * Keys within that file. Renaming one makes its getter fall back to the default for users who
     * stored a value under the old key.
     */
    private final String KEY_VCS_URL = "VCS_URL";
    private final String KEY_DMS_URL = "DMS_URL";
    private final String KEY_MP_URL = "MP_URL";
    private final String KEY_AMS_URL = "AMS_URL";
    private final String KEY_WEBSOCKET_URL = "WEBSOCKET_URL";
    private final String KEY_WEBSOCKET_PORT = "WEBSOCKET_PORT";
    private final String KEY_P2P_URL = "P2P_URL";
    private final String KEY_P2P_PORT = "P2P_PORT";
    private final String KEY_P2P_USERNAME = "P2P_USERNAME";
    private final String KEY_P2P_PASSWORD = "P2P_PASSWORD";
    private final String KEY_PARTNER_ID = "PARTNER_ID";
    private final String KEY_API_KEY = "API_KEY";
    private final String KEY_NTP_URL = "NTP_URL";

    /**
     * Static, so they are shared by every instance. _getSharedPref and _getSharedPrefEditor create
     * them lazily, so either helper can be called first.
     */
    private static SharedPreferences _sharedPreferences = null;
    private static SharedPreferences.Editor _sharedPrefEditor = null;

    private String _vcsUrl;
    private String _dmsUrl;
    private String _mpUrl;
    private String _amsUrl;
    private String _websocketUrl;
    private int _websocketPort;
    private String _p2pUrl;
    private int _p2pPort;
    private String _p2pUsername;
    private String _p2pPassword;
    private String _partnerId;
    private String _apiKey;
    private String _ntpUrl;

    private IVServerSettings() {
    }

    public static IVServerSettings getInstance() {
        if (_instance == null) {
            _instance = new IVServerSettings();
            _instance._initSharedPreferences();
        }

        return _instance;
    }

    /**
     * Both helpers create their object only when it is still null, so this call just ensures the
     * file and editor exist before the instance is returned.
     */
    private void _initSharedPreferences() {
        _sharedPreferences = _getSharedPref();
        _sharedPrefEditor = _getSharedPrefEditor();
    }

    private SharedPreferences _getSharedPref() {
        if (_sharedPreferences == null) {
            _sharedPreferences = IVVideoCloudSdk.appContext.getSharedPreferences(SHARED_PREFERENCE_NAME,
                    Context.MODE_PRIVATE);
        }

        return _sharedPreferences;
    }

    /**
     * One editor is reused for every write. Each setter commits its own change, so no edits stay
     * pending between calls.
     */
    private SharedPreferences.Editor _getSharedPrefEditor() {
        if (_sharedPrefEditor == null) {
            _sharedPrefEditor = _getSharedPref().edit();
        }

        return _sharedPrefEditor;
    }

    public String getVcsUrl() {

        // An empty cache means the value was never loaded or was set to "". In either case the
        // stored value, or "" when none is stored, is read, so every URL getter returns a non-null
        // string.
        if (TextUtils.isEmpty(_vcsUrl))
            _vcsUrl = _getSharedPref().getString(KEY_VCS_URL, "");

        return _vcsUrl;
    }

    public void setVcsUrl(String vcsUrl) {
        this._vcsUrl = vcsUrl;
        // commit writes to disk before returning, so the value survives a restart even if the
        // process ends right after.
        _getSharedPrefEditor().putString(KEY_VCS_URL, _vcsUrl).commit();
    }

    public String getDmsUrl() {

        if (TextUtils.isEmpty(_dmsUrl))
            _dmsUrl = _getSharedPref().getString(KEY_DMS_URL, "");

        return _dmsUrl;
    }

    public void setDmsUrl(String dmsUrl) {
        this._dmsUrl = dmsUrl;
        _getSharedPrefEditor().putString(KEY_DMS_URL, _dmsUrl).commit();
    }

    public String getMpUrl() {

        if (TextUtils.isEmpty(_mpUrl))
            _mpUrl = _getSharedPref().getString(KEY_MP_URL, "");

        return _mpUrl;
    }

    public void setMpUrl(String mpUrl) {
        this._mpUrl = mpUrl;
        _getSharedPrefEditor().putString(KEY_MP_URL, _mpUrl).commit();
    }

    public String getAmsUrl() {

        if (TextUtils.isEmpty(_amsUrl))
            _amsUrl = _getSharedPref().getString(KEY_AMS_URL, "");

        return _amsUrl;
    }

    public void setAmsUrl(String amsUrl) {
        this._amsUrl = amsUrl;
        _getSharedPrefEditor().putString(KEY_AMS_URL, _amsUrl).commit();
    }

    public String getWebsocketUrl() {

        if (TextUtils.isEmpty(_websocketUrl))
            _websocketUrl = _getSharedPref().getString(KEY_WEBSOCKET_URL, "");

        return _websocketUrl;
    }

    public void setWebsocketUrl(String websocketUrl) {
        this._websocketUrl = websocketUrl;
        _getSharedPrefEditor().putString(KEY_WEBSOCKET_URL, _websocketUrl).commit();
    }

    public int getWebsocketPort() {

        // 0 doubles as "not loaded". With no stored key this yields 9222. After
        // setWebsocketPort(0), the stored 0 is read back, so the result stays 0 rather than 9222.
        if (_websocketPort == 0)
            _websocketPort = _getSharedPref().getInt(KEY_WEBSOCKET_PORT, 9222);

        return _websocketPort;
    }

    public void setWebsocketPort(int websocketPort) {
        this._websocketPort = websocketPort;
        _getSharedPrefEditor().putInt(KEY_WEBSOCKET_PORT, _websocketPort).commit();
    }

    public String getP2pUrl() {

        if (TextUtils.isEmpty(_p2pUrl))
            _p2pUrl = _getSharedPref().getString(KEY_P2P_URL, "");

        return _p2pUrl;
    }

    public void setP2pUrl(String p2pUrl) {
        this._p2pUrl = p2pUrl;
        _getSharedPrefEditor().putString(KEY_P2P_URL, _p2pUrl).commit();
    }

    public int getP2pPort() {

        // Same rule as the websocket port: with no stored key this gives 3478, and a stored value,
        // including 0, is returned as is.
        if (_p2pPort == 0)
            _p2pPort = _getSharedPref().getInt(KEY_P2P_PORT, 3478);

        return _p2pPort;
    }

    public void setP2pPort(int p2pPort) {
        this._p2pPort = p2pPort;
        _getSharedPrefEditor().putInt(KEY_P2P_PORT, _p2pPort).commit();
    }

    public String getP2pUsername() {

        if (TextUtils.isEmpty(_p2pUsername))
            _p2pUsername = _getSharedPref().getString(KEY_P2P_USERNAME, "");

        return _p2pUsername;
    }

    public void setP2pUsername(String p2pUsername) {

        this._p2pUsername = p2pUsername;
        // Credentials are written like the other settings, as plain strings in the private
        // preference file.
        _getSharedPrefEditor().putString(KEY_P2P_USERNAME, _p2pUsername).commit();
    }

    public String getP2pPassword() {

        if (TextUtils.isEmpty(_p2pPassword))
            _p2pPassword = _getSharedPref().getString(KEY_P2P_PASSWORD, "");

        return _p2pPassword;
    }

    public void setP2pPassword(String p2pPassword) {
        this._p2pPassword = p2pPassword;
        _getSharedPrefEditor().putString(KEY_P2P_PASSWORD, _p2pPassword).commit();
    }

    public String getPartnerId() {

        if (TextUtils.isEmpty(_partnerId))
            _partnerId = _getSharedPref().getString(KEY_PARTNER_ID, "");

        return _partnerId;
    }

    public void setPartnerId(String partnerId) {
        this._partnerId = partnerId;
        _getSharedPrefEditor().putString(KEY_PARTNER_ID, _partnerId).commit();
    }

    public String getApiKey() {

        if (TextUtils.isEmpty(_apiKey))
            _apiKey = _getSharedPref().getString(KEY_API_KEY, "");

        return _apiKey;
    }

    public void setApiKey(String apiKey) {
        this._apiKey = apiKey;
        _getSharedPrefEditor().putString(KEY_API_KEY, _apiKey).commit();
    }

    public String getNtpUrl(){
        if(TextUtils.isEmpty(_ntpUrl))
            _ntpUrl = _getSharedPref().getString(KEY_NTP_URL, "");

        return _ntpUrl;
    }

    public void setNtpUrl(String ntpUrl){
        this._ntpUrl = ntpUrl;
        _getSharedPrefEditor().putString(KEY_NTP_URL, _ntpUrl).commit();
    }

}
