package com.mimedex.eai.test.bw.hawk;

import COM.TIBCO.hawk.talon.MethodInvocation;
import COM.TIBCO.hawk.talon.MicroAgentException;
import COM.TIBCO.hawk.talon.MicroAgentID;

import com.mimedex.eai.test.bw.IntegrationRuntimeException;
import com.mimedex.eai.test.bw.config.TestSuiteDescriptor;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the suspend and resume commands of a test suite to the BW engine micro agents.
 */
public final class BWProcessStateUtils {

	/**
	 * The engine micro agent method of a command is the command followed by this suffix.
	 */
	private static final String METHOD_SUFFIX = "ProcessStarter";

	private static final BWProcessState PROCESS_STATE = new BWProcessState();

	private BWProcessStateUtils() {
	}

	/**
	 * @return the process state shared by all tests
	 */
	public static BWProcessState getBWProcessStateInstance() {
		return PROCESS_STATE;
	}

	/**
	 * Resolves each process of the suite to its micro agent.
	 */
	public static List<MicroAgent> getMicroAgents(final TestSuiteDescriptor testSuite,
			final BWProcessState processState) {
		final List<MicroAgent> lstMicroAgent = new ArrayList<MicroAgent>();
		for (TestSuiteDescriptor.Process process : testSuite.getProcesses()) {
			final MicroAgentID[] arrId = processState.getAgentManager().getMicroAgentIDs(
					process.getMicroAgentName());
			if (arrId.length == 0) {
				throw new IntegrationRuntimeException("Micro agent '" + process.getMicroAgentName()
						+ "' not found!");
			}
			lstMicroAgent.add(new MicroAgent(process.getWhen(), process.getCommand(), arrId[0],
					process.getProcessStarter()));
		}
		return lstMicroAgent;
	}

	/**
	 * Invokes the command on each micro agent whose entry has that command and phase.
	 */
	public static void processMicroAgentsInList(final List<MicroAgent> lstMicroAgent,
			final BWProcessState processState, final MicroAgentCommand command, final When when)
			throws MicroAgentException {
		for (MicroAgent microAgent : lstMicroAgent) {
			if (microAgent.getCommand() == command && microAgent.getWhen() == when) {
				processState.getAgentManager().invoke(microAgent.getMicroAgentID(),
						new MethodInvocation(command + METHOD_SUFFIX, microAgent.getProcessStarter()));
			}
		}
	}
}
