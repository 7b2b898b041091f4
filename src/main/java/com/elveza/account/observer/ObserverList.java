/*
 * Keeps a list of Observer2 callbacks and passes one value to each of them in the order they were
 * added, through notifyBefore or notifyAfter. addObserver refuses null and duplicates, judged by
 * equals, and both add and remove return false when they change nothing.
 */
package com.elveza.account.observer;

import java.util.ArrayList;
import java.util.List;

public class ObserverList<T> {
    private List<Observer2<T>> observers = new ArrayList<>();

    public boolean addObserver(Observer2<T> observer) {
        if (observer != null && !observers.contains(observer)) {
            return observers.add(observer);
        }
        return false;
    }

    public boolean removeObserver(Observer2<T> observer) {
        if (observer != null && observers.contains(observer)) {
            return observers.remove(observer);
        }
        return false;
    }

    public void notifyBefore(T type) {
        // The ArrayList iterator fails fast, so an observer that adds or removes observers during
        // notification will cause a ConcurrentModificationException.
        for (Observer2<T> observer : observers) {
            observer.before(type);
        }
    }

    public void notifyAfter(T type) {
        for (Observer2<T> observer : observers) {
            observer.after(type);
        }
    }
}
