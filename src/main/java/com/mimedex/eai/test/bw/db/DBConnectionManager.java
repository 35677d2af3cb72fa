/*
 * Holds one open JDBC connection per configured name in a process-wide singleton. init opens the
 * connections from name=URL entries, getConnection hands them out by name, and destroy closes them
 * and empties the map. Names are map keys, so a later init with the same name replaces the stored
 * connection.
 */
package com.mimedex.eai.test.bw.db;

import com.mimedex.eai.test.bw.IntegrationRuntimeException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * Database connections of a test class, by name, from DB_SERVERS.
 */
public final class DBConnectionManager {

	private static DBConnectionManager instance = null;

	private final Map<String, Connection> connections = new HashMap<String, Connection>();

	public static synchronized DBConnectionManager getInstance() {
		if (instance == null) {
			instance = new DBConnectionManager();
		}
		return instance;
	}

	/**
	 * Opens a connection for each entry name=JDBC URL.
	 */
	public void init(final Map<String, String> dbServers) {
		for (Map.Entry<String, String> dbServer : dbServers.entrySet()) {
			try {
				// DriverManager picks the driver from the URL. A failure stops the loop, and
				// connections opened for earlier entries stay in the map.
				connections.put(dbServer.getKey(), DriverManager.getConnection(dbServer.getValue()));
			} catch (SQLException sqlExc) {
				throw new IntegrationRuntimeException("Error connecting to database '"
						+ dbServer.getKey() + "'!", sqlExc);
			}
		}
	}

	public Connection getConnection(final String name) {
		final Connection connection = connections.get(name);
		// Names must match the keys exactly. An unknown name fails here instead of returning null.
		if (connection == null) {
			throw new IntegrationRuntimeException("No database '" + name + "' configured!");
		}
		return connection;
	}

	/**
	 * Closes all connections.
	 */
	public void destroy() throws SQLException {
		try {
			for (Connection connection : connections.values()) {
				connection.close();
			}
		} finally {
			// Clearing in finally leaves the map empty whether or not a close threw, so a later
			// init starts from no connections.
			connections.clear();
		}
	}
}
