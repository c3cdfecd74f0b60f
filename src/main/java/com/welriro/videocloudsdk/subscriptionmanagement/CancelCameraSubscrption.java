/*
 * Sends an HTTP DELETE to the camera's subscription URL and reports to
 * SubscriptionManagementService: success with the camera id on HTTP 200, failure otherwise.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * Ends the subscription of one camera.
 */
class CancelCameraSubscrption extends VCServer {

	private String _cameraId;
	private String _cancelSubscriptionUrl;

	public CancelCameraSubscrption(String cameraId) {
		_cameraId = cameraId;
		// The URL is fixed here, so it carries the customer id current at construction, not at
		// send time.
		_cancelSubscriptionUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/CUSTOMER_ID/camera/CAMERA_ID/subscription";
		_cancelSubscriptionUrl = _cancelSubscriptionUrl.replace("CUSTOMER_ID", IVCustomer.getInstance().getCustomerId());
		_cancelSubscriptionUrl = _cancelSubscriptionUrl.replace("CAMERA_ID", cameraId);
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpDelete request = new HttpDelete(_cancelSubscriptionUrl);
		request = (HttpDelete) addHeaders(request);
		return request;
	}

	@Override
	public void parseResponse(HttpResponse response, int error) {
		// A null response means VCServer got no reply, and error then holds its SdkConstants code.
		if (response == null) {
			SubscriptionManagementService.getInstance().handleCancelCameraSubscriptionFailure(error);
			return;
		}
		try {
			int statusCode = response.getStatusLine().getStatusCode();
			// The body is read only for this log line; any exception while reading it lands in the
			// catch below and reports -6, even when the status was 200.
			VCLog.debug("WEBSERVICES", "CancelCameraSubscrption: parseResponse: statusCode->" + statusCode
					+ " xml->" + EntityUtils.toString(response.getEntity()));
			// Only 200 counts as success; any other status, such as 404, is passed on as the
			// failure code.
			if (statusCode == 200)
				SubscriptionManagementService.getInstance().handleCancelCameraSubscriptionSuccess(_cameraId);
			else
				SubscriptionManagementService.getInstance().handleCancelCameraSubscriptionFailure(statusCode);
		} catch (Exception ex) {
			VCLog.error("WEBSERVICES", "CancelCameraSubscrption: parseResponse: Exception->" + ex.getMessage());
			SubscriptionManagementService.getInstance().handleCancelCameraSubscriptionFailure(-6);
		}
	}
}
