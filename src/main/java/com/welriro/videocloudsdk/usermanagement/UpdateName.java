/*
 * Sends an HTTP PUT with an XML customer body that sets the current customer's first and last
 * name, with the current password sent as originalPassword, and reports the result to
 * UserManagementService. The constructor escapes each value into the body template and puts the
 * customer id into the URL. formRequest wraps both in the request, and parseResponse maps the HTTP
 * status to a callback.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

class UpdateName extends VCServer {
	private String _updateNameUrl;
	private String _updateNameXml;
		
	public UpdateName(String firstName, String lastName, String password) {		
		_updateNameUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/customer_id";
		
		_updateNameXml = "<customer>"+
				"<originalPassword>$$</originalPassword>"+
				"<name>@@</name>"+
				"<lastName>??</lastName>"+
			 "</customer>";
					
		// Values are escaped before substitution, so a first name of Tom & Jerry lands as
		// <name>Tom &amp; Jerry</name>; a null value yields null, and replace then throws
		// NullPointerException from this constructor.
		_updateNameXml = _updateNameXml.replace("@@", escapeXml(firstName));
		_updateNameXml = _updateNameXml.replace("??", escapeXml(lastName));
		_updateNameXml = _updateNameXml.replace("$$", escapeXml(password));
						
		_updateNameUrl = _updateNameUrl.replace("customer_id", IVCustomer.getInstance().getCustomerId());
	}

	// Escapes XML markup characters so user values stay element text
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
		// The ampersand must be replaced first; otherwise "<" would end up as "&amp;lt;" instead
		// of "&lt;".
		return value.replace("&", "&amp;")
				.replace("<", "&lt;")
				.replace(">", "&gt;")
				.replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	@Override
	public HttpUriRequest formRequest() {
		HttpPut request = null;
		try {
			request = new HttpPut(_updateNameUrl);
			request.setEntity(new StringEntity(_updateNameXml, "UTF-8"));
			// Calling setHeader after addHeaders replaces any Content-Type that addHeaders may
			// have set, so the body is declared as XML.
			request = (HttpPut) addHeaders(request);
			request.setHeader("Content-Type", "application/xml");
		}
		catch (Exception e) {
			VCLog.error("WEBSERVICES", "UpdateName: formRequest: Exception->"+e.getMessage());
			// Any failure while building the request is logged, and null is returned in place of a
			// request.
			request = null;
		}				
		return request;
	}
	
	@Override
	public void parseResponse(HttpResponse response, int errorCode) {		
		if (response == null) {
			UserManagementService.getInstance().handleUpdateNameFailure(errorCode);
		}
		else {						
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				UserManagementService.getInstance().handleUpdateNameSuccess();
			}
			else {
				// The failure code is the HTTP status itself, for example 401, while a missing
				// response passes the caller's errorCode instead.
				UserManagementService.getInstance().handleUpdateNameFailure(status);				
			}
		}
	}		
}
