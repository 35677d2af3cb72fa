package com.mimedex.eai.test.bw.tcp;

import com.mimedex.eai.test.bw.IntegrationRuntimeException;
import com.mimedex.eai.test.bw.util.FileUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Mock TCP servers: each reads a request line and answers with the content of its classpath
 * resource. They stay open for the whole run, so a port already open is left as it is.
 */
public final class TcpServerSocketFactory {

	private static final Log LOG = LogFactory.getLog(TcpServerSocketFactory.class);

	private static TcpServerSocketFactory instance = null;

	private final Map<Integer, ServerSocket> sockets = new HashMap<Integer, ServerSocket>();

	public static synchronized TcpServerSocketFactory getInstance() {
		if (instance == null) {
			instance = new TcpServerSocketFactory();
		}
		return instance;
	}

	/**
	 * Opens a server socket for each entry port=resource that is not open yet.
	 */
	public synchronized void init(final Map<String, String> mapSockets) {
		for (Map.Entry<String, String> socket : mapSockets.entrySet()) {
			final int iPort = Integer.parseInt(socket.getKey());
			if (!sockets.containsKey(iPort)) {
				try {
					final byte[] response = FileUtil.readResource(socket.getValue())
							.getBytes(StandardCharsets.UTF_8);
					final ServerSocket serverSocket = new ServerSocket(iPort);
					sockets.put(iPort, serverSocket);
					final Thread thread = new Thread(() -> serve(serverSocket, response),
							"TCP-" + iPort);
					thread.setDaemon(true);
					thread.start();
				} catch (IOException ioExc) {
					throw new IntegrationRuntimeException("Error opening TCP socket on port "
							+ iPort, ioExc);
				}
			}
		}
	}

	private static void serve(final ServerSocket serverSocket, final byte[] response) {
		while (!serverSocket.isClosed()) {
			try (Socket client = serverSocket.accept()) {
				LOG.info("TCP request: " + new BufferedReader(new InputStreamReader(
						client.getInputStream(), StandardCharsets.UTF_8)).readLine());
				client.getOutputStream().write(response);
			} catch (IOException ioExc) {
				LOG.error("TCP socket on port " + serverSocket.getLocalPort() + ": " + ioExc);
			}
		}
	}
}
