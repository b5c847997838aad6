/*
 * Models one layout box bound to a named column of a TelbetixTable. It yields the cell value for a
 * row, a style class taken from a preceding G column, and the kind of component that renders the
 * cell. The is* checks share one order: column text turns them all off, then an explicit graphComp
 * is matched ignoring case, then the column decides through its canonical-form prefix or column
 * object. The column only counts when it exists, has a class defined and is not hidden. isText is
 * the fallback when no other check matches.
 */
package it.zenviro.transformer.box;

import it.zenviro.transformer.layout.LayoutObject;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixUtils;

import java.io.Serializable;
import java.util.Map;

public class BoxObject implements Serializable, LayoutObject {

	private static final long serialVersionUID = 1L;

	/**
	 * May be null: getStyleClass and the is* checks allow that, but getTelbetixObject and
	 * getDefaultValue look up columns on it directly.
	 */
	private TelbetixTable table;

	/**
	 * The name of the column included in the box
	 */
	private String columnName;

	/**
	 * graphical component to which to convert the data
	 */
	private String graphComp;

	/**
	 * Fixed value to use for this box instead of the column values
	 */
	private String fixedValue;

	/**
	 * The oggField value to be used for this box
	 */
	private String oggField;

	/**
	 * Specifies whether to show text instead of the column data
	 */
	private boolean columnText;

	public BoxObject(TelbetixTable table) {
		this.table = table;
	}

	public String getColumnName() {
		return columnName;
	}

	/**
	 * Column text has priority over a fixed value; null means neither applies, so the caller falls
	 * back to row data. With column text, the result is the column's text, or null when the column
	 * is missing. With an oggField such as "CNCLI" and fixed value "X", the split at index 2 gives
	 * "CN;CLI;X". That split needs an oggField of at least two characters. Without an oggField,
	 * the column's canonical form is the prefix, and the bare fixed value is used when the column
	 * is missing.
	 */
	private TelbetixObject getDefaultValue() {
		TelbetixObject obj = null;

		if (hasColumnText()) {
			if (null != table.getColumnByName(columnName)) {
				obj = new TelbetixObject(table.getColumnByName(columnName).getText());
			}

		} else if (getFixedValue() != null) {
			String canonicalForm = null;
			if (getOggField() == null) {
				Column column = table.getColumnByName(columnName);
				canonicalForm = column != null ? column.getCanonicalForm() + ";" + getFixedValue() : getFixedValue();
			} else {
				canonicalForm = getOggField().substring(0, 2) + ";" + getOggField().substring(2, getOggField().length())
						+ ";" + getFixedValue();
			}
			obj = new TelbetixObject(canonicalForm);
		}

		return obj;
	}

	public String getFixedValue() {
		return fixedValue;
	}

	public String getGraphComp() {
		return graphComp;
	}

	public String getOggField() {
		return oggField;
	}

	/**
	 * A derived default value replaces row data for every row. A rowIndex at or beyond the
	 * column's value count yields null instead of throwing.
	 */
	public TelbetixObject getTelbetixObject(int rowIndex) {
		TelbetixObject obj = getDefaultValue();

		if (obj == null && table.getColumnValues(columnName).size() > rowIndex) {
			obj = table.getColumnValues(columnName).get(rowIndex);
		}

		return obj;

	}

	/**
	 * Returns "" when there is no table or no G column applies. An immediately preceding G column
	 * always styles the cell, using its value in this row, e.g. "cell-G-" plus that value, passed
	 * through getSecureTelbetixStyleClass. Otherwise the nearest earlier G column styles it only
	 * when its value ends with "1". rowIndex must be a valid row for getRows.
	 */
	public String getStyleClass(int rowIndex) {
		String styleClass = "";

		if (table != null) {
			Column prevCol = table.getPrevColumn(columnName);

			if (prevCol != null && prevCol.isGColumn()) {
				styleClass = "-telbetix-cell-G "
						+ TelbetixUtils.getSecureTelbetixStyleClass("cell-G-" + table.getRows().get(rowIndex).get(prevCol.getCode()).getCodice());
			} else {
				Column prevGCol = table.getPrevGColumn(columnName);

				if (prevGCol != null && table.getRows().get(rowIndex).get(prevGCol.getCode()).getCodice().endsWith("1")) {
					styleClass = "-telbetix-cell-G " + TelbetixUtils
							.getSecureTelbetixStyleClass("cell-G-" + table.getRows().get(rowIndex).get(prevGCol.getCode()).getCodice());
				}
			}
		}

		return styleClass;
	}

	public boolean hasColumnText() {
		return columnText;
	}

	/**
	 * True even when column text is on, although getDefaultValue then ignores the fixed value.
	 */
	public boolean hasFixedValue() {
		return fixedValue != null;
	}

	/**
	 * An explicit graphComp always wins here; otherwise the column object's boolean flag decides.
	 */
	public boolean isBooleanCheckbox() {
		if (hasColumnText()) {
			return false;
		} else {
			if (graphComp != null && graphComp.equalsIgnoreCase(GraphComp.BOOLEAN_CHECKBOX.getXmlAttributeValue())) {
				return true;
			}

			if (null == table) {
				return false;
			}

			Column c = table.getColumnByName(columnName);

			if (c != null && c.isTelbetixClassDefined() && !c.isHidden() && c.getColumnObject().isBoolean()) {
				return true;
			}

			return false;
		}
	}

	public boolean isButton() {
		if (hasColumnText()) {
			return false;
		} else {
			if (graphComp != null && graphComp.equalsIgnoreCase(GraphComp.BUTTON.getXmlAttributeValue())) {
				return true;
			}

			if (null == table) {
				return false;
			}

			Column c = table.getColumnByName(columnName);

			// Only canonical forms beginning with "J4;BTN" count as buttons; the other checks use
			// their own prefixes such as "D8" or "J4;ICO".
			if (c != null && c.isTelbetixClassDefined() && !c.isHidden() && c.getCanonicalForm().startsWith("J4;BTN")) {
				return true;
			}

			return false;
		}
	}

	public boolean isDate() {
		if (hasColumnText()) {
			return false;
		} else {
			if (graphComp != null && graphComp.equalsIgnoreCase(GraphComp.CALENDAR.getXmlAttributeValue())) {
				return true;
			}

			if (null == table) {
				return false;
			}

			Column c = table.getColumnByName(columnName);

			if (c != null && c.isTelbetixClassDefined() && !c.isHidden() && c.getCanonicalForm().startsWith("D8")) {
				return true;
			}

			return false;
		}
	}

	public boolean isGraph() {
		if (hasColumnText()) {
			return false;
		} else {
			if (graphComp != null && graphComp.equalsIgnoreCase(GraphComp.GRAPH.getXmlAttributeValue())) {
				return true;
			}

			if (null == table) {
				return false;
			}

			Column c = table.getColumnByName(columnName);

			if (c != null && c.isTelbetixClassDefined() && !c.isHidden() && c.getColumnObject().isGraph()) {
				return true;
			}

			return false;
		}
	}

	public boolean isIcon() {
		if (hasColumnText()) {
			return false;
		} else {
			if (graphComp != null && graphComp.equalsIgnoreCase(GraphComp.ICO.getXmlAttributeValue())) {
				return true;
			}

			if (null == table) {
				return false;
			}

			Column c = table.getColumnByName(columnName);

			if (c != null && c.isTelbetixClassDefined() && !c.isHidden() && c.getCanonicalForm().startsWith("J4;ICO")) {
				return true;
			}

			return false;
		}
	}

	public boolean isImage() {
		if (hasColumnText()) {
			return false;
		} else {
			if (graphComp != null && graphComp.equalsIgnoreCase(GraphComp.IMAGE.getXmlAttributeValue())) {
				return true;
			}

			if (null == table) {
				return false;
			}

			Column c = table.getColumnByName(columnName);

			if (c != null && c.isTelbetixClassDefined() && !c.isHidden() && c.getCanonicalForm().startsWith("J4;IMG")) {
				return true;
			}

			return false;
		}

	}

	/**
	 * Unlike the other checks, any non-null graphComp rules out a password, because none is
	 * matched against it.
	 */
	public boolean isPassword() {
		if (hasColumnText()) {
			return false;
		} else {
			if (graphComp != null) {
				return false;
			}

			if (null == table) {
				return false;
			}

			Column c = table.getColumnByName(columnName);

			if (c != null && c.isTelbetixClassDefined() && !c.isHidden() && c.getColumnObject().isPassword()) {
				return true;
			}

			return false;
		}

	}

	@Override
	public boolean isProgressBar() {
		if (hasColumnText()) {
			return false;
		} else {
			if (graphComp != null && graphComp.equalsIgnoreCase(GraphComp.PROGRESSBAR.getXmlAttributeValue())) {
				return true;
			}

			if (null == table) {
				return false;
			}

			Column c = table.getColumnByName(columnName);

			if (c != null && c.isTelbetixClassDefined() && !c.isHidden() && c.getCanonicalForm().startsWith("J4;PGB")) {
				return true;
			}

			return false;
		}
	}

	/**
	 * Each check may look up the column again, so this costs up to eight lookups. A box with
	 * column text is always text, since every check returns false for it.
	 */
	public boolean isText() {
		return !isImage() && !isIcon() && !isButton() && !isDate() && !isProgressBar() && !isGraph() && !isBooleanCheckbox() && !isPassword();
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public void setColumnText(boolean columnText) {
		this.columnText = columnText;
	}

	public void setFixedValue(String fixedValue) {
		this.fixedValue = fixedValue;
	}

	public void setGraphComp(String graphComp) {
		this.graphComp = graphComp;
	}

	public void setOggField(String oggField) {
		this.oggField = oggField;
	}

	/**
	 * Replaces the table used by all later lookups; the other settings are kept.
	 */
	public void setTable(TelbetixTable t) {
		this.table = t;
	}

}
