/*
 * Fetches the server list with a GET and reports the outcome to the SessionManagementService
 * singleton, whose handlers publish event 1 with the XML or event 2 with an error code on the
 * session notifier. formRequest builds the request, and parseResponse checks that a 200 body is
 * well-formed XML before handing on the raw text. Failures carry one of four codes: the caller's
 * error when there is no response, -6 when the request cannot be built, -4 when the body cannot be
 * read or parsed, and the HTTP status for any non-200 reply.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DateTimeUtils;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

class GetServerListing extends VCServer {

	/**
	 * Read once per instance at construction, so a change to the videocloud.serverListUrl property
	 * only affects later instances.
	 */
	private String _getServerListingUrl = System.getProperty("videocloud.serverListUrl", "http://dev.server.example/servers.xml");

	/**
	 * Default constructor
	 */
	public GetServerListing() {
		super();

	}

	@Override
	public HttpUriRequest formRequest() {
		HttpGet request = null;
		try {
			request = new HttpGet(_getServerListingUrl);
			// add header parameters
			String date = DateTimeUtils.getFormattedDateForWebservices();
			request.addHeader("date", date);

			// Set headers
			request.setHeader("Accept", "*/*");
			request.setHeader("Content-Type", "application/xml");
		} catch (Exception e) {
			VCLog.error("WEBSERVICES",
							"GetServerListing: formRequest: Exception->" + e.getMessage());
			// Reports -6 here, and the returned request may be null or may lack the headers set
			// after the failing step.
			SessionManagementService.getInstance().handleGetServerListFailure(-6);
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
			// With no response at all, the caller's error code is passed on unchanged.
			SessionManagementService.getInstance().handleGetServerListFailure(error);
		} else {
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				try {
					responseXml = EntityUtils.toString(response.getEntity());

					VCLog.info("WEBSERVICES",
									"GetServerListing: parseResponse: xml->"
											+ responseXml);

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
						// The document is parsed only as a well-formedness check; listeners
						// receive the original XML string and must parse it themselves.
						SessionManagementService.getInstance().handleGetServerListSuccess(
								responseXml);
					} else {
						SessionManagementService.getInstance().handleGetServerListFailure(-4);
					}

				} catch (Exception e) {
					VCLog.error("WEBSERVICES",
									"GetServerListing: parseResponse: Exception->"
											+ e.getMessage());
					SessionManagementService.getInstance().handleGetServerListFailure(-4);
				}
			} else {
				// Non-200 replies report the HTTP status itself, so a 404 reaches listeners as
				// error 404.
				SessionManagementService.getInstance().handleGetServerListFailure(statusCode);
			}
		}
	}
}
