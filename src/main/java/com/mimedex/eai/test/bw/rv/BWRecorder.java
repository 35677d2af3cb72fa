/*
 * Records messages that arrive on one RV subject. start gets a queue and a listener from the
 * shared RvFactory and starts a dispatcher thread that passes the queue's messages to onMsg. onMsg
 * wraps, logs and stores each message and, on a certified listener, confirms it. RvFactory must
 * already be initialized, or creating the queue throws. stop destroys the queue, and restart runs
 * stop and then start.
 */
package com.mimedex.eai.test.bw.rv;

import com.mimedex.eai.test.bw.IntegrationRuntimeException;
import com.mimedex.eai.test.bw.MessageRecorder;
import com.mimedex.eai.test.bw.config.Configuration;
import com.mimedex.eai.test.bw.config.DefaultConfigPropertyKey;
import com.tibco.tibrv.TibrvCmListener;
import com.tibco.tibrv.TibrvDispatcher;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class receives messages from RV and stores them in memory.
 * In case of BW, messages are in form of TIBCO XML.
 */
public class BWRecorder extends MessageRecorder<BWMessage> implements TibrvMsgCallback {

    private static final Log LOG = LogFactory.getLog(BWRecorder.class);
    private TibrvQueue queue = null;
    /**
     * Subject the listener subscribes to; it is also passed with each recorded message to
     * logMessage.
     */
    private String subjectToSend;

    public BWRecorder(final String subject) {
        this.subjectToSend = subject;
    }

    /**
     * @see MessageRecorder#start()
     */
    public final void start() {
        this.queue = RvFactory.getInstance().createQueue();
        final TibrvListener listener = RvFactory.getInstance().createListener(queue, this, this.subjectToSend);
        // The dispatcher is a thread that runs the callbacks for events on this queue; without it
        // onMsg would never be called.
        new TibrvDispatcher("Dispatcher-" + listener.getSubject(), this.queue);
        LOG.info("RV Recorder started...");
    }

    /**
     * @see MessageRecorder#stop()
     */
    public final void stop() {
        // Guarded because stop may be called before any start.
        if (this.queue != null) {
            this.queue.destroy();
        }
        LOG.info("RV Recorder stopped...");
    }

    /**
     * @see MessageRecorder#restart()
     */
    public final void restart() {
        this.stop();
        this.start();
        LOG.info("RV Recorder re-started...");
    }

    /**
     * @see com.tibco.tibrv.TibrvMsgCallback#onMsg(com.tibco.tibrv.TibrvListener, com.tibco.tibrv.TibrvMsg)
     */
    public final void onMsg(final TibrvListener listener, final TibrvMsg msg) {
        try {
            BWMessage message;
            // A message with no "xml" field is not TIBCO XML, so it is wrapped as an RvMessage,
            // whose text is built field by field.
            if (msg.get("xml") == null) {
                message = new RvMessage(msg);
            } else {
                message = new BWMessage(msg);
            }

            // storing of message in memory
            this.logMessage(message, this.subjectToSend);
            this.storeMsg(message);
            // RvFactory creates certified listeners with explicit confirmation, so the message is
            // confirmed here, and only after it has been stored.
            if (listener instanceof TibrvCmListener) {
                try {
                    ((TibrvCmListener) listener).confirmMsg(msg);
                } catch (TibrvException tibRvExc) {
                    throw new IntegrationRuntimeException("Confirmation problem: ", tibRvExc);
                }
            }
        } catch (TibrvException tibRvExc) {
            throw new IntegrationRuntimeException("Problem finding type of RV message!", tibRvExc);
        }
    }

    /**
     * @see MessageRecorder#getTimeout()
     */
    @Override
    protected final int getTimeout() {
        return Configuration.getInstance().getPropertyInt(DefaultConfigPropertyKey.TIMEOUT_BW);
    }
}
