/*
 * Runs the Hawk helpers directly on the test-suite entry of ProcessSuspendTest, without that
 * class's setup and its wait. It checks that the resume command of the onAfterEnd phase is the
 * only invocation sent.
 */
package com.mimedex.eai.test.bw.hawk;

import static org.junit.Assert.assertEquals;

import COM.TIBCO.hawk.console.AgentManager;

import com.mimedex.eai.test.bw.config.Configuration;

import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Which entries of a test suite a command reaches, without the wait of a configured class.
 */
public class MicroAgentFilterTest {

	@Test
	public void onlyEntriesOfTheCommandAndPhaseAreInvoked() throws Exception {
		final BWProcessState processState = BWProcessStateUtils.getBWProcessStateInstance();
		processState.initialize();
		try {
			final List<MicroAgent> microAgents = BWProcessStateUtils.getMicroAgents(
					Configuration.getInstance().getTestSuiteDescriptor(ProcessSuspendTest.class),
					processState);
			// Invocations are remembered for the whole JVM, so the size taken here marks where
			// this call's own entries begin.
			final int before = AgentManager.getInvocations().size();
			BWProcessStateUtils.processMicroAgentsInList(microAgents, processState,
					MicroAgentCommand.resume, When.onAfterEnd);
			assertEquals(Collections.singletonList(ProcessSuspendTest.RESUME_BILLING_POLL),
					ProcessSuspendTest.invocationsSince(before));
		} finally {
			// Shutdown runs even when an assertion fails, so the shared process state is not left
			// initialised.
			processState.shutdown();
		}
	}
}
