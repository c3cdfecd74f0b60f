package com.welriro.videocloudsdk.eventnotification;

import com.welriro.videocloudsdk.logger.VCLog;

import java.util.ArrayList;

/**
 * class can be used for the event notification implementation
 * 
 */

public class EventNotifier
{
    private int _eventCategory;
    private ArrayList<ListenerObject> _registeredListener = null;

    /**
     * Constructor.
     * 
     * @param category
     */
    public EventNotifier(int category)
    {
        _registeredListener = new ArrayList<ListenerObject>();
        _eventCategory = category;
    }

    /**
     * Method can be used to get event category of event notifier
     * 
     * @return Returns integer - category.
     */
    public int getEventCategory()
    {
        return _eventCategory;
    }

    /**
     * Method can be used to register listener implementing IEventListener
     * interface
     * 
     * @param eventListener
     *            : IEventListener - listener object
     * @param listenerPriority
     *            : int - priority of listener
     */
    public synchronized void registerListener(IEventListener eventListener,
            int listenerPriority)
    {

        ListenerObject listenerObject = new ListenerObject(eventListener,
                listenerPriority);
        try
        {
            // A match is by listener class, not instance, so a second object of the same class
            // replaces the first instead of being added.
            int index = _checkAlreadyRegistered(eventListener);
            if (index == -1)
            {
                int size = _registeredListener.size();
                if (size == 0)
                {
                    _registeredListener.add(listenerObject);
                    return;
                }
                else
                {
                    int position = -1;
                    // Finds the first entry with strictly lower priority. Equal priorities go
                    // after existing ones, so ties keep registration order. With priorities
                    // [5,3,3], a new 4 goes in at index 1 giving [5,4,3,3], while a new 3 matches
                    // nothing and is appended.
                    for (int i = 0; i < size; i++)
                    {
                        if (listenerPriority > _registeredListener.get(i)
                                .getPriority())
                        {
                            position = i;
                            break;
                        }
                    }
                    if (position == -1)
                    {
                        _registeredListener.add(listenerObject);
                        return;
                    }
                    else
                    {
                        _registeredListener.add(position, listenerObject);
                        return;
                    }
                }
            }
            else
            // Already registered with some priority
            {
                // The replacement keeps the old slot, so a changed priority does not move it.
                _registeredListener.set(index, listenerObject);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Method can be used to unregister listener
     * 
     * @param eventListener
     *            :IEventListener - listener object
     */
    public synchronized void unRegisterListener(IEventListener eventListener)
    {
        try
        {
            ListenerObject listenerObj = null;
            IEventListener iEventListener;

            int length = _registeredListener.size();
            for (int index = 0; index < length; index++)
            {
                listenerObj = _registeredListener.get(index);
                iEventListener = listenerObj.getIEventListener();
                // Unlike registration, removal matches by equals on the listener itself, and only
                // the first match is removed.
                if (iEventListener.equals(eventListener))
                {
                    _registeredListener.remove(index);
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * method can be used to notify event to all the registered listeners
     * 
     * @param eventType
     *            : int
     * @param eventObject
     *            : Object
     * @return status: int (1 - handled, 2 - not handled, 3 - no listener)
     */
    public int eventNotify(int eventType, Object eventObject)
    {
        IEventListener listenerObj = null;
        // Starts at 2, so an exception before any listener answers also reports "not handled".
        int eventState = 2;
        try
        {
            ListenerObject listener = null;
            // Listeners register and unregister on the UI thread while events arrive on worker
            // threads: the loop runs over a copy, so a removal cannot skip the next listener.
            ArrayList<ListenerObject> registeredListener;
            synchronized (this)
            {
                registeredListener = new ArrayList<ListenerObject>(_registeredListener);
            }

            int length = registeredListener.size();
            if (length != 0)
            {
                // If no listener returns 1, the result is whatever the last listener returned, not
                // necessarily 2.
                for (int index = 0; index < registeredListener.size(); index++)
                {
                    listener = registeredListener.get(index);
                    listenerObj = listener.getIEventListener();
                    eventState = listenerObj.eventNotify(eventType, eventObject);
                    if (eventState == 1)
                    {
                        break;
                    }
                }
            }
            else
            {
                // 3 is returned only when nothing is registered.
                eventState = 3;
            }

        }
        catch (Exception e)
        {
            VCLog.error("NOTIFICATION", "EventNotifier: eventNotify: Exception: " + e.getMessage());
        }

        return eventState;
    }

    /**
     * Returns the index of the first listener whose class equals that of the given one, or -1 if
     * there is none.
     */
    private int _checkAlreadyRegistered(IEventListener eventListener)
    {

        int size = 0;
        int res = -1;
        try
        {
            size = _registeredListener.size();
            for (int i = 0; i < size; i++)
            {
                IEventListener listener = _registeredListener.get(i)
                        .getIEventListener();
                if (eventListener.getClass().equals(listener.getClass()))
                {
                    res = i;
                    break;
                }
            }
            return res;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Class can be used for the storing an event listener object and priority
     * of listener corresponding to that object.
     * 
     */
    public class ListenerObject
    {
        private IEventListener _eventListener = null;
        private int _priority;

        /**
         * Constructor.
         * 
         * @param eventListener
         *            : (listener object)
         * @param priority
         *            : (priority of listener)
         */
        public ListenerObject(IEventListener eventListener, int priority)
        {
            _eventListener = eventListener;
            _priority = priority;
        }

        /**
         * Method can be used to get registered Listener
         * 
         * @return returns : IEventListener
         */
        public IEventListener getIEventListener()
        {
            return _eventListener;
        }

        /**
         * Method can be used to get priority of a listener
         * 
         * @return returns : int
         */
        public int getPriority()
        {
            return _priority;
        }

    }
}
