package com.mimedex.eai.test.bw.rv;

import com.tibco.tibrv.TibrvMsg;

/**
 * Class receives messages from RV and stores them in memory.
 * In case of BW, messages are in form of TIBCO XML or are already RVAdapter formatted.
 */
public class RvRecorder extends BWRecorder {

    public RvRecorder(final String subject) {
        super(subject);
    }

    /**
     * Wrap the TibrvMsg into an RvMessage.
     * @param msg TibrvMsg to wrap
     * @return RvMessage wrapper
     */
    public final RvMessage createMessage(final TibrvMsg msg) {
        // Always wraps as RvMessage, whose getText renders all fields as XML whether or not an
        // "xml" field exists.
        return new RvMessage(msg);
    }
}
