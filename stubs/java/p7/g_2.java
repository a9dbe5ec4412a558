// Stand-in for the websocket client library (not part of this project): the client's opening handshake.
package p7;

/** The opening handshake for the writer: g = "host:port", h = path, i = query or null. */
public class g_2 {
	public String g;
	public String h;
	public String i;

	public g_2() {
	}
}
