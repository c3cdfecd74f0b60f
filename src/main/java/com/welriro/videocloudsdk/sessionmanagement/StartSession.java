/*
 * Opens a server session by POSTing the partner id, API key and device id as XML to the session
 * endpoint. It stores the returned session key and secret in IVSessionData and reports to
 * SessionManagementService, which publishes event 11 on success or 12 with an error code on
 * failure. While restartSession has the service listening, event 11 makes it send Login with the
 * stored credentials, and event 12 makes it resend this request until MAX_RETRIES is reached. The
 * body is assembled once in the constructor; formRequest only wraps it with the URL and fixed
 * headers.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DeviceUtils;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class StartSession extends VCServer {

	private String _startSessionUrl;
	/**
	 * The slots are # for the partner id, * for the API key and $ for the device id, filled in
	 * that order by the constructor.
	 */
	private String _startSessionXml =
			"<session><partnerId>#</partnerId><apiKey>*</apiKey><localId>$</localId></session>";

	public StartSession() {
		super();

		_startSessionUrl =
				IVServerSettings.getInstance().getVcsUrl()
						+ "session/";
		try {
			_startSessionXml =
					_startSessionXml.replace("#", IVServerSettings.getInstance()
							.getPartnerId());
			_startSessionXml =
					_startSessionXml.replace("*", IVServerSettings.getInstance()
							.getApiKey());
			_startSessionXml =
					_startSessionXml.replace("$",
										DeviceUtils.getDeviceMacId());

		} catch (Exception ex) {
			VCLog.error("WEBSERVICES",
							"StartSession: Constructor: Exception->"
									+ ex.getMessage());
		}
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpPost request = null;
		try {
			request = new HttpPost(_startSessionUrl);
			request.setEntity(new StringEntity(_startSessionXml, "UTF-8"));

		
			// Set headers
			request.setHeader("Accept", "*/*");
			request.setHeader("Content-Type", "application/xml");			
		} catch (Exception e) {
			VCLog.error("WEBSERVICES",
							"StartSession: formRequest: Exception->"
									+ e.getMessage());
		}
		return request;
	}

	@Override
	public boolean canExecuteWithoutLogin() {
		return true;
	}

	@Override
	public void parseResponse(HttpResponse response, int error) {
		String responseXml;

		if (response == null) {
			SessionManagementService.getInstance().handleStartSessionFailure(error);
		} else {
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				try {
					responseXml = EntityUtils.toString(response.getEntity());

					DocumentBuilderFactory dbfactory = DocumentBuilderFactory
							.newInstance();
					try {
						// do not resolve external entities in server responses
						dbfactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
						dbfactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (ParserConfigurationException pce) {
						// the parser doesn't support these features
					}
					DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(responseXml));

					Document doc = dbuilder.parse(is);
					if (doc != null) {
						NodeList nl = doc.getElementsByTagName("sessionKey");
						if (nl.getLength() > 0) {
							Node node = nl.item(0);
							IVSessionData.getInstance().setSessionKey(
									node.getTextContent());
						}
						nl = doc.getElementsByTagName("sessionSecret");
						if (nl.getLength() > 0) {
							Node node = nl.item(0);
							IVSessionData.getInstance().setSessionSecret(
									node.getTextContent());
						}						
						// Success is reported once the body parses, even if neither element was
						// present, in which case the stored key and secret are left unchanged.
						SessionManagementService.getInstance().handleStartSessionSuccess();
					}
				} catch (Exception e) {
					e.printStackTrace();
					VCLog.error("WEBSERVICES",
							"StartSession: parseResponse: Exception:" +
									e.getMessage());
					// The -4 code covers failures to read or parse the body, and also any
					// exception thrown by the setters or the success handler above.
					SessionManagementService.getInstance().handleStartSessionFailure(-4);
				}
			} else {
				try {
					// The body of a non-200 reply is read only for the debug log; a read error is
					// printed, and the status code is still reported.
					responseXml = EntityUtils.toString(response.getEntity());
					VCLog.debug("WEBSERVICES",
									"StartSession: parseResponse: xml->"
											+ responseXml);
				} catch (Exception e) {
					e.printStackTrace();
				}

				SessionManagementService.getInstance().handleStartSessionFailure(statusCode);
			}
		}
	}
}
