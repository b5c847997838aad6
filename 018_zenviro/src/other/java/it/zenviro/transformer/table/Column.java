/*
 * Holds the metadata of one table column and derives typed views of it from its raw string fields.
 * The object code in ogg is turned into a lazily cached canonical form, which backs a fresh
 * TelbetixObject that all the isXxx type checks query. The length string lun is mirrored into a
 * "GLUN(...)" graphical descriptor parsed by GraphicalProperties, which the lun getters then read.
 * Equality and hashing use only code.
 */
package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.GraphComp;

import java.io.Serializable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlTransient;

public class Column implements Serializable {

    /**
     * Matches a bracketed "[...]" anywhere in ogg, which marks an object left as a variable rather
     * than a defined class.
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
     * Starts empty, not null, so the ogg-based checks work on a column that was never given an
     * object.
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
     * Cache filled by getCanonicalForm; setOgg does not reset it, so only setCanonicalForm
     * replaces a value already computed.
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
     * Two columns are equal when their codes are equal or both null, whatever their other fields
     * hold.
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
        final Column other = (Column) obj;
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
        return aut;
    }

    /**
     * Computed on first call and reused; an empty-string result is cached as well, since only null
     * triggers recomputation.
     */
    public String getCanonicalForm() {
        if (null == canonicalForm) {
            canonicalForm = calculateCanonicalForm();
        }
        return canonicalForm;
    }

    public TelbetixObject getColumnObject() {
        // A new TelbetixObject is built on every call, so each isXxx type check pays for one
        // construction.
        TelbetixObject columnObject = new TelbetixObject(getCanonicalForm());
        return columnObject;
    }

    private String calculateCanonicalForm() {
        return calculateCanonicalForm(getOgg());
    }

    /**
     * Splits the object code after its first two characters: "CNCLI" gives "CN;CLI", "NR" gives
     * "NR;", null gives ";" and anything holding "[" gives "".
     */
    public static String calculateCanonicalForm(String tipoParametro) {
        String tipoParametroCalc;
        if (null != (tipoParametroCalc = tipoParametro)) {
            // a variable placeholder ("[...]") has no canonical form
            if (tipoParametroCalc.contains("[")) {
                return "";
            } else if (tipoParametroCalc.length() > 2) {
                return tipoParametroCalc.substring(0, 2) + ';' + tipoParametroCalc.substring(2);
            } else {
                return tipoParametroCalc + ';';
            }
        } else {
            return ";";
        }
    }

    public String getCode() {
        return code;
    }

    public final String getColumnFilterValue() {
        return (this.columnFilterValue == null) ? "" : this.columnFilterValue;
    }

    /**
     * The part after ';' in lun, else "0": "15;2" gives "2", "15" gives "0", and "15;" also gives
     * "0" because split drops the trailing empty field.
     */
    public String getDecimalPrecision() {
        String[] split = getLun().split(";");
        return split.length == 2 ? split[1] : "0";
    }

    /**
     * Integer.valueOf throws NumberFormatException when the decimal part is not an integer.
     */
    public int decimalPrecision() {
        return Integer.valueOf(getDecimalPrecision());
    }

    /**
     * The limit -1 keeps empty fields, so "15;" splits in two and gives "15"; a lun with no ';' or
     * with two of them is returned whole, and a null lun gives "".
     */
    public String getIntegerPrecision() {
        String integerPrecision = "";
        if (null != getLun()) {
            String[] split = getLun().split(";", -1);
            integerPrecision = split.length == 2 ? split[0] : getLun();
        }
        return integerPrecision;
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
     * Rebuilt from the current code on each call, e.g. "QTA" gives "QTA_DECODE"; a null code gives
     * "null_DECODE".
     */
    public String getfieldNameForDecode() {
        this.fieldNameForDecode = this.getCode() + "_DECODE";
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

    /**
     * A null IO reads as "", so the IO checks below never see null.
     */
    public String getIO() {
        return IO == null ? "" : IO;
    }

    public String getLun() {
        return lun;
    }

    /**
     * When grp is unset it is first built from lun, which also creates graphicalProperties. The
     * text before ';' in the trimmed gLun value is returned ("15;2" gives "15"); with no ';', or
     * one at position 0, the untrimmed value is returned. Each call also overwrites the lunNum
     * field.
     */
    public String getLunNum() {
        int lunDec;
        if (null == getGrp()) {
            if (null != lun) {
                setGrp("GLUN(" + lun + ")");
            } else {
                setGrp("GLUN()");
            }
        }
        lunNum = getGraphicalProperties().getgLun();
        lunDec = lunNum.trim().indexOf(";");

        if (lunDec > 0) {
            lunNum = lunNum.trim().substring(0, lunDec);
        }
        return lunNum;
    }

    /**
     * Same grp set-up as getLunNum, then the trimmed text after ';' ("15;2" gives "2"), or null
     * when there is no ';' or it is the first character.
     */
    public String getLunDecimalsNum() {
        int lunDec;
        String lunDecString;
        if (null == getGrp()) {
            if (null != lun) {
                setGrp("GLUN(" + lun + ")");
            } else {
                setGrp("GLUN()");
            }
        }
        lunNum = getGraphicalProperties().getgLun();
        lunDec = lunNum.trim().indexOf(";");

        if (lunDec > 0) {
            lunDecString = lunNum.trim().substring(lunDec + 1);
        } else {
            lunDecString = null;
        }
        return lunDecString;
    }

    /**
     * Excluded from JAXB XML binding.
     */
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

    /**
     * Each '|' in the stored text becomes a line break; a null text gives "".
     */
    public String getText() {
        return text == null ? "" : text.replace("|", "\n");
    }

    public String getTip() {
        return tip;
    }

    /**
     * Only code feeds the hash, matching equals; changing code on a column already stored in a
     * hash-based collection makes it unreachable there.
     */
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

    /**
     * G and M columns count as hidden as well as H; the comparison is case-sensitive, unlike
     * isRColumn.
     */
    public boolean isHidden() {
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

    /**
     * False as soon as a "[...]" appears anywhere in ogg.
     */
    public boolean isTelbetixClassDefined() {
        Matcher matcher = VARIABLE_PATTERN.matcher(getOgg());
        return !matcher.find();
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

    /**
     * A null grp leaves the previous graphicalProperties in place and only clears grp.
     */
    public void setGrp(String grp) {
        if (null != grp) {
            this.graphicalProperties = new GraphicalProperties(grp);
        }
        this.grp = grp;
    }

    public void setIO(String input_output) {
        this.IO = input_output;
    }

    /**
     * Always rewrites grp, so any grp set earlier is replaced; a null lun produces "GLUN(null)" by
     * string concatenation.
     */
    public void setLun(String lun) {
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

    /**
     * Treats any '|' in ogg as the sign of an object value.
     */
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

    void setCanonicalForm(String canonicalForm) {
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

}
