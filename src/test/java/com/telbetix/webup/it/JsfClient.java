package com.telbetix.webup.it;

import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * A browser for the integration tests: one session (cookies), pages and JSF forms posted as the
 * browser posts them, full or through the PrimeFaces ajax request.
 */
public class JsfClient {

	/**
	 * The port is read from the http.port system property, 9080 when unset. Every path given to
	 * get() is relative to /webup.
	 */
	public static final String BASE = "http://127.0.0.1:" + System.getProperty("http.port", "9080") + "/webup";

	private final CookieManager cookies = new CookieManager();
	/**
	 * One cookie manager keeps one session across all calls. Redirects are followed, so a Page's
	 * url is where the chain ended, for example the login page.
	 */
	private final HttpClient http = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).cookieHandler(cookies)
			.followRedirects(HttpClient.Redirect.NORMAL).build();

	/** A page (or a partial response) as it came back, with the address it came from. */
	public static class Page {
		public final String url;
		public final int status;
		public final String body;
		public final Document html;

		Page(HttpResponse<String> response) {
			url = response.uri().toString();
			status = response.statusCode();
			body = response.body();
			// The url is the base for relative links, so absUrl can resolve the form action.
			html = Jsoup.parse(body, url);
		}

		/** The client id of the first element of the page whose id starts with the prefix. */
		public String idStartingWith(String prefix) {
			// selectFirst gives null when nothing matches, so a missing id ends in a
			// NullPointerException.
			return html.selectFirst("[id^=" + prefix + "]").id();
		}

		/** The text the user sees (for a partial response, the text of its updates). */
		public String text() {
			return body.contains("<partial-response") ? Jsoup.parse(body.replace("<![CDATA[", "").replace("]]>", "")).text()
					: html.text();
		}
	}

	/** The id of the HTTP session, as its cookie holds it. */
	public String sessionId() {
		// null until the server has set the session cookie.
		return cookies.getCookieStore().getCookies().stream().filter(c -> "JSESSIONID".equals(c.getName()))
				.map(HttpCookie::getValue).findFirst().orElse(null);
	}

	public Page get(String path) throws Exception {
		return new Page(http.send(HttpRequest.newBuilder(URI.create(BASE + path)).GET().build(),
				HttpResponse.BodyHandlers.ofString()));
	}

	/**
	 * Posts the form of the page with its hidden fields (view state included) and the given ones.
	 */
	public Page submit(Page page, String formId, Map<String, String> fields) throws Exception {
		return post(page, formId, fields, false);
	}

	/**
	 * The PrimeFaces ajax request of the component source (a button, an ajax event of a
	 * component, a remote command) in the form: the whole form is processed and the given ids are
	 * rendered.
	 */
	public Page ajax(Page page, String formId, String source, String render, Map<String, String> fields) throws Exception {
		Map<String, String> data = new LinkedHashMap<>();
		data.put("javax.faces.partial.ajax", "true");
		data.put("javax.faces.source", source);
		// @all makes the server process every input of the form, not only the source.
		data.put("javax.faces.partial.execute", "@all");
		data.put("javax.faces.partial.render", render);
		// The source posted under its own name tells JSF which component fired.
		data.put(source, source);
		// The given fields go in last, so they can replace the defaults above, for example
		// javax.faces.partial.execute.
		data.putAll(fields);
		return post(page, formId, data, true);
	}

	private Page post(Page page, String formId, Map<String, String> fields, boolean ajax) throws Exception {
		Element form = page.html.getElementById(formId);
		if (form == null) {
			throw new IllegalArgumentException("No form " + formId + " in " + page.url);
		}
		Map<String, String> data = new LinkedHashMap<>();
		// Hidden inputs carry the view state the server needs to restore the view. Insertion order
		// is kept.
		for (Element input : form.select("input[type=hidden]")) {
			data.put(input.attr("name"), input.attr("value"));
		}
		// A given field replaces a hidden one of the same name.
		data.putAll(fields);
		String body = data.entrySet().stream()
				.map(e -> URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8) + "="
						+ URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
				.collect(Collectors.joining("&"));
		// The action is resolved against the page url, since the form may give it as a relative
		// path.
		HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(form.absUrl("action")))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body));
		if (ajax) {
			// With this header JSF answers with a partial-response XML instead of the whole page.
			request.header("Faces-Request", "partial/ajax");
		}
		return new Page(http.send(request.build(), HttpResponse.BodyHandlers.ofString()));
	}

	/**
	 * Logs in through the login page that the guarded main page sends to, with the first login
	 * module.
	 */
	public Page login(String user, String password) throws Exception {
		// Through its redirects the guarded page ends on the login page, whose form is posted.
		Page login = get("/protected/web/webup.jsf");
		return submit(login, "login:loginForm", Map.of("login:loginForm:user", user, "login:loginForm:password", password,
				"login:loginForm:loginButton", "Login"));
	}

	/** Logs in as the backend stand-in's user. */
	public Page login() throws Exception {
		return login("WEBUP", "webup");
	}

	/** Opens a FUN in the main page, as the address /protected/web/webup.jsf?fun=... does. */
	public Page open(String fun) throws Exception {
		return get("/protected/web/webup.jsf?fun=" + URLEncoder.encode(fun, StandardCharsets.UTF_8));
	}

	/** The FUNs the backend answered, as the session monitor's provider log lists them (all rows: its Txt export). */
	public String providerLog() throws Exception {
		Page monitor = open("F(EXB;JA_00_44;REA.TFUN)");
		// The Txt button is posted by its id. The answer body is the export itself, not a page.
		return submit(monitor, "webup", Map.of(monitor.html.selectFirst("button:has(span:containsOwn(Txt))").id(), "Txt")).body;
	}
}
