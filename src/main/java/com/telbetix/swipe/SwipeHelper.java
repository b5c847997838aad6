/*
 * Builds the swipe menus and row-execution dynamisms for table rows. The static helpers work out a
 * table's canonical row object, prepare a row's exec FUN and filter a default menu. The instance
 * methods fetch menu trees through the injected gateway. getCanonicalRowObject returns an empty
 * string when it cannot resolve a column expression, and getVariableDefaultRowObjectMenu treats
 * exactly that empty string as its signal to load the default swipe menu.
 */
package com.telbetix.swipe;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.fun.FunHelper;
import com.telbetix.interpreter.LooVarContext;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class SwipeHelper {

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	/**
	 * Get object canonical form from the table in case the table 'rowobject' is either a complex or generic telbetix object
	 */
	public static String getCanonicalRowObject(TelbetixTable table) {
		
		// Fallback used when there is no table or no row object; the final replace turns it into
		// "OGOG".
		String canonicalForm = "OG;OG";
		if (table != null) {
			String rowObject = table.getRowObject();
			if (rowObject != null && !rowObject.isEmpty()) {
				Column c = table.getColumnByName(rowObject);
				// Without a class, the column's Ogg holds an expression that names another column
				// in brackets. For example, "X[COL]" yields colName "COL".
				if (!c.isTelbetixClassDefined()) {
					int openIndex = c.getOgg().indexOf("[");
					int closeIndex = c.getOgg().indexOf("]");
					String colName = c.getOgg().substring(openIndex + 1, closeIndex);
					List<TelbetixObject> values = table.getColumnValues(colName);
					List<String> distinctValues = values.stream().map(so -> so.getCodice()).distinct().collect(Collectors.toList());
					// The expression is resolved only when every row has the same code in that
					// column; mixed or empty values give "".
					if (distinctValues.size() == 1) {
						LooVarContext tempCtx = new LooVarContext();
						tempCtx.getVariables().put(colName, distinctValues.get(0));
						// This result is returned as evaluated, without the semicolon stripping
						// applied below.
						return tempCtx.evaluateExpression(c.getOgg());
					}
					return "";
				}
				canonicalForm = c.getCanonicalForm();
			}
		}
		// Semicolons are removed, so a canonical form such as "A;B" becomes "AB".
		return canonicalForm.replaceAll(";", "");
	}
	public static Dynamism getDynamismForExecuteRowFun(String fun, TelbetixUIComponent comp, Row row, String rowObject) {
		FUN f = new FUNParser().parse(fun);
		// Guarantees the notify targets include *SUB: a non-empty notify gets it appended after a
		// backslash, and a missing or empty one is replaced by it.
		if (null != f.getNotify() && !f.getNotify().isEmpty()) {
			if (!f.getNotify().contains("*SUB")) {
				f.setNotify(f.getNotify() + "\\*SUB");
			}
		} else {
			f.setNotify("*SUB");
		}
		Dynamism d = new Dynamism(comp).exec(f.toString()).implicitVariables(row).implicitPopupVariables(row);
		// Set after the implicit variables are loaded, so this code replaces any K1 they put
		// there. It comes from the row's row-object cell.
		d.getImplicitVariables().put("K1", row.get(rowObject).getTelbetixObject().getCodice());
		
		return d;
	}

	public static List<TelbetixTreeNode> getObjectMenuFromTreeNode(TelbetixTreeNode defaultRowObjectMenu) {
		if (defaultRowObjectMenu == null) {
			// Null input gives null, not an empty list.
			return null;
		}
		// Keeps the direct children whose type is not V2, compared case-insensitively.
		return defaultRowObjectMenu.getChildren().stream().filter(n -> !n.getUserObject().getTipo().equalsIgnoreCase("V2")).collect(Collectors.toList());
	}

	public List<TelbetixTreeNode> getAncestorSwipes(TelbetixUIComponent comp, TelbetixObject so) {
		List<TelbetixTreeNode> swipes = new ArrayList<>();
		comp.getAncestors().stream().filter(ancestor -> ancestor.getUIPopup() != null)
			.flatMap(ancestor -> ancestor.getUIPopup().filterByTelbetixType(so).stream())
			.filter(telbetixTreeNode -> "S".equals(telbetixTreeNode.getUserObject().getGrp()))
			.forEach(telbetixTreeNode -> {
				// "Din" nodes are expanded into the children of the tree fetched with their exec
				// FUN; other nodes are added as they are.
				if ("Din".equalsIgnoreCase(telbetixTreeNode.getUserObject().getLeaf())) {
					String exec = telbetixTreeNode.getUserObject().getExec();					
					TelbetixTreeNode node = getTelbetixServiceGateway().get(TelbetixTreeNode.class, exec);
					swipes.addAll(node.getChildren());
				} else {
					swipes.add(telbetixTreeNode);
				}
			});
		return swipes;
	}
	
	public TelbetixTreeNode getVariableDefaultRowObjectMenu(String canonicalRowObject, TelbetixObject so, VariableContext ctx) {
		// Only the empty string from getCanonicalRowObject triggers the default menu; any other
		// value returns null.
		if ("".equals(canonicalRowObject)) {
			String rowFun = FunHelper.DEFAULT_SWIPE.getFun();
			// The type and parameter of the object's class fill the default swipe FUN's
			// placeholder.
			rowFun = MessageFormat.format(rowFun, so.getTelbetixClass().getTipo() + so.getTelbetixClass().getParametro());
			rowFun = ctx.evaluateExpression(rowFun);
			return getTelbetixServiceGateway().get(TelbetixTreeNode.class, rowFun);
		}
		return null;
	}

	public TelbetixTreeNode getRowObjectMenu(TelbetixUIComponent comp, TelbetixObject so, Row row) {
		String fun = MessageFormat.format(FunHelper.SWIPE.getFun(), so.getCanonicalForm());
		// Adds the application context to the setup as CONAP before the expression is evaluated.
		fun = AssigmentExecutor.addToSetupSetup(fun, "CONAP", comp.getWebup().getApplicationContext());
		// Row objects are put into the component only for this evaluation and cleared right after,
		// so the row's values do not stay in the component.
		comp.putAllRowObjects(row);
		fun = comp.evaluateExpression(fun);
		comp.clearVariables(row);
		return getTelbetixServiceGateway().get(TelbetixTreeNode.class, fun);
	}

	TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}
}
