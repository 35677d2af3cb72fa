package com.mimedex.eai.test.bw;

import java.util.HashMap;
import java.util.Map;

/**
 * Defining constants needed for test to run properly, to better 
 * code readability.
 */
public abstract class BWConstants {
	
	public static final long SECOND_IN_MS = 1000;
    
	public static final String WRONG_MESSAGE = "<wrong-message>wrong</wrong-message>";
	
	/**
	 * Grows by one entry per distinct count and is never evicted. Access is synchronized on the
	 * map itself.
	 */
	private static Map<Integer, String> mapCache = new HashMap<Integer, String>();
	
	public static final String RV_CONTENT_TYPE = "xml";
	/**
	 *  Separator of next object in property.
	 */
	public static final String NEXT_OBJECT_SEPARATOR = "|";
	
	/**
	 * Prefix of key in key-value pair.
	 */
	public static final String KEY_VALUE_SEPARATOR = "=";
	
	/**
	 * Prefix used in configuration, to indicate, that new element in List or Map
	 * is about to be added, replacing data stored in cache.
	 */
	public static final String LIST_OR_MAP_ADDING_PREFIX = "ADD_";
	
	/**
	 * Platform dependent, so text built with it differs between Windows and Unix.
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	/**
	 * Template for update count response.
	 */
	private static final String UPDATE_COUNT_X = "<?xml version = \"1.0\" encoding = \"UTF-8\"?>" +
		"<updateCount xmlns=\"http://bw-test.example/eai/test/bw/jdbc/response\"" +
		"          xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" + 
		"<value>[X]</value></updateCount>";
	
	/**
	 * Instantiates a new bW constants.
	 */
	protected BWConstants() {
	}
	
	/**
	 * Example: 3 yields the template with "<value>3</value>". The same String instance is returned
	 * for repeated counts.
	 */
	public static String getUpdateCountResponse(final int UpdateCount) {
		String returnValue;
		final Integer iKey = UpdateCount;
		
		synchronized (mapCache) {
			if (mapCache.containsKey(iKey)) {
				returnValue = mapCache.get(iKey);
			} else {
				returnValue = UPDATE_COUNT_X.replace("[X]",
						String.valueOf(UpdateCount));
				mapCache.put(iKey, returnValue);
			}
		}
		return returnValue;
	}
}
