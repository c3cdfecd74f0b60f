/*
 * Requests one page of events between a start and an end date and time through GetEvents. The
 * start values become the date and time parameters and the end values become toDate and toTime.
 * The reply goes to EventManagementService, and the kept start and end values travel back with the
 * XML on success.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

class GetEventsByDate extends GetEvents{
	private final int _pageNo;
	private final String _startDate;
	private final String _startTime;
	private final String _endDate;
	private final String _endTime;
	public GetEventsByDate(String startDate,String startTime,String endDate,String endTime, int pageNumber, int count) {
		// cameraId and eventType are passed as null so they are left out of the URL, and any null
		// date or time is left out the same way.
		super(pageNumber,startDate,startTime,null,null,count,endDate,endTime);
		_pageNo   = pageNumber;
		_startDate= startDate;
		_startTime= startTime;
		_endDate  = endDate;
		_endTime  = endTime;
	}
	@Override
	protected void processResponse(HttpResponse response, int errorCode) {
		if(response == null){
			EventManagementService.getInstance().handleGetEventByDateFailure(errorCode);
		}
		else {
			int statusCode = response.getStatusLine().getStatusCode();
			// A non-200 status is forwarded as the status code itself, while an empty body or a
			// read error reports -4.
			if(statusCode == 200){
				try {
					String eventByDate = EntityUtils.toString(response.getEntity(), "UTF-8");
					if(!TextUtils.isEmpty(eventByDate))
						EventManagementService.getInstance().handleGetEventsByDateSuccess(_pageNo,_startDate,_startTime,_endDate,_endTime,eventByDate);
					else
						EventManagementService.getInstance().handleGetEventByDateFailure(-4);
				} catch (Exception e) {
					VCLog.error("WEBSERVICES", "GetEventsByDate: parseResponse: Exception->"+e.getMessage());	
					EventManagementService.getInstance().handleGetEventByDateFailure(-4);
				}
			}
			else{
				EventManagementService.getInstance().handleGetEventByDateFailure(statusCode);
			}
		}
	}
}
