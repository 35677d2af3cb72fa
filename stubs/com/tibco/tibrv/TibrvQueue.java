/*
 * Stand-in for the TIBCO Rendezvous Java API, which can not be had here: an in-process bus
 * that carries messages between the transports and listeners of one JVM. Not packaged.
 */
package com.tibco.tibrv;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds the messages of its listeners until a dispatcher hands them to their callbacks.
 */
public class TibrvQueue {

    private static final Runnable WAKE_UP = () -> { };

    private final BlockingQueue<Runnable> events = new LinkedBlockingQueue<Runnable>();
    private final List<TibrvListener> listeners = new CopyOnWriteArrayList<TibrvListener>();
    private volatile boolean destroyed = false;

    public TibrvQueue() throws TibrvException {
        Tibrv.checkOpen();
    }

    /**
     * Ends the listeners of this queue and stops its dispatchers.
     */
    public void destroy() {
        destroyed = true;
        for (TibrvListener listener : listeners) {
            listener.destroy();
        }
        events.add(WAKE_UP);
    }

    void addListener(final TibrvListener listener) {
        listeners.add(listener);
    }

    void put(final Runnable event) {
        if (!destroyed) {
            events.add(event);
        }
    }

    /**
     * @return the next event, or null once the queue is destroyed
     */
    Runnable next() throws InterruptedException {
        final Runnable event = events.take();
        if (destroyed) {
            // wakes the next dispatcher of this queue
            events.add(WAKE_UP);
            return null;
        }
        return event;
    }
}
