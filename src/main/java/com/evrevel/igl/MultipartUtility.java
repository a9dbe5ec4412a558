/*
 * Builds one multipart/form-data POST over a single HttpURLConnection. The constructor sets the
 * method and the boundary header. Each form field or file part is written straight to the request
 * body, which is opened on the first write. finish writes the closing boundary, sends the request,
 * and returns the reply lines or throws on a non-2xx status; the instance is used up afterwards.
 */
package com.evrevel.igl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends one multipart/form-data POST. Headers must be added before the first part, because the
 * body is opened with the first part. finish() closes the body and returns the reply's lines.
 */
public class MultipartUtility {

	/**
	 * Multipart framing needs CRLF line ends, whatever the platform's line separator is.
	 */
	private static final String LINE_FEED = "\r\n";

	private final String boundary;
	private final String charset;
	private final HttpURLConnection httpConn;
	private OutputStream outputStream;

	public MultipartUtility(String requestURL, String charset) throws IOException {
		this.charset = charset;
		// e.g. "----igl1700000000000"
		boundary = "----igl" + System.currentTimeMillis();

		URL url = new URL(requestURL);
		// openConnection does not connect yet; the connection opens on the first write, in body().
		httpConn = (HttpURLConnection) url.openConnection();
		httpConn.setUseCaches(false);
		httpConn.setDoOutput(true);
		httpConn.setDoInput(true);
		httpConn.setRequestMethod("POST");
		// The same boundary string must appear here and before every part, or the server cannot
		// split the body.
		httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	public void addHeaderField(String name, String value) {
		// HttpURLConnection throws IllegalStateException once connected, so this works only before
		// the first part is written.
		httpConn.setRequestProperty(name, value);
	}

	public void addFormField(String name, String value) throws IOException {
		write("--" + boundary + LINE_FEED);
		write("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED);
		write("Content-Type: text/plain; charset=" + charset + LINE_FEED);
		write(LINE_FEED);
		// The value is written as is, so a value containing the boundary line would break the
		// framing.
		write(value + LINE_FEED);
	}

	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		String fileName = uploadFile.getName();
		// The type is guessed from the file extension only, for example "a.png" gives image/png;
		// an unknown extension falls back to octet-stream.
		String contentType = URLConnection.guessContentTypeFromName(fileName);
		if (contentType == null)
			contentType = "application/octet-stream";

		write("--" + boundary + LINE_FEED);
		write("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"" + LINE_FEED);
		write("Content-Type: " + contentType + LINE_FEED);
		write("Content-Transfer-Encoding: binary" + LINE_FEED);
		write(LINE_FEED);

		// The file bytes go straight to the body stream in 4096-byte chunks, so the file is never
		// fully held in memory.
		OutputStream out = body();
		FileInputStream inputStream = new FileInputStream(uploadFile);
		try {
			byte[] buffer = new byte[4096];
			int bytesRead;
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
			}
		}
		finally {
			inputStream.close();
		}
		// This CRLF ends the file data before the next boundary line.
		write(LINE_FEED);
	}

	/**
	 * Ends the body and reads the reply. A status other than 2xx throws IOException.
	 */
	public List<String> finish() throws IOException {
		List<String> response = new ArrayList<String>();

		// The delimiter ending in "--" closes the body; this write also opens the body if no part
		// was added.
		write("--" + boundary + "--" + LINE_FEED);
		outputStream.flush();
		outputStream.close();

		try {
			// getResponseCode sends the request and waits for the status; for example 204 passes
			// with an empty list and 404 throws.
			int status = httpConn.getResponseCode();
			if (status < 200 || status > 299)
				throw new IOException("Server returned non-OK status: " + status);

			InputStream in = httpConn.getInputStream();
			// The reply is decoded with the same charset as the request.
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset));
			String line;
			while ((line = reader.readLine()) != null) {
				response.add(line);
			}
			reader.close();
		}
		finally {
			// The connection is released even when the status check or the read throws.
			httpConn.disconnect();
		}
		return response;
	}

	// Opens the body on first use, after the headers are set.
	private OutputStream body() throws IOException {
		// Opening the stream connects, so every header must already be set by then.
		if (outputStream == null)
			outputStream = httpConn.getOutputStream();
		return outputStream;
	}

	private void write(String s) throws IOException {
		// An unknown charset name throws UnsupportedEncodingException, which is an IOException.
		body().write(s.getBytes(charset));
	}
}
