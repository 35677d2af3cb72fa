/*
 * Stand-in for the TIBCO Rendezvous Java API, which can not be had here: an in-process bus
 * that carries messages between the transports and listeners of one JVM. Not packaged.
 */
package com.tibco.tibrv;

/**
 * Failure of a bus operation.
 */
public class TibrvException extends Exception {

    private static final long serialVersionUID = 1L;

    public TibrvException(final String message) {
        super(message);
    }
}
