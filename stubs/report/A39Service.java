/*
 * STAND-IN of the provider's service that receives the users' problem reports (A39Service), which
 * cannot be had here. It is not the service: it keeps each report that it receives in a folder and
 * opens no ticket, so that the menu entry "Send report" (SendReportingController.send, which posts
 * to <providerToSendReport>/A39Service) works on this machine.
 *
 * Start (JDK 11 or later, nothing else):  java stubs/report/A39Service.java [port] [folder]
 * (defaults: 9096, <java.io.tmpdir>/a39service). The setting providerToSendReport of the login
 * module (login/<name>.properties) points at it: http://127.0.0.1:9096
 *   POST /A39Service   multipart/form-data (fields fun, *AUTH; files FILE_0, FILE_1, ...): kept in
 *                      <folder>/<n>/ (each file under its own name, the fields in fields.txt); 200
 *                      OK. A post that is not multipart, or has no file: 400.
 *   GET  /             the reports kept, in the order received: one line each file, "<n>/<name> <bytes>"
 *   GET  /<n>/<name>   a file kept
 * Any other path: 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class A39Service {

	private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");
	private static final Pattern KEPT = Pattern.compile("/(\\d+)/([^/]+)");

	private static Path folder;

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9096;
		folder = Paths.get(args.length > 1 ? args[1] : System.getProperty("java.io.tmpdir") + "/a39service");
		Files.createDirectories(folder);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", A39Service::answer);
		server.start();
		System.out.println("report service stand-in on http://127.0.0.1:" + port + "/A39Service (kept in " + folder.toAbsolutePath() + ")");
	}

	private static synchronized void answer(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if ("POST".equals(ex.getRequestMethod()) && "/A39Service".equals(path)) {
				receive(ex);
			} else if ("GET".equals(ex.getRequestMethod()) && "/".equals(path)) {
				send(ex, 200, list().getBytes(StandardCharsets.UTF_8));
			} else if ("GET".equals(ex.getRequestMethod()) && KEPT.matcher(path).matches()
					&& Files.isRegularFile(folder.resolve(path.substring(1)).normalize())
					&& folder.resolve(path.substring(1)).normalize().startsWith(folder)) {
				send(ex, 200, Files.readAllBytes(folder.resolve(path.substring(1))));
			} else {
				send(ex, 404, ("Servizio sconosciuto: " + ex.getRequestMethod() + " " + path).getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			ex.close();
		}
	}

	private static void receive(HttpExchange ex) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		Matcher b = BOUNDARY.matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
		if (!b.find()) {
			send(ex, 400, "Non multipart/form-data".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] delimiter = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		byte[] all = concat("\r\n".getBytes(StandardCharsets.ISO_8859_1), body);
		Path report;
		try (Stream<Path> kept = Files.list(folder)) {
			report = folder.resolve(String.valueOf(kept.count() + 1));
		}
		StringBuilder fields = new StringBuilder();
		int files = 0;
		for (int start = indexOf(all, delimiter, 0); start >= 0;) {
			int from = start + delimiter.length;
			int next = indexOf(all, delimiter, from);
			if (next < 0 || all[from] == '-') {
				break;
			}
			int headersEnd = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), from);
			String headers = new String(all, from, headersEnd - from, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(all, headersEnd + 4, next);
			Matcher name = NAME.matcher(headers);
			Matcher fileName = FILENAME.matcher(headers);
			if (fileName.find()) {
				Files.createDirectories(report);
				Files.write(report.resolve(Paths.get(fileName.group(1)).getFileName()), content);
				files++;
			} else if (name.find()) {
				fields.append(name.group(1)).append('=').append(new String(content, StandardCharsets.UTF_8)).append('\n');
			}
			start = next;
		}
		if (files == 0) {
			send(ex, 400, "Nessun file".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Files.write(report.resolve("fields.txt"), fields.toString().getBytes(StandardCharsets.UTF_8));
		System.out.println("report " + report.getFileName() + " kept: " + files + " files, " + fields.toString().replace('\n', ' '));
		send(ex, 200, "OK".getBytes(StandardCharsets.UTF_8));
	}

	private static String list() throws IOException {
		try (Stream<Path> kept = Files.walk(folder)) {
			return kept.filter(Files::isRegularFile).sorted(Comparator.comparing((Path p) -> Integer.valueOf(folder.relativize(p).getName(0).toString()))
					.thenComparing(p -> p.getFileName().toString())).map(p -> {
				try {
					return folder.relativize(p).toString().replace('\\', '/') + " " + Files.size(p);
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}).collect(Collectors.joining("\n", "", "\n"));
		}
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}

	private static byte[] concat(byte[] a, byte[] b) {
		ByteArrayOutputStream out = new ByteArrayOutputStream(a.length + b.length);
		out.writeBytes(a);
		out.writeBytes(b);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
