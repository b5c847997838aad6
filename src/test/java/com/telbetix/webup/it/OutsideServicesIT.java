/*
 * Checks the calls the application makes to outside services, and what comes back from them. A G53
 * FUN yields a file that is downloaded through the session. A sent report must show up in the
 * report service's own listing. The session report must name a FUN run before monitoring began. A
 * payment notification posted to the listener must reach the payment service with a validation
 * prefix. JsfClient carries the logged-in session, while a second HttpClient without cookies reads
 * the services' pages and posts the notification outside any session.
 */
package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.it.JsfClient.Page;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The outside services, each through its stand-in (stubs/): a G53 printed by the print service
 * (stubs/print, h53ServiceEndpoint), a problem report sent to the report service (stubs/report,
 * providerToSendReport of the login module), the provider's times of the session's FUNs in the
 * session monitor's report (the log search of stubs/backend), a payment notification checked
 * (stubs/paypal, ipn_url).
 */
class OutsideServicesIT {

	private static final String MENU = "main:menu:";

	private final JsfClient client = new JsfClient();
	/**
	 * It has no cookie handler, so its requests carry no session.
	 */
	private final HttpClient http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();

	/**
	 * Takes a full URL, unlike JsfClient.get, which prepends the application base.
	 */
	private String get(String url) throws Exception {
		return http.send(HttpRequest.newBuilder(URI.create(url)).build(), HttpResponse.BodyHandlers.ofString()).body();
	}

	@Test
	void aG53IsPrintedByThePrintService() throws Exception {
		Page main = client.login();
		Page answer = client.ajax(main, "funForm", "funForm:executeFun", "webup", Map.of("fun", "F(G53;WEDEMO;STAMPA)"));
		// The match stops at a quote, apostrophe or ampersand, so only the f parameter is kept,
		// and cd=attachment is appended below.
		Matcher link = Pattern.compile("/webup(/views/localDownload\\?f=[^'\"&]*)").matcher(answer.body);
		assertTrue(link.find(), answer.body);
		Page file = client.get(link.group(1) + "&cd=attachment");
		assertEquals(200, file.status);
		assertTrue(file.body.contains("FUN: F(G53;WEDEMO;STAMPA)"), file.body);
	}

	@Test
	void aReportIsSentToTheReportService() throws Exception {
		Page main = client.login();
		String screenshot = main.html.select("script:containsData(setScreenshot = function)").attr("id");
		client.ajax(main, "main:menu", screenshot, "@none",
				Map.of("screenshot", "data:image/png;base64,iVBORw0KGgo=", "javax.faces.partial.execute", screenshot));
		// nanoTime makes the title differ on every run, so the check below finds this run's
		// report, not an earlier one.
		String title = "Errore " + System.nanoTime();
		Page sent = client.ajax(main, "main:menu", MENU + "sendReportSend", "messaggesForm",
				Map.of(MENU + "shortErrorDescription", title, MENU + "longErrorDescription", "La pagina non si apre", MENU + "userInfo",
						"Mario Rossi", MENU + "userMail", "mario@example.com", "javax.faces.partial.execute",
						MENU + "sendReportSend " + MENU + "sendReportFields"));
		assertTrue(sent.text().contains("Segnalazione inviata correttamente."), sent.text());
		// The service's index lists an Informazioni.txt under numbered paths. The loop keeps the
		// last one in listing order; with no match, last stays null and the request path ends in
		// "null".
		Matcher kept = Pattern.compile("(\\d+/Informazioni\\.txt)").matcher(get("http://127.0.0.1:9096/"));
		String last = null;
		while (kept.find()) {
			last = kept.group(1);
		}
		assertTrue(get("http://127.0.0.1:9096/" + last).contains(title));
	}

	@Test
	void theSessionReportHasTheProviderTimesOfItsFuns() throws Exception {
		Page main = client.login();
		client.ajax(main, "webup", "webup:sessionMonitoringBtn", "webup:sessionMonitoringBtn", Map.of());
		client.ajax(main, "funForm", "funForm:executeFun", "webup", Map.of("fun", "F(TRE;B£SER_46;WRK.SCP)"));
		// A full (non-ajax) post of the report button, with its own id as its value; the answer
		// body is the report itself.
		Page report = client.submit(main, "webup", Map.of("webup:sessionMonitoringReport", "webup:sessionMonitoringReport"));
		// the start menu, opened at login before the monitoring began: known from the provider's log only
		assertTrue(report.body.contains("F(TRE;JATRE_01C;)"));
	}

	@Test
	void aPaymentNotificationIsChecked() throws Exception {
		// A fresh txn_id each run keeps the notification distinct from those logged by earlier
		// runs.
		String notification = "txn_id=" + System.nanoTime() + "&payment_status=Completed";
		HttpResponse<String> answer = http.send(HttpRequest.newBuilder(URI.create(JsfClient.BASE + "/api/paypal/listener"))
				.header("Content-Type", "application/x-www-form-urlencoded").POST(HttpRequest.BodyPublishers.ofString(notification))
				.build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, answer.statusCode());
		// The payment service's index must show the body it received: cmd=_notify-validate
		// followed by the exact notification, as the IPN validation protocol sends it back.
		assertTrue(get("http://127.0.0.1:9098/").contains("cmd=_notify-validate&" + notification));
	}
}
