package com.telbetix.comp.matrix.filter;

import com.telbetix.webui.ComponentDestroyed;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.matrix.Matrix;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;

/**
 * View-scoped service that manages a map containing the matrix for which we
 * are creating a filter
 */
@ViewScoped
public class MatrixFilterManager implements Serializable {
	/** UID */
	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(MatrixFilterManager.class.getName());

	/**
	 * Matrix map
	 */
	private final Map<String, Matrix> map;

	/** Cdi based event for filter tag update */
	@Inject
	@FilterTagUpdate
	private Event<Matrix> filterTagUpdate;

	/**
	 * Constructor
	 */
	public MatrixFilterManager() {
		super();
		map = new HashMap<String, Matrix>();
	}

	/**
	 * On component removed
	 * 
	 * @param c
	 */
	public void onComponentRemoved(@Observes @ComponentDestroyed final TelbetixUIComponent c) {
		// Fires a toolbar update with the filter tags cleared. The entry is then kept with a null
		// value rather than removed, so a repeated removal finds null and fires nothing.
		final Matrix m = getMap().get(c.getKey());
		if (m != null) {
			LOGGER.log(Level.FINEST, "*** Updating toolbar for: {0}", m);

			// update toolbar on close component
			m.setFilterTags(null);
			getFilterTagUpdate().fire(m);

			// put null value in HashMap
			getMap().put(c.getKey(), null);
		}
	}

	/**
	 * event handler
	 * 
	 * @param m
	 */
	public void onNewFilter(@Observes @NewFilter final Matrix m) {
		LOGGER.log(Level.FINEST, "*** Managing new filter for: {0}", m);
		// Keyed by the Webup's active component, not by the matrix itself. A later filter for the
		// same component replaces the earlier one.
		getMap().put(m.getWebup().getActiveComponent().getKey(), m);
	}

	/**
	 * @return matrix map
	 */
	private Map<String, Matrix> getMap() {
		return map;
	}

	/**
	 * @return the filter tag update event
	 */
	Event<Matrix> getFilterTagUpdate() {
		return filterTagUpdate;
	}
}
