/*
 * Operations on the menu tree: read the whole tree, add or remove nodes, merge items.
 */
package it.zenviro.webapp.menu.model.dao;

import it.zenviro.webapp.menu.model.MenuItem;

import org.zennedex.jpa.nestedset.Node;

public interface MenuItemDAO {

	Node<MenuItem> fetchTree();

	Node<MenuItem> addChild(MenuItem parent, MenuItem item);

	void remove(MenuItem item);

	void merge(MenuItem menuItem);

}
