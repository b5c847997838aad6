package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlTransient;

public class Column implements Serializable {
   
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
    super();
  }
  public Column(String code) {
    super();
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
   * @return the aut
   */
  public String getAut() {
    return aut;
  }
  /**
   * Computed once and cached; changing ogg later does not refresh it unless setCanonicalForm
   * resets the cached value.
   */
  public String getCanonicalForm() {
    
      if (null == this.canonicalForm) {
        canonicalForm = calculateCanonicalForm();
      }
      return canonicalForm;
  }

  public TelbetixObject getColumnObject() {
      return new TelbetixObject(getCanonicalForm());
  }
  private String calculateCanonicalForm() {
    if (null != getOgg()) {
      


        if (getOgg().contains("[")) {
          // Si tratta di una variabile
          return "";

        } else {
          
          // Example: "CNCLI" gives "CN;CLI" and "CN" gives "CN;". A value containing "[" gives "".
          if (getOgg().length() > 2) {
            // Se la lunghezza del soggetto e' piu' lunga di 2
            // dobbiamo aspettarci che abbia 2 caratteri per il tipo
            // seguiti da un ";"
            return getOgg().substring(0, 2) + ";" + getOgg().substring(2);
            
          } else {
            // Se invece e' piu' corto si suppone sia la sola classe
            // dobbiamo far seguire il separatore
            return getOgg() + ";";
            
          }
        }
      
    } else {
      // Non c'era nemmeno l'oggetto
      // e quindi creiamo una sintassi classe \ istanza pari a ;
      return ";";
    }
  }
  /**
   * @return the code
   */
  public String getCode() {
    return code;
  }
  /**
   * @return the columnFilterValue
   */
  public final String getColumnFilterValue() {
    return (columnFilterValue == null) ? "" : columnFilterValue;
  }
  public String getDecimalPrecision() {
    // Se e' dichiarata come lun 106 il valore decimale e' 0
    // Se e' dichiarato come lun 106;2 e' 2
    String[] split = getLun().split(";");
    // "106;2" gives 2 and "106" gives 0. getLun must not be null, or split throws a
    // NullPointerException.
    return (split.length == 2) ? split[1] : "0";
  }
  public int decimalPrecision() {
    // Throws NumberFormatException when the decimal part is not numeric, for example "106;".
    return Integer.valueOf(getDecimalPrecision());
  }
  public String getIntegerPrecision() {
    // Se e' dichiarata come lun 106 restituisco 106
    // Se e' dichiarato come lun 106;2 e' 106
    String[] split = getLun().split(";", -1);
    return (split.length == 2) ? split[0] : getLun();
  }
  /**
   * @return the dpy
   */
  public String getDpy() {
    return dpy;
  }
  /**
   * @return the eTxt
   */
  public String getETxt() {
    return eTxt;
  }
  /**
   * @return the extension
   */
  public String getExtension() {
    return extension;
  }
  /**
   * @return the fieldNameForDecode
   */
  public String getfieldNameForDecode() {
    // Always rebuilt from the current code, so any value stored earlier is ignored.
    this.fieldNameForDecode = getCode() + "_DECODE";
    return this.fieldNameForDecode;
  }
  /**
   * @return the fill
   */
  public String getFill() {
    return fill;
  }
  /**
   * @return the graphComp
   */
  public String getGraphComp() {
    return graphComp;
  }
  /**
   * @return the graphicalProperties
   */
  public GraphicalProperties getGraphicalProperties() {
    return graphicalProperties;
  }
  /**
   * @return the grp
   */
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
  public boolean isTime() {
    return getColumnObject().isTime();
  }
  public String getIO() {
    return IO == null ? "" : IO;
  }
  /**
   * @return the lun
   */
  public String getLun() {
    return lun;
  }
  /**
   * @return the lunNum
   */
  public String getLunNum() {
    // Without a group, one is synthesized from lun so that graphical properties exist before gLun
    // is read.
    if (null == getGrp()) {
      if (null != lun) {
        setGrp("GLUN(" + lun + ")");
      } else {
        setGrp("GLUN()");
      }
    }

    this.lunNum = getGraphicalProperties().getgLun();
    int i = lunNum.trim().indexOf(";");
    // Keeps only the part before ";", e.g. "10;2" gives "10". A leading ";" (i == 0) keeps the
    // whole trimmed value.
    if (i > 0) {
      this.lunNum = lunNum.trim().substring(0, i);
    }
    return this.lunNum;
  }
  /**
   * @return the maxDecimalDigitsNumberFound
   */
  @XmlTransient
  public int getMaxDecimalDigitsNumberFound() {
    return maxDecimalDigitsNumberFound;
  }
  /**
   * @return the obb
   */
  public String getObb() {
    return obb;
  }
  /**
   * @return the ogg
   */
  public String getOgg() {
    return ogg;
  }
  /**
   * Il carattere "|" nel testo viene trasformato in un a capo.
   * 
   * @return the text
   */
  public String getText() {
    return (text == null) ? "" : text.replace("|", "\n");
  }
  /**
   * @return the tip
   */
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
    // G and M columns count as hidden as well as H.
    return "H".equals(getIO()) || isGColumn() || isMColumn();
  }
  public boolean isMColumn() {
    return "M".equals(getIO());
  }
  public boolean isMultiValues() {
    return "Mlv".equalsIgnoreCase(getGraphComp());
  }
  public boolean isRange() {
    return "Rng".equalsIgnoreCase(getGraphComp());
  }
  public boolean isRColumn() {
    return "R".equalsIgnoreCase(getDpy());
  }
  public boolean isTelbetixClassDefined() {
    // True unless ogg contains a bracketed variable such as "[X]". Throws if ogg was set to null.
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
  public void setGraphComp(String graphComp) {
    this.graphComp = graphComp;
  }
  public void setGrp(String grp) {
    // A null group clears grp but keeps the previous graphical properties.
    if (null != grp) {
      this.graphicalProperties = new GraphicalProperties(grp);
    }
    this.grp = grp;
  }
  public void setIO(String inputOutput) {
    IO = inputOutput;
  }
  /**
   * @param lun the lun to set
   */
  public void setLun(String lun) {
    this.lun = lun;
    // Setting lun also replaces any group with GLUN(lun), discarding a group set earlier.
    this.setGrp("GLUN(" + this.lun + ")");
  }
  /**
   * @param lunNum the lunNum to set
   */
  public void setLunNum(String lunNum) {
    this.lunNum = lunNum;

  }
  /**
   * @param maxDecimalDigitsNumberFound the
   * maxDecimalDigitsNumberFound to set
   */
  public void setMaxDecimalDigitsNumberFound(int maxDecimalDigitsNumberFound) {
    this.maxDecimalDigitsNumberFound = maxDecimalDigitsNumberFound;
  }
  public void setObb(String obb) {
    this.obb = obb;
  }
  /**
   * @return true se l'oggetto contiene il carattere '|'
   */
  public boolean doesItSeemAnObject() {
    return this.getOgg().indexOf('|') > -1;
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
}
