package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.it.JsfClient.Page;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Sign-in through the sign-in proxy (the stand-in stubs/signin/SignIn.java, account
 * mario.rossi@example.com): the GOOGLE and IDP login modules and the Google Apps authorisation of
 * JB_00_14.
 */
class OutsideServicesSignInIT {

	private static final Map<String, String> ACCOUNT = Map.of("account", "mario.rossi@example.com", "password", "mario");

	/** Opens the login page of the module and presses Login: the sign-in proxy's form. */
	private static Page signInForm(JsfClient client, String module) throws Exception {
		Page login = client.get("/views/web/webuplogin.jsf?mod=" + module);
		return client.submit(login, "login:loginForm", Map.of("login:loginForm:loginButton", "Login"));
	}

	/** The values of the variables, as the terminal (in developer mode) shows them. */
	private static String variables(JsfClient client, Page main, String... names) throws Exception {
		// devmode is sent first, so each later var get runs in developer mode; its own output is
		// part of the returned text as well.
		StringBuilder values = new StringBuilder(MenuEntriesIT.terminal(client, main, "devmode"));
		for (String name : names) {
			values.append(MenuEntriesIT.terminal(client, main, "var get [" + name + "]"));
		}
		return values.toString();
	}

	@Test
	void aGoogleAccountSignsInAfterARefusedSignIn() throws Exception {
		JsfClient client = new JsfClient();
		Page form = signInForm(client, "google");
		// A wrong password ends on the IDP fallback page, not on the login page.
		Page refused = client.submit(form, "signin", Map.of("account", "mario.rossi@example.com", "password", "wrong"));
		assertTrue(refused.url.endsWith("/sections/web/login/loginIdpFallback.jsf"), refused.url);

		// The second try is made on the same form page as the refused one.
		Page main = client.submit(form, "signin", ACCOUNT);
		assertTrue(main.html.getElementById("webup:content").text().contains("Esempi"), main.url);
		// the user of the account, with the data of the login FUN
		String user = variables(client, main, "*USER", "*WebUser.NOME");
		// *USER holds the account upper-cased, while the name keeps its case.
		assertTrue(user.contains("MARIO.ROSSI@EXAMPLE.COM") && user.contains("Mario Rossi"), user);
	}

	@Test
	void anIdpAccountSignsInAndATokenAddressOfAnotherServerIsRefused() throws Exception {
		JsfClient client = new JsfClient();
		signInForm(client, "idp");
		// The address is encoded so that its own colons and slashes stay inside the one parameter.
		Page refused = client.get("/sections/web/login/loginIdpCallback.jsf?moduleName=idp&authAccessTokenURL="
				+ URLEncoder.encode("http://127.0.0.1:9099/token/x", StandardCharsets.UTF_8));
		assertTrue(refused.url.contains("/views/web/webuplogin.jsf") && refused.text().contains("Invalid AuthAccessTokenUrl"),
				refused.text());

		// A fresh sign-in form is needed after the refused callback.
		Page main = client.submit(signInForm(client, "idp"), "signin", ACCOUNT);
		String v = variables(client, main, "*USER"); assertTrue(v.contains("MARIO.ROSSI@EXAMPLE.COM"), main.url + v);

		// a session that chose no login module gets the callback page, not an error
		Page unknown = new JsfClient().get("/sections/web/login/loginIdpCallback.jsf?moduleName=idp&authAccessTokenURL=x");
		assertEquals(200, unknown.status);
	}

	@Test
	void googleAppsAreAuthorisedAfterARefusedSignIn() throws Exception {
		JsfClient client = new JsfClient();
		client.login();
		Page form = client.open("F(EXB;JB_00_14;GOOGLEAUTH) INPUT(CALLBACKFUN(F(TRE;JATRE_01C;)) APPID(calendario))");
		Page refused = client.submit(form, "signin", Map.of("account", "someone@example.com", "password", "mario"));
		// An account other than ACCOUNT is refused and ends on the Google fallback page.
		assertTrue(refused.url.endsWith("/sections/web/login/loginGoogleFallback.jsf"), refused.url);

		Page main = client.submit(form, "signin", ACCOUNT);
		// On success the user lands on the main page with a fun parameter.
		assertTrue(main.url.contains("/protected/web/webup.jsf?fun="), main.url);
		String credentials = variables(client, main, "googleUser", "appId");
		assertTrue(credentials.contains("mario.rossi@example.com") && credentials.contains("calendario"), credentials);
	}
}
