package com.prirolia.waochi.lib.devicebridge.http;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HttpRequest and HttpMultipartRequest against a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;
	/** What /upload read: each part's headers and content, by its name. */
	private final Map<String, String> heads = new HashMap<String, String>();
	private final Map<String, String> contents = new HashMap<String, String>();
	/** How many parts /upload read, named or not. */
	private int parts;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", ex -> answer(ex, 200, "text/plain; charset=UTF-8",
				ex.getRequestMethod() + " " + new String(ex.getRequestBody().readAllBytes(), ISO_8859_1)));
		// Sends no Content-Type header at all, for the -1 markers test.
		server.createContext("/bare", ex -> answer(ex, 200, null, "ok"));
		server.createContext("/accepted", ex -> answer(ex, 202, "text/plain", "later"));
		server.createContext("/missing", ex -> answer(ex, 404, "text/plain", "no"));
		server.createContext("/upload", ex -> {
			readParts(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
			answer(ex, 200, "text/plain", "done");
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private static void answer(HttpExchange ex, int code, String type, String body) throws IOException {
		// One byte per char, so bytes.length is the exact Content-Length sent.
		byte[] bytes = body.getBytes(ISO_8859_1);
		if (type != null) {
			ex.getResponseHeaders().set("Content-Type", type);
		}
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
		ex.close();
	}

	/** Splits a multipart/form-data body at its boundary delimiters (CRLF "--" boundary). */
	private synchronized void readParts(String contentType, byte[] body) {
		// Takes everything after boundary=, so the boundary must be the last parameter and
		// unquoted.
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
		// A CRLF is added in front so the first delimiter splits like the others; piece 0 is the
		// preamble and is skipped.
		String[] pieces = ("\r\n" + new String(body, ISO_8859_1)).split(Pattern.quote("\r\n--" + boundary));
		// The closing delimiter leaves a piece starting with --, which ends the loop.
		for (int i = 1; i < pieces.length && !pieces[i].startsWith("--"); i++) {
			// Counted even when no name is found, so the count also catches unnamed parts.
			parts++;
			int split = pieces[i].indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(pieces[i]);
			// The name is accepted only if it comes before the blank line, so name= inside a
			// part's content is not taken.
			if (split >= 0 && name.find() && name.start() < split) {
				heads.put(name.group(1), pieces[i].substring(0, split));
				// Content stops at the next delimiter, whose leading CRLF was consumed by the
				// split.
				contents.put(name.group(1), pieces[i].substring(split + 4));
			}
		}
	}

	private static String text(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), ISO_8859_1);
	}

	@Test
	public void getAndPostWriteTheBodyToTheFile() throws IOException {
		File got = new File(tmp.getRoot(), "got.txt");
		HttpRequest get = new HttpRequest(base + "/echo?q=1", got.getPath());
		get.setMethod(HttpRequest.METHOD_GET);
		assertTrue(get.send());
		// A GET sends no body, so the echo is GET plus a space.
		assertEquals("GET ", text(got));
		assertEquals(200, get.getResponceCode());
		// The charset parameter is dropped from the MIME type.
		assertEquals("text/plain", get.getMimeType());
		// Four bytes: GET and the space.
		assertEquals(4, get.getContentLength());

		File posted = new File(tmp.getRoot(), "posted.txt");
		HttpRequest post = new HttpRequest(base + "/echo", posted.getPath());
		post.setPostData("a=1&b=2");
		assertTrue(post.send());
		assertEquals("POST a=1&b=2", text(posted));
		// POST, a space and the seven body chars make 12.
		assertEquals(12, post.getContentLength());
	}

	@Test
	public void multipartSendsFieldsAndFiles() throws IOException {
		// Byte values 0 to 255 and then 0 to 43, so every byte value, including those outside
		// ASCII, must survive the round trip.
		byte[] png = new byte[300];
		for (int i = 0; i < png.length; i++) {
			png[i] = (byte) i;
		}
		File photo = tmp.newFile("photo.png");
		Files.write(photo.toPath(), png);
		File note = tmp.newFile("note.txt");
		Files.write(note.toPath(), "a note".getBytes(ISO_8859_1));
		File answer = new File(tmp.getRoot(), "answer.txt");

		HttpMultipartRequest request = new HttpMultipartRequest(base + "/upload", answer.getPath(),
				Arrays.<NameValuePair>asList(new BasicNameValuePair("user", "alice"), new BasicNameValuePair("comment", "hi")),
				Arrays.<NameValuePair>asList(new BasicNameValuePair("photo", photo.getPath()), new BasicNameValuePair("note", note.getPath())));
		assertTrue(request.send());
		assertEquals("done", text(answer));
		// Locks on the test as readParts does, because the parts were read on the server's thread.
		synchronized (this) {
			assertEquals("alice", contents.get("user"));
			assertEquals("hi", contents.get("comment"));
			assertArrayEquals(png, contents.get("photo").getBytes(ISO_8859_1));
			// The file part carries its file name and an image/png type in its headers.
			assertTrue(heads.get("photo"), heads.get("photo").contains("filename=\"photo.png\"\r\nContent-Type: image/png"));
			assertEquals("a note", contents.get("note"));
			// Two fields plus two files.
			assertEquals(4, parts);
		}
	}

	@Test
	public void answerOtherThan200ReturnsFalse() {
		File out = new File(tmp.getRoot(), "out.txt");
		HttpRequest accepted = new HttpRequest(base + "/accepted", out.getPath());
		// A 202 counts as failure too: only 200 succeeds, and no file is written.
		assertFalse(accepted.send());
		assertEquals(202, accepted.getResponceCode());
		// The error message is the reason phrase the server sent with 202.
		assertEquals("Accepted", accepted.getErrorMessage());
		assertFalse(out.exists());

		assertFalse(new HttpRequest(base + "/missing", out.getPath()).send());
		assertFalse(out.exists());
	}

	@Test
	public void missingContentTypeGivesMinusOneMarkers() throws IOException {
		File out = new File(tmp.getRoot(), "out.txt");
		HttpRequest request = new HttpRequest(base + "/bare", out.getPath());
		assertTrue(request.send());
		assertEquals("ok", text(out));
		// With no Content-Type all three markers are -1, even though the body is written and the
		// server sent a length.
		assertEquals("-1", request.getMimeType());
		assertEquals(-1, request.getContentLength());
		assertEquals(-1, request.getCharencode());
	}
}
