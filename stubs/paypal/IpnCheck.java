/*
 * STAND-IN of the payment service's notification check (PayPal IPN "cmd=_notify-validate"), which
 * is a billing service that cannot be had here. It is not the service: it reads each notification
 * that the program sends back to it and always answers INVALID, so that no payment is ever taken as
 * made (com.telbetix.comp.pay.PaypalUtils lets only VERIFIED pass).
 *
 * Start (JDK 11 or later, nothing else):  java stubs/paypal/IpnCheck.java [port]   (default 9098)
 * POST <any path>: a notification to check (answered INVALID); GET <any path>: the notifications
 * checked since the start, one a line.
 * The program finds it through the setting ipn_url of resources/paypal/paypal.properties in its
 * configuration folder (configuration.properties: er.paypalConf).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IpnCheck {

	private static final byte[] INVALID = "INVALID".getBytes(StandardCharsets.US_ASCII);
	private static final List<String> CHECKED = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 9098;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", IpnCheck::answer);
		server.start();
		System.out.println("payment notification check stand-in on http://127.0.0.1:" + port + "/ (answers INVALID)");
	}

	private static void answer(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			String message = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + ": " + message);
			if ("POST".equals(exchange.getRequestMethod())) {
				CHECKED.add(message);
			}
		}
		// Every POST gets INVALID without its fields being read. PayPal answers VERIFIED when the
		// message that follows cmd=_notify-validate is one it sent.
		byte[] answer = "POST".equals(exchange.getRequestMethod()) ? INVALID
				: String.join("\n", CHECKED).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}
}
