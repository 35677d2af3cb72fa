package com.mimedex.eai.test.bw.jdbc;

import com.mimedex.eai.test.bw.config.Configuration;
import com.mimedex.eai.test.bw.config.DefaultConfigPropertyKey;

/**
 * Messaging settings shared by the tests of one run.
 */
public final class CommonMessage {

	/**
	 * True for a Rendezvous run, false for a JMS run; read once from the property IS_RV.
	 */
	public static final boolean IS_RV = Boolean.parseBoolean(
			Configuration.getInstance().getProperty(DefaultConfigPropertyKey.IS_RV));

	private CommonMessage() {
	}
}
