/*
 * Holds the settings of one table column and derives type and length details from them. Equality
 * and hash use only the code. The object type in ogg is turned, on first use, into a canonical
 * form cached in canonicalForm, and getColumnObject builds from it the object that answers the
 * is-type checks. Setting lun or grp rebuilds the GraphicalProperties that getLunNum and
 * getLunDecimalsNum read, and the IO value decides the hidden, G, M and P kinds.
 */
package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;

import java.io.Serializable;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang.StringUtils;

public class Column implements Serializable {

	private static final String VARIABLE_EXPRESSION = "\\[.*\\]";
	/**
	 * Matches a "[" followed anywhere later by "]"; isTelbetixClassDefined searches for it
	 * anywhere in ogg, so "CN[V]X" counts as holding a variable.
	 */
	private static final Pattern VARIABLE_PATTERN = Pattern.compile(VARIABLE_EXPRESSION);
	private static final long serialVersionUID = 1L;
	private String code;
	private String fieldNameForDecode;
	private String text;
	private String tip;
	private String dpy;
	private String aut;
	private String IO;
	private String lun;
	private String lunNum;
	private String fill;
	/**
	 * Starts as "" so getOgg, doesItSeemAnObject and isTelbetixClassDefined work on a column whose
	 * type was never set.
	 */
	private String ogg = "";
	private String obb;
	private String eTxt;
	private String grp;
	private GraphicalProperties graphicalProperties;
	private int maxDecimalDigitsNumberFound;
	private String cmp;
	private GraphComp graphComp;
	private String extension;
	private String columnFilterValue;
	private String canonicalForm;
	private String formula;
	private String tfk;
	private String pfk;
	private String sfk;
	private String oavCanonicalForm;
	private boolean tooltip;

	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	public Column() {
	}

	public Column(String code) {
		this.code = code;
	}

	/**
	 * Two columns are equal when their codes are equal or both null; hashCode hashes the same
	 * single field, so columns with the same code act as one map key.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Column other = (Column) obj;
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
		// Computed from ogg on the first call and then kept until setCanonicalForm replaces it.
		if (null == canonicalForm) {
			canonicalForm = calculateCanonicalForm();
		}
		return canonicalForm;
	}

	public TelbetixObject getColumnObject() {
		return new TelbetixObject(getCanonicalForm());
	}

	private String calculateCanonicalForm() {
		return calculateCanonicalForm(getOgg());
	}

	/**
	 * @param tipoParametro
	 * @return La forma canonica del tipo
	 */
	public static String calculateCanonicalForm(String tipoParametro) {
		// Keeps the text before the first pipe, gives "" if that text holds "[", then puts ";"
		// after the first two characters. Examples: "CNCLI|x" becomes "CN;CLI", "NR" becomes
		// "NR;", "CN|[V]" becomes "CN;" because the check runs after the cut, "[V]" gives "", and
		// null or "" give ";".
		if (null != tipoParametro) {
			String tipo = tipoParametro;
			// cerco il pipe
			if (tipo.contains("|")) {
				tipo = tipo.substring(0, tipo.indexOf("|"));
			}
			// Se c'è una variabile da risolvere non posso calcolare
			// la forma canonica
			if (tipo.contains("[")) {
				return "";
			}
			// separo i primi due caratteri dal resto del tipo
			if (tipo.length() > 2) {
				tipo = tipo.substring(0, 2) + ";" + tipo.substring(2);
			} else
				tipo = tipo + ";";
			return tipo;
		}
		return ";";
	}

	public String getCode() {
		return code;
	}

	public final String getColumnFilterValue() {
		return columnFilterValue == null ? "" : columnFilterValue;
	}

	public String getDecimalPrecision() {
		// lun must be set. This split drops trailing empty parts, so "10;2" gives "2" while "10"
		// and "10;" give "0".
		String[] split = getLun().split(";");

		return split.length == 2 ? split[1] : "0";
	}

	public int decimalPrecision() {
		return Integer.valueOf(getDecimalPrecision());
	}

	public String getIntegerPrecision() {
		if (null != getLun()) {
			// The -1 limit keeps a trailing empty part, so "10;" gives "10"; "10;2" gives "10",
			// and text with two or more semicolons, such as "10;2;3", comes back whole.
			String[] split = getLun().split(";", -1);
			return split.length == 2 ? split[0] : getLun();
		}

		return "";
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

	public String getfieldNameForDecode() {
		// Rebuilt from the current code on every call; a null code gives "null_DECODE".
		fieldNameForDecode = this.getCode() + "_DECODE";
		return fieldNameForDecode;
	}

	public String getFill() {
		return fill;
	}

	public GraphComp getGraphComp() {
		return graphComp;
	}

	public GraphicalProperties getGraphicalProperties() {
		return graphicalProperties;
	}

	public String getGrp() {
		return grp;
	}

	public boolean isButton() {
		return getColumnObject().isButton();
	}

	public boolean isDate() {
		return getColumnObject().isDate();
	}

	public boolean isNumber() {
		return getColumnObject().isNumber();
	}

	public boolean isProgressBar() {
		return getColumnObject().isProgressBar();
	}

	public boolean isTextObj() {
		return getColumnObject().isText();
	}

	public boolean isTime() {
		return getColumnObject().isTime();
	}

	public boolean isTimestamp() {
		return getColumnObject().isTimestamp();
	}

	public String getIO() {
		return IO == null ? "" : IO;
	}

	public String getLun() {
		return lun;
	}

	public String getLunNum() {
		// Creates grp, and through setGrp the GraphicalProperties, when none is set; grp is only
		// assigned in setGrp, which builds the properties for every non-null value, so they exist
		// when getgLun is read.
		if (null == getGrp()) {
			if (null != lun) {
				setGrp("GLUN(" + lun + ")");
			} else {
				setGrp("GLUN()");
			}
		}
		lunNum = getGraphicalProperties().getgLun();

		// The index is taken on the trimmed text and applied to it; a ";" at index 0 keeps the
		// whole text. Example: " 10;2" gives "10", which is also stored in lunNum.
		int i = lunNum.trim().indexOf(";");

		if (i > 0) {
			lunNum = lunNum.trim().substring(0, i);
		}

		return lunNum;
	}

	public String getLunDecimalsNum() {
		if (null == getGrp()) {
			if (null != lun) {
				setGrp("GLUN(" + lun + ")");
			} else {
				setGrp("GLUN()");
			}
		}
		lunNum = getGraphicalProperties().getgLun();

		int i = lunNum.trim().indexOf(";");

		// Returns what follows the first ";", e.g. "2" for "10;2", or null when there is none;
		// lunNum is left holding the full gLun text.
		if (i > 0) {
			return lunNum.trim().substring(i + 1);
		}

		return null;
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
		// Pipes mark line breaks: "Tot|Qty" becomes two lines.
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

	public boolean isGColumn() {
		return "G".equals(getIO());
	}

	public boolean isHidden() {
		// A column is hidden for IO "H", "G" or "M"; a null IO counts as "" and shows.
		return "H".equals(getIO()) || isGColumn() || isMColumn();
	}

	public boolean isMColumn() {
		return "M".equals(getIO());
	}

	public boolean isMultiValues() {
		return GraphComp.MLV.equals(getGraphComp());
	}

	public boolean isRange() {
		return GraphComp.RNG.equals(getGraphComp());
	}

	public boolean isPColumn() {
		return "P".equals(getIO());
	}

	public boolean isRColumn() {
		// Unlike the IO checks, this one ignores case.
		return "R".equalsIgnoreCase(getDpy());
	}

	public boolean isTelbetixClassDefined() {
		return !VARIABLE_PATTERN.matcher(getOgg()).find();
	}

	public void setAut(String aut) {
		this.aut = aut;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setColumnFilterValue(String columnFilterValue) {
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

	public void setGraphComp(GraphComp graphComp) {
		this.graphComp = graphComp;
	}

	public void setGrp(String grp) {
		// A null grp clears grp but keeps the previous GraphicalProperties, so the next getLunNum
		// rebuilds them from lun.
		if (null != grp) {
			this.graphicalProperties = new GraphicalProperties(grp);
		}
		this.grp = grp;
	}

	public void setIO(String IO) {
		this.IO = IO;
	}

	public void setLun(String lun) {
		// Overwrites any grp with GLUN of the new length, e.g. "10;2" gives "GLUN(10;2)"; a null
		// lun gives "GLUN(null)".
		this.lun = lun;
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

	public boolean doesItSeemAnObject() {
		return getOgg().indexOf('|') > -1;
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

	public void setCanonicalForm(String canonicalForm) {
		this.canonicalForm = canonicalForm;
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

	public String getSfk() {
		return sfk;
	}

	public void setSfk(String sfk) {
		this.sfk = sfk;
	}

	public String getCmp() {
		return cmp;
	}

	public void setCmp(String cmp) {
		this.cmp = cmp;
	}

	public boolean isKey() {
		// Key columns carry the table's row object fill value in fill.
		return getFill() != null && getFill().equals(TelbetixTable.ROW_OBJECT_FILL_VALUE);
	}

	public void setIsKey(boolean isKey) {
		if (isKey) {
			setFill(TelbetixTable.ROW_OBJECT_FILL_VALUE);
		} else {
			// Clearing stores "" rather than null; isKey is false for both.
			setFill("");
		}
	}

	public boolean isEditable(boolean hasRowKey) {
		// Without a row key nothing is editable. Otherwise a column with an OAV canonical form is
		// editable, and the rest only when the code, which must be non-null, starts with "I/" or
		// "P/".
		if (!hasRowKey)
			return false;

		if (StringUtils.isNotEmpty(getOavCanonicalForm())) {
			return true;
		}

		return this.getCode().startsWith("I/") || this.getCode().startsWith("P/");
	}

	public String getOavCanonicalForm() {
		return oavCanonicalForm;
	}

	public void setOavCanonicalForm(String oavCanonicalForm) {
		this.oavCanonicalForm = oavCanonicalForm;
	}

	public TelbetixObject getOavColumnObject() {
		if (StringUtils.isNotEmpty(getOavCanonicalForm())) {
			return new TelbetixObject(getOavCanonicalForm());
		}

		return null;
	}
	
	public boolean getTooltip() {
		return tooltip;
	}

	public void setTooltip(boolean tooltip) {
		this.tooltip = tooltip;
	}
}
