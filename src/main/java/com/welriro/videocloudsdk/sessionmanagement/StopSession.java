/*
 * Ends the server session with a DELETE to the same session endpoint that StartSession posts to,
 * carrying only the headers added by addHeaders. It reports to SessionManagementService, which
 * publishes event 31 or 32. A 200 reply counts as success only when its first status element,
 * trimmed, equals success ignoring case, and anything else is reported as -4. Request-building
 * errors and non-200 replies are both reported as -6, while a missing response passes on the
 * caller's error.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class StopSession extends VCServer {

	private String _stopSessionUrl;


	public StopSession() {
		super();
		_stopSessionUrl =
				IVServerSettings.getInstance().getVcsUrl()
						+ "session/";

	}
	@Override
	public HttpUriRequest formRequest() {
		HttpDelete request = null;
		try {
			request = new HttpDelete(_stopSessionUrl);
			request = (HttpDelete) addHeaders(request);			
		} catch (Exception e) {
			VCLog.error("WEBSERVICES",
					"StopSession: Constructor: Exception->" +
							e.getMessage());
			// Reports -6 here and still returns whatever request exists, which may be null.
			SessionManagementService.getInstance().handleStopSessionFailure(-6);
		}
		return request;
	}

	@Override
	public void parseResponse(HttpResponse response, int error) {
		String responseXml;

		if (response == null) {
			SessionManagementService.getInstance().handleStopSessionFailure(error);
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
						String status = null;
						NodeList nl = doc.getElementsByTagName("status");
						if (nl.getLength() > 0) {
							Node node = nl.item(0);
							// The value is trimmed, unlike in Login, so surrounding whitespace
							// such as a newline does not turn success into failure.
							status = node.getTextContent().trim();
						}
						if (status.equalsIgnoreCase("success")) {
							SessionManagementService.getInstance().handleStopSessionSuccess();
						} else {
							SessionManagementService.getInstance().handleStopSessionFailure(-4);
						}
					}
				} catch (Exception e) {
					VCLog.info("WEBSERVICES", "StopSession: parseResponse: Exception->" +
									e.getMessage());
					// Logged at info level rather than error; read, parse and lookup errors all
					// become -4.
					SessionManagementService.getInstance().handleStopSessionFailure(-4);
				}
			} else {
				// The actual HTTP status is not passed on, so a 404 and a 500 both reach listeners
				// as -6.
				SessionManagementService.getInstance().handleStopSessionFailure(-6);
			}
		}
	}
}
