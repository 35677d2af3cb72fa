package com.mimedex.eai.test.bw.rv;

import com.mimedex.eai.test.bw.IntegrationRuntimeException;
import com.mimedex.eai.test.bw.MessagePublisher;
import com.mimedex.eai.test.bw.config.Configuration;
import com.mimedex.eai.test.bw.config.DefaultConfigPropertyKey;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvMsg;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class for sending RV messages to particular subject.
 * In case of BW, messages are in form of TIBCO XML or are already RVAdapter formatted.
 */
public class RvPublisher extends MessagePublisher<BWMessage> {

    private static final Log LOG = LogFactory.getLog(RvPublisher.class);

    public static void sendReply(final BWMessage replyMsg, final BWMessage msg) throws TibrvException {
        // Sends replyMsg to the reply subject carried by msg, over the shared transport.
        RvFactory.getInstance().getTransport().sendReply(replyMsg.getMessage(), msg.getMessage());
        LOG.info("Reply sent: " + replyMsg.getText());
    }

    public static void send(final BWMessage msg, final String subject) throws TibrvException {
        final TibrvMsg rvm = msg.getMessage();
        // Sets the send subject on the caller's wrapped message itself, so it stays on that
        // message after the call.
        rvm.setSendSubject(subject);
        RvFactory.getInstance().getTransport().send(rvm);
        LOG.info("Message sent to [" + subject + "]: " + msg.getText());
    }

    /**
     * Send a request with the configured BW timeout.
     */
    public final void sendRequest(final BWMessage msg, final String subject)
            throws TibrvException {
        this.sendRequest(msg, subject, Configuration.getInstance().getPropertyInt(DefaultConfigPropertyKey.TIMEOUT_BW));
    }

    /**
     * Send a request in a separate thread which stores the reply.
     */
    public final void sendRequest(final BWMessage msg, final String subject,
                                  final int iTimeout) throws TibrvException {
        // sending of request
        final TibrvMsg rvm = msg.getMessage();
        rvm.setSendSubject(subject);
        // The reply is wrapped the same way as the request: an RvMessage request gets an RvMessage
        // reply.
        final SendRequestThread thread = new SendRequestThread(rvm, iTimeout, msg instanceof RvMessage);
        // Returns as soon as the thread starts; the reply arrives later through storeResponse.
        // Exceptions thrown in the thread never reach this caller.
        thread.start();
        // Logged after the thread starts, so the received reply may be logged first.
        LOG.info("Request sent to [" + subject + "]: " + msg.getText());
    }

    /**
     * Inner class needed for sending of request. It waits for the reply
     * and stores it as a response.
     */
    private final class SendRequestThread extends Thread {

        private final TibrvMsg rvMessage;
        /**
         * The int timeout widens to double, the type TibrvTransport.sendRequest takes.
         */
        private final double dTimeout;
        private final boolean isRvm;

        public SendRequestThread(final TibrvMsg msg, final double timeout, final boolean isRvMessage) {
            this.rvMessage = msg;
            this.dTimeout = timeout;
            this.isRvm = isRvMessage;
        }

        /**
         * @see java.lang.Thread#run()
         */
        @Override
        public void run() {
            // sending of request
            try {
                // Blocks only this thread until a reply or the timeout; a null result means no
                // reply arrived in time.
                final TibrvMsg response = RvFactory.getInstance().getTransport().sendRequest(this.rvMessage,
                        this.dTimeout);
                if (response != null) {
                    final BWMessage msg;
                    if (this.isRvm) {
                        msg = new RvMessage(response);
                    } else {
                        msg = new BWMessage(response);
                    }

                    // logging of incoming response
                    RvPublisher.LOG.info("Received Response: " + msg.getText());

                    // storing of response in the inbox
                    storeResponse(msg);
                } else {
                    throw new IntegrationRuntimeException(
                            "Reply timeout when receiving response from subject '"
                            + this.rvMessage.getSendSubject() + "'");
                }
            } catch (TibrvException tibRvExc) {
                throw new IntegrationRuntimeException("Error sending request", tibRvExc);
            } catch (InterruptedException iExc) {
                throw new IntegrationRuntimeException("Error storing response", iExc);
            }
        }
    }

    /**
     * @see MessagePublisher#getTimeout()
     */
    @Override
    protected final int getTimeout() {
        return Configuration.getInstance().getPropertyInt(DefaultConfigPropertyKey.TIMEOUT_BW);
    }
}
