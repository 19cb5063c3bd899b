/*
 * Stand-in for the maker's framework library (com.telviRel.framework), written from this project's callers.
 */
package com.telviRel.framework.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches permission pushes to the registered observers.
 */
public class PermissionSubject {

    private final List<Observer> observers = new CopyOnWriteArrayList<>();

    public void add(Observer observer) {
        observers.add(observer);
    }

    /**
     * Hands the push to every observer, in registration order.
     */
    public void notifyObservers(ObserverReceive observerReceive) {
        for (Observer observer : observers) {
            observer.response(observerReceive);
        }
    }
}
