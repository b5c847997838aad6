package com.telbetix.connection.loocupserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.telbetix.connector.TelbeTixException;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.IOException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The session on the provider as the login modules open it (TelbetixProviderCall.login), and the
 * FUNs run on it, against the backend stand-in.
 */
class TelbetixProviderCallTest {

	/**
	 * One backend for all the tests of the class, started before them and stopped after them.
	 */
	private static BackendStandIn backend;

	@BeforeAll
	static void startBackend() throws Exception {
		backend = BackendStandIn.start();
	}

	@AfterAll
	static void stopBackend() throws Exception {
		backend.close();
	}

	private static LoocupSession session(String user) {
		LoocupSession ls = new LoocupSession();
		ls.setTelbetixProvider(backend.url());
		ls.setAs400("127.0.0.1");
		ls.setUserAS400(user);
		ls.setEnvAS400("PROD");
		return ls;
	}

	@Test
	void aLoggedInSessionRunsFunsAndAnUnknownFunGivesTheBackendsError() throws Exception {
		LoocupSession refused = session("WEBUP");
		// A wrong password throws IOException and leaves the session without a session code.
		assertThrows(IOException.class, () -> TelbetixProviderCall.login(refused, "wrong"));
		assertNull(refused.getSessionCode());

		LoocupSession ls = session("WEBUP");
		TelbetixProviderCall.login(ls, "webup");
		assertNotNull(ls.getSessionCode());

		Connection connection = new ConnectionLoocupServer(ls, 10_000);
		// The metadata of a connection on a logged-in session holds a Variables section.
		assertTrue(connection.getMetaData().contains("<Variables>"));

		// The readers run the FUN on the connection: the answer becomes a table, the backend's
		// error for an unknown FUN reaches their caller.
		FUNToTelbetixTable reader = new FUNToTelbetixTable(connection);
		TelbetixTable table = reader.transform(new FUNParser().parse("F(EXB;B£SER_DE;DEC.OGG) 1(CN;COL;X)"));
		assertEquals(1, table.getRows().size());
		assertFalse(table.getRows().get(0).get("DEC").getTelbetixObject().getCodice().isEmpty());
		assertThrows(TelbeTixException.class, () -> reader.transform(new FUNParser().parse("F(EXB;NOSUCH_01;LIS)")));

		// Logout answers true only while the session is open; afterwards FUNs on it throw and a
		// second logout answers false.
		assertTrue(TelbetixProviderCall.logout(ls));
		assertThrows(TelbeTixException.class, () -> new ConnectionLoocupServer(ls, 10_000).prepareStatement("F(TRE;A£MOPE_01A;)").executeToXMLString());
		assertFalse(TelbetixProviderCall.logout(ls));
	}

	@Test
	void aSessionKnownOnlyByItsRefreshCodeLogsOut() throws Exception {
		LoocupSession ls = session("WEBUP");
		TelbetixProviderCall.login(ls, "webup");
		// With the hash key cleared, logout must work from the refresh code alone.
		ls.setHashKey(null);
		assertTrue(TelbetixProviderCall.logout(ls));
	}
}
