/*
 * Exercises Rendezvous messaging once setUpOnce has opened the bus. The tests send through
 * RvPublisher, record with BWRecorder and RvRecorder, answer requests with sendReply, and switch
 * the factory to a certified transport and back. Every recorder is stopped in finally. The
 * certified-transport test closes and re-initialises the shared RvFactory with the configured
 * descriptor, so later tests get the normal transport.
 */
package com.mimedex.eai.test.bw.rv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mimedex.eai.test.bw.AbstractIntegrationTestCase;
import com.mimedex.eai.test.bw.MessageRecorder;
import com.mimedex.eai.test.bw.config.ConfigPropertyKey;
import com.mimedex.eai.test.bw.config.Configuration;
import com.mimedex.eai.test.bw.config.TibrvDescriptor;
import com.tibco.tibrv.TibrvCmTransport;

import org.junit.Test;

/**
 * Publishing, requests and recording on Rendezvous, as setUpOnce initialises it.
 */
public class RvTest extends AbstractIntegrationTestCase {

	enum UserKey implements ConfigPropertyKey { RECORD_SUBJECT }

	private static final String ORDER = "<order><id>42</id></order>";

	@Test
	public void mockProcessGetsRequestOnPrefixedSubject() throws Exception {
		// invokeMockProcess puts the configured subject prefix "TEST.MOCK." in front of "orders",
		// so this recorder receives the request.
		final BWRecorder process = new BWRecorder("TEST.MOCK.orders");
		process.start();
		try {
			invokeMockProcess("orders", "/order.xml");
			// The recorded text is compared with the trimmed resource, so surrounding whitespace
			// is dropped.
			assertEquals(getResourceContent("/order.xml").trim(), process.getMsg(1).getText());
		} finally {
			process.stop();
		}
	}

	@Test
	public void recordsEachPublishedMessageOnce() throws Exception {
		final MessageRecorder<?> recorder = initRecorder(UserKey.RECORD_SUBJECT, null);
		assertTrue(recorder instanceof BWRecorder);
		recorder.start();
		// restart after start must not add a second listener. Two messages are sent, one is taken
		// and one is left, giving 1 element; a doubled listener would leave 3.
		recorder.restart();
		try {
			// Leading and trailing whitespace is expected to be trimmed, so this message reads as
			// ORDER when taken.
			RvPublisher.send(new BWMessage("  " + ORDER + "\n"), "TEST.RECORD");
			RvPublisher.send(new BWMessage(ORDER), "TEST.RECORD");
			assertEquals(ORDER, recorder.getMsgDefaultTimeout().getText());
			// Gives the bus time to deliver the second message before the count is checked.
			Thread.sleep(300);
			assertEquals(1, recorder.getElements());
			recorder.clear();
			assertTrue(recorder.isEmpty());
		} finally {
			recorder.stop();
		}
		// After stop the recorder receives nothing, so getMsg gives null after its wait.
		RvPublisher.send(new BWMessage(ORDER), "TEST.RECORD");
		assertNull(recorder.getMsg(1));
	}

	@Test
	public void requestIsAnsweredBySendReply() throws Exception {
		final BWRecorder service = new BWRecorder("TEST.SERVICE");
		service.start();
		try {
			final RvPublisher publisher = new RvPublisher();
			publisher.sendRequest(new BWMessage(ORDER), "TEST.SERVICE");
			// sendReply uses the request that the service recorded, so the answer reaches this
			// publisher.
			RvPublisher.sendReply(new BWMessage("<ok/>"), service.getMsg(5));
			assertEquals("<ok/>", publisher.getResponseDefaultTimeout().getText());

			// Nothing listens on TEST.NOBODY, so the response is null after the wait.
			publisher.sendRequest(new BWMessage(ORDER), "TEST.NOBODY", 1);
			assertNull(publisher.getResponse(2));
		} finally {
			service.stop();
		}
	}

	@Test
	public void adapterMessagesAreRecordedAsRvMessages() throws Exception {
		final RvRecorder recorder = new RvRecorder("TEST.ADAPTER");
		recorder.start();
		try {
			RvPublisher.send(new RvMessage(getResourceContentAsStream("/adapter.xml")), "TEST.ADAPTER");
			final BWMessage received = recorder.getMsg(5);
			// RvRecorder yields RvMessage, whose text is the rvfield XML, so XPath reads the
			// nested customer field.
			assertTrue(received instanceof RvMessage);
			assertEquals("Ann", evalXPath("/message/rvfield[@name='customer']/rvfield/@value",
					received.getText()));
		} finally {
			recorder.stop();
		}
	}

	@Test
	public void readsTibcoXmlFromStream() throws Exception {
		assertEquals(getResourceContent("/order.xml"),
				new BWMessage(getResourceContentAsStream("/order.xml")).getText());
	}

	@Test
	public void certifiedTransportWhenCmNameIsSet() throws Exception {
		final RvFactory factory = RvFactory.getInstance();
		factory.close();
		// A non-empty certified name, here TEST.CM, is expected to give a TibrvCmTransport. The
		// factory is closed before each init, here and in finally, so that init starts without a
		// transport.
		factory.init(new TibrvDescriptor("7500", "", "tcp:7500", "TEST.CM"), "ISO-8859-1");
		try {
			assertTrue(factory.getTransport() instanceof TibrvCmTransport);
			final BWRecorder recorder = new BWRecorder("TEST.CERTIFIED");
			recorder.start();
			RvPublisher.send(new BWMessage(ORDER), "TEST.CERTIFIED");
			assertEquals(ORDER, recorder.getMsg(5).getText());
			recorder.stop();
		} finally {
			factory.close();
			// Restores the configured descriptor, so tests after this one use the normal transport
			// again.
			factory.init(Configuration.getInstance().getRvDescriptor(), "ISO-8859-1");
		}
	}
}
