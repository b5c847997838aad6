package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.TelbetixObjectWrapper;

import java.io.Serializable;
import java.util.Objects;

/**
 * A cell of a {@link Row}: the {@link TelbetixObject} it holds with the cell's own settings (its
 * graphical component, CSS class, editability, tooltip flag and message). The cell stands for its
 * object too, so the code, text and type of the object can be read from the cell itself.
 */
public class Cell extends TelbetixObjectWrapper {

	private static final long serialVersionUID = 1L;

	/**
	 * A message shown on a single cell.
	 */
	public static class CellMessage implements Serializable {

		private static final long serialVersionUID = 1L;

		public enum Type {
			INFO, WARNING, ERROR
		}

		/**
		 * Type and text are fixed once the message is built, and either may be null.
		 */
		private final Type type;
		private final String message;

		public CellMessage(Type type, String message) {
			this.type = type;
			this.message = message;
		}

		public Type getType() {
			return type;
		}

		public String getMessage() {
			return message;
		}
	}

	private CellCmp cellCmp;
	private String cssClass;
	private boolean editable;
	private boolean tooltip;
	private CellMessage cellMessage;

	public Cell(TelbetixObject telbetixObject) {
		super(telbetixObject, true);
	}

	@Override
	public TelbetixObject getTelbetixObject() {
		return getWrapped();
	}

	public void setTelbetixObject(TelbetixObject telbetixObject) {
		setWrapped(telbetixObject);
	}

	public CellCmp getCellCmp() {
		return cellCmp;
	}

	public void setCellCmp(CellCmp cellCmp) {
		this.cellCmp = cellCmp;
	}

	public String getCssClass() {
		return cssClass;
	}

	public void setCssClass(String cssClass) {
		this.cssClass = cssClass;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public boolean getTooltip() {
		return tooltip;
	}

	public void setTooltip(boolean tooltip) {
		this.tooltip = tooltip;
	}

	public CellMessage getCellMessage() {
		return cellMessage;
	}

	public void setCellMessage(CellMessage cellMessage) {
		this.cellMessage = cellMessage;
	}

	/**
	 * A cell compares as the object it holds: its type, parameter and code.
	 */
	@Override
	public boolean equals(Object obj) {
		// A cell also equals a bare TelbetixObject equal to its wrapped one. A cell holding no
		// object equals only itself.
		return this == obj || null != getWrapped() && getWrapped().equals(obj instanceof Cell ? ((Cell) obj).getWrapped() : obj);
	}

	@Override
	public int hashCode() {
		// Hashes as the wrapped object, or 0 when there is none, so a cell and its object share a
		// hash code.
		return Objects.hashCode(getWrapped());
	}

	@Override
	public String toString() {
		// Prints "null" when the cell holds no object.
		return String.valueOf(getWrapped());
	}
}
