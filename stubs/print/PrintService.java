/*
 * STAND-IN of the print services (the H53 print service and the RDS printing service), which cannot
 * be had here. It is not them: it prints nothing, and answers each print request with a small text
 * file that names the FUN it was asked to print, so that a G53 print of the program
 * (com.telbetix.comp.g53.dao.h53client.H53ServiceClient) reaches the user on this machine.
 *
 * Start (JDK 11 or later, nothing else):  java stubs/print/PrintService.java [port]   (default 9097)
 *   GET <any path>/h53/print?fun=<FUN>   the H53 service (setting h53ServiceEndpoint=http://127.0.0.1:9097/h53)
 *   PUT <any path>/rds/upload?returnType=bytes&addContentDisposition=   the RDS printing service
 *        (setting rdsPringinServiceEndpoint=http://127.0.0.1:9097/rds): the FUN is the Base64 "content"
 *        of the JSON body {"content","description","name","user"}
 * Both need the header sessionId (the session of the backend that the real service would run the FUN
 * with; here any value that is not empty): without it 401. The answer is the file, with
 * Content-Disposition: attachment; filename="stampa.txt". Any other path: 404.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrintService {

	private static final Pattern CONTENT = Pattern.compile("\"content\"\\s*:\\s*\"([A-Za-z0-9+/=]*)\"");

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9097;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", PrintService::answer);
		server.start();
		System.out.println("print services stand-in on http://127.0.0.1:" + port + "/ (h53/print, rds/upload)");
	}

	private static void answer(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String session = ex.getRequestHeaders().getFirst("sessionId");
			System.out.println(method + " " + ex.getRequestURI() + " sessionId=" + session + " languageTag="
					+ ex.getRequestHeaders().getFirst("languageTag") + (body.isEmpty() ? "" : ": " + body));
			String fun;
			if ("GET".equals(method) && path.endsWith("/h53/print")) {
				fun = parameter(ex.getRequestURI().getRawQuery(), "fun");
			} else if ("PUT".equals(method) && path.endsWith("/rds/upload")) {
				Matcher m = CONTENT.matcher(body);
				fun = m.find() ? new String(Base64.getDecoder().decode(m.group(1)), StandardCharsets.UTF_8) : null;
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", "Servizio di stampa sconosciuto: " + method + " " + path);
				return;
			}
			if (null == session || session.isEmpty()) {
				send(ex, 401, "text/plain; charset=UTF-8", "Sessione mancante");
				return;
			}
			if (null == fun || fun.isEmpty()) {
				send(ex, 400, "text/plain; charset=UTF-8", "FUN da stampare mancante");
				return;
			}
			ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"stampa.txt\"");
			send(ex, 200, "text/plain; charset=UTF-8", "Stampa del servizio di stampa (stand-in)\nFUN: " + fun + "\n");
		} finally {
			ex.close();
		}
	}

	private static String parameter(String rawQuery, String name) {
		if (null != rawQuery) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && name.equals(pair.substring(0, eq))) {
					return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return null;
	}

	private static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
