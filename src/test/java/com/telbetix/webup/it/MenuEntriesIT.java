/*
 * Drives entries of the logged-in main page's menu through PrimeFaces ajax posts and checks the
 * text each one renders. Every test builds its own JsfClient, so the devmode, favorites and debug
 * state that one test switches on stays in that test's session. Each test posts against the main
 * page that login returned, so every request reuses that page's hidden fields and view state. The
 * terminal helper is package-visible and is reused by the sign-in tests to read session variables.
 */
package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.it.JsfClient.Page;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Menu entries of the main page used as the user does: terminal, favorites, notifications, search,
 * debug (configuration topMenuButtons/sliderButtons, data of the backend stand-in).
 */
class MenuEntriesIT {

	/**
	 * The terminal is both the ajax source and the only component rendered, so its answer holds
	 * just the terminal's own update.
	 */
	static final String TERMINAL = "main:menu:terminal";

	/** A command typed in the terminal of the menu; the answer is the text of its update. */
	static String terminal(JsfClient client, Page main, String command) throws Exception {
		// Returns the raw partial-response body, not parsed text, so callers match substrings. The
		// _command flag set to "true" goes with the typed line in _input.
		return client.ajax(main, "main:menu", TERMINAL, TERMINAL,
				Map.of(TERMINAL + "_command", "true", TERMINAL + "_input", command)).body;
	}

	@Test
	void theTerminalRunsCommandsInDevModeAndRejectsAnUnknownOne() throws Exception {
		JsfClient client = new JsfClient();
		Page main = client.login();
		assertTrue(terminal(client, main, "foo").contains("foo: command not found"));
		// The order matters: the variable read is refused first, devmode then turns it on for this
		// session, and the same read is then answered with the user WEBUP.
		assertTrue(terminal(client, main, "var get [*USER]").contains("not executable if devmode is disabled"));
		assertTrue(terminal(client, main, "devmode").contains("Devmode enabled"));
		String answer = terminal(client, main, "var get [*USER]");
		assertTrue(answer.contains("Evaluating variable [*USER]") && answer.contains("WEBUP"), answer);
	}

	@Test
	void aFavoriteIsAddedAndOpened() throws Exception {
		JsfClient client = new JsfClient();
		Page main = client.login();
		Page list = client.ajax(main, "main:menu", "main:menu:favoritesBtn", "main:menu:favDlg", Map.of());
		assertTrue(list.text().contains("Albero preferito") && list.text().contains("Tabella preferita"), list.text());
		Page added = client.ajax(main, "main:menu", "main:menu:favAdd", "main:menu:favDlg", Map.of("main:menu:favDesc", "Il mio menu"));
		assertTrue(added.text().contains("Scheda aggiunta ai preferiti"), added.text());
		// Opens row 0 of the favorites list and renders its content into webup, which must then
		// show the entries Primo and Secondo.
		Page opened = client.ajax(main, "main:menu", "main:menu:favList:0:favOpen", "webup", Map.of());
		assertTrue(opened.text().contains("Primo") && opened.text().contains("Secondo"), opened.text());
	}

	@Test
	void theNotificationsOfTheBackendArePolledAndListed() throws Exception {
		JsfClient client = new JsfClient();
		Page main = client.login();
		// Rendering @none updates no component, yet the answer still carries the polled
		// notification text.
		Page polled = client.ajax(main, "webup", "webup:notifPoll", "@none", Map.of());
		assertTrue(polled.text().contains("Ordine 42 confermato"), polled.text());
		// A change event with view mode 2 re-renders idPanelGrid, which must list both
		// notifications.
		Page listed = client.ajax(main, "webup", "webup:notifViewMode", "webup:idPanelGrid",
				Map.of("webup:notifViewMode", "2", "javax.faces.behavior.event", "change"));
		assertTrue(listed.text().contains("Ordine 42 confermato") && listed.text().contains("Magazzino quasi pieno"), listed.text());
		Page counted = client.ajax(main, "webup", "webup:cartPoll", "@none", Map.of());
		assertTrue(counted.text().contains("Cart 3"), counted.text());
	}

	@Test
	void aSearchCommandOpensItsFun() throws Exception {
		JsfClient client = new JsfClient();
		Page main = client.login();
		Page found = client.ajax(main, "main:menu", "main:menu:searchCommandBtn", "webup", Map.of("main:menu:searchCommand", "albero"));
		assertTrue(found.text().contains("Primo") && found.text().contains("Secondo"), found.text());
	}

	@Test
	void theDebugModeShowsTheComponentsOfThePageAndTheirData() throws Exception {
		JsfClient client = new JsfClient();
		Page main = client.login();
		Page on = client.ajax(main, "main:menu", "main:menu:debugBtn", "main:menu", Map.of());
		assertTrue(on.text().contains("Debug ON"), on.text());
		// Opens the first node of the debug tree in the mobile dialog; its text must show the
		// section variables and the FUN of the start menu.
		Page comp = client.ajax(main, "main:menu", "main:menu:debugTree:0:debugNode", "main:menu:debugMobileDlg", Map.of());
		String text = comp.text();
		assertTrue(text.contains("Variabili di sezione") && text.contains("Funz F(TRE;JATRE_01C;)"), text);
	}
}
