/*
 * Logs a customer in by POSTing a small XML body built from the email and password. It copies
 * customer fields from the reply into the IVCustomer singleton and reports to
 * SessionManagementService, which publishes event 21 or 22. The body is fully built in the
 * constructor, so formRequest only wraps it with the URL and the headers from addHeaders. The
 * reply's HTTP status is not checked: success depends only on the first status element equalling
 * success, ignoring case, and any exception while reading or parsing is reported as -4.
 */
package com.welriro.videocloudsdk.sessionmanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class Login extends VCServer {

	private String _loginUrl;
	/**
	 * In this template, # is the email slot and * the password slot; String.replace swaps every
	 * occurrence.
	 */
	private String _loginXml =
				"<login><email>#</email><password>*</password></login>";
	
	
	public Login(String loginName, String password) {
		super();

		_loginUrl =
				IVServerSettings.getInstance().getVcsUrl() + 
					"customer/login/";
		
		// URL-encode the password before inserting it into the XML
		String encodedPassword = null;
		try {
			encodedPassword = URLEncoder.encode(password, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		_loginXml = _loginXml.replace("*", encodedPassword);
		
		_loginXml = _loginXml.replace("#", _escapeXml(loginName));
			
	}

	/**
	 * Replaces the five XML special characters with their entities and copies everything else.
	 * value must not be null, since value.length() is called first.
	 */
	private static String _escapeXml(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	@Override
	public HttpUriRequest formRequest() {

		HttpPost request = null;
		try {
			request = new HttpPost(_loginUrl);
			request.setEntity(new StringEntity(_loginXml, "UTF-8"));
			request = (HttpPost) addHeaders(request);
		} catch (Exception e) {
			VCLog.error("WEBSERVICES",
							"Login: formRequest: Exception->" + e.getMessage());
			// Resets to null so that a request missing its entity or headers is never returned.
			request = null;
		}
		return request;
	}

	@Override
	public boolean canExecuteWithoutLogin() {
		return true;
	}

	@Override
	public void parseResponse(HttpResponse response, int error) {
		String status = null;
		String responseXml = null;

		if (response == null) {
			SessionManagementService.getInstance().handleLoginFailure(error);
		} else {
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
					/* Get customer id */
					NodeList nl = doc.getElementsByTagName("id");
					// Each field is taken from the first element with that tag name anywhere in
					// the document; a missing tag skips the setter, leaving IVCustomer unchanged
					// for that field.
					if (nl.getLength() > 0) {
						Node node = nl.item(0);
						IVCustomer.getInstance().setCustomerId(
								node.getTextContent());
					}

					nl = doc.getElementsByTagName("name");
					if (nl.getLength() > 0) {
						Node node = nl.item(0);
						IVCustomer.getInstance().setCustomerFirstName(
								node.getTextContent());
					}
					nl = doc.getElementsByTagName("lastName");
					if (nl.getLength() > 0) {
						Node node = nl.item(0);
						IVCustomer.getInstance().setCustomerLastName(
								node.getTextContent());
					}
					nl = doc.getElementsByTagName("status");
					if (nl.getLength() > 0) {
						Node node = nl.item(0);
						status = node.getTextContent();
					}
					if (status.equalsIgnoreCase("success")) {
						SessionManagementService.getInstance().handleLoginSuccess();
					} else {
						SessionManagementService.getInstance().handleLoginFailure(-4);
					}
				}
			} catch (Exception e) {
				VCLog.error("WEBSERVICES",
								"Login: parseResponse: Exception->" +
										e.getMessage());
				SessionManagementService.getInstance().handleLoginFailure(-4);
			}
		}
	}
}
