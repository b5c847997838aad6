/*
 * Supplies an organigram component's tree, node icons and image names, and handles node selection.
 * The tree is built once by TelbetixOrganigramNodeBuilder and kept in the component's cache.
 * Selecting a non-leaf node clears that cache and expands the node through OrganigramDAO, so the
 * next getValue call rebuilds the tree. Selection then runs the component's click and *ALL
 * dynamisms for the node.
 */
package com.telbetix.comp.orgranigram;

import com.telbetix.comp.TelbetixTreeNodeController;
import com.telbetix.comp.organigram.dao.OrganigramDAO;
import com.telbetix.webui.icons.IconController;

import it.zenviro.comp.organigram.Organigram;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;

import javax.enterprise.inject.Model;
import javax.inject.Inject;

import org.primefaces.event.organigram.OrganigramNodeSelectEvent;
import org.primefaces.model.OrganigramNode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Model
public class OrganigramController extends TelbetixTreeNodeController {

	private static final Logger LOGGER = LoggerFactory.getLogger(OrganigramController.class );

	private final TelbetixOrganigramNodeBuilder nodeBuilder = new TelbetixOrganigramNodeBuilder();
	
	@Inject
	private OrganigramDAO organigramDAO;
	@Inject
	private IconController iconController;

	/**
	 * With icons enabled, a non-empty canonical icon in getI takes precedence over the style class
	 * derived from the object itself. With icons disabled the result is null.
	 */
	public String getNodeIcon(Organigram org, TelbetixObject so) {
		if (org.isShowIcon()) {
			if(so.getI()!=null && !so.getI().isEmpty()) {
				return getIconController().getIconStyleClassFromCanonicalForm(so.getI());
			}
			else
				return getIconController().getIconStyleClass(so);
		}
		return null;
	}
	
	/**
	 * The object's image name is evaluated as an expression of the organigram. A null organigram
	 * or object gives null.
	 */
	public String getImageName(Organigram org, TelbetixObject so) {
		if (org != null && so != null) {
			return org.evaluateExpression(so.getImageName());
		}
		return null;
	}

	/**
	 * The cast assumes the cache holds an OrganigramNode, as set here.
	 */
	public OrganigramNode getValue(Organigram organigram) {
		if (organigram.getCache() != null) {
			return (OrganigramNode) organigram.getCache();
		}
		OrganigramNode root = nodeBuilder.makeOrganigram(organigram);
		organigram.setCache(root);
		return root;
	}

	public void onNodeSelect(OrganigramNodeSelectEvent e) {
		// The component arrives through the "comp" attribute. Selection is ignored when that
		// attribute is missing or the node carries no user object.
		Organigram organigram = (Organigram) e.getComponent().getAttributes().get("comp");
		TelbetixTreeNode node = (TelbetixTreeNode)e.getOrganigramNode().getData();
		
		if (organigram != null && node != null && node.getUserObject() != null) {

			// Manage "expandDynamism"
			manageExpandDyn(organigram, node);
			
			// SE IL NODO PREMUTO HA DEI FIGLI, PERMETTI L'ESPANSIONE 'MANUALE' TRAMITE IL SELEZIONE DAL SINGOLO NODO.
			if (!node.isLeaf()) {
				// Clearing the cache before the expand forces getValue to rebuild the tree with
				// the newly expanded children.
				organigram.setCache(null);
				organigramDAO.expand(organigram, node);
			}

			// Add dynamisms to "click" and "*all" event type
			List<Dynamism> dyns = organigram.getDynamisms("click");
			// Click dynamisms run first, followed by the *ALL ones.
			dyns.addAll(organigram.getDynamisms("*ALL"));
			
			execDyns(organigram, node, dyns, true);
		}
	}

	IconController getIconController() {
		return iconController;
	}
	
}
