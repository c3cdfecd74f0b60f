/*
 * Downloads the current customer's profile with an HTTP GET and copies the name, last name and
 * email from the XML reply into the IVCustomer singleton. The URL is fixed at construction from
 * the server base and the customer id, and formRequest adds the shared headers. parseResponse
 * updates the singleton before calling UserManagementService's success handler, which carries no
 * data. Failures pass on the given error, the HTTP status, or -6 when reading or parsing throws.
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
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class GetCustomerDetails extends VCServer {

	private String _getCustomerDetailsUrl;

	public GetCustomerDetails() {
		// The literal placeholder customer_id is swapped for the id that IVCustomer holds at
		// construction time; a later change to that id does not alter this URL.
		_getCustomerDetailsUrl = IVServerSettings.getInstance().getVcsUrl()+"customer/customer_id";
		_getCustomerDetailsUrl = _getCustomerDetailsUrl.replace("customer_id", IVCustomer.getInstance().getCustomerId());
	}
	
	@Override
	public HttpUriRequest formRequest() {
		HttpGet request = new HttpGet(_getCustomerDetailsUrl);
		request = (HttpGet)addHeaders(request);
		return request;
	}

	@Override
	public void parseResponse(HttpResponse response, int error) {
		if(response == null)
		{
			UserManagementService.getInstance().handleGetCustomerDetailsFailure(error);
			return;
		}
		int statusCode = response.getStatusLine().getStatusCode();
		// Unlike the subscription lookup, the body here is read only for status 200; other
		// statuses go straight to the failure handler without the body being read.
		if(statusCode == 200)
		{
			try
			{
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
				// Each field is written only if its element exists, so a reply without lastName
				// keeps whatever last name the singleton already held.
				NodeList nl = doc.getElementsByTagName("name");
				Node node;
				if (nl.getLength() > 0) {
					node = nl.item(0);
					IVCustomer.getInstance().setCustomerFirstName(node.getTextContent());
				}
				nl = doc.getElementsByTagName("lastName");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					IVCustomer.getInstance().setCustomerLastName(node.getTextContent());
				}
				nl = doc.getElementsByTagName("email");
				if (nl.getLength() > 0) {
					node = nl.item(0);
					IVCustomer.getInstance().setEmailId(node.getTextContent());
				}
				UserManagementService.getInstance().handleGetCustomerDetailsSuccess();
			}
			catch(Exception ex)
			{
				VCLog.error("WEBSERVICES", "GetCustomerDetails: parseResponse: Exception->"+ex.getMessage());
				UserManagementService.getInstance().handleGetCustomerDetailsFailure(-6);
			}
		}
		else
		{
			UserManagementService.getInstance().handleGetCustomerDetailsFailure(statusCode);
		}
	}

}
