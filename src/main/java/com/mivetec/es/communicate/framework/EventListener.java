package com.mivetec.es.communicate.framework;

/**
 * Told of an engine event (connection, relogon, kick-out, presence); sender is the event's object.
 */
public interface EventListener {

	void onEvent(Object sender);
}
