/*
 * Variant of BWMessage for RV messages whose fields carry the data directly instead of a single
 * "xml" field. Its text comes from TibrvMsg2XMLConverter, and creating a message from text goes
 * through XML2TibrvMsgConverter.
 */
package com.mimedex.eai.test.bw.rv;

import com.mimedex.eai.test.bw.IntegrationRuntimeException;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class contains wrapper for TibrvMsg.
 * @see com.tibco.tibrv.TibrvMsg
 */
public class RvMessage extends BWMessage {

    public RvMessage(final TibrvMsg tibRvMsg) {
        super(tibRvMsg);
    }

    /**
     * The superclass constructor calls createMessage, which dispatches to the override here, so
     * the string is converted by XML2TibrvMsgConverter rather than stored as an xml field.
     */
    public RvMessage(final String strMsg) throws TibrvException {
        super(strMsg);
    }

    /**
     * The superclass closes the stream after the override has read it.
     */
    public RvMessage(final InputStream inStream) throws IOException, TibrvException {
        super(inStream);
    }

    /**
     * @see BWMessage#getText()
     */
    @Override
    public final String getText() {
        try {
            return TibrvMsg2XMLConverter.createXML(getMessage());
        } catch (TibrvException tibRvExc) {
            throw new IntegrationRuntimeException("Error getting text from message!", tibRvExc);
        }
    }

    /**
     * @see BWMessage#createMessage(String)
     */
    @Override
    public final void createMessage(final String msg) throws TibrvException {
        setRvMessage(XML2TibrvMsgConverter.createMsg(msg));
    }

    /**
     * @see BWMessage#createMessage(InputStream)
     */
    @Override
    public final void createMessage(final InputStream inStream) throws TibrvException {
        setRvMessage(XML2TibrvMsgConverter.createMsg(inStream));
    }

}
