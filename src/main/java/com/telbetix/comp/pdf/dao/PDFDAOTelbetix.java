/*
 * Fills a PDF component from a tree fetched through the service gateway and adjusts its size when
 * its setup changes. reload fetches only for a non-blank fun, and loadTreeNode stores the root,
 * its debug info and its first child as the PDF node. setupChanged is a CDI observer that copies
 * width and height from the setup.
 */
package com.telbetix.comp.pdf.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.setup.SetupChangedEvent;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.pdf.PDF;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import javax.enterprise.event.Observes;

public class PDFDAOTelbetix extends AbstractComponentDAO<PDF> implements PDFDAO {

	private static final long serialVersionUID = 1L;

	/**
	 * If the gateway returns null, the component is left untouched. A root with no children keeps
	 * the previous PDF node.
	 */
	private void loadTreeNode(PDF comp, String fun) {
		TelbetixTreeNode n = getTelbetixServiceGateway().get(TelbetixTreeNode.class, fun);
		if (n == null)
			return;
		else {
			comp.setRoot(n);
			comp.setDebugInfo(n.getDebugInfo());
			if (n.getChildCount() > 0)
				comp.setPdfNode((TelbetixTreeNode) n.getChildAt(0));
		}
	}

	/**
	 * Reload.
	 *
	 * @param comp
	 *            the comp
	 * @param funToLaunch
	 *            the fun to launch
	 * @param webUp
	 *            the web up
	 * @return the pdf
	 */
	@Override
	protected PDF reload(PDF comp, String funToLaunch, Webup webUp) {
		// A null or blank fun returns the component unchanged, without calling the gateway.
		if (null != funToLaunch && !funToLaunch.trim().isEmpty()) {
			loadTreeNode(comp, funToLaunch);
		}
		return comp;
	}

	public void setupChanged(@Observes SetupChangedEvent<PDF> event) {
		String width;
		PDF comp = event.getComp();
		width = comp.getWidthFromSetup();
		if (width != null && !width.trim().isEmpty()) {
			comp.setWidth(width);
		}
		String height = comp.getHeightFromSetup();
		if (height != null && !height.trim().isEmpty()) {
			comp.setHeight(height);
		} else {
			// A missing height falls back to "500", while a missing width keeps the current value.
			comp.setHeight("500");
		}
	}

}
