package com.telbetix.webui.icons;

import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixUtils;

import javax.faces.application.Resource;
import javax.faces.context.FacesContext;
import javax.inject.Named;

@Named
public class IconUtils {

	/**
	 * Resolves the node's icon key and returns the request path of the matching resource in the
	 * "telbetixIcons" library; requires an active FacesContext.
	 */
	public static String fromTelbetixTreeNode(TelbetixTreeNode node) {
		String telbetixRef = "";
		// A non-empty getI() wins; an empty or null one falls back to the canonical form.
		if ((node.getUserObject().getI() != null) && !(node.getUserObject().getI().isEmpty())) {
			telbetixRef = node.getUserObject().getI();
		} else {
			telbetixRef = node.getUserObject().getCanonicalForm();
		}
		FacesContext context = FacesContext.getCurrentInstance();
		Resource resource = context.getApplication().getResourceHandler().createResource(telbetixRef, "telbetixIcons");
		return resource != null ? resource.getRequestPath() : "";
	}

	/**
	 * Uses the same key choice as fromTelbetixTreeNode, so both methods must keep it in step.
	 */
	public static String getIconClass(TelbetixTreeNode node) {
		String telbetixRef = "";
		if ((node.getUserObject().getI() != null) && !(node.getUserObject().getI().isEmpty())) {
			telbetixRef = node.getUserObject().getI();
		} else {
			telbetixRef = node.getUserObject().getCanonicalForm();
		}

		return TelbetixUtils.getSecureTelbetixStyleClass(telbetixRef);
	}

}
