package com.telbetix.comp;

import com.telbetix.comp.api.ComponentController;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;

/**
 * Base of the controllers of the components that show a tree of nodes: it runs the dynamisms of
 * a node with the node's object and row as implicit variables.
 */
public abstract class TelbetixTreeNodeController extends ComponentController {

	private static final long serialVersionUID = 1L;

	/** Event of the dynamisms that run when a node is expanded. */
	private static final String EXPAND_EVENT = "Expand";

	/**
	 * Runs the dynamisms of a click on a node; a component without such dynamisms runs the action
	 * of the node (its exec), which they would take the place of.
	 *
	 * @param component the component that shows the node
	 * @param node      the node
	 * @param dyns      the dynamisms
	 * @param withRow   whether the values of the node's row go to the implicit variables too
	 */
	protected void execDyns(TelbetixUIComponent component, TelbetixTreeNode node, List<Dynamism> dyns, boolean withRow) {
		// The node's own exec runs only when no click dynamisms are given. When there are some,
		// the exec is ignored.
		if (dyns.isEmpty() && node.hasAction()) {
			executeDinamism(new Dynamism(component).exec(node.getUserObject().getExec()), node.getUserObject(),
					withRow ? node.getRow() : null, node);
		}
		// Dynamisms run one by one in list order, each with the same node object and row.
		dyns.forEach(d -> executeDinamism(d, node.getUserObject(), withRow ? node.getRow() : null, node));
	}

	/**
	 * Runs a dynamism with the object and the row of a node as implicit variables; the row values
	 * come after the object's, so a column of the same name wins.
	 *
	 * @param dynamism the dynamism
	 * @param object   the object of the node
	 * @param row      the row of the node, or null
	 * @param node     the node
	 */
	public void executeDinamism(Dynamism dynamism, TelbetixObject object, Row row, TelbetixTreeNode node) {
		if (object != null) {
			dynamism.implicitVariables(object);
		}
		if (row != null) {
			dynamism.implicitVariables(row);
		}
		// The dynamism runs even when both the object and the row are null.
		getDynamismManager().execute(dynamism);
	}

	/**
	 * Runs the dynamisms of the component bound to the expansion of a node.
	 *
	 * @param component the component
	 * @param node      the expanded node
	 */
	protected void manageExpandDyn(TelbetixUIComponent component, TelbetixTreeNode node) {
		// Unlike execDyns, expansion always passes the node's row.
		component.getDynamisms(EXPAND_EVENT).forEach(d -> executeDinamism(d, node.getUserObject(), node.getRow(), node));
	}
}
