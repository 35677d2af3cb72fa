/*
 * Its test-suite entry makes setup suspend and resume process starters through Hawk micro agents,
 * and teardown sends the onAfterEnd commands. The class counts the JVM-wide invocations before its
 * tests run. The test checks the setup calls, and the after-class check sees the full sequence
 * once teardown has run.
 */
package com.mimedex.eai.test.bw.hawk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import COM.TIBCO.hawk.console.AgentManager;

import com.mimedex.eai.test.bw.AbstractIntegrationTestCase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A test class with a TEST_SUITE entry: each test waits 35 s in its setup, so it has one.
 */
public class ProcessSuspendTest extends AbstractIntegrationTestCase {

	/**
	 * Expected invocation texts, in the form the agent manager records: micro agent name, colon,
	 * then method(arguments).
	 */
	static final String SUSPEND_ORDERS_POLL = "bwengine.Orders: suspendProcessStarter(Orders/Poll.process)";
	static final String RESUME_ORDERS_START = "bwengine.Orders: resumeProcessStarter(Orders/Start.process)";
	static final String SUSPEND_BILLING_START = "bwengine.Billing: suspendProcessStarter(Billing/Start.process)";
	static final String RESUME_BILLING_POLL = "bwengine.Billing: resumeProcessStarter(Billing/Poll.process)";

	/**
	 * Index into the JVM-wide invocation list, so the checks ignore calls made by earlier test
	 * classes.
	 */
	private static int invocationsBefore;

	@BeforeClass
	public static void countInvocations() {
		invocationsBefore = AgentManager.getInvocations().size();
	}

	static List<String> invocationsSince(final int from) {
		final List<String> invocations = AgentManager.getInvocations();
		// Copies the sublist, because a subList view would change as further invocations are
		// added.
		return new ArrayList<String>(invocations.subList(from, invocations.size()));
	}

	@Test
	public void setupSuspendsThenResumesItsProcesses() {
		assertEquals(Arrays.asList(SUSPEND_ORDERS_POLL, RESUME_ORDERS_START),
				invocationsSince(invocationsBefore));
	}

	@AfterClass
	public static void teardownSentTheOnAfterEndCommands() {
		// By now teardown has added the two onAfterEnd commands after the two setup commands, and
		// has shut the process state down.
		assertEquals(Arrays.asList(SUSPEND_ORDERS_POLL, RESUME_ORDERS_START, SUSPEND_BILLING_START,
				RESUME_BILLING_POLL), invocationsSince(invocationsBefore));
		assertFalse(BWProcessStateUtils.getBWProcessStateInstance().isInitialized());
	}
}
