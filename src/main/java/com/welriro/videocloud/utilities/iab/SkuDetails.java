/*
 * Parses one product description from the store's JSON into read-only strings; Inventory keys
 * these objects by getSku.
 */
package com.welriro.videocloud.utilities.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the store describes it in an entry of getSkuDetails' DETAILS_LIST (JSON).
 */
public class SkuDetails {

	private String _sku;
	private String _type;
	private String _price;
	private String _title;
	private String _description;

	public SkuDetails(String json) throws JSONException {
		// Malformed JSON throws JSONException; each missing key reads as "", and the price keeps
		// the store's own text rather than a number.
		JSONObject object = new JSONObject(json);
		_sku = object.optString("productId");
		_type = object.optString("type");
		_price = object.optString("price");
		_title = object.optString("title");
		_description = object.optString("description");
	}

	public String getSku() {
		return _sku;
	}

	public String getType() {
		return _type;
	}

	public String getPrice() {
		return _price;
	}

	public String getTitle() {
		return _title;
	}

	public String getDescription() {
		return _description;
	}
}
