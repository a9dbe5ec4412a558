// Stand-in for the websocket client library (not part of this project): a received text message.
package p7;

/** Posted by the reader for every complete text message (fragments already joined). */
public class Text {
	public final String payload;

	public Text(String payload) {
		this.payload = payload;
	}
}
