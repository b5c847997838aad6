/*
 * Tests fifteen more component views, each opened through its FUN after a login made before every
 * test. Most tests read the content element or the JSON the view hands to its script; those with
 * an action post a PrimeFaces ajax request from an element found by the end of its id. The planner
 * and the form also need a key that the page script puts in a function name, which is cut out of
 * the body with a regex. Every answer from click is checked for the absence of an error element.
 */
package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.it.JsfClient.Page;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Element;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The views of the code editor (CDE), tree map (TMP), camera (CAM), JSON (JSO), activity timeline
 * (ATM), knob (KNO), line (LIN), path (PAT), messages (MSS), countdown (CND), fishbone (FIS), text
 * editor (TED), dashboard (DSH), planner (PLN) and form (FOR): each opened through a FUN of the
 * backend stand-in (stubs/backend/data/fun/.../WEDEMO/...), and one action of it used.
 */
class ComponentViewsThirdGroupIT {

	/**
	 * One client per test instance; login runs before each test.
	 */
	private final JsfClient client = new JsfClient();

	@BeforeEach
	void login() throws Exception {
		client.login();
	}

	/**
	 * Returns the content element itself, so tests can both select inside it and read its text.
	 */
	private static Element content(Page page) {
		return page.html.getElementById("webup:content");
	}

	/** Clicks (PrimeFaces ajax) the element of the page whose id ends with the suffix. */
	private Page click(Page page, String idSuffix, Map<String, String> fields) throws Exception {
		// Matches the first element whose id ends with the suffix; the suffix is quoted because it
		// contains colons. When nothing matches, link is null and the next line throws.
		Element link = content(page).selectFirst("[id$=\"" + idSuffix + "\"]");
		Page answer = client.ajax(page, "webup", link.id(), "webup", fields);
		assertFalse(answer.body.contains("<error>"), answer.body);
		return answer;
	}

	@Test
	void theCodeEditorShowsItsTextInItsMode() throws Exception {
		Page page = client.open("F(CDE;WEDEMO;SCRIPT)");
		// The editor's text is the textarea's content, so the HTML code shows as literal text.
		assertTrue(content(page).selectFirst("textarea").text().contains("<p>Codice di prova</p>"), page.body);
		// The editor mode is set in the page script.
		assertTrue(page.body.contains("mode:\"htmlmixed\""), page.body);
	}

	@Test
	void theTreeMapShowsTheNodesOfItsTree() throws Exception {
		Page page = client.open("F(TMP;WEDEMO;VENDITE)");
		String content = content(page).text();
		assertTrue(content.contains("Nord") && content.contains("Sud"), content);
		// Each row of the data is id and label, parent, value: the root Italia has an empty parent
		// and 500, and its children Nord (320) and Sud (180) add up to that total.
		assertTrue(content(page).selectFirst("[data-json]").attr("data-json").contains("[[\"ITA: Italia\",\"\",500],[\"NORD: Nord\",\"ITA: Italia\",320],[\"SUD: Sud\",\"ITA: Italia\",180]]"), page.body);
	}

	@Test
	void theCameraIsLabelledByItsSetup() throws Exception {
		Page page = client.open("F(CAM;WEDEMO;FOTO)");
		// The camera's label comes from its setup, and PhotoCam shows that the camera widget is on
		// the page.
		assertTrue(content(page).text().contains("Scatta foto") && page.body.contains("PhotoCam"), page.body);
	}

	@Test
	void theJsonShowsItsDocumentReadOnlyInModeView() throws Exception {
		Element area = content(client.open("F(JSO;WEDEMO;DOC)")).selectFirst("textarea");
		// In view mode the JSON area is marked readonly.
		assertTrue(area.text().contains("\"articolo\": \"A001\"") && area.hasAttr("readonly"), area.outerHtml());
	}

	@Test
	void anActivityOfTheTimelineOpensItsDetail() throws Exception {
		Page page = client.open("F(ATM;WEDEMO;ATTIVITA)");
		assertTrue(content(page).text().contains("Telefonata con Rossi"), page.body);
		// The detail link of the first activity (index 0) opens that activity's detail.
		assertTrue(click(page, ":0:detail", Map.of()).text().contains("Chiusura bilancio"));
	}

	@Test
	void theKnobShowsItsValueBetweenItsLimits() throws Exception {
		Element knob = content(client.open("F(KNO;WEDEMO;LIVELLO)")).selectFirst("input.knob");
		// The knob input holds the value 42 and its limits 0 and 80 as data attributes.
		assertTrue("42".equals(knob.val()) && "0".equals(knob.attr("data-min")) && "80".equals(knob.attr("data-max")),
				knob.outerHtml());
	}

	@Test
	void theLineIsAsLongAndThickAsItsSetup() throws Exception {
		Element line = content(client.open("F(LIN;WEDEMO;RIGA)")).selectFirst("hr");
		// The width as a percentage and the thickness in pixels both come from the setup, through
		// the inline style.
		assertTrue(line.attr("style").contains("width: 60%") && line.attr("style").contains("3px"), line.outerHtml());
	}

	@Test
	void theStepsOfThePathAreClicked() throws Exception {
		Page page = client.open("F(PAT;WEDEMO;FASI)");
		String steps = content(page).text();
		assertTrue(steps.contains("Ordine ricevuto") && steps.contains("Spedito"), steps);
		// Clicks the second step (index 1); the answer names it.
		assertTrue(click(page, ":1:step", Map.of()).text().contains("In produzione"));
	}

	@Test
	void theMessagesOfTheComponentAreShown() throws Exception {
		String content = content(client.open("F(MSS;WEDEMO;AVVISI)")).text();
		assertTrue(content.contains("Ordine bloccato") && content.contains("L'ordine 123 attende approvazione"), content);
	}

	@Test
	void theCountdownShowsTheDateOfItsNode() throws Exception {
		String content = content(client.open("F(CND;WEDEMO;SCADENZA)")).text();
		// The countdown's date is shown as a plain yyyymmdd string next to its label.
		assertTrue(content.contains("20301231") && content.contains("Chiusura bilancio"), content);
	}

	@Test
	void theFishboneHandsItsJsonAndItsCausesAreClicked() throws Exception {
		Page page = client.open("F(FIS;WEDEMO;CAUSE)");
		Element fishbone = content(page).selectFirst("[data-json]");
		// The fishbone gives its causes to the script as JSON in a data-json attribute.
		assertTrue(fishbone.attr("data-json").contains("\"name\":\"Consegna in ritardo\""), page.body);
		// Clicking the first cause (index 0) is answered with its detail.
		assertTrue(click(page, ":0:cause", Map.of()).text().contains("Pressa ferma"));
	}

	@Test
	void theTextEditorSavesItsText() throws Exception {
		Page page = client.open("F(TED;WEDEMO;NOTA)");
		Element area = content(page).selectFirst("textarea");
		assertTrue(area.text().contains("richiamare lunedi"), page.body);
		// Jsoup's :contains ignores case, so a button label "Save" also matches.
		Element save = content(page).selectFirst("button:contains(save)");
		// The textarea's name is the request field for its text, so the new text goes with the
		// save.
		Page answer = client.ajax(page, "webup", save.id(), "webup", Map.of(area.attr("name"), "richiamare martedi"));
		assertTrue(answer.text().contains("Contenuto salvato."), answer.body);
	}

	@Test
	void theDashboardHandsItsJsonToThePage() throws Exception {
		String content = content(client.open("F(DSH;WEDEMO;INDICI)")).text();
		// The dashboard's JSON is written as text in the content, so text() finds its values.
		assertTrue(content.contains("\"value\":\"Ordini aperti\"") && content.contains("\"value\":\"128\""), content);
	}

	@Test
	void aTaskOfThePlannerOpensItsPhases() throws Exception {
		Page page = client.open("F(PLN;WEDEMO;PIANO)");
		assertTrue(content(page).text().contains("\"value\":\"Impianto Verona\""), page.body);
		// A HashMap, because the key is added next and Map.of maps are immutable.
		Map<String, String> task = new HashMap<>(Map.of("taskRowId", "0", "id", "C01"));
		// The greedy .* with DOTALL keeps the word after the last kupPlnTaskClick_ in the body; if
		// that name is missing, the whole body is returned as the key.
		task.put("key", page.body.replaceAll("(?s).*kupPlnTaskClick_(\\w+).*", "$1"));
		// The task click names the row and the task id, and the answer lists the task's phases.
		assertTrue(click(page, ":taskClick", task).body.contains("Montaggio in cantiere"));
	}

	@Test
	void theFormAnswersTheRequestOfItsOptions() throws Exception {
		Page page = client.open("F(FOR;WEDEMO;CLIENTE)");
		Element json = content(page).selectFirst("span[id$=\":json\"]");
		assertTrue(json.text().contains("\"value\":\"Mario Rossi\""), page.body);
		// An options request of the form: the event names it, and fun is the FUN whose rows give
		// the options.
		Map<String, String> request = new HashMap<>(Map.of("event", "kup_formOptions", "fun", "F(FOR;WEDEMO;COMUNI)"));
		request.put("key", page.body.replaceAll("(?s).*kupFormSubmit_(\\w+).*", "$1"));
		// Posted from the JSON span's parent, the element that takes the form's requests; the
		// answer holds the rows of the options FUN.
		Page answer = client.ajax(page, "webup", json.parent().id(), "webup", request);
		assertTrue(answer.body.contains("Testo=\"Brescia\""), answer.body);
	}
}
