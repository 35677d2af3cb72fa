package com.mimedex.eai.test.bw.config;

/**
 * Keys of bw-test.properties that the library reads itself.
 */
public enum DefaultConfigPropertyKey implements ConfigPropertyKey {
	/** Charset of TIBCO XML messages. */
	ENCODING_BW,
	/** XPath namespaces: prefix=uri|prefix=uri. */
	NAMESPACE_DECLARATION,
	/** RV reply timeout in seconds. */
	TIMEOUT_BW,
	/** JMS reply timeout in seconds. */
	TIMEOUT_JMS,
	/** true for Rendezvous, false for JMS. */
	IS_RV,
	/** Prefix of the subjects of mock processes. */
	SUBJECT_PREFIX,
	RV_SERVICE,
	RV_NETWORK,
	RV_DAEMON,
	/** Certified messaging name; empty for the reliable transport. */
	RV_CMNAME,
	JMS_INITIAL_CONTEXT_FACTORY,
	JMS_PROVIDER_URL,
	/** JNDI name of the JMS connection factory. */
	JMS_CONNECTION_FACTORY,
	JMS_USER,
	JMS_PASSWORD,
	/** Mock HTTP servers: port=resource|port=resource. */
	HTTP_SERVERS,
	/** Databases: name=JDBC URL|name=JDBC URL. */
	DB_SERVERS,
	/** Mock TCP sockets: port=resource|port=resource. */
	TCP_SERVER_SOCKETS,
	HAWK_DOMAIN,
	HAWK_SERVICE,
	HAWK_NETWORK,
	HAWK_DAEMON;
}
