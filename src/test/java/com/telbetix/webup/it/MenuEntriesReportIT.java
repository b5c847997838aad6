/*
 * Tests the menu's diagnostics through ajax posts on the logged-in main page. The report test
 * posts once with an empty short description and expects the required-field message. It then sends
 * a screenshot through the page's remote command and posts the full form. Finally it downloads the
 * zip whose link the answer carries. The monitoring test switches monitoring on, makes one poll
 * request and opens the monitoring panel.
 */
package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.it.JsfClient.Page;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * The diagnostics of the menu: a report of a problem saved as a zip (send report), the monitoring
 * of the session.
 */
class MenuEntriesReportIT {

	private static final String MENU = "main:menu:";

	@Test
	void aReportWithoutItsDescriptionIsRefusedAndAFullOneIsSavedAsAZip() throws Exception {
		JsfClient client = new JsfClient();
		Page main = client.login();
		// what the buttons process: the button and the fields
		String save = MENU + "sendReportSave " + MENU + "sendReportFields";
		Page refused = client.ajax(main, "main:menu", MENU + "sendReportSave", "messaggesForm",
				Map.of(MENU + "shortErrorDescription", "", MENU + "longErrorDescription", "x", "javax.faces.partial.execute", save));
		assertTrue(refused.text().contains("Breve descrizione: Campo obbligatorio"), refused.text());

		// The id of the script that defines setScreenshot is the remote command's client id, used
		// below as the ajax source.
		String screenshot = main.html.select("script:containsData(setScreenshot = function)").attr("id");
		// Sent before the save, so the saved report can hold a screenshot; the zip is later
		// checked for screenshot.jpeg.
		client.ajax(main, "main:menu", screenshot, "@none",
				Map.of("screenshot", "data:image/png;base64,iVBORw0KGgo=", "javax.faces.partial.execute", screenshot));
		Page saved = client.ajax(main, "main:menu", MENU + "sendReportSave", "messaggesForm",
				Map.of(MENU + "shortErrorDescription", "Errore di prova", MENU + "longErrorDescription", "La pagina non si apre",
						MENU + "userInfo", "Mario Rossi", MENU + "userMail", "mario@example.com", "javax.faces.partial.execute", save));
		assertTrue(saved.text().contains("generato correttamente"), saved.text());
		// The answer escapes slashes as \/ inside its script, so they are restored before
		// matching. The group leaves out /webup because JsfClient.get prepends BASE.
		Matcher url = Pattern.compile("window.open\\('/webup(/views/reportingArchiveDownload[^']*)'").matcher(saved.body.replace("\\/", "/"));
		assertTrue(url.find(), saved.body);
		Page zip = client.get(url.group(1));
		assertEquals(200, zip.status);
		// Zip entry names are stored uncompressed in the archive headers, so they can be found in
		// the body read as text.
		assertTrue(zip.body.contains("Informazioni.txt") && zip.body.contains("screenshot.jpeg") && zip.body.contains("server.log"));
	}

	@Test
	void theMonitoredSessionsAreListed() throws Exception {
		JsfClient client = new JsfClient();
		Page main = client.login();
		Page on = client.ajax(main, "webup", "webup:sessionMonitoringBtn", "webup:sessionMonitoringBtn", Map.of());
		assertTrue(on.text().contains("Inizio monitoring di sessione") && on.text().contains("Session monitoring ON"), on.text());
		// A request made while monitoring is on, so the panel has something to list.
		client.ajax(main, "webup", "webup:cartPoll", "@none", Map.of());
		Page listed = client.ajax(main, "webup", "webup:sessionMonitoringShow", "webup:sessionMonitoringPanel", Map.of());
		assertTrue(listed.text().contains("*****"), listed.text());
	}
}
