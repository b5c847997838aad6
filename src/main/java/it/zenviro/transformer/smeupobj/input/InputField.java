/*
 * Defines the contract of an input field: its value, object, graphical component, attributes and
 * many type predicates that implementations answer. A few default methods derive answers from
 * other members. isAutoEnter reads getAutoEnter; isDateRange, isObjectRange and isGeoPosition
 * compare getGraphComp; isJRTelbetixObject reads getTelbetixObject; getLun returns getLength.
 * Other defaults, such as tip, field class, focus, row, column and auto-enter operation, store
 * nothing and return fixed values until an implementation overrides them.
 */
package it.zenviro.transformer.smeupobj.input;

import com.telbetix.interpreter.RowVariableContext;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public interface InputField extends Serializable {
  boolean dependesOn (String fieldName);

  /**
   * A null Boolean counts as false. The null check comes first so unboxing never meets null.
   */
  public default boolean isAutoEnter() {
    return getAutoEnter() != null && getAutoEnter();
  }

  Boolean getAutoEnter();

  String getComboFun();

  List<TelbetixObject> getComboValues();

  String getCtl();

  String getDec();

  String getDynamicSearch();

  String getExtAttributeByName(String attribute);

  String getExtAttributeByName(String attribute, String defaltValue);

  String getExtension();

  public boolean getFieldAsBoolean();

  public Date getFieldAsDate();

  String getFieldStyle();
  
  /**
   * Defaults to null. The paired default setter ignores its argument, so a value only sticks where
   * both are overridden.
   */
  public default String getFieldClass() {
    return null;
  }

  public String getFmt();

  RowVariableContext getFormVariables();

  GraphComp getGraphComp();

  String getGroup();

  String getIO();

  String getLabelStyle();

  TelbeTixMessage getMessage();

  String getName();

  String getNonEsi();

  String getObb();

  String getOggetto();

  String getOldValue();

  String getPfk();

  String getRangeMax();

  String getRangeMin();

  String getSecureID();

  TelbetixObject getTelbetixObject();

  TelbetixObject getTelbetixObjectFromJL();

  String getTelbetixObjectJLParametro();

  String getTelbetixObjectJLTipo();

  List<TelbetixObject> getTelbetixObjectList();

  String getStyle();

  String getFieldText();

  String getTesto();

  String getTfk();

  /**
   * Defaults to null, and the default setTip discards what it is given.
   */
  public default String getTip() {
    return null;
  }

  Object getUploadedFile();

  String getUseAs();

  String getValue();

  boolean hasDescrMode();

  boolean isCountdown();

  boolean isAutocomplete();

  boolean isBarcode();

  boolean isButton();

  boolean isCheckbox();

  boolean isChips();

  boolean isColor();

  boolean isCombo();

  boolean isConfiguration();

  boolean isDate();

  boolean isDec();

  boolean isDecde();

  boolean isDisabled();

  boolean isDynamicCombo();

  boolean isEditor();
  
  boolean isFieldDecodeSupported();

  boolean isFile();

  boolean isFileReader();

  boolean isCommandExecute();

  boolean isGraph();

  boolean isGraphComp();

  boolean isGraphicImage();

  boolean isHidden();

  boolean isInError();

  Boolean getInsertEnabled();

  boolean isJLTelbetixObject();

  boolean isKeyboard();

  boolean isLoadComboValues();

  boolean isMemo();

  boolean isModified();

  boolean isMultiComplete();

  boolean isMultiValues();

  boolean isNumber();

  boolean isOggettoGenerico();

  boolean isPassword();

  boolean isPickList();

  boolean isPlaceHolder();

  Boolean getPopupEnabled();

  boolean isProgressBar();

  boolean isRadio();

  boolean isRange();

  public default boolean isDateRange() {
    // The constant is the receiver of equals, so a field with no graphical component gives false
    // rather than throwing.
    return GraphComp.DRN.equals(getGraphComp());
  }

  boolean isRating();

  boolean isSearch();

  boolean isSelectBooleanButton();

  boolean isSelectManyButton();

  boolean isSelectManyCheckbox();

  boolean isSelectManyConfig();

  boolean isSelectManyMenu();

  boolean isSelectOneButton();

  boolean isSignature();

  boolean isSlider();

  boolean isSortInput();

  boolean isSpinner();

  boolean isSwitch();

  boolean isTable();

  boolean isText();

  boolean isTextField();

  boolean isTime();

  boolean isTimePicker();

  void setAutoEnter(Boolean autoEnter);

  void setComboFun(String comboFun);

  void setComboValues(List<TelbetixObject> comboValues);

  void setCtl(String ctl);

  void setDynamicSearch(String dynamicSearch);

  void setExtension(String extension);

  void setFieldAsBoolean(boolean fieldAsBoolean);

  void setFieldAsDate(Date fieldAsDate);

  void setFieldStyle(String fieldStyle);

  public default void setFieldClass(String fieldClass) { };

  void setFmt(String fmt);

  void setGraphComp(GraphComp graphComp);

  void setGroup(String group);

  void setIndex(int index);

  InputDataContext getInputDataContext();

  void setInputDataContext(InputDataContext inputDataContext);

  void setInsertEnabled(Boolean insertEnabled);

  void setIO(String io);

  void setLabelStyle(String labelStyle);

  String getLength();

  void setLength(String length);

  public void setLoadComboValues(boolean loadComboValues);

  void setMessage(TelbeTixMessage message);

  void setName(String name);

  void setFieldText(String fieldText);

  void setNonEsi(String nonEsi);

  void setObb(String obb);

  void setOldValue(String oldValue);

  void setPfk(String pfk);

  void setPopupEnabled(Boolean popupEnabled);

  void setRangeMax(String rangeMax);

  void setRangeMin(String rangeMin);

  void setTelbetixObject(TelbetixObject telbetixObject);

  void setTelbetixObjectList(List<TelbetixObject> telbetixObjectList);

  /**
   * With updateValue, as {@link #setTelbetixObjectList(List)}; without, the objects are only kept
   * as the list of the field (e.g. the suggestions of an autocomplete) and the value stays as it
   * is. A field that keeps no list apart from its value keeps nothing then.
   */
  default void setTelbetixObjectList(List<TelbetixObject> telbetixObjectList, boolean updateValue) {
    // When updateValue is false, the default returns without touching anything. An implementation
    // that holds a separate list must override this method to keep one.
    if (updateValue) {
      setTelbetixObjectList(telbetixObjectList);
    }
  }

  void setStyle(String style);

  void setTfk(String tfk);

  public default void setTip(String tip) { };

  void setUploadedFile(Object uploadedFile);

  void setUseAs(String useAs);

  void setValue(String value);

  public List<UploadedFile> getUploadedFiles();

  public void setUploadedFiles(List<UploadedFile> uploadedFiles);

  public Boolean getSwitchedDisable();

  public void setSwitchedDisable(Boolean switchedDisable);

  public void setSfk(String sfk);

  public String getSfk();

  public String getLabelIcon();

  public void setLabelIcon(String labelIcon);

  public String getJLSeparator();

  public String getEscapedValue();

  public boolean isTree();

  public SpotlightItem getFieldAsSplItem();

  public void setFieldAsSplItem(SpotlightItem fieldAsSplItem);

  public String getFieldAsColor();

  public void setFieldAsColor(String fieldAsColor);

  public boolean isKnob();
  
  public boolean isGauge();

  public boolean isOneButton();
  
  public boolean isCodVer();
  
  public boolean getTooltip();

  /**
   * The null check comes before the delegation. getTelbetixObject is called twice, so both calls
   * need to return the same object.
   */
  public default boolean isJRTelbetixObject() {
    return null != getTelbetixObject() && getTelbetixObject().isJRTelbetixObject();
  }

  /**
   * The object of a JR (range) field as an object of the class of the range.
   */
  public default TelbetixObject getTelbetixObjectFromJR() {
    // Passes this field to FieldHelper, which builds the result from the field's own members.
    return FieldHelper.getTelbetixObjectFromJR(this);
  }

  public default boolean isObjectRange() {
    return GraphComp.ORN.equals(getGraphComp());
  }

  public default boolean isGeoPosition() {
    return GraphComp.POS.equals(getGraphComp());
  }

  public void setTooltip(Boolean tooltip);
  
  /**
   * The default does nothing, and isHasFocus stays false unless both are overridden.
   */
  public default void setHasFocus(boolean hasFocus) {}
  
  /**
   * Trims the text and compares it with "Yes", ignoring case. " yes " gives true; null, "No" or
   * any other text gives false. It forwards to the boolean overload, so an implementation only
   * needs to override that one.
   */
  public default void setHasFocus(String hasFocusAttr) {
    setHasFocus(hasFocusAttr != null && hasFocusAttr.trim().equalsIgnoreCase("Yes") );
  }
  
  public default boolean isHasFocus() {
    return false;
  }
  
  /**
   * Defaults to null, and the default setter discards its argument.
   */
  public default String getAutoEnterOperation() {
    return null;
  }

  public default void setAutoEnterOperation(String autoEnterOperation) { };

  /**
   * The default row is null while the default column is "" (an empty string), so callers that test
   * these need different checks.
   */
  public default String getRow() {
    return null;
  }
  
  public default void setRow(String row) {}
  
  public default String getCol() {
    return "";
  }
  
  public default void setCol(String col) {}
  
  /**
   * Returns getLength unchanged, so both names give the same value unless one is overridden.
   */
  public default String getLun() {
    return getLength();
  }
}
