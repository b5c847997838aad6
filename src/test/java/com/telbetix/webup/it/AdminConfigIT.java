/*
 * Drives the admin screens with JsfClient, posting JSF forms the way a browser does, and reads the
 * files the server writes. restoringTheFolder snapshots every regular file under the configuration
 * folder before a test. Afterwards it deletes files that were not there before and rewrites those
 * whose bytes changed. fieldsOf rebuilds the form's current values from the page HTML, so a save
 * sends every field and only the field under test is changed.
 */
package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.it.JsfClient.Page;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.jsoup.nodes.Element;
import org.junit.jupiter.api.Test;

/**
 * The configuration screens of /protected/admin that save into the configuration folder of the
 * server (${user.home}/etc/webup/webup, shared by the servers of the machine): each test puts the
 * folder back as it was.
 */
class AdminConfigIT {

	/**
	 * Built from the user.home of the test JVM, so it is the server's folder only when both run as
	 * the same user on the same machine.
	 */
	private static final Path CONFIG = Paths.get(System.getProperty("user.home"), "etc", "webup", "webup");

	/** Runs the test, then puts the files of the configuration folder back as they were. */
	private static void restoringTheFolder(Checked test) throws Exception {
		Map<Path, byte[]> before = new HashMap<>();
		// Files.walk throws if the folder is missing, so the folder must exist before a test; the
		// paths are collected into an array so the walk stream closes before reading.
		try (Stream<Path> files = Files.walk(CONFIG)) {
			for (Path file : files.filter(Files::isRegularFile).toArray(Path[]::new)) {
				before.put(file, Files.readAllBytes(file));
			}
		}
		// The finally block restores the folder even when an assertion inside the test fails.
		try {
			test.run();
		} finally {
			try (Stream<Path> files = Files.walk(CONFIG)) {
				for (Path file : files.filter(Files::isRegularFile).toArray(Path[]::new)) {
					// Files the test created are removed, but folders it created are left in
					// place.
					if (!before.containsKey(file)) {
						Files.delete(file);
					}
				}
			}
			for (Map.Entry<Path, byte[]> file : before.entrySet()) {
				// Only files whose content changed are rewritten; unchanged files are left
				// untouched.
				if (!Arrays.equals(Files.readAllBytes(file.getKey()), file.getValue())) {
					Files.write(file.getKey(), file.getValue());
				}
			}
		}
	}

	private interface Checked {
		void run() throws Exception;
	}

	/** The fields of the form as a browser posts them (picklists: the items of their target list). */
	private static Map<String, String> fieldsOf(Page page, String formId) {
		Element form = page.html.getElementById(formId);
		Map<String, String> fields = new HashMap<>();
		// Text, password and textarea fields post their current value.
		form.select("input[type=text], input[type=password], textarea").forEach(e -> fields.put(e.attr("name"), e.val()));
		// Only checked boxes are posted, with the value "on", as browsers do; unchecked ones are
		// left out.
		form.select("input[type=checkbox][checked]").forEach(e -> fields.put(e.attr("name"), "on"));
		for (Element select : form.select("select[name$=_input]")) {
			Element option = select.selectFirst("option[selected]");
			// With no selected option, the first option is posted, as a browser does for a single
			// select.
			fields.put(select.attr("name"), (option == null ? select.selectFirst("option") : option).val());
		}
		for (Element item : form.select("ul.ui-picklist-target li")) {
			// The picklist's id is three levels above each item; with several items, the map keeps
			// only the last one, because each put replaces the previous one for that key.
			fields.put(item.parent().parent().parent().id() + "_target", item.attr("data-item-value"));
		}
		return fields;
	}

	@Test
	void anOptionOfTheConfigurationIsSaved() throws Exception {
		restoringTheFolder(() -> {
			JsfClient admin = new JsfClient();
			admin.login();
			Page config = admin.get("/protected/admin/webUPConfigController.jsf");
			Map<String, String> fields = fieldsOf(config, "config");
			fields.put("config:customTitle", "Admin IT");
			// Only customTitle differs from what the page showed, so the other options should be
			// saved as they were.
			admin.ajax(config, "config", "config:update", "config", fields);
			String saved = read("configuration.properties");
			assertTrue(saved.contains("customTitle=Admin IT"), saved);
		});
	}

	@Test
	void anInternalServiceAddedIsSaved() throws Exception {
		restoringTheFolder(() -> {
			JsfClient admin = new JsfClient();
			admin.login();
			Page services = admin.get("/protected/admin/servicesConfigController.jsf");
			// The add posts no field values; the page is then loaded again to see the new row.
			admin.ajax(services, "services", "services:addService", "services", Map.of());
			services = admin.get("/protected/admin/servicesConfigController.jsf");
			// Counting the name inputs after the reload gives the new row's index, as long as the
			// added service is the last row.
			int row = services.html.select("input[name$=:name]").size() - 1;
			admin.ajax(services, "services", "services:save", "services", Map.of("services:list:" + row + ":name",
					"IT_SERVICE", "services:list:" + row + ":type_input", "INTERNAL_SERVICE"));
			String saved = read("internalServices.json");
			assertTrue(saved.contains("{\"name\":\"IT_SERVICE\",\"type\":\"INTERNAL_SERVICE\"}"), saved);
		});
	}

	private static String read(String file) throws Exception {
		return new String(Files.readAllBytes(CONFIG.resolve(file)), StandardCharsets.UTF_8);
	}
}
