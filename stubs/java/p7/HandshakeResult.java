// Stand-in for the websocket client library (not part of this project): handshake result for the master handler.
package p7;

/**
 * Posted by the reader once the server's handshake answer is read. ok: the server switched to the
 * websocket protocol. Not ok ends the connection (reason says why); the reader has closed the socket.
 */
public class HandshakeResult {
	public final boolean ok;
	public final String reason;

	public HandshakeResult(boolean ok, String reason) {
		this.ok = ok;
		this.reason = reason;
	}
}
