// Stand-in for the websocket client library (not part of this project): the connect error.
package p7;

/** Thrown by d_2.b when the address is not a ws:// URI or a connection is already open. */
public class e extends Exception {
	public e(String message) {
		super(message);
	}
}
