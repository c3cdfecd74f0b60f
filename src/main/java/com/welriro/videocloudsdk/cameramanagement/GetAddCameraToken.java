/*
 * Fetches a token for adding a camera to the current customer with an HTTP GET and reports it
 * through CameraManagementService. The response is parsed as XML, and the trimmed text of the
 * first token element becomes the success value. A missing or blank token, a parse error, or a
 * non-200 status each becomes a failure event.
 */
package com.welriro.videocloudsdk.cameramanagement;

import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.communication.VCServer;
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

class GetAddCameraToken extends VCServer {

	private String _getCameraTokenUrl;
	
	public GetAddCameraToken() {
		// Only the customer id is substituted; for example, customer C1 gives a path ending
		// customer/C1/token.
		_getCameraTokenUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/customer_id/token"; 
		_getCameraTokenUrl = _getCameraTokenUrl.replace("customer_id", IVCustomer.getInstance().getCustomerId());
	}
	
	@Override
	public HttpUriRequest formRequest() {
		HttpGet request = null;
		try {
			request = new HttpGet(_getCameraTokenUrl);
			request = (HttpGet) addHeaders(request);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception here yields a null request, for example when HttpGet rejects a
			// malformed URL.
			request = null;
		}
		return request;
	}
	
	@Override
	public void parseResponse(HttpResponse response, int statusCode) {
		if(response == null) {
			CameraManagementService.getInstance().handleGetAddCameraTokenFailure(statusCode);
		} else {
			int code = response.getStatusLine().getStatusCode();
			VCLog.debug("WEBSERVICES", "GetAddCameraToken: parseResponse: statusCode->" + code);
			if(code == 200) {
				try {
					String xml = EntityUtils.toString(response.getEntity());
					DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
					// Reject DOCTYPE declarations where the parser supports it, to keep external entities out
					try {
						dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException ignored) {
					}
					DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(xml));
					Document doc = dbuilder.parse(is);
					NodeList nl = null;
					String token = null;
					if(doc != null) {
						nl = doc.getElementsByTagName("token");
						if(nl.getLength() > 0) {
							Node node = nl.item(0);
							// getTextContent returns all descendant text, so whitespace around the
							// token is kept until the check below.
							token = node.getTextContent();
						}
					}
					// A token made only of whitespace, such as a newline and two spaces, trims to
					// length 0 and is reported as ERROR_INVALID_RESPONSE.
					if(token != null && token.trim().length() > 0) {
						token = token.trim();
						CameraManagementService.getInstance().handleGetAddCameraTokenSuccess(token);
					} else {
						CameraManagementService.getInstance().handleGetAddCameraTokenFailure(SdkConstants.ERROR_INVALID_RESPONSE);			
					}
				} catch(Exception e) {
					VCLog.error("WEBSERVICES", "GetAddCameraToken: parseResponse: Exception->" + e.getMessage());
					e.printStackTrace();
					CameraManagementService.getInstance().handleGetAddCameraTokenFailure(SdkConstants.ERROR_INVALID_RESPONSE);
				}
			} else {
				// Non-200 statuses pass the HTTP code through unchanged; for example, 401 reaches
				// listeners of event 118 as 401.
				CameraManagementService.getInstance().handleGetAddCameraTokenFailure(code);
			}		
		}
	}
	
}
