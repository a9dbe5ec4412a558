// Stand-in for the push messaging SDK's client (not part of this project): one instance, records sender ids, returns a token made from them.
package messaging;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MessagingClient extends g3.a_2 {

	private static MessagingClient instance;

	// Every sender id given to c(), oldest first.
	public static final List<String> senderIds = new ArrayList<String>();
	// Set by a test to make the next c() calls throw it.
	public static IOException failure;

	public static synchronized MessagingClient getInstance(Context context) {
		if (instance == null)
			instance = new MessagingClient();
		return instance;
	}

	/**
	 * Token for senderId, e.g. "token-1234" for "1234".
	 */
	public static String tokenFor(String senderId) {
		return "token-" + senderId;
	}

	@Override
	public String c(String senderId) throws IOException {
		synchronized (senderIds) {
			senderIds.add(senderId);
		}
		if (failure != null)
			throw failure;
		return tokenFor(senderId);
	}
}
