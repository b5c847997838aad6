/*
 * Lists the graphical components an input field or column can take. Each constant pairs the code
 * used as an XML attribute value with a view id and a flag saying whether decoding is enabled.
 * fromString maps an attribute value back to its constant.
 */
package it.zenviro.transformer.smeupobj.input;

import java.util.Arrays;

public enum GraphComp {
  /**
   * Only ACP, AML, CHI, CMB and CML pass true as the decode flag. Every other constant disables
   * decoding.
   */
  ACP("Acp", "autocomplete", true), AML("Aml", "multiComplete", true), ASD("Asd", "sortInput", false),
  BCD("Bcd", "barcode", false), BLB("Blb", "selectBooleanButton", false), BTM("Btm", "selectManyButton", false),
  BTN("Btn", "button", false), BTO("Bto", "selectOneButton", false), CAL("Cal", "calendar_date", false),
  CFG("Cfg", "configuration", false), CFM("Cfm", "selectManyConfig", false), CHI("Chi", "chips", true),
  CHK("Chk", "selectBooleanCheckbox", false), CHL("Chl", "selectManyCheckbox", false), CHM("Chm", "selectCheckboxMenu", false),
  CLP("Clp", "color", false), CMB("Cmb", "selectOneMenu", true), CML("Cml", "multiSelect", true),
  CND("Cnd", "countdown", false), DEC("Dec", "decDe", false), DRN("Drn", "dateRange", false), EDT("Edt", "editor", false), ESO("Eso", "extendedEditor", false),
  FRE("Fre", "fileReader", false), RUN("Run", "commandExecute", false), FUP("Fup", "fileUpload", false), 
  /**
   * ICO is the one constant with no view id, so getViewId returns null for it and callers must
   * handle that.
   */
  GAU("Gau", "gau", false), GRA("Gra", "graph", false), ICO("Ico", null, false), IMG("Img", "graphicImage", false),
  INR("Inr", "inputNumber", false), ITX("Itx", "inputText", false), KEY("Key", "keyboard", false), 
  KNB("Knb", "knob", false), LBL("Lbl", "useAsDec", false), LIK("Lik", "like", false), 
  LST("Lst", "selectManyMenu", false), MDF("Mdf", "markDown", false), MEM("Mem", "inputTextarea", false), MIB("Mib", "multiImageButton", false), 
  MLV("Mlv", "multiValues", false), OIB("Oib", "oneImageButton", false), OBJ("Obj", "objectField", false), ORN("Orn", "objectRange", false), PCK("Pck", "pickList", false), 
  PGB("Pgb", "progressBar", false), POS("Pos", "geoPosition", false), PWD("Pwd", "password", false), RAD("Rad", "selectOneRadio", false), 
  RNG("Rng", "range", false), RTG("Rtg", "rating", false), SIG("Sig", "signature", false), SLD("Sld", "slider", false), 
  SPL("Spl", "spotlight", false), SPN("Spn", "spinner", false), SRC("Src", "commandLink_sch", false), SWT("Swt", "inputSwitch", false), 
  TBL("Tbl", "table", false), TIM("Tim", "calendar_time", false), TPK("Tpk", "timePicker", false), 
  TRE("Tre", "selectOneTree", false), TSC("Tsc", "triStateCheckbox", false), TED("Ted", "tedEditor", false);

  /**
   * The codes are distinct even when case is ignored, so fromString can match at most one
   * constant.
   */
  private final String xmlAttributeValue;
  private final String viewId;
  private final boolean decodeEnabled;

  /**
   * The match ignores case, so "acp", "ACP" and "Acp" all give ACP. An unknown code gives null,
   * and so does null input, because equalsIgnoreCase(null) is false.
   */
  public static final GraphComp fromString(String graphComp) {
    return Arrays.stream(GraphComp.values()).filter(s -> s.getXmlAttributeValue().equalsIgnoreCase(graphComp))
            .findAny().orElse(null);
  }
  
  private GraphComp(String xmlAttributeValue, String viewId, boolean decodeEnabled) {
    this.xmlAttributeValue = xmlAttributeValue;
    this.viewId = viewId;
    this.decodeEnabled = decodeEnabled;
  }

  public String getXmlAttributeValue() {
    return xmlAttributeValue;
  }

  public String getViewId() {
    return this.viewId;
  }

  public boolean isDecodeEnabled() {
    return decodeEnabled;
  }
}
