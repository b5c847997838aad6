package it.zenviro.webapp.authentication.model.facade;

import it.zenviro.webapp.authentication.model.dao.AppGroupDAO;
import it.zenviro.webapp.authentication.model.impl.AppGroup;
import it.zenviro.webapp.model.facade.Facade;

import java.io.Serializable;
import java.util.List;

import javax.inject.Inject;

import org.zennedex.jpa.nestedset.Node;

/**
 * AppGroupFacade
 */
public class AppGroupFacade implements Facade<AppGroup, Long>, Serializable {
	private static final long serialVersionUID = 1L;
	private @Inject AppGroupDAO appGroupDAO;

	/**
	 * This facade has no lookup by id, so find always returns null whatever the id.
	 */
	@Override
	public AppGroup find(Long id) {
		return null;
	}

	@Override
	public AppGroup findByIdAsString(String id) {
		// Also always null; callers resolving a group from a string id get nothing back.
		return null;
	}

	@Override
	public List<AppGroup> findAll() {
		return getAppGroupDAO().findAll();
	}

	/**
	 * Recupera i gruppi con il nome specificato.
	 * @param name Nome del gruppo;
	 * @return     Lista di gruppi trovati.
	 */
	public List<AppGroup> findByName(String name) { return getAppGroupDAO().findByName(name); }

	/**
	 * Recupera l'intero albero
	 */
	public Node<AppGroup> fetchTree() {
		// Returns the whole group hierarchy as one nested-set tree rooted in a single node.
		return getAppGroupDAO().fetchTree();
	}

	/**
	 * Aggiungi un nodo come figlio al genitore specificato.
	 * @param parent Genitore;
	 * @param item   Node da aggiungere;
	 * @return       Nodo aggiunto.
	 */
	public Node<AppGroup> addChild(AppGroup parent, AppGroup item) {
		// The DAO places the item under parent and assigns its left, right and level values.
		return getAppGroupDAO().addChild(parent, item);
	}

	/**
	 * Remove Node
	 */
	public void removeNode(AppGroup item) {
		// Removing a node in a nested-set tree may shift the bounds of the remaining nodes.
		getAppGroupDAO().remove(item);
	}

	/**
	 * Merge Node
	 */
	public void merge(AppGroup AppGroup) {
		// Tree columns are not updatable, so a merge cannot move a group in the hierarchy.
		getAppGroupDAO().merge(AppGroup);
	}

	/**
	 * @return the appGroupDAO
	 */
	public AppGroupDAO getAppGroupDAO() {
		return appGroupDAO;
	}

	/**
	 * @param appGroupDAO the appGroupDAO to set
	 */
	public void setAppGroupDAO(AppGroupDAO appGroupDAO) {
		this.appGroupDAO = appGroupDAO;
	}

	/**
	 * Retrieve groups parents of some group
	 * @param appGroup Group to evaluate
	 * @return LIst groups mother of this
	 */
	public List<AppGroup> getAnchestors(AppGroup appGroup) { return getAppGroupDAO().getAnchestors(appGroup); }

	/**
	 * Recupera le iscrizioni al gruppo utente data
	 * @param 	id	Useridentifier
	 * @return	lista di gruppi qualificati per l'utenza data
	 */
	public List<AppGroup> findByUserId(Long id) { return getAppGroupDAO().findByUserId(id); }
}
