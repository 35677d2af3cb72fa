package com.mimedex.eai.test.bw;

import com.mimedex.eai.test.bw.util.BQueue;

/**
 * Abstract class for message publisher.
 *
 * @param <T> - Type of message
 */
public abstract class MessagePublisher<T extends IntegrationMessage<?>> {

	/**
	 * Responses are held in a queue of at most 10.
	 */
	private static final int DEFAULT_QUEUE_SIZE = 10;

	private BQueue<T> responses = new BQueue<T>(DEFAULT_QUEUE_SIZE);

	/**
	 * Store response.
	 *
	 * @param msg the msg
	 * @throws InterruptedException the interrupted exception
	 */
	protected final void storeResponse(final T msg) throws InterruptedException {
		responses.put(msg);
	}

	/**
	 * Gets the response.
	 *
	 * @param iSecTimeout the timeout in seconds
	 * @return the response
	 * @throws InterruptedException the interrupted exception
	 */
	public T getResponse(final int iSecTimeout) throws InterruptedException {
		// Seconds are converted to milliseconds in int arithmetic, e.g. 5 gives 5000. Values above
		// 2147483 s overflow.
		return responses.get(iSecTimeout * 1000);
	}

	/**
	 * Gets the response default timeout.
	 *
	 * @return the response default timeout
	 * @throws InterruptedException if interrupted
	 */
	public final T getResponseDefaultTimeout() throws InterruptedException {
		// Uses the subclass's getTimeout(), in seconds.
		return responses.get(getTimeout() * 1000);
	}

	/**
	 * Gets the timeout.
	 * <br>
	 * Each implementation should be able to provide the message timeout
	 * which will be considered to wait for response.
	 * @return the timeout
	 */
	protected abstract int getTimeout();

	/**
	 * Gets the response.
	 *
	 * @return the response
	 * @throws InterruptedException if interrupted
	 */
	public T getResponse() throws InterruptedException {
		return responses.get();
	}

}
