package com.mimedex.eai.test.bw.jms;

/**
 * Identification of queue or topic type.
 * 
 */

public enum JmsType {

	/**
	 * Identifies topic type.
	 */
	TOPIC,

	/**
	 * Identifies queue type.
	 */
	QUEUE;
}
