package com.mimedex.eai.test.bw.example;

import static org.junit.Assert.assertEquals;

import com.mimedex.eai.test.bw.AbstractIntegrationTestCase;
import com.mimedex.eai.test.bw.rv.BWMessage;
import com.mimedex.eai.test.bw.rv.BWRecorder;
import com.mimedex.eai.test.bw.rv.RvPublisher;
import com.mimedex.eai.test.bw.util.FileUtil;

import java.net.URL;

import org.junit.Test;

/**
 * A user's integration test, on the bw-test.properties of src/test/resources: records the order
 * a process publishes, checks it with XPath and calls the mock HTTP service.
 */
public class ExampleIntegrationTest extends AbstractIntegrationTestCase {

	@Test
	public void orderIsPublishedAndServiceAnswers() throws Exception {
		final BWRecorder recorder = new BWRecorder("EXAMPLE.ORDERS");
		recorder.start();
		try {
			// in a real run, the BW process under test publishes this message
			RvPublisher.send(new BWMessage(getResourceContent("/order.xml")), "EXAMPLE.ORDERS");
			final BWMessage order = recorder.getMsgDefaultTimeout();
			assertEquals("42", evalXPath("/ord:order/ord:id", order.getText()));
		} finally {
			recorder.stop();
		}

		final String status = FileUtil.readData(new URL("http://localhost:18181/orders").openStream())
				.toString();
		assertEquals("OK", evalXPath("/ord:status", status));
	}
}
