/*
 * Switches the logger's active flag and shows the stored log entries. getLogs queries LogEAO only
 * on the first call after update() or after the panel is toggled visible; otherwise it returns the
 * cached list.
 */
package it.zenviro.webapp.controllers;

import it.zenviro.webapp.db.logger.TelbetixLogger;
import it.zenviro.webapp.db.logger.model.Log;
import it.zenviro.webapp.db.logger.model.dao.LogEAO;

import java.io.Serializable;
import java.util.List;

import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.event.ToggleEvent;
import org.primefaces.model.Visibility;

@SessionScoped
@Named
public class TelbetixDebugController implements Serializable {
	
	@Inject
	private LogEAO logEAO;
	
	private List<Log> logs;
	
	private static final long serialVersionUID = 1L;
	
	@Inject
	private TelbetixLogger logger;

	/**
	 * Starts false, so getLogs returns null until update() or a toggle to visible sets it.
	 */
	private boolean isUpdating;

	public boolean isActive() {
		return logger.isActive();
	}

	public void activate() {
		logger.setActive(true);
	}

	public void deactivate() {
		logger.setActive(false);
	}

	public LogEAO getLogEAO() {
		return logEAO;
	}

	public void setLogEAO(LogEAO logEAO) {
		this.logEAO = logEAO;
	}

	public List<Log> getLogs() {
		if (isUpdating()) {
			logs = getLogEAO().findAll();
			// Cleared after one reload, so repeated getter calls in one render don't query again.
			setUpdating(false);
		}
		return logs;
	}

	public void setLogs(List<Log> logs) {
		this.logs = logs;
	}
	
	public void update() {
		setUpdating(true);
	}
	
	public void onToggle(ToggleEvent event) {
        Visibility visibility = event.getVisibility();
        // Hiding the panel changes nothing, so the cached list stays until the next show or
        // update.
        if (Visibility.VISIBLE.equals(visibility)) {
            setUpdating(true);
        }
	}

	public boolean isUpdating() {
		return isUpdating;
	}

	public void setUpdating(boolean isUpdating) {
		this.isUpdating = isUpdating;
	}
}
