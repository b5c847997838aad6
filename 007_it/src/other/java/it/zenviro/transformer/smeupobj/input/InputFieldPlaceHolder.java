/*
 * Implements InputField as a mostly passive holder: most attributes are plain fields with getters
 * and setters, the type predicates report false, and several accessors return null or throw
 * UnsupportedOperationException. The value can route through an optional bound TelbetixObject.
 * setValue writes both the local value and the object's code, while getValue and getFieldAsBoolean
 * read the object's code whenever one is bound. The extension string is parsed on each call into
 * space-separated NAME(value) attributes. Combo values start as an empty list that callers can
 * append to or replace.
 */
package it.zenviro.transformer.smeupobj.input;

import com.telbetix.interpreter.RowVariableContext;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Input field place holder with mostly default values.
 */
public class InputFieldPlaceHolder implements InputField {

    private static final long serialVersionUID = 1L;
    String io;
    String useAs;
    String obb;
    String ctl;
    String name;
    String combofun;
    TelbeTixMessage message;
    String value;
    String id;
    Boolean autoEnter;
    boolean loadComboValues;
    /**
     * Starts as an empty list, so callers can append through getComboValues() without setting a
     * list first. The getter returns this same list rather than a copy, and setComboValues
     * replaces it with whatever list it is given, null included.
     */
    private List<TelbetixObject> comboValues = new ArrayList<>();
    String style;
    String checkFun;
    String extension;
    String graphComp;
    String dynamicSearch;
    String testo;

    /**
     * When non-null, this object's code takes the place of the local value for reads; setValue
     * keeps both in step.
     */
    TelbetixObject so;


    /**
     * No field dependencies are tracked, so every name gives false.
     */
    public boolean dependesOn(String fieldName) {
        return false;
    };

    public Boolean getAutoEnter() {
        return autoEnter;
    };

    public String getComboFun(){
        return combofun;
    }

    public List<TelbetixObject> getComboValues() {
        return comboValues;
    }

    public String getCtl() {
        return ctl;
    };

    public String getDec() {
        return null;
    }

    public String getDynamicSearch() {
        return dynamicSearch;
    };

    /**
     * Returns the content between the first pair of parentheses of the first space-separated token
     * that starts with the attribute name and "(", or "" when no token matches: asking for "LEN"
     * does not match "MAXLEN(5)".
     */
    public String getExtAttributeByName(String attribute) {
        String found = "";
        // The field starts out null; with no extension set there is nothing to match.
        if (extension == null) {
            return found;
        }
        // Splitting is on single spaces only. A value holding a space, such as "A(x y)", becomes
        // the tokens "A(x" and "y)", so asking for "A" gives "x" ("A(x" splits on the parenthesis
        // into ["A", "x"]).
        String[] attributes = extension.split(" ");
        List<String> list = Arrays.asList(attributes);

        // Collecting an ordered parallel stream into a list keeps encounter order, so get(0) below
        // is still the leftmost matching token.
        List<String> results = list.parallelStream()
                .filter(s -> s.startsWith(attribute + "("))
                .collect(Collectors.toList());

        if (!results.isEmpty()) {
            // value is enclosed in parentheses, e.g. NAME(value)
            found = results.get(0);
            // "NAME(value)" splits into ["NAME", "value"], so index 1 is the value. A matching
            // token with no or empty parentheses yields a one-element array and gives the
            // empty string.
            String[] parts = found.split("[\\(\\)]");
            // Only the text up to the next parenthesis is kept: "NAME(a)b)" splits into ["NAME",
            // "a", "b"] and yields "a".
            found = parts.length > 1 ? parts[1] : "";
        }

        return found;
    }

    public String getExtAttributeByName(String comp, String attribute) {
        // Joins the two strings with no separator. For example, comp "G" with attribute "LEN"
        // looks for a token starting "GLEN(".
        final String cmp = comp + attribute;
        return getExtAttributeByName(cmp);
    }

    public String getExtension() {
        return extension;
    }

    /**
     * A bound TelbetixObject takes precedence over the plain value; only the exact code "1" counts as
     * true.
     */
    public boolean getFieldAsBoolean() {
        if (so != null) {
            return "1".equals(getTelbetixObject().getCodice());
        }
        return "1".equals(value);
    }

    public String getGraphComp() {
        return graphComp;
    }

    public String getGroup() {
        // Every call throws. setGroup, getOldValue, isModified, isDescriptionField and both
        // uploaded-file accessors behave the same way.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getIO() {
        return io;
    }

    public TelbeTixMessage getMessage() {
        return message;
    }

    public String getName() {
        return name;
    }

    public String getNonEsi() {
        return null;
    };

    public String getObb() {
        return obb;
    };

    public String getOggetto() {
        return null;
    }

    public String getOldValue() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getPfk() {
        return null;
    }

    public TelbetixObject getTelbetixObject() {
        return so;
    };

    public List<TelbetixObject> getTelbetixObjectList() {
        return null;
    }

    public String getStyle() {
        return style;
    }

    public String getTesto() {
        return testo;
    }

    public String getTfk() {
        return null;
    }

    public Object getUploadedFile(){
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public String getUseAs() {
        return useAs;
    }

    /**
     * When a TelbetixObject is bound its code is the value and the local value field is not read.
     */
    public String getValue() {
        if (so != null) {
            return so.getCodice();
        }
        return value;
    };

    public boolean hasDescrMode() {
        return false;
    };

    public boolean isAutocomplete() {
        return false;
    };

    public boolean isBarcode() {
        return false;
    };

    public boolean isButton() {
        return false;
    };

    public boolean isCheckbox() {
        return false;
    };

    public boolean isColor() {
        return false;
    }

    public boolean isCombo() {
        return false;
    }

    public boolean isDecde() {
        return false;
    };

    @Override
    public boolean isConfiguration() {
        return false;
    }

    public boolean isDate() {
        return false;
    }

    public boolean isDec() {
        return false;
    };

    public boolean isDescriptionField() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isDisabled() {
        return false;
    }

    public boolean isDynamicCombo() {
        return false;
    }

    public boolean isEditor() {
        return false;
    }

    public boolean isExtendedEditor() {
        return false;
    }

    /**
     * Decoding support comes from the bound TelbetixObject; with none bound the answer is false.
     */
    public boolean isFieldDecodeSupported() {
            return getTelbetixObject() != null ? getTelbetixObject().canBeDecoded() : false;
    }

    public boolean isFile() {
        return false;
    }

    public boolean isGraph() {
        return false;
    }

    public boolean isGraphicImage() {
        return false;
    }

    public boolean isKeyboard() {
        return false;
    }

    /**
     * Defaults to false until setLoadComboValues is called.
     */
    public boolean isLoadComboValues() {
        return loadComboValues;
    }

    public boolean isMemo() {
        return false;
    }

    public boolean isModified() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean isMultiComplete() {
        return false;
    }

    public boolean isMultiValues() {
        return false;
    };

    public boolean isNumber() {
        return false;
    };

    public boolean isPassword() {
        return false;
    };

    public boolean isPickList() {
        return false;
    }

    public boolean isRadio() {
        return false;
    }

    public boolean isRange() {
        return false;
    };

    public boolean isRating() {
        return false;
    }

    public boolean isSearch() {
        return false;
    };

    public boolean isSelectBooleanButton() {
        return false;
    }

    @Override
    public boolean isSelectManyButton() {
        return false;
    }

    public boolean isSelectManyCheckbox() {
        return false;
    }

    public boolean isSelectManyConfig() {
        return false;
    }

    @Override
    public boolean isSelectManyMenu() {
        return false;
    }

    public boolean isSelectOneButton() {
        return false;
    }

    public boolean isSignature() {
        return false;
    }

    public boolean isSlider() {
        return false;
    };

    public boolean isSpinner() {
        return false;
    }

    public boolean isSwitch() {
        return false;
    }

    public boolean isTable() {
        return false;
    }

    public boolean isProgressBar() {
        return false;
    }

    public boolean isTextField() {
        return false;
    };

    public boolean isTime() {
        return false;
    };

    public boolean isTimePicker() {
        return false;
    };

    /**
     * Stores the boxed value as given, so getAutoEnter returns null until this is called.
     */
    public void setAutoEnter(Boolean autoEnter) {
        this.autoEnter = autoEnter;
    };

    public void setComboFun(String combofun){
        this.combofun=combofun;
    }

    public void setComboValues(List<TelbetixObject> val){
        comboValues=val;
    };

    public void setCtl(String ctl) {
        this.ctl=ctl;
    };

    public void setDynamicSearch(String dynamicSearch) {
        this.dynamicSearch=dynamicSearch;
    };

    public void setExtension(String extension) {
        this.extension=extension;
    };

    /**
     * True stores "1" and false stores "", which round-trips through getFieldAsBoolean because
     * only "1" reads as true. Going through setValue also updates a bound object's code.
     */
    public void setFieldAsBoolean(boolean value) {
        if (value) {
            setValue("1");
        } else {
            setValue("");
        }
    }

    public void setGraphComp(String graphComp) {
        this.graphComp=graphComp;
    }

    public void setGroup(String group) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setIO(String io) {
        this.io=io;
    }

    /**
     * The index is discarded. setLength, setNonEsi, setOldValue, setPfk, setTfk and
     * setTelbetixObjectList also store nothing, so the matching getters keep returning null
     * (getOldValue throws).
     */
    public void setIndex(int index) {

    }

    public void setLength(String length) {

    }

    public void setLoadComboValues(boolean loadComboValues) {
        this.loadComboValues=loadComboValues;
    }

    public void setMessage(TelbeTixMessage message) {
        this.message=message;
    }

    public void setName(String name) {
        this.name=name;
    }

    public void setNonEsi(String nonEsi) {

    };

    public void setObb(String obb) {
        this.obb=obb;
    };

    public void setOldValue(String oldValue) {

    }

    public void setPfk(String pfk) {

    }

    /**
     * Binding does not copy the current local value into the object. From now on getValue returns
     * the object's code, whatever was set earlier.
     */
    public void setTelbetixObject(TelbetixObject telbetixObject) {
        so = telbetixObject;
    };

    public void setTelbetixObjectList(List<TelbetixObject> objects) {

    }

    public void setStyle(String style) {
        this.style = style;
    }

    public void setTfk(String tfk) {

    }

    public void setUploadedFile(Object uploadedFile){
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setUseAs(String useAs) {
        this.useAs = useAs;
    }

    public void setValue(String value) {
        // The local copy is kept even while an object is bound. For example, after setValue("A")
        // and then setTelbetixObject(null), getValue falls back to "A".
        this.value=value;
        if (so != null) {
            so.setCodice(value);
        }
    }

    @Override
    public String toString() {
        // Lists only a subset of the fields; the bound TelbetixObject is not included.
        return "InputFieldPlaceHolder{" + "io=" + io + ", name=" + name + ", combofun=" + combofun + ", message=" + message + ", value=" + value + '}';
    }

    public void setTesto(String testo) {
        this.testo = testo;
    }

    /**
     * Reports no JL object, and the JL accessors below return null.
     */
    public boolean isJLTelbetixObject() {
        return false;
    }

    public TelbetixObject getTelbetixObjectFromJL() {
        return null;
    }

    public String getTelbetixObjectJLParametro() {
        return null;
    }

    public String getTelbetixObjectJLTipo() {
        return null;
    }

    @Override
    public Date getFieldAsDate() {
        // Always null, and setFieldAsDate keeps nothing, so a date written through it cannot be
        // read back.
        return null;
    }

    @Override
    public void setFieldAsDate(Date date) {

    }

    @Override
    public String getSecureID() {
        return null;
    }

    @Override
    public void setInputDataContext(InputDataContext inputDataContext) {

    }

    public RowVariableContext getFormVariables() {
        // A fresh context is built on every call, so changes made to one returned instance are not
        // visible through the next call.
        return new RowVariableContext();
    }

    public boolean isFileReader() {
        return false;
    }

    @Override
    public String getFmt() {
        // setFmt discards its argument, so this stays null.
        return null;
    }

    @Override
    public void setFmt(String fmt) {
    }
}
