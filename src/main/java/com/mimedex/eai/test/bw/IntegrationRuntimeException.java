package com.mimedex.eai.test.bw;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class IntegrationRuntimeException used if appear
 * serious problem that cause test will be interrupted.
 */
public class IntegrationRuntimeException extends RuntimeException {

	/** The logger for IntegrationRuntimeException. */
	private static final transient Log LOG = LogFactory.getLog(
			IntegrationRuntimeException.class);
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 7425329170714063758L;

	/**
	 * Instantiates a new integration runtime exception.
	 */
	public IntegrationRuntimeException() {
		super();
		// Every constructor logs at error level when the exception is created, even if it is never
		// thrown. A caller that also logs it produces a second entry.
		LOG.error(this);
	}

	/**
	 * Instantiates a new integration runtime exception.
	 *
	 * @param message the message
	 */
	public IntegrationRuntimeException(final String message) {
		super(message);
		LOG.error(message);
	}

	/**
	 * Instantiates a new integration runtime exception.
	 *
	 * @param message the message
	 * @param cause the cause
	 */
	public IntegrationRuntimeException(final String message, final Throwable cause) {
		super(message, cause);
		LOG.error(message, cause);
	}

	/**
	 * Instantiates a new integration runtime exception.
	 *
	 * @param cause the cause
	 */
	public IntegrationRuntimeException(final Throwable cause) {
		super(cause);
		LOG.error(cause);
	}

}
