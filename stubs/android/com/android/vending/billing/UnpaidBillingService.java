package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * Stand-in for the store's billing service (bound with the action
 * "com.android.vending.billing.InAppBillingService.BIND"), which no registry serves. It answers
 * as a store where nothing was bought: no purchases owned, no product details (response 4, item
 * unavailable), no buy intent (null), and consuming finds nothing (response 8, item not owned).
 * Only a test's own call to setBilling makes it answer anything else.
 * Under Robolectric, register what onBind returns for the app's bindService with
 * shadowOf(application).setComponentNameAndServiceForBindService.
 */
public class UnpaidBillingService extends Service {

	private static IInAppBillingService.Stub _billing = null;

	/**
	 * For tests: the binder onBind returns from now on; null brings back the unpaid answers.
	 */
	public static void setBilling(IInAppBillingService.Stub billing) {
		_billing = billing;
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (_billing != null) {
			return _billing;
		}
		return new Unpaid();
	}

	private static class Unpaid extends IInAppBillingService.Stub {

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 4);
			return answer;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			return null;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle answer = new Bundle();
			answer.putInt("RESPONSE_CODE", 0);
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			answer.putStringArrayList("INAPP_DATA_SIGNATURE", new ArrayList<String>());
			return answer;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			return 8;
		}
	}
}
