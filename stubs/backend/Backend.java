/*
 * STAND-IN of the backend server (the provider and the host behind it), which cannot be had here.
 * It is not the backend: it answers the client's plain HTTP protocol (see
 * com.telbetix.connection.loocupserver.TelbetixProviderCall) on 127.0.0.1 from small data files, so
 * that the program can log in and run FUNs on this machine.
 *
 * Start (JDK 11 or later, nothing else):  java stubs/backend/Backend.java [port] [data folder]
 * (defaults: 9099, stubs/backend/data). Data folder:
 *   users.properties                      user=password of the users that may log in
 *   metadata.xml                          the user's variables and translations (<Variables>, <Language>)
 *   lang/<LANG>.xml                       the translations of a language
 *   fun/<component>/<service>/<method>.xml   the answer of a FUN, keyed by F(component;service;method)
 *                                         (an empty part is "_"; characters other than letters, digits,
 *                                         '.', '-' and '£' are written '_')
 *   resources/<path>                      the files of the backend (path written as above)
 * A FUN without data file gets the backend's error: 404 and <Errore Messaggio="..."/>.
 * The editor's members (EDT): the text that a session saves (F(EDT;*EDTAGG;) 1(member) 2(library)
 * INPUT(...<Contenuto>...)) is the text of its later reads of that member (F(EDT;*EDTLET;...)), in
 * place of the Contenuto of the data file, as the backend keeps a saved member.
 * The provider's log search (qylog): GET /qylog/logs/search?archive=EVENTS&filter=event.type=='FUN_EXECUTION';
 * event.funId=='<id or *>';event.sessionId=='<number or *>';event.status=='end', with the header
 * Authorization: <a session's CodConn> (else 401), answers {"results":[{"fields":{...}}]}: the FUNs
 * that this stand-in has answered since it started (event.fun, event.funId, event.sessionId,
 * event.elapsed, event.timestamp, level, thread_name).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Backend {

	private static final String XML = "application/xml; charset=UTF-8";

	/** A logged-in session. */
	private static final class Session {
		final long number;
		final String user;
		final String hashKey;
		final String refreshCode;
		/** The text of each member this session saved, by its objects "1(...) 2(...)". */
		final Map<String, String> members = new ConcurrentHashMap<>();

		Session(long number, String user, String hashKey, String refreshCode) {
			this.number = number;
			this.user = user;
			this.hashKey = hashKey;
			this.refreshCode = refreshCode;
		}
	}

	private final Path data;
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
	/** The FUNs answered, for the log search: fun, funId, sessionId, elapsed, timestamp, thread. */
	private final List<String[]> served = new CopyOnWriteArrayList<>();
	private final AtomicLong sessionNumbers = new AtomicLong();
	private final AtomicLong funIds = new AtomicLong();
	private final SecureRandom random = new SecureRandom();

	Backend(Path data) {
		this.data = data;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9099;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/backend/data");
		if (!Files.isDirectory(data)) {
			throw new IOException("No data folder " + data.toAbsolutePath());
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		Backend backend = new Backend(data);
		server.createContext("/", backend::handle);
		server.start();
		System.out.println("Backend stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/ (data " + data.toAbsolutePath() + ")");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String endpoint = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
			if ("login".equals(endpoint)) {
				login(ex, q);
				return;
			}
			if ("qylog/logs/search".equals(endpoint)) {
				qylog(ex, q);
				return;
			}
			Session s = sessions.get(q.getOrDefault("conn", ""));
			if (null == s) {
				error(ex, 401, "Sessione non valida");
				return;
			}
			String value = q.getOrDefault(valueName(endpoint), "");
			// a signed call, or an unsigned one of a client that knows the session's refresh code
			if (q.containsKey("sign") ? !sha256(s.hashKey + q.get("conn") + value).equals(q.get("sign"))
					: !s.refreshCode.equals(q.get("refresh"))) {
				error(ex, 403, "Firma non valida");
				return;
			}
			switch (endpoint) {
			case "fun":
			case "action":
				fun(ex, s, value);
				break;
			case "metadata":
				file(ex, data.resolve("metadata.xml"), "Metadati non trovati");
				break;
			case "lang":
				file(ex, data.resolve("lang").resolve(safe(value.toUpperCase()) + ".xml"), "Lingua non trovata: " + value);
				break;
			case "resource":
				resource(ex, value);
				break;
			case "logout":
				sessions.remove(q.get("conn"));
				send(ex, 200, XML, "<Logout><Esito Stato=\"OK\"/></Logout>");
				break;
			default:
				error(ex, 404, "Servizio sconosciuto: " + endpoint);
			}
		} catch (RuntimeException e) {
			error(ex, 500, String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private static String valueName(String endpoint) {
		switch (endpoint) {
		case "fun":
			return "fun";
		case "action":
			return "action";
		case "lang":
			return "lang";
		case "resource":
			return "path";
		default:
			return "";
		}
	}

	private void login(HttpExchange ex, Map<String, String> q) throws IOException {
		Properties users = new Properties();
		try (Reader r = Files.newBufferedReader(data.resolve("users.properties"), StandardCharsets.UTF_8)) {
			users.load(r);
		}
		String user = q.getOrDefault("user", "").toUpperCase();
		String password = users.getProperty(user);
		if (null == password || !sha256(password).equals(q.get("password"))) {
			send(ex, 200, XML, "<Login><Esito Stato=\"KO\" Messaggio=\"Utente o password non validi\"/></Login>");
			return;
		}
		String conn = token();
		Session s = new Session(sessionNumbers.incrementAndGet(), user, token(), token());
		sessions.put(conn, s);
		send(ex, 200, XML, "<Login><Esito Stato=\"OK\"/><Sessione CodConn=\"" + conn + "\" HashKey=\"" + s.hashKey + "\" RefreshCode=\""
				+ s.refreshCode + "\" PasswordExpired=\"false\" User=\"" + user + "\"/></Login>");
	}

	/**
	 * The FUN's component, service and method: the three parts of its head "F(...)" or "A(...)".
	 */
	static String[] head(String fun) {
		String f = fun.trim();
		int open = f.indexOf('(');
		int close = f.indexOf(')', open + 1);
		if (open < 0 || close < 0) {
			return null;
		}
		String[] parts = (f.substring(open + 1, close) + ";;").split(";", -1);
		return new String[] { parts[0].trim(), parts[1].trim(), parts[2].trim() };
	}

	private void fun(HttpExchange ex, Session s, String fun) throws IOException {
		String[] h = head(fun);
		Path answer = null == h ? null : data.resolve("fun").resolve(safe(h[0])).resolve(safe(h[1])).resolve(safe(h[2]) + ".xml");
		if (null == answer || !Files.isRegularFile(answer)) {
			System.out.println("No data file for " + fun + (null == answer ? "" : " (" + data.relativize(answer) + ")"));
			error(ex, 404, "Funzione non gestita: " + fun);
			return;
		}
		long start = System.currentTimeMillis();
		String funId = String.valueOf(funIds.incrementAndGet());
		ex.getResponseHeaders().add("X-Fun-Id", funId);
		ex.getResponseHeaders().add("X-Num-Ses", String.valueOf(s.number));
		send(ex, 200, XML, member(s, h, fun, Files.readAllBytes(answer)));
		long end = System.currentTimeMillis();
		if (served.size() >= 10000) { // the latest FUNs only
			served.remove(0);
		}
		served.add(new String[] { fun, funId, String.valueOf(s.number), String.valueOf(end - start), String.valueOf(end),
				Thread.currentThread().getName() });
	}

	private static final Pattern MEMBER = Pattern.compile("^[^)]*\\)\\s*(1\\([^)]*\\)\\s*2\\([^)]*\\))");
	private static final Pattern CONTENT = Pattern.compile("(<Contenuto><!\\[CDATA\\[)(.*?)(\\]\\]></Contenuto>)", Pattern.DOTALL);

	/**
	 * An editor's member: a save keeps its text (the editor sends '(' and ')' as *{* and *}*), a read
	 * answers the kept text.
	 */
	private static byte[] member(Session s, String[] h, String fun, byte[] answer) {
		Matcher m = MEMBER.matcher(fun);
		if (!"EDT".equals(h[0]) || !m.find()) {
			return answer;
		}
		if ("*EDTAGG".equals(h[1])) {
			Matcher c = CONTENT.matcher(fun);
			if (c.find()) {
				s.members.put(m.group(1), c.group(2).replace("*{*", "(").replace("*}*", ")"));
			}
		} else if ("*EDTLET".equals(h[1]) && s.members.containsKey(m.group(1))) {
			return CONTENT.matcher(new String(answer, StandardCharsets.UTF_8))
					.replaceFirst("$1" + Matcher.quoteReplacement(s.members.get(m.group(1))) + "$3").getBytes(StandardCharsets.UTF_8);
		}
		return answer;
	}

	private static final Pattern FILTER = Pattern.compile("event\\.(funId|sessionId)=='((?:[^'\\\\]|\\\\.)*)'");

	/**
	 * The provider's log search: the FUNs answered whose id and session number match the filter.
	 */
	private void qylog(HttpExchange ex, Map<String, String> q) throws IOException {
		if (null == sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")))) {
			error(ex, 401, "Sessione non valida");
			return;
		}
		Map<String, String> filter = new HashMap<>();
		Matcher m = FILTER.matcher(q.getOrDefault("filter", ""));
		while (m.find()) {
			filter.put(m.group(1), m.group(2).replaceAll("\\\\(.)", "$1"));
		}
		String results = served.stream()
				.filter(f -> "*".equals(filter.getOrDefault("funId", "*")) || f[1].equals(filter.get("funId")))
				.filter(f -> "*".equals(filter.getOrDefault("sessionId", "*")) || f[2].equals(filter.get("sessionId")))
				.map(f -> "{\"fields\":{\"event.type\":\"FUN_EXECUTION\",\"event.status\":\"end\",\"event.fun\":\"" + json(f[0])
						+ "\",\"event.funId\":\"" + f[1] + "\",\"event.sessionId\":\"" + f[2] + "\",\"event.elapsed\":\"" + f[3]
						+ "\",\"event.timestamp\":\"" + f[4] + "\",\"level\":\"INFO\",\"thread_name\":\"" + json(f[5]) + "\"}}")
				.collect(Collectors.joining(",", "{\"results\":[", "]}"));
		send(ex, 200, "application/json; charset=UTF-8", results);
	}

	private static String json(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			sb.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
		}
		return sb.toString();
	}

	private void resource(HttpExchange ex, String path) throws IOException {
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			uploads.put(path, readAll(ex.getRequestBody()));
			send(ex, 200, XML, "<Esito Stato=\"OK\"/>");
			return;
		}
		byte[] uploaded = uploads.get(path);
		if (null != uploaded) {
			send(ex, 200, "application/octet-stream", uploaded);
			return;
		}
		Path file = data.resolve("resources").resolve(safe(path));
		if (!Files.isRegularFile(file)) {
			error(ex, 404, "File non trovato: " + path);
			return;
		}
		send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
	}

	private void file(HttpExchange ex, Path file, String missing) throws IOException {
		if (!Files.isRegularFile(file)) {
			error(ex, 404, missing);
			return;
		}
		send(ex, 200, XML, Files.readAllBytes(file));
	}

	/**
	 * A part of a key as a file name.
	 */
	static String safe(String part) {
		return part.isEmpty() ? "_" : part.replaceAll("[^A-Za-z0-9.£-]", "_");
	}

	private String token() {
		byte[] b = new byte[12];
		random.nextBytes(b);
		return hex(b);
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	static String sha256(String text) {
		try {
			return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (null != raw) {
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

	private static void error(HttpExchange ex, int status, String message) throws IOException {
		send(ex, status, XML, "<Errore Messaggio=\"" + escape(message) + "\"/>");
	}

	private static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
		send(ex, status, contentType, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
