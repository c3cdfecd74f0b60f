/*
 * Requests the current customer's camera subscriptions from the server and passes them to
 * SubscriptionManagementService. The constructor builds the URL once from the server settings and
 * customer id singletons, so both must be set before an instance is made. formRequest wraps that
 * URL in a GET carrying the headers VCServer adds, and parseResponse gets the reply, or null with
 * an error code. A 200 reply becomes one IVCameraSubscription per subscription element and goes to
 * the success handler as a list. Other statuses, a null response and exceptions go to the failure
 * handler.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVCameraSubscription;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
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
 * Fetches the subscriptions of all the customer's cameras: one <subscription> element each, with
 * the tags that GetSubscriptionsDetailsForCamera reads.
 */
class GetAllSubscriptions extends VCServer {

	private String _getSubscriptionsUrl;

	public GetAllSubscriptions() {
		_getSubscriptionsUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/CUSTOMER_ID/subscription";
		// The id is read here only, so a later change of customer needs a new instance. With id
		// 42, the path ends in "customer/42/subscription".
		_getSubscriptionsUrl = _getSubscriptionsUrl.replace("CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpGet request = new HttpGet(_getSubscriptionsUrl);
		// The cast assumes addHeaders hands back an HttpGet.
		request = (HttpGet) addHeaders(request);
		return request;
	}

	@Override
	public void parseResponse(HttpResponse response, int error) {
		// No reply arrived, so the caller's error code is passed on unchanged.
		if (response == null) {
			SubscriptionManagementService.getInstance().handleGetSubscriptionsFailure(error);
			return;
		}
		try {
			int statusCode = response.getStatusLine().getStatusCode();
			// The body is read before the status check, so the debug log shows it for failed
			// replies too.
			String xml = EntityUtils.toString(response.getEntity());
			VCLog.debug("WEBSERVICES", "GetAllSubscriptions: parseResponse: statusCode->" + statusCode + " xml->" + xml);
			if (statusCode == 200) {
				// The search matches subscription elements at any depth. No matches still reaches
				// the success handler, with an empty list.
				NodeList nl = XmlParser.parse(xml).getElementsByTagName("subscription");
				ArrayList<IVCameraSubscription> subscriptions = new ArrayList<IVCameraSubscription>();
				for (int i = 0; i < nl.getLength(); i++) {
					Element element = (Element) nl.item(i);
					IVCameraSubscription subscription = new IVCameraSubscription();
					// getValue yields null for a missing tag, and that null is what the setter
					// receives.
					subscription.setCameraId(XmlParser.getValue(element, "cameraId"));
					subscription.setSubscriptionPlan(XmlParser.getValue(element, "subscrriptionPlan"));
					subscription.setExpiryDate(XmlParser.getValue(element, "expiryDate"));
					subscription.setMaxSpaceLimit(GetAllProducts.parseInt(XmlParser.getValue(element, "maxDataToStore")));
					subscription.setPricePerMonth(GetAllProducts.parseFloat(XmlParser.getValue(element, "pricePerMonth")));
					subscription.setMaxNoOfMarkedEvents(GetAllProducts.parseInt(XmlParser.getValue(element, "marktosavelimit")));
					subscription.setUsedSpaceLimit(GetAllProducts.parseFloat(XmlParser.getValue(element, "totalDataLimitUsed")));
					subscriptions.add(subscription);
				}
				SubscriptionManagementService.getInstance().handleGetSubscriptionsSuccess(subscriptions);
			} else {
				SubscriptionManagementService.getInstance().handleGetSubscriptionsFailure(statusCode);
			}
		} catch (Exception ex) {
			VCLog.error("WEBSERVICES", "GetAllSubscriptions: parseResponse: Exception->" + ex.getMessage());
			// Any exception, such as unparsable XML or a failing number parse, is reported with
			// the fixed code -6.
			SubscriptionManagementService.getInstance().handleGetSubscriptionsFailure(-6);
		}
	}
}
