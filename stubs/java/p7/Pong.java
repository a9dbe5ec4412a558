// Stand-in for the websocket client library (not part of this project): a pong frame.
package p7;

/** Given to the writer (u_2.a), it sends a Pong frame with this payload. */
public class Pong {
	public final byte[] payload;

	public Pong(byte[] payload) {
		this.payload = payload;
	}
}
