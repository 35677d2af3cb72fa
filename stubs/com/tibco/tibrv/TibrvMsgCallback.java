/*
 * Stand-in for the TIBCO Rendezvous Java API, which can not be had here: an in-process bus
 * that carries messages between the transports and listeners of one JVM. Not packaged.
 */
package com.tibco.tibrv;

/**
 * Receives the messages of a listener, on the dispatcher thread of its queue.
 */
public interface TibrvMsgCallback {

    void onMsg(TibrvListener listener, TibrvMsg msg);
}
