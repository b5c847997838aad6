/*
 * Loads tree map components from a tree node fetched for a fun and, when a value column is set,
 * flattens that tree into a table with one row per node. reload clears root and data before
 * loading, and the setup-change observer rebuilds the table from the current root, so the table
 * follows the latest setup columns.
 */
package com.telbetix.comp.treemap.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.treemap.TreeMap;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixID;

import java.util.HashMap;
import java.util.Map;

import javax.enterprise.event.Observes;

public class TreeMapDAOTelbetix extends AbstractComponentDAO<TreeMap> implements TreeMapDAO {

	private static final long serialVersionUID = 1L;

	@Override
	protected TreeMap reload(TreeMap comp, String funToLaunch, Webup webup) {
		if (null != funToLaunch && !funToLaunch.trim().isEmpty()) {
			comp.setRoot(null);
			comp.setData(null);
			loadTreeNode(comp, funToLaunch);
		}
		return comp;
	}
	
	@Override
	public TreeMap buildComponent(String fun) {
		TreeMap treeMap = new TreeMap();
		treeMap.setKey(TelbetixID.nextUUID());
		treeMap.setFun(fun);
		return treeMap;
	}
	
	private void loadTreeNode(TreeMap comp, String fun) {
		TelbetixTreeNode n = getTelbetixServiceGateway().get(TelbetixTreeNode.class, fun);
		// When the gateway returns null, root and data stay null from reload.
		if (n != null) {
			applySetup(comp, n.getSetup());
			// A single wrapping child becomes the root: a fetched node with exactly one child X
			// yields root X, while a node with two or more children stays the root itself.
			if (n.getChildCount() == 1) {
				comp.setRoot((TelbetixTreeNode)n.getChildAt(0));
			} else {
				comp.setRoot(n);
			}
			String valueCol = comp.getValueColumn();
			if (valueCol != null) {
				comp.setData(new UITelbetixTable(fromNodeToTable(comp)));
			}
			comp.setDebugInfo(n.getDebugInfo());
		}
	}
	
	/**
	 * Rebuilds the table on setup change when a root and a value column are set.
	 */
	public void setupChanged(@Observes SetupChangedEvent<TreeMap> event) {
		TreeMap comp = event.getComp();
		if (comp.getRoot() != null && comp.getValueColumn() != null) {
			comp.setData(new UITelbetixTable(fromNodeToTable(comp)));
		}
	}
	
	private static TelbetixTable fromNodeToTable(TreeMap comp) {
		TelbetixTable t = new TelbetixTableImpl();
		
		Column idCol = createColumn("TREEMAP_ID");
		t.getColumnsMap().put(idCol.getCode(), idCol);
		
		Column parentCol = createColumn("Parent");
		t.getColumnsMap().put(parentCol.getCode(), parentCol);

		String valueCol = comp.getValueColumn();
		// Value and color column definitions are copied from the root's columns map under the same
		// codes.
		t.getColumnsMap().put(valueCol, comp.getRoot().getColumnsMap().get(valueCol));
		
		String colorCol = comp.getColorColumn();
		if (colorCol != null) {
			t.getColumnsMap().put(colorCol, comp.getRoot().getColumnsMap().get(colorCol));
		}
		
		createRows(comp.getRoot(), null, t);
		return t;
	}
	
	private static Column createColumn(String code) {
		Column col = new Column(code);
		col.setText(code);
		col.setOgg("");
		return col;
	}
	
	/**
	 * Depth-first preorder: a root A with children B and C gives rows A with Parent null, then B
	 * and its subtree, then C, each with Parent A.
	 */
	private static void createRows(TelbetixTreeNode node, TelbetixTreeNode parent, TelbetixTable t) {
		Map<String, TelbetixObject> row = new HashMap<>();
		row.put("TREEMAP_ID", node.getUserObject());
		row.put("Parent", parent == null ? null : parent.getUserObject());
		// Cells from the node's own row are copied after the two key entries, so a cell keyed
		// TREEMAP_ID or Parent replaces them.
		node.getRow().forEach((k, v) -> {
			row.put(k, v);
		});
		t.addRow(row);
		node.getChildren().forEach(child -> createRows(child, node, t));
	}


}
