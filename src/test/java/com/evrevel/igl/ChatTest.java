/*
 * Drives the chat manager the way the engine does, with calls on the GL thread, against a local
 * websocket server. Connection state is then checked through the engine call log (OPEN, CLOSED,
 * ERROR) and what the server recorded. The manager's state is static, so tearDown stops the server
 * and waits until the client sees the disconnect before the next test connects. Further tests
 * place, show and hide the three chat overlays, render rows from JSON batches, and check how
 * successive batches replace the chat list.
 */
package com.evrevel.igl;

import static com.evrevel.igl.GameHarness.engine;
import static com.evrevel.igl.GameHarness.engineGot;
import static com.evrevel.igl.GameHarness.idle;
import static com.evrevel.igl.GameHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrevel.lilknights.Knights;
import com.evrevel.lilknights.R;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import org.java_websocket.framing.CloseFrame;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chat as the engine drives it through Knights, against a websocket server on 127.0.0.1 (issue 7). */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
	static final String OPEN = "iglChatManager.onDidOpen()";
	static final String CLOSED = "iglChatManager.onDidClose()";
	static final String ERROR = "iglChatManager.onDidError()";

	ChatServer server;
	Knights k;

	@Before
	public void setUp() throws Exception {
		server = ChatServer.startLocal();
		k = GameHarness.startGame();
		GameHarness.clearEngine();
	}

	@After
	public void tearDown() throws Exception {
		server.stop(2000);
		// The next test's connect would be refused as a second connect while still open, as
		// connectOpensWebsocketPath shows, so the old connection must be gone first.
		waitFor(() -> !iglChatManager.isConnected(), 3000);
		idle();
	}

	// The engine calls from the GL thread
	boolean onGl(Callable<Boolean> call) {
		return GameHarness.onGl(k, call);
	}

	void gl(Runnable call) {
		GameHarness.onGl(k, call);
	}

	void connect(String host, int port) {
		gl(() -> iglChatManager.connectToChat(host, port));
	}

	// Connects and waits until both ends have the connection open
	void open() {
		// The count is taken before connecting, so a reconnect waits for a new path rather than
		// passing on an earlier one.
		int opened = server.paths.size();
		connect("127.0.0.1", server.getPort());
		assertTrue(engineGot(OPEN, 5000));
		assertTrue(waitFor(() -> server.paths.size() > opened, 5000));
	}

	static long count(String line) {
		return engine().stream().filter(line::equals).count();
	}

	static String msg(String ts, String rank, String name, String id, String body) {
		return "timestamp=\"" + ts + "\", rk=\"" + rank + "\", name=\"" + name + "\", playerid=\"" + id
				+ "\", bodyMsg=\"" + body + "\"";
	}

	// a message from player "1" named after its upper-cased body
	static String m(String body) {
		// For example m("b") gives name "B" and body "b", which the mini view shows as "B: b".
		return msg("1", "0", body.toUpperCase(), "1", body);
	}

	static byte[] json(String... messages) {
		// reloadData takes a UTF-8 JSON array whose elements are the message strings themselves.
		return new org.json.JSONArray(Arrays.asList(messages)).toString().getBytes(StandardCharsets.UTF_8);
	}

	@Test
	public void connectOpensWebsocketPath() {
		open();
		assertEquals(Collections.singletonList("/websocket"), server.paths);
		assertTrue(iglChatManager.isConnected());
		// a second connect while open is an error and keeps the connection
		connect("127.0.0.1", server.getPort());
		assertTrue(engineGot(ERROR, 2000));
		assertTrue(iglChatManager.isConnected());
		// Still one path: the second connect never reached the server.
		assertEquals(1, server.paths.size());
		assertEquals(0, count(CLOSED));
	}

	@Test
	public void noServerCloses() throws Exception {
		int port;
		// Binding port 0 and closing at once yields a port with nothing listening, so the connect
		// is refused.
		try (ServerSocket free = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
			port = free.getLocalPort();
		}
		connect("127.0.0.1", port);
		// A refused connection reports CLOSED, never OPEN; the longer wait allows for the connect
		// attempt to fail.
		assertTrue(engineGot(CLOSED, 8000));
		assertFalse(engine().contains(OPEN));
		assertFalse(iglChatManager.isConnected());
	}

	@Test
	public void badAddressErrors() {
		// An empty host, a host with a space and a port above 65535 each give one ERROR, and none
		// reach the server.
		connect("", server.getPort());
		connect("bad host", server.getPort());
		connect("127.0.0.1", 70000);
		assertTrue(waitFor(() -> count(ERROR) == 3, 2000));
		assertTrue(server.paths.isEmpty());
	}

	@Test
	public void sendMessageReachesServer() {
		open();
		gl(() -> iglChatManager.sendMessage("hello knights"));
		assertTrue(waitFor(() -> server.received.equals(Arrays.asList("hello knights")), 5000));
	}

	@Test
	public void serverTextReachesEngine() {
		open();
		// a chat line as the server sends it: longer than 125 bytes (16-bit frame length), UTF-8
		String line = msg("1700000000", "1992483952", "Élodie", "42", "Bonjour à tous, " + "x".repeat(150));
		server.conn.send(line);
		// The engine receives the text unchanged inside onMessageReceived(...), so the accented
		// letters must survive UTF-8 decoding.
		assertTrue(engineGot("iglChatManager.onMessageReceived(" + line + ")", 5000));
	}

	@Test
	public void disconnectClosesOnceAndReconnects() {
		open();
		gl(iglChatManager::disconnect);
		assertTrue(engineGot(CLOSED, 5000));
		assertFalse(iglChatManager.isConnected());
		// The NORMAL close code at the server shows the client sent a proper close frame rather
		// than dropping the socket.
		assertTrue(waitFor(() -> server.closes.contains(CloseFrame.NORMAL), 5000));
		GameHarness.clearEngine();
		open();
		// The log was cleared after the disconnect, so a CLOSED here would be a stray one from the
		// reconnect.
		assertEquals(0, count(CLOSED));
		assertEquals(2, server.paths.size());
	}

	@Test
	public void viewsArePlacedShownAndHidden() {
		iglChatManager chat = k.m_chatManager;
		placeAll();
		assertEquals(40, ((ViewGroup.MarginLayoutParams) chat.m_editText.getLayoutParams()).bottomMargin);

		assertVisible(false, false, false);
		assertTrue(onGl(iglChatManager::showChatMainView));
		// show returns true when it changes the view and false when it is already shown, as the
		// second hide of the mini view below also shows.
		assertFalse(onGl(iglChatManager::showChatMainView));
		assertTrue(onGl(iglChatManager::showChatMiniView));
		assertTrue(onGl(() -> iglChatManager.showChatInputView("Say hi")));
		assertVisible(true, true, true);
		assertEquals("Say hi", chat.m_editText.getHint().toString());
		// The splash screen is blocked while chat overlays are shown, and released once all three
		// are hidden.
		assertTrue(k.m_blockSplashScreen);

		iglChatManager.setInputText("typed");
		// setInputText is called off the GL thread and posts its work; idle runs it before the
		// text is read back.
		idle();
		assertEquals("typed", iglChatManager.getInputText());
		InputMethodManager imm = (InputMethodManager) k.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first, so hideInputKeyboard has something to hide; the overlays
		// stay visible afterwards.
		imm.showSoftInput(chat.m_editText, 0);
		gl(iglChatManager::hideInputKeyboard);
		assertFalse(shadowOf(imm).isSoftInputVisible());
		assertVisible(true, true, true);

		assertTrue(onGl(iglChatManager::hideChatMainView));
		assertTrue(onGl(iglChatManager::hideChatMiniView));
		assertTrue(onGl(iglChatManager::hideChatInputView));
		assertFalse(onGl(iglChatManager::hideChatMiniView));
		assertVisible(false, false, false);
		assertFalse(k.m_blockSplashScreen);
	}

	// The engine places the three overlays
	void placeAll() {
		assertTrue(onGl(() -> iglChatManager.initializeChatMainView(10, 20, 300, 200)));
		assertTrue(onGl(() -> iglChatManager.initializeChatMiniView(30, 40, 250, 60)));
		assertTrue(onGl(() -> iglChatManager.initializeChatInputView(50, 60, 400, 80)));
		assertPlaced();
	}

	void assertPlaced() {
		GameHarness.assertPlaced(k.m_chatManager.m_chatMainView, 10, 20, 300, 200);
		GameHarness.assertPlaced(k.m_chatManager.m_chatMiniView, 30, 40, 250, 60);
		GameHarness.assertPlaced(k.m_chatManager.m_editText, 50, 60, 400, 80);
	}

	void assertVisible(boolean main, boolean mini, boolean input) {
		iglChatManager chat = k.m_chatManager;
		assertEquals(main + "," + mini + "," + input, (chat.m_chatMainView.getVisibility() == View.VISIBLE) + ","
				+ (chat.m_chatMiniView.getVisibility() == View.VISIBLE) + ","
				+ (chat.m_chatInputView.getVisibility() == View.VISIBLE));
	}

	@Test
	public void reloadDataFillsRows() {
		iglChatManager chat = k.m_chatManager;
		onGl(() -> iglChatManager.initializeChatMainView(0, 0, 600, 400));
		onGl(iglChatManager::showChatMainView);
		iglChatManager.reloadData(json(msg("1700000000", "1992483952", "Alice", "42", "Hello \"all\""),
				msg("1700000060", "0", "Me", "player-1", "Hi Alice")));
		ListView list = (ListView) chat.m_chatMainView.findViewById(R.id.listView);
		assertTrue(waitFor(() -> {
			// Each poll advances the main looper 20 ms, so posted adapter updates and list layout
			// can run before the row count is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return list.getChildCount() == 2;
		}, 3000));
		// brown for others, tan for own; the name coloured by rank
		assertRow(list.getChildAt(0), 0xFFC49A6C, 0xFF006400, "Alice|22:13|Hello \"all\"");
		assertRow(list.getChildAt(1), 0xFFEBD9B4, 0xFF000000, "Me|22:14|Hi Alice");
		// Row times come from the engine's getProcessedTime, which is called with the raw
		// timestamp.
		assertTrue(engine().contains("ChatAdapter.getProcessedTime(1700000000)"));
	}

	static void assertRow(View row, int background, int nameColor, String nameTimeMessage) {
		assertEquals(background, ((ColorDrawable) row.getBackground()).getColor());
		assertEquals(nameColor, ((TextView) row.findViewById(R.id.name)).getCurrentTextColor());
		assertEquals(nameTimeMessage, text(row, R.id.name) + "|" + text(row, R.id.time) + "|" + text(row, R.id.message));
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void miniViewShowsLastTwo() {
		View mini = k.m_chatManager.m_chatMiniView;
		iglChatManager.reloadMiniViewData(json(m("a"), m("b"), m("c")));
		idle();
		// Of three messages, only the last two fill the two rows, oldest first.
		assertEquals("B: b", text(mini, R.id.chat_mini_row1));
		assertEquals("C: c", text(mini, R.id.chat_mini_row2));
	}

	@Test
	public void sizeChangeRestoresOverlays() {
		iglChatManager chat = k.m_chatManager;
		placeAll();
		onGl(iglChatManager::showChatMiniView);
		// the overlays lose their places and the mini view its visibility
		chat.m_chatMainView.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
		chat.m_chatMiniView.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
		chat.m_chatMiniView.setVisibility(View.INVISIBLE);
		chat.m_editText.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(1, 1));
		View gl = k.m_GLSurfaceView;
		// Laying out the GL view at half size is a size change, after which the manager puts back
		// the stored places and visibility.
		gl.layout(0, 0, gl.getWidth() / 2, gl.getHeight() / 2);
		idle();
		assertPlaced();
		// Only the mini view had been shown, so only it comes back visible.
		assertVisible(false, true, false);
	}

	// Error paths and the rules the jobs rest on

	@Test
	public void refusedHandshakeCloses() {
		// The server throws during the handshake, so the client gets CLOSED without ever getting
		// OPEN.
		server.refuse = true;
		connect("127.0.0.1", server.getPort());
		assertTrue(engineGot(CLOSED, 5000));
		assertFalse(engine().contains(OPEN));
		assertFalse(iglChatManager.isConnected());
	}

	@Test
	public void serverEndingTheConnectionCloses() {
		open();
		// a close the server starts
		server.conn.close(CloseFrame.GOING_AWAY);
		assertTrue(engineGot(CLOSED, 5000));
		assertFalse(iglChatManager.isConnected());
		open();
		// A close that the server starts is reported once; the reconnect adds no second CLOSED.
		assertEquals(1, count(CLOSED));
		// a connection dropped without a close handshake
		server.conn.closeConnection(CloseFrame.ABNORMAL_CLOSE, "dropped");
		assertTrue(waitFor(() -> count(CLOSED) == 2, 5000));
		assertFalse(iglChatManager.isConnected());
	}

	@Test
	public void reloadDataMergesBatches() {
		String a = m("a"), b = m("b"), c = m("c"), d = m("d"), e = m("e");
		iglChatManager.reloadData(json(a, b, c));
		// Trace: [a,b,c] followed by [b,c,d] leaves [b,c,d]; the a from the first batch is
		// dropped.
		iglChatManager.reloadData(json(b, c, d));
		idle();
		assertEquals(Arrays.asList(b, c, d), iglChatManager.chatList);
		// a shorter batch that starts inside the old one replaces it
		iglChatManager.reloadData(json(b, c, d, e));
		iglChatManager.reloadData(json(c, d));
		idle();
		assertEquals(Arrays.asList(c, d), iglChatManager.chatList);
		// a batch that is not JSON leaves the list as it was
		iglChatManager.reloadData("[not json".getBytes(StandardCharsets.UTF_8));
		idle();
		assertEquals(Arrays.asList(c, d), iglChatManager.chatList);
		// An empty array is valid JSON and empties the list, unlike the broken batch above.
		iglChatManager.reloadData(json());
		idle();
		assertTrue(iglChatManager.chatList.isEmpty());
	}
}
