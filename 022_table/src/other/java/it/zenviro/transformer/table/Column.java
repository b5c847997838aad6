/*
 * A serializable description of one table column that holds string attributes, mostly set through
 * plain setters, plus a few values derived from them. Equality and hash code depend on code alone.
 * Setting lun or grp rebuilds the GraphicalProperties object that getLunNum reads. The canonical
 * form is built from ogg on first request and cached.
 */
package it.zenviro.transformer.table;

import java.io.Serializable;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlTransient;

public class Column implements Serializable {

	/**
	 * Matches any text between square brackets; isTelbetixClassDefined uses find(), so a bracketed
	 * part anywhere in ogg counts.
	 */
	private static final String VARIABLE_EXPRESSION = "\\[.*\\]";
	private static final Pattern VARIABLE_PATTERN = Pattern.compile(VARIABLE_EXPRESSION);
	private static final long serialVersionUID = 1L;
	private String aut;
	private String code;
	private String columnFilterValue;
	private String text;
	private String tip;
	private String dpy;
	private String IO;
	private String lun;
	private String lunNum;
	private String fill;
	/**
	 * Starts empty rather than null, so a new column gives the pattern matcher and the canonical
	 * form a string.
	 */
	private String ogg = "";
	private String obb;
	private String eTxt;
	private String grp;
	private GraphicalProperties graphicalProperties;
	
	private int maxDecimalDigitsNumberFound;
	private String graphComp;
	private String extension;
	private String fieldNameForDecode;
	private String canonicalForm;
	
	public Column() {
		// Only for uNmarshalling
	}
	
	public Column(String code) {
		this.code = code;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Column other = (Column) obj;
		// Two columns with null codes are equal, which matches hashCode hashing a null code as 0.
		if (code == null) {
			if (other.code != null)
				return false;
		} else if (!code.equals(other.code))
			return false;
		return true;
	}

	public String getAut() {
		return aut;
	}

	public String getCanonicalForm() {
		// Computed once; a later setOgg does not refresh it unless setCanonicalForm resets it to
		// null.
		if(null == canonicalForm) {
			canonicalForm = calculateCanonicalForm();
		}
		return canonicalForm;
	}
	
	private String calculateCanonicalForm() {
		// For example, ogg "ABCD" gives "AB;CD", "AB" gives "AB;" and null gives ";".
		if(null != getOgg()) {
			if(getOgg().length() > 2) {
				return getOgg().substring(0, 2) + ";" + getOgg().substring(2);
			} else {
				return getOgg() + ";";
			}
		} 
		return ";";
	}
	
	public String getCode() {
		return code;
	}

	public final String getColumnFilterValue() {
		return columnFilterValue;
	}

	public String getDecimalPrecision() {
		// Without a limit, split drops trailing empty parts: "10;2" gives "2", while "10;" and
		// "10" both give "0".
		String[] split = getLun().split(";");
		return (split.length == 2) ? split[1] : "0";
	}

	public String getIntegerPrecision() {
		// The -1 limit keeps trailing empty parts, so "10;" gives "10", while "5;2;1" has three
		// parts and returns the whole lun.
		String[] split = getLun().split(";", -1);
		return (split.length == 2) ? split[0] : getLun();
	}

	public String getDpy() {
		return dpy;
	}

	public String getETxt() {
		return eTxt;
	}

	public String getExtension() {
		return extension;
	}

	/**
	 * Rebuilt from code on every call, so "AMT" gives "AMT_DECODE" even if code changed since the
	 * last call.
	 */
	public String getfieldNameForDecode() {		
		fieldNameForDecode = getCode() + "_DECODE";
		return fieldNameForDecode;
	}

	public String getFill() {
		return fill;
	}

	public String getGraphComp() {
		return graphComp;
	}

	public GraphicalProperties getGraphicalProperties() {
		return graphicalProperties;
	}

	public String getGrp() {
		return grp;
	}

	public String getIO() {
		return IO == null ? "" : IO;
	}

	public String getLun() {
		return lun;
	}

	public String getLunNum() {
		// Makes sure graphicalProperties exists before it is read, by building grp from lun when
		// grp was never set.
		if (null == getGrp()) {
			if (null != lun) {
				setGrp("GLUN(" + lun + ")");
			} else {
				setGrp("GLUN()");
			}
		}
		lunNum = getGraphicalProperties().getgLun();
		// The semicolon is found in the trimmed text and cut there, so " 10;2" gives "10". If the
		// semicolon is first, the untrimmed value is kept.
		int indexOfSemiColon = lunNum.trim().indexOf(";");
		if(indexOfSemiColon > 0) {
			lunNum = lunNum.trim().substring(0, indexOfSemiColon);
		}
		return lunNum;
	}

	@XmlTransient
	public int getMaxDecimalDigitsNumberFound() {
		return maxDecimalDigitsNumberFound;
	}

	public String getObb() {
		return obb;
	}

	public String getOgg() {
		return ogg;
	}

	public String getText() {
		// A null text becomes "", and each "|" becomes a line break.
		return text == null ? "" : text.replace("|", "\n");
	}

	public String getTip() {
		return tip;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		return result;
	}

	public boolean isHidden() {
		// The check is case sensitive, unlike isRColumn. getIO turns a null IO into "", so an
		// unset IO is not hidden.
		return "H".equals(getIO()) || "G".equals(getIO());
	}

	public boolean isRColumn() {
		return "R".equalsIgnoreCase(getDpy());
	}

	public boolean isTelbetixClassDefined() {
		// For example, "AB" gives true and "AB[x]" gives false.
		return ! VARIABLE_PATTERN.matcher(getOgg()).find();
	}

	public void setAut(String aut) {
		this.aut = aut;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public final void setColumnFilterValue(String columnFilterValue) {
		this.columnFilterValue = columnFilterValue;
	}

	public void setDpy(String dpy) {
		this.dpy = dpy;
	}

	public void setETxt(String eTxt) {
		this.eTxt = eTxt;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setFill(String fill) {
		this.fill = fill;
	}

	public void setGraphComp(String graphComp) {
		this.graphComp = graphComp;
	}

	public void setGrp(String grp) {
		// A null grp clears the field but keeps the previous graphicalProperties.
		if(null != grp) {
			graphicalProperties = new GraphicalProperties(grp);
		}
		this.grp = grp;
	}

	public void setIO(String inputOutput) {
		this.IO = inputOutput;
	}

	public void setLun(String lun) {
		this.lun = lun;
		// This always overwrites grp, so whichever of setLun and setGrp runs last decides
		// graphicalProperties. A null lun gives "GLUN(null)".
		setGrp("GLUN(" + this.lun + ")");
	}

	public void setLunNum(String lunNum) {
		this.lunNum = lunNum;
	}

	public void setMaxDecimalDigitsNumberFound(int maxDecimalDigitsNumberFound) {
		this.maxDecimalDigitsNumberFound = maxDecimalDigitsNumberFound;
	}

	public void setObb(String obb) {
		this.obb = obb;
	}

	public void setOgg(String ogg) {
		this.ogg = ogg;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * Package-private, so code in the same package can preset the cached form, or null it to force
	 * the next getter call to recompute it.
	 */
	void setCanonicalForm(String canonicalForm) {
		this.canonicalForm = canonicalForm;
	}
	
}
