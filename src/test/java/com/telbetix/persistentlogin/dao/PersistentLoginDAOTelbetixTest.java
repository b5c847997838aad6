/*
 * Opens the persistence unit webapp once for the whole class on an in-memory Derby database and
 * runs PersistentLoginDAOTelbetix against it. Each step uses its own entity manager and
 * resource-local transaction. The test renews a cookie, checks that both cookies of the series are
 * stored and valid, then checks that removing the first cookie also invalidates the renewed one.
 */
package com.telbetix.persistentlogin.dao;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.persistentlogin.LoginCookie;
import com.telbetix.persistentlogin.PersistentLogin;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Persistent logins of the unit "webapp", on an in-memory Derby database.
 */
class PersistentLoginDAOTelbetixTest {

	private static EntityManagerFactory emf;

	@BeforeAll
	static void openUnit() {
		Map<String, String> props = new HashMap<>();
		// Resource-local transactions, together with an empty JTA data source, let the unit run on
		// the JDBC driver and URL set here, outside a container.
		props.put("javax.persistence.transactionType", "RESOURCE_LOCAL");
		props.put("javax.persistence.jtaDataSource", "");
		props.put("javax.persistence.jdbc.driver", "org.apache.derby.jdbc.EmbeddedDriver");
		// create=true builds the database on the first connect; held in memory, it lasts as long
		// as the JVM and is shared by every test of the class.
		props.put("javax.persistence.jdbc.url", "jdbc:derby:memory:logins;create=true");
		props.put("eclipselink.logging.level", "WARNING");
		emf = Persistence.createEntityManagerFactory("webapp", props);
	}

	@AfterAll
	static void closeUnit() {
		emf.close();
	}

	private static PersistentLoginDAOTelbetix dao() {
		EntityManager em = emf.createEntityManager();
		PersistentLoginDAOTelbetix dao = new PersistentLoginDAOTelbetix();
		dao.setEntityManager(em);
		// Each DAO gets a fresh entity manager with a transaction already begun, so commit must
		// follow to write the changes and close the manager.
		em.getTransaction().begin();
		return dao;
	}

	private static void commit(PersistentLoginDAOTelbetix dao) {
		dao.getEntityManager().getTransaction().commit();
		dao.getEntityManager().close();
	}

	@Test
	void aRememberedLoginIsFoundByItsCookieUntilRemoved() {
		PersistentLoginDAOTelbetix dao = dao();
		LoginCookie cookie = dao.generateNewCookie("MARIO", "secret", "PROD", "direct", "SYS", "http://127.0.0.1", null);
		// Passing the earlier cookie renews it: the new cookie keeps the same series, and two
		// logins are stored for the user.
		LoginCookie renewed = dao.generateNewCookie("MARIO", "secret", "PROD", "direct", "SYS", "http://127.0.0.1", cookie);
		commit(dao);

		dao = dao();
		assertTrue(dao.isValidCookie(cookie));
		assertEquals(cookie.getSerie(), renewed.getSerie());
		PersistentLogin login = dao.find(renewed);
		assertEquals("MARIO", login.getUser());
		assertEquals("direct", login.getLoginModule());
		assertEquals(2, dao.findByUsername("MARIO").size());
		dao.remove(cookie);
		commit(dao);

		dao = dao();
		// Removing the first cookie in a committed transaction also makes the renewed cookie of
		// the same series invalid.
		assertFalse(dao.isValidCookie(renewed));
		assertEquals(0, dao.findByUsername(null).size());
		commit(dao);
	}

}
