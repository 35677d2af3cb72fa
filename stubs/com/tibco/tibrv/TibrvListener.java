/*
 * Stand-in for the TIBCO Rendezvous Java API, which can not be had here: an in-process bus
 * that carries messages between the transports and listeners of one JVM. Not packaged.
 */
package com.tibco.tibrv;

/**
 * Listens on one subject of a transport and puts each message on its queue for the callback.
 */
public class TibrvListener {

    private final TibrvQueue queue;
    private final TibrvMsgCallback callback;
    private final String subject;

    public TibrvListener(final TibrvQueue queue, final TibrvMsgCallback callback,
            final TibrvTransport transport, final String subject, final Object closure)
            throws TibrvException {
        this.queue = queue;
        this.callback = callback;
        this.subject = subject;
        queue.addListener(this);
        TibrvTransport.listen(this);
    }

    public String getSubject() {
        return subject;
    }

    void deliver(final TibrvMsg msg) {
        queue.put(() -> callback.onMsg(this, msg));
    }

    void destroy() {
        TibrvTransport.unlisten(this);
    }
}
