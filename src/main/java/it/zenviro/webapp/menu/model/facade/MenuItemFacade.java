/*
 * Serializable front for menu items that passes its tree reads, additions, removals and merges to
 * the injected MenuItemDAO. The three Facade lookup methods return null for any argument, so menu
 * items are reached through the tree and not by id. Both fetchTree overloads return the same whole
 * tree.
 */
package it.zenviro.webapp.menu.model.facade;

import it.zenviro.webapp.menu.model.MenuItem;
import it.zenviro.webapp.menu.model.dao.MenuItemDAO;
import it.zenviro.webapp.model.facade.Facade;

import java.io.Serializable;
import java.util.List;

import javax.inject.Inject;

import org.zennedex.jpa.nestedset.Node;

public class MenuItemFacade implements Facade<MenuItem, Long>, Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private MenuItemDAO menuItemDAO;

	// ****************** START METHODS FROM FACADE INTERFACE ******************************** //

	@Override
	public MenuItem find(Long id) {
		// Returns null for any id.
		return null;
	}

	@Override
	public MenuItem findByIdAsString(String id) {
		return null;
	}

	@Override
	public List<MenuItem> findAll() {
		return null;
	}

	// ****************** END METHODS FROM FACADE INTERFACE ******************************** //

	public Node<MenuItem> fetchTree() {
		return getMenuItemDAO().fetchTree();
	}

	public Node<MenuItem> addChild(MenuItem parent, MenuItem item) {
		return getMenuItemDAO().addChild(parent, item);
	}

	/**
	 * Returns the whole tree, the same as fetchTree().
	 */
	public Node<MenuItem> fetchTree(Integer idx) {
		return getMenuItemDAO().fetchTree();
	}

	public MenuItemDAO getMenuItemDAO() {
		return menuItemDAO;
	}

	public void setMenuItemDAO(MenuItemDAO menuItemEAO) {
		this.menuItemDAO = menuItemEAO;
	}

	public void removeNode(MenuItem item) {
		// Deletes the node through the DAO's nested-set manager, which reloads the tree first.
		getMenuItemDAO().remove(item);
	}

	public void merge(MenuItem menuItem) {
		getMenuItemDAO().merge(menuItem);
	}

}
