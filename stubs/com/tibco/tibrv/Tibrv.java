/*
 * Stand-in for the TIBCO Rendezvous Java API, which can not be had here: an in-process bus
 * that carries messages between the transports and listeners of one JVM. Not packaged.
 */
package com.tibco.tibrv;

/**
 * Opens and closes the bus.
 */
public final class Tibrv {

    private static volatile boolean open = false;

    private Tibrv() {
    }

    /**
     * Opens the bus; the version argument is accepted and not used.
     */
    public static void open(final int version) throws TibrvException {
        open = true;
    }

    /**
     * Closes the bus: every listener is gone and transports can no longer send.
     */
    public static void close() throws TibrvException {
        open = false;
        TibrvTransport.closeAll();
    }

    static void checkOpen() throws TibrvException {
        if (!open) {
            throw new TibrvException("Tibrv is not open");
        }
    }
}
