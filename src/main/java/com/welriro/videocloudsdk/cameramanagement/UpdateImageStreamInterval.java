/*
 * Posts a new image stream interval for one camera to the DMS. The constructor fills the customer
 * id and camera id into the URL and the interval into a small XML body; formRequest wraps that
 * body as UTF-8. parseResponse reports success with the camera id on 200, and a missing reply
 * forwards err_code. Every other status is collapsed to -4 rather than passed through.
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
 * Service to update the image stream interval
 */
class UpdateImageStreamInterval extends VCServer  
{	
	// Camera ID
	private String _cameraId = "";
	private String _updateImageStreamIntervalUrl = "";
	/**
	 * ## is the only placeholder in this body and is replaced once in the constructor.
	 */
	private String _updateImageStreamIntervalXml = "<imageStream><interval>##</interval></imageStream>";
	
	/**
	 * Constructor.
	 * @param cameraId
	 * @param streamInterval
	 */
	public UpdateImageStreamInterval(String cameraId, int streamInterval)
	{
		_cameraId = cameraId;
		_updateImageStreamIntervalUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/##/camera/$$/imagestream";
		_updateImageStreamIntervalUrl = _updateImageStreamIntervalUrl.replace("##", IVCustomer.getInstance().getCustomerId());
		// ## is filled before $$, so any ## characters inside the camera id are left as they are.
		_updateImageStreamIntervalUrl = _updateImageStreamIntervalUrl.replace("$$", cameraId);
		// The interval is written as a plain decimal with no range check: 30 gives
		// "<imageStream><interval>30</interval></imageStream>", and -5 would be sent as -5.
		_updateImageStreamIntervalXml = _updateImageStreamIntervalXml.replace("##", "" + streamInterval);
	}
	
	/**
	 * Framing the UpdateImageStreamInterval service request.
	 */
	@Override
	public HttpUriRequest formRequest() 
	{
		try
		{
			HttpPost httpRequest = new HttpPost(_updateImageStreamIntervalUrl);
			httpRequest.setEntity(new StringEntity(_updateImageStreamIntervalXml,"UTF-8"));
			return (HttpPost) addHeaders(httpRequest);
		}
		catch(Exception e)
		{
			VCLog.error("WEBSERVICES", "UpdateImageStreamInterval: formRequest: Exception->" + e.getMessage());
			return null;
		}
	}
	
	/**
	 * This is always true, matching UpdateCameraSettings.
	 */
	@Override
	public boolean canExecuteMultiple()
	{
		return true;
	}

	/**
	 * Parsing the Response from the DMS Server for the image stream interval update of the Camera
	 */
	@Override
	public void parseResponse(HttpResponse httpResponse, int err_code) 
	{
		if (httpResponse == null)
		{
			CameraManagementService.getInstance().handleUpdateImageStreamIntervalFailure(err_code);
			return;
		}

		int responseCode = httpResponse.getStatusLine().getStatusCode();
		if (responseCode == 200)
		{
			CameraManagementService.getInstance().handleUpdateImageStreamIntervalSuccess(_cameraId);			
		}
		else
			CameraManagementService.getInstance().handleUpdateImageStreamIntervalFailure(-4);	
	}
}
