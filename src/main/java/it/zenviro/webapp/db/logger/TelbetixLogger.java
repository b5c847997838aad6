/*
 * Application-scoped connector Logger that, when active, turns each Request into a Log entity and
 * persists it through LogEAO. It starts inactive, so log does nothing until setActive(true) is
 * called.
 */
package it.zenviro.webapp.db.logger;

import com.telbetix.as400.telbetix.connector.Logger;
import com.telbetix.as400.telbetix.connector.Request;

import it.zenviro.webapp.db.logger.model.Log;
import it.zenviro.webapp.db.logger.model.dao.LogEAO;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

import javax.enterprise.context.ApplicationScoped;
import javax.inject.Inject;

@ApplicationScoped
public class TelbetixLogger implements Logger, Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private LogEAO logEAO;
	
	/**
	 * Defaults to false; when false, requests are dropped rather than stored.
	 */
	private boolean active = false;
	
	/**
	 * Copies the request's id, function, queue id, response and duration.
	 */
	private static Log transform(Request request) {
		Log log = new Log();
		// The thread id and timestamp belong to the thread calling log, at the moment of logging.
		log.setThreadID(Thread.currentThread().getId());
		log.setTimestamp(new Timestamp(new Date().getTime()));
		log.setDuration(request.getDuration());
		log.setFun(request.getFun());
		log.setRequestId(request.getId());
		log.setResponse(request.getResponse());
		log.setQueueId(request.getQueueId());
		return log;
	}

	public LogEAO getLogEAO() {
		return logEAO;
	}

	public void setLogEAO(LogEAO logEAO) {
		this.logEAO = logEAO;
	}

	@Override
	public void log(Request request) {
		if(isActive()) {
			// One Log row is persisted per request, in the calling thread.
			getLogEAO().persist(transform(request));
		}
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
}
