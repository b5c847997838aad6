/*
 * Wraps a TelbetixObject as an input field tied to a table Column and to the Row that holds it,
 * and exposes the value in typed forms such as boolean, integer, number, date, time, color and
 * spinner. Layout data such as IO, group, extension, keys and tooltip is read from and written to
 * the Column, so several setters change the column object rather than this wrapper. The GraphComp
 * set through setGraphComp drives the many is… checks and picks which extension attributes are
 * read for length, size, min/max and duplicate handling. Many getters return fixed null or false,
 * and their setters discard the argument. A multi-value field keeps a list that
 * setTelbetixObjectList joins into one code, using the separator from FieldHelper.
 */
package com.telbetix.field;

import com.telbetix.interpreter.RowVariableContext;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.TelbetixObjectWrapper;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.smeupobj.input.FieldHelper;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.SpotlightItem;
import it.zenviro.transformer.smeupobj.input.UploadedFile;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.util.TelbetixID;
import it.zenviro.util.StringReplacer;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Input field base class for all graphics components
 *
 */

public class TelbetixObjectGra extends TelbetixObjectWrapper implements InputField {
    private static final long serialVersionUID = 1L;
    protected static final Logger LOGGER = LoggerFactory.getLogger(TelbetixObjectGra.class);

    /**
     * Column that holds this field's metadata; setters such as setIO, setExtension, setPfk and
     * setGroup write to this object, so every holder of the same column sees the change.
     */
    private final Column column;
    /**
     * Row the field sits in; getFormVariables reads each of its cells to build the variable
     * context.
     */
    private final Row rowObj;
    /**
     * Joined with the field name to build the secure id; it must be set before the first
     * getSecureID call, because that id is cached.
     */
    private String compKey;
    /**
     * Built lazily by getSecureID and never rebuilt, so later changes to compKey, name or index
     * don't reach it.
     */
    private String secureID;
    /**
     * Cache for getTelbetixObjectList; null means not yet built, and setTelbetixObjectList
     * overwrites it.
     */
    private List<TelbetixObject> telbetixObjectList;
    private boolean loadComboValues;
    /**
     * Null means no graphical component: isGraphComp is then false, and every
     * GraphComp.X.equals(null) check returns false.
     */
    private GraphComp graphComp;
    /**
     * Suffix after the underscore in the secure id; set it through setIndex before the first
     * getSecureID call.
     */
    private int index;

    protected boolean hasFocus;

    private String autoEnterOperation;
    private String row;
    private String col;

    protected String fieldStyle;
    protected String fieldClass;

    /**
     * Column and row are stored as given. Most methods call getColumn() without a null check; only
     * the tip and tooltip accessors handle a null column.
     */
    public TelbetixObjectGra(TelbetixObject wrapped, Column column, Row rowObj) {
        super(wrapped);
        this.column = column;
        this.rowObj = rowObj;
    }

    public boolean dependesOn(String fieldName) {
        return false;
    }

    @Override
    public Boolean getAutoEnter() {
        return false;
    }

    @Override
    public String getComboFun() {
        return null;
    }

    @Override
    public List<TelbetixObject> getComboValues() {
        return null;
    }

    @Override
    public String getCtl() {
        return null;
    }

    public String getDec() {
        return null;
    }

    @Override
    public String getDynamicSearch() {
        return null;
    }

    @Override
    public String getExtAttributeByName(String attribute) {
        // Looks the attribute up in the extension string of the column, not scoped to any
        // component.
        return ExtensionsManager.getExtAttributeByName(getExtension(), attribute);
    }

    @Override
    public String getExtAttributeByName(String comp, String attribute) {
        // Component-scoped lookup; the null first argument is passed on to ExtensionsManager
        // unchanged.
        return ExtensionsManager.getResolvedExtAttributeByName(null, getExtension(), comp, attribute);
    }

    @Override
    public String getExtension() {
        return getColumn().getExtension();
    }

    public boolean getFieldAsBoolean() {
        // Only the exact code "1" gives true; "0", "true", an empty code or a null code all give
        // false.
        return "1".equals(getCodice());
    }

    public Date getFieldAsDate() {
        return FieldHelper.getFieldAsDate(this);
    }

    public Integer getFieldAsInt() {
        // A null number, which here means an empty code, yields null rather than zero.
        BigDecimal bd = this.getFieldAsNumber();
        if (bd == null)
            return null;
        // HALF_UP rounds 2.5 to 3 and -2.5 to -3.
        BigDecimal scaled = bd.setScale(0, RoundingMode.HALF_UP);
        // intValueExact throws ArithmeticException when the rounded value lies outside int range,
        // e.g. 3000000000.
        return scaled.intValueExact();
    }

    public void setFieldAsInt(Integer value) {
        // Null is stored as an empty code, which getFieldAsInt reads back as null.
        setValue(value == null ? "" : String.valueOf(value));
    }

    public BigDecimal getFieldAsNumber() {
        // A JL field takes its number from the object that FieldHelper derives, not from the
        // wrapped object; both paths give null on an empty code.
        return isJLTelbetixObject() ? getTelbetixObjectFromJL().asNumberOrNullIfEmptyCode()
                : getTelbetixObject().asNumberOrNullIfEmptyCode();
    }

    public String getFmt() {
        return null;
    }

    @Override
    public RowVariableContext getFormVariables() {
        RowVariableContext rc = new RowVariableContext();
        // Each row entry maps its key to the code of that cell's object; a repeated key keeps the
        // last value put.
        rowObj.entrySet().forEach(entry -> {
            rc.put(entry.getKey(), entry.getValue().getTelbetixObject().getCodice());
        });
        return rc;
    }

    @Override
    public GraphComp getGraphComp() {
        return graphComp;
    }

    public String getGroup() {
        // Group is kept in the column's ETxt, the same value setGroup writes.
        return getColumn().getETxt();
    }

    @Override
    public String getIO() {
        return getColumn().getIO();
    }

    @Override
    public String getLabelStyle() {
        return null;
    }

    @Override
    public String getLength() {

        // Precedence: a non-empty integer precision on the column, then the component's "Len"
        // attribute, then "15". For example, precision "" with Len "8" gives "8".
        if (null != getColumn().getIntegerPrecision() && !"".equals(getColumn().getIntegerPrecision())) {
            return getColumn().getIntegerPrecision();
        } else {
            if (isGraphComp()) {
                // Only null is rejected here, so an empty "Len" attribute is returned as is.
                String extLength = getExtAttributeByName(getGraphComp().getXmlAttributeValue(), "Len");
                if (extLength != null) {
                    return extLength;
                }
            }
            return "15";
        }
    }

    @Override
    public TelbeTixMessage getMessage() {
        return null;
    }

    @Override
    public String getName() {
        return getColumn().getCode();
    }

    @Override
    public String getNonEsi() {
        return null;
    }

    @Override
    public String getObb() {
        return null;
    }

    public String getOggetto() {
        return getColumn().getOgg();
    }

    @Override
    public String getOldValue() {
        // Old value is the wrapped object's code, which setOldValue overwrites.
        return getWrapped().getCodice();
    }

    @Override
    public String getPfk() {
        return getColumn().getPfk();
    }

    public String getRangeMax() {
        return FieldHelper.getRangeMax(this);
    }

    public String getRangeMin() {
        // A blank value skips the split and falls back to the range default from FieldHelper.
        String value = getValue();
        if (value != null && !value.trim().isEmpty()) {
            String[] split = FieldHelper.getSplitValue(this);
            // The minimum is the first piece of the split value; getRangeMax leaves all of its
            // work to FieldHelper.
            if (split.length > 0) {
                return split[0];
            }
        }
        return FieldHelper.getRangeDefaultValue(this);
    }

    @Override
    public String getSecureID() {
        if (this.secureID == null) {
            // A null compKey is joined as the text "null", because Java string concatenation does
            // that.
            secureID = TelbetixID.encodeId(getCompKey() + getName()) + "_" + index;
        }
        return this.secureID;
    }

    @Override
    public TelbetixObject getTelbetixObject() {
        return getWrapped();
    }

    @Override
    public TelbetixObject getTelbetixObjectFromJL() {
        return FieldHelper.getTelbetixObjectFromJL(this);
    }

    public String getTelbetixObjectJLParametro() {
        return getTelbetixObject().getTelbetixObjectJLParametro();
    }

    @Override
    public String getTelbetixObjectJLTipo() {
        return getTelbetixObject().getTelbetixObjectJLTipo();
    }

    @Override
    public List<TelbetixObject> getTelbetixObjectList() {
        // The list is built once and cached. setTelbetixObjectList replaces the cached copy.
        if (null == this.telbetixObjectList)
            this.telbetixObjectList = FieldHelper.getTelbetixObjectList(this);
        return this.telbetixObjectList;
    }

    @Override
    public String getFieldText() {
        return null;
    }

    @Override
    public String getTfk() {
        return getColumn().getTfk();
    }

    public Object getUploadedFile() {
        return null;
    }

    @Override
    public String getUseAs() {
        return null;
    }

    @Override
    public String getValue() {
        // Value and code are the same string; setValue maps null to "" before it is stored.
        return getCodice();
    }

    public boolean hasDescrMode() {
        // True only when an extension exists and its DescrMode attribute is non-blank.
        if (getExtension() != null) {
            return !getExtAttributeByName("DescrMode").trim().isEmpty();
        } else {
            return false;
        }
    }

    public boolean isCountdown() {
        // Each is… test compares the stored GraphComp with one constant and is false when none is
        // set.
        return GraphComp.CND.equals(getGraphComp());
    }

    @Override
    public boolean isAutocomplete() {
        return GraphComp.ACP.equals(getGraphComp());
    }

    public boolean isBarcode() {
        return GraphComp.BCD.equals(getGraphComp());
    }

    @Override
    public boolean isCheckbox() {
        return GraphComp.CHK.equals(getGraphComp());
    }

    public boolean isChips() {
        return GraphComp.CHI.equals(getGraphComp());
    }

    @Override
    public boolean isColor() {
        return GraphComp.CLP.equals(getGraphComp());
    }

    @Override
    public boolean isCombo() {
        return GraphComp.CMB.equals(getGraphComp());
    }

    @Override
    public boolean isDate() {
        // True either for a calendar component or when the wrapped object reports itself as a
        // date.
        return GraphComp.CAL.equals(getGraphComp()) || getWrapped().isDate();
    }

    public boolean isConfiguration() {
        return GraphComp.CFG.equals(getGraphComp());
    }

    @Override
    public boolean isDec() {
        // isDec and isLabel both test LBL; DEC is tested by isDecde.
        return GraphComp.LBL.equals(getGraphComp());
    }

    @Override
    public boolean isDecde() {
        return GraphComp.DEC.equals(getGraphComp());
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    public boolean isDynamicCombo() {
        return FieldHelper.isDynamicCombo(this);
    }

    public boolean isEditor() {
        return GraphComp.EDT.equals(getGraphComp());
    }

    @Override
    public boolean isFieldDecodeSupported() {
        return true;
    }

    @Override
    public boolean isFileReader() {
        return GraphComp.FRE.equals(getGraphComp());
    }

    @Override
    public boolean isCommandExecute() {
        return GraphComp.RUN.equals(getGraphComp());
    }

    @Override
    public boolean isGraphComp() {
        // Guards the attribute lookups in getLength, getSize, getMaxValueAsString,
        // getMinValueAsString and setTelbetixObjectList, which call getGraphComp() on its result.
        return getGraphComp() != null;
    }

    @Override
    public boolean isGraphicImage() {
        return GraphComp.IMG.equals(getGraphComp());
    }

    @Override
    public boolean isHidden() {
        return false;
    }

    @Override
    public boolean isInError() {
        // getMessage returns null here, so this stays false unless getMessage is overridden.
        return getMessage() != null;
    }

    @Override
    public Boolean getInsertEnabled() {
        return false;
    }

    public boolean isKeyboard() {
        return GraphComp.KEY.equals(getGraphComp());
    }

    @Override
    public boolean isLoadComboValues() {
        return this.loadComboValues;
    }

    @Override
    public boolean isMemo() {
        return GraphComp.MEM.equals(getGraphComp());
    }

    @Override
    public boolean isModified() {
        return false;
    }

    @Override
    public boolean isMultiComplete() {
        return GraphComp.AML.equals(getGraphComp());
    }

    @Override
    public boolean isObjectRange() {
        return GraphComp.ORN.equals(getGraphComp());
    }

    public boolean isMultiValues() {
        return GraphComp.MLV.equals(getGraphComp());
    }

    @Override
    public boolean isNumber() {
        // True either for a numeric input component or when the wrapped object reports itself as a
        // number.
        return GraphComp.INR.equals(getGraphComp()) || getWrapped().isNumber();
    }

    @Override
    public boolean isOggettoGenerico() {
        return FieldHelper.isOggettoGenerico(this);
    }

    public boolean isPickList() {
        return GraphComp.PCK.equals(getGraphComp());
    }

    public boolean isPlaceHolder() {
        // Placeholder status comes from the column being a P column.
        return this.getColumn().isPColumn();
    }

    @Override
    public Boolean getPopupEnabled() {
        return false;
    }

    @Override
    public boolean isRadio() {
        return GraphComp.RAD.equals(getGraphComp());
    }

    @Override
    public boolean isRange() {
        return GraphComp.RNG.equals(getGraphComp());
    }

    @Override
    public boolean isRating() {
        return GraphComp.RTG.equals(getGraphComp());
    }

    @Override
    public boolean isSearch() {
        return GraphComp.SRC.equals(getGraphComp());
    }

    @Override
    public boolean isSelectBooleanButton() {
        return GraphComp.BLB.equals(getGraphComp());
    }

    public boolean isSelectManyButton() {
        return GraphComp.BTM.equals(getGraphComp());
    }

    public boolean isSelectManyCheckbox() {
        return GraphComp.CHL.equals(getGraphComp());
    }

    @Override
    public boolean isSelectManyConfig() {
        return GraphComp.CFM.equals(getGraphComp());
    }

    public boolean isSelectManyMenu() {
        return GraphComp.LST.equals(getGraphComp());
    }

    public boolean isSelectOneButton() {
        // isSelectOneButton and isOneButton both test BTO.
        return GraphComp.BTO.equals(getGraphComp());
    }

    public boolean isSignature() {
        return GraphComp.SIG.equals(getGraphComp());
    }

    public boolean isSlider() {
        return GraphComp.SLD.equals(getGraphComp());
    }

    public boolean isSortInput() {
        return GraphComp.ASD.equals(getGraphComp());
    }

    @Override
    public boolean isSpinner() {
        return GraphComp.SPN.equals(getGraphComp());
    }

    public boolean isSwitch() {
        return GraphComp.SWT.equals(getGraphComp());
    }

    public boolean isTable() {
        return GraphComp.TBL.equals(getGraphComp());
    }

    @Override
    public boolean isTime() {
        return GraphComp.TIM.equals(getGraphComp());
    }

    public boolean isTextField() {
        return GraphComp.ITX.equals(getGraphComp());
    }

    public boolean isLabel() {
        return GraphComp.LBL.equals(getGraphComp());
    }

    public boolean isTimePicker() {
        return GraphComp.TPK.equals(getGraphComp());
    }

    @Override
    public void setAutoEnter(Boolean autoEnter) {

    }

    @Override
    public void setComboFun(String combofun) {

    }

    @Override
    public void setComboValues(List<TelbetixObject> telbetixObject) {

    }

    @Override
    public void setCtl(String ctl) {

    }

    @Override
    public void setDynamicSearch(String dynamicSearch) {

    }

    @Override
    public void setExtension(String extension) {
        // Writes through to the column, so every later extension attribute lookup uses the new
        // string.
        getColumn().setExtension(extension);
    }

    public void setFieldAsBoolean(boolean value) {
        // Writes "1" or "0", the form that getFieldAsBoolean reads back.
        setCodice(value ? "1" : "0");
    }

    public void setFieldAsDate(Date date) {
        FieldHelper.setFieldAsDate(this, date);
    }

    public void setFieldAsNumber(BigDecimal bd) {
        getTelbetixObject().setCodiceFromNumber(bd);
    }

    public void setFmt(String fmt) {

    }

    @Override
    public void setGraphComp(GraphComp graphComp) {
        this.graphComp = graphComp;
    }

    public void setGroup(String group) {
        getColumn().setETxt(group);
    }

    public void setIndex(int index) {
        // Only read when getSecureID first builds its id.
        this.index = index;
    }

    @Override
    public InputDataContext getInputDataContext() {
        return null;
    }

    public void setInputDataContext(InputDataContext inputDataContext) {

    }

    @Override
    public void setInsertEnabled(Boolean insertEnabled) {

    }

    @Override
    public void setIO(String io) {
        getColumn().setIO(io);
    }

    @Override
    public void setLabelStyle(String labelStyle) {

    }

    public void setLength(String length) {
        // Stores the column's Lun value; getLength does not read it back, since it reads the
        // integer precision.
        getColumn().setLun(length);
    }

    public void setLoadComboValues(boolean loadComboValues) {
        // Only stored and returned by isLoadComboValues.
        this.loadComboValues = loadComboValues;

    }

    @Override
    public void setMessage(TelbeTixMessage message) {

    }

    @Override
    public void setName(String name) {

    }

    @Override
    public void setFieldText(String fieldText) {

    }

    @Override
    public void setNonEsi(String nonEsi) {

    }

    @Override
    public void setObb(String obb) {

    }

    @Override
    public void setOldValue(String oldValue) {
        // Overwrites the wrapped object's code, which getOldValue and getTelbetixObject both
        // expose.
        getWrapped().setCodice(oldValue);
    }

    @Override
    public void setPfk(String pfk) {
        getColumn().setPfk(pfk);
    }

    @Override
    public void setPopupEnabled(Boolean popupEnabled) {

    }

    public void setRangeMax(String rangeMax) {
        FieldHelper.setRangeMaxValue(this, rangeMax);
    }

    public void setRangeMin(String rangeMin) {
        FieldHelper.setRangeMinValue(this, rangeMin);
    }

    @Override
    public void setTelbetixObject(TelbetixObject o) {
        FieldHelper.setTelbetixObject(this, o);
    }

    /**
     * Stores the list and writes its codes as a single multi-code TelbetixObject through
     * setTelbetixObject. Callers should read the list back through getTelbetixObjectList, which may be
     * deduplicated.
     */
    @Override
    public void setTelbetixObjectList(List<TelbetixObject> objects) {
        // With duplicates allowed this keeps the caller's list itself, so later changes to that
        // list show up in getTelbetixObjectList.
        this.telbetixObjectList = objects;
        // Copies type and parameter and starts with an empty code; a null list stores this
        // empty-code object.
        TelbetixObject telbetixObjectMulticode = new TelbetixObject(getTipo(), getParametro(), "");
        if (null != objects) {
            String codes;
            boolean multipleValues = false;
            if (isGraphComp()) {
                // The attribute name is the component's XML attribute value plus "Dup", looked up
                // in the plain extension, not scoped to the component.
                String attrName = getGraphComp().getXmlAttributeValue() + "Dup";
                // The match ignores case, so "yes" or "YES" also keep duplicates; a missing
                // attribute or no component means deduplication.
                multipleValues = "Yes".equalsIgnoreCase(getExtAttributeByName(attrName));
            }
            if (multipleValues) {
                // Keeps every entry in order: codes A, A, B with separator "|" become "A|A|B".
                codes = objects.stream()
                        .map(TelbetixObject::getCodice)
                        .collect(Collectors.joining(getJLSeparator()));
            } else {
                // Without the "<comp>Dup" attribute set to "Yes", duplicates are removed via
                // equals(), keeping first-seen order. The stored list is replaced by the
                // deduplicated one, so getTelbetixObjectList matches the joined code.
                this.telbetixObjectList = this.telbetixObjectList.stream().distinct().collect(Collectors.toList());
                // Joins the deduplicated list: codes A, A, B with separator "|" become "A|B".
                codes = this.telbetixObjectList.stream()
                        .map(TelbetixObject::getCodice)
                        .collect(Collectors.joining(getJLSeparator()));
            }
            telbetixObjectMulticode.setCodice(codes);
            // The joined code reaches the field through setTelbetixObject, which FieldHelper
            // handles.
            setTelbetixObject(telbetixObjectMulticode);
        } else
            setTelbetixObject(telbetixObjectMulticode);
    }

    @Override
    public void setTfk(String tfk) {
        getColumn().setTfk(tfk);
    }

    public void setUploadedFile(Object uploadedFile) {

    }

    @Override
    public void setUseAs(String useAs) {

    }

    @Override
    public void setValue(String value) {
        // Null becomes an empty code, so getValue never returns null after this call.
        setCodice(null != value ? value : "");
    }

    public List<UploadedFile> getUploadedFiles() {
        return null;
    }

    public void setUploadedFiles(List<UploadedFile> uploadedFiles) {

    }

    public Boolean getSwitchedDisable() {
        return null;
    }

    public void setSwitchedDisable(Boolean switchedDisable) {

    }

    @Override
    public void setSfk(String sfk) {
        getColumn().setSfk(sfk);
    }

    @Override
    public String getSfk() {
        return getColumn().getSfk();
    }

    public String getSize() {
        // Precedence: a non-blank "Size" attribute, then the column's non-empty LunNum, then "15".
        if (isGraphComp()) {
            String size = getExtAttributeByName(getGraphComp().getXmlAttributeValue(), "Size");
            if (size != null && !size.trim().isEmpty()) {
                return size;
            }
        }

        String l = "15";
        if (null != getColumn().getLunNum() && !"".equals(getColumn().getLunNum())) {
            l = getColumn().getLunNum();
        }
        return l;
    }

    @Override
    public String getLabelIcon() {
        return null;
    }

    @Override
    public void setLabelIcon(String labelIcon) {

    }

    public String getJLSeparator() {
        return FieldHelper.getJLSeparator(this);
    }

    public BigDecimal getFieldAsSpinner() {
        // Reads the code as a number through the wrapper; setFieldAsSpinner writes it back the
        // same way.
        return asNumber();
    }

    public void setFieldAsSpinner(BigDecimal value) {
        setCodiceFromNumber(value);
    }

    public String getMaxValueAsString() {
        // Non-numeric objects have no bound and get an empty string.
        if (!getTelbetixObject().isNumber())
            return "";
        if (isGraphComp()) {
            String max = getExtAttributeByName(getGraphComp().getXmlAttributeValue(), "Max");
            if (max != null && !max.trim().isEmpty()) {
                return max;
            }
        }

        int dec = 0;
        // Decimal precision counts only when it is non-empty and all digits; otherwise it stays 0.
        if (null != getColumn().getDecimalPrecision() && !"".equals(getColumn().getDecimalPrecision())
                && StringUtils.isNumeric(getColumn().getDecimalPrecision()))
            dec = Integer.parseInt(getColumn().getDecimalPrecision());
        // All-nines bound: length "7" with 2 decimals gives "99999.99", and length "15" with none
        // gives fifteen nines. getLength must parse as an int, or NumberFormatException is thrown.
        return StringUtils.repeat("9", Integer.parseInt(getLength()) - dec) + (dec > 0 ? "." + StringUtils.repeat("9", dec) : "");

    }

    public String getMinValueAsString() {
        if (!getTelbetixObject().isNumber())
            return "";
        if (isGraphComp()) {
            String min = getExtAttributeByName(getGraphComp().getXmlAttributeValue(), "Min");
            if (min != null && !min.trim().isEmpty()) {
                return min;
            }
        }

        int dec = 0;
        if (null != getColumn().getDecimalPrecision() && !"".equals(getColumn().getDecimalPrecision())
                && StringUtils.isNumeric(getColumn().getDecimalPrecision()))
            dec = Integer.parseInt(getColumn().getDecimalPrecision());
        // Mirror of the maximum with a leading minus: length "5" with 1 decimal gives "-9999.9".
        return "-" + StringUtils.repeat("9", Integer.parseInt(getLength()) - dec) + (dec > 0 ? "." + StringUtils.repeat("9", dec) : "");
    }

    public Date getFieldAsTime() {
        return FieldHelper.getFieldAsTime(this);
    }

    public void setFieldAsTime(Date date) {
        FieldHelper.setFieldAsTime(this, date);
    }

    public Column getColumn() {
        return column;
    }

    public String getCompKey() {
        return compKey;
    }

    public void setCompKey(String compKey) {
        this.compKey = compKey;
    }

    public String getEscapedValue() {
        // Escapes the current code through StringReplacer; the stored value is not changed.
        return StringReplacer.getEscapedString(this.getValue());
    }

    public boolean isTree() {
        return GraphComp.TRE.equals(getGraphComp());
    }

    public SpotlightItem getFieldAsSplItem() {
        return null;
    }

    public void setFieldAsSplItem(SpotlightItem item) {

    }

    public String getFieldAsColor() {
        // The code stores the color in RGB form; FieldHelper turns it into hex here, and
        // setFieldAsColor converts back.
        return FieldHelper.fromRgbToHex(getCodice());
    }

    public void setFieldAsColor(String color) {
        setCodice(FieldHelper.fromHexToRgb(color));
    }

    public boolean isKnob() {
        return GraphComp.KNB.equals(this.getGraphComp());
    }

    public boolean isGauge() {
        return GraphComp.GAU.equals(this.getGraphComp());
    }

    public boolean isOneButton() {
        return GraphComp.BTO.equals(this.getGraphComp());
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    @Override
    public String getTip() {
        // Without a column the tip reads as null, getTooltip as false, and both setters do
        // nothing.
        if (getColumn() == null)
            return null;

        return getColumn().getTip();

    }

    @Override
    public void setTip(String tip) {
        if (getColumn() == null)
            return;

        getColumn().setTip(tip);

    }

    @Override
    public boolean getTooltip() {

        if (getColumn() == null)
            return false;
        
        return getColumn().getTooltip();

    }

    @Override
    public void setTooltip(Boolean tooltip) {
        if (getColumn() == null)
            return;

        getColumn().setTooltip(tooltip);

    }

    @Override
    public String getAutoEnterOperation() {
        return autoEnterOperation;
    }

    @Override
    public void setAutoEnterOperation(String autoEnterOperation) {
        this.autoEnterOperation = autoEnterOperation;
    }

    @Override
    public String getRow() {
        // Row and col are plain strings set by the caller, apart from the Row object used for form
        // variables.
        return row;
    }

    @Override
    public void setRow(String row) {
        this.row = row;
    }

    @Override
    public String getCol() {
        return col;
    }

    @Override
    public void setCol(String col) {
        this.col = col;
    }

    @Override
    public String getFieldStyle() {
        return fieldStyle;
    }

    @Override
    public String getFieldClass() {
        return fieldClass;
    }

    @Override
    public void setFieldStyle(String fieldStyle) {
        this.fieldStyle = fieldStyle;
    }

    @Override
    public void setFieldClass(String fieldClass) {
        this.fieldClass = fieldClass;
    }

    @Override
    public TelbetixObject getTelbetixObjectFromJR() {
        // The JR object is derived by FieldHelper, as the JL object is in getTelbetixObjectFromJL.
        return FieldHelper.getTelbetixObjectFromJR(this);
    }

    public boolean isGeoPosition() {

        return GraphComp.POS.equals(getGraphComp());
    }

}
