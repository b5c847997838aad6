/*
 * Tests the three servlets that send files: one from the backend, one made by the program, and a
 * server log. The backend file and the log are reached through terminal commands run in devmode,
 * whose answers give the link. For the backend file, the page's downloadSingleFile request returns
 * a window.open call with that link. An unknown file or a path that is not a listed log must
 * answer 404.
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
 * The servlets that send files to the browser: a file of the backend (/views/download), a file that
 * the program made (/views/localDownload), a log of the server (/views/logdownload).
 */
class DownloadServletsIT {

	@Test
	void aFileOfTheBackendIsDownloaded() throws Exception {
		JsfClient client = new JsfClient();
		Page main = client.login();
		// The download and loglist commands are used only after devmode has been turned on.
		MenuEntriesIT.terminal(client, main, "devmode");
		assertTrue(MenuEntriesIT.terminal(client, main, "download /docs/readme.txt").contains("downloadSingleFile()"));
		// the page asks for the one file the session has to download
		String answer = client.ajax(main, "webup", "webup:downloadSingleFile", "@none", Map.of()).body;
		// Keeps the path after the /webup prefix, because client.get takes paths without it.
		Matcher link = Pattern.compile("window.open\\('/webup(/views/download\\?f=[^']*)'").matcher(answer);
		assertTrue(link.find(), answer);
		Page file = client.get(link.group(1));
		assertEquals("A file of the backend stand-in, downloaded through /views/download.\n", file.body);
		// A name the session was not given to download answers 404.
		assertEquals(404, client.get("/views/download?f=unknown").status);
	}

	@Test
	void aMemberScriptIsDownloadedFromThisServer() throws Exception {
		JsfClient client = new JsfClient();
		client.login();
		// Opening this FUN ends on the local download servlet; file.url is the address the client
		// reached.
		Page file = client.open("F(FBK;JB_00_16;MBR) 1(MB;SCP_SET;TEST)");
		assertTrue(file.url.contains("/views/localDownload?f=TEST."), file.url);
		assertEquals(200, file.status);
	}

	@Test
	void aLogOfTheServerIsListedAndDownloaded() throws Exception {
		JsfClient client = new JsfClient();
		Page main = client.login();
		MenuEntriesIT.terminal(client, main, "devmode");
		String answer = MenuEntriesIT.terminal(client, main, "loglist");
		// Takes the link of the server.log file from the list of logs.
		Matcher link = Pattern.compile("href=\"/webup(/views/logdownload\\?fileNamePath=[^\"]*server.log)\"").matcher(answer);
		assertTrue(link.find(), answer);
		// The log's content holds an entry of the startup handler, so it is the real server log.
		assertTrue(client.get(link.group(1)).body.contains("StartupHandler"));
		// A path that is not one of the listed logs answers 404.
		assertEquals(404, client.get("/views/logdownload?fileNamePath=/etc/passwd").status);
	}
}
