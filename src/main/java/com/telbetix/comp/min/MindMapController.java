/*
 * Turns a MindMap component's tree into PrimeFaces mind-map nodes and handles its click and
 * double-click events. getRoot builds the root node once and caches it on the MindMap. Both event
 * handlers first expand the chosen node one level, through the DAO and the shared builder, and
 * then run the component's dynamisms for the matching trigger. A single click also runs the node's
 * own exec string when the node is a leaf.
 */
package com.telbetix.comp.min;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.min.dao.MindMapDAO;

import it.zenviro.comp.min.MindMap;
import it.zenviro.dyn.Dynamism;

import java.util.List;
import java.util.logging.Logger;

import javax.enterprise.inject.Model;
import javax.inject.Inject;

import org.primefaces.event.SelectEvent;

@Model
public class MindMapController extends ComponentController {

	private static final Logger LOGGER = Logger.getLogger(MindMapController.class.getName());

	/**
	 * Attribute key under which the component holds its MindMap; both event handlers read it.
	 */
	private static final String COMP = "comp";

	@Inject
	private MindMapDAO mindMapDAO;

	private TelbetixMindMapNodeBuilder telbetixMindMapNodeBuilder = new TelbetixMindMapNodeBuilder();

	/**
	 * On the first call this builds the root plus one level below it (depth 1); if the builder
	 * returns null, nothing is cached, so the next call tries again.
	 */
	public TelbetixMindMapNode getRoot(MindMap mindMap) {
		LOGGER.finest("Get root telbetixMindMapNode");
		TelbetixMindMapNode telbetixMindMapNode = (TelbetixMindMapNode) mindMap.getCache();
		if (telbetixMindMapNode != null) {
			LOGGER.finest("Return cached telbetixMindMapNode");
			return telbetixMindMapNode;
		} else {
			telbetixMindMapNode = telbetixMindMapNodeBuilder.buildRoot(mindMap, 1);
			mindMap.setCache(telbetixMindMapNode);
			return telbetixMindMapNode;
		}
	}

	public void onNodeDblselect(SelectEvent event) {
		TelbetixMindMapNode telbetixMindMapNode = (TelbetixMindMapNode) event.getObject();
		MindMap mindMap = (MindMap) event.getComponent().getAttributes().get(COMP);
		expandNode(telbetixMindMapNode);
		findAndExecDynamismWithWhen(telbetixMindMapNode, mindMap, "DblClick");
	}

	public void onNodeSelect(SelectEvent event) {
		TelbetixMindMapNode telbetixMindMapNode = (TelbetixMindMapNode) event.getObject();
		MindMap mindMap = (MindMap) event.getComponent().getAttributes().get(COMP);
		expandNode(telbetixMindMapNode);
		findAndExecDynamismWithWhen(telbetixMindMapNode, mindMap, "Click");
		// Runs last, after expandNode, so the leaf test sees the tree node as that call left it.
		execFunInNodeIfLeaf(telbetixMindMapNode, mindMap);
	}

	private void expandNode(TelbetixMindMapNode telbetixMindMapNode) {
		mindMapDAO.expandTelbetixTreeNodeFromFunIfLeaf(telbetixMindMapNode.getTelbetixTreeNode());
		// Clears and rebuilds this node's mind-map children one level deep; it runs after the DAO
		// step, so the rebuild reads the tree node as that call left it.
		telbetixMindMapNodeBuilder.expand(telbetixMindMapNode, 1);
	}

	private void findAndExecDynamismWithWhen(TelbetixMindMapNode telbetixMindMapNode, MindMap mindMap, String when) {
		LOGGER.finest("Find and exec dynamism when " + when);
		if (mindMap.hasDynamisms()) {
			List<Dynamism> dynamisms = mindMap.getDynamisms(when);
			dynamisms.forEach(dynamism -> {
				LOGGER.finest("Exec dynamism " + dynamisms + " for user object "
						+ telbetixMindMapNode.getTelbetixTreeNode().getUserObject());
				// A node without a user object runs none of the dynamisms, since that object
				// supplies their implicit variables.
				if (telbetixMindMapNode.getTelbetixTreeNode().getUserObject() != null) {
					dynamism.implicitVariables(telbetixMindMapNode.getTelbetixTreeNode().getUserObject());
					getDynamismManager().execute(dynamism);
				}
			});
		}
	}

	private void execFunInNodeIfLeaf(TelbetixMindMapNode telbetixMindMapNode, MindMap mindMap) {
		if (telbetixMindMapNode.getTelbetixTreeNode().isLeaf() && null != telbetixMindMapNode.getTelbetixTreeNode().getUserObject().getExec()
				&& !telbetixMindMapNode.getTelbetixTreeNode().getUserObject().getExec().trim().isEmpty()) {
			// A blank exec such as "  " trims to empty and runs nothing.
			getDynamismManager().execute(new Dynamism(mindMap).implicitVariables(telbetixMindMapNode.getTelbetixTreeNode().getUserObject())
					.exec(telbetixMindMapNode.getTelbetixTreeNode().getUserObject().getExec()));
		}
	}

}
