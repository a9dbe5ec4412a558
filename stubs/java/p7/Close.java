// Stand-in for the websocket client library (not part of this project): a close frame.
package p7;

/**
 * Given to the writer (u_2.a), it sends our Close frame. Posted by the reader when the server's
 * Close frame arrives: the connection has ended (a server-started close was already answered).
 * code is 1005 when the frame had no code.
 */
public class Close {
	public final int code;
	public final String reason;

	public Close(int code, String reason) {
		this.code = code;
		this.reason = reason;
	}
}
