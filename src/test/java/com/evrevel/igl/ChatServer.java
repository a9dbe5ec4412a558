/*
 * Runs a local websocket server for the chat tests and records what clients do. The recorded lists
 * are copy-on-write because the server's own threads add to them while test threads read them.
 * startLocal blocks until onStart has run, so the port is known before any client connects.
 */
package com.evrevel.igl;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

/**
 * The chat server for tests: Java-WebSocket on 127.0.0.1 at a free port. Records the paths
 * clients open, the text messages and the close codes it receives; refuses handshakes while
 * refuse is set.
 */
public final class ChatServer extends WebSocketServer {
	public final List<String> paths = new CopyOnWriteArrayList<String>();
	public final List<String> received = new CopyOnWriteArrayList<String>();
	public final List<Integer> closes = new CopyOnWriteArrayList<Integer>();
	/** The last connection opened. */
	public volatile WebSocket conn;
	public volatile boolean refuse;
	/**
	 * start() runs the server on its own thread, and onStart releases this latch once it listens.
	 * Without the wait, getPort could be read before the socket is bound.
	 */
	private final CountDownLatch started = new CountDownLatch(1);

	private ChatServer() {
		// Port 0 lets the system choose a free port, so parallel or repeated runs do not collide.
		super(new InetSocketAddress("127.0.0.1", 0));
	}

	/** Starts a server and waits until it listens; getPort() then gives its port. */
	public static ChatServer startLocal() throws InterruptedException {
		ChatServer server = new ChatServer();
		server.start();
		// Fails after 5 s instead of letting tests connect to a server that never bound.
		if (!server.started.await(5, TimeUnit.SECONDS)) {
			throw new IllegalStateException("chat server did not start");
		}
		return server;
	}

	@Override
	public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket c, Draft d, ClientHandshake h)
			throws InvalidDataException {
		if (refuse) {
			// Throwing from this hook makes the library reject the upgrade with a
			// POLICY_VALIDATION close, so the client never sees an open connection.
			throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "refused");
		}
		return super.onWebsocketHandshakeReceivedAsServer(c, d, h);
	}

	@Override
	public void onOpen(WebSocket c, ClientHandshake h) {
		// The resource descriptor is the request path, e.g. "/websocket".
		paths.add(h.getResourceDescriptor());
		// Each new connection replaces the previous one. Tests use it to send to, or close, the
		// most recent client.
		conn = c;
	}

	@Override
	public void onClose(WebSocket c, int code, String reason, boolean remote) {
		closes.add(code);
	}

	@Override
	public void onMessage(WebSocket c, String message) {
		received.add(message);
	}

	/**
	 * Errors are ignored here; tests observe failures through closes and engine calls instead.
	 */
	@Override
	public void onError(WebSocket c, Exception ex) {
	}

	@Override
	public void onStart() {
		started.countDown();
	}
}
