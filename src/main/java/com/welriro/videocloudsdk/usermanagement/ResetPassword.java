/*
 * Asks the server to start a password reset for an email address with an HTTP GET and reports only
 * whether the reply status was 200. The body is read and logged at debug level but not parsed, and
 * a failure while reading it is reported as -4.
 */
package com.welriro.videocloudsdk.usermanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

class ResetPassword extends VCServer {

	private String _getResetPasswordUrl;

	public ResetPassword(String emailId) {
		_getResetPasswordUrl = IVServerSettings.getInstance().getVcsUrl()+"customer/forgotPassword/$user_email";
		// The email replaces the $user_email placeholder as given and forms the last path segment
		// of the URL.
		_getResetPasswordUrl = _getResetPasswordUrl.replace("$user_email", emailId);
	}
	
	@Override
	public HttpUriRequest formRequest() {
		HttpGet request = new HttpGet(_getResetPasswordUrl);
		request = (HttpGet)addHeaders(request);
		return request;
	}

	@Override
	public void parseResponse(HttpResponse response, int error) {
		// With a null response, the caller-supplied error code is forwarded unchanged.
		if(response == null)
		{
			UserManagementService.getInstance().handleResetPasswordFailure(error);
			return;
		}
		try
		{
			int statusCode = response.getStatusLine().getStatusCode();
			String xml = EntityUtils.toString(response.getEntity());
			VCLog.debug("WEBSERVICES", "ResetPassword: parseResponse: xml->"+xml);
			if(statusCode == 200)
			{
				UserManagementService.getInstance().handleResetPasswordSuccess();
			}
			else
			{
				UserManagementService.getInstance().handleResetPasswordFailure(statusCode);
			}
		}
		catch(Exception ex)
		{
			VCLog.debug("WEBSERVICES", "ResetPassword: parseResponse: Exception->"+ex.getMessage());
			UserManagementService.getInstance().handleResetPasswordFailure(-4);
		}
	}

}
