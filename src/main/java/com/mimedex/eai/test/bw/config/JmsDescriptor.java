package com.mimedex.eai.test.bw.config;

/**
 * Settings to reach a JMS provider through JNDI.
 */
public class JmsDescriptor {

	private final String initialContextFactory;
	private final String providerUrl;
	private final String connectionFactory;
	private final String user;
	private final String password;

	public JmsDescriptor(final String initialContextFactory, final String providerUrl,
			final String connectionFactory, final String user, final String password) {
		this.initialContextFactory = initialContextFactory;
		this.providerUrl = providerUrl;
		this.connectionFactory = connectionFactory;
		this.user = user;
		this.password = password;
	}

	public String getInitialContextFactory() {
		return initialContextFactory;
	}

	public String getProviderUrl() {
		return providerUrl;
	}

	/**
	 * @return the JNDI name of the connection factory
	 */
	public String getConnectionFactory() {
		return connectionFactory;
	}

	/**
	 * @return the user, empty when the provider needs none
	 */
	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
