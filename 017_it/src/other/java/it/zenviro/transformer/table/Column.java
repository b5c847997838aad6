/*
 * Describes one table column and derives its type and layout data from its raw attribute strings.
 * The object type string (ogg) is turned, on first request, into a cached "XX;rest" canonical
 * form. That form backs the TelbetixObject behind the isDate/isNumber/isButton style checks. The
 * length string (lun) feeds the decimal and integer precision getters, and setting it also
 * rebuilds the graphic string (grp) and its GraphicalProperties. Equality and hashing depend only
 * on the column code.
 */
package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;

import java.io.Serializable;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlTransient;

public class Column implements Serializable {
	/**
	 * The greedy "[" ... "]" pattern is searched for anywhere in ogg by isTelbetixClassDefined, so
	 * "CN[X]" counts as holding a variable.
	 */
	private static final String VARIABLE_EXPRESSION = "\\[.*\\]";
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
	 * Starting as "" keeps getOgg-based checks such as doesItSeemAnObject and
	 * isTelbetixClassDefined from dereferencing null on a fresh column; setOgg(null) gives up that
	 * guarantee.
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
	/**
	 * Filled lazily by getCanonicalForm and not cleared by setOgg, so a later change of ogg leaves
	 * the earlier form in place.
	 */
	private String canonicalForm;
	private String formula;
	private String tfk;
	private String pfk;
	private String sfk;
	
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
	 * Two columns are equal when their codes are equal, both null counting as equal, which keeps
	 * equals consistent with hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Column other = (Column) obj;
		if (code == null) {
			if (other.code != null) {
				return false;
			}
		} else if (!code.equals(other.code)) {
			return false;
		}
		return true;
	}

	public String getAut() {
		return this.aut;
	}

	public String getCanonicalForm() {
		if (null == this.canonicalForm) {
			this.canonicalForm = calculateCanonicalForm();
		}
		return this.canonicalForm;
	}

	public TelbetixObject getColumnObject() {
		return new TelbetixObject(getCanonicalForm());
	}

	private String calculateCanonicalForm() {
		return calculateCanonicalForm(getOgg());
	}

	/**
	 * Splits the type after its first two characters: "CNCLI" gives "CN;CLI", "NR" gives "NR;",
	 * null gives ";", and any string holding "[" gives "" because its type is not known yet.
	 */
	public static String calculateCanonicalForm(String tipoParametro) {
		if (null != tipoParametro) {
			// If the type contains a variable, the type can not be calculated
			if (tipoParametro.contains("[")){
				return "";
			}
			if (tipoParametro.length() > 2){
				return tipoParametro.substring(0, 2) + ";" + tipoParametro.substring(2);
			}
			return tipoParametro + ";";
		}
		return ";";
	}

	public String getCode() {
		return this.code;
	}

	public final String getColumnFilterValue() {
		return (this.columnFilterValue == null ? "" : this.columnFilterValue);
	}

	/**
	 * Needs lun to be set; it splits on ';' without a limit, so "15;2" gives "2", while "15" and
	 * "15;" (the trailing empty part is dropped) both give "0".
	 */
	public String getDecimalPrecision() {
		String[] split = getLun().split(";");
		return (split.length == 2 ? split[1] : "0");
	}

	/**
	 * Parses the string from getDecimalPrecision, so a non-numeric part such as "15;x" throws
	 * NumberFormatException.
	 */
	public int decimalPrecision() {
		return Integer.valueOf(getDecimalPrecision()).intValue();
	}

	public String getIntegerPrecision() {
		if (null != getLun()) {
			// The -1 limit keeps trailing empties, so "15;" gives "15", and "1;2;3" (three parts)
			// is returned whole.
			String[] split = getLun().split(";", -1);
			return (split.length == 2 ? split[0] : getLun());
		}
		return "";
	}

	public String getDpy() {
		return this.dpy;
	}

	public String getETxt() {
		return this.eTxt;
	}

	public String getExtension() {
		return this.extension;
	}

	public String getfieldNameForDecode() {
		// Rebuilt from the current code on every call, for example "A01" gives "A01_DECODE", so
		// the stored field only mirrors the last call.
		this.fieldNameForDecode = (getCode() + "_DECODE");
		return this.fieldNameForDecode;
	}

	public String getFill() {
		return this.fill;
	}

	public GraphComp getGraphComp() {
		return this.graphComp;
	}

	public GraphicalProperties getGraphicalProperties() {
		return this.graphicalProperties;
	}

	public String getGrp() {
		return this.grp;
	}

	public boolean isButton() {
		// Each type check builds a new TelbetixObject from the cached canonical form.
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

	public String getIO() {
		return (this.IO == null ? "" : this.IO);
	}

	public String getLun() {
		return this.lun;
	}

	public String getLunNum() {
		// Makes sure GraphicalProperties exists before it is read, building "GLUN(lun)" or
		// "GLUN()" when no grp was given.
		if (null == getGrp()) {
			if (null != this.lun) {
				setGrp("GLUN(" + this.lun + ")");
			} else {
				setGrp("GLUN()");
			}
		}
		this.lunNum = getGraphicalProperties().getgLun();

		// Keeps the part before the first ';', so a gLun of "15;2" gives "15"; a value that starts
		// with ';' (index 0) is returned trimmed but otherwise whole.
		int i = this.lunNum.trim().indexOf(";");
		if (i > 0) {
			this.lunNum = this.lunNum.trim().substring(0, i);
		}

		return this.lunNum;
	}

	@XmlTransient
	public int getMaxDecimalDigitsNumberFound() {
		return this.maxDecimalDigitsNumberFound;
	}

	public String getObb() {
		return this.obb;
	}

	public String getOgg() {
		return this.ogg;
	}

	public String getText() {
		// Pipes in the header text become line breaks, and a null text becomes "".
		return (this.text != null ? this.text.replace("|", "\n") : this.text == null ? "" : this.text);
	}

	public String getTip() {
		return this.tip;
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = 31 * result + (this.code == null ? 0 : this.code.hashCode());
		return result;
	}

	public boolean isGColumn() {
		return "G".equals(getIO());
	}

	public boolean isHidden() {
		// A column counts as hidden for IO values H, G and M.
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
		return "R".equalsIgnoreCase(getDpy());
	}
	
	public boolean isTelbetixClassDefined() {
		// True when ogg holds no bracketed variable segment, meaning the object class is fixed.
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
		// A null grp clears the string but leaves the previous GraphicalProperties object in
		// place.
		if (null != grp) {
			this.graphicalProperties = new GraphicalProperties(grp);
		}
		this.grp = grp;
	}

	public void setIO(String inputOutput) {
		this.IO = inputOutput;
	}

	public void setLun(String lun) {
		this.lun = lun;
		// Overwrites any grp set earlier with "GLUN(lun)", so setGrp must come after setLun if its
		// value has to survive.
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
	
	public boolean doesItSeemAnObject(){
		// A pipe in ogg is taken as a sign that the value holds object parts.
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

	/**
	 * Package-level setter that stores a precomputed form and so skips the lazy calculation in
	 * getCanonicalForm.
	 */
	void setCanonicalForm(String canonicalForm) {
		this.canonicalForm = canonicalForm;
	}

	public String getTfk() {
		return this.tfk;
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

}
