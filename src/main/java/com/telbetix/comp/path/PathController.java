/*
 * Backs a path component view by running the path's dynamisms when a node is clicked and by
 * choosing a CSS class and icon for each node. A node's own style decides its class when set;
 * otherwise a status value in its row does, and the incomplete class is the fallback.
 */
package com.telbetix.comp.path;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.webui.css.CSSStyleClassGenerator;
import com.telbetix.webui.icons.IconController;

import it.zenviro.comp.path.Path;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;

import javax.enterprise.inject.Model;
import javax.inject.Inject;

@Model
public class PathController extends ComponentController {

	@Inject
	private IconController iconController;

	public void onItemClick(Path path, TelbetixTreeNode node) {
		List<Dynamism> dyns = path.getDynamisms("click");
		// Dynamisms bound to "click" run first, followed by those bound to "*ALL".
		dyns.addAll(path.getDynamisms("*ALL"));
		dyns.forEach(d -> {
			// Each dynamism receives the clicked node's values as implicit variables before it is
			// executed.
			d.implicitVariables((node));
			getDynamismManager().execute(d);
		});
	}

	public String getNodeClass(Path path, TelbetixTreeNode node) {
		if (node.getUserObject().getStyle() != null)
			return CSSStyleClassGenerator.getSecureCellGClass(node.getUserObject().getStyle(), path);
		else if (node.getRow() != null) {
			Column statusCol;
			// The configured status column is looked up by code; otherwise the first column whose
			// object type matches the fixed code, ignoring case, is used.
			if (path.hasStatusCol()) {
				statusCol = node.getColumnsMap().get(path.getStatusCol());
			} else {
				statusCol = node.getColumns().stream().filter(c -> "TAB\u00a3W00".equalsIgnoreCase(c.getOgg())).findFirst().orElse(null);
			}
			if (statusCol != null) {
				TelbetixObject status = node.getRow().get(statusCol.getCode());
				// Status code 0 maps to incomplete, 2 to active and 8 to completed; any other
				// code, a missing status or a missing column falls through to the incomplete
				// class.
				if (status != null)
					switch (status.getCodice()) {
					case "0":
						return "-incomplete-node";
					case "2":
						return "-active-node";
					case "8":
						return "-completed-node";
					default:
						break;
					}
			}
		}

		return "-incomplete-node";
	}

	public String getNodeIcon(Path path, TelbetixTreeNode node) {
		if (path.isShowIcon()) {
			// A non-blank canonical icon on the node wins over one derived from the node object;
			// with icons hidden the result is null.
			if (node.getUserObject().getI() != null && !node.getUserObject().getI().trim().isEmpty())
				return iconController.getIconStyleClassFromCanonicalForm(node.getUserObject().getI());
			else
				return iconController.getIconStyleClass(node.getUserObject());
		} else
			return null;
	}

	public IconController getIconController() {
		return iconController;
	}

}
