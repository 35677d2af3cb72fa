/*
 * Immutable record that pairs the phase, command and process starter of a suite entry with the
 * Hawk MicroAgentID found for its micro agent name. processMicroAgentsInList picks these records
 * by command and phase.
 */
package com.mimedex.eai.test.bw.hawk;

import COM.TIBCO.hawk.talon.MicroAgentID;

/**
 * One process of a test suite with the Hawk micro agent that commands it.
 */
public class MicroAgent {

	private final When when;
	private final MicroAgentCommand command;
	/**
	 * The first ID that the agent manager returned for the micro agent name.
	 */
	private final MicroAgentID microAgentID;
	private final String processStarter;

	public MicroAgent(final When when, final MicroAgentCommand command,
			final MicroAgentID microAgentID, final String processStarter) {
		this.when = when;
		this.command = command;
		this.microAgentID = microAgentID;
		this.processStarter = processStarter;
	}

	public When getWhen() {
		return when;
	}

	public MicroAgentCommand getCommand() {
		return command;
	}

	public MicroAgentID getMicroAgentID() {
		return microAgentID;
	}

	public String getProcessStarter() {
		return processStarter;
	}
}
