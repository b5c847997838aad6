package com.telbetix.ketchup.dto.table;

import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutDTO;

import java.io.Serializable;
import java.util.Map;

/**
 * The Class KetchupRowDTO.
 */
public class KetchupRowDTO implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The id. */
	private String id;

	/** The object. */
	private String object;

	/** The read only. */
	private boolean readOnly;

	/** The cells. */
	private Map<String, KetchupCellDTO> cells;

	/** The layout. */
	private KupBoxLayoutDTO layout;

	/**
	 * A CSS class applied to the whole row, serialized along with the other fields.
	 */
	private String cssClass;

	/**
	 * Gets the cells.
	 *
	 * @return the cells
	 */
	public Map<String, KetchupCellDTO> getCells() {
		// May be null when cells were never set; the map is returned as is, so changes to it
		// change the row.
		return cells;
	}

	/**
	 * Gets the id.
	 *
	 * @return the id
	 */
	public String getId() {
		// The id may be null or non-numeric; the table converter sorts rows by it, putting numeric
		// ids in value order and null ids first.
		return id;
	}

	/**
	 * Gets the layout.
	 *
	 * @return the layout
	 */
	public KupBoxLayoutDTO getLayout() {
		return layout;
	}

	/**
	 * Gets the object.
	 *
	 * @return the object
	 */
	public String getObject() {
		return object;
	}

	/**
	 * Checks if is read only.
	 *
	 * @return true, if is read only
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Sets the cells.
	 *
	 * @param cells the cells to set
	 */
	public void setCells(Map<String, KetchupCellDTO> cells) {
		this.cells = cells;
	}

	/**
	 * Sets the id.
	 *
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Sets the layout.
	 *
	 * @param layout the layout to set
	 */
	public void setLayout(KupBoxLayoutDTO layout) {
		this.layout = layout;
	}

	/**
	 * Sets the object.
	 *
	 * @param object the object to set
	 */
	public void setObject(String object) {
		this.object = object;
	}

	/**
	 * Sets the read only.
	 *
	 * @param readOnly the read only to set
	 */
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	private Map<String, String> style;
	private boolean unselectable;

	public Map<String, String> getStyle() {
		return style;
	}

	public void setStyle(Map<String, String> style) {
		this.style = style;
	}

	public boolean isUnselectable() {
		return unselectable;
	}

	public void setUnselectable(boolean unselectable) {
		this.unselectable = unselectable;
	}

}
