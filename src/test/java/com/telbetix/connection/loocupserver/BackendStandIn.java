/*
 * Launches a separate Java process and keeps the port it listens on. start picks the port, runs
 * the process and returns only once a connection succeeds; url and close then use the port and the
 * process it keeps.
 */
package com.telbetix.connection.loocupserver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;

/**
 * Runs the backend stand-in (stubs/backend/Backend.java, with the data of stubs/backend/data) on a
 * free port of 127.0.0.1 for the tests that talk to the backend.
 */
public final class BackendStandIn implements AutoCloseable {

	private final Process process;
	private final int port;

	private BackendStandIn(Process process, int port) {
		this.process = process;
		this.port = port;
	}

	public static BackendStandIn start() throws IOException, InterruptedException {
		int port;
		// Binding port 0 lets the system pick a free port; the socket is closed at once so the
		// child process can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// Uses the launcher of the running JVM, else java.home/bin/java; the relative script and
		// data paths resolve against the working directory.
		String java = ProcessHandle.current().info().command().orElse(Paths.get(System.getProperty("java.home"), "bin", "java").toString());
		Process p = new ProcessBuilder(java, "stubs/backend/Backend.java", String.valueOf(port), "stubs/backend/data").inheritIO().start();
		// Up to 300 tries, each a connect of at most 200 ms followed by a 100 ms pause; a child
		// that has already exited ends the wait early.
		for (int i = 0; i < 300; i++) {
			try (Socket socket = new Socket()) {
				socket.connect(new InetSocketAddress("127.0.0.1", port), 200);
				return new BackendStandIn(p, port);
			} catch (IOException notYet) {
				if (!p.isAlive()) {
					break;
				}
				Thread.sleep(100);
			}
		}
		p.destroy();
		throw new IOException("The backend stand-in did not start on port " + port);
	}

	/**
	 * The provider URL of the stand-in.
	 */
	public String url() {
		return "http://127.0.0.1:" + port + "/";
	}

	@Override
	public void close() throws InterruptedException {
		// waitFor makes close return only after the process has ended.
		process.destroy();
		process.waitFor();
	}
}
