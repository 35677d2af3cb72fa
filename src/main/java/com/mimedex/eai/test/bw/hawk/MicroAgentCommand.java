package com.mimedex.eai.test.bw.hawk;

/**
 * Command sent to the micro agent of a BW engine for one process starter.
 */
public enum MicroAgentCommand {
	suspend,
	resume;
}
