/*
 * Tests the scheda with its section layouts and several tree, matrix, progress bar, filter and
 * dynamic views, each opened through a FUN after a login made before every test. Most tests only
 * check the text of the content element. One test also selects a tree node by ajax and checks that
 * the matrix it feeds is reloaded.
 */
package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.it.JsfClient.Page;

import java.util.Map;

import org.jsoup.nodes.Element;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The views of the scheda (EXD) and its section layouts, the tree (TRE, ACC), the matrix (MAT), the
 * progress bar (PGB), the filter (FLT), the dynamic (DYN) and the unknown (UNK) component: each
 * opened through a FUN of the backend stand-in (stubs/backend/data/fun/.../W£VIS/...).
 */
class ComponentViewsFirstGroupIT {

	/**
	 * One client per test instance; its login session is set up by login before each test.
	 */
	private final JsfClient client = new JsfClient();

	@BeforeEach
	void login() throws Exception {
		client.login();
	}

	/**
	 * The visible text of the content area of the opened FUN, with markup dropped.
	 */
	private String content(String fun) throws Exception {
		return client.open(fun).html.getElementById("webup:content").text();
	}

	@Test
	void theSchedaShowsItsSectionsAndTheTreeNodeSelectedReloadsTheMatrix() throws Exception {
		Page page = client.open("F(EXD;W£VIS;SCH)");
		String content = page.html.getElementById("webup:content").text();
		assertTrue(content.contains("Città") && content.contains("Torino") && content.contains("1352000"), content);

		// the tree's change dynamism gives the node's K1 (TO) to the matrix: F(EXB;W£VIS;[K1])
		Element tree = page.html.selectFirst("div.ui-tree[id*=tree_]");
		// The tree's client id, which is used both as the request source and as the prefix of its
		// selection fields.
		String id = tree.id();
		// Row key 0_1 is the second child of the first root node; the selection and the instant
		// selection both name it.
		Page answer = client.ajax(page, "webup", id, "", Map.of("javax.faces.behavior.event", "select",
				id + "_selection", "0_1", id + "_instantSelection", "0_1"));
		// The reloaded matrix shows a value of the selected node's row that the first view did not
		// need to contain.
		assertTrue(answer.text().contains("848000"), answer.body);
	}

	@Test
	void eachSectionTypeShowsItsComponents() throws Exception {
		Page page = client.open("F(EXD;W£VIS;SEZ)");
		String content = page.html.getElementById("webup:content").text();
		// The same SEZ scheda holds six layouts, and each shows a tree and a table labelled with
		// its type name.
		for (String type : new String[] { "Accordion", "Schede", "Radio", "Lista", "Pulsanti", "Menu" }) {
			assertTrue(content.contains("Albero " + type) && content.contains("Tabella " + type), type + ": " + content);
		}
		// At least six widgets of the layout classes, so every layout renders as its own kind of
		// PrimeFaces component.
		assertTrue(page.html.select(".ui-accordion, .ui-tabs, .ui-selectoneradio, .ui-selectonemenu, .ui-selectonebutton, .ui-menu")
				.size() >= 6, content);
	}

	@Test
	void theTreeShowsItsNodes() throws Exception {
		String content = content("F(TRE;W£VIS;CIT)");
		assertTrue(content.contains("Nord") && content.contains("Milano") && content.contains("Napoli"), content);
	}

	@Test
	void theAccordionTreeShowsItsNodes() throws Exception {
		String content = content("F(ACC;W£VIS;CIT)");
		assertTrue(content.contains("Venezia") && content.contains("Genova"), content);
	}

	@Test
	void theMatrixShowsItsRows() throws Exception {
		String content = content("F(EXB;W£VIS;NA)");
		assertTrue(content.contains("Abitanti") && content.contains("914000") && content.contains("Excel"), content);
	}

	@Test
	void theProgressBarShowsItsBars() throws Exception {
		Page page = client.open("F(PGB;W£VIS;AVA)");
		// Exactly three progress bars, one for each bar of the FUN.
		assertTrue(page.html.select(".ui-progressbar").size() == 3, page.body);
		assertTrue(page.html.getElementById("webup:content").text().contains("60%"), page.body);
	}

	@Test
	void theFilterShowsItsObjectAndSavedFilters() throws Exception {
		String content = content("F(FLT;W£VIS;CLI)");
		assertTrue(content.contains("CN;CLI;ACME") && content.contains("Clienti del nord"), content);
	}

	@Test
	void theDynamicComponentShowsItsDelegateAndTheUnknownOneItsName() throws Exception {
		String content = content("F(EXD;W£VIS;DYN)");
		assertTrue(content.contains("Dinamico") && content.contains("Milano"), content);
		// The unknown component is shown through its name, next to the dynamic component's
		// delegate.
		assertTrue(content.contains("Sconosciuto") && content.contains("XYZ"), content);
	}
}
