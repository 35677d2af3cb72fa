package com.mimedex.eai.test.bw.rv;

import com.mimedex.eai.test.bw.IntegrationRuntimeException;
import com.mimedex.eai.test.bw.config.TibrvDescriptor;
import com.tibco.tibrv.Tibrv;
import com.tibco.tibrv.TibrvCmListener;
import com.tibco.tibrv.TibrvCmTransport;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvListener;
import com.tibco.tibrv.TibrvMsg;
import com.tibco.tibrv.TibrvMsgCallback;
import com.tibco.tibrv.TibrvQueue;
import com.tibco.tibrv.TibrvRvdTransport;
import com.tibco.tibrv.TibrvTransport;

import java.io.UnsupportedEncodingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class is factory for receiving classes from TIBCO RV application layer.
 */
public final class RvFactory {

    private static final Log LOG = LogFactory.getLog(RvFactory.class);
    private static final String STR_NOT_INITIALIZED = "RV is not initialized!";

    /**
     * Is singleton.
     */
    private static RvFactory instance = null;

    /**
     * Flag whether the RV is initialized.
     */
    private boolean isInitialized = false;

    /**
     * TibrvTransport to send messages via RV.
     */
    private TibrvTransport tibcoTransport = null;

    /**
     * Descriptor for connection initialization.
     */
    private TibrvDescriptor rvDescriptor = null;

    /**
     * Get singleton instance.
     * @return RvFactory singleton
     */
    public static synchronized RvFactory getInstance() {
        // Synchronized so that concurrent first callers still share one instance.
        if (instance == null) {
            instance = new RvFactory();
        }
        return instance;
    }

    /**
     * Initialize TIBCO RV with supplied TibrvDescriptor.
     * Method should be called only once.
     * @param tibRvDescriptor TibrvDescriptor instance with RV initialization properties
     * @param encoding String encoding for input and out messages
     */
    public void init(final TibrvDescriptor tibRvDescriptor, final String encoding) {
        // Only the first call with a non-null descriptor takes effect; later calls, and calls with
        // null, only log.
        if ((tibRvDescriptor != null) && !isInitialized) {

            this.rvDescriptor = tibRvDescriptor;

            try {
                // Set before the transport is built; this static setting governs string field
                // encoding for every TibrvMsg.
                TibrvMsg.setStringEncoding(encoding);

                LOG.info("initialization of RV on '" + this.rvDescriptor.getDaemon() + "' ...");

                Tibrv.open(2);

                final TibrvRvdTransport rvdTransport = new TibrvRvdTransport(this.rvDescriptor.getService(),
                        this.rvDescriptor.getNetwork(), this.rvDescriptor.getDaemon());
                // A non-empty CM name selects a certified transport layered on the rvd transport.
                // A null or empty name uses the rvd transport directly.
                if (this.rvDescriptor.getCmname() != null && this.rvDescriptor.getCmname().length() > 0) {
                    // Use certified transport
                    tibcoTransport = new TibrvCmTransport(rvdTransport, this.rvDescriptor.getCmname(), true);
                } else {
                    // Use reliable transport
                    tibcoTransport = rvdTransport;
                }
                // Set last, so a failure above leaves the factory uninitialized and a later init
                // attempts again.
                this.isInitialized = true;
            } catch (UnsupportedEncodingException | TibrvException exc) {
                throw new IntegrationRuntimeException("Problem initializing RV transport!", exc);
            }
        } else {
            LOG.info("Skipping RV initialization...");
        }
    }

    /**
     * Create TIBCO RV queue.
     * @return TibrvQueue new instance of queue
     */
    public TibrvQueue createQueue() {
        // The queue does not use the transport; the check only enforces that init ran first.
        if (tibcoTransport == null) {
            throw new IntegrationRuntimeException(STR_NOT_INITIALIZED);
        }
        try {
            return new TibrvQueue();
        } catch (TibrvException tibRvExc) {
            throw new IntegrationRuntimeException("Error creating queue!", tibRvExc);
        }
    }

    /**
     * Creates queue listener for incoming messages.
     * @param queue TibrvQueue for message receiving
     * @param callback TibrvMsgCallback implementor
     * @param subject String subject to listen
     * @return TibrvListener new instance of listener
     */
    public TibrvListener createListener(final TibrvQueue queue, final TibrvMsgCallback callback,
            final String subject) {
        if (tibcoTransport == null) {
            throw new IntegrationRuntimeException(STR_NOT_INITIALIZED);
        }
        try {
            TibrvListener listener;
            // Certified listeners get explicit confirmation, so BWRecorder.onMsg confirms each
            // message after storing it.
            if (tibcoTransport instanceof TibrvCmTransport) {
                listener = new TibrvCmListener(queue, callback, (TibrvCmTransport) tibcoTransport, subject, null);
                ((TibrvCmListener) listener).setExplicitConfirm();
            } else {
                listener = new TibrvListener(queue, callback, tibcoTransport, subject, null);
            }
            return listener;
        } catch (TibrvException tibRvExc) {
            throw new IntegrationRuntimeException("Error creating RV listener for subject '" + subject + "'!",
                    tibRvExc);
        }
    }

    /**
     * Create new empty message.
     * @return TIBCO RV message instance
     */
    public TibrvMsg createMessage() {
        if (tibcoTransport == null) {
            throw new IntegrationRuntimeException(STR_NOT_INITIALIZED);
        }
        return new TibrvMsg();
    }

    /**
     * Method close RV and set flag to false.
     */
    public void close() {
        if (this.isInitialized) {
            try {
                LOG.info("closing RV on '" + this.rvDescriptor.getDaemon() + "' ...");
                // Clearing the flag and the transport afterwards lets a later init open RV again.
                Tibrv.close();
                this.isInitialized = false;
                this.tibcoTransport = null;
            } catch (TibrvException tibRvExc) {
                throw new IntegrationRuntimeException("Error closing RV!", tibRvExc);
            }
        }
    }

    /**
     * Method returns TibrvTransport.
     * @return TibrvTransport
     */
    public TibrvTransport getTransport() {
        if (tibcoTransport == null) {
            throw new IntegrationRuntimeException(STR_NOT_INITIALIZED);
        }
        return tibcoTransport;
    }
}
