/*
 * Sends an HTTP DELETE for one camera and reports the outcome through CameraManagementService. The
 * constructor builds the URL from the server base URL, the customer id and the camera id.
 * parseResponse counts a response as success only when the status is 200 and the first response
 * element of the XML body reads success, ignoring case and surrounding space. Any other status,
 * any other body, or a parsing error becomes a failure event.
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
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class DeleteCamera extends VCServer {

	private String _deleteCameraUrl;
	private String _cameraId;
	
	public DeleteCamera(String cameraId) {
		// The placeholders are replaced by plain text substitution; for example, customer C1 and
		// camera X9 give a path ending customer/C1/camera/X9.
		_deleteCameraUrl = IVServerSettings.getInstance().getDmsUrl() + "customer/customer_id/camera/camera_id";
		_cameraId = cameraId;
		_deleteCameraUrl = _deleteCameraUrl.replace("customer_id", IVCustomer.getInstance().getCustomerId());
		_deleteCameraUrl = _deleteCameraUrl.replace("camera_id", cameraId);
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpDelete request = null;
		try {
			request = new HttpDelete(_deleteCameraUrl);
			// The result of addHeaders is cast back to HttpDelete; if it returned another type,
			// the cast would throw and the catch would return null.
			request = (HttpDelete) addHeaders(request);
			request.setHeader("Content-Type", "application/xml");
		} catch (Exception e) {
			e.printStackTrace();
			request = null;
		}		
		return request;
	}

	@Override
	public boolean canExecuteMultiple() {
		return true;
	}

	@Override
	public void parseResponse(HttpResponse response, int statusCode) {
		// A null response means no HTTP reply arrived, so the caller-supplied statusCode is
		// forwarded as the error.
		if(response == null) {
			CameraManagementService.getInstance().handleDeleteCameraFailure(statusCode);
		} else {
			int code = response.getStatusLine().getStatusCode();
			if(code == 200) {
				try {
					String xml = EntityUtils.toString(response.getEntity());
					VCLog.debug("WEBSERVICES", "DeleteCamera: parseResponse: xml->" + xml);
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
					String status = null;
					if(doc != null) {
						nl = doc.getElementsByTagName("response");
						if(nl.getLength() > 0) {
							Node node = nl.item(0);
							status = node.getTextContent().trim();
						}
					}
					// Comparing from the literal keeps a missing element, where status stays null,
					// on the failure path instead of throwing.
					if("success".equalsIgnoreCase(status)) {
						CameraManagementService.getInstance().handleDeleteCameraSuccess(_cameraId);
					} else {
						CameraManagementService.getInstance().handleDeleteCameraFailure(SdkConstants.ERROR_INVALID_RESPONSE);			
					}
				} catch(Exception e) {
					VCLog.error("WEBSERVICES", "DeleteCamera: parseResponse: Exception->" + e.getMessage());
					e.printStackTrace();
					CameraManagementService.getInstance().handleDeleteCameraFailure(SdkConstants.ERROR_INVALID_RESPONSE);
				}
			} else {
				// Non-200 statuses are reported with the HTTP code itself, whereas a bad body maps
				// to ERROR_INVALID_RESPONSE.
				CameraManagementService.getInstance().handleDeleteCameraFailure(code);
			}		
		}
	}
}
