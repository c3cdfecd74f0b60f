/*
 * Registers this device's push token with the notification server by POSTing an XML subscription
 * record. The record holds the customer id, the device id, the token and a fixed Android device
 * type. The URL comes from the AMS base rather than the VCS base used by the other requests here.
 * parseResponse reports to UserManagementService without reading the reply body.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

/**
 * The class SubscribeGCM is responsible for subscribing for an available push feed
 *
 */
public class SubscribeGCM  extends VCServer{

	private String _subscribeUrl;
	private String _subscribeXml;

	/**
	 * Instantiates a new subscribe gcm.
	 *
	 * @param deviceId the device id
	 * @param pushRegistrationId the push registration id
	 */
	public SubscribeGCM(String deviceId, String pushRegistrationId) {
		_subscribeUrl = IVServerSettings.getInstance().getAmsUrl()+"notification/subscription";
		// The markers #, $ and %% are replaced in that order with the customer id, the device id
		// and the token.
		_subscribeXml = "<notification-subscription><customer_id>#</customer_id><device><id>$</id><token>%%</token><type>Android</type></device></notification-subscription>";
		_subscribeXml = _subscribeXml.replace("#", IVCustomer.getInstance().getCustomerId());
		_subscribeXml = _subscribeXml.replace("$", deviceId);
		_subscribeXml = _subscribeXml.replace("%%", pushRegistrationId);
	}

	/* (non-Javadoc)
	 * @see com.welriro.videocloudsdk.communication.VCServer#formRequest()
	 */
	public HttpUriRequest formRequest() {
		HttpPost request = new HttpPost(_subscribeUrl);
		try {
			request.setEntity(new StringEntity(_subscribeXml, "UTF-8"));
			request = (HttpPost)addHeaders(request);
		} catch (Exception e) {
			// On an exception the error is only logged, and the request is still returned,
			// possibly without its body or headers.
			VCLog.error("WEBSERVICES", "SubscribeGCM: formRequest: Exception->"+e.getMessage());
		}
		return request;
	}
	/* (non-Javadoc)
	 * @see com.welriro.videocloudsdk.communication.VCServer#parseResponse(org.apache.http.HttpResponse, int)
	 */
	@Override
	public void parseResponse(HttpResponse response, int error) {
		if(response == null)
		{
			UserManagementService.getInstance().handleSubscribeGcmFailure(error);
			return;
		}
		int statusCode = response.getStatusLine().getStatusCode();
		// 409 (Conflict) is treated as success alongside 200, so a Conflict reply reaches the same
		// success handler.
		if(statusCode == 200 || statusCode == 409) {
			UserManagementService.getInstance().handleSubscribeGcmSuccess();
		} else {
			UserManagementService.getInstance().handleSubscribeGcmFailure(statusCode);
		}
	}

}
