package it.zenviro.comp.scheda;

import com.telbetix.comp.api.ComponentDAO;

/**
 * The DAO of the Scheda (EXD), the component that holds sections of other components.
 */
public interface SchedaDAO extends ComponentDAO<Scheda> {

	/**
	 * Announces that the components below the scheda are removed, before it is reloaded.
	 */
	public void notifyRemoval(Scheda scheda);
}
