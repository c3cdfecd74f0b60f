/*
 * Sends an HTTP DELETE for one camera's image stream and reports the result through
 * CameraManagementService. Unlike DeleteCamera it reads no body, so any 200 counts as success.
 */
package com.welriro.videocloudsdk.cameramanagement;

import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;

class DeleteImageStream extends VCServer {

	private String _deleteImageStreamUrl;
	private String _cameraId;
	
	public DeleteImageStream(String cameraId) {
		_deleteImageStreamUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/$CUSTID/camera/$CAMERAID/imagestream"; 
		// If a replacement throws, the exception is only printed, and the URL keeps whichever
		// substitutions finished before it.
		try {
			_cameraId = cameraId;
			_deleteImageStreamUrl = _deleteImageStreamUrl.replace("$CUSTID", IVCustomer.getInstance().getCustomerId());
			_deleteImageStreamUrl = _deleteImageStreamUrl.replace("$CAMERAID", cameraId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpDelete request = new HttpDelete(_deleteImageStreamUrl);
		request = (HttpDelete) addHeaders(request);
		return request;
	}

	@Override
	public boolean canExecuteMultiple() {
		return true;
	}

	@Override
	public void parseResponse(HttpResponse response, int statusCode) {
		if(response == null) {
			CameraManagementService.getInstance().handleDeleteImageStreamFailure(statusCode);
		} else {
			int sCode = response.getStatusLine().getStatusCode();
			if(sCode == 200) {
				CameraManagementService.getInstance().handleDeleteImageStreamSuccess(_cameraId);
			} else {
				// Every non-200 status is reported as ERROR_INVALID_RESPONSE rather than as its
				// HTTP code.
				CameraManagementService.getInstance().handleDeleteImageStreamFailure(SdkConstants.ERROR_INVALID_RESPONSE);
			}
		}
	}
}
