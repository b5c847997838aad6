/*
 * STAND-IN of the sign-in proxy (the OAuth2 proxy in front of Google and of the other identity
 * providers), which cannot be had here. It is not the proxy: it shows a plain sign-in form, signs in
 * only the accounts of its accounts file and sends the browser back to the program the way the
 * proxy does, so that the GOOGLE and IDP login modules (oauthProxy of login/<name>.properties) and
 * the Google Apps authorisation of JB_00_14 (google.apps.oauth.proxy of the googleConf file) work on
 * this machine.
 *
 * Start (JDK 11 or later, nothing else):  java stubs/signin/SignIn.java [port] [accounts file]
 * (defaults: 9095, stubs/signin/accounts.properties: account=password, one a line).
 *
 *   GET  <path>?onSuccessUri=&onErrorUri=[&userId=]   the sign-in form (account, password)
 *   POST <path>   a known account and its password: 303 to onSuccessUri with authAccessTokenURL, the
 *                 address of a token of this stand-in; anything else: 303 to onErrorUri
 *   GET  /token/<id>   the token, once: for a path /apps/<appId> (Google Apps) one line of JSON,
 *                 {"accessToken","appId","dispatchTime","refreshToken","googleUser","expiresSeconds","scopes"};
 *                 for any other path (a login module) one line: the account
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class SignIn {

	private static final String APPS = "/apps/";
	private static final String TOKEN = "/token/";

	private final Path accounts;
	private final int port;
	private final Map<String, String> tokens = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();

	SignIn(Path accounts, int port) {
		this.accounts = accounts;
		this.port = port;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9095;
		Path accounts = Paths.get(args.length > 1 ? args[1] : "stubs/signin/accounts.properties");
		if (!Files.isRegularFile(accounts)) {
			throw new IOException("No accounts file " + accounts.toAbsolutePath());
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		SignIn signIn = new SignIn(accounts, port);
		server.createContext("/", signIn::handle);
		server.start();
		System.out.println("Sign-in proxy stand-in on http://127.0.0.1:" + port + "/ (accounts " + accounts.toAbsolutePath() + ")");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith(TOKEN)) {
				String token = tokens.remove(path.substring(TOKEN.length()));
				System.out.println("Token " + path + (null == token ? " unknown" : " given"));
				send(ex, null == token ? 404 : 200, "text/plain; charset=UTF-8", null == token ? "Token sconosciuto" : token + "\n");
			} else if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
				signIn(ex, path, query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			} else {
				form(ex, path, query(ex.getRequestURI().getRawQuery()));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private void form(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		if (q.getOrDefault("onSuccessUri", "").isEmpty() || q.getOrDefault("onErrorUri", "").isEmpty()) {
			send(ex, 400, "text/plain; charset=UTF-8", "onSuccessUri e onErrorUri obbligatori");
			return;
		}
		StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><title>Sign-in stand-in</title></head><body>")
				.append("<form id=\"signin\" method=\"post\" action=\"").append(escape(path)).append("\">");
		for (String name : new String[] { "onSuccessUri", "onErrorUri", "userId" }) {
			page.append("<input type=\"hidden\" name=\"").append(name).append("\" value=\"").append(escape(q.getOrDefault(name, "")))
					.append("\">");
		}
		page.append("<label>Account <input name=\"account\"></label> <label>Password <input type=\"password\" name=\"password\"></label> ")
				.append("<button type=\"submit\">Sign in</button></form></body></html>");
		send(ex, 200, "text/html; charset=UTF-8", page.toString());
	}

	private void signIn(HttpExchange ex, String path, Map<String, String> q) throws IOException {
		Properties known = new Properties();
		try (Reader r = Files.newBufferedReader(accounts, StandardCharsets.UTF_8)) {
			known.load(r);
		}
		String account = q.getOrDefault("account", "").trim();
		String password = known.getProperty(account);
		if (account.isEmpty() || null == password || !password.equals(q.get("password"))) {
			System.out.println("Sign-in of \"" + account + "\" refused");
			redirect(ex, q.getOrDefault("onErrorUri", ""));
			return;
		}
		String id = token();
		tokens.put(id, path.startsWith(APPS) ? credentials(path.substring(APPS.length()), account) : account);
		System.out.println("Sign-in of " + account + " on " + path + (q.getOrDefault("userId", "").isEmpty() ? "" : " for " + q.get("userId")));
		String success = q.getOrDefault("onSuccessUri", "");
		redirect(ex, success + (success.contains("?") ? "&" : "?") + "authAccessTokenURL="
				+ URLEncoder.encode("http://127.0.0.1:" + port + TOKEN + id, StandardCharsets.UTF_8));
	}

	/** The credentials of a Google Apps authorisation, as the proxy gives them. */
	private String credentials(String appId, String account) {
		return "{\"accessToken\":\"" + token() + "\",\"appId\":\"" + json(appId) + "\",\"dispatchTime\":\"" + Instant.now()
				+ "\",\"refreshToken\":\"" + token() + "\",\"googleUser\":\"" + json(account)
				+ "\",\"expiresSeconds\":3600,\"scopes\":[\"https://www.googleapis.com/auth/calendar\"]}";
	}

	private String token() {
		byte[] b = new byte[12];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x));
		}
		return sb.toString();
	}

	/** Sends the browser on; characters a URL can't carry as they are are percent-encoded, as a browser does. */
	private static void redirect(HttpExchange ex, String location) throws IOException {
		if (location.isEmpty()) {
			send(ex, 400, "text/plain; charset=UTF-8", "Indirizzo di ritorno mancante");
			return;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : location.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			sb.append(c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0 ? String.format("%%%02X", c) : String.valueOf((char) c));
		}
		ex.getResponseHeaders().set("Location", sb.toString());
		send(ex, 303, "text/plain; charset=UTF-8", "");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (null != raw && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String json(String s) {
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(bytes);
			}
		}
	}
}
