/*
 * Logs in as the admin through JsfClient and works the users, groups and menu items screens with
 * the AJAX posts a browser would make. Rows and tree nodes are found by scraping the HTML with
 * jsoup selectors. Each change is checked on a fresh page load, often in a second signed-in
 * client, so a result held only in one session's view state would not pass. Every name created
 * carries the RUN suffix. The last test chains the screens: a user is created, put in the group
 * "protected", logs in through the login page and changes its own profile.
 */
package com.telbetix.webup.it;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.webup.it.JsfClient.Page;

import java.util.HashMap;
import java.util.Map;

import org.jsoup.nodes.Element;
import org.junit.jupiter.api.Test;

/**
 * The back-office screens of /protected/admin on the JPA unit webapp: users, groups, menu items, and
 * a user added there who logs in through the login page (AppAuthenticator) and saves its profile.
 */
class AdminScreensIT {

	private static final String ADMIN = "/protected/admin/";
	/** Names not used by an earlier run on the same database. */
	private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

	private static Page addUser(JsfClient admin, String name, String password) throws Exception {
		Page users = admin.get(ADMIN + "appUsersController.jsf");
		return admin.ajax(users, "newUser", "newUser:add", "users messages",
				Map.of("newUser:name", name, "newUser:internalId", "I1", "newUser:password", password));
	}

	/** The row index (data-ri) of the user in the users table. */
	private static String rowOf(Page users, String name) {
		// The backslash escapes the colon of the JSF id "users:data" for the CSS selector, and the
		// user name is read from the second cell of each row.
		for (Element row : users.html.select("#users\\:data tr[data-ri]")) {
			if (row.child(1).text().equals(name)) {
				return row.attr("data-ri");
			}
		}
		// A missing row fails the test with the name it looked for.
		throw new AssertionError("No user " + name);
	}

	/** The row key of the node in the tree of the page. */
	private static String nodeOf(Page tree, String name) {
		for (Element node : tree.html.select("li[data-rowkey]")) {
			// The label must match exactly, and the first node with that label wins.
			if (node.selectFirst(".ui-treenode-label").text().equals(name)) {
				return node.attr("data-rowkey");
			}
		}
		throw new AssertionError("No node " + name);
	}

	private static Page addNode(JsfClient admin, String view, String name) throws Exception {
		Page tree = admin.get(ADMIN + view);
		return admin.ajax(tree, "newForm", "newForm:add", "treeForm messages", Map.of("newForm:newItem", name));
	}

	@Test
	void theUsersScreenAddsEditsAndRefusesANameThatExists() throws Exception {
		JsfClient admin = new JsfClient();
		admin.login();
		// RUN is the millisecond time in base 36; for example, a time of 1000000 gives "lfls", so
		// this name would be "alfls".
		String name = "a" + RUN;
		assertTrue(addUser(admin, name, "pw").text().contains(name));
		// A second add with the same name must be refused with the message rather than create a
		// duplicate.
		assertTrue(addUser(admin, name, "pw").text().contains("User \"" + name + "\" already in use"));

		Page users = admin.get(ADMIN + "appUsersController.jsf");
		String row = rowOf(users, name);
		String cells = "users:data:" + row + ":";
		// Map.of is immutable, so it is copied into a HashMap that can take the cell editor ids
		// added next.
		Map<String, String> edit = new HashMap<>(Map.of("javax.faces.behavior.event", "rowEdit",
				"users:data_rowEditIndex", row, "users:data_rowEditAction", "save", cells + "name", name,
				cells + "internalId", "I9", cells + "password", "pw"));
		// Each cell editor of the edited row posts its own id as a field, as the row editor does
		// on save.
		users.html.select("tr[data-ri=" + row + "] div.ui-cell-editor").forEach(e -> edit.put(e.id(), e.id()));
		admin.ajax(users, "users", "users:data", "users:data", edit);
		// A second client reads the table, so the check sees what was stored and not the first
		// session's state.
		JsfClient other = new JsfClient();
		other.login();
		users = other.get(ADMIN + "appUsersController.jsf");
		// Cell index 2 of the row holds the internal id.
		assertEquals("I9", users.html.select("tr[data-ri=" + rowOf(users, name) + "] td").get(2).text());
	}

	@Test
	void aGroupAddedInTheTreeIsKeptAfterAReload() throws Exception {
		JsfClient admin = new JsfClient();
		admin.login();
		addNode(admin, "appGroupsController.jsf", "g" + RUN);
		JsfClient other = new JsfClient();
		other.login();
		nodeOf(other.get(ADMIN + "appGroupsController.jsf"), "g" + RUN);
	}

	@Test
	void aMenuItemIsAddedSelectedAndRenamed() throws Exception {
		JsfClient admin = new JsfClient();
		admin.login();
		Page tree = addNode(admin, "menuItemsController.jsf", "m" + RUN);
		tree = admin.get(ADMIN + "menuItemsController.jsf");
		String key = nodeOf(tree, "m" + RUN);
		// The select event with the node's row key selects the node and re-renders editForm, which
		// the rename then posts.
		admin.ajax(tree, "treeForm", "treeForm:tree", "editForm", Map.of("javax.faces.behavior.event", "select",
				"javax.faces.partial.execute", "treeForm:tree", "treeForm:tree_selection", key));
		admin.ajax(tree, "editForm", "editForm:update", "treeForm", Map.of("editForm:name", "n" + RUN));
		nodeOf(admin.get(ADMIN + "menuItemsController.jsf"), "n" + RUN);
	}

	@Test
	void aUserOfTheUsersScreenLogsInThroughTheLoginPageAndSavesItsProfile() throws Exception {
		JsfClient admin = new JsfClient();
		admin.login();
		// the admin screens are open to the role (group) protected
		if (!admin.get(ADMIN + "appGroupsController.jsf").text().contains("protected")) {
			addNode(admin, "appGroupsController.jsf", "protected");
		}
		String name = "p" + RUN;
		addUser(admin, name, "pw1");
		Page users = admin.get(ADMIN + "appUsersController.jsf");
		// The groups dialog is opened on the user's row first, so the following save applies to
		// that user.
		admin.ajax(users, "users", "users:data:" + rowOf(users, name) + ":groups", "groups", Map.of());
		// The picklist target receives the single group "protected".
		admin.ajax(users, "groups", "groups:save", "groups", Map.of("groups:groups_target", "protected"));

		JsfClient user = new JsfClient();
		user.get("/protected/web/webup.jsf");
		// Loading a protected page first gives the client a session before it signs in.
		String before = user.sessionId();
		Page profile = user.login(name, "pw1");
		// the session that the browser held before the login is not the one that is signed in
		assertNotEquals(before, user.sessionId());
		// After the login, the user lands on its own profile page.
		assertEquals(JsfClient.BASE + ADMIN + "appProfileController.jsf", profile.url);
		assertEquals(name, profile.html.getElementById("profile:name").text());
		user.ajax(profile, "profile", "profile:save", "profile",
				Map.of("profile:internalId", "I2", "profile:password", "pw2"));

		// The old password no longer works, so the login ends back on the login page.
		assertEquals(JsfClient.BASE + "/views/web/webuplogin.jsf", new JsfClient().login(name, "pw1").url);
		// The new password signs in, and the profile shows the saved internal id.
		assertEquals("I2", new JsfClient().login(name, "pw2").html.getElementById("profile:internalId").val());
		// the backend user still logs in through the same page
		assertEquals(JsfClient.BASE + "/protected/web/webup.jsf", new JsfClient().login().url);
	}
}
