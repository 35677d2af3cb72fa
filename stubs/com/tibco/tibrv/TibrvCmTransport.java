/*
 * Stand-in for the TIBCO Rendezvous Java API, which can not be had here: an in-process bus
 * that carries messages between the transports and listeners of one JVM. Not packaged.
 */
package com.tibco.tibrv;

/**
 * Certified transport on the bus, over an rvd transport.
 */
public class TibrvCmTransport extends TibrvTransport {

    public TibrvCmTransport(final TibrvRvdTransport transport, final String cmName,
            final boolean requestOld) throws TibrvException {
        super();
    }
}
