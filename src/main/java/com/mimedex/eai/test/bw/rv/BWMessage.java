package com.mimedex.eai.test.bw.rv;

import com.mimedex.eai.test.bw.IntegrationMessage;
import com.mimedex.eai.test.bw.IntegrationRuntimeException;
import com.mimedex.eai.test.bw.config.Configuration;
import com.mimedex.eai.test.bw.config.DefaultConfigPropertyKey;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvXml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Class contains wrapper for TibrvMsg.
 * @see com.tibco.tibrv.TibrvMsg
 */
public class BWMessage implements IntegrationMessage<TibrvMsg> {

    /**
     * Null until a constructor or createMessage sets it; the TibrvMsg constructor keeps the
     * caller's message reference as given.
     */
    private TibrvMsg message = null;

    public BWMessage(final TibrvMsg msg) {
        this.message = msg;
    }

    /**
     * Builds a new TibrvMsg through RvFactory, so RV must be initialized first.
     */
    public BWMessage(final String msg) throws TibrvException {
        createMessage(msg);
    }

    /**
     * This constructor owns the stream: it is closed in the finally block even when reading or
     * building the message fails.
     */
    public BWMessage(final InputStream inStream) throws IOException, TibrvException {
        try {
            createMessage(inStream);
        } finally {
            if (inStream != null) {
                inStream.close();
            }
        }
    }

    /**
     * @see IntegrationMessage#getMessage()
     */
    public final TibrvMsg getMessage() {
        return this.message;
    }

    /**
     * @see IntegrationMessage#getText()
     */
    public String getText() {
        try {
            // Expects the "xml" field to hold a TibrvXml, as both createMessage variants store it.
            final TibrvXml xml = (TibrvXml) this.message.get("xml");
            // Decodes with the ENCODING_BW charset, the same one createMessage(String) encodes
            // with, so text round-trips.
            return new String(xml.getBytes(), Configuration.getInstance().getPropertyCharset(
                    DefaultConfigPropertyKey.ENCODING_BW));
        } catch (TibrvException tibRvExc) {
            throw new IntegrationRuntimeException("Error getting text from message!", tibRvExc);
        } catch (UnsupportedEncodingException ueExc) {
            throw new IntegrationRuntimeException(ueExc);
        }
    }

    /**
     * Create the internal TibrvMsg with the trimmed text as its "xml" field.
     * @param strMessage String message content
     * @throws TibrvException when something with TIBCO RV goes wrong
     */
    public void createMessage(final String strMessage) throws TibrvException {
        if (strMessage == null) {
            throw new IllegalArgumentException("Input message can not be null!");
        }

        this.message = RvFactory.getInstance().createMessage();
        try {
            // Leading and trailing whitespace is trimmed before encoding, so it never reaches the
            // "xml" field.
            this.message.add("xml", new TibrvXml(strMessage.trim().getBytes(
                    Configuration.getInstance().getPropertyCharset(DefaultConfigPropertyKey.ENCODING_BW))));
        } catch (UnsupportedEncodingException ueExc) {
            throw new IntegrationRuntimeException(ueExc);
        }
    }

    /**
     * Create the internal TibrvMsg with the stream content as its "xml" field.
     * @param inStream InputStream with message content
     * @throws IOException in case of problems with read
     * @throws TibrvException when something with TIBCO RV goes wrong
     */
    public void createMessage(final InputStream inStream) throws IOException, TibrvException {
        if (inStream == null) {
            throw new IllegalArgumentException("Input stream can not be null!");
        }

        this.message = RvFactory.getInstance().createMessage();
        // Stream bytes are stored unchanged, with no trimming and no charset conversion, unlike
        // the String variant.
        this.message.add("xml", new TibrvXml(loadInputStream(inStream)));
    }

    /**
     * Read content from InputStream to byte array.
     * @param inStream InputStream to read content
     * @return byte[] with contents
     * @throws IOException in case of problems with read
     */
    protected final byte[] loadInputStream(final InputStream inStream) throws IOException {
        // reading some data from the InputStream
        final int iBufferSize = 2048;
        byte[] bBuffer = new byte[iBufferSize];
        final ByteArrayOutputStream baoStream = new ByteArrayOutputStream(iBufferSize * 2);
        int iLength;
        // Reads in 2048-byte chunks until read returns no more bytes; the output buffer starts at
        // 4096 bytes and grows as needed. The stream is not closed here.
        while ((iLength = inStream.read(bBuffer)) > 0) {
            baoStream.write(bBuffer, 0, iLength);
        }
        return baoStream.toByteArray();
    }

    /**
     * Set internal TibrvMsg represented with this object.
     * @param newRvMessage new TibrvMsg message
     */
    protected final void setRvMessage(final TibrvMsg newRvMessage) {
        // Replaces the wrapped message; RvMessage uses this to install the message its converter
        // builds.
        this.message = newRvMessage;
    }
}
