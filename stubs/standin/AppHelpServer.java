/*
 * Stand-in for the AppHelp help desk's REST server (the real desk can't be reached from here): a
 * small in-memory server on 127.0.0.1. It takes form-encoded POSTs carrying the headers
 * X-AppHelp-App-Key and X-AppHelp-UUID and keeps each installation's (UUID's) issues and messages
 * in memory. Besides the app's routes it has the operator's answer route (/answer.json), which the
 * real desk's operators use and the app never calls.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppHelpServer {
	private static final String HEADER_UUID = "X-AppHelp-UUID";
	private static final int USER_TYPE_USER = 0;
	private static final int USER_TYPE_OPERATOR = 1;

	private final HttpServer mServer;
	private final ExecutorService mExecutor;
	/** Issues by issue_id; each knows the installation that filed it. */
	private final Map<String, Issue> mIssues = new LinkedHashMap<String, Issue>();
	/** The form fields of the last request on each route. */
	private final Map<String, Map<String, String>> mLast = new HashMap<String, Map<String, String>>();
	private long mNextId = 1;

	private static final class Issue {
		final String id;
		final String uuid;
		final List<Message> messages = new ArrayList<Message>();

		Issue(String id, String uuid) {
			this.id = id;
			this.uuid = uuid;
		}
	}

	private static final class Message {
		final long id;
		final String text;
		final int userType;
		final String sent = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		boolean fetched;

		Message(long id, String text, int userType) {
			this.id = id;
			this.text = text;
			this.userType = userType;
		}
	}

	/** An answer other than 200, with its reason. */
	private static final class Refusal extends Exception {
		final int status;

		Refusal(int status, String reason) {
			super(reason);
			this.status = status;
		}
	}

	private AppHelpServer(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mExecutor = Executors.newFixedThreadPool(2, r -> {
			Thread t = new Thread(r, "AppHelpServer");
			t.setDaemon(true);
			return t;
		});
		mServer.setExecutor(mExecutor);
		mServer.createContext("/", this::handle);
	}

	public static AppHelpServer start(int port) throws IOException {
		AppHelpServer server = new AppHelpServer(port);
		server.mServer.start();
		return server;
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	/**
	 * The form fields of the last request on a route such as "/register_issue.json", or null if
	 * none came.
	 */
	public synchronized Map<String, String> last(String route) {
		Map<String, String> form = mLast.get(route);
		return form == null ? null : new HashMap<String, String>(form);
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String type = "application/json";
		String body;
		try {
			if (!"POST".equals(exchange.getRequestMethod())) {
				throw new Refusal(405, "POST only");
			}
			Map<String, String> form = parseForm(
					new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			body = answer(exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst(HEADER_UUID), form);
		} catch (Refusal e) {
			// Refusals come as plain text, as a web server's error pages do.
			status = e.status;
			type = "text/plain";
			body = e.getMessage();
		} catch (JSONException e) {
			status = 500;
			type = "text/plain";
			body = String.valueOf(e.getMessage());
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String answer(String route, String uuid, Map<String, String> form)
			throws Refusal, JSONException {
		mLast.put(route, form);
		if ("/answer.json".equals(route)) {
			// The operator's desk: any installation's issue.
			Issue issue = issue(null, form);
			return new JSONObject().put("message_id", String.valueOf(add(issue, required(form, "message"), USER_TYPE_OPERATOR))).toString();
		}
		if (uuid == null || uuid.isEmpty()) {
			throw new Refusal(400, "missing " + HEADER_UUID);
		}
		switch (route) {
		case "/initialize.json":
			return new JSONObject().put("result", 0).toString();
		case "/register_issue.json": {
			Issue issue = new Issue(String.valueOf(mNextId++), uuid);
			add(issue, required(form, "message"), USER_TYPE_USER);
			mIssues.put(issue.id, issue);
			return new JSONObject().put("issue_id", issue.id).toString();
		}
		case "/get_issues.json": {
			JSONArray issues = new JSONArray();
			for (Issue issue : mIssues.values()) {
				if (issue.uuid.equals(uuid)) {
					Message latest = issue.messages.get(issue.messages.size() - 1);
					issues.put(new JSONObject().put("issue_id", issue.id).put("message", latest.text).put("status", 0));
				}
			}
			return issues.toString();
		}
		case "/get_messages.json": {
			Issue issue = issue(uuid, form);
			String since = form.get("message_id");
			long after;
			try {
				after = since == null ? 0 : Long.parseLong(since);
			} catch (NumberFormatException e) {
				throw new Refusal(400, "bad message_id: " + since);
			}
			JSONArray messages = new JSONArray();
			for (Message m : issue.messages) {
				if (m.id > after) {
					m.fetched = true;
					messages.put(new JSONObject().put("message_id", String.valueOf(m.id)).put("message", m.text)
							.put("sent_datetime", m.sent).put("user_type", m.userType));
				}
			}
			return messages.toString();
		}
		case "/send_message.json": {
			Issue issue = issue(uuid, form);
			return new JSONObject().put("message_id", String.valueOf(add(issue, required(form, "message"), USER_TYPE_USER))).toString();
		}
		case "/count_notification.json": {
			int count = 0;
			for (Issue issue : mIssues.values()) {
				if (issue.uuid.equals(uuid)) {
					for (Message m : issue.messages) {
						if (m.userType == USER_TYPE_OPERATOR && !m.fetched) {
							count++;
						}
					}
				}
			}
			return new JSONObject().put("count", count).toString();
		}
		default:
			throw new Refusal(404, "no such route: " + route);
		}
	}

	/** The issue the form names; it must belong to uuid unless uuid is null (the operator). */
	private Issue issue(String uuid, Map<String, String> form) throws Refusal {
		Issue issue = mIssues.get(required(form, "issue_id"));
		if (issue == null || (uuid != null && !issue.uuid.equals(uuid))) {
			throw new Refusal(404, "unknown issue: " + form.get("issue_id"));
		}
		return issue;
	}

	private long add(Issue issue, String text, int userType) {
		Message m = new Message(mNextId++, text, userType);
		issue.messages.add(m);
		return m.id;
	}

	private static String required(Map<String, String> form, String key) throws Refusal {
		String value = form.get(key);
		if (value == null || value.isEmpty()) {
			throw new Refusal(400, "missing " + key);
		}
		return value;
	}

	private static Map<String, String> parseForm(String body) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (!pair.isEmpty()) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return form;
	}
}
