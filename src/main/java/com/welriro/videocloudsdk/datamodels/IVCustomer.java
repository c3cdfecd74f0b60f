/*
 * Keeps the customer id, first and last name, email and password in memory and saves each one to a
 * private SharedPreferences file. getInstance builds the single instance and opens the file and
 * one shared editor. Those two are held in static fields, so they outlive clearInstance. Each
 * setter updates its field and commits it at once. Each getter returns the cached field, and reads
 * the stored value only when that field is null or empty. IVVideoCloudSdk.appContext must be set
 * before the first getInstance call, because opening the file reads it.
 */
package com.welriro.videocloudsdk.datamodels;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welriro.videocloudsdk.IVVideoCloudSdk;

/**
 * Singleton class used to store Customer info
 * specific to sdk
 */

public class IVCustomer {

    private final String SHARED_PREFERENCE_NAME = "IVCustomer";

    private final String KEY_CUSTOMER_ID = "CUSTOMER_ID";
    private final String KEY_FIRST_NAME = "FIRST_NAME";
    private final String KEY_LAST_NAME = "LAST_NAME";
    private final String KEY_EMAIL_ID = "EMAIL_ID" ;
    private final String KEY_PASSWORD = "PASSWORD";

    private static IVCustomer _customer = null;
    /**
     * These are static, so clearInstance does not drop them, and a later instance reuses the same
     * preferences object and editor.
     */
    private static SharedPreferences _sharedPreferences = null;
    private static SharedPreferences.Editor _sharedPrefEditor = null;

    private String _customerId = null;
    private String _customerFirstName = null;
    private String _customerLastName = null;
    private String _emailId = null;
    private String _password = null;

    private IVCustomer() {
    }

    public static IVCustomer getInstance() {
        if (_customer == null) {
            _customer = new IVCustomer();
            _customer._initSharedPreferences();
        }

        return _customer;
    }

    private void _initSharedPreferences() {
        _sharedPreferences =_getSharedPref();
        _sharedPrefEditor = _getSharedPrefEditor();
    }

    private SharedPreferences.Editor _getSharedPrefEditor() {
        if (_sharedPrefEditor == null) {
            _sharedPrefEditor = _getSharedPref().edit();
        }

        return _sharedPrefEditor;
    }

    private SharedPreferences _getSharedPref() {
        if (_sharedPreferences == null) {
            _sharedPreferences = IVVideoCloudSdk.appContext.getSharedPreferences(SHARED_PREFERENCE_NAME,
                    Context.MODE_PRIVATE);

        }

        return _sharedPreferences;
    }

    public String getCustomerId() {
        // An empty cache triggers a reload, so a value set to "" is read from storage on every
        // call. When nothing is stored the result is "", never null.
        if (TextUtils.isEmpty(_customerId)) {
            _customerId = _getSharedPref().getString(KEY_CUSTOMER_ID, "");
        }

        return _customerId;
    }

    public void setCustomerId(String customerId) {
        this._customerId = customerId;
        // commit writes synchronously before returning. putString with null removes the key, so a
        // later getter returns "".
        _getSharedPrefEditor().putString(KEY_CUSTOMER_ID, _customerId).commit();
    }

    public String getCustomerFirstName() {
        if (TextUtils.isEmpty(_customerFirstName)) {
            _customerFirstName = _getSharedPref().getString(KEY_FIRST_NAME, "");
        }
        return _customerFirstName;
    }

    public void setCustomerFirstName(String firstName) {
        this._customerFirstName = firstName;
        _getSharedPrefEditor().putString(KEY_FIRST_NAME, _customerFirstName).commit();
    }

    public String getCustomerLastName() {
        if (TextUtils.isEmpty(_customerLastName)) {
            _customerLastName = _getSharedPref().getString(KEY_LAST_NAME, "");
        }

        return _customerLastName;
    }

    public void setCustomerLastName(String LastName) {
        this._customerLastName = LastName;
        _getSharedPrefEditor().putString(KEY_LAST_NAME, _customerLastName).commit();
    }

    public String getEmailId() {
        if (TextUtils.isEmpty(_emailId)) {
            _emailId = _getSharedPref().getString(KEY_EMAIL_ID, "");
        }

        return _emailId;
    }

    public void setEmailId(String emailId) {
        this._emailId = emailId;
        _getSharedPrefEditor().putString(KEY_EMAIL_ID, _emailId).commit();
    }

    public String getPassword() {
        if (TextUtils.isEmpty(_password)) {
            _password = _getSharedPref().getString(KEY_PASSWORD, "");
        }

        return _password;
    }

    public void setPassword(String password) {
        this._password = password;
        _getSharedPrefEditor().putString(KEY_PASSWORD, _password).commit();
    }

    /**
     * Only the instance is dropped. Stored values stay in the file, so the next getInstance reads
     * them back lazily through the getters.
     */
    public static void clearInstance() {
        _customer = null;
    }
}
