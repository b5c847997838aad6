package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.it.JsfClient.Page;

import java.util.Map;

import org.jsoup.nodes.Element;
import org.junit.jupiter.api.Test;

/**
 * A component whose type the Ketchup configuration gives to Ketchup is shown by its Ketchup
 * component (resources/ketchup), which hands its JSON to the page and takes back its events. The
 * view mode is changed for the test on the configuration screen, without saving it, and put back.
 */
class KetchupComponentsIT {

	private final JsfClient client = new JsfClient();

	/** Sets the view mode of the text editor (TED) on the configuration screen, without saving. */
	private void textEditorShownBy(String viewMode) throws Exception {
		Page config = client.get("/protected/admin/ketchupConfigController.jsf");
		// The row whose first cell is TED. get() fails the test if the screen has no such row.
		Element row = config.html.select("#ketchup\\:components tr").stream().filter(r -> "TED".equals(r.child(0).text()))
				.findFirst().get();
		// Only the select of that row is posted, which changes the running configuration without
		// saving it.
		client.submit(config, "ketchup", Map.of(row.selectFirst("select").attr("name"), viewMode));
	}

	@Test
	void theTextEditorOfKetchupHandsItsJsonAndSavesTheText() throws Exception {
		client.login();
		textEditorShownBy("KETCHUP");
		// The finally block puts JSF back even when an assertion fails, so later tests see the
		// usual editor.
		try {
			Page page = client.open("F(TED;WEDEMO;NOTA)");
			Element json = page.html.getElementById("webup:content").selectFirst("span[id$=\":json\"]");
			assertTrue(json.text().contains("\"initialValue\":\"Nota del cliente: richiamare lunedi\""), page.body);
			Element save = page.html.selectFirst("[id$=\":onKupEditorSave\"]");
			// The key is cut out of the script name tEDController_onKupEditorSave_<key>. Without a
			// match, replaceAll returns the whole body.
			String key = page.body.replaceAll("(?s).*tEDController_onKupEditorSave_(\\w+).*", "$1");
			Page answer = client.ajax(page, "webup", save.id(), "webup", Map.of("key", key, "htmlValue", "richiamare martedi"));
			assertTrue(answer.body.contains("Contenuto salvato."), answer.body);
		} finally {
			textEditorShownBy("JSF");
		}
	}
}
