/*
 * Requests one page of events for a single camera id through GetEvents and reports the result to
 * EventManagementService. Page number and camera id are kept so the success handler can return
 * them with the XML.
 */
package com.welriro.videocloudsdk.eventmanagement;

import android.text.TextUtils;

import com.welriro.videocloudsdk.logger.VCLog;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

class GetEventsByCamera extends GetEvents{
	private final int _pageNo;
	private final String _cameraId;
	public GetEventsByCamera(String cameraId,int pageNo,int count) {
		super(pageNo,null,null,cameraId,null,count,null,null);
		_pageNo   = pageNo;
		_cameraId = cameraId;
	}
	@Override
	protected void processResponse(HttpResponse response, int errorCode) {
		// A null response forwards the error code it was given, which includes the -6 sent from
		// the base constructor when the URL could not be built.
		if(response == null){
			EventManagementService.getInstance().handleGetEventsByCameraFailure(errorCode);
		}
		else {
			int status = response.getStatusLine().getStatusCode();
			// A 200 with a non-empty body is success; an empty body or a read error reports -4,
			// and any other status reports -6 rather than the status code.
			if(status == 200){
				try {
					String eventByCameraId = EntityUtils.toString(response.getEntity(), "UTF-8");
					if(!TextUtils.isEmpty(eventByCameraId))
						EventManagementService.getInstance().handleGetEventsByCameraSuccess(_pageNo,_cameraId,eventByCameraId);
					else
						EventManagementService.getInstance().handleGetEventsByCameraFailure(-4);
				} catch (Exception e) {
					VCLog.error("WEBSERVICES", "GetEventsByCamera: parseResponse: Exception->"+e.getMessage());	
					EventManagementService.getInstance().handleGetEventsByCameraFailure(-4);
				}
			}
			else{
				EventManagementService.getInstance().handleGetEventsByCameraFailure(-6);
			}
		}		
	}
}
