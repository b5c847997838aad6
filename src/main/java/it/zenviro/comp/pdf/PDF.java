/*
 * Describes a UI component that shows a PDF. Toolbar, size and ketchup settings come from setup
 * attributes read through the inherited attribute helpers. Separate width and height fields, plus
 * root and PDF tree nodes, are set by callers. isFile decides from the PDF node's type and
 * parameter whether the content is treated as a file.
 */
package it.zenviro.comp.pdf;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.tree.TelbetixTreeNode;

/**
 * UI Component for showing .pdf files on the screen
 *
 */
public class PDF extends BasicTelbetixUIComponent {
	/**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Height starts at "500" while width starts as null.
	 */
	public static final String DEFAULT_HEIGHT = "500";
	private String width;
	private String height=DEFAULT_HEIGHT;

	private TelbetixTreeNode root;
	private TelbetixTreeNode pdfNode;

	public PDF() {
		super();
	}

	public PDF(String id) {
		super(id);
	}

	/**
	 * Compares the node's type and parameter joined together, ignoring case, with "J1URL": type
	 * "J1" with parameter "URL" gives true. Because only the joined text is compared, type "J"
	 * with "1URL" also matches. Without a PDF node the answer is false.
	 */
	public boolean isFile() {
		if (getPdfNode() != null) {
			String t = getPdfNode().getUserObject().getTipo();
			String p = getPdfNode().getUserObject().getParametro();
			return "J1URL".equalsIgnoreCase(t + p);
		}
		return false;
	}

	/**
	 * Only "Yes", in any letter case, hides the toolbar; every other value gives false.
	 */
	public boolean isHideToolbar() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.PDF_HIDE_TOOLBAR));
	}

	/**
	 * Reads the setup attribute; this is independent of the width field set through setWidth.
	 */
	public String getWidthFromSetup(){
		return getResolvedAttrValue(SetupFieldType.PDF_WIDTH);
	}

	public String getHeightFromSetup(){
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

	/**
	 * @return the pdfNode
	 */
	public TelbetixTreeNode getPdfNode() {
		return pdfNode;
	}

	/**
	 * @param pdfNode the pdfNode to set
	 */
	public void setPdfNode(TelbetixTreeNode pdfNode) {
		this.pdfNode = pdfNode;
	}

	/**
	 * @return the root
	 */
	public TelbetixTreeNode getRoot() {
		return root;
	}

	/**
	 * @param root the root to set
	 */
	public void setRoot(TelbetixTreeNode root) {
		this.root = root;
	}

	/**
	 * Checks only the setup attribute, not the height field, which always has the "500" default
	 * unless changed.
	 */
	public Boolean hasHeightAttr(){
		if(existsAndNotEmptyAttr((SetupFieldType.PDF_HEIGHT))){
			return true;
		}
		return false;
	}

	public Boolean hasWidthAttr(){
		if(existsAndNotEmptyAttr((SetupFieldType.PDF_WIDTH))){
			return true;
		}
		return false;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.PDF;
	}

	/* (non-Javadoc)
		 * @see it.zenviro.comp.BasicTelbetixUIComponent#forceKetchup()
		 */
	@Override
	public Boolean forceKetchup() {
		// Three-state answer: null when the attribute is missing or empty, true for "Yes" in any
		// case, false for any other value.
		if (existsAndNotEmptyAttr((SetupFieldType.PDF_KETCHUP))) {
			return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.PDF_KETCHUP));
		} else {
			return null;
		}
	}

}
