package com.telbetix.connection.loocupserver;

import com.telbetix.connection.loocupserver.ProviderProtocolHandler.ResponseMediaType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The calls to the provider. The provider speaks plain HTTP under its base URL (the
 * "telbetixProvider" of a login module):
 * <ul>
 * <li>{@code GET login?system=&user=&password=&env=&device=&ccsid=}: the password travels as its
 * SHA-256 digest (hex); the answer is
 * {@code <Login><Esito Stato="OK"/><Sessione CodConn=".." HashKey=".." RefreshCode=".." PasswordExpired="false" User=".."/></Login>}
 * or {@code <Login><Esito Stato="KO" Messaggio=".."/></Login>};</li>
 * <li>{@code GET fun?fun=}, {@code GET action?action=}: the XML answer of a FUN or action;</li>
 * <li>{@code GET metadata}: the user's variables and translations
 * ({@code <Variables>}, {@code <Language>});</li>
 * <li>{@code GET lang?lang=}: the translations of a language ({@code <Variables>});</li>
 * <li>{@code GET resource?path=}, {@code POST resource?path=} (body: the content): a file of the
 * backend;</li>
 * <li>{@code GET logout}: ends the session ({@code <Esito Stato="OK"/>}).</li>
 * </ul>
 * Every call after the login carries {@code conn} (the connection code) and, when the session
 * has a hash key, {@code sign}: the SHA-256 (hex) of hash key, connection code and the value of
 * the call (the FUN, action, path or language; "" for the others); a session known by its codes
 * alone (e.g. from a token of the REST API) sends {@code refresh}, its refresh code, instead. An error is answered with a
 * status other than 2xx and {@code <Errore Messaggio=".."/>}; 401 means that the provider does
 * not know the session.
 */
public final class TelbetixProviderCall {

	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixProviderCall.class);

	/** Read timeout of the calls that are not given one, in milliseconds. */
	static final int DEFAULT_TIMEOUT = 300_000;

	private static final int CONNECT_TIMEOUT = 30_000;

	private static final String OK = "OK";

	/**
	 * An answer of the provider: status, content type and body.
	 */
	static final class Answer {
		final int status;
		final String contentType;
		final byte[] body;
		final HttpURLConnection connection;

		Answer(int status, String contentType, byte[] body, HttpURLConnection connection) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
			this.connection = connection;
		}

		boolean isOk() {
			return status >= 200 && status < 300;
		}

		String text() {
			return new String(body, charsetOf(contentType));
		}

		String header(String name) {
			return connection.getHeaderField(name);
		}

		/**
		 * The message of an error answer: the "Messaggio" of its XML, or the body, or the status.
		 */
		String errorMessage() {
			String text = text();
			String message = attribute(text, "Messaggio");
			if (null == message || message.isEmpty()) {
				message = text.trim().isEmpty() ? "HTTP " + status : text.trim();
			}
			return message;
		}
	}

	private TelbetixProviderCall() {
	}

	private static Charset charsetOf(String contentType) {
		if (null != contentType) {
			for (String part : contentType.split(";")) {
				String p = part.trim();
				if (p.toLowerCase().startsWith("charset=")) {
					try {
						return Charset.forName(p.substring("charset=".length()).replace("\"", ""));
					} catch (IllegalArgumentException e) {
						LOGGER.warn("Unknown charset in {}", contentType);
					}
				}
			}
		}
		return StandardCharsets.UTF_8;
	}

	private static String enc(String value) {
		try {
			return URLEncoder.encode(null == value ? "" : value, StandardCharsets.UTF_8.name());
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	static String sha256(String text) throws NoSuchAlgorithmException {
		return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * The signature of a call: SHA-256 of hash key, connection code and value.
	 */
	static String sign(String hashKey, String codconn, String value) throws NoSuchAlgorithmException {
		return sha256(hashKey + nvl(codconn) + nvl(value));
	}

	private static String nvl(String s) {
		return null == s ? "" : s;
	}

	private static String base(String provider) {
		String p = nvl(provider).trim();
		return p.endsWith("/") ? p : p + "/";
	}

	/**
	 * The URL of a call of a session: endpoint, the value under its name, the connection code and
	 * the signature.
	 */
	static String sessionUrl(String provider, String endpoint, String valueName, String value, String codconn, String hashKey,
			String refreshCode) throws NoSuchAlgorithmException {
		StringBuilder sb = new StringBuilder(base(provider)).append(endpoint).append("?conn=").append(enc(codconn));
		if (null != valueName) {
			sb.append('&').append(valueName).append('=').append(enc(value));
		}
		if (null != hashKey) {
			sb.append("&sign=").append(sign(hashKey, codconn, value));
		}
		if (null != refreshCode) {
			sb.append("&refresh=").append(enc(refreshCode));
		}
		return sb.toString();
	}

	public static String getLoginUrl(String provider, String as400, String user, String password, String env, String device,
			String ccsid) throws NoSuchAlgorithmException {
		return base(provider) + "login?system=" + enc(as400) + "&user=" + enc(user) + "&password=" + sha256(nvl(password)) + "&env="
				+ enc(env) + "&device=" + enc(device) + "&ccsid=" + enc(ccsid);
	}

	public static String getLogoutUrl(String provider, String codconn, String hashKey) throws NoSuchAlgorithmException {
		return sessionUrl(provider, "logout", null, "", codconn, hashKey, null);
	}

	public static String getXMLUrl(String provider, String fun, String codconn, String hashKey) throws NoSuchAlgorithmException {
		return getXMLUrl(provider, fun, codconn, hashKey, null);
	}

	/**
	 * The URL of a FUN of a session that may have no hash key: the refresh code then identifies it.
	 */
	public static String getXMLUrl(String provider, String fun, String codconn, String hashKey, String refreshCode)
			throws NoSuchAlgorithmException {
		return sessionUrl(provider, "fun", "fun", fun, codconn, hashKey, refreshCode);
	}

	public static String getResourceUrl(String provider, String path, String codconn, String hashKey) throws NoSuchAlgorithmException {
		return sessionUrl(provider, "resource", "path", path, codconn, hashKey, null);
	}

	private static SSLContext selfSignedContext() throws IOException {
		TrustManager[] selfSigned = { new X509TrustManager() {
			@Override
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
				// any client is accepted
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				// a self-signed certificate within its dates is accepted, any other chain only if the JVM trusts it
				if (chain.length == 1) {
					try {
						chain[0].verify(chain[0].getPublicKey());
						chain[0].checkValidity();
						return;
					} catch (GeneralSecurityException e) {
						// not self-signed or out of its dates
					}
				}
				try {
					TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					factory.init((KeyStore) null);
					((X509TrustManager) factory.getTrustManagers()[0]).checkServerTrusted(chain, authType);
				} catch (NoSuchAlgorithmException | KeyStoreException e) {
					throw new CertificateException(e);
				}
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		} };
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, selfSigned, null);
			return context;
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Sends a request and reads the whole answer, whatever its status.
	 * 
	 * @param content the body of a POST, null for a GET
	 * @throws java.net.SocketTimeoutException when the provider does not answer in time
	 */
	static Answer call(URL url, InputStream content, boolean httpsSelfSigned, int timeout) throws IOException {
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		if (httpsSelfSigned && c instanceof HttpsURLConnection) {
			((HttpsURLConnection) c).setSSLSocketFactory(selfSignedContext().getSocketFactory());
		}
		c.setConnectTimeout(CONNECT_TIMEOUT);
		c.setReadTimeout(timeout);
		if (null != content) {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/octet-stream");
			try (OutputStream os = c.getOutputStream()) {
				copy(content, os);
			}
		}
		int status = c.getResponseCode();
		InputStream is = status >= 400 ? c.getErrorStream() : c.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (null != is) {
			try (InputStream in = is) {
				copy(in, bytes);
			}
		}
		return new Answer(status, c.getContentType(), bytes.toByteArray(), c);
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	/**
	 * The body of a successful answer.
	 * 
	 * @throws IOException with the provider's message when it answers with an error
	 */
	private static Answer ok(Answer answer) throws IOException {
		if (!answer.isOk()) {
			throw new IOException(answer.errorMessage());
		}
		return answer;
	}

	public static InputStream invokeGet(URL url, Boolean httpsSelfSigned) throws IOException {
		return new ByteArrayInputStream(ok(call(url, null, Boolean.TRUE.equals(httpsSelfSigned), DEFAULT_TIMEOUT)).body);
	}

	/**
	 * The value of the first attribute with the given name in the XML, or null.
	 */
	static String attribute(String xml, String name) {
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		try {
			XMLStreamReader r = factory.createXMLStreamReader(new StringReader(xml));
			try {
				while (r.hasNext()) {
					if (r.next() == XMLStreamReader.START_ELEMENT && null != r.getAttributeValue(null, name)) {
						return r.getAttributeValue(null, name);
					}
				}
			} finally {
				r.close();
			}
		} catch (XMLStreamException e) {
			LOGGER.debug("Not an XML answer: {}", e.getMessage());
		}
		return null;
	}

	/**
	 * The connection code and the hash key of a login answer.
	 */
	public static String[] extractLoginParams(String xml) {
		return new String[] { attribute(xml, "CodConn"), attribute(xml, "HashKey") };
	}

	/**
	 * Logs the session in: on success it holds the connection code, hash key and refresh code that
	 * the provider gave; a refusal leaves them null and throws an IOException with the provider's
	 * message.
	 */
	public static void login(LoocupSession ls, String password) throws IOException, NoSuchAlgorithmException {
		String url = getLoginUrl(ls.getTelbetixProvider(), ls.getAs400(), ls.getUserAS400(), password, ls.getEnvAS400(),
				null == ls.getDevice() ? null : ls.getDevice().name(), ls.getCcsid());
		Answer answer = ok(call(new URL(url), null, Boolean.TRUE.equals(ls.getHTTPSSelfSigned()), DEFAULT_TIMEOUT));
		String xml = answer.text();
		ls.setConnectionCode(null);
		ls.setHashKey(null);
		ls.setRefreshCode(null);
		if (!OK.equals(attribute(xml, "Stato"))) {
			LOGGER.warn("Login of {} refused by {}: {}", ls.getUserAS400(), ls.getTelbetixProvider(), attribute(xml, "Messaggio"));
			throw new IOException(attribute(xml, "Messaggio"));
		}
		String[] params = extractLoginParams(xml);
		ls.setConnectionCode(params[0]);
		ls.setHashKey(params[1]);
		ls.setRefreshCode(attribute(xml, "RefreshCode"));
		ls.setPasswordExpired(Boolean.parseBoolean(attribute(xml, "PasswordExpired")));
		String mapped = attribute(xml, "User");
		ls.setMappedAS400User(null == mapped || mapped.isEmpty() || mapped.equalsIgnoreCase(ls.getUserAS400()) ? null : mapped);
		ls.setProtocolMediaType(ResponseMediaType.fromContentType(answer.contentType));
		ls.setCharset(charsetOf(answer.contentType).name());
		ls.setClosed(false);
	}

	/**
	 * Ends the session on the provider.
	 * 
	 * @return whether the provider confirmed the logout
	 */
	public static boolean logout(LoocupSession ls) throws NoSuchAlgorithmException {
		String url = sessionUrl(ls.getTelbetixProvider(), "logout", null, "", ls.getConnectionCode(), ls.getHashKey(),
				ls.getRefreshCode());
		try {
			Answer answer = call(new URL(url), null, Boolean.TRUE.equals(ls.getHTTPSSelfSigned()), DEFAULT_TIMEOUT);
			boolean done = answer.isOk() && OK.equals(attribute(answer.text(), "Stato"));
			if (done) {
				ls.setClosed(true);
			} else {
				LOGGER.warn("Logout of session {} refused: {}", ls.getLoggableSessionCode(), answer.errorMessage());
			}
			return done;
		} catch (IOException e) {
			LOGGER.error("Logout of session " + ls.getLoggableSessionCode() + " failed", e);
			return false;
		}
	}

	/**
	 * The text of a call of the session.
	 */
	static String sessionCall(LoocupSession ls, String endpoint, String valueName, String value) throws IOException, NoSuchAlgorithmException {
		String url = sessionUrl(ls.getTelbetixProvider(), endpoint, valueName, value, ls.getConnectionCode(), ls.getHashKey(),
				ls.getRefreshCode());
		return ok(call(new URL(url), null, Boolean.TRUE.equals(ls.getHTTPSSelfSigned()), DEFAULT_TIMEOUT)).text();
	}

	/**
	 * The translations of a language, as {@code <Variables>} of {@code <Variable Cod Value/>}.
	 */
	public static String invokeGetLangVariables(LoocupSession ls, String lang) throws IOException, NoSuchAlgorithmException {
		return sessionCall(ls, "lang", "lang", lang);
	}

	/**
	 * The XML that the provider gives about the session: the user's variables and translations.
	 */
	static String getMetadata(LoocupSession ls) throws IOException, NoSuchAlgorithmException {
		return sessionCall(ls, "metadata", null, "");
	}

	/**
	 * Sends a FUN typed in the emulator and gives the provider's answer.
	 */
	public static String callEmulatorFun(LoocupSession ls, String fun) throws IOException {
		try {
			return sessionCall(ls, "fun", "fun", fun);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Sends an action (e.g. "A(EMU;LOA20_SE;DEL) ...") typed in the emulator and gives the
	 * provider's answer.
	 */
	public static String callEmulatorAction(LoocupSession ls, String action) throws IOException {
		try {
			return sessionCall(ls, "action", "action", action);
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	/**
	 * Uploads a file into a folder of the backend.
	 * 
	 * @return the provider's answer
	 */
	public static InputStream putResourceHTTP(String fileName, InputStream content, String parentPath, LoocupSession ls)
			throws IOException, NoSuchAlgorithmException {
		String path = nvl(parentPath) + fileName;
		String url = sessionUrl(ls.getTelbetixProvider(), "resource", "path", path, ls.getConnectionCode(), ls.getHashKey(),
				ls.getRefreshCode());
		return new ByteArrayInputStream(ok(call(new URL(url), content, Boolean.TRUE.equals(ls.getHTTPSSelfSigned()), DEFAULT_TIMEOUT)).body);
	}

	/**
	 * A file of the backend, e.g. an image or a document.
	 * 
	 * @param protocol the protocol of the session (the file is read the same way for each)
	 */
	public static InputStream getRemoteResource(String provider, String path, String codconn, Boolean httpsSelfSigned, String hashKey,
			String protocol, String refreshCode) throws IOException, NoSuchAlgorithmException {
		LOGGER.debug("Reading {} from {} ({})", path, provider, ProviderProtocolHandler.of(protocol));
		String url = sessionUrl(provider, "resource", "path", path, codconn, hashKey, refreshCode);
		return new ByteArrayInputStream(ok(call(new URL(url), null, Boolean.TRUE.equals(httpsSelfSigned), DEFAULT_TIMEOUT)).body);
	}
}
