/*
 * Stateless EJB that implements MenuItemDAO over the injected entity manager. Each tree operation
 * builds a fresh JpaNestedSetManager. addChild and remove first fetch the whole tree into that
 * manager, then look up the node to change. merge bypasses the manager, so only the item's
 * updatable columns change.
 */
package it.zenviro.webapp.menu.model.dao.impl;

import it.zenviro.webapp.menu.model.MenuItem;
import it.zenviro.webapp.menu.model.dao.MenuItemDAO;

import javax.ejb.Local;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.zennedex.jpa.nestedset.JpaNestedSetManager;
import org.zennedex.jpa.nestedset.Node;

@Stateless
@Local
public class MenuItemEAO implements MenuItemDAO {

	@PersistenceContext(unitName = "webapp")
	private EntityManager entityManager;

	@Override
	public Node<MenuItem> fetchTree() {
		return createJpaNestedSetManager().fetchTree(MenuItem.class);
	}

	@Override
	public Node<MenuItem> addChild(MenuItem parent, MenuItem item) {
		JpaNestedSetManager jpaNestedSetManager = createJpaNestedSetManager();
		// Loads the tree into this manager before getNode looks up the parent; the returned root
		// itself is not used.
		jpaNestedSetManager.fetchTree(MenuItem.class);
		return jpaNestedSetManager.getNode(parent).addChild(item);
	}

	@Override
	public void remove(MenuItem item) {
		JpaNestedSetManager jpaNestedSetManager = createJpaNestedSetManager();
		// Same loading step as in addChild, needed before getNode can look up the item to delete.
		jpaNestedSetManager.fetchTree(MenuItem.class);
		jpaNestedSetManager.getNode(item).delete();
	}

	/**
	 * A new manager per call, so no loaded tree is shared between calls or instances.
	 */
	private JpaNestedSetManager createJpaNestedSetManager() {
		return new JpaNestedSetManager(getEntityManager());
	}

	public EntityManager getEntityManager() {
		return entityManager;
	}

	public void setEntityManager(EntityManager entityManager) {
		this.entityManager = entityManager;
	}

	@Override
	public void merge(MenuItem menuItem) {
		getEntityManager().merge(menuItem);
	}

}
