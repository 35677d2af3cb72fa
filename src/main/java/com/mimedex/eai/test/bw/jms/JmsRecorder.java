/*
 * Records messages from one JMS destination by registering itself as the listener of a consumer on
 * the shared JmsFactory session. start creates the consumer. Each delivered message is wrapped in
 * a JmsMessage, logged and stored through MessageRecorder. stop closes the consumer. The session
 * must exist before the name-taking constructor or start runs, and delivery also needs the
 * JmsFactory connection to be started.
 */
package com.mimedex.eai.test.bw.jms;

import com.mimedex.eai.test.bw.IntegrationRuntimeException;
import com.mimedex.eai.test.bw.MessageRecorder;
import com.mimedex.eai.test.bw.config.Configuration;
import com.mimedex.eai.test.bw.config.DefaultConfigPropertyKey;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class receives messages from a JMS queue or topic and stores them in memory.
 */
public class JmsRecorder extends MessageRecorder<JmsMessage> implements MessageListener {

	private static final Log LOG = LogFactory.getLog(JmsRecorder.class);

	private final Destination destination;

	/**
	 * Null while the recorder is stopped.
	 */
	private MessageConsumer consumer = null;

	public JmsRecorder(final String destName, final JmsType jmsType) {
		// The destination is created at once, so JmsFactory must already be initialized when this
		// constructor runs.
		this(JmsFactory.getInstance().createDestination(destName, jmsType));
	}

	public JmsRecorder(final Destination dest) {
		this.destination = dest;
	}

	@Override
	public final void start() {
		try {
			// Each start creates a new consumer on the shared session, and the field keeps only
			// the newest one.
			consumer = JmsFactory.getInstance().getJmsSession().createConsumer(destination);
			consumer.setMessageListener(this);
		} catch (JMSException jmsExc) {
			throw new IntegrationRuntimeException("Error starting recorder on " + destination, jmsExc);
		}
		LOG.info("JMS Recorder started...");
	}

	@Override
	public final void stop() {
		if (consumer != null) {
			try {
				consumer.close();
			} catch (JMSException jmsExc) {
				throw new IntegrationRuntimeException("Error stopping recorder on " + destination, jmsExc);
			} finally {
				// The field is cleared even if close fails, so stop can run again and the next
				// start opens a fresh consumer.
				consumer = null;
			}
		}
		LOG.info("JMS Recorder stopped...");
	}

	@Override
	public final void restart() {
		// Closing the current consumer first means only the new one listens on the destination.
		stop();
		start();
	}

	@Override
	public final void onMessage(final Message msg) {
		final JmsMessage message = new JmsMessage(msg);
		// The string form of the destination serves as the log label.
		logMessage(message, String.valueOf(destination));
		storeMsg(message);
	}

	@Override
	protected final int getTimeout() {
		// The property is read on each call, so a change to the configuration shows at once. A
		// value that is not an integer throws NumberFormatException.
		return Configuration.getInstance().getPropertyInt(DefaultConfigPropertyKey.TIMEOUT_JMS);
	}
}
