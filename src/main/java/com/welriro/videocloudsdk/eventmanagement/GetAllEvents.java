/*
 * Requests one page of all events for the current customer through GetEvents, with no filters
 * besides page and count, and turns the reply into calls on EventManagementService.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

class GetAllEvents extends GetEvents{
	private final int _pageNo;
	/**
	 * The page number is kept here because the base class stores only the finished URL, and the
	 * success handler needs the page number.
	 */
	public GetAllEvents(int pageNo,int count){
		super(pageNo,null,null,null,null,count,null,null);
		_pageNo = pageNo;
	}
	@Override
	protected void processResponse(HttpResponse response, int errorCode) {
		if(response == null){
			EventManagementService.getInstance().handleGetAllEventsFailure(errorCode);
		}
		else {
			int responseCode = response.getStatusLine().getStatusCode();
			// Only a 200 reply with a non-empty body counts as success; an empty body, a read
			// error or any other status is reported as -4, so the HTTP status itself is not passed
			// on.
			if(responseCode == 200){
				try {
					String allEvents = EntityUtils.toString(response.getEntity(), "UTF-8");
					if(!TextUtils.isEmpty(allEvents))
						EventManagementService.getInstance().handleGetAllEventsSuccess(_pageNo,allEvents);
					else
						EventManagementService.getInstance().handleGetAllEventsFailure(-4);
				} catch(Exception ex){
					VCLog.error("WEBSERVICES", "GetAllEvents: parseResponse: Exception->"+ex.getMessage());	
					EventManagementService.getInstance().handleGetAllEventsFailure(-4);
				}
			}
			else{
				EventManagementService.getInstance().handleGetAllEventsFailure(-4);
			}
		}
		
	}
}
