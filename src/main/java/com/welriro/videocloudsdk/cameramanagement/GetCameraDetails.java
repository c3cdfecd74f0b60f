/*
 * Fetches one camera's details with an HTTP GET and hands the raw response body, unparsed, to
 * CameraManagementService together with the camera id. A 200 with a non-empty body is success. An
 * empty body or a read error becomes ERROR_INVALID_RESPONSE, and any other status is reported as
 * its HTTP code.
 */
package com.welriro.videocloudsdk.cameramanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

class GetCameraDetails extends VCServer {

	private String _getCameraByIdUrl;
	private String _cameraId;
	
	public GetCameraDetails(String cameraId) {
		_getCameraByIdUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/$CUSTID/camera/$CAMERAID";
		// The id is kept separately because the success event pairs it with the XML.
		_cameraId = cameraId;
		_getCameraByIdUrl = _getCameraByIdUrl.replace("$CUSTID", IVCustomer.getInstance().getCustomerId());
		_getCameraByIdUrl = _getCameraByIdUrl.replace("$CAMERAID", cameraId);
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpGet request = new HttpGet(_getCameraByIdUrl);
		request = (HttpGet) addHeaders(request);
		return request;
	}

	@Override
	public void parseResponse(HttpResponse response, int statusCode) {
		// With no response, the statusCode supplied by the caller is the error reported.
		if(response == null) {
			CameraManagementService.getInstance().handleGetCameraDetailsFailure(statusCode);
		} else {
			int sCode = response.getStatusLine().getStatusCode();
			if(sCode == 200) {
				try {
					String xml = EntityUtils.toString(response.getEntity());
					// TextUtils.isEmpty treats null and an empty string alike, so neither is
					// passed on as details.
					if(!TextUtils.isEmpty(xml)) {				
						CameraManagementService.getInstance().handleGetCameraDetailsSuccess(_cameraId, xml);
					} else {
						CameraManagementService.getInstance().handleGetCameraDetailsFailure(SdkConstants.ERROR_INVALID_RESPONSE);
					}
				} catch(Exception e) {
					VCLog.error("WEBSERVICES", "GetCameraDetails: parseResponse: Exception->" + e.getMessage());
					CameraManagementService.getInstance().handleGetCameraDetailsFailure(SdkConstants.ERROR_INVALID_RESPONSE);
				}
			} else {
				CameraManagementService.getInstance().handleGetCameraDetailsFailure(sCode);
			}
		}
	}
}
