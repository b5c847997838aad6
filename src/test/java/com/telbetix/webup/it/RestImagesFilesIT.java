/*
 * Calls the REST services over a plain HttpClient that follows redirects and whose CookieManager
 * keeps the cookies of one test across its requests. The image test logs in at /api/auth/login
 * with Basic credentials, decodes the payload of the returned access token, and copies its
 * session, refresh and provider claims into the headers of the image request. The file test logs
 * in through the HTML login form instead, then downloads and uploads through /api/files with the
 * cookie that form gives.
 */
package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.junit.jupiter.api.Test;

/**
 * The REST services images (with the backend session of a token) and files (with the session of the
 * login page).
 */
class RestImagesFilesIT {

	/**
	 * JUnit creates a new instance for each test method by default, so each test gets its own
	 * client and cookie store, and the two tests share no session.
	 */
	private final HttpClient http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).cookieHandler(new CookieManager())
			.followRedirects(HttpClient.Redirect.NORMAL).build();

	private HttpResponse<String> send(HttpRequest.Builder request) throws Exception {
		return http.send(request.build(), HttpResponse.BodyHandlers.ofString());
	}

	/**
	 * Takes a string value out of flat JSON with a regular expression rather than a parser, so
	 * only quoted values without embedded quotes are found. If the name is absent, the test fails
	 * with the whole payload as its message. For example, {"SESSION_CODE":"abc"} with the name
	 * SESSION_CODE gives abc.
	 */
	private static String claim(String payload, String name) {
		Matcher m = Pattern.compile("\"" + name + "\":\"([^\"]*)\"").matcher(payload);
		assertTrue(m.find(), payload);
		return m.group(1);
	}

	@Test
	void anImageComesBackForTheSessionOfAToken() throws Exception {
		String auth = Base64.getEncoder().encodeToString("WEBUP:webup".getBytes(StandardCharsets.UTF_8));
		String answer = send(HttpRequest.newBuilder(URI.create(JsfClient.BASE + "/api/auth/login"))
				.header("Authorization", "Basic " + auth).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("env=webup&dv=W"))).body();
		// The token has the form header.payload.signature, so index 1 is the payload. That part is
		// base64url text, which Java's URL decoder reads with or without padding.
		String payload = new String(Base64.getUrlDecoder().decode(claim(answer, "accessToken").split("\\.")[1]), StandardCharsets.UTF_8);
		HttpRequest.Builder image = HttpRequest.newBuilder(URI.create(JsfClient.BASE + "/api/images/download?smeupobject=OG;CN;COL"))
				.header("sessionId", claim(payload, "SESSION_CODE")).header("funProviderUrl", claim(payload, "TELBETIX_PROVIDER"));

		// copy() lets the one request builder carry different refreshId headers. With the refresh
		// code from the token, the service must answer with an image.
		HttpResponse<byte[]> png = http.send(image.copy().header("refreshId", claim(payload, "REFRESH_CODE")).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, png.statusCode());
		// A PNG file starts with one byte followed by the ASCII letters PNG, so bytes 1 to 3
		// identify the format.
		assertEquals("PNG", new String(png.body(), 1, 3, StandardCharsets.US_ASCII));

		// A wrong refresh id must be refused, and the test expects 500 with the message "Firma non
		// valida" as the body.
		HttpResponse<String> refused = send(image.copy().header("refreshId", "wrong"));
		assertEquals(500, refused.statusCode());
		assertEquals("Firma non valida", refused.body());
	}

	@Test
	void aFileIsUploadedAndDownloadedWithTheSessionOfTheLoginPage() throws Exception {
		String download = JsfClient.BASE + "/api/files/download?path=";
		// Before any login the download answers 500, which shows the files service depends on the
		// session of the login page.
		assertEquals(500, send(HttpRequest.newBuilder(URI.create(download + "/demo/foglio.csv"))).statusCode());

		// Asking for the protected page follows the redirect to the login page. login.uri() is the
		// final URI, which Jsoup uses to resolve the relative action of the form.
		HttpResponse<String> login = send(HttpRequest.newBuilder(URI.create(JsfClient.BASE + "/protected/web/webup.jsf")));
		Element form = Jsoup.parse(login.body(), login.uri().toString()).getElementById("login:loginForm");
		// The hidden inputs of the form are posted back with their values unchanged, followed by
		// the user, password and button fields, whose colons are written as %3A.
		String fields = form.select("input[type=hidden]").stream()
				.map(i -> URLEncoder.encode(i.attr("name"), StandardCharsets.UTF_8) + "=" + URLEncoder.encode(i.attr("value"), StandardCharsets.UTF_8))
				.collect(Collectors.joining("&", "", "&login%3AloginForm%3Auser=WEBUP&login%3AloginForm%3Apassword=webup&login%3AloginForm%3AloginButton=Login"));
		// The response is not checked. The cookie manager keeps the session this post sets up for
		// the calls that follow.
		send(HttpRequest.newBuilder(URI.create(form.absUrl("action"))).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(fields)));

		assertEquals("Articolo;Quantita\nA001;12\n", send(HttpRequest.newBuilder(URI.create(download + "/demo/foglio.csv"))).body());
		String boundary = "----itboundary";
		// The multipart body is built by hand with CRLF line ends: the path and name fields, then
		// the file part, and at the end the boundary followed by two dashes.
		String multipart = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"path\"\r\n\r\n/uploads\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\nnota.txt\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"nota.txt\"\r\n\r\nUna nota caricata\r\n--" + boundary + "--\r\n";
		HttpResponse<String> upload = send(HttpRequest.newBuilder(URI.create(JsfClient.BASE + "/api/files/upload"))
				.header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofString(multipart)));
		assertEquals("Upload done", upload.body());
		// Reading /uploads/nota.txt back with the same session shows the upload was stored under
		// the given path and name.
		assertEquals("Una nota caricata", send(HttpRequest.newBuilder(URI.create(download + "/uploads/nota.txt"))).body());
	}
}
