package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.it.JsfClient.Page;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The components without a view: their FUN, run in the page (the FUN field of the page), does what
 * their DAO and its observers do: messages and actions (FBK, ACT, INT, FLU), a file offered for
 * download (IMD, EXC, REP, OPN of a file; G53 prints in OutsideServicesIT), a URL opened (OPN), the screen of an emulator
 * session (EMU), a file saved (SVF), a sequence of FUNs (IFL) and the page itself (WUP: a FUN in
 * the dialog). Answers in stubs/backend/data/fun/.../WEDEMO/... and stubs/backend/data/resources.
 */
class NonVisualComponentsIT {

	/**
	 * Group 1 is the path after the /webup context, since client.get takes paths below the base.
	 * The match stops at the first single quote, where the window.open argument ends.
	 */
	private static final Pattern DOWNLOAD = Pattern.compile("window.open\\('/webup(/views/download\\?f=[^']*)'");

	private final JsfClient client = new JsfClient();

	private Page page;

	/**
	 * Each test logs in again and opens the page whose FUN form run() posts to.
	 */
	@BeforeEach
	void openAPage() throws Exception {
		client.login();
		page = client.open("F(KNO;WEDEMO;LIVELLO)");
	}

	private Page run(String fun) throws Exception {
		// The answer body is printed if the check fails, so a FUN ending in an <error> element
		// shows what the backend sent.
		Page answer = client.ajax(page, "funForm", "funForm:executeFun", "webup", Map.of("fun", fun));
		assertFalse(answer.body.contains("<error>"), answer.body);
		return answer;
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = { "F(FBK;WEDEMO;CONFERMA)|Ordine confermato", "F(ACT;WEDEMO;AZIONE)|Azione eseguita",
			"F(INT;WEDEMO;INTERROGA)|Giacenza sotto la scorta minima", "F(FLU;WEDEMO;FLUSSO)|Flusso avviato" })
	void aFeedbackShowsItsMessage(String fun, String message) throws Exception {
		// The message is matched as a quoted detail entry, so a message holding a double quote
		// would need the same escaping as the answer.
		assertTrue(run(fun).body.contains("detail:\"" + message + "\""));
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = { "F(FBK;WEDEMO;CONFERMA)|Chiusura bilancio", "F(EMU;WEDEMO;SESSIONE)|Chiusura bilancio",
			"F(IFL;WEDEMO;SEQUENZA)|Chiusura bilancio",
			"F(SVF;WEDEMO;SALVA)|electron.saveFile('Tm90YSBzYWx2YXRhIGRhbCBiYWNrZW5k','nota.txt')",
			"F(OPN;;) 1(J1;URL;http://www.example.com/listino)|window.open('http:\\/\\/www.example.com\\/listino')" })
	void theFunDoesItsJob(String fun, String effect) throws Exception {
		// The OPN answer carries the URL with its slashes escaped as \/, so the expected text
		// escapes them the same way.
		assertTrue(run(fun).body.contains(effect));
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = { "F(IMD;WEDEMO;IMMAGINE)|Documento IMD di prova",
			"F(EXC;WEDEMO;FOGLIO)|A001;12", "F(REP;WEDEMO;REPORT)|Report REP di prova",
			"F(OPN;;) 1(J1;PATHFILE;/demo/listino.txt)|Listino OPN di prova" })
	void theFileReachesTheUser(String fun, String text) throws Exception {
		// The FUN's answer only asks the page for the download; the link itself comes from a
		// second request.
		assertTrue(run(fun).body.contains("downloadSingleFile()"));
		// the page asks for the one file the session has to download
		Matcher link = DOWNLOAD.matcher(client.ajax(page, "webup", "webup:downloadSingleFile", "@none", Map.of()).body);
		assertTrue(link.find());
		// The link is relative to the context, as the DOWNLOAD pattern cuts it.
		Page file = client.get(link.group(1));
		assertEquals(200, file.status);
		assertTrue(file.body.contains(text), file.body);
	}

	@Test
	void thePageOpensAFunInItsDialog() throws Exception {
		Page answer = run("F(CND;WEDEMO;SCADENZA) G(DLG)");
		assertTrue(answer.body.contains("PF('nfi').show()"), answer.body);
		// If the dialog or the slider panel is absent, indexOf gives -1 and substring throws
		// instead of failing the assertion.
		String dialog = answer.body.substring(answer.body.indexOf("webup:nfiDialog"));
		// The text must lie between the dialog and the slider panel, so finding it elsewhere in
		// the page does not count.
		assertTrue(dialog.substring(0, dialog.indexOf("webup:sliderPanel")).contains("Chiusura bilancio"), answer.body);
	}
}
