/*
 * Stand-in for the TIBCO Rendezvous Java API, which can not be had here: an in-process bus
 * that carries messages between the transports and listeners of one JVM. Not packaged.
 */
package com.tibco.tibrv;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Certified listener: with explicit confirmation, each delivered message stays unconfirmed
 * until confirmMsg.
 */
public class TibrvCmListener extends TibrvListener {

    private final Set<TibrvMsg> unconfirmed = ConcurrentHashMap.newKeySet();
    private volatile boolean explicitConfirm = false;

    public TibrvCmListener(final TibrvQueue queue, final TibrvMsgCallback callback,
            final TibrvCmTransport transport, final String subject, final Object closure)
            throws TibrvException {
        super(queue, callback, transport, subject, closure);
    }

    public void setExplicitConfirm() {
        explicitConfirm = true;
    }

    /**
     * Confirms a message this listener delivered; a message not waiting for confirmation fails.
     */
    public void confirmMsg(final TibrvMsg msg) throws TibrvException {
        if (!unconfirmed.remove(msg)) {
            throw new TibrvException("Message is not waiting for confirmation");
        }
    }

    @Override
    void deliver(final TibrvMsg msg) {
        if (explicitConfirm) {
            unconfirmed.add(msg);
        }
        super.deliver(msg);
    }
}
