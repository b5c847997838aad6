package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.it.JsfClient.Page;

import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The views of the spotlight (SPL), box (BOX), output panel (OUT), update matrix (EXU), editor
 * (EDT) and spreadsheet (SHE), each opened through its FUN of the backend stand-in
 * (stubs/backend/data/fun/<type>/...), and one action of each.
 */
class ComponentViewsSecondGroupFormsIT {

	private final JsfClient client = new JsfClient();

	@BeforeEach
	void login() throws Exception {
		client.login();
	}

	/**
	 * For example, open("SPL") opens F(SPL;B£SER_46;WRK.SCP).
	 */
	private Page open(String type) throws Exception {
		return client.open("F(" + type + ";B£SER_46;WRK.SCP)");
	}

	private static String content(Page page) {
		return page.html.getElementById("webup:content").text();
	}

	@Test
	void theSpotlightSuggestsAndRunsTheCommand() throws Exception {
		Page page = open("SPL");
		// Looked up by prefix because the rest of the id varies.
		String input = page.idStartingWith("webup:spl_input_");
		// The _query field asks the autocomplete for suggestions, and rendering the input brings
		// them back in the answer.
		Page suggestions = client.ajax(page, "webup", input, input, Map.of(input + "_query", "Alb", input + "_input", "Alb",
				input + "_hinput", "Alb", "javax.faces.partial.execute", input));
		assertTrue(suggestions.text().contains("Albero") && suggestions.text().contains("Tabella"), suggestions.body);
		// a suggestion chosen: the field shows its label, the hidden field its value, and the event
		// itemSelect goes with the value chosen
		client.ajax(page, "webup", input, "@none", Map.of(input + "_input", "Albero", input + "_hinput", "Albero",
				input + "_itemSelect", "Albero", "javax.faces.behavior.event", "itemSelect", "javax.faces.partial.event",
				"itemSelect", "javax.faces.partial.execute", input));
		// the command (its button processes the spotlight) goes to the default command service, whose
		// FUN opens the tree
		Page answer = client.ajax(page, "webup", page.idStartingWith("webup:spl_exec_"), "webup", Map.of(input + "_input", "Albero",
				input + "_hinput", "Albero", "javax.faces.partial.execute", page.idStartingWith("webup:spl_U")));
		// Primo and Secondo are nodes of the tree that the command's FUN opens.
		assertTrue(answer.text().contains("Primo") && answer.text().contains("Secondo"), answer.body);
	}

	@Test
	void theBoxShowsABoxForEachRowAndItsButtonRunsItsFun() throws Exception {
		Page page = open("BOX");
		// The text reads the box's header cells and then the first row's cells in order.
		assertTrue(content(page).contains("Codice Cliente Azione C01 Rossi Srl Apri")
				&& content(page).contains("C02 Bianchi Spa"), content(page));
		// Clicks the first box's button.
		Page answer = client.ajax(page, "webup", page.idStartingWith("webup:box_btn_"), "webup", Map.of());
		assertTrue(answer.text().contains("Primo") && answer.text().contains("Secondo"), answer.body);
	}

	@Test
	void theOutputPanelShowsTheFieldsOfTheFirstRow() throws Exception {
		Page page = open("OUT");
		assertTrue(content(page).contains("Codice C01 Cliente Rossi Srl Città Verona"), content(page));
		Page answer = client.ajax(page, "webup", page.idStartingWith("webup:out_click_"), "webup", Map.of());
		assertTrue(answer.text().contains("Rossi Srl"), answer.body);
	}

	@Test
	void theUpdateMatrixShowsItsRowsAndInsertsTheNewRowOfTheService() throws Exception {
		Page page = open("EXU");
		assertTrue(content(page).contains("Codice Articolo Quantità") && content(page).contains("Registra"), content(page));
		// Exactly one input of each value, so the rows are shown as editable fields.
		assertTrue(page.html.select("input[value=Viti]").size() == 1 && page.html.select("input[value=40]").size() == 1,
				content(page));
		// the new row takes its values from the *INIT of the update service
		Page answer = client.ajax(page, "webup", page.idStartingWith("webup:exu_insert_"), "webup", Map.of());
		// C03 is the code the update service's *INIT gives the new row.
		assertTrue(answer.body.contains("value=\"C03\""), answer.body);
	}

	@Test
	void theUpdateMatrixUpdatesAnEditedRowAndShowsTheAnswersMessage() throws Exception {
		Page page = open("EXU");
		// The inputs are found by their shown values, the description Viti and the quantity 100.
		String description = page.html.selectFirst("input[value=Viti]").id();
		String quantity = page.html.selectFirst("input[value=100]").id();
		// the *UPDATE of the update service: its answer names the rows by their ids (column ID)
		String entered = "Chiodi" + System.currentTimeMillis();
		Page answer = client.ajax(page, "webup", page.idStartingWith("webup:exu_update_"), "webup",
				Map.of(description, entered, quantity, "123"));
		assertTrue(answer.text().contains("Righe registrate") && answer.body.contains("value=\"" + entered + "\""), answer.body);
		// only the changed fields of the changed row go to the backend
		String served = client.providerLog();
		// The After element holds only DES and QTA, the two fields that changed.
		assertTrue(served.contains("<After DES=\"" + entered + "\" QTA=\"123\"/></Line></EXU>"), served);
	}

	@Test
	void theEditorShowsTheMemberAndCompletesTheLibraries() throws Exception {
		Page page = client.open("F(EDT;*EDTLET;LET) 1(MB;SCP_SCH;PROVA) 2(OJ;*LIB;WEBUP)");
		assertTrue(content(page).contains("WEBUP/SCP_SCH/PROVA Scheda di prova"), content(page));
		// The editor's textarea is the element whose id ends with _xed_edit.
		String editor = page.html.selectFirst("textarea[id$=_xed_edit]").id();
		assertTrue(page.html.getElementById(editor).text().startsWith(":: SCH Titolo=\"Ordini\""), content(page));
		String library = page.idStartingWith("webup:edt_lib_");
		// The library autocomplete, queried with DEMO, suggests WEBDEMO.
		Page libraries = client.ajax(page, "webup", library, library, Map.of(library + "_query", "DEMO", library + "_input", "DEMO"));
		assertTrue(libraries.text().contains("WEBDEMO"), libraries.body);
		// Rendered with @none, so only the status of the cursor event is checked.
		Page cursor = client.ajax(page, "webup", editor, "@none",
				Map.of("javax.faces.behavior.event", "cursorActivity", editor, ":: SCH", editor + "_line", "0"));
		assertEquals(200, cursor.status);
	}

	@Test
	void theSpreadsheetShowsTheRowsInTheWebSheetAndGivesItsTemplate() throws Exception {
		Page page = open("SHE");
		String sheet = page.html.selectFirst("[id$=websheettable_data]").text();
		assertTrue(sheet.contains("C01") && sheet.contains("Viti") && sheet.contains("Bulloni") && sheet.contains("40"), sheet);
		String download = page.idStartingWith("webup:she_tpl_");
		// A full (non-ajax) submit, because the template comes back as a download. A body starting
		// with PK is a ZIP-based file.
		Page template = client.submit(page, "webup", Map.of(download, ""));
		assertTrue(template.body.startsWith("PK"), template.body);
	}
}
