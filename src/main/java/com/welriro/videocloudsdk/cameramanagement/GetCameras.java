/*
 * Builds the DMS request that lists the current customer's cameras and hands the outcome to
 * CameraManagementService. The constructor fills the customer id into the URL once; if that fails,
 * the URL becomes null, an event is raised, and formRequest then yields no request. parseResponse
 * reduces every outcome to the success handler with the raw body or the failure handler with a
 * code.
 */
package com.welriro.videocloudsdk.cameramanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

/**
 * Service to Get the List of Cameras allocated for this Customer
 */
class GetCameras extends VCServer  
{
	// DMS Url for the end point for getting the Cameras allocated
	private String _getCamerasUrl = "";
	
	/**
	 * Constructor
	 */
	public GetCameras()
	{
		// The endpoint path is appended straight to the settings URL with no separator inserted,
		// and $CUSTID is filled in just below.
		_getCamerasUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/$CUSTID/camera";
		try
		{
			_getCamerasUrl = _getCamerasUrl.replace("$CUSTID",IVCustomer.getInstance().getCustomerId());
		}
		catch(Exception e)
		{
			// Null is the marker formRequest checks in order to return no request.
			_getCamerasUrl = null;
			VCLog.error("WEBSERVICES", "GetCameras: Constructor: Exception->" + e.getMessage());
			EventNotifier notifier = NotifierFactory.getInstance().getNotifier(3);
			notifier.eventNotify(112, -6);
		}
		
	}
	
	/**
	 * Framing the GetCameras Request
	 */
	@Override
	public HttpUriRequest formRequest() 
	{
		if (_getCamerasUrl == null)
			return null;
		
		HttpGet httpRequest = new HttpGet(_getCamerasUrl);
		// The cast assumes addHeaders hands back the same HttpGet it was given.
		return (HttpGet) addHeaders(httpRequest);
	}

	/**
	 * Parsing the Response from the DMS Server for the List of Cameras allocated.
	 */
	@Override
	public void parseResponse(HttpResponse httpResponse, int err_code) 
	{
		// There was no HTTP reply at all, so the caller's err_code is forwarded unchanged.
		if (httpResponse == null)
		{
			CameraManagementService.getInstance().handleGetCamerasFailure(err_code);
			return;
		}
		
		int responseCode = httpResponse.getStatusLine().getStatusCode();
		// Only 200 counts as success; any other status, such as 404, becomes the failure code
		// itself.
		if (responseCode == 200)
		{
			try
			{
				String xmlStr = EntityUtils.toString(httpResponse.getEntity(),"UTF-8");
				// A 200 with an empty body is treated like a read error and reported as -4.
				if (!TextUtils.isEmpty(xmlStr))
					CameraManagementService.getInstance().handleGetCamerasSuccess(xmlStr);	
				else
					CameraManagementService.getInstance().handleGetCamerasFailure(-4);			
			}
			catch(Exception e)
			{
				VCLog.error("WEBSERVICES", "GetCameras: parseResponse: Exception->" + e.getMessage());
				CameraManagementService.getInstance().handleGetCamerasFailure(-4);
			}
		}
		else
			CameraManagementService.getInstance().handleGetCamerasFailure(responseCode);
	}
}
