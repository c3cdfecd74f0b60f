/*
 * Base for the event list queries. The constructor assembles one GET URL from the server address,
 * the current customer id and whichever filters are set, and formRequest sends it with the common
 * headers. parseResponse hands every reply straight to processResponse, which each subclass
 * implements to pick its own success and failure handlers.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVCustomer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

abstract class GetEvents extends VCServer {
	private String _getEventsUrl = null;
	public GetEvents(int pageNo,String date,String time,String cameraId,String eventType,
			int count,String dateTo,String timeTo) {
		try{
			// The # placeholder takes the customer id. pageNo is always added, each other
			// parameter only when non-null, and count only when above zero; page 2, count 10 and
			// camera c1 give ...event?customerId=<id>&pageNo=2&cameraId=c1&count=10.
			_getEventsUrl = IVServerSettings.getInstance().getVcsUrl() + "event?customerId=#";
			_getEventsUrl = _getEventsUrl.replace("#",IVCustomer.getInstance().getCustomerId());
			_getEventsUrl+="&pageNo="+pageNo;
			if(date != null)
				_getEventsUrl+="&date="+date;
			if(time != null)
				_getEventsUrl+="&time="+time;
			if(cameraId != null)
				_getEventsUrl+="&cameraId="+cameraId;
			if(eventType != null)
				_getEventsUrl+="&eventType="+eventType;
			if(count > 0)
				_getEventsUrl+="&count="+count;
			if(dateTo != null)
				_getEventsUrl+="&toDate="+dateTo;
			if(timeTo != null)
				_getEventsUrl+="&toTime="+timeTo;
		}
		catch(Exception ex){
			// If building the URL throws, the URL stays null and the failure is reported at once
			// through processResponse with -6; formRequest then returns null for this object.
			_getEventsUrl = null;
			VCLog.error("WEBSERVICES", "GetEvents: Constructor: Exception->"+ex.getMessage());
			processResponse(null,-6);
		}
	}
	@Override
	public HttpUriRequest formRequest() {
		HttpGet request = null;
		if(_getEventsUrl == null){
			request = null;
		}
		else{
			request = new HttpGet(_getEventsUrl);
			request = (HttpGet) addHeaders(request);
		}
		
		return request;
	}
	@Override
	public void parseResponse(HttpResponse response,int errorCode) {	
		processResponse(response,errorCode);
	}
	
	protected abstract void processResponse(HttpResponse response,int errorCode);
}
