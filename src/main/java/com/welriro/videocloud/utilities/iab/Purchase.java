/*
 * Holds the fields of one store purchase record, read once from its JSON text; the item type comes
 * from the caller, not from the JSON.
 */
package com.welriro.videocloud.utilities.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it in INAPP_PURCHASE_DATA (JSON).
 */
public class Purchase {

	private String _itemType;
	private String _orderId;
	private String _sku;
	private long _purchaseTime;
	private int _purchaseState;

	public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
		_itemType = itemType;
		// Malformed JSON throws JSONException out of the constructor, while a missing key yields
		// "" for the strings and 0 for purchaseTime and purchaseState.
		JSONObject object = new JSONObject(jsonPurchaseInfo);
		_orderId = object.optString("orderId");
		_sku = object.optString("productId");
		_purchaseTime = object.optLong("purchaseTime");
		_purchaseState = object.optInt("purchaseState");
	}

	public String getItemType() {
		return _itemType;
	}

	public String getOrderId() {
		return _orderId;
	}

	public String getSku() {
		return _sku;
	}

	public long getPurchaseTime() {
		return _purchaseTime;
	}

	public int getPurchaseState() {
		return _purchaseState;
	}
}
