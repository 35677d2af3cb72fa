/*
 * Exercises the JMS side of the library: recorders on a queue and a topic, request and reply
 * through JmsPublisher, a publisher with no destination, and messages with headers, typed
 * properties and an object id. Each test starts its own recorders and stops them in finally, so a
 * failed assertion does not leave a consumer on a destination that a later test uses.
 */
package com.mimedex.eai.test.bw.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mimedex.eai.test.bw.AbstractIntegrationTestCase;
import com.mimedex.eai.test.bw.MessageRecorder;
import com.mimedex.eai.test.bw.config.ConfigPropertyKey;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.jms.IllegalStateException;
import javax.jms.Message;

import org.junit.Test;

/**
 * JMS runs (IS_RV=false): runs in a JVM of its own on src/test/jms/bw-test.properties.
 */
public class JmsTest extends AbstractIntegrationTestCase {

	/**
	 * Names the queue for the recorder that initRecorder builds; with IS_RV false that recorder is
	 * expected to be a JmsRecorder.
	 */
	enum UserKey implements ConfigPropertyKey { RECORD_QUEUE }

	@Test
	public void recordsMessagesOfQueuesAndTopics() throws Exception {
		final MessageRecorder<?> queueRecorder = initRecorder(UserKey.RECORD_QUEUE, null);
		assertTrue(queueRecorder instanceof JmsRecorder);
		final JmsRecorder topicRecorder = new JmsRecorder("TEST.TOPIC", JmsType.TOPIC);
		// Both recorders start before anything is sent, because a JMS topic delivers only to
		// subscribers that are active at send time.
		queueRecorder.start();
		topicRecorder.start();
		try {
			new JmsPublisher("TEST.RECORD", JmsType.QUEUE).send(new JmsMessage("one"));
			assertEquals("one", queueRecorder.getMsgDefaultTimeout().getText());
			JmsPublisher.send(new JmsMessage("two"), "TEST.TOPIC", JmsType.TOPIC);
			assertEquals("two", topicRecorder.getMsg(5).getText());
		} finally {
			queueRecorder.stop();
			topicRecorder.stop();
		}
	}

	@Test
	public void requestsAreAnsweredBySendReply() throws Exception {
		final JmsRecorder service = new JmsRecorder("TEST.SERVICE", JmsType.QUEUE);
		service.start();
		try {
			final JmsPublisher publisher = new JmsPublisher("TEST.SERVICE", JmsType.QUEUE);
			// All four sendRequest overloads target the same queue, and the service answers each
			// request once.
			publisher.sendRequest(new JmsMessage("r1"));
			publisher.sendRequest(new JmsMessage("r2"), 5);
			publisher.sendRequest(new JmsMessage("r3"), "TEST.SERVICE", JmsType.QUEUE);
			publisher.sendRequest(new JmsMessage("r4"), "TEST.SERVICE", JmsType.QUEUE, 5);
			// The responses go into a set, because the order in which they arrive is not checked.
			final Set<String> responses = new HashSet<String>();
			for (int i = 0; i < 4; i++) {
				final JmsMessage request = service.getMsg(5);
				// sendReply is given the received request, so the answer reaches the publisher
				// that asked.
				JmsPublisher.sendReply(new JmsMessage("re:" + request.getText()), request);
			}
			for (int i = 0; i < 4; i++) {
				responses.add(publisher.getResponse(5).getText());
			}
			assertEquals(new HashSet<String>(Arrays.asList("re:r1", "re:r2", "re:r3", "re:r4")), responses);
		} finally {
			service.stop();
		}
	}

	@Test
	public void publisherWithoutProducerOrReplyGivesNothing() throws Exception {
		try {
			// A publisher made without a destination has no producer, so send throws
			// javax.jms.IllegalStateException, not the java.lang one.
			new JmsPublisher().send(new JmsMessage("lost"));
			fail("no producer");
		} catch (IllegalStateException expected) {
			assertEquals("Message Producer not Initialized", expected.getMessage());
		}
		final JmsPublisher publisher = new JmsPublisher("TEST.NOBODY", JmsType.QUEUE);
		// Nobody listens on TEST.NOBODY, so getResponse gives null once its wait is over.
		publisher.sendRequest(new JmsMessage("unanswered"), 1);
		assertNull(publisher.getResponse(2));
	}

	@Test
	public void messagesCarryHeadersPropertiesAndObjectId() throws Exception {
		final Properties props = new Properties();
		// JmsPropertyKey entries are expected to become JMS headers, and the other keys typed
		// properties that follow the value's Java type.
		props.put(JmsPropertyKey.JMSCorrelationID, "corr-1");
		props.put(JmsPropertyKey.JMSType, "order");
		props.put("count", 3);
		props.put("flag", Boolean.TRUE);
		props.put("amount", 2.5d);
		props.put("name", "Ann");
		final JmsMessage sent = new JmsMessage("body", props, true);
		sent.setObjectID("obj-1");
		final JmsRecorder recorder = new JmsRecorder("TEST.PROPS", JmsType.QUEUE);
		recorder.start();
		try {
			JmsPublisher.send(sent, "TEST.PROPS", JmsType.QUEUE);
			final JmsMessage received = recorder.getMsg(5);
			final Message message = received.getMessage();
			assertEquals("body", received.getText());
			assertEquals("obj-1", received.getObjectID());
			assertEquals("corr-1", message.getJMSCorrelationID());
			assertEquals("order", message.getJMSType());
			assertEquals(3, message.getIntProperty("count"));
			assertTrue(message.getBooleanProperty("flag"));
			assertEquals(2.5d, message.getDoubleProperty("amount"), 0d);
			assertEquals("Ann", message.getStringProperty("name"));
			// The received message also carries ae_pfmt as the short 10 and an ae_tracking string,
			// although neither is in props.
			assertEquals(10, message.getShortProperty("ae_pfmt"));
			assertNotNull(message.getStringProperty("ae_tracking"));
		} finally {
			recorder.stop();
		}
	}
}
