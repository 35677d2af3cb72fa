package com.mimedex.eai.test.bw;

import com.mimedex.eai.test.bw.util.BQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Abstract class representing message recorder, specific implementation represents
 * connection to some message product.
 *
 * @param <T> - Type of message
 */
public abstract class MessageRecorder<T extends IntegrationMessage<?>> {

	/** The Constant DEFAULT_QUEUE_SIZE. */
	private static final int DEFAULT_QUEUE_SIZE = 10;

	/** The Constant LOG. */
	private static final Log LOG = LogFactory.getLog(MessageRecorder.class);

	/**
	 * Internal queue of messages.
	 */
	private BQueue<T> messages;

	/**
	 * Instantiates a new message recorder with default queue size.
	 */
	public MessageRecorder() {
		this(DEFAULT_QUEUE_SIZE);
	}

	/**
	 * Instantiates a new message recorder.
	 *
	 * @param iBQueueSize Size of queue, trying to store more
	 * objects into queue as it can store causes waiting until
	 * another thread get objects from queue.
	 */
	public MessageRecorder(final int iBQueueSize) {
		// Capacity of the queue. Per the constructor documentation, storing beyond it waits until
		// another thread takes a message.
		messages = new BQueue<T>(iBQueueSize);
	}

	/**
	 * Store message received by real message recorder.
	 *
	 * @param msg the msg
	 * @throws IntegrationRuntimeException if storing
	 * the message is interrupted
	 */
	protected final void storeMsg(final T msg) {
		try {
			// Printed to stdout as well as queued. A null msg throws here before anything is
			// stored.
			System.out.println("(System) message to store - " + msg.getMessage());
			messages.put(msg);
		} catch (InterruptedException iExc) {
			// The interrupt surfaces as unchecked IntegrationRuntimeException, which logs itself
			// on construction.
			throw new IntegrationRuntimeException(
					"Storing message was interrupted!", iExc);
		}
	}

	/**
	 * Get message from internal queue. The real message recorder
	 * should filter messages and store it into internal queue.
	 * This method provides access to this queue.
	 *
	 * @param iTimeout in seconds.
	 * @return the msg
	 * @throws IntegrationRuntimeException if receiving the message
	 * is interrupted
	 */
	public final T getMsg(final int iTimeout) {
		try {
			// iTimeout is in seconds, e.g. 10 gives 10000 ms. Values above 2147483 s overflow int.
			return messages.get(iTimeout * 1000);
		} catch (InterruptedException iExc) {
			throw new IntegrationRuntimeException(
					"Receiving message was interrupted!", iExc);
		}
	}

	/**
	 * Gets the msg.
	 *
	 * @return the msg
	 * @throws IntegrationRuntimeException if receiving the message
	 * is interrupted
	 */
	public final T getMsg() {
		try {
			return messages.get();
		} catch (InterruptedException iExc) {
			throw new IntegrationRuntimeException(
					"Receiving message was interrupted!", iExc);
		}
	}

	/**
	 * Get message from internal queue by the timeout. The timeout should be
	 * get by overriding method getTimeout(). The real message recorder
	 * should filter messages and store it into internal queue.
	 * This method provides access to this queue.
	 * @return the msg to be returned in the test case
	 */
	public final T getMsgDefaultTimeout() {
		try {
			// Same conversion as getMsg(int), using the subclass's getTimeout().
			return messages.get(getTimeout() * 1000);
		} catch (InterruptedException iExc) {
			throw new IntegrationRuntimeException(
					"Receiving message was interrupted!", iExc);
		}
	}

	/**
	 * Gets timeout that will be considered in method
	 * getMsgDefaultTimeout().
	 * @return timeout in seconds
	 */
	protected abstract int getTimeout();

	/**
	 * Start to receive messages - start recorder (means start to analyze
	 * input signal).
	 */
	public abstract void start();

	/**
	 * Restart to receive messages - restart recorder (means start to analyze
	 * input signal). If the recorder isn't started, it'll be started.
	 */
	public abstract void restart();

	/**
	 * Stop to receive message (means to stop to analyze input signal).
	 * If the recorder is already stopped, the action won't cause any consequences
	 */
	public abstract void stop();

	/**
	 * Check if internal queue is empty.
	 *
	 * @return true, if is empty
	 */
	public final boolean isEmpty() {
		return messages.isEmpty();
	}

	/**
	 * Clear internal queue.
	 */
	public final void clear() {
		messages.clear();
	}

	/**
	 * Log message for channel.
	 *
	 * @param msg the msg
	 * @param recChannel the rec channel
	 */
	protected static void logMessage(final IntegrationMessage<?> msg, final String recChannel) {
		// getText() must not fail on the received message, since it is called for every log line.
		LOG.info("Received message: " + msg.getText() + " from: " + recChannel);
	}

	/**
	 * Log message.
	 *
	 * @param msg the msg
	 */
	protected static void logMessage(final IntegrationMessage<?> msg) {
		LOG.info("Received message: " + msg.getText());
	}

	/**
	 * Gets the number of messages waiting.
	 *
	 * @return the element
	 */
	public int getElements(){
		return messages.size();
	}
	
}
