/*
 * Models one field of a layout box and decides how it is shown. Callers first set the column,
 * graph component, fixed value, header-text flag and object field through the setters, then call
 * initType, which raises one of the is* flags. getTelbetixObject returns the field's value for a
 * row. It uses the header text or fixed value when one applies, and otherwise reads the row from
 * the table's values for the column. Extension attributes, extension and secure ID all read
 * through the column, so they need a column to be set.
 */
package it.zenviro.transformer.box;

import it.zenviro.transformer.layout.LayoutObject;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixID;

import java.io.Serializable;
import java.util.List;

public class BoxObject implements Serializable, LayoutObject {
	private static final long serialVersionUID = 1L;
	/**
	 * Source of row values in getTelbetixObject; when null, initType treats the box as text unless
	 * an earlier rule already chose a type.
	 */
	private TelbetixTable table;
	private Column column;

	private GraphComp graphComp;
	private String fixedValue;
	private String fixedExec;
	/**
	 * Split after its second character into two ';'-separated parts of the fixed-value object, so
	 * it needs at least two characters.
	 */
	private String oggField;
	private boolean columnText;
	private ExtensionsManager extManager;
	private boolean isBooleanCheckbox;
	private boolean isButton;
	private boolean isDate;
	private boolean isGraph;
	private boolean isIcon;
	private boolean isImage;
	private boolean isKnob;
	private boolean isPassword;
	private boolean isProgressBar;
	private boolean isRadio;
	private boolean isText;
	private String secureID;

	/**
	 * Rules are tried in this order, and the first match wins. For example, a box with a fixed
	 * value and graph component BTN becomes text, because the fixed value is checked first. Call
	 * it after the setters: until then every flag stays false.
	 */
	public void initType() {
		if (hasColumnText() || hasFixedValue()) {
			isText = true;
		} else if (this.graphComp != null) {
			initFromGraphComp();
		} else if (this.getTable() == null) {
			isText = true;
		} else {
			initFromColumn();
		}

	}

	/**
	 * No case here sets isRadio, so radio comes only from initFromColumn or setRadio; every
	 * component without a case becomes text.
	 */
	private void initFromGraphComp() {
		switch (this.graphComp) {
		case BTN:
			isButton = true;
			break;
		case CAL:
			isDate = true;
			break;
		case GRA:
			isGraph = true;
			break;
		case CHK:
			isBooleanCheckbox = true;
			break;
		/* Icon */
		case ICO:
			isIcon = true;
			break;
		case IMG:
			isImage = true;
			break;
		case KNB:
			isKnob = true;
			break;
		case PGB:
			isProgressBar = true;
			break;
		case PWD:
			isPassword = true;
			break;
		default:
			isText = true;
			break;
		}

	}

	/**
	 * Checks run in order, so the first match decides. A boolean column whose canonical form
	 * starts with "D8" becomes a checkbox, not a date. A column whose form starts with "J4;BTN" is
	 * a button even if it is boolean.
	 */
	private void initFromColumn() {
		Column c = this.getColumn();
		if (c == null || !c.isTelbetixClassDefined() || c.isHidden()) {
			isText = true;
		} else {
			String cf = c.getCanonicalForm();

			/* Dynamic button (Mnu) */
			if (cf.startsWith("J4;BTN")) {
				isButton = true;
			}
			/* Checkbox */
			else if (c.getColumnObject().isBoolean()) {
				isBooleanCheckbox = true;
			} else if (cf.startsWith("D8")) {
				isDate = true;
			} else if (c.getColumnObject().isGraph()) {
				isGraph = true;
			}
			/* Icon */
			else if (cf.startsWith("J4;ICO")) {
				isIcon = true;
			} else if (cf.startsWith("J4;IMG")) {
				isImage = true;
			}
			/* Password */
			else if (c.getColumnObject().isPassword()) {
				isPassword = true;
			}
			else if (cf.startsWith("J4;PGB")) {
				isProgressBar = true;
			}
			// Radio
			else if (cf.startsWith("V2;RADIO")) {
				isRadio = true;
			}

			else {
				isText = true;
			}
		}

	}

	public BoxObject(TelbetixTable table) {
		this.table = table;
	}

	/**
	 * Get the "fixed value object"
	 *
	 * @return TelbetixObject
	 */
	private TelbetixObject getDefaultValue() {
		// Returns null when neither header text nor fixed value applies, which lets getTelbetixObject
		// fall back to the table row.
		TelbetixObject obj = null;
		// Header text wins over a fixed value. With header text but no column, obj stays null, and
		// getTelbetixObject also returns null because it has no column to read.
		if (this.hasColumnText()) {
			if (null != this.getColumn())
				obj = new TelbetixObject(this.getColumn().getText());
		} else if (this.getFixedValue() != null) {
			// Without an object field the string is the canonical form, ";" and the fixed value. A
			// column coded "_FIX_", or no column at all, uses the three-argument constructor with
			// empty strings instead.
			if (this.getOggField() == null) {
				if (null != this.getColumn() && !this.getColumn().getCode().equals("_FIX_")) {
					Column column = this.getColumn();
					if (column != null) {
						obj = new TelbetixObject(column.getCanonicalForm() + ";" + this.getFixedValue());
					} else {
						obj = new TelbetixObject("", "", this.getFixedValue());
					}
				} else {
					obj = new TelbetixObject("", "", this.getFixedValue());
				}
			} else {
				// For an object field "ABCDE" and fixed value "7", this builds "AB;CDE;7".
				obj = new TelbetixObject(this.getOggField().substring(0, 2) + ";" + this.getOggField().substring(2,
						this.getOggField().length()) + ";" + this.getFixedValue());
			}
			// Only fixed-value objects get the exec; header-text objects leave it unset.
			obj.setExec(this.getFixedExec());
		}
		return obj;
	}

	public String getFixedExec() {
		return fixedExec;
	}

	public String getFixedValue() {
		return fixedValue;
	}

	public GraphComp getGraphComp() {
		return graphComp;
	}

	public String getOggField() {
		return oggField;
	}

	/**
	 * With no default value and a column set, the table must be non-null. A rowIndex at or past
	 * the column's value count gives null, while a negative one makes get throw.
	 */
	public TelbetixObject getTelbetixObject(int rowIndex) {
		TelbetixObject obj = this.getDefaultValue();
		if (obj == null && this.getColumn() != null) {
			List<TelbetixObject> columnValues = table.getColumnValues(this.getColumn().getCode());
			if (columnValues.size() > rowIndex) {
				obj = columnValues.get(rowIndex);
			}
		}
		return obj;
	}

	/**
	 * Uses the static lookup with the column's extension; the two-argument overload goes through
	 * this box's own manager instead.
	 */
	public String getExtAttributeByName(String attribute) {
		return ExtensionsManager.getExtAttributeByName(this.getExtension(), attribute);
	}

	public String getExtAttributeByName(String comp, String attribute) {
		return this.getExtManager().getExtAttributeByName(null, this.getExtension(), comp, attribute);
	}

	/**
	 * Created on first use and then reused for later lookups.
	 */
	public ExtensionsManager getExtManager() {
		if (extManager == null) {
			extManager = new ExtensionsManager();
		}
		return extManager;
	}

	public TelbetixTable getTable() {
		return table;
	}

	public boolean hasColumnText() {
		return columnText;
	}

	public boolean hasFixedValue() {
		// An empty string still counts as a fixed value; only null does not.
		return fixedValue != null;
	}

	public boolean isBooleanCheckbox() {
		return isBooleanCheckbox;
	}

	public boolean isButton() {
		return isButton;
	}

	public boolean isDate() {
		return isDate;
	}

	public boolean isGraph() {
		return isGraph;
	}

	public boolean isIcon() {
		return isIcon;
	}

	public boolean isImage() {
		return isImage;
	}

	public boolean isKnob() {
		return isKnob;
	}

	public boolean isPassword() {
		return isPassword;
	}

	@Override
	public boolean isProgressBar() {
		return isProgressBar;
	}

	public boolean isText() {
		return isText;
	}

	public void setColumnText(boolean columnText) {
		this.columnText = columnText;
	}

	public void setFixedExec(String fixedExec) {
		this.fixedExec = fixedExec;
	}

	public void setFixedValue(String fixedValue) {
		this.fixedValue = fixedValue;
	}

	public void setGraphComp(GraphComp graphComp) {
		this.graphComp = graphComp;
	}

	public void setOggField(String oggField) {
		this.oggField = oggField;
	}

	public void setTable(TelbetixTable table) {
		this.table = table;
	}

	public boolean isRadio() {
		return isRadio;
	}

	public void setRadio(boolean isRadio) {
		this.isRadio = isRadio;
	}

	public Column getColumn() {
		return column;
	}

	public void setColumn(Column column) {
		this.column = column;
	}

	/**
	 * The extension is stored on the column object itself, so getExtension and setExtension throw
	 * when no column is set.
	 */
	public String getExtension() {
		return this.getColumn().getExtension();
	}

	public void setExtension(String extension) {
		this.getColumn().setExtension(extension);
	}

	/**
	 * Encodes predecessorKey joined with the column code, then appends "_" and the index; index 3
	 * gives the encoded text followed by "_3".
	 */
	public String getSecureID(String predecessorKey, int index) {
		return TelbetixID.encodeId(predecessorKey + this.getColumn().getCode()) + "_" + index;
	}

}
