// Stand-in for the websocket client library (not part of this project): the connection broke.
package p7;

/** Posted by the reader when the socket ended or failed without a close handshake. */
public class ConnectionLost {
	public final String reason;

	public ConnectionLost(String reason) {
		this.reason = reason;
	}
}
