// Stand-in for the websocket client library (not part of this project): stops the writer.
package p7;

/** Given to the writer (u_2.a), it ends the writer thread's looper. */
public class Quit {
	public Quit() {
	}
}
