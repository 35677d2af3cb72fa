/*
 * Stand-in for the TIBCO Rendezvous Java API, which can not be had here: an in-process bus
 * that carries messages between the transports and listeners of one JVM. Not packaged.
 */
package com.tibco.tibrv;

/**
 * A thread, started at once, that hands the messages of a queue to their callbacks until the
 * queue is destroyed.
 */
public class TibrvDispatcher extends Thread {

    private final TibrvQueue queue;

    public TibrvDispatcher(final String name, final TibrvQueue queue) {
        super(name);
        this.queue = queue;
        setDaemon(true);
        start();
    }

    @Override
    public void run() {
        try {
            for (Runnable event = queue.next(); event != null; event = queue.next()) {
                event.run();
            }
        } catch (InterruptedException iExc) {
            Thread.currentThread().interrupt();
        }
    }
}
