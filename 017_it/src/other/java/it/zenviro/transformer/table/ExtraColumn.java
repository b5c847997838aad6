/*
 * Parses a semicolon-separated column formula into the parts of an extra table column: a
 * backslash-separated segment giving the source column and parameter type, the requested object,
 * and an optional attribute. The constructor does this parsing once. setFormula only stores the
 * new text and does not parse it again. The other fields are filled through their setters.
 */
package it.zenviro.transformer.table;

import java.util.Optional;

public class ExtraColumn {
	private String formula;

	/**
	 * Starts empty rather than null, so getAttribute returns an Optional even when the no-arg
	 * constructor is used or the formula has no attribute part.
	 */
	private Optional<String> attribute = Optional.ofNullable(null);

	private String sourceColumn;

	private String requestedObject;

	private String object;

	private String paramType;

	private String columnToAdd;

	private String calculatedColumnCode;

	private TelbetixTable data;

	private String caption;
	
	/**
	 * Matches a whole formula that ends with ";DEC;" plus optional whitespace, e.g.
	 * "a\b\c;OBJ;DEC;".
	 */
	private static final String DEC_REGEX = ".*;DEC;\\s*";

	
	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public ExtraColumn(String formula) {
		this.formula = formula;
		// With "a\b\c;OBJ;ATTR", params is [a\b\c, OBJ, ATTR]; a formula without a semicolon
		// leaves every parsed field unset.
		String[] params = this.getFormula().split(";");
		if (params.length > 1) {
			String[] sourceAndTarget = params[0].split("\\\\");
			// Both fields stay null unless the first segment has exactly three backslash-separated
			// parts.
			if (sourceAndTarget.length == 3) {
				this.sourceColumn = sourceAndTarget[1];
				this.paramType = sourceAndTarget[2];
			}
			// split drops the trailing empty string, so "a\b\c;OBJ;DEC;" still yields a third
			// part, "DEC", which would otherwise become the attribute.
			if (!isDecColumn(this.formula) && params.length > 2) {
				this.attribute = Optional.ofNullable(params[2]);
			}
			this.requestedObject = params[1];
		}
	}

	public ExtraColumn() {
	}

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public Optional<String> getAttribute() {
		return attribute;
	}

	public void setAttribute(Optional<String> attribute) {
		this.attribute = attribute;
	}

	public void setSourceColumn(String sourceColumn) {
		this.sourceColumn = sourceColumn;
	}

	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public String getRequestedObject() {
		return requestedObject;
	}

	public void setRequestedObject(String object) {
		this.requestedObject = object;
	}

	/**
	 * @return the sourceColumn
	 */
	public String getSourceColumn() {
		return sourceColumn;
	}

	String getFormula(String formula) {
		// Returns from "ATT(" through the first ")", e.g. "x;ATT(a);y" gives "ATT(a)".
		int startIndex = formula.indexOf("ATT(");
		int endIndex = formula.indexOf(")");

		return formula.substring(startIndex, endIndex + 1);
	}

	/**
	 * @return the data
	 */
	public TelbetixTable getData() {
		return data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(TelbetixTable data) {
		this.data = data;
	}

	/**
	 * @return the columnToAdd
	 */
	public String getColumnToAdd() {
		return columnToAdd;
	}

	/**
	 * @param columnToAdd
	 *            the columnToAdd to set
	 */
	public void setColumnToAdd(String columnToAdd) {
		this.columnToAdd = columnToAdd;
	}

	/**
	 * @return the calculatedColumnCode
	 */
	public String getCalculatedColumnCode() {
		return calculatedColumnCode;
	}

	/**
	 * @param calculatedColumnCode the calculatedColumnCode to set
	 */
	public void setCalculatedColumnCode(String calculatedColumnCode) {
		this.calculatedColumnCode = calculatedColumnCode;
	}

	/**
	 * Check if formula identify a decimal column
	 * 
	 * @param formula
	 *            to be analyzed
	 * @return true if fomula is a decimal column formula
	 */
	public static boolean isDecColumn(String formula) {
		return formula.matches(DEC_REGEX);
	}

}
