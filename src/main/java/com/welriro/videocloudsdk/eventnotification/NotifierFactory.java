/*
 * Keeps a registry of EventNotifier objects by id, so every caller asking for the same id shares
 * one notifier.
 */
package com.welriro.videocloudsdk.eventnotification;

import java.util.HashMap;

/**
 * Hands out one EventNotifier per id, made on first use.
 */
public class NotifierFactory {

	private static NotifierFactory _instance = null;

	private final HashMap<Integer, EventNotifier> _notifiers = new HashMap<Integer, EventNotifier>();

	private NotifierFactory() {
	}

	public static synchronized NotifierFactory getInstance() {
		if (_instance == null)
			_instance = new NotifierFactory();
		return _instance;
	}

	/**
	 * Synchronized so concurrent first requests for an id create only one notifier; entries are
	 * never removed.
	 */
	public synchronized EventNotifier getNotifier(int id) {
		EventNotifier notifier = _notifiers.get(id);
		if (notifier == null) {
			notifier = new EventNotifier(id);
			_notifiers.put(id, notifier);
		}
		return notifier;
	}
}
