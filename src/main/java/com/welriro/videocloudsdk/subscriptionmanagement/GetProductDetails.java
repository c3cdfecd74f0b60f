/*
 * Requests one product by id and reports it through SubscriptionManagementService. formRequest
 * sends a GET to the URL built at construction, with VCServer's headers. parseResponse turns the
 * first product element of a 200 reply into a product through GetAllProducts.parseProduct. A 200
 * reply with no product element reports -4, other statuses report the status itself, exceptions
 * report -6, and a null response passes the given error on.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.XmlParser;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fetches one product by its id.
 */
class GetProductDetails extends VCServer {

	private String _getProductDetailsUrl;

	public GetProductDetails(String productId) {
		// productId is appended as given, so "p1" gives a URL ending in "product/p1".
		_getProductDetailsUrl = IVServerSettings.getInstance().getVcsUrl() + "product/" + productId;
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpGet request = new HttpGet(_getProductDetailsUrl);
		request = (HttpGet) addHeaders(request);
		return request;
	}

	@Override
	public void parseResponse(HttpResponse response, int error) {
		if (response == null) {
			SubscriptionManagementService.getInstance().handleGetProductDetailsFailure(error);
			return;
		}
		try {
			int statusCode = response.getStatusLine().getStatusCode();
			String xml = EntityUtils.toString(response.getEntity());
			VCLog.debug("WEBSERVICES", "GetProductDetails: parseResponse: statusCode->" + statusCode + " xml->" + xml);
			if (statusCode == 200) {
				NodeList nl = XmlParser.parse(xml).getElementsByTagName("product");
				// If several product elements arrive, only the first is used.
				if (nl.getLength() > 0)
					SubscriptionManagementService.getInstance().handleGetProductDetailsSuccess(
							GetAllProducts.parseProduct((Element) nl.item(0)));
				else
					SubscriptionManagementService.getInstance().handleGetProductDetailsFailure(-4);
			} else {
				SubscriptionManagementService.getInstance().handleGetProductDetailsFailure(statusCode);
			}
		} catch (Exception ex) {
			VCLog.error("WEBSERVICES", "GetProductDetails: parseResponse: Exception->" + ex.getMessage());
			SubscriptionManagementService.getInstance().handleGetProductDetailsFailure(-6);
		}
	}
}
