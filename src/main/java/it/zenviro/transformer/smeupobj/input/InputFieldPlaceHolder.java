/*
 * Holds the data of one input field without rendering it, filling the AbstractInputField contract
 * mostly with stored strings and type checks that answer false. The field's value can live in two
 * places: the plain value string and, when a TelbetixObject is attached, that object's code.
 * getValue, getFieldAsBoolean and getEscapedValue read the object first, and setValue writes both,
 * so the object should be attached before setValue for both copies to agree. Extension attributes
 * are parsed on demand from a space-separated string. getOldValue, isModified and the
 * uploaded-file accessors throw UnsupportedOperationException, so callers must not use them on
 * this type.
 */
package it.zenviro.transformer.smeupobj.input;

import com.telbetix.interpreter.RowVariableContext;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.util.StringReplacer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class InputFieldPlaceHolder extends AbstractInputField {

    private static final long serialVersionUID = 1L;

    String io;
    String useAs;
    String obb;
    String ctl;
    String name;
    String combofun;
    TelbeTixMessage message;
    /**
     * Plain value; it is only what getValue returns while no TelbetixObject is attached, since an
     * attached object's code takes precedence.
     */
    String value;
    /**
     * Set only by the one-argument constructor and returned by getSecureID, so it stays null after
     * the no-argument constructor.
     */
    String id;
    private String row;
    private String col;
    private String tip;
    private String fieldClass;
    private String autoEnterOperation;
    private boolean hasFocus;
    private String fieldStyle;
    private String labelStyle;
    /**
     * Boxed so it can be unset; getTooltip reads null as false.
     */
    private Boolean tooltip;
    /**
     * Kept primitive: setAutoEnter maps a null argument to false, so both autoEnter getters never
     * yield null.
     */
    boolean autoEnter;
    boolean loadComboValues;
    /**
     * Starts as an empty list so getComboValues returns a non-null list until setComboValues
     * replaces the reference.
     */
    private List<TelbetixObject> comboValues = new ArrayList<>();
    String style;
    String checkFun;
    /**
     * Space-separated tokens of the form Name(value), read by getExtAttributeByName; null means no
     * attributes.
     */
    String extension;
    GraphComp graphComp;
    String dynamicSearch;
    String testo;
    String group;
    String length;
    String fmt;
    String tfk;
    String pfk;
    String sfk;
    /**
     * When non-null, its code acts as the field value for getValue, getFieldAsBoolean and
     * getEscapedValue, and setValue writes into it.
     */
    TelbetixObject so;

    public InputFieldPlaceHolder() {
        super();
    }

    /**
     * Only constructor that sets id, which getSecureID then returns.
     */
    public InputFieldPlaceHolder(String id) {
        super();
        this.id = id;
    }

    /**
     * Answers false for every field name.
     */
    @Override
    public boolean dependesOn(String fieldName) {
        return false;
    }

    @Override
    public boolean isAutoEnter() {
        return autoEnter;
    }

    /**
     * Boxes the primitive flag, so the result is never null.
     */
    @Override
    public Boolean getAutoEnter() {
        return autoEnter;
    }

    @Override
    public String getComboFun() {
        return combofun;
    }

    @Override
    public List<TelbetixObject> getComboValues() {
        return comboValues;
    }

    @Override
    public String getCtl() {
        return ctl;
    }

    @Override
    public String getDec() {
        return null;
    }

    @Override
    public String getDynamicSearch() {
        return dynamicSearch;
    }

    /**
     * Returns the text between the first pair of parentheses in the first space-separated token
     * starting with the attribute and "(", or an empty string when none does. Example: extension
     * "A(1) BC(2)" with attribute "BC" gives "2".
     */
    @Override
    public String getExtAttributeByName(String attribute) {
        String v = "";
        // With no extension set there is nothing to match; the attribute must start the token,
        // so "Max" does not match "RngMax(5)".
        if (this.extension == null) {
            return v;
        }
        // Splitting on a single space means runs of spaces produce empty tokens, which never match
        // the prefix test below.
        String[] attributes = this.extension.split(" ");
        List<String> list = Arrays.asList(attributes);
        // Collecting a parallel stream into a list keeps encounter order, so get(0) below is the
        // first matching token as written in the string.
        List<String> results = list.parallelStream().filter((s) -> {
            return s.startsWith(attribute + "(");
        }).collect(Collectors.toList());
        if (!results.isEmpty()) {
            v = results.get(0);
            // A matching token without parentheses, or with nothing inside them, gives the empty
            // string.
            String[] parts = v.split("[\\(\\)]");
            // Only the text up to the next parenthesis is kept: "A(f(x))" splits into "A", "f",
            // "x" and gives "f".
            v = parts.length > 1 ? parts[1] : "";
        }
        return v;
    }

    /**
     * Joins comp and attribute with no separator, so comp "Rng" and attribute "Max" look up the
     * token starting "RngMax(".
     */
    @Override
    public String getExtAttributeByName(String comp, String attribute) {
        return getExtAttributeByName(comp + attribute);
    }

    @Override
    public String getExtension() {
        return extension;
    }

    /**
     * True only for the exact string "1", read from the attached object's code when there is one;
     * "01", "true" or null all give false.
     */
    @Override
    public boolean getFieldAsBoolean() {
        if (so != null) {
            return "1".equals(getTelbetixObject().getCodice());
        }
        return "1".equals(value);
    }

    @Override
    public GraphComp getGraphComp() {
        return graphComp;
    }

    @Override
    public String getGroup() {
        return group;
    }

    @Override
    public String getIO() {
        return io;
    }

    @Override
    public TelbeTixMessage getMessage() {
        return message;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getNonEsi() {
        return null;
    }

    @Override
    public String getObb() {
        return obb;
    }

    @Override
    public String getOggetto() {
        return null;
    }

    /**
     * Throws on every call, so callers must not ask this type for an old value.
     */
    @Override
    public String getOldValue() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getPfk() {
        return pfk;
    }
    
    @Override
    public TelbetixObject getTelbetixObject() {
        return so;
    }

    @Override
    public List<TelbetixObject> getTelbetixObjectList() {
        return null;
    }

    @Override
    public String getStyle() {
        return style;
    }

    @Override
    public String getTesto() {
        return testo;
    }

    @Override
    public String getTfk() {
        return tfk;
    }

    @Override
    public Object getUploadedFile() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public String getUseAs() {
        return useAs;
    }

    /**
     * The attached object's code wins over the stored value; attaching an object after setValue
     * hides the earlier value.
     */
    @Override
    public String getValue() {
        if (so != null) {
            return so.getCodice();
        }
        return value;
    }

    @Override
    public boolean hasDescrMode() {
        return false;
    }

    @Override
    public boolean isAutocomplete() {
        return false;
    }

    @Override
    public boolean isBarcode() {
        return false;
    }

    @Override
    public boolean isButton() {
        return false;
    }

    @Override
    public boolean isOggettoGenerico() {
        return false;
    }

    @Override
    public boolean isText() {
        return false;
    }

    @Override
    public boolean isCheckbox() {
        return false;
    }

    @Override
    public boolean isColor() {
        return false;
    }

    @Override
    public boolean isCombo() {
        return false;
    }

    @Override
    public boolean isDecde() {
        return false;
    }

    @Override
    public boolean isConfiguration() {
        return false;
    }

    @Override
    public boolean isDate() {
        return false;
    }

    @Override
    public boolean isDec() {
        return false;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    public boolean isDynamicCombo() {
        return false;
    }

    @Override
    public boolean isEditor() {
        return false;
    }

    @Override
    public boolean isFieldDecodeSupported() {
        // Without an attached object decoding is reported as unsupported; otherwise the object's
        // own canBeDecoded answer is returned.
        return this.getTelbetixObject() != null ? this.getTelbetixObject().canBeDecoded() : false;
    }

    @Override
    public boolean isFile() {
        return false;
    }

    @Override
    public boolean isGraph() {
        return false;
    }

    @Override
    public boolean isGraphComp() {
        return false;
    }

    @Override
    public boolean isGraphicImage() {
        return false;
    }

    @Override
    public boolean isKeyboard() {
        return false;
    }

    @Override
    public boolean isLoadComboValues() {
        return loadComboValues;
    }

    @Override
    public boolean isMemo() {
        return false;
    }

    @Override
    public boolean isModified() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean isMultiComplete() {
        return false;
    }

    @Override
    public boolean isMultiValues() {
        return false;
    }

    @Override
    public boolean isNumber() {
        return false;
    }

    @Override
    public boolean isPassword() {
        return false;
    }

    @Override
    public boolean isPickList() {
        return false;
    }

    @Override
    public boolean isRadio() {
        return false;
    }

    @Override
    public boolean isRange() {
        return false;
    }

    @Override
    public boolean isRating() {
        return false;
    }

    @Override
    public boolean isSearch() {
        return false;
    }

    @Override
    public boolean isSelectBooleanButton() {
        return false;
    }

    @Override
    public boolean isSelectManyButton() {
        return false;
    }

    @Override
    public boolean isSelectManyCheckbox() {
        return false;
    }

    @Override
    public boolean isSelectManyConfig() {
        return false;
    }

    @Override
    public boolean isSelectManyMenu() {
        return false;
    }

    @Override
    public boolean isSelectOneButton() {
        return false;
    }

    @Override
    public boolean isSignature() {
        return false;
    }

    @Override
    public boolean isSlider() {
        return false;
    }

    @Override
    public boolean isSpinner() {
        return false;
    }

    @Override
    public boolean isSwitch() {
        return false;
    }

    @Override
    public boolean isTable() {
        return false;
    }

    @Override
    public boolean isProgressBar() {
        return false;
    }

    @Override
    public boolean isTextField() {
        return false;
    }

    @Override
    public boolean isTime() {
        return false;
    }

    @Override
    public boolean isTimePicker() {
        return false;
    }

    @Override
    public boolean isChips() {
        return false;
    }

    @Override
    public void setAutoEnter(Boolean autoEnter) {
        // Null is treated as false rather than stored, keeping the primitive flag well defined.
        this.autoEnter = null != autoEnter && autoEnter;
    }

    @Override
    public void setComboFun(String combofun) {
        this.combofun = combofun;
    }

    @Override
    public void setComboValues(List<TelbetixObject> val) {
        // Stores the given reference as it is, so passing null makes getComboValues return null.
        this.comboValues = val;
    }

    @Override
    public void setCtl(String ct) {
        this.ctl = ct;
    }

    @Override
    public void setDynamicSearch(String dynamicSearch) {
        this.dynamicSearch = dynamicSearch;
    }

    @Override
    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * Goes through setValue so an attached object's code is updated as well; false stores the
     * empty string rather than "0", which getFieldAsBoolean still reads as false.
     */
    @Override
    public void setFieldAsBoolean(boolean value) {
        if (value) {
            this.setValue("1");
        } else {
            this.setValue("");
        }
    }

    @Override
    public void setGraphComp(GraphComp graphComp) {
        this.graphComp = graphComp;
    }

    @Override
    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public void setIO(String io) {
        this.io = io;
    }

    @Override
    public void setIndex(int index) {
    }

    @Override
    public String getLength() {
        return length;
    }

    @Override
    public void setLength(String length) {
        this.length = length;
    }

    @Override
    public void setLoadComboValues(boolean loadComboValues) {
        this.loadComboValues = loadComboValues;
    }

    @Override
    public void setMessage(TelbeTixMessage message) {
        this.message = message;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setNonEsi(String nonEsi) {
    }

    @Override
    public void setObb(String obb) {
        this.obb = obb;
    }

    @Override
    public void setOldValue(String oldValue) {
    }
    
    @Override
    public void setPfk(String pfk) {
        this.pfk = pfk;
    }

    @Override
    public void setTelbetixObject(TelbetixObject telbetixObject) {
        this.so = telbetixObject;
    }

    @Override
    public void setTelbetixObjectList(List<TelbetixObject> objects) {
    }

    @Override
    public void setStyle(String style) {
        this.style = style;
    }

    @Override
    public void setTfk(String tfk) {
        this.tfk = tfk;
    }

    @Override
    public void setUploadedFile(Object uploadedFile) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setUseAs(String useAs) {
        this.useAs = useAs;
    }

    @Override
    public void setValue(String value) {
        // The plain copy is always written, so it keeps the value even when no object is attached
        // yet.
        this.value = value;
        if (so != null) {
            // Keeps the attached object's code in step, because getValue returns that code instead
            // of the plain copy.
            so.setCodice(value);
        }
    }

    @Override
    public String toString() {
        // Prints the raw value field rather than getValue, so with an object attached the shown
        // value can differ from what getValue returns.
        return "InputFieldPlaceHolder{" + "io=" + io + ", name=" + name + ", combofun=" + combofun + ", message=" + message + ", value=" + value + '}';
    }

    /**
     * The only way to set testo, which getTesto returns.
     */
    public void setTesto(String testo) {
        this.testo = testo;
    }

    @Override
    public boolean isJLTelbetixObject() {
        return false;
    }

    @Override
    public TelbetixObject getTelbetixObjectFromJL() {
        return null;
    }

    @Override
    public String getTelbetixObjectJLParametro() {
        return null;
    }

    @Override
    public String getTelbetixObjectJLTipo() {
        return null;
    }

    @Override
    public Date getFieldAsDate() {
        return null;
    }

    @Override
    public void setFieldAsDate(Date date) {
    }

    @Override
    public String getSecureID() {
        return id;
    }

    @Override
    public void setInputDataContext(InputDataContext inputDataContext) {
    }

    /**
     * Builds a new empty context on every call, so changes made to the returned context are not
     * kept by this field.
     */
    @Override
    public RowVariableContext getFormVariables() {
        return new RowVariableContext();
    }

    @Override
    public boolean isFileReader() {
        return false;
    }

    @Override
    public String getFmt() {
        return fmt;
    }

    @Override
    public void setFmt(String fmt) {
        this.fmt = fmt;
    }

    @Override
    public String getFieldText() {
        return null;
    }

    @Override
    public void setFieldText(String fieldText) {
    }

    @Override
    public String getEscapedValue() {
        // Escapes getValue, so an attached object's code is what gets escaped; a null value is
        // passed to the escaper unchanged.
        return StringReplacer.getEscapedString(getValue());
    }

    @Override
    public String getSfk() {
        return sfk;
    }

    @Override
    public void setSfk(String sfk) {
        this.sfk = sfk;
    }

    @Override
    public String getRow() {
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
    public String getTip() {
        return tip;
    }

    @Override
    public void setTip(String tip) {
        this.tip = tip;
    }

    @Override
    public String getFieldClass() {
        return fieldClass;
    }

    @Override
    public void setFieldClass(String fieldClass) {
        this.fieldClass = fieldClass;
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
    public boolean isHasFocus() {
        return hasFocus;
    }

    @Override
    public void setHasFocus(boolean hasFocus) {
        this.hasFocus = hasFocus;
    }

    @Override
    public String getFieldStyle() {
        return fieldStyle;
    }

    @Override
    public void setFieldStyle(String fieldStyle) {
        this.fieldStyle = fieldStyle;
    }

    @Override
    public String getLabelStyle() {
        return labelStyle;
    }

    @Override
    public void setLabelStyle(String labelStyle) {
        this.labelStyle = labelStyle;
    }

    @Override
    public boolean getTooltip() {
        // Null is read as false, so an unset tooltip counts as disabled.
        return null != tooltip && tooltip;
    }

    @Override
    public void setTooltip(Boolean tooltip) {
        this.tooltip = tooltip;
    }
}
