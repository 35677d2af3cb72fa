/*
 * Calls the helpers that AbstractIntegrationTestCase and Configuration offer a user's test class:
 * XPath with configured prefixes, resource reading, placeholder replacement, suite lookup, Basic
 * login encoding, the blocking queue, the date editor and typed configuration values. Each test
 * works on its own inputs. The exception is the nested suite classes, which exist only to give
 * setUpLastTestInSuite shapes to walk. Expected values come from the test resources and
 * bw-test.properties.
 */
package com.mimedex.eai.test.bw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mimedex.eai.test.bw.config.ConfigPropertyKey;
import com.mimedex.eai.test.bw.config.Configuration;
import com.mimedex.eai.test.bw.config.DefaultConfigPropertyKey;
import com.mimedex.eai.test.bw.util.BQueue;
import com.mimedex.eai.test.bw.util.FileUtil;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Suite;
import org.junit.runners.Suite.SuiteClasses;

/**
 * The helpers of AbstractIntegrationTestCase and the configuration, as a user's test class
 * calls them.
 */
public class HelpersTest extends AbstractIntegrationTestCase {

	/**
	 * Keys of this class in the configuration: RECORD_SUBJECT and PAIRS must be set there, and
	 * UNSET must be absent so that getProperty fails on it.
	 */
	enum UserKey implements ConfigPropertyKey { RECORD_SUBJECT, PAIRS, UNSET }

	private static final String ORDER = "/order.xml";

	/**
	 * OuterSuite ends with InnerSuite, whose only class is HelpersTest, so HelpersTest is the last
	 * class reached through OuterSuite.
	 */
	@RunWith(Suite.class)
	@SuiteClasses({ HelpersTest.class })
	public static class InnerSuite { }

	@RunWith(Suite.class)
	@SuiteClasses({ FixturesTest.class, InnerSuite.class })
	public static class OuterSuite { }

	/**
	 * A suite without classes, and a suite ending with one, give no last class;
	 * setUpLastTestInSuite is expected to reject both.
	 */
	@RunWith(Suite.class)
	@SuiteClasses({ })
	public static class EmptySuite { }

	@RunWith(Suite.class)
	@SuiteClasses({ HelpersTest.class, EmptySuite.class })
	public static class SuiteEndingEmpty { }

	@Test
	public void evaluatesXPathWithConfiguredNamespaces() throws Exception {
		final String order = getResourceContent(ORDER);
		// The prefix ord resolves through the configured namespaces, and a string and a parsed
		// document must give the same text.
		assertEquals("42", evalXPath("/ord:order/ord:id", order));
		assertEquals("42", evalXPath("/ord:order/ord:id", createDocument(order)));
		assertEquals("ord", getPrefixFromURI("http://bw-test.example/order"));
		assertNull(getPrefixFromURI("urn:unknown"));
		try {
			// The unclosed tag makes parsing fail, and the helper wraps that failure in
			// IntegrationException with a fixed message.
			evalXPath("/ord:order", "<ord:order");
			fail("malformed XML");
		} catch (IntegrationException expected) {
			assertEquals("Problem evaluating XPath!", expected.getMessage());
		}
	}

	@Test
	public void readsTestResources() throws Exception {
		final String order = getResourceContent(ORDER);
		assertTrue(order.contains("<ord:id>42</ord:id>"));
		// Reading with an explicit UTF-8 charset must give the same text as the one-argument form.
		assertEquals(order, getResourceContent(ORDER, "UTF-8"));
		assertEquals(order, FileUtil.readData(getResourceContentAsStream(ORDER)).toString());
		try {
			getResourceContent("/missing.xml");
			fail("missing resource");
		} catch (FileNotFoundException expected) {
			assertTrue(expected.getMessage().contains("missing.xml"));
		}
	}

	@Test
	public void replacesPlaceholders() {
		final Properties props = new Properties();
		props.setProperty("NAME", "Bob");
		// Every occurrence of a key is replaced, not only the first one.
		assertEquals("Hi Bob, Bob", replaceValues("Hi NAME, NAME", props));
		assertEquals("Hi Ann", setValues("Hi NAME", Collections.singletonMap("NAME", "Ann")));
	}

	@Test
	public void findsLastClassOfNestedSuites() {
		setUpLastTestInSuite(OuterSuite.class);
		assertTrue(isTestInSuite());
		assertTrue(isLastClassInSuite());
		for (Class<?> wrong : Arrays.asList(HelpersTest.class, EmptySuite.class, SuiteEndingEmpty.class)) {
			try {
				// Each rejected class throws, yet isLastClassInSuite stays true, so a failing call
				// leaves the state of the earlier good call in place.
				setUpLastTestInSuite(wrong);
				fail(wrong.getName());
			} catch (IntegrationRuntimeException expected) {
				assertTrue(isLastClassInSuite());
			}
		}
	}

	@Test
	public void encodesLoginForBasicAuth() {
		// encodeLoginPassword returns bytes, which are turned into a String here to compare with
		// the expected Base64 text.
		assertEquals("dXNlcjpwdw==", new String(encodeLoginPassword("user", "pw")));
	}

	@Test
	public void answersUpdateCount() throws Exception {
		final String response = BWConstants.getUpdateCountResponse(3);
		assertEquals("3", evalXPath("/upd:updateCount/upd:value", response));
		// The same count must return the same String instance, so responses are cached per count.
		assertSame(response, BWConstants.getUpdateCountResponse(3));
	}

	@Test
	public void queueWakesTakerWhilePeekerWaits() throws Exception {
		// The peeker starts first and waits on the empty queue, then the taker waits too. The put
		// must wake the taker even though the peeker is also waiting. The sleeps order the three
		// steps, and the bounded join turns a missed wake-up into a failed assertion instead of a
		// hang.
		final BQueue<String> queue = new BQueue<String>(2);
		final Thread peeker = new Thread(() -> {
			try {
				queue.peek();
			} catch (InterruptedException ignored) {
			}
		});
		// A one-element array lets the lambda hand its result back, since captured locals must be
		// effectively final.
		final String[] taken = new String[1];
		final Thread taker = new Thread(() -> {
			try {
				taken[0] = queue.get();
			} catch (InterruptedException ignored) {
			}
		});
		peeker.start();
		Thread.sleep(200);
		taker.start();
		Thread.sleep(200);
		queue.put("a");
		taker.join(2000);
		assertEquals("a", taken[0]);
	}

	@Test
	public void editsDates() {
		final DateEditor editor = new DateEditor();
		editor.setPattern("yyyy-MM-dd");
		// 2024 is a leap year, so 29 February fits the pattern and the value must format back to
		// the same text.
		editor.setAsText("2024-02-29");
		assertTrue(editor.getValue() instanceof Date);
		assertEquals("2024-02-29", editor.getAsText());
		// Empty text clears the value, so getAsText gives null.
		editor.setAsText("");
		assertNull(editor.getAsText());
		try {
			editor.setAsText("29.02.2024");
			fail("text not in the pattern");
		} catch (IllegalArgumentException expected) {
			// The value is still the null left by the empty text; the failed parse does not set
			// it.
			assertNull(editor.getValue());
		}
	}

	@Test
	public void readsConfiguration() {
		final Configuration config = Configuration.getInstance();
		// These expected values are the ones set in bw-test.properties.
		assertEquals(5, config.getPropertyInt(DefaultConfigPropertyKey.TIMEOUT_BW));
		assertEquals("ISO-8859-1", config.getPropertyCharset(DefaultConfigPropertyKey.ENCODING_BW));
		assertEquals("TEST.MOCK.", config.getSubjectPrefix());
		assertEquals("TEST.RECORD", config.getProperty(UserKey.RECORD_SUBJECT));
		final Map<String, String> pairs = new LinkedHashMap<String, String>();
		pairs.put("a", "1");
		pairs.put("b", "x=y");
		// PAIRS becomes an ordered map, and "x=y" stays whole as the value of b. The next line
		// checks that key order a, b is kept.
		assertEquals(pairs, config.getPropertyAsMap(UserKey.PAIRS));
		assertEquals(Arrays.asList("a", "b"), Arrays.asList(config.getPropertyAsMap(UserKey.PAIRS).keySet().toArray()));
		// An unset key gives an empty map here, while getProperty on the same key throws.
		assertTrue(config.getPropertyAsMap(UserKey.UNSET).isEmpty());
		assertNull(config.getTestSuiteDescriptor(getClass()));
		try {
			config.getProperty(UserKey.UNSET);
			fail("missing property");
		} catch (IntegrationRuntimeException expected) {
			assertTrue(expected.getMessage().contains("UNSET"));
		}
	}
}
