/*
 * Sends an HTTP PUT whose XML body carries the old password as originalPassword and the new one as
 * password for the current customer, and reports the result to UserManagementService. The
 * constructor escapes both passwords into the body and puts the customer id into the URL.
 * formRequest builds the request, and parseResponse turns the reply into a success or failure
 * callback.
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
import org.apache.http.util.EntityUtils;

class UpdatePassword extends VCServer {
	private String _updatePasswordUrl;
	private String _updatePasswordXml;
	
	/**
	 * Takes the old password first; UserManagementService swaps the facade's new-then-old order
	 * when it constructs this.
	 */
	public UpdatePassword(String oldPassword, String newPassword) {
		_updatePasswordUrl = IVServerSettings.getInstance().getVcsUrl() + "customer/customer_id";
		
		_updatePasswordXml = "<customer>"+
				  				"<originalPassword>$$</originalPassword>"+
				  				"<password>??</password>"+
							 "</customer>";
		
		// A null password makes escapeXml return null, and replace then throws
		// NullPointerException from this constructor.
		_updatePasswordXml = _updatePasswordXml.replace("$$", escapeXml(oldPassword));
		_updatePasswordXml = _updatePasswordXml.replace("??", escapeXml(newPassword));
				
		_updatePasswordUrl = _updatePasswordUrl.replace("customer_id", IVCustomer.getInstance().getCustomerId());
	}

	// Escapes XML markup characters so user values stay element text
	private static String escapeXml(String value) {
		if (value == null) {
			return null;
		}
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
			request = new HttpPut(_updatePasswordUrl);
			request.setEntity(new StringEntity(_updatePasswordXml, "UTF-8"));
			request = (HttpPut) addHeaders(request);
			request.setHeader("Content-Type", "application/xml");
		}
		catch (Exception e) {
			VCLog.error("WEBSERVICES", "UpdatePassword: formRequest: Exception->"+e.getMessage());
			request = null;
		}				
		return request;
	}
	
	@Override
	public void parseResponse(HttpResponse response, int errorCode) {		
		if (response == null) {
			UserManagementService.getInstance().handleUpdatePasswordFailure(errorCode);
		}
		else {			
			int status = response.getStatusLine().getStatusCode();
			if (status == HttpStatus.SC_OK) {
				try {
					// On 200 the body is read only to be logged at debug level, and success is
					// reported after that; a failure while reading it turns into -4.
					String xml = EntityUtils.toString(response.getEntity());
					VCLog.debug("WEBSERVICES", "UpdatePassword: parseResponse: xml->"+xml);
					UserManagementService.getInstance().handleUpdatePasswordSuccess();
				}
				catch (Exception e) {
					VCLog.debug("WEBSERVICES", "UpdatePassword: parseResponse: Exception->"+e.getMessage());
					UserManagementService.getInstance().handleUpdatePasswordFailure(-4);
				}
			}
			else {
				// Other statuses are passed on unchanged as the error code.
				UserManagementService.getInstance().handleUpdatePasswordFailure(status);
			}
		}
	}			
}
