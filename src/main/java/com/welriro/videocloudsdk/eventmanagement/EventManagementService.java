/*
 * Singleton that the event facade delegates to. Each request method builds one request object for
 * a single operation and calls its send. Those request objects call back the handle methods, which
 * forward the result through one shared notifier. Success handlers bundle the request's parameters
 * with the reply so listeners can match a result to its query, while failure handlers pass only
 * the integer error. Each operation uses its own fixed pair of notification codes.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

import java.util.Vector;

class EventManagementService {
	private static EventManagementService _instance = null;
	/**
	 * The notifier is fetched once when the class loads and is shared by every handler call.
	 */
	private static EventNotifier _notifier         = NotifierFactory.getInstance().getNotifier(4);
	private EventManagementService(){
	}
	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static EventManagementService getInstance(){
		if(_instance == null){
			_instance = new EventManagementService();
		}
		
		return _instance;
	}
	/**
	 * A new request object is made on each call, so values such as the page number stay with that
	 * object until its response comes back.
	 */
	public void getEvents(int pageNumber,int count){
		GetAllEvents getAllEvents = new GetAllEvents(pageNumber,count);
		getAllEvents.send();		
	}
	public void getEventDetails(String eventId){
		GetEventDetails getEventDetails = new GetEventDetails(eventId);
		getEventDetails.send();
	}
	public void getEventsByCamera(String cameraId,int pageNumber,int count){
		GetEventsByCamera getEventsByCamera = new GetEventsByCamera(cameraId,pageNumber,count);
		getEventsByCamera.send();
		
	}
	public void getEventsByDate(String startDate,String startTime,String endDate,String endTime,int pageNumber,int count){
		GetEventsByDate getEventsByDate = new GetEventsByDate(startDate,startTime,endDate,endTime,pageNumber,count);
		getEventsByDate.send();
	}
	public void changeEventState(String eventId,String newState){
		ChangeEventState changeEventState = new ChangeEventState(eventId, newState);
		changeEventState.send();
	}
	public void handleGetAllEventsSuccess(int pageNumber,String eventsXml){
		// The Vector holds the page number, boxed to Integer, followed by the XML text in that
		// order, so listeners read it by index.
		Vector data = new Vector();
		data.add(pageNumber);
		data.add(eventsXml);
		_notifier.eventNotify(141, data);
	}
	public void handleGetAllEventsFailure(int error){
		_notifier.eventNotify(142, error);
	}
	public void handleGetEventsDetailsSuccess(String eventXml){
		_notifier.eventNotify(143, eventXml);
	}
	public void handleGetEventDetailsFailure(int error){
		_notifier.eventNotify(144, error);
	}
	public void handleGetEventsByCameraSuccess(int pageNumber,String cameraId,String eventsXml){
		Vector data = new Vector();
		data.add(pageNumber);
		data.add(cameraId);
		data.add(eventsXml);
		_notifier.eventNotify(145, data);
	}
	public void handleGetEventsByCameraFailure(int error){
		_notifier.eventNotify(146, error);
	}
	/**
	 * Six entries in fixed order: page, start date, start time, end date, end time, then the XML;
	 * any date or time left null in the request stays null here.
	 */
	public void handleGetEventsByDateSuccess(int pageNumber,String startDate,String startTime,String endDate,String endTime,String eventsXml ){
		Vector data = new Vector();
		data.add(pageNumber);
		data.add(startDate);
		data.add(startTime);
		data.add(endDate);
		data.add(endTime);
		data.add(eventsXml);
		_notifier.eventNotify(147, data);
	}
	public void handleGetEventByDateFailure(int error){
		_notifier.eventNotify(148, error);
	}
	public void handleChangeEventStateSuccess(String  eventId,String newState){
		Vector<String> eventObj = new Vector<String>();
		eventObj.add(eventId);
		eventObj.add(newState);
		_notifier.eventNotify(149, eventObj);
	}
	public void handleChangeEventStateFailure(int error){
		_notifier.eventNotify(150, error);
	}	
	
}
