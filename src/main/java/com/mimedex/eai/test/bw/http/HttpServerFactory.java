/*
 * Builds, starts and stops mock HTTP servers from port=resource entries in a process-wide
 * singleton. init reads each resource once as UTF-8 bytes and binds a server to its port with one
 * handler on "/". start begins serving, stop halts the servers, and close drops the list so a
 * later init does not reuse stopped servers. The calls go init, start, stop, close, and start
 * serves whatever the list holds.
 */
package com.mimedex.eai.test.bw.http;

import com.mimedex.eai.test.bw.IntegrationRuntimeException;
import com.mimedex.eai.test.bw.util.FileUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Mock HTTP servers: each answers every request with the content of its classpath resource.
 */
public final class HttpServerFactory {

	private static final Log LOG = LogFactory.getLog(HttpServerFactory.class);

	private static HttpServerFactory instance = null;

	private final List<HttpServer> servers = new ArrayList<HttpServer>();

	public static synchronized HttpServerFactory getInstance() {
		if (instance == null) {
			instance = new HttpServerFactory();
		}
		return instance;
	}

	/**
	 * Creates a server for each entry port=resource.
	 */
	public void init(final Map<String, String> mapServers) {
		for (Map.Entry<String, String> server : mapServers.entrySet()) {
			try {
				// The response is read once here, so a changed resource is not seen until the next
				// init.
				final byte[] response = FileUtil.readResource(server.getValue())
						.getBytes(StandardCharsets.UTF_8);
				final HttpServer httpServer = HttpServer.create(
						new InetSocketAddress(Integer.parseInt(server.getKey())), 0);
				httpServer.createContext("/", exchange -> answer(exchange, response));
				servers.add(httpServer);
			} catch (IOException ioExc) {
				throw new IntegrationRuntimeException("Error creating HTTP server on port "
						+ server.getKey(), ioExc);
			}
		}
	}

	private static void answer(final HttpExchange exchange, final byte[] response)
			throws IOException {
		// Reads the request body to its end before answering.
		exchange.getRequestBody().readAllBytes();
		// A positive length sends a fixed Content-Length. For an empty resource the length is 0,
		// which HttpServer treats as a chunked response with an empty body.
		exchange.sendResponseHeaders(200, response.length);
		try (OutputStream outStream = exchange.getResponseBody()) {
			outStream.write(response);
		}
	}

	public void start() {
		for (HttpServer server : servers) {
			server.start();
			LOG.info("HTTP server started on port " + server.getAddress().getPort());
		}
	}

	/**
	 * Stops the servers and frees their ports.
	 */
	public void stop() throws InterruptedException {
		for (HttpServer server : servers) {
			// A delay of 0 closes the server at once, without waiting for exchanges in progress.
			server.stop(0);
		}
	}

	/**
	 * Forgets the servers, so the next init starts anew.
	 */
	public void close() {
		servers.clear();
	}
}
