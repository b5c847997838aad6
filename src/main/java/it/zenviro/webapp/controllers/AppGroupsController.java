/*
 * Backs a tree editor for application groups. getRoot builds a TreeNode from the facade's group
 * tree once and caches it until resetData clears both the flag and the selection. Add, update and
 * remove act on the group of the selected node, which falls back to the root. Adding and removing
 * reset, so the next render reloads the tree; updateNode only merges. The two validator methods
 * reject a name that another group already holds.
 */
package it.zenviro.webapp.controllers;

import it.zenviro.webapp.authentication.model.facade.AppGroupFacade;
import it.zenviro.webapp.authentication.model.impl.AppGroup;
import it.zenviro.webapp.controllers.adapter.AppGroupAdapter;
import it.zenviro.webapp.model.ApplicationException;

import java.io.Serializable;

import javax.enterprise.context.SessionScoped;
import javax.faces.application.FacesMessage;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.validator.ValidatorException;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.event.NodeSelectEvent;
import org.primefaces.event.NodeUnselectEvent;
import org.primefaces.model.TreeNode;

@SessionScoped
@Named
public class AppGroupsController implements Serializable {
	private static final long serialVersionUID = 1L;
	@Inject
	private AppGroupFacade appGroupFacade;
	private TreeNode root = null;
	private TreeNode selectedNode;
	private String name;
	private boolean rootInitialized = false;

	public TreeNode getRoot() {
		if (!isRootInitialized()) {
			// The adapter is rebuilt only after resetData, so fetchTree runs once per reset rather
			// than on every render.
			root = new AppGroupAdapter(getAppGroupFacade().fetchTree());
			setRootInitialized(true);
		}
		return root;
	}

	public void onNodeSelect(NodeSelectEvent nodeSelectEvent) {
	}

	public void onNodeUnselect(NodeUnselectEvent nodeUnselectEvent) {
	}

	private AppGroup getSelectedGroup() {
		// Assumes the node's data is an AppGroup; any other data throws ClassCastException.
		return (AppGroup) getSelectedNode().getData();
	}

	public TreeNode getSelectedNode() {
		if (null == selectedNode) {
			// With nothing selected, the root becomes the selection, which also loads the tree if
			// needed.
			selectedNode = getRoot();
		}
		return selectedNode;
	}

	public void setSelectedNode(TreeNode selectedNode) {
		this.selectedNode = selectedNode;
	}

	public void addNode() {
		AppGroup menuItem = new AppGroup();
		menuItem.setName(getName());
		try {
			// The new group goes under the selected group. On ApplicationException, resetData is
			// skipped, so the tree and selection stay as they were, and the error attaches to the
			// newForm:newItem component.
			getAppGroupFacade().addChild((AppGroup) getSelectedNode().getData(), menuItem);
			resetData();
		} catch (ApplicationException applicationException) {
			FacesContext.getCurrentInstance().addMessage("newForm:newItem",
					new FacesMessage(FacesMessage.SEVERITY_ERROR, applicationException.getMessage(), null));
		}
	}

	public void updateNode() {
		AppGroup appGroup = (AppGroup) getSelectedNode().getData();
		// No reset here, so the cached tree keeps the same group objects.
		getAppGroupFacade().merge(appGroup);
	}

	public void resetData() {
		// Clearing both makes the next getRoot reload and the selection fall back to the fresh
		// root, not to a node of the old tree.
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
		getAppGroupFacade().removeNode((AppGroup) getSelectedNode().getData());
		resetData();
	}

	public AppGroupFacade getAppGroupFacade() {
		return appGroupFacade;
	}

	public void setAppGroupFacade(AppGroupFacade appGroupFacade) {
		this.appGroupFacade = appGroupFacade;
	}

	public void validateNewName(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		String n = (String) value;
		// Fails if any group at all already has this name.
		if (!getAppGroupFacade().findByName(n).isEmpty()) {
			FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", null);
			throw new ValidatorException(facesMessage);
		}
	}

	public void validateUpdateName(FacesContext context, UIComponent component, Object value) throws ValidatorException {
		String n = (String) value;
		// Keeping the selected group's current name passes without a lookup; only a changed name
		// is checked against the others.
		if (!getSelectedGroup().getName().equals(n)) {
			if (!getAppGroupFacade().findByName(n).isEmpty()) {
				FacesMessage facesMessage = new FacesMessage(FacesMessage.SEVERITY_ERROR, "Error", null);
				throw new ValidatorException(facesMessage);
			}
		}
	}
}
