// Stand-in for the websocket client library (not part of this project): the server broke RFC 6455.
package p7;

/** Posted by the reader when the server sent a frame RFC 6455 forbids; the connection has ended. */
public class ProtocolViolation {
	public final String reason;

	public ProtocolViolation(String reason) {
		this.reason = reason;
	}
}
