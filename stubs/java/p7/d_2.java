// Stand-in for the websocket client library (not part of this project): a small RFC 6455 ws:// client connection.
package p7;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;

import com.evrevel.igl.BackgroundTask;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.SocketChannel;

import messaging.OutgoingMessage;

/**
 * One websocket connection, reused for every connect. b() checks the address and starts
 * BackgroundTask mode 2, which opens the socket (e) and then builds the master handler (a), the
 * reader thread (b), the writer thread (d) with its handler (c) and hands the handshake (g_2) to
 * the writer.
 *
 * Messages the reader posts to the master handler a, on a's thread, each as
 * a.obtainMessage(0, obj) (what is always 0):
 *   HandshakeResult(ok = true)      the server accepted the handshake: the connection is open.
 *   Text(payload)                   one whole text message from the server.
 *   HandshakeResult(ok = false), Close(code, reason), ConnectionLost(reason),
 *   ProtocolViolation(reason)       the connection has ended. Exactly one of these comes per
 *                                   connection, as the reader's last message; the reader has
 *                                   already closed the socket (so e.isConnected() is false) and
 *                                   answered a server's Close. The owner then only stops the
 *                                   writer: c.a(new Quit()).
 * Pings are answered with pongs inside the library; no ping or pong reaches the master handler.
 */
public class d_2 {
	/** Master handler: gets the reader's messages. */
	public Handler a;
	/** Reader thread. */
	public t_2 b;
	/** Writer: a handler on thread d. */
	public u_2 c;
	/** Writer thread. */
	public HandlerThread d;
	/** The socket. */
	public SocketChannel e;
	public String h;
	public int i;
	public String j;
	public String k;
	public Options m;

	/** The sending side as callers see it: this connection (send goes to the writer). */
	public final d_2 client = this;

	public d_2() {
	}

	/**
	 * Connects to wsUri (ws:// only). Returns at once; the result comes to the master handler.
	 * The handler argument is not used: the master handler reports to the game.
	 */
	public void b(String wsUri, Object handler) throws e {
		if (e != null && e.isConnected()) {
			throw new e("already connected");
		}
		URI uri;
		try {
			uri = new URI(wsUri);
		} catch (URISyntaxException ex) {
			throw new e("bad websocket address: " + wsUri);
		}
		if (uri.getScheme() == null || !uri.getScheme().equalsIgnoreCase("ws")) {
			throw new e("only ws:// addresses are supported: " + wsUri);
		}
		if (uri.getHost() == null) {
			throw new e("no host in " + wsUri);
		}
		if (uri.getPort() > 65535) {
			throw new e("bad port in " + wsUri);
		}
		h = uri.getHost();
		i = uri.getPort() == -1 ? 80 : uri.getPort();
		j = (uri.getRawPath() == null || uri.getRawPath().length() == 0) ? "/" : uri.getRawPath();
		k = uri.getRawQuery();
		m = new Options();

		// Off the shared serial queue, so a slow push registration cannot hold the connect back.
		new BackgroundTask(this, 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Sends one text message. Dropped while the writer does not exist yet. */
	public void send(OutgoingMessage message) {
		u_2 writer = c;
		if (writer != null) {
			writer.a(message);
		}
	}

	/** Starts the close handshake (1000, normal closure); the end comes as the reader's Close. */
	public void disconnect() {
		u_2 writer = c;
		if (writer != null) {
			writer.a(new Close(1000, ""));
		}
	}
}
