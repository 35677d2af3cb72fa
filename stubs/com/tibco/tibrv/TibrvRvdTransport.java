/*
 * Stand-in for the TIBCO Rendezvous Java API, which can not be had here: an in-process bus
 * that carries messages between the transports and listeners of one JVM. Not packaged.
 */
package com.tibco.tibrv;

/**
 * Transport on the bus; service, network and daemon are not used.
 */
public class TibrvRvdTransport extends TibrvTransport {

    public TibrvRvdTransport(final String service, final String network, final String daemon)
            throws TibrvException {
        super();
    }
}
