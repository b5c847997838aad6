/*
 * Tests AppGroupEAO against the webapp persistence unit on an in-memory Derby database, opened
 * once for the class. Each step runs in its own entity manager and transaction. It adds children
 * under the root, checks the left and right numbers of the nested set and the ancestors of a leaf,
 * then checks the numbering after a subtree is removed.
 */
package it.zenviro.webapp.authentication.model.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.zenviro.webapp.authentication.model.impl.AppGroup;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.zennedex.jpa.nestedset.Node;

/**
 * The group tree of the unit "webapp" kept as a nested set, on an in-memory Derby database.
 */
class AppGroupEAOTest {

	private static EntityManagerFactory emf;

	@BeforeAll
	static void openUnit() {
		Map<String, String> props = new HashMap<>();
		props.put("javax.persistence.transactionType", "RESOURCE_LOCAL");
		// RESOURCE_LOCAL with an empty jtaDataSource makes the unit connect through the JDBC
		// driver and URL below.
		props.put("javax.persistence.jtaDataSource", "");
		props.put("javax.persistence.jdbc.driver", "org.apache.derby.jdbc.EmbeddedDriver");
		// create=true makes Derby create the in-memory database on the first connection. The
		// database lasts as long as the JVM, so all tests of the class share its rows.
		props.put("javax.persistence.jdbc.url", "jdbc:derby:memory:appgroups;create=true");
		props.put("eclipselink.logging.level", "WARNING");
		emf = Persistence.createEntityManagerFactory("webapp", props);
	}

	@AfterAll
	static void closeUnit() {
		emf.close();
	}

	/**
	 * Each call uses a new entity manager, so the next block reads committed rows instead of
	 * entities cached by the previous one.
	 */
	private static void inTransaction(Consumer<AppGroupEAO> work) {
		EntityManager em = emf.createEntityManager();
		AppGroupEAO eao = new AppGroupEAO();
		eao.setEntityManager(em);
		em.getTransaction().begin();
		work.accept(eao);
		em.getTransaction().commit();
		em.close();
	}

	private static AppGroup group(String name) {
		AppGroup group = new AppGroup();
		group.setName(name);
		group.setInternalId(name);
		return group;
	}

	/**
	 * Writes a node as its trimmed name, its left and right numbers, then its children in
	 * brackets, applied to each child in turn. For example, a leaf B numbered 6 to 7 gives B6-7[].
	 */
	private static String shape(Node<AppGroup> node) {
		AppGroup g = node.unwrap();
		return g.getName().trim() + g.getLeftValue() + "-" + g.getRightValue() + node.getChildren().stream()
				.map(AppGroupEAOTest::shape).collect(Collectors.joining(",", "[", "]"));
	}

	@Test
	void childrenAncestorsAndRemovalKeepTheNestedSet() {
		inTransaction(eao -> {
			// fetchTree is expected to return an existing root, which shape later shows as ROOT.
			AppGroup root = eao.fetchTree().unwrap();
			AppGroup a = eao.addChild(root, group("A")).unwrap();
			eao.addChild(root, group("B"));
			eao.addChild(a, group("A1"));
		});
		inTransaction(eao -> {
			// In nested set numbering each parent's range encloses its children's. ROOT 1-8 holds
			// A 2-5, which holds A1 3-4, and B 6-7.
			assertEquals("ROOT1-8[A2-5[A13-4[]],B6-7[]]", shape(eao.fetchTree()));
			AppGroup a1 = eao.findByName("A1").get(0);
			List<String> ancestors = eao.getAnchestors(a1).stream().map(g -> g.getName().trim())
					.collect(Collectors.toList());
			assertEquals(List.of("ROOT", "A"), ancestors);
			// Removing A also drops its child A1. B is renumbered 2-3 and ROOT shrinks to 1-4.
			eao.remove(eao.findByName("A").get(0));
		});
		inTransaction(eao -> assertEquals("ROOT1-4[B2-3[]]", shape(eao.fetchTree())));
	}

}
