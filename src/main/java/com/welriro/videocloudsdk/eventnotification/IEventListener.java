package com.welriro.videocloudsdk.eventnotification;

/**
 * Implemented by every object that registers on an EventNotifier. The result tells the notifier
 * whether the event was handled (1), seen but not consumed (2) or ignored (3).
 */
public interface IEventListener {

	int eventNotify(int eventType, Object eventObject);
}
