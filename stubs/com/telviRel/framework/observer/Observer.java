/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.observer;

/**
 * Receiver of pushes dispatched by a subject such as {@link PermissionSubject}.
 */
public interface Observer {

    void response(ObserverReceive observerReceive);
}
