/*
 * Holds the description of one table column: its code, object type (ogg), length (lun), graphic
 * group (grp), IO and display flags, fill and extension. Identity rests on the code alone, since
 * equals and hashCode read nothing else. The canonical form is computed from ogg on first request
 * and then cached. Every type predicate builds a fresh TelbetixObject from that form, so ogg must
 * be set before the first request or the cache keeps a stale form. The lun value feeds grp, which
 * is parsed into GraphicalProperties; the length getters read back through those properties.
 */
package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.smeupobj.input.GraphComp;

import java.io.Serializable;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlTransient;

import org.apache.commons.lang.StringUtils;

public class Column implements Serializable {
  /**
   * Matches a bracketed span anywhere in ogg, such as "AB[X]". isTelbetixClassDefined uses it to
   * tell a variable type from a fixed one.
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
   * Starts as "" and setFmt turns null into "", so getFmt never returns null.
   */
  private String fmt = "";
  /**
   * Starts as "", but setOgg stores null as given. The static calculateCanonicalForm maps null to
   * ";".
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
   * Cache filled by getCanonicalForm. It is replaced only through setCanonicalForm, not by setOgg.
   */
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
   * Two columns are equal when they have the same class and the same code, with two null codes
   * counting as equal. hashCode reads the same single field, so the two stay consistent.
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
    // Computed once; later calls return the cached form even if ogg has changed since.
    if (null == canonicalForm) {
      canonicalForm = calculateCanonicalForm();
    }
    return canonicalForm;
  }

  public TelbetixObject getColumnObject() {
    // A new object is built on every call, so repeated predicates each create one.
    return new TelbetixObject(getCanonicalForm());
  }

  private String calculateCanonicalForm() {
    return calculateCanonicalForm(getOgg());
  }

  /**
   * Keeps only the text before the first "|". A "[" in that text gives "". Otherwise a ";" goes
   * after the first two characters. For example, "ABCDE|x" gives "AB;CDE", "AB" gives "AB;", "[V]"
   * gives "", and null gives ";".
   */
  public static String calculateCanonicalForm(String tipoParametro) {

    if (null != tipoParametro) {
      if (tipoParametro.contains("|"))
        tipoParametro = tipoParametro.substring(0, tipoParametro.indexOf("|"));

      if (tipoParametro.contains("[")) {
        return "";
      } 
      if (tipoParametro.length() > 2) {
        return tipoParametro.substring(0, 2) + ";" + tipoParametro.substring(2);
      }
      return tipoParametro + ";";
    }
    return ";";
  }

  public String getCode() {
    return code;
  }

  public final String getColumnFilterValue() {
    // Never returns null, and since the method is final, subclasses cannot change this.
    return columnFilterValue == null ? "" : columnFilterValue;
  }

  public String getDecimalPrecision() {
    // The split drops trailing empty parts, so "7;2" gives "2" while "7", "7;" and "1;2;3" all
    // give "0".
    String[] split = getLun().split(";");
    return split.length == 2 ? split[1] : "0";
  }

  public int decimalPrecision() {
    // Throws NumberFormatException when the part after ";" is not an integer.
    return Integer.valueOf(getDecimalPrecision());
  }

  public String getIntegerPrecision() {
    if (null != getLun()) {
      // The limit of -1 keeps empty parts, so "7;" and "7;2" both give "7". "7" and "1;2;3" return
      // lun whole, and a null lun gives "".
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
    // Rebuilt and stored on every call from the current code: "QTY" gives "QTY_DECODE".
    this.fieldNameForDecode = getCode() + "_DECODE";
    return fieldNameForDecode;
  }

  public String getFill() {
    return fill;
  }

  public GraphComp getGraphComp() {
    return this.graphComp;
  }

  public GraphicalProperties getGraphicalProperties() {
    return graphicalProperties;
  }

  public String getGrp() {
    return grp;
  }

  public boolean isButton() {
    // Each of these predicates asks a new object built from the cached canonical form.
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
    // A null IO reads as "", so the IO predicates below never meet null.
    return IO == null ? "" : IO;
  }

  public String getLun() {
    // For a number column, a missing or empty lun is set to "21" and stored. It is assigned
    // directly, so grp is not rebuilt as setLun would do. For any other column the stored lun is
    // returned as is, including null.
    if (isNumber())
      if (lun == null || lun.isEmpty()) {
        lun = "21";
      }
    return lun;
  }

  public String getLunNum() {
    // Without a grp, one is first built from lun, such as "GLUN(7;2)" or "GLUN()". setGrp also
    // parses it into graphical properties, which are then read.
    if (null == getGrp()) {
      if (null != lun)
        setGrp("GLUN(" + lun + ")");
      else
        setGrp("GLUN()");
    }
    lunNum = getGraphicalProperties().getgLun();
    // The index comes from the trimmed text and is applied to the same trimmed text. A ";" at
    // position 0 fails the test, so the whole value is returned.
    int i = lunNum.trim().indexOf(";");
    if (i > 0) {
      lunNum = lunNum.trim().substring(0, i);
    }
    return lunNum;
  }

  /**
   * Uses the same grp setup as getLunNum but keeps what follows the first ";". "7;2" gives "2" and
   * "7" gives null. It also overwrites the lunNum field.
   */
  public String getLunDecimalsNum() {
    if (null == getGrp()) {
      if (null != lun)
        setGrp("GLUN(" + lun + ")");
      else
        setGrp("GLUN()");
    }
    lunNum = getGraphicalProperties().getgLun();
    int i = lunNum.trim().indexOf(";");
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
    // Each "|" becomes a line break, so "Total|Amount" shows on two lines. A null text gives "".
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
    // IO values of "H", "G" and "M" all hide the column. These compare with case, unlike
    // isRColumn, which ignores case on dpy.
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
    // False as soon as ogg holds a bracketed span such as "[X]".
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

  /**
   * The attribute of the row object that the column edits: its fill, unless it is the key column;
   * "" when there is none.
   */
  public String getFillEditableAttribute() {
    return null == fill || isKey() ? "" : fill;
  }

  /**
   * The format of the column's text ("lc" lower case, "uc" upper case), "" when none.
   */
  public String getFmt() {
    return fmt;
  }

  public void setFmt(String fmt) {
    this.fmt = null == fmt ? "" : fmt;
  }

  public void setGraphComp(GraphComp graphComp) {
    this.graphComp = graphComp;
  }

  public void setGrp(String grp) {
    // A null grp leaves the previous graphical properties in place while grp itself becomes null.
    if (null != grp)
      graphicalProperties = new GraphicalProperties(grp);
    this.grp = grp;
  }

  public void setIO(String inputOutput) {
    IO = inputOutput;
  }

  public void setLun(String lun) {
    this.lun = lun;
    // Always overwrites grp, so setLun("7;2") gives "GLUN(7;2)". A grp set earlier is lost, so
    // call setGrp after setLun to keep a custom group.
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
    // True when ogg contains a "|", the separator that calculateCanonicalForm cuts at.
    return getOgg().indexOf('|') > -1;
  }

  public void setOgg(String ogg) {
    // Does not clear the cached canonical form, so call it before getCanonicalForm or any type
    // predicate.
    this.ogg = ogg;
  }

  public void setText(String text) {
    this.text = text;
  }

  public void setTip(String tip) {
    this.tip = tip;
  }

  public void setCanonicalForm(String canonicalForm) {
    // Replaces the cache directly. Passing null makes the next getCanonicalForm recompute it from
    // ogg.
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
    // Only the exact fill "K01" marks the key. setIsKey(false) sets fill to "", which
    // getFillEditableAttribute then returns.
    return getFill() != null && getFill().equals("K01");
  }

  public void setIsKey(boolean isKey) {
    if (isKey) {
      setFill("K01");
    } else {
      setFill("");
    }
  }

  public boolean isEditable(boolean hasRowKey) {
    // Without a row key, no column is editable. Next, any non-empty OAV canonical form makes the
    // column editable. Otherwise only codes starting with "I/" or "P/" qualify, so "I/QTY" is
    // editable and "QTY" is not.
    if (!hasRowKey) {
      return false;
    }
    if (StringUtils.isNotEmpty(getOavCanonicalForm())) {
      return true;
    }
    return (getCode().startsWith("I/") || getCode().startsWith("P/"));
  }

  public String getOavCanonicalForm() {
    return oavCanonicalForm;
  }

  public void setOavCanonicalForm(String oavCanonicalForm) {
    this.oavCanonicalForm = oavCanonicalForm;
  }

  public TelbetixObject getOavColumnObject() {
    // Returns null when the OAV form is null or empty. Otherwise a new object is built on each
    // call.
    if (StringUtils.isNotEmpty(getOavCanonicalForm())) {
      return new TelbetixObject(getOavCanonicalForm());
    } else {
      return null;
    }
  }

  public boolean getTooltip() {
    return tooltip;
  }

  public void setTooltip(boolean tooltip) {
    this.tooltip = tooltip;
  }

  public String getExtAttributeByName(String attribute) {
    // Hands the raw extension string and the attribute name to ExtensionsManager, which extracts
    // the attribute.
    return ExtensionsManager.getExtAttributeByName(getExtension(), attribute);
  }
}
