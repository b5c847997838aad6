/*
 * Smoke test against the deployed WAR. The liveness endpoint must answer 200, and the front door
 * must redirect a visitor without a session to the login page.
 */
package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * Runs against the WAR that liberty-maven-plugin has started for the integration tests.
 */
class StartIT {

	/**
	 * The port is taken from the http.port system property, or 9080 when it is not set.
	 */
	static final String BASE = "http://127.0.0.1:" + System.getProperty("http.port", "9080") + "/webup";

	/**
	 * Builds a fresh client on every call. The HttpClient default never follows redirects, so the
	 * 302 and its Location header stay visible to the test.
	 */
	static HttpResponse<String> get(String path) throws Exception {
		return HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build().send(HttpRequest.newBuilder(URI.create(BASE + path)).GET().build(),
				HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void livenessAnswersFromTheDeployedApplication() throws Exception {
		assertEquals(200, get("/api/health/livez").statusCode());
	}

	@Test
	void frontDoorSendsAVisitorWithoutSessionToTheLoginPage() throws Exception {
		HttpResponse<String> index = get("/index");
		assertEquals(302, index.statusCode());
		assertEquals(BASE + "/views/web/webuplogin.jsf", index.headers().firstValue("Location").orElse(""));
	}
}
