/*
 * Logs a JsfClient in before each test and drives the web application through it: content opens a
 * FUN as a page and reads the webup:content element, while run submits a FUN through the ajax form
 * of the main page and returns the raw partial response. Most tests look for an expected text in
 * one or the other; the redirect tests parse the url out of the response with REDIRECT.
 */
package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.it.JsfClient.Page;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * The internal services (classes annotated with @Service) run from the main page as components: a
 * table, a tree, a feedback; the FUNs they ask of the backend and the FUNs that the code names and no
 * class answers are answered by the backend stand-in (stubs/backend/data/fun).
 */
class InternalServicesIT {

	/**
	 * Captures the url attribute as written, so XML entities such as &amp; stay escaped in the
	 * group.
	 */
	private static final Pattern REDIRECT = Pattern.compile("<redirect url=\"([^\"]*)\"");

	/**
	 * The default JUnit lifecycle makes a new instance, and so a new client, for each test.
	 */
	private final JsfClient client = new JsfClient();

	@BeforeEach
	void login() throws Exception {
		client.login();
	}

	private String content(String fun) throws Exception {
		Page page = client.open(fun);
		// On a status other than 200 the page body becomes the failure message.
		assertEquals(200, page.status, page.body);
		return page.html.getElementById("webup:content").text();
	}

	/** The FUN run from the FUN field of the page: the ajax answer. */
	private String run(String fun) throws Exception {
		// The ajax call needs the funForm of a rendered page, so the main page is opened first on
		// each run.
		Page page = client.open("F(EXB;JB_00_00;ALL)");
		return client.ajax(page, "funForm", "funForm:executeFun", "webup", Map.of("fun", fun)).body;
	}

	/**
	 * The pipe separates the FUN from the text expected in the page content.
	 */
	@ParameterizedTest
	@CsvSource(delimiter = '|', value = { "F(EXB;JB_00_00;LIS.ALL)|JB_00_16 Download schede",
			"F(EXB;JB_00_00;ALL)|BigDataService JB_00_11",
			"F(EXB;JB_00_06;CHECK.ONE) 1(;;TRE)|TRE Titolo Titolo del componente true false",
			"F(TRE;JB_00_11;CMP.PAT)|Item #999", "F(IML;JB_00_11;CMP.IML)|Item #999",
			"F(ATM;JB_00_11;CMP.ATM)|Mobile conversation on Monday", "F(TRE;JB_00_13;COUNT)|3: Attivita da prendere",
			"F(EXB;JA_00_20;VAR.OAV) 1(J1;VAR;FLR:CN;COL;ROSSI) P(Nam(J/07))|/docs/clienti",
			"F(EXB;JA_00_27;IMG.LIS) 1(CN;COL;ROSSI)|1 CN COL /CN/COL/ROSSI", "F(EXB;JA_00_44;REA.TFUN)|FUN_EXECUTION",
			"F(EXB;WE_00_00;) INPUT(<Base><Griglia><Colonna Cod=\"COD\"/></Griglia><Righe><Riga Fld=\"A01\"/></Righe></Base>)|A01",
			"F(TRE;JB_00_05;FIX.XML) INPUT(<Base/>)|FIX: XML forzato", "F(TRE;JA_00_05;LIS.RIC) 1(J1;PATHDIR;/docs)|readme.txt" })
	void aFunctionShowsItsData(String fun, String data) throws Exception {
		assertTrue(content(fun).contains(data), fun);
	}

	@ParameterizedTest
	@CsvSource(delimiter = '|', value = { "F(FBK;JB_00_07;) P(CACHE(ON))|Caching ON",
			"F(FBK;JB_00_07;) P(CACHE(on))|Invalid cache parameter: on",
			"F(FBK;JA_00_27;EXEC) P(IMAGE_CACHE(XX))|Invalid parameter: XX", "F(TRE;JB_00_12;LIST)|Ordine 42 confermato",
			"F(FBK;JB_00_15;CHG.ENV) 1(;;PROD)|Current environment PROD is already set.",
			"F(INT;JA_00_98;PING) P(ACTION(STARTFUN))|Ping ricevuto" })
	void aFunctionShowsItsMessage(String fun, String message) throws Exception {
		// Messages are looked for as a detail entry of the partial response, with the text in
		// double quotes.
		assertTrue(run(fun).contains("detail:\"" + message + "\""), fun);
	}

	@Test
	void anInputThatTheCodeRejectsGivesNoRowsOrItsError() throws Exception {
		assertTrue(content("F(EXB;JB_00_06;CHECK.ONE) 1(;;XXX)").contains("No records found."));
		// A rejected variable makes the page fail with status 500 and the service error in the
		// body.
		Page page = client.open("F(EXB;JA_00_20;VAR.OAV) 1(J1;VAR;XXX:1) P(Nam(J/07))");
		assertEquals(500, page.status);
		assertTrue(page.body.contains("Not supported internal service JA_00_20"), page.body);
	}

	@Test
	void theCacheOfTheSessionListsItsFuns() throws Exception {
		// Caching is switched on first, then a FUN is opened once, so the cache listing has an
		// entry to show.
		run("F(FBK;JB_00_07;) P(CACHE(ON))");
		client.open("F(TRE;JB_00_13;COUNT)");
		assertTrue(content("F(EXB;JB_00_07;LIS.ALL)").contains("F(TRE;JB_00_13;COUNT)"));
	}

	@Test
	void theDownloadOfAScriptReachesTheUser() throws Exception {
		Matcher redirect = REDIRECT.matcher(run("F(FBK;JB_00_16;SCH) 1(MB;SCP_SCH;ORDINI)"));
		assertTrue(redirect.find());
		// The url is unescaped and stripped of its /webup prefix before the client fetches it.
		Page zip = client.get(redirect.group(1).replace("&amp;", "&").substring("/webup".length()));
		assertEquals(200, zip.status);
		// PK is the ZIP signature; the entry names ending in .xml and .json appear as plain text
		// in the archive.
		assertTrue(zip.body.startsWith("PK") && zip.body.contains(".xml") && zip.body.contains(".json"));
	}

	@Test
	void theGoogleAuthorisationGoesToTheSignInProxy() throws Exception {
		Matcher redirect = REDIRECT.matcher(run("F(EXB;JB_00_14;GOOGLEAUTH) INPUT(CALLBACKFUN(F(EXB;JB_00_00;ALL)) APPID(CAL))"));
		assertTrue(redirect.find());
		// The group is still XML-escaped, hence &amp;; the callback FUN in the next check is
		// URL-encoded.
		assertTrue(redirect.group(1).contains("CAL?userId=WEBUP&amp;onSuccessUri="), redirect.group(1));
		assertTrue(redirect.group(1).contains("googleAppsCallback.jsf%3Ffun%3DF%28EXB%3BJB_00_00%3BALL%29"), redirect.group(1));
	}

	@Test
	void theEnvironmentSwitchLogsInAgain() throws Exception {
		// The first switch redirects to log in again; the second finds TEST already set; the
		// session still serves a FUN afterwards.
		assertTrue(REDIRECT.matcher(run("F(FBK;JB_00_15;CHG.ENV) 1(;;TEST)")).find());
		assertTrue(run("F(FBK;JB_00_15;CHG.ENV) 1(;;TEST)").contains("Current environment TEST is already set."));
		assertFalse(content("F(TRE;JB_00_13;COUNT)").isEmpty());
	}

	@Test
	void aRefusedEnvironmentSwitchKeepsTheSession() throws Exception {
		Path users = Paths.get("stubs/backend/data/users.properties");
		String known = Files.readString(users);
		// The users file of the backend is rewritten so the WEBUP password no longer matches, and
		// restored in finally whatever the outcome.
		Files.writeString(users, known.replace("WEBUP=webup", "WEBUP=changed"));
		try {
			assertTrue(run("F(FBK;JB_00_15;CHG.ENV) 1(;;TEST)").contains("Utente o password non validi"));
		} finally {
			Files.writeString(users, known);
		}
		// After the refused switch the old session still works.
		assertFalse(content("F(TRE;JB_00_13;COUNT)").isEmpty());
	}
}
