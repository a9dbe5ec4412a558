package com.evrevel.igl;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

/**
 * The chat server for tests: Java-WebSocket on 127.0.0.1 at a free port. Records the paths
 * clients open, the text messages, the raw frames, the close codes and the pongs it receives;
 * refuses handshakes while refuse is set.
 */
public final class ChatServer extends WebSocketServer {
	/** Raw bytes of the frames clients sent (one buffer a read), to see the mask bit. */
	public static final List<byte[]> FRAMES = new CopyOnWriteArrayList<byte[]>();

	public final List<String> paths = new CopyOnWriteArrayList<String>();
	public final List<String> received = new CopyOnWriteArrayList<String>();
	public final List<Integer> closes = new CopyOnWriteArrayList<Integer>();
	public final AtomicBoolean pong = new AtomicBoolean();
	/** The last connection opened. */
	public volatile WebSocket conn;
	public volatile boolean refuse;
	private final CountDownLatch started = new CountDownLatch(1);

	static final class RawDraft extends Draft_6455 {
		@Override
		public Draft copyInstance() {
			return new RawDraft();
		}

		@Override
		public List<Framedata> translateFrame(ByteBuffer buffer) throws InvalidDataException {
			byte[] raw = new byte[buffer.remaining()];
			buffer.duplicate().get(raw);
			FRAMES.add(raw);
			return super.translateFrame(buffer);
		}
	}

	private ChatServer() {
		super(new InetSocketAddress("127.0.0.1", 0), Collections.<Draft>singletonList(new RawDraft()));
	}

	/** Starts a server and waits until it listens; getPort() then gives its port. */
	public static ChatServer startLocal() throws InterruptedException {
		FRAMES.clear();
		ChatServer server = new ChatServer();
		server.start();
		if (!server.started.await(5, TimeUnit.SECONDS)) {
			throw new IllegalStateException("chat server did not start");
		}
		return server;
	}

	@Override
	public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket c, Draft d, ClientHandshake h)
			throws InvalidDataException {
		if (refuse) {
			throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "refused");
		}
		return super.onWebsocketHandshakeReceivedAsServer(c, d, h);
	}

	@Override
	public void onOpen(WebSocket c, ClientHandshake h) {
		paths.add(h.getResourceDescriptor());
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

	@Override
	public void onWebsocketPong(WebSocket c, Framedata f) {
		pong.set(true);
	}

	@Override
	public void onError(WebSocket c, Exception ex) {
	}

	@Override
	public void onStart() {
		started.countDown();
	}
}
