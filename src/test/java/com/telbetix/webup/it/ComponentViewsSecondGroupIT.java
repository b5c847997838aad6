/*
 * Tests the views of ten further component types, each opened through a FUN built from its code
 * and the same method and value. Several assertions read the content's inner HTML, because the
 * data these views show lives in their script setup, not in visible text. The event helper posts a
 * PrimeFaces behaviour event and checks only the HTTP status; the answer is then searched for the
 * selected item. The timeline test needs two requests in order: the time zone is sent first, then
 * the page is opened again and selected.
 */
package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.it.JsfClient.Page;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The views of the gauge (GAU), semaphore (SEM), tag cloud (TCL), timeline (TML), Gantt (GNT),
 * PDF, payment (PAY), mind map (MIN), organigram (OGN) and horizontal tree (HTR), each opened
 * through its FUN of the backend stand-in (stubs/backend/data/fun/<type>/B£SER_46/WRK.SCP).
 */
class ComponentViewsSecondGroupIT {

	/**
	 * One client per test instance; login runs before each test.
	 */
	private final JsfClient client = new JsfClient();

	@BeforeEach
	void login() throws Exception {
		client.login();
	}

	/**
	 * Builds the FUN for a component code, so that "GAU" gives F(GAU;B£SER_46;WRK.SCP).
	 */
	private Page open(String type) throws Exception {
		return client.open("F(" + type + ";B£SER_46;WRK.SCP)");
	}

	/**
	 * html() rather than text(), so that the widget scripts and their JSON stay in the string.
	 */
	private static String content(Page page) {
		return page.html.getElementById("webup:content").html();
	}

	/**
	 * The fields are copied because callers pass immutable maps, and the behaviour event is always
	 * added; unlike the other test classes, only a 200 status is checked, not the absence of an
	 * error element.
	 */
	private Page event(Page page, String source, String event, Map<String, String> fields) throws Exception {
		Map<String, String> data = new HashMap<>(fields);
		data.put("javax.faces.behavior.event", event);
		Page answer = client.ajax(page, "webup", source, "webup", data);
		assertEquals(200, answer.status);
		return answer;
	}

	@Test
	void theGaugeShowsTheValueInItsBands() throws Exception {
		String gauge = content(open("GAU"));
		// The meter gauge shows 42 as its label, and its bands end at 30, 70 and 100.
		assertTrue(gauge.contains("type:\"metergauge\"") && gauge.contains("gaugeLabel:\"42\"")
				&& gauge.contains("intervals:[30,70,100]"), gauge);
	}

	@Test
	void theSemaphoreShowsItsValue() throws Exception {
		Page page = open("SEM");
		assertTrue(page.html.selectFirst("[id^=webup:sem_]").text().contains("Verde"), page.body);
	}

	@Test
	void theTagCloudShowsTheWordsByWeightAndASelectionIsAnswered() throws Exception {
		Page page = open("TCL");
		// The tag cloud maps the weight to a strength class: Mela has the highest class (5) and
		// Uva the lowest (1).
		assertTrue(page.html.select(".ui-tagcloud-strength-5").text().equals("Mela")
				&& page.html.select(".ui-tagcloud-strength-1").text().equals("Uva"), content(page));
		String cloud = page.idStartingWith("webup:tcl_");
		// Selecting the item at index 1 gets an answer naming Pera.
		assertTrue(event(page, cloud, "select", Map.of(cloud + "_itemIndex", "1")).text().contains("Pera"));
	}

	@Test
	void theTimelineShowsTheEventsOnceTheTimeZoneIsKnown() throws Exception {
		Page page = open("TML");
		// the page sends the time zone of the browser
		Page answer = client.ajax(page, "webup", page.idStartingWith("webup:tml_tz_"), "webup", Map.of("tz", "Europe/Rome"));
		assertTrue(answer.body.contains("\"content\":\"Consegna\"") && answer.body.contains("\"content\":\"Collaudo\""),
				answer.body);
		// Reopened so that the page holds the timeline itself, now that the session knows the
		// zone; its select event with index 0 is answered with Collaudo.
		Page shown = client.open("F(TML;B£SER_46;WRK.SCP)");
		String timeline = shown.idStartingWith("webup:tml_");
		assertTrue(event(shown, timeline, "select", Map.of(timeline + "_eventIdx", "0")).body.contains("Collaudo"));
	}

	@Test
	void theGanttDrawsTheActivitiesAndTakesASelection() throws Exception {
		Page page = open("GNT");
		// The Gantt's rows are written as script arrays: id, name, a null third value, then dates.
		assertTrue(content(page).contains("['A1', 'Progetto', null, new Date(")
				&& content(page).contains("['A2', 'Sviluppo'"), content(page));
		// Posted with render @none, so the answer carries no markup and only the status is
		// checked.
		Page answer = client.ajax(page, "webup", page.idStartingWith("webup:gnt_select_"), "@none",
				Map.of("key", "A", "row", "0", "column", "0"));
		assertEquals(200, answer.status);
	}

	@Test
	void thePdfShowsItsDocument() throws Exception {
		Page page = open("PDF");
		assertTrue(page.html.selectFirst("[id^=webup:pdf_]").text().contains("Manuale"), content(page));
		// The PDF is shown in an object element whose data attribute points to the document's
		// address.
		assertTrue(page.html.selectFirst("object[type=application/pdf]").attr("data")
				.startsWith("https://www.example.com/manuale.pdf"), content(page));
	}

	@Test
	void thePaymentLinksToThePaymentPageAndStaysUnpaid() throws Exception {
		Page page = open("PAY");
		String url = page.html.selectFirst("a[id^=webup:pay_url_]").attr("href");
		// The link to the payment page carries the merchant, the amount, the order code and the
		// notification address as query parameters.
		assertTrue(url.startsWith("https://www.sandbox.paypal.com/cgi-bin/webscr?") && url.contains("business=negozio%40example.com")
				&& url.contains("amount=25.00") && url.contains("custom=ORD42&") && url.contains("notify_url="), url);
		// Asks the server whether the order has been paid.
		Page answer = client.ajax(page, "webup", page.idStartingWith("webup:pay_check_"), "webup", Map.of());
		// no payment came back from the payment page: nothing is paid
		assertTrue(answer.text().contains("probablyPaid false"), answer.body);
	}

	@Test
	void theMindMapShowsItsNodesAndASelectionIsAnswered() throws Exception {
		Page page = open("MIN");
		assertTrue(content(page).contains("\"label\":\"Idea\"") && content(page).contains("\"label\":\"Contro\""), content(page));
		String map = page.idStartingWith("webup:min_");
		// Selecting node key 0 is answered with the map's JSON, which includes the node Pro.
		assertTrue(event(page, map, "select", Map.of(map + "_nodeKey", "0")).body.contains("\"label\":\"Pro\""));
	}

	@Test
	void theOrganigramShowsItsNodesAndASelectionIsAnswered() throws Exception {
		Page page = open("OGN");
		String organigram = page.html.selectFirst("[id^=webup:ogn_]").text();
		assertTrue(organigram.contains("Direzione") && organigram.contains("Amministrazione")
				&& organigram.contains("Produzione"), organigram);
		String id = page.idStartingWith("webup:ogn_");
		// Selecting node 0 is answered with text that includes Produzione.
		assertTrue(event(page, id, "select", Map.of(id + "_selectNode", "0")).text().contains("Produzione"));
	}

	@Test
	void theHorizontalTreeShowsItsNodesFromTheRoot() throws Exception {
		String tree = open("HTR").html.selectFirst("[id^=webup:htr_]").text();
		// The visible text lists the nodes from the root downward: Italia, then Nord and Sud.
		assertTrue(tree.contains("Italia Nord Sud"), tree);
	}
}
