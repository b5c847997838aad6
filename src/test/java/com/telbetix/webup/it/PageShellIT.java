/*
 * Drives the application's JSF pages through a JsfClient and checks where each step lands by
 * comparing the final page URL and reading elements by id from the parsed HTML. Each test builds
 * its own client, so a session made by one test never reaches another. One test visits the main
 * page without logging in. The others log in and open a FUN, pass a FUN to the login page in the
 * fun query parameter, submit a wrong password, and log out.
 */
package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.it.JsfClient.Page;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The page shell: the guarded main page, the login page and its module, a FUN opened in the page,
 * logout.
 */
class PageShellIT {

	/**
	 * This is the absolute URL the tests expect after a redirect to login, compared with page.url,
	 * so it must be built from the same JsfClient.BASE the client uses.
	 */
	private static final String LOGIN_PAGE = JsfClient.BASE + "/views/web/webuplogin.jsf";

	@Test
	void theMainPageSendsAVisitorWithoutSessionToTheLoginPage() throws Exception {
		Page page = new JsfClient().get("/protected/web/webup.jsf");
		assertEquals(LOGIN_PAGE, page.url);
		// The user field of the login form is found by id, which shows the HTML is the login form
		// as well as the URL.
		assertTrue(page.html.getElementById("login:loginForm:user") != null);
	}

	@Test
	void aLoggedUserOpensAFunInTheMainPage() throws Exception {
		JsfClient client = new JsfClient();
		Page main = client.login();
		assertEquals(JsfClient.BASE + "/protected/web/webup.jsf", main.url);
		// the start FUN of the stand-in's user (*SWeb): the menu of the examples
		assertTrue(main.html.getElementById("webup:content").text().contains("Esempi"));

		String content = client.open("F(TRE;B£SER_46;WRK.SCP)").html.getElementById("webup:content").text();
		assertTrue(content.contains("Primo") && content.contains("Secondo"), content);
	}

	@Test
	void aFunGivenToTheLoginPageOpensInTheMainPageAfterTheLogin() throws Exception {
		JsfClient client = new JsfClient();
		// The FUN is URL-encoded because its parentheses, semicolons and pound sign are not plain
		// query characters. The same client then submits the form, so the session and the fun
		// parameter of that page reach the login.
		Page login = client.get("/views/web/webuplogin.jsf?fun=" + URLEncoder.encode("F(TRE;B£SER_46;WRK.SCP)", StandardCharsets.UTF_8));
		Page main = client.submit(login, "login:loginForm", Map.of("login:loginForm:user", "WEBUP", "login:loginForm:password", "webup",
				"login:loginForm:loginButton", "Login"));
		String content = main.html.getElementById("webup:content").text();
		assertTrue(content.contains("Primo") && content.contains("Secondo"), content);
	}

	@Test
	void aWrongPasswordStaysOnTheLoginPageWithTheModulesMessage() throws Exception {
		Page page = new JsfClient().login("WEBUP", "wrong");
		assertEquals(LOGIN_PAGE, page.url);
		assertTrue(page.html.getElementById("messaggesForm:msg").text().contains("Utente o password non validi"));
	}

	@Test
	void logoutReturnsToTheLoginPage() throws Exception {
		JsfClient client = new JsfClient();
		Page main = client.login();
		Page after = client.submit(main, "main:menu", Map.of("main:menu:logout", "Logout"));
		// The check uses startsWith because the URL after logout may carry a query string. The
		// second get shows the protected page redirects again, so the session is no longer
		// accepted.
		assertTrue(after.url.startsWith(LOGIN_PAGE), after.url);
		assertEquals(LOGIN_PAGE, client.get("/protected/web/webup.jsf").url);
	}
}
