package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.it.JsfClient.Page;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.jupiter.api.Test;

/**
 * The input panel (INP), the field component (FLD) and a field with a helper (the object search
 * dialog), on the stand-in's answers: fun/INP/X£INPUT/DEMO.xml with its update service
 * fun/EXU/X£INPUT (*SETUP, *UPDATE), fun/EXB/X£INPUT/ART.LST.xml, fun/FLD/X£FIELD/DEMO.xml.
 */
class InputPanelIT {

	private final JsfClient client = new JsfClient();
	/**
	 * The page open() ended on. Every ajax call posts its form and view state.
	 */
	private Page main;

	/**
	 * Opens the FUN and renders the content once more: the FUN of the address runs a second time
	 * while the page is built, so the ids of the first answer may belong to the first run.
	 */
	private Document open(String fun) throws Exception {
		client.login();
		main = client.open(fun);
		return html(client.ajax(main, "funForm", "funForm:executeFun", "webup", Map.of()));
	}

	private Page ajax(String source, Map<String, String> fields) throws Exception {
		return client.ajax(main, "webup", source, "webup", fields);
	}

	private static Document html(Page partial) {
		// Partial responses wrap their updates in CDATA. The markers are removed so Jsoup parses
		// the updated markup as HTML.
		return Jsoup.parse(partial.body.replace("<![CDATA[", "").replace("]]>", ""));
	}

	/** The client id of the field whose label is the given text. */
	private static String field(Document page, String label) {
		// The label's for attribute names the field. containsOwn matches part of the text, and
		// attr reads the first match, or gives an empty string when none matches.
		return page.select("label:containsOwn(" + label + ")").attr("for");
	}

	private static String id(Document page, String prefix) {
		return page.select("[id^=" + prefix + "]").attr("id");
	}

	@Test
	void thePanelSendsItsValuesThroughTheUpdateFunAndShowsItsAnswer() throws Exception {
		Document page = open("F(INP;X£INPUT;DEMO)");
		String confirm = id(page, "webup:confirm_");
		Map<String, String> values = new HashMap<>();
		values.put(field(page, "Codice"), "B02");
		// Each value is posted under the name its component's markup uses: the plain id, or the id
		// with _input or _hinput.
		values.put(field(page, "Data") + "_input", "20/02/2024");
		values.put(field(page, "Quantita") + "_hinput", "7");
		values.put(field(page, "Tipo"), "S");
		values.put(field(page, "Urgente") + "_input", "on");
		// The object is given as TPK(CN;;C02), and the shown input then starts with its code C02.
		values.put(field(page, "Cliente") + "_hinput", "TPK(CN;;C02)");

		Document answer = html(ajax(confirm, values));
		assertTrue(answer.text().contains("Dati registrati"), answer.text());
		assertEquals("Registrato", answer.getElementById(field(page, "Note")).text());
		assertEquals("B02", answer.getElementById(field(page, "Codice")).val());
		assertEquals("20/02/2024", answer.getElementById(field(page, "Data") + "_input").val());
		assertEquals("S", answer.select("[name=" + field(page, "Tipo") + "][checked]").val());
		assertTrue(answer.getElementById(field(page, "Cliente") + "_input").val().startsWith("C02"));

		// The same values with an empty code. The required check stops the update, so the success
		// message must not come back.
		values.put(field(page, "Codice"), "");
		answer = html(ajax(confirm, values));
		assertTrue(answer.getElementById(field(page, "Codice") + "_msg_cont").text().contains("Campo obbligatorio"));
		assertFalse(answer.text().contains("Dati registrati"), answer.text());
	}

	@Test
	void theFieldComponentShowsItsObjectsAndTakesTheChosenOne() throws Exception {
		Document page = open("F(FLD;X£FIELD;DEMO)");
		String select = field(page, "Colore");
		assertEquals(List.of("Rosso", "Verde", "Blu"), page.select("[id=" + select + "_input] option").eachText());

		// The change event is sent first, as the browser does. The submit then posts the chosen
		// value V.
		ajax(select, Map.of("javax.faces.behavior.event", "change", select + "_input", "V"));
		Document answer = html(ajax(id(page, "webup:submit_"), Map.of(select + "_input", "V")));
		assertEquals("V", answer.select("[id=" + select + "_input] option[selected]").val());
	}

	@Test
	void theSearchDialogListsTheObjectsAndPutsTheChosenOneInTheField() throws Exception {
		Document page = open("F(INP;X£INPUT;DEMO)");
		String art = field(page, "Articolo");

		// The helper's id is the field id plus _src, and the typed A is posted with it.
		Document dialog = html(ajax(art + "_src", Map.of(art, "A")));
		assertTrue(dialog.text().contains("Vite") && dialog.text().contains("Bullone"), dialog.text());
		String table = id(dialog, "webup:searchTable_");

		// Selection index 1 is the second row, Bullone, whose code is AR2.
		Document answer = html(ajax(table, Map.of("javax.faces.behavior.event", "rowSelect", table + "_selection", "1",
				table + "_instantSelection", "1")));
		assertEquals("AR2", answer.getElementById(art).val());
		assertEquals("Bullone", answer.getElementById(art + "_dec").text());
	}
}
