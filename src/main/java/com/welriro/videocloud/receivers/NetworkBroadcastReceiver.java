/*
 * Reports network changes through the notifier obtained for id 10003. A completed Wi-Fi supplicant
 * handshake sends 10009, a newly connected mobile network sends 10010 once per switch, and having
 * neither network sends 10011. Connectivity, Wi-Fi network-state and supplicant-state broadcasts
 * all take this path. The last network type seen is kept in a static field, so it carries over
 * between broadcasts and receiver instances.
 */
package com.welriro.videocloud.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;

import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

public class NetworkBroadcastReceiver extends BroadcastReceiver
{	
	private static final int NETWORK_TYPE_WIFI = 101;
	private static final int NETWORK_TYPE_MOBILE = 102;
	private static final int NETWORK_TYPE_NONE = 103;
	/**
	 * Starts at 0, which matches none of the three constants, so the first mobile connection seen
	 * always notifies.
	 */
	private static int _previousNetworkType;
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		VCLog.debug("RECEIVERS", "NetworkBroadcastReceiver: onReceive: action->"+action);
		if(action != null && (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)||
				action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION) || 
				action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) )
		{
			try
			{				
				ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				
				NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
							
				EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10003);				
				
				if(wifiInfo != null)
				{
					// Supplicant broadcasts end here whatever their state, so they never reach the
					// mobile or no-network checks, even when the state is not COMPLETED.
					if(action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION))
					{
						SupplicantState supplicantState = intent.getParcelableExtra(WifiManager.EXTRA_NEW_STATE);
						VCLog.debug("RECEIVERS", "NetworkBroadcastReceiver: onReceive: supplicantState->"+supplicantState.toString());
						
						if (SupplicantState.COMPLETED == supplicantState)
						{
							_previousNetworkType = NETWORK_TYPE_WIFI;
							notifier.eventNotify(10009, null);
						}
						return;
					}
					
					VCLog.debug("RECEIVERS", "NetworkBroadcastReceiver: onReceive: wifi.isConnected( )->"+wifiInfo.isConnected()+" wifi.state->"+wifiInfo.getState().toString()); 
					// A connected Wi-Fi only records the type; Wi-Fi notifications come from the
					// supplicant COMPLETED branch.
					if(wifiInfo.isConnected())
					{
						_previousNetworkType = NETWORK_TYPE_WIFI;
						return ;
					}
				}
				
				if(mobileInfo != null)
				{
					NetworkInfo.State dataNetworkstate = mobileInfo.getState();
					boolean isMobileAvailable = (dataNetworkstate == NetworkInfo.State.CONNECTED) ? true : false;
					if(isMobileAvailable)
					{
						// notify only when switching to mobile from another network type
						if(_previousNetworkType != NETWORK_TYPE_MOBILE)
						{
							_previousNetworkType = NETWORK_TYPE_MOBILE;
							notifier.eventNotify(10010, null);							
						}
						return;
					}
				}
				
				// Reached when Wi-Fi is missing or not connected and mobile is missing or not
				// connected. Unlike the mobile branch, this notifies on every such broadcast, even
				// when the type was already NONE.
				_previousNetworkType = NETWORK_TYPE_NONE;
				notifier.eventNotify(10011, null);
				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();				
			}
		}
	}
}
