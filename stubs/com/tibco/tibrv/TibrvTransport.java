/*
 * Stand-in for the TIBCO Rendezvous Java API, which can not be had here: an in-process bus
 * that carries messages between the transports and listeners of one JVM. Not packaged.
 */
package com.tibco.tibrv;

import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Sends messages on the bus: each reaches every live listener on its subject, and a reply
 * reaches the inbox of the request it answers.
 */
public abstract class TibrvTransport {

    private static final String INBOX_PREFIX = "_INBOX.";
    private static final List<TibrvListener> LISTENERS = new CopyOnWriteArrayList<TibrvListener>();
    private static final Map<String, BlockingQueue<TibrvMsg>> INBOXES =
            new ConcurrentHashMap<String, BlockingQueue<TibrvMsg>>();
    private static final AtomicLong INBOX_COUNT = new AtomicLong();

    TibrvTransport() throws TibrvException {
        Tibrv.checkOpen();
    }

    static void listen(final TibrvListener listener) {
        LISTENERS.add(listener);
    }

    static void unlisten(final TibrvListener listener) {
        LISTENERS.remove(listener);
    }

    static void closeAll() {
        LISTENERS.clear();
        INBOXES.clear();
    }

    public void send(final TibrvMsg msg) throws TibrvException {
        Tibrv.checkOpen();
        final String subject = msg.getSendSubject();
        if (subject == null) {
            throw new TibrvException("Message has no send subject");
        }
        final BlockingQueue<TibrvMsg> inbox = INBOXES.get(subject);
        if (inbox != null) {
            inbox.add(msg.copy());
        }
        for (TibrvListener listener : LISTENERS) {
            if (listener.getSubject().equals(subject)) {
                listener.deliver(msg.copy());
            }
        }
    }

    /**
     * Sends the reply to the reply subject of the request.
     */
    public void sendReply(final TibrvMsg reply, final TibrvMsg request) throws TibrvException {
        if (request.getReplySubject() == null) {
            throw new TibrvException("Request has no reply subject");
        }
        reply.setSendSubject(request.getReplySubject());
        send(reply);
    }

    /**
     * Sends the request with a new inbox as its reply subject and waits for the reply.
     *
     * @param timeout in seconds
     * @return the reply, or null when none came within the timeout
     */
    public TibrvMsg sendRequest(final TibrvMsg request, final double timeout) throws TibrvException {
        final String inbox = INBOX_PREFIX + INBOX_COUNT.incrementAndGet();
        final BlockingQueue<TibrvMsg> replies = new LinkedBlockingQueue<TibrvMsg>();
        INBOXES.put(inbox, replies);
        try {
            request.setReplySubject(inbox);
            send(request);
            return replies.poll((long) (timeout * 1000), TimeUnit.MILLISECONDS);
        } catch (InterruptedException iExc) {
            Thread.currentThread().interrupt();
            throw new TibrvException("Request to '" + request.getSendSubject() + "' interrupted");
        } finally {
            INBOXES.remove(inbox);
        }
    }
}
