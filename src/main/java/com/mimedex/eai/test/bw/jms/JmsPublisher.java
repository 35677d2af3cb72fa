package com.mimedex.eai.test.bw.jms;

import com.mimedex.eai.test.bw.IntegrationRuntimeException;
import com.mimedex.eai.test.bw.MessagePublisher;
import com.mimedex.eai.test.bw.config.Configuration;
import com.mimedex.eai.test.bw.config.DefaultConfigPropertyKey;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageProducer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class for sending JMS messages and request-response messages. For every destination you send a message to, you need
 * create instance of this class.</p>
 * 
 */
public class JmsPublisher extends MessagePublisher<JmsMessage> {

	private static final Log LOG = LogFactory.getLog(JmsPublisher.class);

	private MessageProducer producer = null;
	private String destName;
	private JmsType typeToCreate;

	/**
	 * Constructor.
	 * 
	 * @param strDestName
	 *            name of destination for created producer
	 * @param jmsType
	 *            Queue or Topic type of destination
	 */

	public JmsPublisher(String strDestName, JmsType jmsType) {
		destName = strDestName;
		typeToCreate = jmsType;
		// The producer is bound to this one destination at construction, so each destination needs
		// its own publisher.
		this.producer = JmsFactory.getInstance().createProducer(
				JmsFactory.getInstance().createDestination(destName, typeToCreate));
	}

	/**
	 * Leaves producer, destName and typeToCreate null, so send(msg) and sendRequest(msg) throw
	 * IllegalStateException.
	 */
	public JmsPublisher() {
	}

	/**
	 * Sends a message (from javax.jms.Message type property) to default destination.
	 * 
	 * @param msg
	 *            JmsMessage to send
	 * @throws JMSException
	 */
	public final void send(JmsMessage msg) throws JMSException {
		if (this.producer == null) {
			throw new javax.jms.IllegalStateException("Message Producer not Initialized");
		}
		this.producer.send(msg.getMessage());
		LOG.info("Message sent to: " + typeToCreate.toString() + " " + destName + " " + msg.getText());
	}

	/**
	 * Sends a message to specified destination.
	 * 
	 * @param msg
	 *            JmsMessage to send
	 * @param destName
	 *            name of queue/topic
	 * @param jmsType
	 *            queue or topic
	 * @throws JMSException
	 */
	public static void send(JmsMessage msg, String destName, JmsType jmsType) throws JMSException {
		// A producer is created per call and closed in finally even when send fails; it stays null
		// if creation throws.
		MessageProducer producer = null;
		try {
			JmsFactory factory = JmsFactory.getInstance();
			producer = factory.createProducer(factory.createDestination(destName, jmsType));
			producer.send(msg.getMessage());
		} finally {
			if (producer != null) {
				producer.close();
			}
		}

		LOG.info("Message sent to: " + jmsType.toString() + " " + destName + " " + msg.getText());
	}

	/**
	 * Send a replyMsg to the JMSReplyto destination within a msg.
	 * 
	 * @param replyMsg
	 *            message to be sent
	 * @param msg
	 *            message where in JMSReplyto is written destination to which will be sent a replyMsg
	 * @throws JMSException
	 */
	public static void sendReply(JmsMessage replyMsg, JmsMessage msg) throws JMSException {
		// The reply goes to whatever JMSReplyTo the request carries; without one, only an error is
		// logged and nothing is thrown.
		Destination destination = msg.getMessage().getJMSReplyTo();
		if (destination != null) {
			MessageProducer producer = null;
			try {
				producer = JmsFactory.getInstance().createProducer(destination);

				System.out.println("destination: " + destination.toString());
				System.out.println("replyMsg: " + replyMsg.getMessage().toString());
				System.out.println("factoryyy=" + JmsFactory.getInstance().toString());

				producer.send(replyMsg.getMessage());
				LOG.info("Reply sent to QUEUE " + destination);
			} finally {
				if (producer != null) {
					producer.close();
				}
			}
		} else {
			LOG.error("No destination to reply to...");
		}
	}

	// TODO set DeliveryMode (persistent, transient) and JMSPriority
	/**
	 * Sends a javax.jms.Message with all it's properties and expects a reply within the configured TIMEOUT_JMS. The
	 * reply is received in another thread and stored as response.
	 * 
	 * @param msg
	 *            which should be send
	 * @throws JMSException
	 */
	public final void sendRequest(JmsMessage msg) throws JMSException {
		if (this.producer == null) {
			throw new javax.jms.IllegalStateException("Message Producer not Initialized");
		}
		Message jmsmsg = msg.getMessage();
		// Overwrites any JMSReplyTo the caller set with a new temporary queue, changing the
		// caller's message in place.
		jmsmsg.setJMSReplyTo(JmsFactory.getInstance().getJmsSession().createTemporaryQueue());
		// Returns as soon as the thread starts; the reply is stored later by the worker thread
		// through storeResponse.
		new SendRequestThread(jmsmsg, this.producer, Configuration.getInstance().getPropertyInt(
				DefaultConfigPropertyKey.TIMEOUT_JMS)).start();

		LOG.info("Message sent to: " + typeToCreate.toString() + " " + destName + " " + msg.getText());
	}

	/**
	 * Sends a javax.jms.Message with all it's properties and expects a reply within the given timeout. The reply is
	 * received in another thread and stored as response.
	 * 
	 * @param msg
	 *            which should be send
	 * @param timeout
	 *            for waiting for response
	 * @throws JMSException
	 */
	public final void sendRequest(JmsMessage msg, int timeout) throws JMSException {
		if (this.producer == null) {
			throw new javax.jms.IllegalStateException("Message Producer not Initialized");
		}
		Message jmsmsg = msg.getMessage();
		jmsmsg.setJMSReplyTo(JmsFactory.getInstance().getJmsSession().createTemporaryQueue());
		new SendRequestThread(jmsmsg, this.producer, timeout).start();

		LOG.info("Message sent to: " + typeToCreate.toString() + " " + destName + " " + msg.getText());
	}

	/**
	 * Sends a javax.jms.Message with all it's properties and expects a reply within the configured TIMEOUT_JMS. The
	 * reply is received in another thread and stored as response.
	 * 
	 * @param msg
	 *            which should be send
	 * @param strDestName
	 *            destination to which you want to send message
	 * @param jmsType
	 *            queue or topic
	 * @throws JMSException
	 */
	public final void sendRequest(JmsMessage msg, String strDestName, JmsType jmsType) throws JMSException {
		sendRequest(msg, strDestName, jmsType, Configuration.getInstance().getPropertyInt(
				DefaultConfigPropertyKey.TIMEOUT_JMS));
	}

	/**
	 * Sends a javax.jms.Message with all it's properties and expects a reply within the given timeout. The reply is
	 * received in another thread and stored as response.
	 * 
	 * @param msg
	 *            which should be send
	 * @param strDestName
	 *            destination to which you want to send message
	 * @param jmsType
	 *            queue or topic
	 * @param timeout
	 *            for waiting for response
	 * @throws JMSException
	 */
	public final void sendRequest(JmsMessage msg, String strDestName, JmsType jmsType, int timeout) throws JMSException {
		JmsFactory factory = JmsFactory.getInstance();
		Message jmsMsg = msg.getMessage();
		System.out.println("Message from send request" + jmsMsg.toString());
		jmsMsg.setJMSReplyTo(factory.getJmsSession().createTemporaryQueue());
		// Passing a destination rather than a producer makes the thread create and close its own
		// producer.
		new SendRequestThread(jmsMsg, factory.createDestination(strDestName, jmsType), timeout).start();

		LOG.info("Message sent to: " + jmsType.toString() + " " + strDestName + " " + msg.getText());
	}

	/**
	 * Thread for sending request-response message to specified destination and waiting for response.
	 * 
	 */
	private final class SendRequestThread extends Thread {
		private final Message msg;
		private final Destination destination;
		private final MessageProducer producer;
		private final int timeout;

		/**
		 * Exactly one of producer and destination is non-null; run() picks the send path by
		 * checking producer.
		 */
		public SendRequestThread(Message mMsg, MessageProducer pProducer, int iTimeout) {
			msg = mMsg;
			producer = pProducer;
			destination = null;
			timeout = iTimeout;
		}

		public SendRequestThread(Message mMsg, Destination dest, int iTimeout) {
			msg = mMsg;
			producer = null;
			destination = dest;
			timeout = iTimeout;

		}

		@Override
		public void run() {
			MessageProducer localProducer = null;
			JmsRecorder localRecorder = null;
			try {
				try {
					// The recorder listens on the reply queue before the request is sent, so it is
					// already waiting when the reply arrives.
					localRecorder = new JmsRecorder(msg.getJMSReplyTo());
					localRecorder.start();

					if (producer == null) {
						localProducer = JmsFactory.getInstance().createProducer(destination);
						localProducer.send(msg);
					} else {
						producer.send(msg);
					}

					// A null result means no reply arrived within timeout; the exception is thrown
					// in this worker thread and never reaches the caller.
					JmsMessage jmsResponse = localRecorder.getMsg(timeout);
					if (jmsResponse == null) {
						throw new IntegrationRuntimeException("Receiving reply timeout");
					}

					LOG.info("Received Response: " + jmsResponse.getText());
					storeResponse(jmsResponse);
				} finally {
					// Only a producer made here is closed; a shared producer stays open for later
					// sends, and the recorder is stopped whether or not a reply came.
					if (localProducer != null) {
						localProducer.close();
					}
					if (localRecorder != null) {
						localRecorder.stop();
					}
				}
			} catch (JMSException ex) {
				// run() cannot throw checked exceptions, so JMS and interrupt failures are wrapped
				// in the unchecked IntegrationRuntimeException.
				throw new IntegrationRuntimeException(ex);
			} catch (InterruptedException ex) {
				throw new IntegrationRuntimeException("Error storing response", ex);
			}
		}
	}

	@Override
	protected final int getTimeout() {
		// Reads the configured TIMEOUT_JMS on every call, so configuration changes take effect
		// without a new publisher.
		return Configuration.getInstance().getPropertyInt(DefaultConfigPropertyKey.TIMEOUT_JMS);
	}

}
