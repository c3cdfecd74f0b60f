package com.welriro.videocloud.utilities.iab;

import java.util.HashMap;
import java.util.Map;

/**
 * The product details an inventory query brought back, by SKU.
 */
public class Inventory {

	private Map<String, SkuDetails> _skuMap = new HashMap<String, SkuDetails>();

	/**
	 * Null for a SKU the store did not describe.
	 */
	public SkuDetails getSkuDetails(String sku) {
		return _skuMap.get(sku);
	}

	void addSkuDetails(SkuDetails details) {
		_skuMap.put(details.getSku(), details);
	}
}
