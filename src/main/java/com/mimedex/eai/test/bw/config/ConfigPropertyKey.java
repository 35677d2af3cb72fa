package com.mimedex.eai.test.bw.config;

/**
 * Key of a property in bw-test.properties. Any enum of a user's own keys can implement it.
 */
public interface ConfigPropertyKey {

	/**
	 * @return the property name, as written in bw-test.properties
	 */
	String name();
}
