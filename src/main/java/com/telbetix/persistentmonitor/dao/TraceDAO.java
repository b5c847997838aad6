/*
 * Stateless bean that runs the named queries of Trace. With REQUIRED each method joins the
 * caller's transaction or starts its own, so a delete called on its own commits when the method
 * returns.
 */
package com.telbetix.persistentmonitor.dao;

import com.telbetix.persistentmonitor.Trace;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;

import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

/**
 * Stores and reads the traces of the session monitor, in logical order.
 */
@Stateless
@TransactionAttribute(TransactionAttributeType.REQUIRED)
public class TraceDAO {

	@PersistenceContext(unitName = "webapp")
	private EntityManager entityManager;

	/**
	 * The trace becomes managed and gets its id from the table generator.
	 */
	public void save(Trace trace) {
		entityManager.persist(trace);
	}

	public List<Trace> findAllOrderByLogicalOrder() {
		return entityManager.createNamedQuery(Trace.FIND_ALL, Trace.class).getResultList();
	}

	public List<Trace> findByCodConnOrderByLogicalOrder(String codConn) {
		return entityManager.createNamedQuery(Trace.FIND_BY_COD_CONN, Trace.class).setParameter("codConn", codConn)
				.getResultList();
	}

	public List<Trace> findByCodConnAndSourceOrderByLogicalOrder(String codConn, String source) {
		return entityManager.createNamedQuery(Trace.FIND_BY_COD_CONN_AND_SOURCE, Trace.class)
				.setParameter("codConn", codConn).setParameter("source", source).getResultList();
	}

	/**
	 * @return the connection codes that have traces
	 */
	public List<String> findCodConns() {
		// DISTINCT on the connection code, sorted, gives each connection once.
		return entityManager.createNamedQuery(Trace.FIND_COD_CONNS, String.class).getResultList();
	}

	public void removeByCodConn(String codConn) {
		// Bulk delete: it bypasses the persistence context, so Trace objects already loaded there
		// are not updated.
		entityManager.createNamedQuery(Trace.REMOVE_BY_COD_CONN).setParameter("codConn", codConn).executeUpdate();
	}

	public void removeByCodConnAndSource(String codConn, String source) {
		entityManager.createNamedQuery(Trace.REMOVE_BY_COD_CONN_AND_SOURCE).setParameter("codConn", codConn)
				.setParameter("source", source).executeUpdate();
	}

	/**
	 * Removes the traces that started more than the given number of days ago.
	 */
	public void removeOlderThan(int days) {
		// The limit is now minus whole 24-hour days: with days = 7 a trace started 7 days and a
		// minute ago is removed, one started 6 days and 23 hours ago stays; days = 0 removes every
		// trace started before now.
		entityManager.createNamedQuery(Trace.REMOVE_OLDER_THAN)
				.setParameter("limit", Date.from(Instant.now().minus(days, ChronoUnit.DAYS))).executeUpdate();
	}

	public void removeAll() {
		entityManager.createNamedQuery(Trace.REMOVE_ALL).executeUpdate();
	}

}
