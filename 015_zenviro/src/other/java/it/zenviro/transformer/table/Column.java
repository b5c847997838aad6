package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlTransient;

/**
 * The Class Column.
 */
public class Column implements Serializable {


	private static final String VARIABLE_EXPRESSION		= "\\[.*\\]";
	private static final Pattern VARIABLE_PATTERN = Pattern.compile(VARIABLE_EXPRESSION);
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The code. */
	private String code;
	
	/** The field name for decode. */
	private String fieldNameForDecode;
	
	/** The text. */
	private String text;	
	
	/** The tip. */
	private String tip;
	
	/** The dpy. */
	private String dpy;
	
	/** The aut. */
	private String aut; 
	
	/** The IO. */
	private String IO;
	
	/** The lun. */
	private String lun;
	
	/** The lun num. */
	private String lunNum;
	
	/** The fill. */
	private String fill;
	
	/** The ogg. */
	private String ogg = "";
	
	/** The obb. */
	private String obb;
	
	/** The e txt. */
	private String eTxt;
	
	/** The grp. */
	private String grp;	
	
	/** The graphical properties. */
	private GraphicalProperties graphicalProperties;
	
	/** The max decimal digits number found. */
	private int maxDecimalDigitsNumberFound;
	
	/** The graph comp. */
	private String graphComp;
	
	/** The extension. */
	private String extension;
	
	/** The column filter value. */
	private String columnFilterValue;
	
	/** The canonical form. */
	private String canonicalForm;
	
	private String formula;
	
	public String getFormula() {
		return formula;
	}
	
	public void setFormula(String formula) {
		this.formula = formula;
	}
	
	
	/**
	 * Instantiates a new column.
	 */
	public Column() {		
	}
	
	/**
	 * Instantiates a new column.
	 *
	 * @param code the Code
	 */
	public Column(final String code) {		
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
		if (code == null) {
			if (other.code != null)
				return false;
		} else if (!code.equals(other.code))
			return false;
		return true;
	}

	/**
	 * Gets the AUT value of the column (Command Sheet Property)</br>.
	 * 
	 * @return Aut
	 */
	public String getAut() {
		return aut;
	}

	/**
	 * Gets the canonical form of the column class Example: "PP;P0203".
	 *
	 * @return the canonical form
	 */
	public String getCanonicalForm() {
		// The result is computed once and then cached, so a later setOgg does not change it unless
		// setCanonicalForm is called.
		if (null == canonicalForm) {
			canonicalForm = calculateCanonicalForm();
		}
		return canonicalForm;
	}
	
	/**
	 * Gets the TelbetixObject built from the canonical form of the column class.
	 * 
	 * @return the column object
	 */
	public TelbetixObject getColumnObject() {
		return new TelbetixObject(getCanonicalForm());
	}
	
	/**
	 * Calculate canonical form.
	 *
	 * @return the string
	 */
	private String calculateCanonicalForm(){		
		
		if(null != this.getOgg()){
			if(this.getOgg().length() > 2){
				
				// For example, ogg "PPP0203" gives "PP;P0203", "AB" gives "AB;", and a null ogg
				// gives ";".
				return this.getOgg().substring(0, 2) + ";" + this.getOgg().substring(2);
			}
			return this.getOgg() + ";";
		}
		return ";";
	}

	/**
	 * Gets the code.
	 *
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Gets the column filter value.
	 *
	 * @return the column filter value
	 */
	public final String getColumnFilterValue() {
		return columnFilterValue == null ? "" : columnFilterValue;
	}

	/**
	 * Return decimal precision part from lun property: {|;<dcm>} 
	 * 
	 * @return the decimal precision
	 */
	public String getDecimalPrecision() {
		// For example, lun "10;2" gives "2" and "10" gives "0". With "5;", split drops the
		// trailing empty part, so the result is "0" too. A null lun makes this throw.
		String[] split = getLun().split(";");
		return split.length == 2 ? split[1] : "0";
	}

	/**
	 * Decimal precision.
	 *
	 * @return the int
	 */
	public int decimalPrecision() {
		// This throws NumberFormatException when the part after ";" is not an integer.
		return Integer.valueOf(getDecimalPrecision());
	}

	/**
	 * Gets the integer precision from lun property: {<int>;|} 
	 * 
	 * @return the IntegerPrecision
	 */
	public String getIntegerPrecision() {
		String[] split = getLun().split(";", -1);
		// Without exactly one ";", the whole lun is returned, while "5;" comes back as "5".
		return split.length == 2 ? split[0] : getLun();		
	}

	/**
	 * Gets the dpy value.
	 *
	 * @return the dpy
	 */
	public String getDpy() {
		return dpy;
	}

	/**
	 * Gets the ETxt value.
	 *
	 * @return the ETxt
	 */
	public String getETxt() {
		return eTxt;
	}

	/**
	 * Gets the extension.
	 *
	 * @return the extension
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * Gets the name of the decode field of the column.
	 *
	 * @return the column name
	 */
	public String getfieldNameForDecode() {
		// This is recomputed from the code on every call. For example, code "A1" gives
		// "A1_DECODE".
		fieldNameForDecode = getCode() + "_DECODE" ;
		return fieldNameForDecode;
	}
	
	/**
	 * Gets the fill value.
	 *
	 * @return the fill
	 */
	public String getFill() {
		return fill;
	}

	/**
	 * Gets the graph comp value (Command Sheet Property).
	 *
	 * @return the graph comp
	 */
	public String getGraphComp() {
		return graphComp;
	}

	/**
	 * Gets the graphical properties.
	 *
	 * @return the graphical properties
	 */
	public GraphicalProperties getGraphicalProperties() {
		return graphicalProperties;
	}

	/**
	 * Gets the grp.
	 *
	 * @return the grp
	 */
	public String getGrp() {
		return grp;
	}
	
		
	/**
	 * Checks if it is a date column.
	 *
	 * @return true, if is date
	 */
	public boolean isDate() {
		return getColumnObject().isDate();
	}

	/**
	 * Checks if is number.
	 *
	 * @return true, if is number
	 */
	public boolean isNumber() {
		return getColumnObject().isNumber();
	}

	/**
	 * Checks if is progress bar.
	 *
	 * @return true, if is progress bar
	 */
	public boolean isProgressBar() {
		return getColumnObject().isProgressBar();
	}

	/**
	 * Checks if is time.
	 *
	 * @return true, if is time
	 */
	public boolean isTime() {
		return getColumnObject().isTime();
	}


	/**
	 * Gets the input output property, empty if not set.
	 *
	 * @return the string
	 */
	public String getIO() {
		return IO == null ? "" : IO;
	}
	
	/**
	 * Gets the lun property format: {|;<dcm>} or {<int>;<dcm>} or {<int>;}
	 * 
	 */
	public String getLun() {
		return lun;
	}

	/**
	 * Gets the lun num fill graphical property inside the grp property
	 * 
	 * @return the Lun Number
	 */
	public String getLunNum() {
		// When grp is unset, it is built from lun so that the graphical properties exist before
		// they are read.
		if (null == getGrp()) {
			if (null != this.lun) {
				setGrp("GLUN(" + this.lun + ")");
			} else {
				setGrp("GLUN()");				
			}
		}
		this.lunNum = getGraphicalProperties().getgLun();
		// keep only the part before the first ";"
		int i = this.lunNum.trim().indexOf(";");
		// The check is i > 0, so a value starting with ";" is returned whole. For example, "10;2"
		// gives "10".
		if (i > 0) {this.lunNum = this.lunNum.trim().substring(0, i);}
		return this.lunNum;
	}

	/**
	 * Gets the max decimal digits number found.
	 *
	 * @return the max decimal digits number found
	 */
	@XmlTransient
	public int getMaxDecimalDigitsNumberFound() {
		return maxDecimalDigitsNumberFound;
	}
	
	
	/**
	 * Gets the obb.
	 *
	 * @return the obb
	 */
	public String getObb() {
		return obb;
	}
	
	/**
	 * Gets the ogg property (command sheet property)</br>.
	 * 
	 * @return Ogg
	 */
	public String getOgg() {
		return ogg;
	}

	/**
	 * Gets the text of the column.
	 *
	 * @return the text
	 */
	public String getText() {
		// A "|" in the text means a line break. For example, "Tot|Anno" becomes two lines.
		return text == null ? "" : text.replace("|", "\n");
	}
	
	/**
	 * Gets the tip.
	 *
	 * @return the tip
	 */
	public String getTip() {
		return tip;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((code == null) ? 0 : code.hashCode());
		return result;
	}

	/**
	 * Checks if is g column.
	 *
	 * @return true, if is g column
	 */
	public boolean isGColumn() {
		return "G".equals(getIO());
	}

	/**
	 * Checks if is hidden.
	 *
	 * @return true, if is hidden
	 */
	public boolean isHidden() {
		// A G column also counts as hidden.
		return "H".equals(getIO()) || isGColumn();
	}
		
	/**
	 * Checks if is multi values.
	 *
	 * @return true, if is multi values
	 */
	public boolean isMultiValues() {
		return "Mlv".equalsIgnoreCase(getGraphComp());
	}

	/**
	 * Checks if is r column.
	 *
	 * @return true, if is r column
	 */
	public boolean isRColumn() {
		return "R".equalsIgnoreCase(getDpy());
	}
	
	/**
	 * Checks if is this telbetix class defined.
	 *
	 * @return true, if is telbetix class defined
	 */
	public boolean isTelbetixClassDefined() {
		// An ogg with a bracketed part, such as "[X]", counts as not defined. The pattern is
		// greedy and is searched anywhere in the string.
		return !VARIABLE_PATTERN.matcher(getOgg()).find();
	}

	/**
	 * Sets the aut.
	 *
	 * @param aut the aut
	 */
	public void setAut(String aut) {
		this.aut = aut;
	}
	
	/**
	 * Sets the code.
	 *
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Sets the column filter value.
	 *
	 * @param columnFilterValue the new column filter value
	 */
	public void setColumnFilterValue(String columnFilterValue) {
		this.columnFilterValue = columnFilterValue;
	}

	/**
	 * Sets the dpy.
	 *
	 * @param dpy the dpy
	 */
	public void setDpy(String dpy) {
		this.dpy = dpy;
	}
	
	/**
	 * Sets the e txt.
	 *
	 * @param eTxt the e txt
	 */
	public void setETxt(String eTxt) {
		this.eTxt = eTxt;
	}
	
	/**
	 * Sets the extension.
	 *
	 * @param extension the new extension
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}
	
	/**
	 * Sets the fill.
	 *
	 * @param fill the fill to set
	 */
	public void setFill(String fill) {
		this.fill = fill;
	}
	
	/**
	 * Sets the graph comp.
	 *
	 * @param graphComp the new graph comp
	 */
	public void setGraphComp(String graphComp) {
		this.graphComp = graphComp;
	}

	/**
	 * Sets the grp.
	 *
	 * @param grp the new graphical property
	 */
	public void setGrp(String grp) {
		// A null grp keeps the previous GraphicalProperties while the grp field itself is cleared.
		if (null != grp) graphicalProperties = new GraphicalProperties(grp);
		this.grp = grp;		
	}

	/**
	 * Sets the IO.
	 *
	 * @param inputOutput the new IO
	 */
	public void setIO(String inputOutput) {
		IO = inputOutput;
	}


	/**
	 * Sets the lun.
	 *
	 * @param lun the lun to set
	 */
	public void setLun(String lun) {
		this.lun = lun;
		// Setting lun always replaces grp with a GLUN(...) value, so any earlier grp content is
		// lost.
		setGrp("GLUN(" + this.lun + ")");
	}

	/**
	 * Sets the lun num.
	 *
	 * @param lunNum the new lun num
	 */
	public void setLunNum(String lunNum) {
		this.lunNum = lunNum;
	}

	/**
	 * Sets the max decimal digits number found.
	 *
	 * @param maxDecimalDigitsNumberFound the new max decimal digits number found
	 */
	public void setMaxDecimalDigitsNumberFound(int maxDecimalDigitsNumberFound) {
		this.maxDecimalDigitsNumberFound = maxDecimalDigitsNumberFound;
	}

	/**
	 * Sets the obb.
	 *
	 * @param obb the obb
	 */
	public void setObb(String obb) {
		this.obb = obb;
	}

	/**
	 * Sets the ogg.
	 *
	 * @param ogg the ogg to set
	 */
	public void setOgg(String ogg) {
		this.ogg = ogg;
	}
	
	/**
	 * Sets the text of the column.
	 *
	 * @param text the new text
	 */
	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * Sets the tip.
	 *
	 * @param tip the tip
	 */
	public void setTip(String tip) {
		this.tip = tip;
	}

	/**
	 * Sets the canonical form.
	 *
	 * @param canonicalForm the new canonical form
	 */
	void setCanonicalForm(String canonicalForm) {
		this.canonicalForm = canonicalForm;
	}


}
