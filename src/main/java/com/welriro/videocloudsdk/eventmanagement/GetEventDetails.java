/*
 * Fetches one event by id with a GET on the event/<id> path and passes the raw reply body to
 * EventManagementService. formRequest builds the request with the common headers, and
 * parseResponse sorts the outcome. A null response forwards the given error code and a non-200
 * status forwards the HTTP status. A 200 forwards the body text unless it is empty.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

class GetEventDetails extends VCServer {
	private String _getEventUrl = null;
	
	public GetEventDetails(String eventId) {
		// The id is appended as given, so id 42 yields <vcsUrl>event/42.
		_getEventUrl = IVServerSettings.getInstance().getVcsUrl() + "event/"+eventId;
	}
	@Override
	public HttpUriRequest formRequest() {
		HttpGet request = null;
		request = new HttpGet(_getEventUrl);
		request = (HttpGet) addHeaders(request);
		return request;
	}
	@Override
	public void parseResponse(HttpResponse response, int errorCode) {
		if(response == null){
			EventManagementService.getInstance().handleGetEventDetailsFailure(errorCode);
		}
		else{
			int status = response.getStatusLine().getStatusCode();
			if(status == 200){
				try {
					String eventDetails = EntityUtils.toString(response.getEntity(), "UTF-8");
					if(!TextUtils.isEmpty(eventDetails))
						EventManagementService.getInstance().handleGetEventsDetailsSuccess(eventDetails);
					else
						EventManagementService.getInstance().handleGetEventDetailsFailure(-4);
				} catch (Exception e) {
					// Errors while reading the body are logged and reported as -4.
					VCLog.error("WEBSERVICES", "GetEventDetails: parseResponse: Exception->"+e.getMessage());	
					EventManagementService.getInstance().handleGetEventDetailsFailure(-4);
				}
			}
			else{
				EventManagementService.getInstance().handleGetEventDetailsFailure(status);
			}
		}
	}
}
