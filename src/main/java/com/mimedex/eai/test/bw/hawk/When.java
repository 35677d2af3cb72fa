package com.mimedex.eai.test.bw.hawk;

/**
 * Phase of a test in which a micro agent command is sent.
 */
public enum When {
	/** In the setup of each test. */
	onBeforeInit,
	/** In the teardown of each test. */
	onAfterEnd;
}
