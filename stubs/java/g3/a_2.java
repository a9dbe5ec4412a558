// Stand-in for the push messaging SDK's client type (not part of this project): only the token call BackgroundTask makes.
package g3;

import java.io.IOException;

/**
 * Push messaging client as BackgroundTask sees it. messaging.MessagingClient is the one
 * implementation.
 */
public abstract class a_2 {

	/**
	 * Registers with the given sender id and returns the push token. Blocks; may throw.
	 */
	public abstract String c(String senderId) throws IOException;
}
