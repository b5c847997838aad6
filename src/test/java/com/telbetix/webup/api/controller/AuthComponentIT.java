/*
 * Talks over HTTP to the running WAR on the port from the http.port property, 9080 by default. A
 * Basic login returns a JSON body, and the access token is cut out of it with a regular
 * expression. That token is sent as a Bearer token to comp/get with a URL-encoded FUN. A wrong
 * password must give status 500.
 */
package com.telbetix.webup.api.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;

/**
 * The REST API of the started WAR, with the backend stand-in that the build starts: a user of the
 * stand-in logs in through auth/login (login module "webup") and opens a FUN through comp/get.
 */
class AuthComponentIT {

	static final String API = "http://127.0.0.1:" + System.getProperty("http.port", "9080") + "/webup/api/";

	static HttpResponse<String> post(String path, String authorization, String form) throws Exception {
		// A new HTTP/1.1 client is built for each call, and every request is a form POST carrying
		// the given Authorization header.
		return HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build().send(HttpRequest.newBuilder(URI.create(API + path))
				.header("Authorization", authorization).header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void aUserLogsInAndOpensATree() throws Exception {
		String basic = "Basic " + Base64.getEncoder().encodeToString("WEBUP:webup".getBytes(StandardCharsets.UTF_8));
		HttpResponse<String> login = post("auth/login", basic, "env=webup&dv=W");
		assertEquals(200, login.statusCode());
		// If the pattern does not match, replaceAll returns the whole body unchanged and that
		// would be sent as the token; since the dot does not match line breaks, the body must be
		// on one line for the match to work.
		String token = login.body().replaceAll(".*\"accessToken\":\"([^\"]+)\".*", "$1");

		HttpResponse<String> comp = post("comp/get", "Bearer " + token,
				"fun=" + URLEncoder.encode("F(TRE;JATRE_01C;)", StandardCharsets.UTF_8));
		assertEquals(200, comp.statusCode());
		assertTrue(comp.body().contains("\"type\":\"TRE\"") && comp.body().contains("ESE: Esempi"), comp.body());

		assertEquals(500, post("auth/login", "Basic " + Base64.getEncoder().encodeToString("WEBUP:wrong".getBytes(StandardCharsets.UTF_8)),
				"env=webup&dv=W").statusCode());
	}
}
