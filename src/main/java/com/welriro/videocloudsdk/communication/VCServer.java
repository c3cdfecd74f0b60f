package com.welriro.videocloudsdk.communication;

import com.welriro.videocloudsdk.SdkConstants;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.datamodels.IVSessionData;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.DateTimeUtils;
import com.welriro.videocloudsdk.utilities.DeviceUtils;
import com.welriro.videocloudsdk.utilities.NetworkUtils;

import java.io.IOException;
import java.security.MessageDigest;

import javax.net.ssl.SSLException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Base of every web service request. A subclass forms its request and parses the reply; send()
 * runs the request on a worker thread and hands the reply, or the failure code, to parseResponse.
 */
public abstract class VCServer {

	private static final int TIMEOUT = 30000;

	protected VCServer() {
	}

	/**
	 * Returns the request to send, or null when it could not be formed (the subclass reports that
	 * failure itself).
	 */
	public abstract HttpUriRequest formRequest();

	/**
	 * Called with the reply and SdkConstants.RESPONSE_RECEIVED, or with null and an error code.
	 */
	public abstract void parseResponse(HttpResponse response, int error);

	public boolean canExecuteWithoutLogin() {
		return false;
	}

	public boolean canExecuteMultiple() {
		return false;
	}

	/**
	 * Adds the session headers to the request and returns the same request.
	 */
	protected HttpUriRequest addHeaders(HttpUriRequest request) {
		String date = DateTimeUtils.getFormattedDateForWebservices();
		request.setHeader("date", date);
		request.setHeader("sessionKey", IVSessionData.getInstance().getSessionKey());
		request.setHeader("localId", _shaHashed(DeviceUtils.getDeviceMacId() + date));
		request.setHeader("partnerId", _shaHashed(IVServerSettings.getInstance().getPartnerId() + date));
		request.setHeader("sessionSecret", _shaHashed(IVSessionData.getInstance().getSessionSecret() + date));
		request.setHeader("Accept", "*/*");
		request.setHeader("Content-Type", "application/xml");
		return request;
	}

	public void send() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				_execute();
			}
		}, getClass().getSimpleName()).start();
	}

	private void _execute() {
		HttpResponse response = null;
		int error = SdkConstants.RESPONSE_RECEIVED;
		try {
			if (!NetworkUtils.isNetworkAvailable()) {
				error = SdkConstants.ERROR_NETWORK_UNAVAILABLE;
			} else if (!canExecuteWithoutLogin() && isEmpty(IVSessionData.getInstance().getSessionKey())) {
				error = SdkConstants.ERROR_USER_SESSION_LOST;
			} else {
				HttpUriRequest request = formRequest();
				if (request == null)
					return;
				VCLog.debug("WEBSERVICES", getClass().getSimpleName() + ": send: "
						+ request.getMethod() + " " + request.getURI());
				HttpClient client = new DefaultHttpClient();
				HttpParams params = client.getParams();
				HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
				HttpConnectionParams.setSoTimeout(params, TIMEOUT);
				response = client.execute(request);
			}
		} catch (SSLException e) {
			error = SdkConstants.ERROR_SSL;
		} catch (IOException e) {
			error = SdkConstants.ERROR_COMMUNICATION;
		} catch (Exception e) {
			error = SdkConstants.ERROR_OTHER;
		}
		if (error != SdkConstants.RESPONSE_RECEIVED)
			VCLog.error("WEBSERVICES", getClass().getSimpleName() + ": send: failed with " + error);
		parseResponse(response, error);
	}

	private static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	private static String _shaHashed(String data) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(data.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest)
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
