/*
 * Adapts one table cell, a wrapped TelbetixObject together with its Column and the whole row, to
 * the InputField contract so it can be handled as a form input. Descriptive properties such as
 * name, IO, length and keys are read from or written through to the Column, while the value lives
 * in the object's code. The graphic component given to setGraphComp drives the many is* checks and
 * selects which extension attributes (Len, Size, Sep, Min, Max, Dup) apply. Multi-value fields
 * keep their entries in one code joined by a separator, and getTelbetixObjectList and
 * setTelbetixObjectList convert between that string and a cached list. Typed accessors turn the
 * code into booleans, dates, numbers and times according to the object's parametro, and many other
 * InputField operations do nothing or return null or false.
 */
package com.telbetix.field;

import com.telbetix.interpreter.RowVariableContext;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.TelbetixObjectWrapper;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.smeupobj.input.FieldHelper;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.UploadedFile;
import it.zenviro.transformer.table.Column;
import it.zenviro.util.TelbetixID;
import it.zenviro.util.StringReplacer;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class TelbetixObjectGra extends TelbetixObjectWrapper implements InputField {

    private static final long serialVersionUID = 1L;
    /**
     * Column metadata for this cell; the getters and setters for name, IO, group, length, keys and
     * extension delegate to it, so changes made here are seen by every holder of the same Column.
     */
    private final Column column;
    /**
     * The whole row keyed by column code, kept by reference so getFormVariables reads the current
     * codes of every cell and not only this one.
     */
    private final Map<String, TelbetixObject> row;

    private String compKey;

    /**
     * Cached result of getSecureID, built on the first call and never recomputed afterwards.
     */
    private String secureID;

    /**
     * Created lazily by getExtManager and reused by the two-argument getExtAttributeByName.
     */
    private ExtensionsManager extManager;

    /**
     * Cache for getTelbetixObjectList; null means it still has to be built from the code.
     */
    private List<TelbetixObject> telbetixObjectList;

    private boolean loadComboValues;

    private GraphComp graphComp;

    /**
     * Suffix of the secure id; it has to be set through setIndex before the first getSecureID
     * call, because the id is cached after that.
     */
    private int index;

    /**
     * The row map is kept by reference and is not copied.
     */
    public TelbetixObjectGra(TelbetixObject wrapped, Column column, Map<String, TelbetixObject> row) {
        super(wrapped);
        this.column = column;
        this.row = row;
    }

    public boolean dependesOn(String fieldName) {
        return false;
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
        return StringReplacer.getEscapedString(getValue());
    }

    @Override
    public boolean isAutoEnter() {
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

    public String getDynamicSearch() {
        return null;
    }

    @Override
    public String getExtAttributeByName(String attribute) {
        // Reads the attribute directly from this column's extension string with no component
        // qualifier, unlike the overload below.
        return ExtensionsManager.getExtAttributeByName(getExtension(), attribute);
    }

    @Override
    public String getExtAttributeByName(String comp, String attribute) {
        // Looks the attribute up for a given component name, passing null as the first argument,
        // through the lazily created manager.
        return getExtManager().getExtAttributeByName(null, getExtension(), comp, attribute);
    }

    public ExtensionsManager getExtManager() {
        if (extManager == null) {
            extManager = new ExtensionsManager();
        }
        return extManager;
    }

    @Override
    public String getExtension() {
        return getColumn().getExtension();
    }

    public boolean getFieldAsBoolean() {
        // Only the exact code "1" counts as true, so "0", "", " 1" or a null code all give false;
        // setFieldAsBoolean writes the matching "1" or "0".
        return ("1").equals(getCodice());
    }

    public Date getFieldAsDate() {
        Date date = null;
        // A null or blank code gives null before any parsing is attempted.
        if (null == getCodice() || "".equals(getCodice().trim())) {
            return date;
        }
        try {
            String sDate = getCodice().trim();
            // Both "00000000" and "0" stand for no date; "00000000" is also what setFieldAsDate
            // writes for a null date, so the two methods round-trip.
            if ("".equals(sDate) || "00000000".equals(sDate) || "0".equals(sDate)) {
                return null;
            }
            // The parametro picks the layout: *YYMD is eight digits year-month-day, *DMYY eight
            // digits day-month-year, *YMD and *DMY the six-digit forms with a two-digit year,
            // compared without regard to case; any other parametro leaves date null and returns
            // null.
            String p = getParametro();
            if ("*YYMD".equalsIgnoreCase(p)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                date = sdf.parse(sDate);
                return date;
            }
            if ("*DMYY".equalsIgnoreCase(p)) {
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
                date = sdf.parse(sDate);
                return date;
            }
            if ("*YMD".equalsIgnoreCase(p)) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
                date = sdf.parse(sDate);
                return date;
            }
            if ("*DMY".equalsIgnoreCase(p)) {
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
                // This branch does not return here, but falls through to the common return of date
                // below with the same result.
                date = sdf.parse(sDate);
            }
        } catch (ParseException e) {
            // A code that does not match the layout is logged and null is returned;
            // SimpleDateFormat is lenient by default, so an out-of-range day or month rolls over
            // instead of failing.
            e.printStackTrace();
        }
        return date;
    }

    public BigDecimal getFieldAsNumber() {
        // For an object in JL form the number is read from the rebuilt object, whose tipo and
        // parametro come from splitting the parametro, so the conversion follows the split type.
        return isJLTelbetixObject() ? getTelbetixObjectFromJL().asNumberOrNullIfEmptyCode() : getTelbetixObject().asNumberOrNullIfEmptyCode();
    }

    public String getFieldStyle() {
        return null;
    }

    public String getFmt() {
        return null;
    }

    public RowVariableContext getFormVariables() {
        // A new context is built on each call from the codes currently held in the row, so later
        // edits to the row are not reflected in a context already returned.
        RowVariableContext rc = new RowVariableContext();
        row.forEach((k, v) -> rc.put(k, v.getCodice()));
        return rc;
    }

    @Override
    public GraphComp getGraphComp() {
        return graphComp;
    }

    public String getGroup() {
        return getColumn().getETxt();
    }

    @Override
    public String getIO() {
        return getColumn().getIO();
    }

    public String getLabelStyle() {
        return null;
    }

    public String getLength() {
        // The column's integer precision wins when set; next comes the Len extension attribute of
        // the current component; the fallback is "15". getMaxValueAsString and getMinValueAsString
        // parse this result as an int.
        if (null != getColumn().getIntegerPrecision() && !"".equals(getColumn().getIntegerPrecision())) {
            return getColumn().getIntegerPrecision();
        } else {
            if (isGraphComp()) {
                String extLength = getExtAttributeByName(getGraphComp().getXmlAttributeValue(), "Len");
                if (extLength != null && !extLength.trim().isEmpty()) {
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
        // FIXME: verificare se è giusto ritornare il getCodice
        return getWrapped().getCodice();
    }

    public String getPfk() {
        return getColumn().getPfk();
    }

    public String getRangeMax() {
        // A non-blank value is split by FieldHelper: the second part is the maximum, and with a
        // single part that part serves as both minimum and maximum; a blank value or an empty
        // split falls back to the default.
        String value = getValue();
        if (value != null && !value.trim().isEmpty()) {
            String[] split = FieldHelper.getSplitValue(this);
            if (split.length > 1) {
                return split[1];
            } else if (split.length > 0) {
                return split[0];
            }
        }
        return FieldHelper.getRangeDefaultValue(this);
    }

    public String getRangeMin() {
        // The first split part is the minimum; a blank value or an empty split gives the
        // FieldHelper default.
        String value = getValue();
        if (value != null && !value.trim().isEmpty()) {
            String[] split = FieldHelper.getSplitValue(this);
            if (split.length > 0) {
                return split[0];
            }
        }
        return FieldHelper.getRangeDefaultValue(this);
    }

    public String getSecureID() {
        if (secureID == null) {
            // Built from the encoded concatenation of component key and column code, then "_" and
            // the index, for example the encoded text followed by "_3" when the index is 3; a null
            // compKey is concatenated as the text "null".
            secureID = TelbetixID.encodeId(getCompKey() + getName()) + "_" + index;
        }
        return secureID;
    }

    @Override
    public TelbetixObject getTelbetixObject() {
        return getWrapped();
    }

    @Override
    public TelbetixObject getTelbetixObjectFromJL() {
        // Builds a detached copy: code and text come from the wrapped object, while tipo and
        // parametro are derived from the wrapped parametro by the two methods below, so later
        // changes to the copy do not touch the field.
        TelbetixObject so = new TelbetixObject();
        TelbetixClass sc = new TelbetixClass();
        sc.setTipo(getTelbetixObjectJLTipo());
        sc.setParametro(getTelbetixObjectJLParametro());
        so.setTelbetixClass(sc);
        so.setCodice(getTelbetixObject().getCodice());
        so.setTesto(getTelbetixObject().getTesto());
        return so;
    }

    public String getTelbetixObjectJLParametro() {
        // In JL form the first two characters of the parametro are dropped, for example "ABXYZ"
        // gives "XYZ"; a parametro shorter than two characters, or an object not in JL form, is
        // returned as it is.
        return isJLTelbetixObject() && getTelbetixObject().getParametro().length() >= 2 ? getTelbetixObject().getParametro().substring(2) : getTelbetixObject().getParametro();
    }

    public String getTelbetixObjectJLTipo() {
        // In JL form the first two characters of the parametro become the tipo, for example
        // "ABXYZ" gives "AB"; otherwise, or with a parametro shorter than two characters, the
        // object's own tipo is used.
        return isJLTelbetixObject() && getTelbetixObject().getParametro().length() > 1 ? getTelbetixObject().getParametro().substring(0, 2) : getTelbetixObject().getTipo();
    }

    @Override
    public List<TelbetixObject> getTelbetixObjectList() {
        // The list is built once and cached. A later setTelbetixObjectList replaces the cache, but
        // setCodice alone does not, so a code changed directly is not seen here until the cache is
        // replaced.
        if (telbetixObjectList == null) {
            // Serve per salvaguardare i JLTelbetixObject, per avere solo i TelbetixObject ma senza passare dai JLTelbetixObject
            TelbetixObject list = isJLTelbetixObject() ? getTelbetixObjectFromJL() : getTelbetixObject();
            // The separator is quoted so that characters such as "|" or "." are matched literally
            // and not as regex syntax.
            String[] codes = list.getCodice().split(Pattern.quote(getJLSeparator()));
            // Empty pieces are dropped, so "A;;B;" with separator ";" gives two objects, A and B,
            // and an empty code gives an empty list; every entry takes the tipo and parametro of
            // the source object.
            this.telbetixObjectList = Arrays.stream(codes).filter(code -> !code.isEmpty()).map(code -> new TelbetixObject(list.getTipo(), list.getParametro(), code)).collect(Collectors.toList());
        }
        return telbetixObjectList;
    }

    public String getFieldText() {
        return null;
    }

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
        return getCodice();
    }

    public boolean hasDescrMode() {
        if (getExtension() != null) {
            // Only consulted when the column has an extension; an attribute that is present but
            // blank after trimming counts as no DescrMode.
            return !getExtAttributeByName("DescrMode").trim().isEmpty();
        }
        return false;
    }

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

    public boolean isCombo() {
        return GraphComp.CMB.equals(getGraphComp());
    }

    @Override
    public boolean isDate() {
        return GraphComp.CAL.equals(getGraphComp());
    }

    public boolean isConfiguration() {
        return GraphComp.CFG.equals(getGraphComp());
    }

    @Override
    public boolean isDec() {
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
        // Combo dinamica: oggetto con parte tra parentesi quadre, oppure tfk e pfk valorizzati
        return isCombo() && ((getOggetto().indexOf('[') >= 0 && getOggetto().indexOf(']') >= 0) || (getTfk() != null && getPfk() != null));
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
    public boolean isGraphComp() {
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

    public boolean isInError() {
        // The getMessage shown here returns null, so with it this is false.
        return getMessage() != null;
    }

    public boolean isInsertEnabled() {
        return false;
    }

    public boolean isKeyboard() {
        return GraphComp.KEY.equals(getGraphComp());
    }

    @Override
    public boolean isLoadComboValues() {
        return loadComboValues;
    }

    @Override
    public boolean isMemo() {
        return GraphComp.MEM.equals(getGraphComp());
    }

    @Override
    public boolean isModified() {
        return false;
    }

    public boolean isMultiComplete() {
        return GraphComp.AML.equals(getGraphComp());
    }

    public boolean isMultiValues() {
        return GraphComp.MLV.equals(getGraphComp());
    }

    @Override
    public boolean isNumber() {
        return GraphComp.INR.equals(getGraphComp());
    }

    @Override
    public boolean isOggettoGenerico() {
        // The tipo is trimmed first, so blanks, "*" and "**" (including padded forms such as " *
        // ") all mark a generic object.
        String tp = getTipo().trim();
        return "**".equals(tp) || "".equals(tp) || "*".equals(tp);
    }

    public boolean isPickList() {
        return GraphComp.PCK.equals(getGraphComp());
    }

    public boolean isPlaceHolder() {
        return getColumn().isPColumn();
    }

    public boolean isPopupEnabled() {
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

    public boolean isTimePicker() {
        return GraphComp.TPK.equals(getGraphComp());
    }

    @Override
    public void setAutoEnter(boolean autoEnter) {
    }

    @Override
    public void setComboFun(String combofun) {
    }

    @Override
    public void setComboValues(List<TelbetixObject> telbetixObject) {
        // TODO: per i casi in cui si dovesse ritornare una lista di autocompletamento (combo come campi),
        // da restituire con la notazione di JL
    }

    @Override
    public void setCtl(String ctl) {
    }

    public void setDynamicSearch(String dynamicSearch) {
    }

    public void setExtension(String extension) {
        // Writes into the shared Column, so every field built on the same Column sees the new
        // extension.
        getColumn().setExtension(extension);
    }

    public void setFieldAsBoolean(boolean value) {
        setCodice(value ? "1" : "0");
    }

    public void setFieldAsDate(Date date) {
        // A null date is stored as "00000000", which getFieldAsDate reads back as null.
        if (null != date) {
            SimpleDateFormat sdf = null;
            String p = getParametro();
            if ("*YYMD".equalsIgnoreCase(p)) {
                sdf = new SimpleDateFormat("yyyyMMdd");
            } else if ("*DMYY".equalsIgnoreCase(p)) {
                sdf = new SimpleDateFormat("ddMMyyyy");
            } else if ("*YMD".equalsIgnoreCase(p)) {
                sdf = new SimpleDateFormat("yyMMdd");
            } else if ("*DMY".equalsIgnoreCase(p)) {
                sdf = new SimpleDateFormat("ddMMyy");
            }
            // With a parametro outside the four known layouts no formatter is chosen and the
            // current code is left unchanged.
            if (sdf != null) {
                String sDate = sdf.format(date);
                setCodice(sDate);
            }
        } else {
            setCodice("00000000");
        }
    }

    public void setFieldAsNumber(BigDecimal bd) {
        // Writes through the wrapped object's own number conversion, whereas getFieldAsNumber
        // reads the JL-rebuilt copy for objects in JL form.
        getTelbetixObject().setCodiceFromNumber(bd);
    }

    public void setFieldStyle(String fieldStyle) {
    }

    public void setFmt(String fmt) {
    }

    public void setGraphComp(GraphComp graphComp) {
        this.graphComp = graphComp;
    }

    public void setGroup(String group) {
        getColumn().setETxt(group);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public InputDataContext getInputDataContext() {
        return null;
    }

    public void setInputDataContext(InputDataContext inputDataContext) {
    }

    public void setInsertEnabled(boolean insertEnabled) {
    }

    @Override
    public void setIO(String io) {
        getColumn().setIO(io);
    }

    public void setLabelStyle(String labelStyle) {
    }

    public void setLength(String length) {
        getColumn().setLun(length);
    }

    public void setLoadComboValues(boolean loadComboValues) {
        this.loadComboValues = loadComboValues;
    }

    @Override
    public void setMessage(TelbeTixMessage message) {
    }

    @Override
    public void setName(String name) {
    }

    public void setFieldText(String fieldText) {
    }

    public void setNonEsi(String nonEsi) {
    }

    @Override
    public void setObb(String obb) {
    }

    @Override
    public void setOldValue(String oldValue) {
        // Writes the code of the wrapped object directly, which is the same code getOldValue
        // returns.
        getWrapped().setCodice(oldValue);
    }

    public void setPfk(String pfk) {
        getColumn().setPfk(pfk);
    }

    public void setPopupEnabled(boolean popupEnabled) {
    }

    public void setRangeMax(String rangeMax) {
        FieldHelper.setRangeMaxValue(this, rangeMax);
    }

    public void setRangeMin(String rangeMin) {
    }

    /**
     * Solo per i singleValue: Text, Numero, Date... Per le liste usare la lista con setter
     *
     * @param o
     */
    public void setTelbetixObject(TelbetixObject o) {
        TelbetixObject telbetixObject = o;
        // A null argument becomes an empty object of the current class, so passing null clears
        // code and text.
        if (telbetixObject == null) {
            telbetixObject = new TelbetixObject();
            telbetixObject.setTelbetixClass(getTelbetixObject().getTelbetixClass());
            telbetixObject.setCodice("");
            telbetixObject.setTesto("");
        } else if (!telbetixObject.getTelbetixClass().equals(getTelbetixObject().getTelbetixClass())) {
            telbetixObject.setTelbetixClass(getTelbetixObject().getTelbetixClass());
        }
        // Class and text are copied only when this wrapper is not equal to the argument; the code
        // is always written, with null turned into "".
        if (!(this.equals(telbetixObject))) {
            setTelbetixClass(telbetixObject.getTelbetixClass());
            setTesto(telbetixObject.getTesto());
        }
        setValue(telbetixObject.getCodice());
    }

    /**
     * Salva la lista e imposta nel campo un SO che ha nel codice i codici della lista, separati dal separatore JL
     *
     * @param objects
     * lista di TelbetixObject
     */
    public void setTelbetixObjectList(List<TelbetixObject> objects) {
        // The cache is replaced first, so getTelbetixObjectList afterwards returns this list, or a
        // de-duplicated copy of it, instead of re-splitting the code.
        telbetixObjectList = objects;
        TelbetixObject telbetixObjectMulticode = new TelbetixObject(getTipo(), getParametro(), "");
        if (null != objects) {
            String codes;
            boolean multipleValues = false;
            // Se i TelbetixObject possono essere duplicati
            if (isGraphComp()) {
                // Duplicates are kept only when the extension attribute named after the component
                // plus "Dup" equals "Yes" in any case; without a graphic component they are always
                // removed.
                String attrName = getGraphComp().getXmlAttributeValue() + "Dup";
                multipleValues = "Yes".equalsIgnoreCase(getExtAttributeByName(attrName));
            }
            if (multipleValues) {
                codes = objects.stream().map(TelbetixObject::getCodice).collect(Collectors.joining(getJLSeparator()));
            } else {
                // Elimina le possibili ripetizioni
                this.telbetixObjectList = telbetixObjectList.stream().distinct().collect(Collectors.toList());
                codes = telbetixObjectList.stream().map(TelbetixObject::getCodice).collect(Collectors.joining(getJLSeparator()));
            }
            telbetixObjectMulticode.setCodice(codes);
            // This goes through setTelbetixObject, so the class is forced to the current one and a
            // null code becomes "".
            setTelbetixObject(telbetixObjectMulticode);
        } else {
            // A null list leaves the cache null and clears the code, so the next
            // getTelbetixObjectList call rebuilds an empty list from "".
            setTelbetixObject(telbetixObjectMulticode);
        }
    }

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
        // Null is stored as "", so the code read back after setValue is never null.
        setCodice((null != value) ? value : "");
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

    public void setSfk(String sfk) {
        getColumn().setSfk(sfk);
    }

    public String getSfk() {
        return getColumn().getSfk();
    }

    public String getSize() {
        // Unlike getLength, the Size extension attribute is checked before the column's value,
        // which is used only when the attribute is blank; the fallback is "15".
        if (isGraphComp()) {
            String size = getExtAttributeByName(getGraphComp().getXmlAttributeValue(), "Size");
            if (size != null && !size.trim().isEmpty()) {
                return size;
            }
        }
        String l = "15";
        if ((null != getColumn().getLunNum()) && (!"".equals(getColumn().getLunNum()))) {
            l = getColumn().getLunNum();
        }
        return l;
    }

    public String getLabelIcon() {
        return null;
    }

    public void setLabelIcon(String icon) {

    }

    public String getJLSeparator() {
        if (isGraphComp()) {
            String sep = getExtAttributeByName(getGraphComp().getXmlAttributeValue(), "Sep");
            if (sep != null && !sep.trim().isEmpty()) {
                // The attribute is trimmed, so a separator made only of blanks falls back to ";".
                return sep.trim();
            }
        }
        return ";";
    }

    public BigDecimal getFieldAsSpinner() {
        return asNumber();
    }

    public void setFieldAsSpinner(BigDecimal value) {
        setCodiceFromNumber(value);
    }

    public String getMaxValueAsString() {
        // Non-numeric objects have no bound and get "".
        if (!getTelbetixObject().isNumber()) {
            return "";
        }
        if (isGraphComp()) {
            String max = getExtAttributeByName(getGraphComp().getXmlAttributeValue(), "Max");
            if (max != null && !max.trim().isEmpty()) {
                return max;
            }
        }
        int dec = 0;
        // The decimal precision is used only when it consists of digits alone; anything else
        // counts as zero decimals.
        if ((null != getColumn().getDecimalPrecision()) && (!"".equals(getColumn().getDecimalPrecision())) && StringUtils.isNumeric(getColumn().getDecimalPrecision())) {
            dec = Integer.parseInt(getColumn().getDecimalPrecision());
        }
        // The integer part gets length minus decimals nines; with length "7" and precision "2"
        // this gives "99999.99", and with the default length "15" and no decimals it gives fifteen
        // nines.
        return StringUtils.repeat("9", Integer.parseInt(getLength()) - dec) + (dec > 0 ? "." : "") + StringUtils.repeat("9", dec);
    }

    public String getMinValueAsString() {
        if (!getTelbetixObject().isNumber()) {
            return "";
        }
        if (isGraphComp()) {
            String min = getExtAttributeByName(getGraphComp().getXmlAttributeValue(), "Min");
            if (min != null && !min.trim().isEmpty()) {
                return min;
            }
        }
        int dec = 0;
        if ((null != getColumn().getDecimalPrecision()) && (!"".equals(getColumn().getDecimalPrecision())) && StringUtils.isNumeric(getColumn().getDecimalPrecision())) {
            dec = Integer.parseInt(getColumn().getDecimalPrecision());
        }
        // The mirror of the maximum with a leading minus, so length "7" and precision "2" give
        // "-99999.99".
        return "-" + StringUtils.repeat("9", Integer.parseInt(getLength()) - dec) + (dec > 0 ? "." : "") + StringUtils.repeat("9", dec);
    }

    public Date getFieldAsTime() {
        LocalTime time = getTelbetixObject().asLocalTime();
        if (time != null) {
            // The stored time is combined with today's date in the system default time zone, so
            // only the time-of-day part of the result carries the field's value.
            return Date.from(LocalDate.now().atTime(time).atZone(ZoneId.systemDefault()).toInstant());
        }
        return null;

    }

    public void setFieldAsTime(Date date) {
        // A non-null date is written only when the component is a time or time picker, formatted
        // with the object's own time pattern; for other components the code is left unchanged.
        if ((isTime() || isTimePicker()) && (null != date)) {
            SimpleDateFormat dateformathhmmss = new SimpleDateFormat(getTelbetixObject().getTimePattern());
            String sDate = dateformathhmmss.format(date);
            setValue(sDate);
        }
        // A null date always clears the value, whatever the component.
        if (date == null) {
            setValue("");
        }
    }

    public boolean isTree() {
        return GraphComp.TRE.equals(getGraphComp());
    }
}
