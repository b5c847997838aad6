package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.it.JsfClient.Page;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The exports of a matrix, from its buttons: the Excel and text files of its rows (the Excel one
 * also through /views/excel), the PDF print of the G53 dynamism in the downloads.
 */
class ExportsIT {

	/**
	 * A matrix given inline, with two columns and two rows. The exports below must hold exactly
	 * A01 Bulloni and A02 Dadi.
	 */
	private static final String MATRIX = "F(EXB;WE_00_00;) INPUT(<Base><Griglia><Colonna Cod=\"COD\" Txt=\"Codice\"/>"
			+ "<Colonna Cod=\"DES\" Txt=\"Descrizione\"/></Griglia><Righe><Riga Fld=\"A01|Bulloni\"/><Riga Fld=\"A02|Dadi\"/></Righe></Base>)";

	private final JsfClient client = new JsfClient();

	private Page page;

	@BeforeEach
	void openAMatrix() throws Exception {
		client.login();
		page = client.open(MATRIX);
	}

	private String button(String prefix) {
		// Button ids carry a generated suffix after the underscore, so the prefix finds them. attr
		// gives an empty string when nothing matches.
		return page.html.select("button[id^=webup:" + prefix + "_]").attr("id");
	}

	@Test
	void theExcelAndTextFilesHoldTheRows() throws Exception {
		// The text export has one line per row and cells split by a tab, with no header line.
		assertEquals("A01\tBulloni\nA02\tDadi\n", client.submit(page, "webup", Map.of(button("txt"), "")).body);
		String xls = client.submit(page, "webup", Map.of(button("xls"), "")).body;
		assertTrue(xls.contains("Descrizione") && xls.contains("Bulloni") && xls.contains("Dadi"));
		// Asks /views/excel for id 1 right after the xls export of this session.
		Page again = client.get("/views/excel?id=1");
		assertEquals(200, again.status);
		assertTrue(again.body.contains("Bulloni") && again.body.contains("Dadi"));
	}

	@Test
	void thePdfReachesTheDownloads() throws Exception {
		String answer = client.ajax(page, "webup", button("pdf"), "webup", Map.of()).body;
		assertTrue(answer.contains("downloadSingleFile();"), answer);
		Matcher link = Pattern.compile("href=\"/webup(/views/(?:localDownload|download)\\?f=[^\"]*)\"").matcher(answer);
		assertTrue(link.find(), answer);
		// The href is read from markup, so &amp; is turned back into & before the request.
		Page file = client.get(link.group(1).replace("&amp;", "&"));
		assertEquals(200, file.status);
		// the PDF of the backend, or the file of the print service when one is set (h53ServiceEndpoint)
		assertTrue(file.body.startsWith("%PDF") || file.body.contains("STR.SIM"), file.body);
	}
}
