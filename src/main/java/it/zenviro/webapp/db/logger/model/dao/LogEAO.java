/*
 * Stateless EJB that reads and writes Log rows. By default its methods run with no transaction.
 * findAll reads the rows of the last hour. persist runs on its own thread in a new transaction, so
 * callers do not wait for the insert, and the insert commits apart from any transaction the caller
 * holds.
 */
package it.zenviro.webapp.db.logger.model.dao;

import it.zenviro.webapp.db.logger.model.Log;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

import javax.ejb.Asynchronous;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;

@Stateless
@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
public class LogEAO implements Serializable {

	private static final long serialVersionUID = 1L;

	@PersistenceContext(unitName = "webapp")
	private EntityManager entityManager;

	public List<Log> findAll() {
		TypedQuery<Log> typedQuery = getEntityManager().createNamedQuery(Log.LAST_LOGS, Log.class);
		Calendar calendar = Calendar.getInstance();
		// Moves the cutoff back one hour: a call at 10:30 returns the rows stamped after 9:30.
		calendar.add(Calendar.HOUR, -1);
		typedQuery.setParameter("timestamp", calendar, TemporalType.TIMESTAMP);
		return typedQuery.getResultList();
	}

	public EntityManager getEntityManager() {
		return entityManager;
	}

	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	/**
	 * The caller gets no result and sees no persistence exception, because the insert completes
	 * after the call returns.
	 */
	@Asynchronous
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void persist(Log log) {
		getEntityManager().persist(log);
	}

}
