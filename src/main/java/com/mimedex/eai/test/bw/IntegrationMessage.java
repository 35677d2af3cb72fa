package com.mimedex.eai.test.bw;

/**
 * Message abstraction. Message could be Object, String and so on.
 * 
 *
 * @param <T> - Type of message
 */
public interface IntegrationMessage<T> {

	/**
	 * The raw payload, as printed by MessageRecorder.storeMsg.
	 */
	T getMessage();
	
	/**
	 * Text form used by MessageRecorder.logMessage.
	 */
	String getText();
}
