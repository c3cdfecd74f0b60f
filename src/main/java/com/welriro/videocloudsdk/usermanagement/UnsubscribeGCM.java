/*
 * Removes a device's push-notification subscription for the current customer by sending an HTTP
 * DELETE, and reports the outcome to UserManagementService. The constructor fills the customer and
 * device ids into the AMS URL template. formRequest turns that URL into a DELETE carrying the
 * headers from VCServer.addHeaders. parseResponse maps the reply to a success or failure callback,
 * and a reply counts as success only when it is HTTP 200 and its XML holds a status element
 * reading success.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class UnsubscribeGCM extends VCServer {
	private String _unsubscribeUrl;
		
	public UnsubscribeGCM(String deviceId) {
		
		// Both placeholders are swapped with String.replace, so with customer c1 and device d9 the
		// path ends in notification/subscription/c1/d9.
		_unsubscribeUrl = IVServerSettings.getInstance().getAmsUrl() + "notification/subscription/customerId/deviceId";
		try {
			_unsubscribeUrl = _unsubscribeUrl.replace("customerId", IVCustomer.getInstance().getCustomerId());
			_unsubscribeUrl = _unsubscribeUrl.replace("deviceId", deviceId);
		}
		catch (Exception e) {
			VCLog.error("WEBSERVICES", "UnsubscribeGCM: Constructor: Exception->"+e.getMessage());
			
			UserManagementService.getInstance().handleUnsubscribeGcmSuccess();
		}
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpDelete request = new HttpDelete(_unsubscribeUrl);		
		HttpDelete authorizedRequest = (HttpDelete) addHeaders(request);		
		return authorizedRequest;
	}
	
	@Override
	public void parseResponse(HttpResponse response, int errorCode) {		
		// A null response means no reply arrived, and the caller's errorCode is passed through
		// unchanged.
		if (response == null) {
			UserManagementService.getInstance().handleUnsubscribeGcmFailure(errorCode);			
		}
		else {
			if (response.getStatusLine().getStatusCode() == 200) {
				try {
					String xml = EntityUtils.toString(response.getEntity());
					DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
					// Reject DOCTYPE declarations where the parser supports it
					try {
						dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					}
					catch (ParserConfigurationException ignored) {
					}
					DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(xml));
					Document doc = dbuilder.parse(is);
					
					String status = null;
					
					// Only the first status element is read, and its text is trimmed and compared
					// without case, so " SUCCESS " counts; with no status element, status stays
					// null and the call ends in the catch branch with -4.
					NodeList nl = doc.getElementsByTagName("status");
					if (nl.getLength() > 0) {
						Node node = nl.item(0);
						status = node.getTextContent().trim();
					}
					
					if (status.equalsIgnoreCase("success")) {
						UserManagementService.getInstance().handleUnsubscribeGcmSuccess();
					}
					else {
						UserManagementService.getInstance().handleUnsubscribeGcmFailure(-4);
					}
				}
				catch (Exception e) {
					VCLog.error("WEBSERVICES", "UnsubscribeGCM: parseResponse: Exception->"+e.getMessage());
					UserManagementService.getInstance().handleUnsubscribeGcmFailure(-4);					
				}
			}
			else {
				// Any status other than 200 is reported as -6, not as the HTTP status itself.
				UserManagementService.getInstance().handleUnsubscribeGcmFailure(-6);									
			}
		}
	}
		
}
