// Stand-in for the websocket client library (not part of this project): a text message for the writer.
package messaging;

/** One text message; the writer sends it as a single masked text frame. */
public class OutgoingMessage {
	public final String payload;

	public OutgoingMessage(String payload) {
		this.payload = payload;
	}
}
