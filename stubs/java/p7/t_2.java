// Stand-in for the websocket client library (not part of this project): the reader of a ws:// connection.
package p7;

import android.os.Handler;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the server's handshake answer and then its frames, and posts what it finds to the master
 * handler as master.obtainMessage(0, obj): HandshakeResult, Text, and as its last message one of
 * HandshakeResult(false), Close, ConnectionLost, ProtocolViolation (see d_2). Answers pings and a
 * server's Close itself. Reads time out every Options.d ms to look at the quit flag; after quit()
 * it posts nothing more.
 */
public class t_2 extends Thread {
	private static final String ACCEPT_GUID = "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
	private static final int MAX_HANDSHAKE = 16 * 1024;

	private final Handler master;
	private final SocketChannel channel;
	private final Options options;
	private volatile boolean quit;

	private InputStream in;
	private final byte[] buffer = new byte[8192];
	private int position;
	private int limit;

	/** Thrown by read() once quit() was called. */
	private static final class Quitting extends IOException {
	}

	/** The server broke the protocol. */
	private static final class Violation extends IOException {
		Violation(String message) {
			super(message);
		}
	}

	public t_2(Handler master, SocketChannel channel, Options options) {
		super("WebSocketReader");
		this.master = master;
		this.channel = channel;
		this.options = options;
	}

	/** Stops the reader within Options.d ms; nothing is posted after this. */
	public void quit() {
		quit = true;
	}

	@Override
	public void run() {
		Object end;
		try {
			in = channel.socket().getInputStream();
			String refused = readHandshake();
			if (refused != null) {
				end = new HandshakeResult(false, refused);
			} else {
				post(new HandshakeResult(true, null));
				end = readFrames();
			}
		} catch (Quitting q) {
			return;
		} catch (Violation v) {
			end = new ProtocolViolation(v.getMessage());
		} catch (IOException ex) {
			end = new ConnectionLost(ex.getMessage() == null ? ex.toString() : ex.getMessage());
		}
		// The connection is over: close the socket before telling the owner.
		u_2.closeQuietly(channel);
		post(end);
	}

	private void post(Object obj) {
		if (!quit) {
			master.sendMessage(master.obtainMessage(0, obj));
		}
	}

	/** Returns null when the server switched protocols as RFC 6455 says, else the reason. */
	private String readHandshake() throws IOException {
		ByteArrayOutputStream head = new ByteArrayOutputStream();
		int matched = 0;
		// The answer ends with an empty line: CR LF CR LF.
		while (matched < 4) {
			int b = read();
			head.write(b);
			if (head.size() > MAX_HANDSHAKE) {
				throw new Violation("handshake answer too long");
			}
			matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
		}
		String[] lines = head.toString("ISO-8859-1").split("\r\n");
		String[] status = lines[0].split(" ", 3);
		if (status.length < 2 || !status[0].startsWith("HTTP/") || !status[1].equals("101")) {
			return "server answered: " + lines[0];
		}
		Map<String, String> headers = new HashMap<String, String>();
		for (int n = 1; n < lines.length; n++) {
			int colon = lines[n].indexOf(':');
			if (colon > 0) {
				headers.put(lines[n].substring(0, colon).trim().toLowerCase(Locale.ROOT),
						lines[n].substring(colon + 1).trim());
			}
		}
		String upgrade = headers.get("upgrade");
		if (upgrade == null || !upgrade.equalsIgnoreCase("websocket")) {
			return "no Upgrade: websocket in the answer";
		}
		String connection = headers.get("connection");
		if (connection == null || !connection.toLowerCase(Locale.ROOT).contains("upgrade")) {
			return "no Connection: Upgrade in the answer";
		}
		String accept = headers.get("sec-websocket-accept");
		if (accept == null || !accept.equals(expectedAccept(options.key))) {
			return "wrong Sec-WebSocket-Accept";
		}
		return null;
	}

	static String expectedAccept(String key) {
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			byte[] digest = sha1.digest((key + ACCEPT_GUID).getBytes(StandardCharsets.US_ASCII));
			return Base64.encodeToString(digest, Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/** Reads frames until the connection ends; returns the message that says how it ended. */
	private Object readFrames() throws IOException {
		ByteArrayOutputStream fragments = null;
		int fragmentsOpcode = 0;
		while (true) {
			int b0 = read();
			int b1 = read();
			boolean fin = (b0 & 0x80) != 0;
			int opcode = b0 & 0x0F;
			if ((b0 & 0x70) != 0) {
				throw new Violation("reserved bits set");
			}
			if ((b1 & 0x80) != 0) {
				throw new Violation("masked frame from the server");
			}
			long length = b1 & 0x7F;
			if (length == 126) {
				length = (read() << 8) | read();
			} else if (length == 127) {
				length = 0;
				for (int n = 0; n < 8; n++) {
					length = (length << 8) | read();
				}
				if (length < 0 || length > Integer.MAX_VALUE - 8) {
					throw new Violation("frame too long");
				}
			}
			if (opcode >= 0x8 && (!fin || length > 125)) {
				throw new Violation("bad control frame");
			}
			byte[] payload = readFully((int) length);

			switch (opcode) {
			case 0x0:
				if (fragments == null) {
					throw new Violation("continuation frame without a message");
				}
				fragments.write(payload, 0, payload.length);
				if (fin) {
					deliver(fragmentsOpcode, fragments.toByteArray());
					fragments = null;
				}
				break;
			case 0x1:
			case 0x2:
				if (fragments != null) {
					throw new Violation("new message inside a fragmented one");
				}
				if (fin) {
					deliver(opcode, payload);
				} else {
					fragments = new ByteArrayOutputStream();
					fragments.write(payload, 0, payload.length);
					fragmentsOpcode = opcode;
				}
				break;
			case 0x8: {
				if (payload.length == 1) {
					throw new Violation("close frame with a one-byte body");
				}
				int code = 1005;
				String reason = "";
				if (payload.length >= 2) {
					code = ((payload[0] & 0xFF) << 8) | (payload[1] & 0xFF);
					reason = decodeUtf8(payload, 2);
				}
				// Answers a close the server started (echoing its code); after our own Close
				// nothing more is written.
				u_2.write(channel, options, new Close(code, ""));
				return new Close(code, reason);
			}
			case 0x9:
				u_2.write(channel, options, new Pong(payload));
				break;
			case 0xA:
				// A pong needs no answer.
				break;
			default:
				throw new Violation("unknown opcode " + opcode);
			}
		}
	}

	private void deliver(int opcode, byte[] payload) throws IOException {
		if (opcode == 0x1) {
			post(new Text(decodeUtf8(payload, 0)));
		}
		// Binary messages have no use here and are dropped.
	}

	private static String decodeUtf8(byte[] bytes, int offset) throws Violation {
		try {
			return StandardCharsets.UTF_8.newDecoder()
					.onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(bytes, offset, bytes.length - offset)).toString();
		} catch (CharacterCodingException ex) {
			throw new Violation("text is not UTF-8");
		}
	}

	private byte[] readFully(int length) throws IOException {
		byte[] out = new byte[length];
		int done = 0;
		while (done < length) {
			if (position == limit) {
				fill();
			}
			int n = Math.min(length - done, limit - position);
			System.arraycopy(buffer, position, out, done, n);
			position += n;
			done += n;
		}
		return out;
	}

	private int read() throws IOException {
		if (position == limit) {
			fill();
		}
		return buffer[position++] & 0xFF;
	}

	/** Waits for more bytes, waking up at each read timeout to look at the quit flag. */
	private void fill() throws IOException {
		while (true) {
			if (quit) {
				throw new Quitting();
			}
			int n;
			try {
				n = in.read(buffer, 0, buffer.length);
			} catch (SocketTimeoutException timeout) {
				continue;
			}
			if (quit) {
				throw new Quitting();
			}
			if (n < 0) {
				throw new EOFException("the server closed the connection");
			}
			if (n > 0) {
				position = 0;
				limit = n;
				return;
			}
		}
	}
}
