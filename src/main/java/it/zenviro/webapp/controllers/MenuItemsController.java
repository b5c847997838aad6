/*
 * Backs a tree editor for menu items. getRoot builds a TreeNode from the facade's menu tree once
 * and caches it until resetData clears the flag and the selection. Add, update and remove act on
 * the item of the selected node, which falls back to the root. Adding and removing reset, so the
 * next render reloads the tree; updateNode only merges.
 */
package it.zenviro.webapp.controllers;

import it.zenviro.webapp.controllers.adapter.MenuItemAdapter;
import it.zenviro.webapp.menu.model.MenuItem;
import it.zenviro.webapp.menu.model.facade.MenuItemFacade;

import java.io.Serializable;

import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.event.NodeSelectEvent;
import org.primefaces.event.NodeUnselectEvent;
import org.primefaces.model.TreeNode;

@SessionScoped
@Named
public class MenuItemsController implements Serializable {
	private static final long serialVersionUID = 1L;
	@Inject
	private MenuItemFacade menuItemFacade;
	private TreeNode root = null;
	private TreeNode selectedNode;
	private String name;
	private boolean rootInitialized = false;
	
	public TreeNode getRoot() {
		if (!isRootInitialized()) {
			// The adapter is rebuilt only after resetData, not on every render.
			root = new MenuItemAdapter(getMenuItemFacade().fetchTree());
			setRootInitialized(true);
		}
		return root;
	}
	
	public void onNodeSelect(NodeSelectEvent nodeSelectEvent) {
	}
	
	public void onNodeUnselect(NodeUnselectEvent nodeUnselectEvent) {
	}
	
	public MenuItemFacade getMenuItemFacade() {
		return menuItemFacade;
	}
	
	public void setMenuItemFacade(MenuItemFacade menuItemFacade) {
		this.menuItemFacade = menuItemFacade;
	}
	
	public TreeNode getSelectedNode() {
		if (null == selectedNode) {
			// With nothing selected, the root becomes the selection, so add, update and remove
			// then act on the root item.
			selectedNode = getRoot();
		}
		return selectedNode;
	}
	
	public void setSelectedNode(TreeNode selectedNode) {
		this.selectedNode = selectedNode;
	}
	
	public void addNode() {
		MenuItem menuItem = new MenuItem();
		menuItem.setName(getName());
		// The new item is added under the selected node's item. Nothing is caught here, so a
		// failure propagates and skips resetData.
		getMenuItemFacade().addChild((MenuItem) getSelectedNode().getData(), menuItem);
		resetData();
	}
	
	public void updateNode() {
		// Assumes the node's data is a MenuItem.
		MenuItem menuItem = (MenuItem) getSelectedNode().getData();
		getMenuItemFacade().merge(menuItem);
	}
	
	public void resetData() {
		// Both are cleared so the next read reloads the tree and selects its new root, instead of
		// keeping a node from the old tree.
		setRootInitialized(false);
		setSelectedNode(null);
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isRootInitialized() {
		return rootInitialized;
	}
	
	public void setRootInitialized(boolean rootInitialized) {
		this.rootInitialized = rootInitialized;
	}
	
	public void removeNode() {
		getMenuItemFacade().removeNode((MenuItem) getSelectedNode().getData());
		resetData();
	}
}
