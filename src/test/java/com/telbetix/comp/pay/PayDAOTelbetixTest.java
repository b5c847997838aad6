/*
 * Checks how PayDAOTelbetix handles a payment notification: it is posted back to the service at
 * ipn_url, and an answer other than VERIFIED must run no FUN. A local HTTP server records the
 * posted body and answers INVALID; its address goes into a temporary properties file reached
 * through an Instance proxy. A second test traces how a notified value is turned into FUN
 * parameter text.
 */
package com.telbetix.comp.pay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.FunAnsweringGateway;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.telbetix.connector.fun.FUN;


import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.enterprise.inject.Instance;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A payment notification is sent back to the payment service named by the ipn_url setting to be
 * checked; one that the service does not answer VERIFIED calls no FUN.
 */
class PayDAOTelbetixTest {

	private final List<String> checked = new ArrayList<>();
	private final List<String> funs = new ArrayList<>();
	private HttpServer service;

	@AfterEach
	void stop() {
		if (service != null) {
			service.stop(0);
		}
	}

	@Test
	void aNotificationThatIsNotVerifiedCallsNoFun(@TempDir Path dir) throws Exception {
		// Port 0 lets the system choose a free loopback port; the real port is read back once the
		// server has started.
		service = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		service.createContext("/", exchange -> {
			checked.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			// Any answer other than VERIFIED must leave the notification unconfirmed.
			byte[] answer = "INVALID".getBytes(StandardCharsets.US_ASCII);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		service.start();
		Path conf = dir.resolve("paypal.properties");
		Files.write(conf, List.of("ipn_url=http://127.0.0.1:" + service.getAddress().getPort() + "/cgi-bin/webscr",
				"ipn_fun=F(EXB;PAY;IPN) P({0})"));

		PayDAOTelbetix dao = new PayDAOTelbetix();
		// The DAO finds its properties file through the paypalConf entry of this map.
		dao.setExternalResourcesInstance(instanceOf(Map.of("paypalConf", conf.toString())));
		Field gateway = AbstractComponentDAO.class.getDeclaredField("telbetixServiceGateway");
		gateway.setAccessible(true);
		gateway.set(dao, recordingGateway());

		dao.notifyIPN("txn_id=1&payment_status=Completed");

		// The body sent back is the notification with cmd=_notify-validate& in front of it.
		assertEquals(List.of("cmd=_notify-validate&txn_id=1&payment_status=Completed"), checked);
		assertTrue(funs.isEmpty(), funs::toString);
	}

	@Test
	void theParenthesesOfANotifiedValueDoNotCloseItsFunParameter() {
		// "Widget+%28blue%29" decodes to "Widget (blue)"; each parenthesis becomes *{* or *}*, and
		// name=value becomes name(value) followed by a space.
		assertEquals("item_name(Widget *{*blue*}*) ", PayDAOTelbetix.toTelbetixFormat("item_name=Widget+%28blue%29"));
	}

	@SuppressWarnings("unchecked")
	private static Instance<Map<String, String>> instanceOf(Map<String, String> value) {
		return (Instance<Map<String, String>>) Proxy.newProxyInstance(PayDAOTelbetixTest.class.getClassLoader(),
				new Class<?>[] { Instance.class }, (proxy, method, args) -> {
					if ("get".equals(method.getName())) {
						return value;
					}
					// Any call but get fails, so an unexpected use of the Instance shows up at
					// once.
					throw new UnsupportedOperationException(method.getName());
				});
	}

	private TelbetixServiceGateway recordingGateway() {
		return new FunAnsweringGateway() {

			@Override
			public <T> T get(Class<T> type, String fun) {
				funs.add(fun);
				// The FUN is recorded before the throw, so the assertion on funs still sees it
				// even if the DAO catches the exception.
				throw new IllegalStateException("no FUN expected: " + fun);
			}
		};
	}
}
