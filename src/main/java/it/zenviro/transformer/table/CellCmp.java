package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.smeupobj.input.GraphComp;

/**
 * Holds the per-cell settings of a table cell: its graphical component, width, size in characters,
 * the tfk, pfk and sfk values, an extension and whether the cell has focus. Every field starts
 * unset (null, 0 or false) until its setter runs.
 */
public class CellCmp {

	private GraphComp cmp;
	private String width;
	private int charsSize;
	private String sfk;
	private String tfk;
	private String pfk;
	private String ext;
	private boolean focused;

	/**
	 * Returns the XML attribute value of the graphical component of this cell
	 *
	 * @return the attribute value, or an empty string if no component is set
	 */
	public String getGraphCompXmlAttribute() {
		// A missing component yields an empty string rather than null, so callers can write the
		// attribute value without a null check.
		return getCmp() == null ? "" : getCmp().getXmlAttributeValue();
	}

	public GraphComp getCmp() {
		return cmp;
	}

	public void setCmp(GraphComp cmp) {
		this.cmp = cmp;
	}

	public String getTfk() {
		return tfk;
	}

	public void setTfk(String tfk) {
		this.tfk = tfk;
	}

	public String getPfk() {
		return pfk;
	}

	public void setPfk(String pfk) {
		this.pfk = pfk;
	}

	public String getExt() {
		return ext;
	}

	/**
	 * The value that the extension of the cell gives to an attribute, "" when it gives none.
	 */
	public String getExtAttributeByName(String attribute) {
		return ExtensionsManager.getExtAttributeByName(getExt(), attribute);
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getSfk() {
		return sfk;
	}

	public void setSfk(String sfk) {
		this.sfk = sfk;
	}

	public int getCharsSize() {
		return charsSize;
	}

	public void setCharsSize(int charsSize) {
		this.charsSize = charsSize;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public boolean isFocused() {
		return focused;
	}

	public void setFocused(boolean focused) {
		this.focused = focused;
	}

}
