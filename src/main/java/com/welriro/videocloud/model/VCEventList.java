/*
 * Keeps one shared, in-memory list of event summaries and its counters, filled from XML responses
 * that arrive through the SDK event notifier. After init registers the singleton as a listener,
 * eventNotify receives each response and parses it with _parseEventListResponse or
 * _parseEventDetailsResponse. It then routes the events into setEventList or addEventToList, or
 * into the camera list for per-camera pages. The merge methods keep event ids unique by
 * case-insensitive comparison, replacing duplicates in place and counting only real insertions in
 * _totalEventsCount. Callers read the same live list and counters through the getters, so all of
 * them share one mutable state.
 */
package com.welriro.videocloud.model;

import com.welriro.videocloud.R;
import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.deviceinterface.DateTimeUtils;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**************************************************************
 * Class which contains information about all events
 *
 **************************************************************/

public class VCEventList implements IEventListener {

    //List of events (information about events, not the actual events)
    private ArrayList<VCEvent> _eventList = new ArrayList<VCEvent>();

    //List of event ids
    private ArrayList<String> _eventIds = new ArrayList<String>();

    /**
     * Created lazily by getInstance; registerListener passes this field rather than this, so it
     * must already be set when registration runs, which holds when init is reached through
     * getInstance().
     */
    private static VCEventList _instance = null;

    /**
     * Filled only from the today's-count response (type 147), never derived from the list
     * contents.
     */
    private int _todaysEventsCount = 0;
    /**
     * Counts events known to the server, not the list size: a server page overwrites it,
     * addEventToList adds one per insertion and removeEventById subtracts one per removal.
     */
    private int _totalEventsCount = 0;

    /**
     * A ready-to-show message built from a string resource and the current formatted time,
     * refreshed by each non-null setEventList call; it stays null until the first one.
     */
    private String _lastSyncTimestamp;

    private VCEventList() {

    }

    //VCEvent List is a singleton class
    public static VCEventList getInstance() {
        // Created on the first call and returned unchanged on every later call.
        if (_instance == null) {
            _instance = new VCEventList();
        }
        return _instance;
    }

    public void init() {
        registerListener();
    }

    /*
    * 	Register for event list related listener
    */
    public void registerListener() {
        EventNotifier notifier = NotifierFactory.getInstance().getNotifier(4);
        // Registers the singleton field; it is the same object as this when the instance came from
        // getInstance.
        notifier.registerListener(_instance, 1000);
    }

    /*
    * 	Gets the list of event ids
    */
    public ArrayList<String> getEventIdsList() {
        // Returns the live list, not a copy; within this class only clearEventList changes it.
        return _eventIds;
    }

    /*
     * 	Sets the event list
     */
    public void setEventList(ArrayList<VCEvent> events, boolean atTop) {
        // A null page is ignored entirely, leaving list, counter and sync text untouched, while an
        // empty page still refreshes the sync text.
        if (events != null) {
            if (_eventList == null) {
                _eventList = new ArrayList<VCEvent>();
            }

            //Update the last sync time of event list
            _lastSyncTimestamp = String.format(VCApplication.getAppContext().getString(R.string.msg_last_sync),
                    DateTimeUtils.getFormattedTime(DateTimeUtils.ALERT_SYNC_TIMESTAMP_FORMAT));

            //First page: merge into the existing list
            if (atTop) {
                // An empty list takes the page as it is, with no duplicate check within the page
                // and no increment of _totalEventsCount; eventNotify then sets the count from the
                // server total.
                if (_eventList.size() == 0) {
                    _eventList.addAll(events);
                } else {
                    for (VCEvent event : events) {
                        //if event is present then update, else add
                        int index = isEventPresent(event.getEventId());
                        // For example, with ids A and B stored and a page holding C and B, C is
                        // inserted by time and counted, while B replaces the stored B at its index
                        // without counting.
                        if (index == -1) {
                            addEventToList(event, true);
                        } else {
                            //updating existing object with new
                            _eventList.set(index, event);
                        }
                    }
                }

            } else {
                //Later pages are appended at the end
                for (VCEvent event : events) addEventToList(event, false);
            }
        }
    }

    /*
     * 	Adds the new event to existing list
     * 	Avoids any duplicates
     */
    public void addEventToList(VCEvent event, boolean atTop) {
        if (_eventList != null) {
            // Duplicates are found by case-insensitive id match, so abc and ABC count as one
            // event.
            int index = isEventPresent(event.getEventId());
            if (index == -1) {
                if (atTop) {
                    //inserting before the first event for which DateTimeUtils.compare returns true,
                    //keeping the list ordered by recording time
                    int i = 0;
                    // Linear scan: the insertion index is the first position where
                    // compare(newTime, existingTime) is true, and if none is true, i ends at the
                    // list size and the event is appended. With three events and compare first
                    // true at index 1, the new event becomes index 1 and the later ones shift
                    // down.
                    for (VCEvent listobj : _eventList) {
                        boolean res = DateTimeUtils.compare(event.getEventRecordTime(), listobj.getEventRecordTime());
                        if (res) break;
                        i++;
                    }
                    _eventList.add(i, event);
                } else {
                    // Later pages are appended in the order the server sent them, without sorting.
                    _eventList.add(event);
                }
                // Only real insertions are counted; the replacement branch below leaves the count
                // alone.
                _totalEventsCount++;
            } else {
                //replace the existing event
                _eventList.set(index, event);
            }
        }
    }

    /*
     * 	Checks if event is already present in the list
     */
    private int isEventPresent(String streamId) {
        int i = 0;
        int index = -1;
        // Each stored event needs a non-null id, since getEventId() is dereferenced; a null
        // streamId never matches, so the result is -1.
        for (VCEvent event : _eventList) {
            if (event.getEventId().equalsIgnoreCase(streamId)) {
                index = i;
                break;
            }
            i++;
        }
        return index;
    }

    /*
     * Remove event from the list, by using the event ID
     */
    public void removeEventById(String id) {
        int i = 0, index = -1;
        // The same case-insensitive first-match search as isEventPresent, done inline.
        for (VCEvent event : _eventList) {
            if (event.getEventId().equalsIgnoreCase(id)) {
                index = i;
                break;
            }
            i++;
        }

        // Only a found event is removed and uncounted; an unknown id leaves both list and counter
        // unchanged.
        if (index != -1 && index < _eventList.size()) {
            _eventList.remove(index);
            _totalEventsCount--;
        }
    }

    /*
     * 	Updates an event in the list at the given position
     */
    public void updateEventInList(VCEvent event, int position) {
        // Copies field by field onto the existing object, so anything holding that object sees the
        // new values. Position must be in range or get throws IndexOutOfBoundsException. The event
        // state is not copied and keeps its old value.
        _eventList.get(position).setCameraId(event.getCameraId());
        _eventList.get(position).setCameraName(event.getCameraName());
        _eventList.get(position).setCustomerId(event.getCustomerId());
        _eventList.get(position).setEventDateTime(event.getEventDateTime());
        String eventType = null;
        // Event type and the finalized flag are converted with toString before being set, with
        // null kept as null.
        if (event.getEventType() != null) eventType = event.getEventType().toString();
        _eventList.get(position).setEventType(eventType);
        _eventList.get(position).setEventId(event.getEventId());
        _eventList.get(position).setEventRecordTime(event.getEventRecordTime());
        _eventList.get(position).setVideoURL(event.getVideoURL());
        _eventList.get(position).setThumbURL(event.getThumbURL());
        _eventList.get(position).setResHeight(event.getResHeight());
        _eventList.get(position).setResWidth(event.getResWidth());
        _eventList.get(position).setDuration(event.getDuration());
        _eventList.get(position).setDescription(event.getDescription());
        _eventList.get(position).setErrorCode(event.getErrorCode());
        String isFinalized = null;
        if (event.isEventFinalized() != null) isFinalized = event.isEventFinalized().toString();
        _eventList.get(position).setIsEventFinalized(isFinalized);
    }

    /**
     * Unlike isEventPresent, this match is case-sensitive and eventId must not be null; only the
     * first matching event changes state.
     */
    public void changeEventState(String eventId, String newState) {
        if (_eventList != null && _eventList.size() != 0) {
            for (VCEvent event : _eventList) {
                if (eventId.equals(event.getEventId())) {
                    event.setEventState(newState);
                    break;
                }
            }
        }
    }


    /*
     * 	Gets the total count of events
     */
    public int getTotalEventCount() {
        return _totalEventsCount;
    }

    /*
     * 	Sets the total event count
     */
    public void setTotalEventCount(int eventCount) {
        // Overwrites whatever addEventToList and removeEventById have counted so far.
        _totalEventsCount = eventCount;
    }

    /*
     *	Gets the total count of today's events
     */
    public int getTodaysEventCount() {
        return _todaysEventsCount;
    }

    /*
     * 	Sets the today's event count
     */
    public void setTodaysEventCount(int eventCount) {
        _todaysEventsCount = eventCount;
    }

    /*
     * 	Gets the list of all events
     */
    public ArrayList<VCEvent> getEventList() {
        return _eventList;
    }

    /*
     * 	Gets the event object at position
     */
    public VCEvent getEventAt(int position) {
        VCEvent event = null;

        if (_eventList != null) {
            try {
                // An out-of-range position is swallowed and gives null rather than an exception,
                // so callers must check the result for null.
                event = _eventList.get(position);
            } catch (Exception e) {
            }
        }
        return event;
    }

    public String getLastSyncTime() {
        return _lastSyncTimestamp;
    }

    /*
     * 	Clears the event list
     */
    public void clearEventList(){
        // Only the lists are emptied; both counters and the sync text keep their values.
        if(_eventList != null) {
            _eventList.clear();
        }

        if(_eventIds != null) {
            _eventIds.clear();
        }
    }

    /*
     *	 Notify Listener for event types
    */
    @Override
    public int eventNotify(int eventType, Object eventObject) {
        VCLog.debug("GENERAL", "VCEventList: eventNotify: eventType->" + eventType);

        // The method returns 3 for event types this class does not handle and 2 for each handled
        // one, whether or not parsing succeeded.
        int status = 3;

        switch (eventType) {
            //Today's events count
            case 147: {
                // The payload is a Vector whose index 5 holds the response XML; only the parsed
                // total count is used, and it becomes today's count.
                Vector<Object> responseVector = (Vector<Object>) eventObject;
                int errorCode = (Integer) responseVector.get(0);
                String respXml = (String) responseVector.get(5);
                Vector<Object> res = _parseEventListResponse(respXml);

                if (res != null) {
                    // Index 0 of the parse result is the totalCount from the response; the event
                    // list at index 1 is not used in this case.
                    int eventsCount = (Integer) res.get(0);
                    setTodaysEventCount(eventsCount);
                }

                status = 2;
                break;
            }
            //Event list page
            case 141: {
                // Payload: index 0 is the page number and index 1 the response XML. Page 0 merges
                // into the top of the list, and later pages are appended.
                Vector<Object> responseVector = (Vector<Object>) eventObject;
                int pageNumber = (Integer) responseVector.get(0);
                String respXml = (String) responseVector.get(1);

                Vector<Object> res = _parseEventListResponse(respXml);
                if (res != null) {
                    int totalcount = (Integer) res.get(0);
                    ArrayList<VCEvent> eventList = (ArrayList<VCEvent>) res.get(1);
                    //Add events to event list
                    if (eventList.size() > 0) {
                        if (pageNumber == 0) {
                            setEventList(eventList, true);
                        } else {
                            setEventList(eventList, false);
                        }
                    }
                    // The server total is stored after the merge, which counts one up for each
                    // event it inserts: the page's events are in the server total already.
                    setTotalEventCount(totalcount);
                }
                status = 2;
                break;
            }
            //Event list page of a camera
            case 145: {
                // Payload: page number, camera id and XML. The total goes to the camera list
                // first, and the events go to that camera's own list, not to this one. The camera
                // must be known to VCCameraList, since the result of getCameraById is used without
                // a null check.
                Vector<Object> responseVector = (Vector<Object>) eventObject;
                int pageNumber = (Integer) responseVector.get(0);
                String cameraId = (String) responseVector.get(1);
                String respXml = (String) responseVector.get(2);

                Vector<Object> res = _parseEventListResponse(respXml);
                if (res != null) {
                    int totalcount = (Integer) res.get(0);
                    VCCameraList.getInstance().setNoOfEventsForCamera(cameraId, totalcount);
                    ArrayList<VCEvent> eventList = (ArrayList<VCEvent>) res.get(1);
                    //Add events to event list
                    if (eventList.size() > 0) {
                        if (pageNumber == 0) {
                            VCCameraList.getInstance().getCameraById(cameraId).setEventList(eventList, true);
                        } else {
                            VCCameraList.getInstance().getCameraById(cameraId).setEventList(eventList, false);
                        }
                    }
                }
                status = 2;
                break;
            }
            //Event details
            case 143: {
                // The payload is the XML string itself. A null result, from a parse failure or
                // another customer's event, is skipped; otherwise the event is inserted by time or
                // replaces the stored copy.
                String respXml = (String) eventObject;
                VCEvent event = _parseEventDetailsResponse(respXml);
                if (event != null) {
                    addEventToList(event, true);
                }
                status = 2;
                break;
            }
            default:
                break;
        }
        return status;
    }

    /*
     * 	Parsing the event list response
     */
    private Vector<Object> _parseEventListResponse(String response) {
        Document doc;
        try {
            // Returns a two-element Vector with the Integer totalCount at index 0 and the
            // ArrayList of parsed events at index 1. Any exception while parsing gives null, which
            // callers treat as nothing to merge.
            DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
            //Refuse DTDs so external entities are never resolved
            try {
                // If the parser does not support this feature, the exception is ignored and
                // parsing continues without it.
                dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
            }
            DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(response));
            doc = dbuilder.parse(is);
            if (doc != null) {
                ArrayList<VCEvent> eventList = new ArrayList<VCEvent>();
                // Matches each element named event at any depth, in document order; each one
                // becomes a new VCEvent whose fields XmlParser reads from its children.
                NodeList nl = doc.getElementsByTagName("event");
                for (int i = 0; i < nl.getLength(); i++) {
                    VCEvent event = new VCEvent();
                    Element e = (Element) nl.item(i);
                    event.setCameraId(XmlParser.getValue(e, "cameraId"));
                    event.setEventDateTime(XmlParser.getValue(e, "eventDateTime"));
                    event.setEventType(XmlParser.getValue(e, "eventType"));
                    event.setEventId(XmlParser.getValue(e, "id"));
                    event.setEventRecordTime(XmlParser.getValue(e, "eventRecordTime"));
                    event.setVideoURL(XmlParser.getValue(e, "videoUrl"));
                    event.setThumbURL(XmlParser.getValue(e, "thumbURL"));
                    event.setCameraName(XmlParser.getValue(e, "cameraName"));
                    event.setDescription(XmlParser.getValue(e, "description"));
                    event.setIsEventFinalized(XmlParser.getValue(e, "isFinalized"));
                    event.setErrorCode(XmlParser.getValue(e, "ErrorCode"));
                    event.setEventState(XmlParser.getValue(e, "state"));
                    //Resolution and duration are read only when the response carries event metadata
                    NodeList metaData = doc.getElementsByTagName("eventMetadata");
                    if (metaData.getLength() > 0) {
                        event.setResHeight(XmlParser.getValue(e, "res_height"));
                        event.setResWidth(XmlParser.getValue(e, "res_width"));
                        event.setDuration(XmlParser.getValue(e, "duration"));
                    }
                    eventList.add(event);
                }

                nl = doc.getElementsByTagName("totalCount");
                // A missing totalCount element gives 0, while non-numeric text makes parseInt
                // throw, and the whole response is then discarded as null.
                int totalCount = 0;
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    totalCount = Integer.parseInt(node.getTextContent());
                }
                Vector<Object> res = new Vector<Object>(2);
                res.add(totalCount);
                res.add(eventList);
                return res;
            }
        } catch (Exception e) {
            VCLog.error("GENERAL", "VCEventList: _parseEventListResponse: Exception->"
                    + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads one event from a details response, taking the first element of each tag name anywhere
     * in the document. Missing tags leave the field unset, and any exception is logged and returns
     * null.
     */
    private VCEvent _parseEventDetailsResponse(String response) {
        Document doc;
        try {
            DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
            //Refuse DTDs so external entities are never resolved
            try {
                dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (Exception ignored) {
            }
            DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();
            InputSource is = new InputSource();
            is.setCharacterStream(new StringReader(response));
            doc = dbuilder.parse(is);
            if (doc != null) {
                VCEvent event = new VCEvent();
                NodeList nl = doc.getElementsByTagName("cameraId");
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    event.setCameraId(node.getTextContent());
                }
                String customerId = null;
                nl = doc.getElementsByTagName("customerId");
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    customerId = node.getTextContent();
                    event.setCustomerId(customerId);
                }

                //Ignore events that belong to another customer
                String cmpcustomerId = UserManagementFacade.getInstance().getCustomerId();
                // A response without customerId leaves it null and is rejected too, since
                // equals(null) is false. If the current user's customer id is null, the exception
                // thrown here is caught below and null is returned.
                if (!cmpcustomerId.equals(customerId)) {
                    VCLog.info("WEBSERVICES", "GetEvent: parseResponse: customerId not matching, do not process event");
                    return null;
                }
                nl = doc.getElementsByTagName("cameraName");
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    event.setCameraName(node.getTextContent());
                }
                nl = doc.getElementsByTagName("eventDateTime");
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    event.setEventDateTime(node.getTextContent());
                }
                nl = doc.getElementsByTagName("eventType");
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    event.setEventType(node.getTextContent());
                }
                // Takes the first id element in the whole document, so the event id comes from
                // whichever id element appears first.
                nl = doc.getElementsByTagName("id");
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    event.setEventId(node.getTextContent());
                }
                nl = doc.getElementsByTagName("eventRecordTime");
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    event.setEventRecordTime(node.getTextContent());
                }
                nl = doc.getElementsByTagName("videoUrl");
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    event.setVideoURL(node.getTextContent());
                }
                nl = doc.getElementsByTagName("thumbURL");
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    event.setThumbURL(node.getTextContent());
                }
                nl = doc.getElementsByTagName("res_height");
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    event.setResHeight(node.getTextContent());
                }
                nl = doc.getElementsByTagName("res_width");
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    event.setResWidth(node.getTextContent());
                }
                nl = doc.getElementsByTagName("duration");
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    event.setDuration(node.getTextContent());
                }
                nl = doc.getElementsByTagName("description");
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    event.setDescription(node.getTextContent());
                }
                nl = doc.getElementsByTagName("ErrorCode");
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    event.setErrorCode(node.getTextContent());
                }
                nl = doc.getElementsByTagName("isFinalized");
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    event.setIsEventFinalized(node.getTextContent());
                }
                nl = doc.getElementsByTagName("state");
                if (nl.getLength() > 0) {
                    Node node = nl.item(0);
                    event.setEventState(node.getTextContent());
                }
                return event;
            }
        } catch (Exception e) {
            VCLog.error("WEBSERVICES", "GetEvent: parseResponse: Exception->"
                    + e.getMessage());
        }
        return null;
    }
}
