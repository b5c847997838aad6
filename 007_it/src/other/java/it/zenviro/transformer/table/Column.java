/*
 * Holds the descriptive attributes of one table column as strings and derives typed views from
 * them. Identity rests on the code alone, so equals and hashCode treat two columns with the same
 * code as the same key. The object code ogg feeds a canonical form that is computed once and
 * cached, and the type checks build a TelbetixObject from that form. The length lun and the
 * graphic group grp are linked: setting lun rewrites grp as GLUN(lun), and setting a non-null grp
 * rebuilds the GraphicalProperties that getLunNum reads. The IO code decides whether the column
 * counts as hidden.
 */
package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlTransient;

public class Column implements Serializable {
    /**
     * Greedy bracket pattern. With find() it matches when a "[" is followed anywhere later by a
     * "]", as in "CL[ART]", which marks ogg as holding a variable.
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
     * Starts empty rather than null, so the ogg checks below work on a freshly built column; a
     * null can still come in through setOgg.
     */
    private String ogg = "";
    private String obb;
    private String eTxt;
    private String grp;
    private GraphicalProperties graphicalProperties;
    private int maxDecimalDigitsNumberFound;
    private String graphComp;
    private String extension;
    private String columnFilterValue;
    private String canonicalForm;
    private String formula;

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
     * Only the code is compared and every other attribute is ignored, matching hashCode, so
     * columns can serve as map keys as RowMasquerator uses them.
     */
    @SuppressWarnings("checkstyle:NeedBraces")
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
     * Get the aut 
     *
     */
    public String getAut() {
        return aut;
    }

    /**
     * Get the canonical form of the object represented by the column.
     *
     * @return the Canonical Form of the column object.
     */
    public String getCanonicalForm() {
        // Cached on first call; a later setOgg does not change the result unless setCanonicalForm
        // replaces it.
        if (null == canonicalForm) {
            canonicalForm = calculateCanonicalForm();
        }
        return canonicalForm;
    }

    public TelbetixObject getColumnObject() {
        return new TelbetixObject(getCanonicalForm());
    }

    /**
     * Splits ogg after its first two characters: "CLABC" gives "CL;ABC", "NR" gives "NR;", an
     * empty ogg gives ";", and an ogg containing "[" gives the empty string.
     */
    private String calculateCanonicalForm() {
        if (null != getOgg()) {
            if (getOgg().contains("[")) {
                return "";
            }
            if (getOgg().length() > 2) {
                return getOgg().substring(0, 2) + ";" + getOgg().substring(2);
            }
            return getOgg() + ";";
        } else {
            return ";";
        }
    }

    public String getCode() {
        return code;
    }

    public final String getColumnFilterValue() {
        return (columnFilterValue == null ? "" : columnFilterValue);
    }

    /**
     * Reads the part after ";" in lun: "10;2" gives "2", while "10" gives "0". Without a limit,
     * split drops trailing empties, so "10;" also gives "0". lun must be non-null.
     */
    public String getDecimalPrecision() {
        String[] split = getLun().split(";");
        return split.length == 2 ? split[1] : "0";
    }

    public int decimalPrecision() {
        // Throws NumberFormatException when the part after ";" is not an integer.
        return Integer.valueOf(getDecimalPrecision());
    }

    public String getIntegerPrecision() {
        // The -1 limit keeps a trailing empty part, so "10;" splits in two and gives "10". "10"
        // gives itself, and a lun with more than one ";" is returned whole.
        String[] split = getLun().split(";", -1);
        return split.length == 2 ? split[0] : getLun();
    }

    /**
     * Get the dpy 
     *
     */
    public String getDpy() {
        return dpy;
    }

    public String getETxt() {
        return eTxt;
    }

    /**
     * Get the extension 
     *
     */
    public String getExtension() {
        return extension;
    }

    public String getfieldNameForDecode() {
        // Rebuilt on each call from the current code, e.g. code "QTA" gives "QTA_DECODE"; the
        // field only holds the last value returned.
        fieldNameForDecode = getCode() + "_DECODE";
        return fieldNameForDecode;
    }

    /**
     * Get the fill 
     *
     */
    public String getFill() {
        return fill;
    }

    /**
     * Get the graphComp 
     *
     */
    public String getGraphComp() {
        return graphComp;
    }

    public GraphicalProperties getGraphicalProperties() {
        return graphicalProperties;
    }

    /**
     * Get the grp 
     *
     */
    public String getGrp() {
        return grp;
    }

    /**
     * Each of these checks builds a new TelbetixObject from the canonical form on every call.
     */
    public boolean isDate() {
        return getColumnObject().isDate();
    }

    public boolean isNumber() {
        return getColumnObject().isNumber();
    }

    public boolean isProgressBar() {
        return getColumnObject().isProgressBar();
    }

    public boolean isTime() {
        return getColumnObject().isTime();
    }

    /**
     * Get the inputOutput 
     *
     */
    public String getIO() {
        return IO == null ? "" : IO;
    }

    /**
     * Get the lun 
     *
     */
    public String getLun() {
        return lun;
    }

    /**
     * Get the lunNum 
     *
     */
    public String getLunNum() {
        // Mutates state. When no grp is set yet, it sets one as GLUN(lun), or GLUN() when lun is
        // null, and this also creates the GraphicalProperties read next.
        if (null == getGrp()) {
            if (null != lun) {
                setGrp("GLUN(" + lun + ")");
            } else {
                setGrp("GLUN()");
            }
        }

        // Any value given to setLunNum is overwritten here.
        lunNum = getGraphicalProperties().getgLun();

        // The index is taken on the trimmed string and applied to it, so " 10;2" gives "10"; a ";"
        // at position 0 leaves the value as is.
        int i = lunNum.trim().indexOf(";");
        if (i > 0) {
            lunNum = lunNum.trim().substring(0, i);
        }
        return lunNum;
    }

    /**
     * This method returns the max precision for decimal values found in associated values.
     */
    @XmlTransient
    public int getMaxDecimalDigitsNumberFound() {
        return maxDecimalDigitsNumberFound;
    }

    /**
     * Get the obb 
     *
     */
    public String getObb() {
        return obb;
    }

    /**
     * Get the ogg 
     *
     */
    public String getOgg() {
        return ogg;
    }

    /**
     * Get the text 
     *
     */
    public String getText() {
        // A "|" in the stored text becomes a line break, so "Qty|Sold" displays on two lines.
        return text == null ? "" : text.replace("|", "\n");
    }

    /**
     * Get the tip 
     *
     */
    public String getTip() {
        return tip;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Equals 31 + code.hashCode(), or 31 for a null code, keeping it in step with equals.
        result = prime * result + ((code == null) ? 0 : code.hashCode());
        return result;
    }

    /**
     * Returns true if the column has the inputOutput field equal to G.
     *
     */
    public boolean isGColumn() {
        return "G".equals(getIO());
    }

    public boolean isHidden() {
        // Codes H, G and M all hide the column. These comparisons are case-sensitive, unlike
        // isRColumn and isMultiValues.
        return "H".equals(getIO()) || isGColumn() || isMColumn();
    }

    public boolean isMColumn() {
        return "M".equals(getIO());
    }

    public boolean isMultiValues() {
        return "Mlv".equalsIgnoreCase(getGraphComp());
    }

    public boolean isRColumn() {
        return "R".equalsIgnoreCase(getDpy());
    }

    public boolean isTelbetixClassDefined() {
        // True when ogg holds no "[...]" part: "CLABC" is defined, "CL[ART]" is not.
        return !VARIABLE_PATTERN.matcher(getOgg()).find();
    }

    /**
     * Set the aut
     *
     */
    public void setAut(String aut) {
        this.aut = aut;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setColumnFilterValue(String columnFilterValue) {
        this.columnFilterValue = columnFilterValue;
    }

    /**
     * Set the dpy
     *
     */
    public void setDpy(String dpy) {
        this.dpy = dpy;
    }

    public void setETxt(String eTxt) {
        this.eTxt = eTxt;
    }

    /**
     * Set the extension
     *
     */
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Set the fill
     *
     */
    public void setFill(String fill) {
        this.fill = fill;
    }

    /**
     * Set the graphComp
     *
     */
    public void setGraphComp(String graphComp) {
        this.graphComp = graphComp;
    }

    /**
     * Set the grp
     *
     */
    public void setGrp(String grp) {
        // A null grp clears the string but leaves the previous GraphicalProperties in place.
        if (null != grp) {
            graphicalProperties = new GraphicalProperties(grp);
        }
        this.grp = grp;
    }

    /**
     * Set the IO
     *
     */
    public void setIO(String inputOutput) {
        this.IO = inputOutput;
    }

    /**
     * Set the lun
     *
     */
    public void setLun(String lun) {
        this.lun = lun;
        // Replaces any grp set earlier: lun "10;2" gives grp "GLUN(10;2)".
        setGrp("GLUN(" + this.lun + ")");
    }

    /**
     * Set the lunNum
     *
     */
    public void setLunNum(String lunNum) {
        this.lunNum = lunNum;
    }

    /**
     * Set the MaxDecimalDigitsNumberFound
     *
     */
    public void setMaxDecimalDigitsNumberFound(int maxDecimalDigitsNumberFound) {
        this.maxDecimalDigitsNumberFound = maxDecimalDigitsNumberFound;
    }

    /**
     * Set the obb
     *
     */
    public void setObb(String obb) {
        this.obb = obb;
    }

    public boolean doesItSeemAnObject() {
        // True as soon as ogg contains a "|" anywhere.
        return getOgg().indexOf('|') > (-1);
    }

    /**
     * Set the ogg
     *
     */
    public void setOgg(String ogg) {
        this.ogg = ogg;
    }

    /**
     * Set the text
     *
     */
    public void setText(String text) {
        this.text = text;
    }

    /**
     * Set the tip
     *
     */
    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * Package-private hook that overrides the cached canonical form.
     */
    void setCanonicalForm(String s) {
        canonicalForm = s;
    }
}
