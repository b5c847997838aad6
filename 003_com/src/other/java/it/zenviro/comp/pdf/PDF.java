/*
 * Holds the settings of a PDF viewer component: explicit width and height fields, a tree root, and
 * the node that refers to the document. It also has accessors that read the toolbar, width and
 * height values from the resolved setup attributes. isFile classifies the document node, and the
 * component reports its type as PDF.
 */
package it.zenviro.comp.pdf;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.tree.TelbetixTreeNode;

public class PDF extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;
	private String width;

	public static final String DEFAULT_HEIGHT = "500";
	/**
	 * Height starts at 500 while width starts null, and neither is linked to the values returned
	 * by getWidthFromSetup or getHeightFromSetup.
	 */
	private String height = DEFAULT_HEIGHT;

	private TelbetixTreeNode root;
	private TelbetixTreeNode pdfNode;

	/**
	 * True only when the node's type and parameter, joined with no separator, equal J1URL ignoring
	 * case. With no node set, the result is false.
	 */
	public boolean isFile() {
		if (getPdfNode() != null) {
			String t = getPdfNode().getUserObject().getTipo();
			String p = getPdfNode().getUserObject().getParametro();
			return ("J1URL".equalsIgnoreCase(t + p));

		} else {
			return false;
		}
	}

	public boolean isHideToolbar() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.PDF_HIDE_TOOLBAR));
	}

	public String getWidthFromSetup() {
		return getResolvedAttrValue(SetupFieldType.PDF_WIDTH);
	}

	public String getHeightFromSetup() {
		return getResolvedAttrValue(SetupFieldType.PDF_HEIGHT);
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public TelbetixTreeNode getPdfNode() {
		return pdfNode;
	}

	public void setPdfNode(TelbetixTreeNode pdfNode) {
		this.pdfNode = pdfNode;
	}

	public TelbetixTreeNode getRoot() {
		return root;
	}

	public void setRoot(TelbetixTreeNode root) {
		this.root = root;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.PDF;
	}

}
