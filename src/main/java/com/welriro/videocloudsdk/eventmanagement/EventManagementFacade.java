package com.welriro.videocloudsdk.eventmanagement;

/**
 * EventManagementFacade provides library interface methods for event management e.g. getting events, changing state of an event.
 * <code>getInstance()</code> method is used to retrieve an instance of this class.
 */
public class EventManagementFacade {
	/**
	 * Created on the first getInstance() call; every later call returns that same object.
	 */
	private static EventManagementFacade _instance = null;
		
	private EventManagementFacade(){
		
	}
	/**
	 * getInstance() method returns an EventManagementFacade object,through which user can request for various operations on events. 
	 * @return EventManagementFacade
	 */
	public static EventManagementFacade getInstance(){
		if(_instance == null)
			_instance = new EventManagementFacade();
		return _instance;
	}
	/**
	 * Retrieves a list of events from VCS(Video Cloud Server).
	 * @param pageNumber page number from which Events will be retrieved.
	 * @param count Number of events per page.
	 **/
	public void getEvents(int pageNumber,int count){
		EventManagementService.getInstance().getEvents(pageNumber,count);
	}
	/**
	 * Retrieves an event from VCS having given event Id.
	 * @param eventId Id of the event which is to be retrieved.
	 **/
	public void getEventDetails(String eventId){
		EventManagementService.getInstance().getEventDetails(eventId);
	}
	/**
	 * Retrieves a list of events from VCS associated with a given camera id.
	 * @param cameraId Camera Id for filtering.
	 * @param pageNumber page number from which Events will be retrieved.
	 * @param count Number of events per page.
	 **/
	public void getEventsByCamera(String cameraId,int pageNumber,int count){
		EventManagementService.getInstance().getEventsByCamera(cameraId,pageNumber,count);	
	}
	/**
	 * Retrieves a list of events from VCS associated between given range of date.
	 * @param startDate Start Date of event.
	 * @param startTime Start Time of event.
	 * @param endDate End Date of event.
	 * @param endTime End Time of event.
	 * @param pageNumber page number from which Events will be retrieved.
	 * @param count Number of events per page.
	 **/
	public void getEventsByDate(String startDate,String startTime,String endDate,String endTime,int pageNumber,int count){
		EventManagementService.getInstance().getEventsByDate(startDate,startTime,endDate,endTime,pageNumber,count);	
	}
	/**
	 * To change event state of specified event.
	 * @param eventId Id of the event whose state is to be modified.
	 * @param newState New state of the event.
	 **/
	public void changeEventState(String eventId,String newState){
		EventManagementService.getInstance().changeEventState(eventId,newState);
	}
	
}
