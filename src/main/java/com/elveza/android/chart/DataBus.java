/*
 * Keeps a list of subscribers and lets any one of them send data to all the others. A subscriber
 * records the bus it was last added to, and removal clears that link only if it still points to
 * this bus. The list is guarded by the bus's own lock.
 */
package com.elveza.android.chart;

import com.elveza.android.data.TypedDataMap;

import java.util.LinkedList;
import java.util.List;

public class DataBus {

    private List<Subscriber> subscribers = new LinkedList<Subscriber>();

    public synchronized void addSubscriber(Subscriber subscriber) {
        // Null and duplicate subscribers are ignored.
        if (subscriber != null && !subscribers.contains(subscriber)) {
            subscriber.bus = this;
            subscribers.add(subscriber);
        }
    }

    public synchronized void removeSubscriber(Subscriber subscriber) {
        if (subscriber != null) {
            if (subscribers.remove(subscriber) && subscriber.bus == this) {
                subscriber.bus = null;
            }
        }
    }

    public static abstract class Subscriber {
        private DataBus bus;

        public abstract void onData(TypedDataMap data);

        public final void broadcastToOthers(TypedDataMap data) {
            DataBus currentBus = bus;
            if (currentBus != null) {
                List<Subscriber> snapshot;
                synchronized (currentBus) {
                    // Copies the list under the lock, so onData callbacks can add or remove
                    // subscribers during delivery; onData itself is called outside the lock.
                    snapshot = new LinkedList<Subscriber>(currentBus.subscribers);
                }
                // The try wraps the whole loop, so an exception from one subscriber is logged and
                // the remaining subscribers miss that data.
                try {
                    for (Subscriber subscriber : snapshot) {
                        if (subscriber != this) {
                            subscriber.onData(data);
                        }
                    }
                } catch (Exception e) {
                    com.elveza.android.util.log.Logger3.error("DataBus", e.getMessage(), e);
                }
            }
        }
    }

}
