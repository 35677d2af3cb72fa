package com.mimedex.eai.test.bw;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The Class IntegrationException used if a test fixture or helper
 * fails with a problem the test can not go on with.
 */
public class IntegrationException extends Exception {

	/** The logger for IntegrationException. */
	private static final transient Log LOG = LogFactory.getLog(
			IntegrationException.class);

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = -3021876014465512170L;

	/**
	 * Instantiates a new integration exception.
	 *
	 * @param message the message
	 * @param cause the cause
	 */
	public IntegrationException(final String message, final Throwable cause) {
		super(message, cause);
		LOG.error(message, cause);
	}

}
