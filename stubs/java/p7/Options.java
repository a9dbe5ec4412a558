// Stand-in for the websocket client library (not part of this project): connection settings.
package p7;

/**
 * Socket settings read by the connector. A new Options is made for every connect and handed to
 * that connection's reader and writer, so it also carries the little state the two share.
 */
public class Options {
	/** TCP_NODELAY. */
	public boolean c = true;
	/** SO_TIMEOUT in ms: how often the reader wakes up to look at its quit flag. */
	public int d = 200;
	/** Connect timeout in ms. */
	public int e = 6000;

	/** Sec-WebSocket-Key the writer sent; the reader checks Sec-WebSocket-Accept against it. */
	volatile String key;
	/** Set once our Close frame is out: nothing may follow it. Guarded by the channel's lock. */
	boolean closeSent;
}
