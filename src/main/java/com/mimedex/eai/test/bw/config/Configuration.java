package com.mimedex.eai.test.bw.config;

import com.mimedex.eai.test.bw.BWConstants;
import com.mimedex.eai.test.bw.IntegrationRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Settings of the tests, loaded once from the classpath resource bw-test.properties.
 */
public final class Configuration {

	private static final String CONFIG_FILE = "bw-test.properties";

	/**
	 * Followed by the fully qualified name of a test class.
	 */
	private static final String TEST_SUITE_PREFIX = "TEST_SUITE.";

	private static Configuration instance = null;

	private final Properties properties = new Properties();

	private Configuration() {
		final InputStream inStream = Thread.currentThread().getContextClassLoader()
				.getResourceAsStream(CONFIG_FILE);
		if (inStream == null) {
			throw new IntegrationRuntimeException("Configuration '" + CONFIG_FILE
					+ "' not found on the classpath!");
		}
		try {
			try {
				properties.load(inStream);
			} finally {
				inStream.close();
			}
		} catch (IOException ioExc) {
			throw new IntegrationRuntimeException("Error reading " + CONFIG_FILE, ioExc);
		}
	}

	public static synchronized Configuration getInstance() {
		if (instance == null) {
			instance = new Configuration();
		}
		return instance;
	}

	/**
	 * @return the trimmed value; a missing property fails with an exception that names it
	 */
	public String getProperty(final ConfigPropertyKey key) {
		final String value = properties.getProperty(key.name());
		if (value == null) {
			throw new IntegrationRuntimeException("Property '" + key.name() + "' is missing in "
					+ CONFIG_FILE + "!");
		}
		return value.trim();
	}

	private String getOptionalProperty(final ConfigPropertyKey key) {
		return properties.getProperty(key.name(), "").trim();
	}

	public int getPropertyInt(final ConfigPropertyKey key) {
		return Integer.parseInt(getProperty(key));
	}

	/**
	 * @return the canonical name of the configured charset
	 */
	public String getPropertyCharset(final ConfigPropertyKey key) {
		return Charset.forName(getProperty(key)).name();
	}

	/**
	 * Reads key=value|key=value, in the order written; a missing property gives an empty map.
	 */
	public Map<String, String> getPropertyAsMap(final ConfigPropertyKey key) {
		final Map<String, String> map = new LinkedHashMap<String, String>();
		for (String entry : getOptionalProperty(key).split(
				Pattern.quote(BWConstants.NEXT_OBJECT_SEPARATOR))) {
			if (entry.trim().length() > 0) {
				final String[] keyValue = entry.split(BWConstants.KEY_VALUE_SEPARATOR, 2);
				if (keyValue.length != 2) {
					throw new IntegrationRuntimeException("Entry '" + entry + "' of property '"
							+ key.name() + "' is not key" + BWConstants.KEY_VALUE_SEPARATOR + "value!");
				}
				map.put(keyValue[0].trim(), keyValue[1].trim());
			}
		}
		return map;
	}

	/**
	 * @return the prefix of mock process subjects, empty when unset
	 */
	public String getSubjectPrefix() {
		return getOptionalProperty(DefaultConfigPropertyKey.SUBJECT_PREFIX);
	}

	public TibrvDescriptor getRvDescriptor() {
		return new TibrvDescriptor(getProperty(DefaultConfigPropertyKey.RV_SERVICE),
				getProperty(DefaultConfigPropertyKey.RV_NETWORK),
				getProperty(DefaultConfigPropertyKey.RV_DAEMON),
				getOptionalProperty(DefaultConfigPropertyKey.RV_CMNAME));
	}

	public JmsDescriptor getJmsDescriptor() {
		return new JmsDescriptor(getProperty(DefaultConfigPropertyKey.JMS_INITIAL_CONTEXT_FACTORY),
				getProperty(DefaultConfigPropertyKey.JMS_PROVIDER_URL),
				getProperty(DefaultConfigPropertyKey.JMS_CONNECTION_FACTORY),
				getOptionalProperty(DefaultConfigPropertyKey.JMS_USER),
				getOptionalProperty(DefaultConfigPropertyKey.JMS_PASSWORD));
	}

	/**
	 * @return port to classpath resource
	 */
	public Map<String, String> getHttpServers() {
		return getPropertyAsMap(DefaultConfigPropertyKey.HTTP_SERVERS);
	}

	/**
	 * @return connection name to JDBC URL
	 */
	public Map<String, String> getDbServers() {
		return getPropertyAsMap(DefaultConfigPropertyKey.DB_SERVERS);
	}

	/**
	 * @return port to classpath resource
	 */
	public Map<String, String> getTcpServerSockets() {
		return getPropertyAsMap(DefaultConfigPropertyKey.TCP_SERVER_SOCKETS);
	}

	/**
	 * @return the processes of the test class, null when it has no TEST_SUITE entry
	 */
	public TestSuiteDescriptor getTestSuiteDescriptor(final Class<?> testClass) {
		final String value = properties.getProperty(TEST_SUITE_PREFIX + testClass.getName());
		return value == null ? null : new TestSuiteDescriptor(value);
	}
}
