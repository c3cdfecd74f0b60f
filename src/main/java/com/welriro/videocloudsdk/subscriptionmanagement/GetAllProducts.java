/*
 * GETs the product list, turns each <product> element into an IVInAppProduct with parseProduct,
 * and hands the list to SubscriptionManagementService on HTTP 200. A missing reply, another status
 * or any parse exception goes to the failure handler with VCServer's error code, the status, or
 * -6.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fetches every product that can be bought as a camera subscription: one <product> element each.
 */
class GetAllProducts extends VCServer {

	private String _getAllProductsUrl;

	public GetAllProducts() {
		_getAllProductsUrl = IVServerSettings.getInstance().getVcsUrl() + "product";
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpGet request = new HttpGet(_getAllProductsUrl);
		request = (HttpGet) addHeaders(request);
		return request;
	}

	@Override
	public void parseResponse(HttpResponse response, int error) {
		if (response == null) {
			SubscriptionManagementService.getInstance().handleGetAllProductsFailure(error);
			return;
		}
		try {
			int statusCode = response.getStatusLine().getStatusCode();
			String xml = EntityUtils.toString(response.getEntity());
			VCLog.debug("WEBSERVICES", "GetAllProducts: parseResponse: statusCode->" + statusCode + " xml->" + xml);
			if (statusCode == 200) {
				// getElementsByTagName finds <product> at any depth, in document order; a reply
				// with none yields an empty list, still reported as success.
				NodeList nl = XmlParser.parse(xml).getElementsByTagName("product");
				ArrayList<IVInAppProduct> products = new ArrayList<IVInAppProduct>();
				// getElementsByTagName returns only elements, so the cast in the loop holds.
				for (int i = 0; i < nl.getLength(); i++)
					products.add(parseProduct((Element) nl.item(i)));
				SubscriptionManagementService.getInstance().handleGetAllProductsSuccess(products);
			} else {
				SubscriptionManagementService.getInstance().handleGetAllProductsFailure(statusCode);
			}
		} catch (Exception ex) {
			VCLog.error("WEBSERVICES", "GetAllProducts: parseResponse: Exception->" + ex.getMessage());
			SubscriptionManagementService.getInstance().handleGetAllProductsFailure(-6);
		}
	}

	/**
	 * Reads one <product> element; a missing or malformed number stays 0.
	 */
	static IVInAppProduct parseProduct(Element element) {
		// Each field is read by tag name within this element, and numbers go through the lenient
		// parsers below, so one bad field does not drop the product.
		IVInAppProduct product = new IVInAppProduct();
		product.setId(XmlParser.getValue(element, "id"));
		product.setName(XmlParser.getValue(element, "name"));
		product.setMaxSpaceLimit(parseInt(XmlParser.getValue(element, "maxDataToStore")));
		product.setViewPeriod(parseInt(XmlParser.getValue(element, "viewPeriod")));
		product.setMaxNoOfMarkedEvents(parseInt(XmlParser.getValue(element, "marktosavelimit")));
		product.setMaxStorageTime(parseInt(XmlParser.getValue(element, "maxStorageTime")));
		product.setPricePerMonth(parseFloat(XmlParser.getValue(element, "pricePerMonth")));
		return product;
	}

	static int parseInt(String value) {
		try {
			// Trims before parsing, so " 30 " gives 30; any exception, such as for "30GB", gives
			// 0.
			return Integer.parseInt(XmlParser.trimString(value));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The same rule for decimals: "4.99" gives 4.99f, and a non-numeric value such as "abc" gives
	 * 0.0f.
	 */
	static float parseFloat(String value) {
		try {
			return Float.parseFloat(XmlParser.trimString(value));
		} catch (Exception e) {
			return 0.0f;
		}
	}
}
