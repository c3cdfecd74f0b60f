/*
 * Sends a camera's pairing info (customer id, camera token and locale) to the DMS and interprets
 * the XML reply. The customer id travels in the body, not in the path as in the other requests.
 * parseResponse reads and logs the body for every status, then on 200 parses it and looks only at
 * the first <response> element, whose trimmed text must equal "success" ignoring case. Otherwise
 * the failure handler gets -6, the HTTP status, -4 on any exception, or the caller's err_code when
 * there is no reply.
 */
package com.welriro.videocloudsdk.cameramanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Service to update the pairing info of a Camera for this Customer
 */
class UpdatePairInfo extends VCServer  
{
	// DMS Url for the end point for updating the pairing info
	private String _pairCameraUrl = "";
	/**
	 * Each $ placeholder appears once and is replaced in the constructor.
	 */
	private String _parCameraXml = "<cameraPair><customerId>$CUSTID</customerId><cameraToken>$CAMERATOKEN</cameraToken><locale>$LOCALE</locale></cameraPair>";
	private String _cameraId = "";
	
	/**
	 * Constructor
	 */
	public UpdatePairInfo(String cameraId, String cameraToken, String locale)
	{
		_cameraId = cameraId;
		_pairCameraUrl = IVServerSettings.getInstance().getDmsUrl() + "camera/$CAMERAID/pair/info";
		_pairCameraUrl = _pairCameraUrl.replace("$CAMERAID", _cameraId);
		_parCameraXml = _parCameraXml.replace("$CUSTID",IVCustomer.getInstance().getCustomerId());
		_parCameraXml = _parCameraXml.replace("$CAMERATOKEN",cameraToken);
		// cameraToken and locale must be non-null, since String.replace throws on a null
		// replacement.
		_parCameraXml = _parCameraXml.replace("$LOCALE",locale);
	}
	
	/**
	 * Framing the PairCamera Request
	 */
	@Override
	public HttpUriRequest formRequest() 
	{
		try
		{
			HttpPost httpRequest = new HttpPost(_pairCameraUrl);
			httpRequest.setEntity(new StringEntity(_parCameraXml,"UTF-8"));
			return (HttpPost) addHeaders(httpRequest);
		}
		catch(Exception e)
		{
			VCLog.error("WEBSERVICES", "PairCamera: formRequest: Exception->" + e.getMessage());
			return null;
		}
	}

	/**
	 * Parsing the Response from the DMS Server for the pairing info update.
	 */
	@Override
	public void parseResponse(HttpResponse httpResponse, int err_code) 
	{
		if (httpResponse == null)
		{
			CameraManagementService.getInstance().handleUpdatePairInfoFailure(err_code);
			return;
		}
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		try
		{
			// The body is read before the status check so that error replies are logged too; a
			// read failure lands in the catch as -4.
			String strBody = EntityUtils.toString(httpResponse.getEntity());
			VCLog.info("WEBSERVICES", "UpdatePairInfo: parseResponse: statusCode->" + statusCode + " xml->" + strBody);			
			if (statusCode == 200)
			{
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
				// Entity references in the server response are not expanded
				dbfactory.setExpandEntityReferences(false);
				DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();
		        InputSource inps = new InputSource();
		        inps.setCharacterStream(new StringReader(strBody));
		        // The XML is parsed from characters, so any encoding declared inside it is not
		        // used for decoding.
		        Document doc = dbuilder.parse(inps);
		        NodeList nodeList = doc.getElementsByTagName("response");
		        if (nodeList.getLength() > 0)
		        {
		        	Node responseNode = nodeList.item(0);
		        	// getTextContent joins all descendant text, so "<response> Success
		        	// </response>" trims to "Success" and succeeds, while an empty element yields
		        	// "" and fails with -6.
		        	String results = responseNode.getTextContent().trim();			         
					if("success".equalsIgnoreCase(results))
						CameraManagementService.getInstance().handleUpdatePairInfoSuccess(_cameraId);
					else
						CameraManagementService.getInstance().handleUpdatePairInfoFailure(-6);
		        }
		        else
		        	CameraManagementService.getInstance().handleUpdatePairInfoFailure(-6);
			}
			else
				CameraManagementService.getInstance().handleUpdatePairInfoFailure(statusCode);				
		}
		catch(Exception e)
		{
			// Malformed XML in a 200 reply also ends here and is reported as -4, not -6.
			VCLog.info("WEBSERVICES", "PairCamera: parseResponse: Exception->" + e.getMessage());	
			CameraManagementService.getInstance().handleUpdatePairInfoFailure(-4);
		}
	}
}
