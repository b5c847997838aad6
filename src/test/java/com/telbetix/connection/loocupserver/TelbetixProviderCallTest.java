/*
 * Runs TelbetixProviderCall and ConnectionLoocupServer against one BackendStandIn started for the
 * whole class: login with a wrong and a right password, metadata, two FUNs read through
 * FUNToTelbetixTable, and logout twice. The HTTPS test builds key stores with the JDK keytool in a
 * temporary directory and serves each from a local HttpsServer, checking which certificates a call
 * with the self-signed flag accepts.
 */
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

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The session on the provider as the login modules open it (TelbetixProviderCall.login), and the
 * FUNs run on it, against the backend stand-in.
 */
class TelbetixProviderCallTest {

	/**
	 * Shared by every test; started once before the first and closed after the last.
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

	/**
	 * A session that points at the backend for a user on environment PROD, not yet logged in.
	 */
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
		// A refused login throws IOException and leaves the session without a session code.
		assertThrows(IOException.class, () -> TelbetixProviderCall.login(refused, "wrong"));
		assertNull(refused.getSessionCode());

		LoocupSession ls = session("WEBUP");
		TelbetixProviderCall.login(ls, "webup");
		assertNotNull(ls.getSessionCode());

		// Built on the logged-in session with a timeout of 10_000.
		Connection connection = new ConnectionLoocupServer(ls, 10_000);
		assertTrue(connection.getMetaData().contains("<Variables>"));

		// The readers run the FUN on the connection: the answer becomes a table, the backend's
		// error for an unknown FUN reaches their caller.
		FUNToTelbetixTable reader = new FUNToTelbetixTable(connection);
		TelbetixTable table = reader.transform(new FUNParser().parse("F(EXB;B£SER_DE;DEC.OGG) 1(CN;COL;X)"));
		assertEquals(1, table.getRows().size());
		assertFalse(table.getRows().get(0).get("DEC").getTelbetixObject().getCodice().isEmpty());
		// The unknown FUN surfaces from transform as TelbeTixException.
		assertThrows(TelbeTixException.class, () -> reader.transform(new FUNParser().parse("F(EXB;NOSUCH_01;LIS)")));

		// The first logout succeeds; after it a new connection on the same session throws on
		// execution and a second logout returns false.
		assertTrue(TelbetixProviderCall.logout(ls));
		assertThrows(TelbeTixException.class, () -> new ConnectionLoocupServer(ls, 10_000).prepareStatement("F(TRE;A£MOPE_01A;)").executeToXMLString());
		assertFalse(TelbetixProviderCall.logout(ls));
	}

	@Test
	void aSessionKnownOnlyByItsRefreshCodeLogsOut() throws Exception {
		LoocupSession ls = session("WEBUP");
		TelbetixProviderCall.login(ls, "webup");
		// With the hash key cleared, logout must still succeed on what the session has left.
		ls.setHashKey(null);
		assertTrue(TelbetixProviderCall.logout(ls));
	}

	private static void keytool(Path dir, String... args) throws Exception {
		// Runs the keytool of the running JDK with store password secret, the password callHttps
		// loads each store with.
		List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/keytool", "-storepass", "secret"));
		command.addAll(Arrays.asList(args));
		// A nonzero exit fails the test; inheritIO puts the keytool output on the console of the
		// test.
		assertEquals(0, new ProcessBuilder(command).directory(dir.toFile()).inheritIO().start().waitFor());
	}

	/**
	 * A call with HTTPSSelfSigned to an HTTPS server on 127.0.0.1 that shows the key of the store.
	 */
	private static String callHttps(Path store) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(store)) {
			keys.load(in, "secret".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "secret".toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		// Port 0 takes any free port, read back through getAddress for the URL; backlog 0 leaves
		// the system default.
		HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(context));
		server.createContext("/", exchange -> {
			// The length 2 matches the two bytes of ok.
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes(StandardCharsets.UTF_8));
			exchange.close();
		});
		server.start();
		try {
			// Returns the response text; a rejected handshake escapes as IOException, as the test
			// below expects.
			return TelbetixProviderCall.call(new URL("https://127.0.0.1:" + server.getAddress().getPort() + "/"), null, true, 10_000).text();
		} finally {
			// Stops without delay even when the call throws, so a rejected certificate leaves no
			// server running.
			server.stop(0);
		}
	}

	@Test
	void httpsSelfSignedAcceptsTheProvidersOwnCertificateOnly(@TempDir Path dir) throws Exception {
		keytool(dir, "-genkeypair", "-keyalg", "EC", "-alias", "own", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-keystore", "own.p12");
		assertEquals("ok", callHttps(dir.resolve("own.p12")));

		// a self-signed certificate of another host
		keytool(dir, "-genkeypair", "-keyalg", "EC", "-alias", "other", "-dname", "CN=other.example", "-ext", "san=dns:other.example", "-keystore", "other.p12");
		assertThrows(IOException.class, () -> callHttps(dir.resolve("other.p12")));

		// a certificate of 127.0.0.1 from a CA that nobody trusts
		keytool(dir, "-genkeypair", "-keyalg", "EC", "-alias", "ca", "-dname", "CN=Throwaway CA", "-ext", "bc:c", "-keystore", "ca.p12");
		keytool(dir, "-exportcert", "-alias", "ca", "-keystore", "ca.p12", "-file", "ca.cer");
		keytool(dir, "-genkeypair", "-keyalg", "EC", "-alias", "leaf", "-dname", "CN=127.0.0.1", "-keystore", "leaf.p12");
		keytool(dir, "-certreq", "-alias", "leaf", "-keystore", "leaf.p12", "-file", "leaf.csr");
		keytool(dir, "-gencert", "-alias", "ca", "-keystore", "ca.p12", "-ext", "san=ip:127.0.0.1", "-infile", "leaf.csr", "-outfile", "leaf.cer");
		// The CA goes into the leaf store first so keytool can chain the signed reply to it,
		// leaving a leaf entry with both certificates.
		keytool(dir, "-importcert", "-noprompt", "-alias", "ca", "-keystore", "leaf.p12", "-file", "ca.cer");
		keytool(dir, "-importcert", "-alias", "leaf", "-keystore", "leaf.p12", "-file", "leaf.cer");
		assertThrows(IOException.class, () -> callHttps(dir.resolve("leaf.p12")));
	}
}
