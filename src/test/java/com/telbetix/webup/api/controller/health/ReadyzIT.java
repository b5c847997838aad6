package com.telbetix.webup.api.controller.health;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

/**
 * Readiness of the WAR that liberty-maven-plugin has started, with the backend stand-in that the
 * build starts on 127.0.0.1:9099: the program logs in with its configured user and reads the no-op
 * FUN through the gateway into a tree.
 */
class ReadyzIT {

	@Test
	void theProgramLogsInAndReadsAFunThroughTheGateway() throws Exception {
		HttpResponse<String> response = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build().send(HttpRequest
				.newBuilder(URI.create("http://127.0.0.1:" + System.getProperty("http.port", "9080") + "/webup/api/health/readyz"))
				.GET().build(), HttpResponse.BodyHandlers.ofString());
		assertEquals(200, response.statusCode());
	}
}
