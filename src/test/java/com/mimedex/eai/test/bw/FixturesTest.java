/*
 * Checks the class fixtures that the configuration brings up for a test class: an HTTP server
 * answering with a resource, a TCP socket acknowledging orders, and a database connection named
 * "orders". The single test uses all three, then calls tearDownOnce and setUpOnce by hand to see
 * what each releases and restores. After teardown the connection is closed and the HTTP server
 * refuses connections, while the TCP socket still answers. After the new setup all three answer
 * again.
 */
package com.mimedex.eai.test.bw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mimedex.eai.test.bw.db.DBConnectionManager;
import com.mimedex.eai.test.bw.util.FileUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

/**
 * The class fixtures of bw-test.properties: HTTP server, TCP socket and database.
 */
public class FixturesTest extends AbstractIntegrationTestCase {

	/**
	 * Reads the whole body of the HTTP fixture's reply into a string; when nothing listens on the
	 * port, the open fails with ConnectException, which the test relies on.
	 */
	private static String httpGet() throws IOException {
		return FileUtil.readData(new URL("http://localhost:18181/orders").openStream()).toString();
	}

	private static String tcpRequest() throws IOException {
		// The socket is closed once the reply has been read; for the request "ORDER 42\n" the
		// fixture is expected to answer "ACK 42\n".
		try (Socket socket = new Socket("localhost", 18182)) {
			final OutputStream outStream = socket.getOutputStream();
			outStream.write("ORDER 42\n".getBytes(StandardCharsets.UTF_8));
			outStream.flush();
			return FileUtil.readData(socket.getInputStream()).toString();
		}
	}

	@Test
	public void fixturesAnswerAndAreReleasedAtTeardown() throws Exception {
		final String httpResponse = getResourceContent("/http-response.xml");
		assertEquals(httpResponse, httpGet());
		assertEquals("ACK 42\n", tcpRequest());
		final Connection connection = DBConnectionManager.getInstance().getConnection("orders");
		try (ResultSet result = connection.createStatement().executeQuery("SELECT 1")) {
			assertTrue(result.next());
		}

		// Teardown must close the connection handed out above and stop the HTTP server, but the
		// catch block expects the TCP fixture to keep answering.
		tearDownOnce();
		assertTrue(connection.isClosed());
		try {
			httpGet();
			fail("HTTP server still answers");
		} catch (ConnectException expected) {
			assertEquals("ACK 42\n", tcpRequest());
		}

		// A second setup must bring back the HTTP server and hand out a connection that is open
		// again.
		setUpOnce();
		assertEquals(httpResponse, httpGet());
		assertEquals("ACK 42\n", tcpRequest());
		assertFalse(DBConnectionManager.getInstance().getConnection("orders").isClosed());
	}
}
