/*
 * Registers a new customer by POSTing an XML customer record and reading a status element from the
 * XML reply. The constructor builds both the URL and the body, escaping each user value with
 * escapeXml. formRequest wraps the body in a UTF-8 POST with the shared headers, and parseResponse
 * reports to UserManagementService. Only a 200 reply whose status text equals success, ignoring
 * case, counts as success. Any other status text, or a parse exception, gives -4, and other HTTP
 * statuses are passed on as they are.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.StringReader;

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

class RegisterCustomer extends VCServer {

	private String _registerCustomerUrl;
	private String _registerCustomerXml;

	public RegisterCustomer(String customerFirstName, String customerLastName, String emailId, String password) {
		_registerCustomerUrl = IVServerSettings.getInstance().getVcsUrl()+"customer/";
		// The single-character markers are replaced in order: name, last name, email, password.
		// Each value is escaped first, so "A&B" goes in as "A&amp;B".
		_registerCustomerXml = "<customer><name>#</name><lastName>%</lastName><email>*</email><password>$</password></customer>";
		_registerCustomerXml = _registerCustomerXml.replace("#", escapeXml(customerFirstName));
		_registerCustomerXml = _registerCustomerXml.replace("%", escapeXml(customerLastName));
		_registerCustomerXml = _registerCustomerXml.replace("*", escapeXml(emailId));
		_registerCustomerXml = _registerCustomerXml.replace("$", escapeXml(password));
	}

	// Escapes characters that would break the request XML
	private static String escapeXml(String value) {
		// null passes through as null rather than becoming an empty string.
		if(value == null)
		{
			return null;
		}
		// "&" is replaced first so the ampersands added by the later entities are not escaped
		// again. Example: "<" becomes "&lt;", not "&amp;lt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	public HttpUriRequest formRequest() {
		HttpPost request;
		try {
			request = new HttpPost(_registerCustomerUrl);
			// The body is encoded as UTF-8, so non-ASCII characters in names reach the server
			// intact.
			request.setEntity(new StringEntity(_registerCustomerXml, "UTF-8"));
			request = (HttpPost)addHeaders(request);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while building the request yields a null return instead of a partly
			// built request.
			request = null;
		}
		return request;
	}

	@Override
	public void parseResponse(HttpResponse response, int error) {
		if(response == null)
		{
			UserManagementService.getInstance().handleRegisterCustomerFailure(error);
			return;
		}
		int statusCode = response.getStatusLine().getStatusCode();
		if(statusCode == 200)
		{
			try
			{
				// The body is read only for status 200; other statuses are reported without
				// reading it.
				String xml = EntityUtils.toString(response.getEntity());
				DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
				try
				{
					dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				}
				catch(ParserConfigurationException pce)
				{
					// parser does not support this feature
				}
				DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();
				InputSource is = new InputSource();
				is.setCharacterStream(new StringReader(xml));
				Document doc = dbuilder.parse(is);
				String status = null;
				NodeList nl = doc.getElementsByTagName("status");
				Node node;
				if (nl.getLength() > 0) {
					node = nl.item(0);
					status = node.getTextContent();
				}
				// A reply lacking a status element leaves status null, so this call throws and the
				// catch below reports -4. Because the comparison ignores case, "SUCCESS" and
				// "Success" both count as success.
				if(status.equalsIgnoreCase("success"))
				{
					UserManagementService.getInstance().handleRegisterCustomerSuccess();
				}
				else
				{
					// Any other status text, such as "failed", is reported with the same -4 code
					// as a parse exception, so the two cases cannot be told apart by the code.
					UserManagementService.getInstance().handleRegisterCustomerFailure(-4);
				}
			}
			catch(Exception ex)
			{
				VCLog.error("WEBSERVICES", "RegisterCustomer: parseResponse: Exception->"+ex.getMessage());
				UserManagementService.getInstance().handleRegisterCustomerFailure(-4);
			}
		}
		else
		{
			UserManagementService.getInstance().handleRegisterCustomerFailure(statusCode);
		}
	}

}
