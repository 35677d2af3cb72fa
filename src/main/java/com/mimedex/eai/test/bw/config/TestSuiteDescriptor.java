/*
 * Parses the value of one TEST_SUITE entry into a list of Process records, one per entry between
 * separators, each holding its phase, command, micro agent name and process starter. The
 * constructor does all the parsing and fails on the first malformed entry, so any descriptor that
 * exists is fully built.
 */
package com.mimedex.eai.test.bw.config;

import com.mimedex.eai.test.bw.BWConstants;
import com.mimedex.eai.test.bw.IntegrationRuntimeException;
import com.mimedex.eai.test.bw.hawk.MicroAgentCommand;
import com.mimedex.eai.test.bw.hawk.When;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The processes to suspend and resume around each test of one test class, from its entry
 * TEST_SUITE.&lt;test class&gt; = When:MicroAgentCommand:micro agent name:process starter|...
 */
public class TestSuiteDescriptor {

	private static final String PART_SEPARATOR = ":";
	private static final int PART_COUNT = 4;

	private final List<Process> processes = new ArrayList<Process>();

	public TestSuiteDescriptor(final String value) {
		for (String entry : value.split(Pattern.quote(BWConstants.NEXT_OBJECT_SEPARATOR))) {
			// The limit of four leaves any further colons in the process starter, so
			// "onBeforeInit:suspend:agent:Proc:Start" gives the starter "Proc:Start". Only the
			// whole entry is trimmed, not each part. An empty value fails, because splitting ""
			// gives one empty entry.
			final String[] parts = entry.trim().split(PART_SEPARATOR, PART_COUNT);
			if (parts.length != PART_COUNT) {
				throw new IntegrationRuntimeException("Test suite entry '" + entry
						+ "' is not When:MicroAgentCommand:micro agent:process starter!");
			}
			// valueOf is case-sensitive and throws IllegalArgumentException for a name that is not
			// a constant, such as "Suspend".
			processes.add(new Process(When.valueOf(parts[0]), MicroAgentCommand.valueOf(parts[1]),
					parts[2], parts[3]));
		}
	}

	/**
	 * Returns the internal list itself, in the order of the entries, so a caller that changes it
	 * changes the descriptor.
	 */
	public List<Process> getProcesses() {
		return processes;
	}

	/**
	 * One entry: when and which command a micro agent gets for a process starter.
	 */
	public static class Process {
		private final When when;
		private final MicroAgentCommand command;
		private final String microAgentName;
		private final String processStarter;

		Process(final When when, final MicroAgentCommand command, final String microAgentName,
				final String processStarter) {
			this.when = when;
			this.command = command;
			this.microAgentName = microAgentName;
			this.processStarter = processStarter;
		}

		public When getWhen() {
			return when;
		}

		public MicroAgentCommand getCommand() {
			return command;
		}

		public String getMicroAgentName() {
			return microAgentName;
		}

		public String getProcessStarter() {
			return processStarter;
		}
	}
}
