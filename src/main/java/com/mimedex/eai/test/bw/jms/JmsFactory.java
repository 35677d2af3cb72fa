/*
 * Keeps one JMS connection and one non-transacted, auto-acknowledge session for the whole run in a
 * process-wide singleton. initAsQueueHandler looks up the connection factory through JNDI and
 * opens both. start begins delivery to consumers, stop pauses it, and close releases the
 * connection and resets both fields. The create methods and getJmsSession go through the session
 * and throw while JMS is not initialized, so initAsQueueHandler must run before any of them.
 */
package com.mimedex.eai.test.bw.jms;

import com.mimedex.eai.test.bw.IntegrationRuntimeException;
import com.mimedex.eai.test.bw.config.JmsDescriptor;

import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MessageProducer;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Factory for JMS objects: one connection and one session to the provider found through JNDI.
 */
public final class JmsFactory {

	private static final Log LOG = LogFactory.getLog(JmsFactory.class);
	private static final String STR_NOT_INITIALIZED = "JMS is not initialized!";

	private static JmsFactory instance = null;

	/**
	 * Null while JMS is not initialized.
	 */
	private Connection connection = null;
	private Session session = null;

	public static synchronized JmsFactory getInstance() {
		if (instance == null) {
			instance = new JmsFactory();
		}
		return instance;
	}

	/**
	 * Looks up the connection factory and opens the connection and its session.
	 */
	public void initAsQueueHandler(final JmsDescriptor jmsDescriptor) {
		// Only the factory class and the provider URL go into the JNDI environment. The user and
		// password are used for the connection, not for the lookup.
		final Hashtable<String, String> environment = new Hashtable<String, String>();
		environment.put(Context.INITIAL_CONTEXT_FACTORY, jmsDescriptor.getInitialContextFactory());
		environment.put(Context.PROVIDER_URL, jmsDescriptor.getProviderUrl());
		try {
			LOG.info("initialization of JMS on '" + jmsDescriptor.getProviderUrl() + "' ...");
			// The looked-up object is cast, so a JNDI name bound to another type throws
			// ClassCastException, which is not wrapped.
			final ConnectionFactory connectionFactory = (ConnectionFactory) new InitialContext(
					environment).lookup(jmsDescriptor.getConnectionFactory());
			// An empty user, as Configuration returns when JMS_USER is unset, opens the connection
			// without credentials.
			if (jmsDescriptor.getUser().length() > 0) {
				connection = connectionFactory.createConnection(jmsDescriptor.getUser(),
						jmsDescriptor.getPassword());
			} else {
				connection = connectionFactory.createConnection();
			}
			// false makes the session non-transacted: sends take effect at once and received
			// messages are acknowledged automatically.
			session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
		} catch (NamingException | JMSException exc) {
			throw new IntegrationRuntimeException("Problem initializing JMS!", exc);
		}
	}

	public void start() {
		try {
			// Messages reach listeners only after the connection is started. A consumer created
			// earlier waits until then.
			getConnection().start();
		} catch (JMSException jmsExc) {
			throw new IntegrationRuntimeException("Error starting JMS connection!", jmsExc);
		}
	}

	/**
	 * Stops delivery; does nothing when JMS was never initialized.
	 */
	public void stop() {
		// Unlike start, stop and close check the field directly, so before initialization they do
		// nothing instead of throwing.
		if (connection != null) {
			try {
				connection.stop();
			} catch (JMSException jmsExc) {
				throw new IntegrationRuntimeException("Error stopping JMS connection!", jmsExc);
			}
		}
	}

	/**
	 * Closes the connection; does nothing when JMS was never initialized.
	 */
	public void close() {
		if (connection != null) {
			try {
				connection.close();
			} catch (JMSException jmsExc) {
				throw new IntegrationRuntimeException("Error closing JMS connection!", jmsExc);
			} finally {
				// The fields are reset even if close throws, so getJmsSession fails until the next
				// initAsQueueHandler.
				connection = null;
				session = null;
			}
		}
	}

	public TextMessage createTextMessage() throws JMSException {
		return getJmsSession().createTextMessage();
	}

	/**
	 * @return the queue or topic of that name
	 */
	public Destination createDestination(final String destName, final JmsType jmsType) {
		try {
			// Any other type, null included, yields a queue.
			if (jmsType == JmsType.TOPIC) {
				return getJmsSession().createTopic(destName);
			}
			return getJmsSession().createQueue(destName);
		} catch (JMSException jmsExc) {
			throw new IntegrationRuntimeException("Error creating " + jmsType + " " + destName, jmsExc);
		}
	}

	public MessageProducer createProducer(final Destination destination) {
		try {
			return getJmsSession().createProducer(destination);
		} catch (JMSException jmsExc) {
			throw new IntegrationRuntimeException("Error creating producer for " + destination, jmsExc);
		}
	}

	public Session getJmsSession() {
		// The session is null both before initAsQueueHandler and after close.
		if (session == null) {
			throw new IntegrationRuntimeException(STR_NOT_INITIALIZED);
		}
		return session;
	}

	private Connection getConnection() {
		if (connection == null) {
			throw new IntegrationRuntimeException(STR_NOT_INITIALIZED);
		}
		return connection;
	}
}
