/*
 * Runs a local HTTP server that records each request's multipart fields, points the crash uploader
 * at it through the igl.crash.baseUrl property, seeds the app's files directory and starts the
 * game. A dump whose stored version matches the running one must be posted once and then deleted
 * along with its side files. A dump from another version must be deleted with no request sent.
 * Both tests wait on file removal, because the work finishes while the test thread is polling.
 */
package com.evrevel.igl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A dump left by the previous run is posted to the crash server as Knights starts. */
@RunWith(RobolectricTestRunner.class)
public class CrashUploadTest {

	/**
	 * The exact path every upload must hit, compared verbatim.
	 */
	static final String PATH = "/api/2/apps/0123456789abcdef0123456789abcdef/crashes/upload";

	HttpServer server;
	/**
	 * Written from the server's handler thread and read from the test thread, hence a
	 * copy-on-write list.
	 */
	final List<Map<String, String>> uploads = new CopyOnWriteArrayList<Map<String, String>>();
	File files;

	@Before
	public void setUp() throws IOException {
		GameHarness.clearEngine();
		// Port 0 lets the OS pick a free port, and the real port is read back when building the
		// base URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			Map<String, String> upload = parts(exchange.getRequestHeaders().getFirst("Content-Type"), body);
			upload.put("path", exchange.getRequestURI().getPath());
			upload.put("method", exchange.getRequestMethod());
			upload.put("agent", exchange.getRequestHeaders().getFirst("User-Agent"));
			uploads.add(upload);
			// The declared length of 2 must match the two bytes of "ok" written next, or the
			// exchange is malformed.
			exchange.sendResponseHeaders(201, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		server.start();
		// Must be set before startGame, since the upload is started by the game's startup.
		System.setProperty("igl.crash.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort());
		files = RuntimeEnvironment.getApplication().getFilesDir();
		// Created in case it is absent, so that the seeded writes succeed.
		files.mkdirs();
	}

	@After
	public void tearDown() {
		server.stop(0);
		System.clearProperty("igl.crash.baseUrl");
	}

	@Test
	public void dumpOfCurrentVersionIsPostedThenRemoved() throws Exception {
		// The version is 1, which the test expects to find in hockey.version afterwards, so this
		// dump counts as current.
		write("hockey.version", "1");
		write("crash.dmp", "MDMP-bytes");
		write("h_log_data.dat", "last words");
		write("h_userid_data.dat", "user42");

		GameHarness.startGame();

		// The dump's deletion marks the end of the upload; only after it are the recorded requests
		// checked.
		assertTrue(GameHarness.waitFor(() -> !new File(files, "crash.dmp").exists(), 10000));
		assertEquals(1, uploads.size());
		Map<String, String> up = uploads.get(0);
		assertEquals(PATH, up.get("path"));
		assertEquals("POST", up.get("method"));
		assertEquals("Crash Agent", up.get("agent"));
		assertEquals("MDMP-bytes", up.get("attachment0"));
		assertEquals("crash.dmp", up.get("attachment0.filename"));
		// The header must name the package and version, and the failure message shows the whole
		// log.
		assertTrue(up.get("log"), up.get("log").startsWith("Package: com.evrevel.lilknights\nVersion: 1\n"));
		assertTrue(up.get("log").endsWith("MinidumpContainer"));
		assertEquals("last words", up.get("description"));
		assertEquals("user42", up.get("userID"));
		// Files ending in .faketrace must also go, checked with a wait of their own.
		assertTrue(GameHarness.waitFor(() -> files.list((d, n) -> n.endsWith(".faketrace")).length == 0, 5000));
		assertFalse(new File(files, "h_log_data_backup.dat").exists());
		assertEquals("1", read("hockey.version"));
	}

	@Test
	public void dumpOfAnotherVersionIsDroppedUnsent() throws Exception {
		// Version 0 differs from the running version, so this dump is stale.
		write("hockey.version", "0");
		write("old.dmp", "MDMP-old");

		GameHarness.startGame();

		assertTrue(GameHarness.waitFor(() -> !new File(files, "old.dmp").exists(), 10000));
		assertTrue(GameHarness.waitFor(() -> files.list((d, n) -> n.endsWith(".faketrace")).length == 0, 5000));
		// No request may reach the server for the stale dump, yet the stored version is still
		// rewritten to 1.
		assertTrue(uploads.isEmpty());
		assertEquals("1", read("hockey.version"));
	}

	void write(String name, String text) throws IOException {
		Files.write(new File(files, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	String read(String name) throws IOException {
		return new String(Files.readAllBytes(new File(files, name).toPath()), StandardCharsets.UTF_8);
	}

	/** Part name -> content (and name.filename for files) of a multipart/form-data body. */
	static Map<String, String> parts(String contentType, byte[] body) {
		Map<String, String> parts = new HashMap<String, String>();
		// Any body that is not multipart gives an empty map, so field assertions then fail on null
		// rather than throwing.
		if (contentType == null || !contentType.startsWith("multipart/form-data; boundary=")) {
			return parts;
		}
		// The boundary is taken from after the first '=', and parts are split on two dashes
		// followed by it.
		String boundary = "--" + contentType.substring(contentType.indexOf('=') + 1);
		// ISO-8859-1 maps each byte to one char, so binary content survives split and substring
		// unchanged. For example, a UTF-8 é becomes two chars.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(boundary)) {
			int split = part.indexOf("\r\n\r\n");
			// The empty piece before the first boundary and the "--" piece after the last have no
			// blank line between header and body, so both are skipped.
			if (split < 0 || !part.endsWith("\r\n")) {
				continue;
			}
			String head = part.substring(0, split);
			// The leading "; " keeps filename="..." from matching here, so only the form field
			// name is taken.
			String name = head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
			// The body runs from after the blank line to before the CRLF that comes ahead of the
			// next boundary. For example, "h\r\n\r\nok\r\n" gives "ok".
			parts.put(name, part.substring(split + 4, part.length() - 2));
			if (head.contains("filename=\"")) {
				parts.put(name + ".filename", head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"));
			}
		}
		return parts;
	}
}
