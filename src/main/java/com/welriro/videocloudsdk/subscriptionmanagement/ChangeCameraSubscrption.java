/*
 * Builds an XML body from the product id, package name and store receipt, and POSTs it to the
 * camera's subscription URL. On HTTP 200 it passes the camera id and the plan read from the reply
 * to SubscriptionManagementService. Every other outcome reaches the service's failure handler with
 * VCServer's error code, the HTTP status, or -6.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.XmlParser;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Element;

/**
 * Moves one camera to the product that the store receipt shows was bought. The reply is a
 * <subscription> element whose subscrriptionPlan (sic, as GetSubscriptionsDetailsForCamera reads
 * it) names the new plan.
 */
class ChangeCameraSubscrption extends VCServer {

	private String _cameraId;
	private String _changeSubscriptionUrl;
	/**
	 * The placeholders #, * and $ are filled in the constructor; the receipt sits in CDATA so
	 * characters such as < and & in it are taken as text.
	 */
	private String _changeSubscriptionXml =
			"<subscription><productId>#</productId><packageName>*</packageName><receiptData><![CDATA[$]]></receiptData></subscription>";

	public ChangeCameraSubscrption(String cameraId, String receiptData, String productId, String packageName) {
		_cameraId = cameraId;
		_changeSubscriptionUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/CUSTOMER_ID/camera/CAMERA_ID/subscription";
		_changeSubscriptionUrl = _changeSubscriptionUrl.replace("CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
		_changeSubscriptionUrl = _changeSubscriptionUrl.replace("CAMERA_ID", cameraId);
		// String.replace swaps every occurrence literally, so "$" here is not treated as a regex
		// group reference.
		_changeSubscriptionXml = _changeSubscriptionXml.replace("#", productId)
				.replace("*", packageName).replace("$", receiptData);
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpPost request = null;
		try {
			request = new HttpPost(_changeSubscriptionUrl);
			request.setEntity(new StringEntity(_changeSubscriptionXml, "UTF-8"));
			request = (HttpPost) addHeaders(request);
		} catch (Exception e) {
			// On failure the service hears -6 here and null is returned, so VCServer skips the
			// send and parseResponse is never called for this request.
			VCLog.error("WEBSERVICES", "ChangeCameraSubscrption: formRequest: Exception->" + e.getMessage());
			SubscriptionManagementService.getInstance().handleChangeCameraSubscriptionFailure(-6);
		}
		return request;
	}

	@Override
	public void parseResponse(HttpResponse response, int error) {
		// With a null response, error is VCServer's SdkConstants code.
		if (response == null) {
			SubscriptionManagementService.getInstance().handleChangeCameraSubscriptionFailure(error);
			return;
		}
		try {
			int statusCode = response.getStatusLine().getStatusCode();
			String xml = EntityUtils.toString(response.getEntity());
			VCLog.debug("WEBSERVICES", "ChangeCameraSubscrption: parseResponse: statusCode->" + statusCode + " xml->" + xml);
			// Only 200 is success; other statuses go to the failure handler as the code.
			if (statusCode == 200) {
				Element root = XmlParser.parse(xml).getDocumentElement();
				String plan = XmlParser.getValue(root, "subscrriptionPlan");
				SubscriptionManagementService.getInstance().handleChangeCameraSubscriptionSuccess(_cameraId, plan);
			} else {
				SubscriptionManagementService.getInstance().handleChangeCameraSubscriptionFailure(statusCode);
			}
		} catch (Exception ex) {
			// Reached also when the reply is not well-formed XML, even after a 200.
			VCLog.error("WEBSERVICES", "ChangeCameraSubscrption: parseResponse: Exception->" + ex.getMessage());
			SubscriptionManagementService.getInstance().handleChangeCameraSubscriptionFailure(-6);
		}
	}
}
