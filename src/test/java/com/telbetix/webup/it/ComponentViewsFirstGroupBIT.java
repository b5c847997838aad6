/*
 * Tests the views of ten component types, each opened as a FUN built from the component code and
 * the shared FUN suffix, with one action of each sent as a PrimeFaces ajax request. Each test
 * first calls open, which logs in and keeps the page in main. The helpers ajax, clickable and
 * widget then read ids from that page or post against it, so they work only after open. ajax fails
 * the test when the partial answer carries an error element. Some tests also check what the server
 * sent on, through the client's provider log.
 */
package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.it.JsfClient.Page;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.junit.jupiter.api.Test;

/**
 * The views of BTN, LAB, CHA (EXA), IMG, IML, GEO, HTM, EML, RDS and CAL: each FUN opened in the
 * page shows the stand-in's answer (fun/&lt;type&gt;/B£SER_46/WRK.SCP.xml; IMG shows the object of
 * its FUN, whose image is the placeholder LOOCUP_IMG/OG/CN/COL.png), and one action of the
 * component runs.
 */
class ComponentViewsFirstGroupBIT {

	/**
	 * Appended after the component code, so "F(BTN" + FUN gives the whole FUN, with its closing
	 * parenthesis included.
	 */
	private static final String FUN = ";B£SER_46;WRK.SCP)";
	/** What the tree of F(TRE;B£SER_46;WRK.SCP), the exec of the buttons, labels and links, shows. */
	private static final String TREE = "Secondo";

	/**
	 * A new client for each test instance, so the sessions of the tests stay apart.
	 */
	private final JsfClient client = new JsfClient();
	/**
	 * Set by open and read by every helper; it is null until open has run.
	 */
	private Page main;

	private String open(String fun) throws Exception {
		client.login();
		main = client.open(fun);
		return main.html.getElementById("webup:content").text();
	}

	/** The PrimeFaces ajax request of the source, with its event when it is a behaviour. */
	private Page ajax(String source, String event, Map<String, String> fields) throws Exception {
		// Copied because callers pass immutable Map.of maps, and the behaviour event may have to
		// be added.
		Map<String, String> data = new HashMap<>(fields);
		if (null != event) {
			data.put("javax.faces.behavior.event", event);
		}
		Page answer = client.ajax(main, "webup", source, "webup", data);
		// A partial answer holding an error element means the request failed on the server; the
		// body becomes the failure message.
		assertFalse(answer.body.contains("<error>"), answer.body);
		return answer;
	}

	/** The client id of the button or link showing the text. */
	private String clickable(String text) {
		// containsOwn matches only text directly inside the element: a button is found through its
		// inner span, a link through its own text. When nothing matches, first() gives null and
		// the test ends with a NullPointerException.
		return main.html.select("button:has(span:containsOwn(" + text + ")), a:containsOwn(" + text + ")").first().id();
	}

	/** The client id of the widget of the given PrimeFaces type. */
	private String widget(String type) {
		// Reads the client id from the widget's PrimeFaces.cw call in the page script; the second
		// argument, the widget variable, is skipped by the pattern.
		Matcher m = Pattern.compile("PrimeFaces.cw\\(\"" + type + "\",\"\\w+\",\\{id:\"([^\"]+)\"").matcher(main.body);
		assertTrue(m.find(), type);
		return m.group(1);
	}

	@Test
	void buttonsRunTheExecOfTheClickedButton() throws Exception {
		String content = open("F(BTN" + FUN);
		assertTrue(content.contains("Nuovo") && content.contains("Elimina"), content);
		// A null event posts a plain command action, not a behaviour; the answer then shows the
		// tree.
		assertTrue(ajax(clickable("Nuovo"), null, Map.of()).text().contains(TREE));
	}

	@Test
	void aLabelShowsTheTextOfItsObjectAndRunsItsExec() throws Exception {
		assertTrue(open("F(LAB" + FUN).contains("Benvenuto"));
		assertTrue(ajax(clickable("Benvenuto"), null, Map.of()).text().contains(TREE));
	}

	@Test
	void aChartShowsTheSeriesOfItsTableAndTakesAnItemSelection() throws Exception {
		open("F(EXA" + FUN);
		String chart = widget("Chart");
		// The element with the chart id plus "_s" holds the chart's script; data() returns that
		// script's text.
		String script = main.html.getElementById(chart + "_s").data();
		assertTrue(script.contains("[[120,1],[80,2],[150,3]]") && script.contains("\"Febbraio\""), script);
		// Selects the second point (index 1) of the first series; only the absence of an error in
		// the answer is checked.
		ajax(chart, "itemSelect", Map.of("itemIndex", "1", "seriesIndex", "0"));
	}

	@Test
	void anImageShowsTheImageOfTheObjectOfItsFun() throws Exception {
		open("F(IMG;;) 1(CN;COL;ROSSI)");
		String src = main.html.select("#webup\\:content img").attr("src");
		// The object's code appears in the image URL with its semicolons percent-encoded twice,
		// and the URL ends with the image library parameter.
		assertTrue(src.contains("CN%253BCOL%253BROSSI") && src.endsWith("ln=telbetixImages"), src);
		// client.get takes paths without the /webup prefix, as the other calls here do.
		Page image = client.get(src.substring("/webup".length()));
		assertEquals(200, image.status);
	}

	@Test
	void anImageListShowsTheImagesAndTextsOfItsObjects() throws Exception {
		String content = open("F(IML" + FUN);
		assertTrue(content.contains("Mario Rossi") && content.contains("Anna Bianchi"), content);
		// Exactly two images whose URL carries a CN;COL; object, one for each object in the list.
		assertEquals(2, main.html.select("#webup\\:content img[src*=CN%253BCOL%253B]").size());
	}

	@Test
	void aMapShowsItsPointsAndTakesAMarkerSelection() throws Exception {
		String content = open("F(GEO" + FUN);
		assertTrue(content.contains("Sede di Collina 45.5 9.2") && content.contains("Sede di Pianura 44.5 11.3"), content);
		String map = widget("GMap");
		// Picks, from the page script, the marker id of the point titled Sede di Collina, so that
		// the selection names a real overlay.
		Matcher marker = Pattern.compile("id:'(marker[^']+)',title:\"Sede di Collina\"").matcher(main.body);
		assertTrue(marker.find(), main.body);
		ajax(map, "overlaySelect", Map.of(map + "_overlayId", marker.group(1)));
	}

	@Test
	void aDocumentShowsItsHtmlAndItsLinkRunsItsFun() throws Exception {
		String content = open("F(HTM" + FUN);
		assertTrue(content.contains("Il nuovo magazzino apre lunedì."), content);
		// The document's first link is a script function whose PrimeFaces.ab call names the
		// source; group 1 is that source id.
		Matcher link = Pattern.compile("htm_rc_0 = function\\(\\) \\{PrimeFaces.ab\\(\\{s:\"([^\"]+)\"").matcher(main.body);
		assertTrue(link.find(), main.body);
		assertTrue(ajax(link.group(1), null, Map.of()).text().contains(TREE));
	}

	@Test
	void anEmailShowsTheValuesOfItsFun() throws Exception {
		String content = open("F(EML" + FUN);
		assertTrue(content.contains("Da: ufficio@example.com") && content.contains("Oggetto: Inventario di fine anno"), content);
	}

	@Test
	void aReaderSendsTheEnteredCodeThroughItsFun() throws Exception {
		open("F(RDS" + FUN);
		// A value unique to this run, so the provider log cannot match an earlier request.
		String entered = "A123-" + System.currentTimeMillis();
		// The label's for attribute gives the id of the input field it labels.
		String code = main.html.select("label:containsOwn(COD)").attr("for");
		Page answer = ajax(clickable("Enter"), null, Map.of(code, entered));
		String read = main.html.select("label:containsOwn(LETTO)").attr("for");
		// The partial answer wraps the updated HTML in CDATA sections; removing those markers lets
		// Jsoup parse the LETTO field and read its value.
		assertEquals(entered, Jsoup.parse(answer.body.replace("<![CDATA[", "").replace("]]>", "")).getElementById(read).val());
		String served = client.providerLog();
		// The FUN sent to the backend lists LETTO empty and COD with the entered value.
		assertTrue(served.contains("F(RDS" + FUN + " INPUT(LETTO() COD(" + entered + "))"), served);
	}

	@Test
	void aCalendarGivesTheEventsOfItsTableAndMovesToTheNextMonth() throws Exception {
		open("F(CAL" + FUN);
		String schedule = widget("Schedule");
		// The schedule fetches its events through an ajax request with a start and an end; this
		// range runs from 0 to the given end.
		Page events = ajax(schedule, null, Map.of(schedule + "_start", "0", schedule + "_end", "4102444800000"));
		assertTrue(events.body.contains("\"title\": \"Riunione di reparto\",\"start\": \"2026-12-10"), events.body);
		// The answer to the next button carries a new defaultDate for the schedule.
		assertTrue(ajax(clickable("next"), null, Map.of()).body.contains("defaultDate:\""));
	}
}
