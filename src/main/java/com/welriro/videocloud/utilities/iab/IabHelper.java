package com.welriro.videocloud.utilities.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.welriro.videocloudsdk.logger.VCLog;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper over the store's in-app billing service (IInAppBillingService, API version 3, item type
 * "inapp"). startSetup binds the service; each call reports the store's response code in an
 * IabResult. Listeners are called on the main thread.
 */
public class IabHelper {

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	private static final int API_VERSION = 3;
	private static final String ITEM_TYPE_INAPP = "inapp";
	private static final int RESPONSE_OK = 0;
	private static final int RESPONSE_BILLING_UNAVAILABLE = 3;
	private static final int RESPONSE_ERROR = 6;

	private Context _context;
	private IInAppBillingService _service = null;
	private ServiceConnection _serviceConn = null;
	private Handler _handler = new Handler(Looper.getMainLooper());

	/**
	 * base64PublicKey would check the signatures of purchase data; no call here receives any.
	 */
	public IabHelper(Context ctx, String base64PublicKey) {
		_context = ctx.getApplicationContext();
	}

	/**
	 * Binds the billing service. The listener hears success once it is connected, or failure
	 * (billing unavailable) when it cannot be bound or connects without a billing binder.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		_serviceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				_service = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				_service = IInAppBillingService.Stub.asInterface(service);
				VCLog.info("GENERAL", "IabHelper: onServiceConnected: service->" + _service);
				if (_service == null) {
					listener.onIabSetupFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable"));
				} else {
					listener.onIabSetupFinished(new IabResult(RESPONSE_OK, "Setup successful"));
				}
			}
		};

		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		if (!_context.bindService(serviceIntent, _serviceConn, Context.BIND_AUTO_CREATE)) {
			_serviceConn = null;
			listener.onIabSetupFinished(new IabResult(RESPONSE_BILLING_UNAVAILABLE, "Billing service unavailable"));
		}
	}

	/**
	 * Asks the store, off the main thread, for the details of moreSkus (when querySkuDetails is
	 * set). A non-zero RESPONSE_CODE from the store is reported as the failure.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		final IInAppBillingService service = _service;
		final String packageName = _context.getPackageName();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Inventory inventory = new Inventory();
				IabResult result;
				try {
					if (querySkuDetails) {
						result = _querySkuDetails(service, packageName, moreSkus, inventory);
					} else {
						result = new IabResult(RESPONSE_OK, "Inventory refresh successful");
					}
				} catch (RemoteException e) {
					VCLog.error("GENERAL", "IabHelper: queryInventoryAsync: RemoteException->" + e.getMessage());
					result = new IabResult(RESPONSE_ERROR, "Remote exception while refreshing inventory");
				} catch (JSONException e) {
					VCLog.error("GENERAL", "IabHelper: queryInventoryAsync: JSONException->" + e.getMessage());
					result = new IabResult(RESPONSE_ERROR, "Error parsing product details");
				}

				final IabResult queryResult = result;
				_handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onQueryInventoryFinished(queryResult, inventory);
					}
				});
			}
		}).start();
	}

	private IabResult _querySkuDetails(IInAppBillingService service, String packageName, List<String> skus,
			Inventory inventory) throws RemoteException, JSONException {
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle skuDetails = service.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, querySkus);
		int response = skuDetails.getInt("RESPONSE_CODE");
		VCLog.info("GENERAL", "IabHelper: _querySkuDetails: response->" + response);
		if (response != RESPONSE_OK) {
			return new IabResult(response, "Error refreshing inventory (querying prices of items)");
		}
		for (String json : skuDetails.getStringArrayList("DETAILS_LIST")) {
			inventory.addSkuDetails(new SkuDetails(json));
		}
		return new IabResult(RESPONSE_OK, "Inventory refresh successful");
	}

	/**
	 * Asks the store for a buy intent and starts it for requestCode, with extraData as the
	 * developer payload. The listener hears only a failure from here (no buy intent, or a
	 * non-zero RESPONSE_CODE); the store's purchase result goes to act's onActivityResult.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		try {
			Bundle buyIntentBundle = _service.getBuyIntent(API_VERSION, _context.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData);
			if (buyIntentBundle == null) {
				listener.onIabPurchaseFinished(new IabResult(RESPONSE_ERROR, "The store gave no buy intent"), null);
				return;
			}
			int response = buyIntentBundle.getInt("RESPONSE_CODE");
			VCLog.info("GENERAL", "IabHelper: launchPurchaseFlow: sku->" + sku + " response->" + response);
			if (response != RESPONSE_OK) {
				listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
				return;
			}
			PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(),
					Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));
		} catch (RemoteException e) {
			VCLog.error("GENERAL", "IabHelper: launchPurchaseFlow: RemoteException->" + e.getMessage());
			listener.onIabPurchaseFinished(new IabResult(RESPONSE_ERROR, "Remote exception while starting purchase flow"), null);
		} catch (IntentSender.SendIntentException e) {
			VCLog.error("GENERAL", "IabHelper: launchPurchaseFlow: SendIntentException->" + e.getMessage());
			listener.onIabPurchaseFinished(new IabResult(RESPONSE_ERROR, "Failed to send intent"), null);
		}
	}

	/**
	 * Unbinds the billing service; the helper cannot be used afterwards.
	 */
	public void dispose() {
		if (_serviceConn != null) {
			_context.unbindService(_serviceConn);
		}
		_serviceConn = null;
		_service = null;
	}
}
