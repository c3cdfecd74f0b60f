/*
 * Wraps the private SharedPreferences file "ApplicationSettings" behind a lazily created
 * singleton. It offers getters and setters for log saving, streaming info, player latency, last
 * purchase information and a per-account armed flag. Getters read preferences on every call, and
 * setters write through one shared editor and commit synchronously. Armed flags are stored as a
 * string set of "email;boolean" entries, which is cached in memory after the first read and
 * rewritten whole on each change.
 */
package com.welriro.videocloud.setting;

import android.content.SharedPreferences;

import com.welriro.videocloud.VCApplication;

import java.util.HashSet;
import java.util.Set;

public class ApplicationSettings
{
    public static final String KEY_SAVE_LOGS = "SAVE_LOGS";
    public static final String KEY_SHOW_STREAMING_INFO = "SHOW_STREAMING_INFO";
    public static final String KEY_ARMED = "ARMED";
    public static final String KEY_PLAYER_LATENCY = "PLAYER_LATENCY";
    public static final String KEY_USE_CUSTOM_RTSP_PLAYER = "USE_CUSTOM_RTSP_PLAYER";
    public static final String KEY_LAST_PURCHASE_INFORMATION = "LAST_PURCHASE_INFORMATION";
    private static ApplicationSettings _instance = null;
    private static final String SHARED_PREFERENCE_NAME = "ApplicationSettings";
    private static SharedPreferences _sharedPreferences = null;
    private static SharedPreferences.Editor _sharedPrefEditor = null;
    private boolean _saveLogs, _showStreamingInfo;
    // entries are "email;armed", loaded lazily from preferences
    private Set<String> armStatus;
    
    private ApplicationSettings()
    {
    }
    
    /**
     * The first call builds the instance and binds the static preference and editor fields; later
     * calls return that same object.
     */
    public static ApplicationSettings getInstance()
    {
    	if(_instance == null)
    	{
    		_instance = new ApplicationSettings();
    		_instance._initSharedPreferences();
    	}
    		
    	return _instance;
    }
    
    private void _initSharedPreferences()
    {
    	_sharedPreferences = _getSharedPref();
    	_sharedPrefEditor = _getSharedPrefEditor();
    }
    
    private SharedPreferences _getSharedPref()
    {
        if(_sharedPreferences == null)
            _sharedPreferences = VCApplication.getAppContext().getSharedPreferences( SHARED_PREFERENCE_NAME, 0);
        return _sharedPreferences;
    }
    
    private SharedPreferences.Editor _getSharedPrefEditor()
    {
        if(_sharedPrefEditor == null)
            _sharedPrefEditor = _getSharedPref().edit();
        return _sharedPrefEditor;
    }
    
    public boolean saveLogs()
    {
        // Defaults to true, so logs are saved until this is turned off.
        return _saveLogs = _getSharedPref().getBoolean(KEY_SAVE_LOGS, true);
    }
    
    public void setSaveLogs(boolean saveLogs)
    {
        _saveLogs = saveLogs;
        _getSharedPrefEditor().putBoolean(KEY_SAVE_LOGS, _saveLogs).commit();
    }
    
    public boolean showStreamingInfo()
    {
    	return _showStreamingInfo = _getSharedPref().getBoolean(KEY_SHOW_STREAMING_INFO, false);
    }
    
    public void setShowStreamingInfo(boolean showStreamingInfo)
    {
    	_showStreamingInfo = showStreamingInfo;
    	_getSharedPrefEditor().putBoolean(KEY_SHOW_STREAMING_INFO, _showStreamingInfo).commit();
    }
   
    public boolean isArmed(String accountEmail)
    {
    	if(accountEmail != null)
    	{
	    	if(armStatus == null)
	        	armStatus = _getSharedPref().getStringSet(KEY_ARMED, null);
	        
	        if(armStatus != null && armStatus.size() > 0)
	        {
	        	for(String temp : armStatus)
	        	{
	        		String[] arrTemp = temp.split(";");
	        		if(arrTemp != null && arrTemp.length == 2)
	        		{
		        		String email = arrTemp[0];
		        		if(accountEmail.equals(email))
		        			return Boolean.parseBoolean(arrTemp[1]);
	        		}
	        	}
	        }
	        // accounts without a stored entry count as armed
	        return true;
    	}
    	return false;
    }
    
    /**
     * Builds a new HashSet instead of editing the set returned by getStringSet, and keeps it as
     * the cache. Each entry is copied, the matching one becomes "email;isArmed", and a new entry
     * is added when none matched. For example, {"x@y;true"} with setArmed("x@y", false) becomes
     * {"x@y;false"}. A null email changes nothing.
     */
    public void setArmed(String accountEmail, boolean isArmed)
    {
    	if(accountEmail != null)
    	{
    		if(armStatus == null)
            	armStatus = _getSharedPref().getStringSet(KEY_ARMED, null);
    	
    		Set<String> tempArmStatus = new HashSet<String>();
    		if(armStatus != null && armStatus.size() > 0)
    		{
		    	boolean updated = false;
		    	for(String temp : armStatus)
	        	{
	        		String[] arrTemp = temp.split(";");
	        		if(arrTemp != null && arrTemp.length == 2)
	        		{
	        			String email = arrTemp[0];
		        		if(accountEmail.equals(email))
		        		{
		        			temp = accountEmail + ";" + isArmed;
		        			updated = true;
		        		}
	        		}
		        	// Malformed entries are carried over unchanged.
		        	tempArmStatus.add(temp);
	        	}
		    	if(!updated)
		    	{
		    		String temp = accountEmail + ";" + isArmed; 
	        		tempArmStatus.add(temp);
	        	}
		    	armStatus = tempArmStatus;
    		}
    		else
        	{
        		// When no set is stored or the set is empty, the new set holds only this account.
        		armStatus = new HashSet<String>();
        		String temp = accountEmail + ";" + isArmed;
        		armStatus.add(temp);
        	}
        	_getSharedPrefEditor().putStringSet(KEY_ARMED, armStatus).commit();
    	}
    }
    
    public int getPlayerLatency()
    {
    	// 700 is returned when no latency has been stored.
    	return _getSharedPref().getInt(KEY_PLAYER_LATENCY, 700);
    	
    }
    
    public void setPlayerLatency(int playerLatency)
    {
    	_getSharedPrefEditor().putInt(KEY_PLAYER_LATENCY, playerLatency).commit();
    }
    
    public String getLastPurchaseInfo()
    {
    	// Returns null until a value is stored.
    	return _getSharedPref().getString(KEY_LAST_PURCHASE_INFORMATION, null);
    }
    
    public void setLastPurchaseInfo(String lastPurchaseInfo)
    {
    	_getSharedPrefEditor().putString(KEY_LAST_PURCHASE_INFORMATION, lastPurchaseInfo).commit();
    }
   
}
