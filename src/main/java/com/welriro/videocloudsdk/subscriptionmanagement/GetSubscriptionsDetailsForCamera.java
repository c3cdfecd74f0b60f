/*
 * Fetches one camera's subscription record for the current customer with an HTTP GET and turns the
 * XML reply into an IVCameraSubscription. The constructor fixes the URL from the server base and
 * the customer and camera ids. formRequest wraps that URL in a GET carrying the shared headers,
 * and parseResponse reads the reply. Each outcome of parseResponse is reported to
 * SubscriptionManagementService: the success handler gets the filled object, and the failure
 * handler gets the passed error, the HTTP status, or -6 when reading or parsing throws.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVCameraSubscription;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class GetSubscriptionsDetailsForCamera extends VCServer {

	private String _getSubscriptionDetailsUrl;

	public GetSubscriptionsDetailsForCamera(String cameraId) {
		// The placeholders are swapped for real ids below, customer id first and camera id second;
		// for example, customer c1 and camera 42 give the vcsUrl followed by
		// customer/c1/camera/42/subscription.
		_getSubscriptionDetailsUrl = IVServerSettings.getInstance().getVcsUrl()+"customer/CUSTOMER_ID/camera/CAMERA_ID/subscription";
		_getSubscriptionDetailsUrl = _getSubscriptionDetailsUrl.replace("CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
		_getSubscriptionDetailsUrl = _getSubscriptionDetailsUrl.replace("CAMERA_ID", cameraId);
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpGet request = new HttpGet(_getSubscriptionDetailsUrl);
		// The result is cast back to HttpGet, so addHeaders must return an HttpGet here or a
		// ClassCastException follows.
		request = (HttpGet)addHeaders(request);
		return request;
	}

	@Override
	public void parseResponse(HttpResponse response, int error) {
		// With no response there is nothing to read, so the caller-supplied error code is
		// forwarded unchanged.
		if(response == null)
		{
			SubscriptionManagementService.getInstance().handleGetSubscriptionDetailsForCameraFailure(error);
			return;
		}
		try
		{
			int statusCode = response.getStatusLine().getStatusCode();
			// The body is read for every status, not just 200, so non-200 replies are logged too;
			// a failure while reading it lands in the outer catch.
			String xml = EntityUtils.toString(response.getEntity());
			VCLog.debug("WEBSERVICES", "GetSubscriptionsDetailsForCamera: parseResponse: statusCode->"+statusCode+" xml->"+xml);
			if(statusCode == 200)
			{
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
				try
				{
					// This feature makes the parser reject any document with a DOCTYPE. A factory
					// that does not support it throws ParserConfigurationException, and the empty
					// catch lets parsing go on without the feature.
					dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				}
				catch(ParserConfigurationException pce)
				{
					// parser does not support this feature
				}
				DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xml));
				Document doc = dbuilder.parse(is);
				IVCameraSubscription cameraSubscription = new IVCameraSubscription();
				// getElementsByTagName matches the exact, case-sensitive tag at any depth, and
				// only the first match in document order is used. An absent element leaves that
				// field unset on the new object.
				NodeList nl = doc.getElementsByTagName("cameraId");
				Node node;
				if (nl.getLength() > 0) {
					node = nl.item(0);
					cameraSubscription.setCameraId(node.getTextContent());
				}
				nl = doc.getElementsByTagName("subscrriptionPlan");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					cameraSubscription.setSubscriptionPlan(node.getTextContent());
				}
				nl = doc.getElementsByTagName("expiryDate");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					cameraSubscription.setExpiryDate(node.getTextContent());
				}
				nl = doc.getElementsByTagName("maxDataToStore");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					// Unparsable text keeps the default of 0 and only prints a stack trace; for
					// example, "10GB" throws NumberFormatException and 0 is stored, so a stored 0
					// can mean either zero or bad data.
					int maxSpaceLimit = 0;
					try
					{
						maxSpaceLimit = Integer.parseInt(node.getTextContent());
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					cameraSubscription.setMaxSpaceLimit(maxSpaceLimit);
				}
				nl = doc.getElementsByTagName("pricePerMonth");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					// Same fallback as above: text such as "4,99" fails Float.parseFloat, and 0.0
					// is stored.
					float pricePerMonth = 0.0f;
					try
					{
						pricePerMonth = Float.parseFloat(node.getTextContent());
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					cameraSubscription.setPricePerMonth(pricePerMonth);
				}
				nl = doc.getElementsByTagName("marktosavelimit");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					int maxNoOfMarkedEvents = 0;
					try
					{
						maxNoOfMarkedEvents = Integer.parseInt(node.getTextContent());
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					cameraSubscription.setMaxNoOfMarkedEvents(maxNoOfMarkedEvents);
				}
				nl = doc.getElementsByTagName("totalDataLimitUsed");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					float totalDataLimitUsed = 0.0f;
					try
					{
						totalDataLimitUsed = Float.parseFloat(node.getTextContent());
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
					cameraSubscription.setUsedSpaceLimit(totalDataLimitUsed);
				}
				// Reached only for status 200, after every optional field has been read.
				SubscriptionManagementService.getInstance().handleGetSubscriptionDetailsForCameraSuccess(cameraSubscription);
			}
			else
			{
				// Any status other than 200, including other 2xx codes, is reported with the
				// status itself as the error.
				SubscriptionManagementService.getInstance().handleGetSubscriptionDetailsForCameraFailure(statusCode);
			}
		}
		catch(Exception ex)
		{
			VCLog.error("WEBSERVICES", "GetSubscriptionsDetailsForCamera: parseResponse: Exception->"+ex.getMessage());
			// -6 is the fixed code for exceptions while reading or parsing the body; because it is
			// negative, it cannot clash with an HTTP status passed on the other failure path.
			SubscriptionManagementService.getInstance().handleGetSubscriptionDetailsForCameraFailure(-6);
		}
	}

}
