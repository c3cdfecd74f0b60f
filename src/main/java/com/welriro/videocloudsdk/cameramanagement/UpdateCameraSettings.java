/*
 * Sends a caller-supplied XML document to the DMS as a POST that updates one camera's settings.
 * The constructor fills the customer id and camera id into the URL and picks the last path segment
 * from the XML content; formRequest wraps the XML as a UTF-8 body. parseResponse ignores the body
 * and reports success with the stored camera id on 200, or failure with the status or the caller's
 * err_code.
 */
package com.welriro.videocloudsdk.cameramanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

/**
 * Service to Update the Camera Settings
 */
class UpdateCameraSettings extends VCServer  
{	
	private String _cameraId = "";
	private String _updateCameraSettingsUrl = "";
	private String _settingsXml = "";
	
	/**
	 * Constructor.
	 * @param cameraId
	 * @param xmlRequest
	 */
	public UpdateCameraSettings(String cameraId, String xmlRequest)
	{
		_cameraId = cameraId;
		_settingsXml = xmlRequest;
		_updateCameraSettingsUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/$CUSTID/camera/$CAMERAID/$PART";
		_updateCameraSettingsUrl = _updateCameraSettingsUrl.replace("$CUSTID", IVCustomer.getInstance().getCustomerId());
		_updateCameraSettingsUrl = _updateCameraSettingsUrl.replace("$CAMERAID", _cameraId);
		// xmlRequest must not be null. A body containing "<configuration>" targets
		// .../camera/<id>/configuration; any other body, for example "<metadata>...", targets
		// .../metadata.
		if (xmlRequest.contains("<configuration>"))
			_updateCameraSettingsUrl = _updateCameraSettingsUrl.replace("$PART", "configuration");
		else
			_updateCameraSettingsUrl = _updateCameraSettingsUrl.replace("$PART", "metadata");
	}
	
	/**
	 * Framing the UpdateCameraSettings Request.
	 */
	@Override
	public HttpUriRequest formRequest() 
	{
		try
		{
			HttpPost httpRequest = new HttpPost(_updateCameraSettingsUrl);
			httpRequest.setEntity(new StringEntity(_settingsXml,"UTF-8"));
			// Encoding or header errors are logged and turned into a null request instead of an
			// exception.
			return (HttpPost) addHeaders(httpRequest);
		}
		catch(Exception e)
		{
			VCLog.error("WEBSERVICES", "UpdateCameraSettings: formRequest: Exception->" + e.getMessage());
			return null;
		}
	}
	
	/**
	 * This is always true here, as in UpdateImageStreamInterval; GetCameras and UpdatePairInfo do
	 * not override it.
	 */
	@Override
	public boolean canExecuteMultiple()
	{
		return true;
	}

	/**
	 * Parsing the Response from the DMS Server for the settings update of the Camera/s
	 */
	@Override
	public void parseResponse(HttpResponse httpResponse, int err_code) 
	{
		if (httpResponse == null)
		{
			CameraManagementService.getInstance().handleUpdateCameraSettingsFailure(err_code);
			return;
		}

		int responseCode = httpResponse.getStatusLine().getStatusCode();
		if (responseCode == 200)
		{
			// The camera id from the constructor tells the handler which camera was updated.
			CameraManagementService.getInstance().handleUpdateCameraSettingsSuccess(_cameraId);
		}
		else
			CameraManagementService.getInstance().handleUpdateCameraSettingsFailure(responseCode);	
	}
}
