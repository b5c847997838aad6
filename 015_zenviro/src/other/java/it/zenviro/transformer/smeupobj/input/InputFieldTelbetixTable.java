/*
 * Adapts one cell of a form's wrapped table to the InputField interface: the field's name picks
 * the column, and its index picks the row whose object holds the value. Almost every getter and
 * classifier reads through getTelbetixObject and getColumn, so setName, setIndex and the
 * constructor's form must all be set before those calls are useful. The widget kind is chosen
 * first by the column's graphic component code when that is set to something other than blank or
 * "Inp". Otherwise it falls back to the cell object's tipo, parametro and the column's IO flag.
 * Setters write into the cell object or the column, so changes land in the table itself rather
 * than in fields of this object.
 */
package it.zenviro.transformer.smeupobj.input;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormTable;
import it.zenviro.util.TelbetixID;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/***
 * An input field backed by a column of a TelbeTix data table
 */
public class InputFieldTelbetixTable implements InputField {
    /**
     * Written to only by setTelbetixObject, when an incoming object's class differs from the
     * cell's class.
     */
    private static final Logger LOGGER = Logger.getLogger(InputFieldTelbetixTable.class.getName());
    private static final long serialVersionUID = 1L;
    /**
     * Stands for "no date": setFieldAsDate writes it for a null date or a non-date field, and
     * getFieldAsDate turns it back into null.
     */
    public static final String ZERO_DATE = "00000000";
    /**
     * load combo values on request
     */
    public boolean loadComboValues;
    private Boolean autoEnter;
    private String comboFun;
    private List<TelbetixObject> comboValues;
    private String ctl;

    /**
     * Stays null until getDefaults first runs, so other code must read it through getDefaults and
     * not through the field.
     */
    private Defaults defaults;

    /**
     * Return the maximum length of a memo (text area) field according to its telbetix
     * class and parameter
     *
     * @param so Telbetix Object
     * @return Memo length limit, or {@code null} if it could not be detected
     */
    private static Integer memoLengthLimit(final TelbetixObject so) {
        // A classless object gets null for both tipo and parametro, so it falls into the first
        // branch and gets 256.
        final String tipo = null == so.getTelbetixClass() ? null : so.getTelbetixClass().getTipo();
        final String parametro = null == so.getTelbetixClass() ? null : so.getTelbetixClass().getParametro();
        Integer lengthLimit = null;
        // Traces: tipo "J1" with parametro "PATHDIR" gives 512, and "J1" with "TXT" gives 256. A
        // tipo not listed here, e.g. "NR", leaves null, and isMemo then returns false.
        if (null == tipo || tipo.trim().isEmpty() || "J5".equals(tipo)) {
            lengthLimit = 256;
        } else if ("J1".equals(tipo)) {
            if ("STR".equals(parametro)) {
                lengthLimit = 100;
            } else if ("PATHFILE".equals(parametro) || "PATHDIR".equals(parametro)) {
                lengthLimit = 512;
            } else {
                lengthLimit = 256;
            }
        } else if ("J6".equals(tipo) || "J7".equals(tipo)) {
            lengthLimit = 512;
        }
        return lengthLimit;
    }

    /**
     * Key used both to find the column and to pick the cell in the current row; equals and
     * hashCode rest on it alone.
     */
    private String name;
    private Object uploadedFile;
    /**
     * Row of the wrapped table that this field reads and writes; it is passed straight to
     * getRows().get without a range check.
     */
    private int index;
    private String obb;
    /**
     * Snapshot that isModified compares with the current code; null until setOldValue is called.
     */
    private String oldValue = null;
    private TelbeTixMessage message;
    private String pfk;
    private String style;
    private String useAs;
    private String dynamicSearch;
    private String tfk;
    /**
     * Source of the wrapped table, the insert/update/read-only mode flags and the index key used
     * by getSecureID.
     */
    final TelbetixFormTable form;
    /**
     * Filled once by getSecureID and then reused; nothing in this class resets it.
     */
    private String secureID;
    private InputDataContext inputDataContext;

    private TelbetixForm configform;

    /**
     * Instantiates a new input field.
     *
     * @param telbetixForm the input data
     */
    public InputFieldTelbetixTable(final TelbetixForm telbetixForm) {
        // A form that is not a TelbetixFormTable makes this cast throw ClassCastException, so only
        // table forms are accepted.
        form = (TelbetixFormTable) telbetixForm;
    }

    public Date asDate() {
        return getTelbetixObject().asDate();
    }

    public BigDecimal asNumber() {
        return getTelbetixObject().asNumber();
    }

    @Override
    public boolean dependesOn(final String fieldName) {
        final String tfk = getTfk();
        final String pfk = getPfk();
        // The column object needs the bracketed name, e.g. "CLI" matches an oggetto containing
        // "[CLI]". tfk and pfk use a plain substring test, so "CLI" also matches "CLIENTE".
        return getOggetto().indexOf("[" + fieldName + "]") >= 0 || (tfk != null && getTfk().indexOf(fieldName) >= 0)
               || (pfk != null && getPfk().indexOf(fieldName) >= 0);

    }

    @Override
    public boolean equals(final Object obj) {
        // Two fields are equal when they are of this exact class and have the same name, with two
        // null names counting as equal. Form, row index and value are ignored.
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final InputFieldTelbetixTable other = (InputFieldTelbetixTable) obj;
        if (name == null) {
            if (other.name != null) {
                return false;
            }
        } else if (!name.equals(other.name)) {
            return false;
        }
        return true;
    }

    @Override
    public Boolean getAutoEnter() {
        return autoEnter;
    }

    public String getCanonicalForm() {
        return getTelbetixObject().getCanonicalForm();
    }

    public String getCodice() {
        return getTelbetixObject().getCodice();
    }

    public Column getColumn() {
        // The column is looked up by name on each call rather than cached, so a later setName is
        // seen at once.
        return getData().getColumnByName(getName());
    }

    @Override
    public String getComboFun() {
        return comboFun;
    }

    @Override
    public List<TelbetixObject> getComboValues() {
        return comboValues;
    }

    public TelbetixForm getConfigform() {
        return configform;
    }

    /**
     * Gets the ctl.
     *
     * @return the ctl
     */
    @Override
    public String getCtl() {
        return ctl;
    }

    private TelbetixTable getData() {
        return form.getWrapped();
    }

    @Override
    public String getDec() {
        return null;
    }

    public String getDecimalPrecision() {
        return getColumn().getDecimalPrecision();
    }

    /**
     * Lazy initialization of the defaults
     *
     * @return an instance of the defaults
     */
    private Defaults getDefaults() {
        // Created on first use by Defaults.defaults(), then kept for the life of this field.
        if (null == defaults) {
            defaults = Defaults.defaults();
        }
        return defaults;
    }

    @Override
    public String getDynamicSearch() {
        return dynamicSearch;
    }

    public String getExec() {
        return getTelbetixObject().getExec();
    }

    @Override
    public String getExtAttributeByName(final String attribute) {
        // Returns the empty string, never null, when there is no extension or the attribute is not
        // assigned in it.
        String value = "";
        String ext = getExtension ();
        if (ext == null) {
            return value;
        }
        // The extension text is compiled as an assignment list on every call; nothing is cached
        // between lookups.
        final AssignmentList st = AssigmentExecutor.compile(ext);
        final VariableAssignment va = st.getAssignment(attribute);
        if (va != null) {
            value = va.getVariableValue().getValue();
        }
        return value;
    }

    @Override
    public String getExtAttributeByName(String comp, String attribute) {
        // Starts from the default for component comp. An extension can then override it under the
        // concatenated key, e.g. comp "Cmb" with attribute "Dup" looks up "CmbDup".
        String value = (String) getDefaults().get(comp).get(attribute);
        String ext = getExtension ();
        if (ext==null) {
            return value;
        }
        String extVal = getExtAttributeByName(comp + attribute);
        // A blank extension value counts as absent, so the default is kept.
        return (extVal != null && ! extVal.trim().isEmpty()) ? extVal : value;
    }

    @Override
    public String getExtension() {
        return getColumn().getExtension();
    }

    @Override
    public boolean getFieldAsBoolean() {
        // Only the exact code "1" reads as true. This pairs with setFieldAsBoolean, which writes
        // "1" or "".
        return "1".equals(getTelbetixObject().getCodice());
    }

    /**
     * Parses the field value as a date, according to its parameter (*YYMD or *DMYY)
     *
     * @return the date, or null if the value is empty, zero or not parsable
     */
    @Override
    public Date getFieldAsDate() {
        Date date = null;
        // Only date fields with a non-blank code are parsed; every other case ends with the
        // initial null.
        if (isDate() && null != getTelbetixObject() && null != getTelbetixObject().getCodice() && !"".equals(getTelbetixObject().getCodice().trim())) {
            try {
                final String sDate = getTelbetixObject().getCodice().trim();
                if (!"".equals(sDate) && !ZERO_DATE.equals(sDate)) {
                    // The parametro picks the pattern, and the match ignores case. A date field
                    // with any other parametro also returns null. SimpleDateFormat is lenient by
                    // default, so out-of-range parts roll over instead of failing.
                    if ("*YYMD".equalsIgnoreCase(getTelbetixObject().getParametro())) {
                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        date = sdf.parse(sDate);
                    } else if ("*DMYY".equalsIgnoreCase(getTelbetixObject().getParametro())) {
                        final SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
                        date = sdf.parse(sDate);
                    }
                } else {
                    return null;
                }
            } catch (final ParseException e) {
                // The parse error is printed and swallowed, so the caller gets null, the same as
                // for an empty value.
                e.printStackTrace();
            }
        }
        return date;
    }

    public int getFieldAsInt() {
        // intValueExact throws ArithmeticException when the number has a nonzero fraction or does
        // not fit in an int.
        return getFieldAsNumber().intValueExact();
    }

    public BigDecimal getFieldAsNumber() {
        final TelbetixObject sm;
        // A JL object is read through the derived object, which carries the split tipo and
        // parametro; other objects are read straight from the cell.
        if (isJLTelbetixObject()) {
            sm = getTelbetixObjectFromJL();
        } else {
            sm = getTelbetixObject();
        }
        return sm.asNumber();
    }

    /**
     * Parses the field value as a time in the format HHmmss
     *
     * @return the time, or null if the value is empty, zero or not parsable
     */
    public Date getFieldAsTime() {
        Date date = null;
        if (isTime() && null != getTelbetixObject() && !"".equals(getTelbetixObject().getCodice())) {
            try {
                final String sDate = getTelbetixObject().getCodice().trim();
                // The regex builds a character class from zero and the object's decimal and
                // grouping separators. A code made only of those characters, e.g. "000000", counts
                // as no time and gives null.
                if (!"".equals(sDate) && !sDate.matches("^[0" + getTelbetixObject().getDecimalSeparator() + getTelbetixObject().getGroupingSeparator() + "]+$")) {
                    final SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
                    date = sdf.parse(sDate);
                } else {
                    return null;
                }
            } catch (final ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }

    @Override
    public String getGraphComp() {
        return getColumn().getGraphComp();
    }

    @Override
    public String getGroup() {
        return getColumn().getETxt();
    }

    public String getIcon() {
        return getTelbetixObject().getCanonicalForm();
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String getIO() {
        return getColumn().getIO();
    }

    public String getLength() {
        // Falls back to "15" when the integer precision is null or empty. isMemo and
        // getMaxValueAsString parse this result with Integer.parseInt, so a non-numeric precision
        // throws NumberFormatException there.
        String l = "15";
        if (null != getColumn().getIntegerPrecision() && !"".equals(getColumn().getIntegerPrecision())) {
            l = getColumn().getIntegerPrecision();
        }
        return l;
    }

    public String getLun() {
        return getColumn().getIntegerPrecision();
    }

    public String getMaxValueAsString() {
        if (!isNumber()) {
            return "";
        } else {
            int dec = 0;
            // A missing or non-numeric decimal precision counts as zero decimals.
            if (null != getDecimalPrecision() && !"".equals(getDecimalPrecision()) && StringUtils.isNumeric(getDecimalPrecision())) {
                dec = Integer.parseInt(getDecimalPrecision());
            }
            // Trace: length "7" with precision "2" gives five nines, a dot and two nines, which is
            // "99999.99". Precision "0" gives "9999999".
            return StringUtils.repeat("9", Integer.parseInt(getLength()) - dec) + (dec > 0 ? "." + StringUtils.repeat("9", dec) : "");
        }
    }

    @Override
    public TelbeTixMessage getMessage() {
        return message;
    }

    public double getMinValue() {
        // A positive-only field cannot go below zero; any other field has no practical lower
        // bound.
        return isPositiveNumber() ? 0 : -Double.MAX_VALUE;
    }

    public String getMinValueAsString() {
        return isPositiveNumber() ? "0" : String.valueOf(-Integer.MAX_VALUE);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getObb() {
        return obb;
    }

    @Override
    public String getOggetto() {
        return getColumn().getOgg();
    }

    @Override
    public String getOldValue() {
        return oldValue;
    }

    @Override
    public String getPfk() {
        return pfk;
    }

    public String getSize() {
        // Same "15" fallback as getLength, but this reads the column's numeric length instead of
        // its integer precision.
        String l = "15";
        if (null != getColumn().getLunNum() && !"".equals(getColumn().getLunNum())) {
            l = getColumn().getLunNum();
        }
        return l;
    }

    @Override
    public TelbetixObject getTelbetixObject() {
        // With rows, this returns the live object held by the row, so setters on it change the
        // table directly.
        if (getData().getRows().size() > 0) {
            return getData().getRows().get(getIndex()).get(getName());
        } else {
            // With no rows, a fresh object is built from the column's canonical form and ";" on
            // each call. Writes made through it, such as setValue, are therefore not kept.
            return new TelbetixObject(getData().getColumnByName(getName()).getCanonicalForm() + ";");
        }
    }

    private List<TelbetixObject> telbetixObjectList;

    /**
     * Built once from the cell code split on ";" and then cached. Later changes through setValue
     * or setTelbetixObject do not refresh it; only setTelbetixObjectList replaces it. Empty pieces are
     * skipped, so "A;;B;" gives two objects.
     */
    @Override
    public List<TelbetixObject> getTelbetixObjectList() {
        // The cache is built on the first call only; the existing doc covers when it goes stale.
        if (telbetixObjectList == null) {
            telbetixObjectList = new LinkedList<>();
            final TelbetixObject list = isJLTelbetixObject() ? getTelbetixObjectFromJL() : getTelbetixObject();
            final String[] codes = list.getCodice().split(";");
            for (String code : codes) {
                if (!code.isEmpty()) {
                    telbetixObjectList.add(new TelbetixObject(list.getTipo(), list.getParametro(), code));
                }
            }
        }

        return telbetixObjectList;
    }

    @Override
    public String getStyle() {
        return style;
    }

    @Override
    public String getTesto() {
        return getColumn().getText();
    }

    @Override
    public String getTfk() {
        return tfk;
    }

    @Override
    public Object getUploadedFile() {
        return uploadedFile;
    }

    @Override
    public String getUseAs() {
        return useAs;
    }

    @Override
    public String getValue() {
        final TelbetixObject so = getTelbetixObject();
        // Returns "" when the row holds no object under this name.
        if (null != so) {
            return getTelbetixObject().getCodice();
        } else {
            return "";
        }
    }

    @Override
    public int hashCode() {
        // Built from name alone, which keeps it consistent with equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + (name == null ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean isAutocomplete() {
        if (isGraphComp()) {
            return "Acp".equalsIgnoreCase(getGraphComp());
        } else {
            // Without a graphic component, an editable field (IO "E") is autocomplete only when it
            // falls in none of the other typed categories. Adding a new classifier here therefore
            // changes which fields default to autocomplete.
            return getIO().equals("E") && !(isNumber()) && !isRadio() && !isCheckbox() && !isDate() && !isTime()
                   && !isOggettoGenerico() && !isText() && !isColor() && !isFile() && !isPassword();
        }
    }

    @Override
    public boolean isBarcode() {
        return "Bcd".equalsIgnoreCase(getGraphComp());
    }

    @Override
    public boolean isButton() {
        return "Btn".equalsIgnoreCase(getGraphComp());
    }

    @Override
    public boolean isCheckbox() {
        if (isGraphComp()) {
            return getGraphComp().equalsIgnoreCase("Chk");
        } else {
            final String tp = getTelbetixObject().getTipo().trim();
            final String pa = getTelbetixObject().getParametro().trim();
            // Trimmed tipo and parametro are joined before the compare, so tipo "V2" with
            // parametro "SI/NO" matches.
            return "V2SI/NO".equals(tp + pa);
        }
    }

    @Override
    public boolean isColor() {
        if (isGraphComp()) {
            return "Clp".equalsIgnoreCase(getGraphComp());
        } else {
            return getTelbetixObject().isColor();
        }
    }

    @Override
    public boolean isCombo() {
        if (isGraphComp()) {
            return "Cmb".equalsIgnoreCase(getGraphComp());
        } else {
            // Without a graphic component, IO "C" or "D" makes a combo unless the class already
            // marks the field as another typed kind.
            return (getIO().equals("C") || getIO().equals("D")) && !isCheckbox() && !isRadio() && !isNumber()
                   && !isDate() && !isTime() && !isOggettoGenerico() && !isFile() && !isColor() && !isText()
                   && !isPassword();
        }
    }

    @Override
    public boolean isDecde() {
        return isGraphComp() && "Dec".equalsIgnoreCase(getGraphComp());
    }

    @Override
    public boolean isConfiguration() {
        if (isGraphComp()) {
            return "Cfg".equalsIgnoreCase(getGraphComp());
        } else {
            // Class check: tipo "J5" or "CF", ignoring case.
            return getTelbetixObject().getTipo().equalsIgnoreCase("J5") || getTelbetixObject().getTipo().equalsIgnoreCase("CF");
        }
    }

    @Override
    public boolean isDate() {
        if (isGraphComp()) {
            return "Cal".equalsIgnoreCase(getGraphComp());
        } else {
            return getTelbetixObject().isDate();
        }
    }

    @Override
    public boolean isDec() {
        if (isGraphComp()) {
            return "Lbl".equalsIgnoreCase(getGraphComp());
        } else {
            return "Dec".equalsIgnoreCase(getUseAs());
        }
    }

    @Override
    public boolean isDescriptionField() {
        return false;
    }

    @Override
    public boolean isDisabled() {
        // Any one of these disables the field: column IO "O"; a key field outside insert mode; an
        // empty table whose form disallows insert, for a configuration field; update mode while
        // updates are disabled; or a read-only form.
        return getColumn().getIO().equals("O") || ("Key".equalsIgnoreCase(useAs) && !form.isInInsertMode())
               || (getData().getRows().size() <= 0 && !form.insertEnabled() && isConfiguration()) || (!form.updateEnabled() && form.isInUpdateMode())
               || form.isReadOnly();
    }

    @Override
    public boolean isDynamicCombo() {
        // Dynamic when the column object has a bracketed reference, e.g. "[CLI]", or when both tfk
        // and pfk are set.
        return isCombo() && ((getOggetto().indexOf('[') >= 0 && getOggetto().indexOf(']') >= 0) || (getTfk() != null && getPfk() != null));
    }

    @Override
    public boolean isEditor() {
        if (!isGraphComp()) {
            return false;
        } else {
            return "Edt".equalsIgnoreCase(getGraphComp());
        }
    }

    @Override
    public boolean isExtendedEditor() {
        if (!isGraphComp()) {
            return false;
        } else {
            return "Eso".equalsIgnoreCase(getGraphComp());
        }
    }

    @Override
    public boolean isFieldDecodeSupported() {
        // True only when the field matches none of the listed kinds; a new widget kind must be
        // added here to opt out of decoding.
        return !isCheckbox() && !isHidden() && !isCombo() && !isRadio() && !isTime() && !isNumber() && !isAutocomplete() && !isMemo() && !isColor()
               && !isFile() && !isDec() && !isPassword() && !isOggettoGenerico() && !isText() && !isSpinner() && !isDecde() && !isExtendedEditor();
    }

    @Override
    public boolean isFile() {
        if (!isGraphComp()) {
            return getTelbetixObject().isFile();
        } else {
            return "Fup".equalsIgnoreCase(getGraphComp());
        }
    }

    /**
     * Whether a graphic component other than the plain input is set
     *
     * @return true if a graphic component is set
     */
    public boolean isGraphComp() {
        // Blank and "Inp" both mean no graphic component, so the classifiers fall back to the
        // object class.
        return getGraphComp() != null && !getGraphComp().trim().isEmpty() && !"Inp".equalsIgnoreCase(getGraphComp());
    }

    @Override
    public boolean isGraphicImage() {
        return "Img".equalsIgnoreCase(getGraphComp());
    }

    public boolean isHidden() {
        return getColumn().isHidden();
    }

    @Override
    public boolean isKeyboard() {
        return "Key".equalsIgnoreCase(getGraphComp());
    }

    @Override
    public boolean isLoadComboValues() {
        return loadComboValues;
    }

    /**
     * The field is mandatory when the obb attribute of the column is blank
     *
     * @return true if the field is mandatory
     */
    public boolean isMandatory() {
        return "".equals(getColumn().getObb());
    }

    /**
     * Without a graphic component the field is a memo when its integer length exceeds the class
     * limit, e.g. a J1 STR field of length 120 is over the limit of 100. A blank length uses the
     * default of getLength.
     */
    @Override
    public boolean isMemo() {
        if (!isGraphComp()) {
            final Integer lengthLimit = memoLengthLimit(getTelbetixObject());
            if (lengthLimit != null) {
                return Integer.parseInt(getLength()) > lengthLimit.intValue();
            } else {
                return false;
            }
        } else {
            return "Mem".equalsIgnoreCase(getGraphComp());
        }
    }

    @Override
    public boolean isModified() {
        // Rebuilds the old value as an object with the cell's class and the stored old code, then
        // compares it with the current cell using TelbetixObject.equals. Before setOldValue is
        // called, the old code passed in is null.
        final TelbetixObject oldTelbetixObject = new TelbetixObject();
        oldTelbetixObject.setTelbetixClass(getTelbetixObject().getTelbetixClass());
        oldTelbetixObject.setCodice(getOldValue());
        return !getTelbetixObject().equals(oldTelbetixObject);
    }

    @Override
    public boolean isMultiComplete() {
        return "Aml".equalsIgnoreCase(getGraphComp());
    }

    @Override
    public boolean isMultiValues() {
        return getColumn().isMultiValues();
    }

    @Override
    public boolean isNumber() {
        if (!isGraphComp()) {
            return getTelbetixObject().isNumber();
        } else {
            return getGraphComp().equalsIgnoreCase("Inr");
        }
    }

    public boolean isObject() {
        return getTelbetixObject().isObject();
    }

    public boolean isOggettoGenerico() {
        final String tp = getTelbetixObject().getTipo().trim();
        // Generic when the trimmed tipo is "**", "*" or empty.
        return "**".equals(tp) || "".equals(tp) || "*".equals(tp);
    }

    @Override
    public boolean isPassword() {
        if (!isGraphComp()) {
            return getTelbetixObject().isPassword();
        } else {
            return "Pwd".equalsIgnoreCase(getGraphComp());
        }
    }

    @Override
    public boolean isPickList() {
        return "Pck".equalsIgnoreCase(getGraphComp());
    }

    public boolean isPositiveNumber() {
        return getTelbetixObject().isPositiveNumber();
    }

    /**
     * Check if the field is a radio button
     *
     * @return true se è radio button
     */
    @Override
    public boolean isRadio() {
        // tipo and parametro are trimmed before the branch, so both must be non-null even when a
        // graphic component decides the result.
        final String tp = getTelbetixObject().getTipo().trim();
        final String pa = getTelbetixObject().getParametro().trim();
        if (!isGraphComp()) {
            return (getIO().equals("R") && !(isNumber()) && !isDate() && !isTime() && !isOggettoGenerico()
                    && !isFile() && !isText() && !isPassword()) || "V2RADIO".equals(tp + pa);
        } else {
            return "Rad".equalsIgnoreCase(getGraphComp());
        }
    }

    @Override
    public boolean isRange() {
        if (!isGraphComp()) {
            return false;
        } else {
            return getGraphComp().equalsIgnoreCase("Rng");
        }
    }

    @Override
    public boolean isRating() {
        return "Rtg".equalsIgnoreCase(getGraphComp());
    }

    @Override
    public boolean isSearch() {
        if (!isGraphComp()) {
            // Without a graphic component, a search box needs an object that passes isSearchable,
            // is editable, and is none of the other widget kinds.
            return !isRadio() && isObject() && isSearchable() && !isCheckbox() && !isCombo() && !isDate() && !isTime()
                   && !isNumber() && !isDisabled() && !isOggettoGenerico() && !isAutocomplete() && !isColor() && !isFile()
                   && !isPassword() && !isDec() && !isConfiguration();
        } else {
            return "Src".equalsIgnoreCase(getGraphComp());
        }
    }

    /**
     * Basic check on the field type it should return false for sure on fields not searchable
     *
     * @return true if the field is searchable, false otherwise
     */
    public boolean isSearchable() {
        if (isObject()) {
            final String tp = getTelbetixObject().getTipo().trim();
            final String pa = getTelbetixObject().getParametro().trim();
            final String tppa = tp + pa;
            // Excludes tipo "A8" and "J6", and tipo+parametro pairs such as "J1STR" or "J4IMG",
            // all compared ignoring case.
            return !tp.equalsIgnoreCase("A8") && !tp.equalsIgnoreCase("J6") && !tppa.equalsIgnoreCase("J1STR") && !tppa.equalsIgnoreCase("J1TXT") &&
                   !tppa.equalsIgnoreCase("J1PATHDIR") && !tppa.equalsIgnoreCase("J4IMG") && !tppa.equalsIgnoreCase("J4BRC") &&
                   !tppa.equalsIgnoreCase("J1FONT") && !tppa.equalsIgnoreCase("J1FUN") && !tppa.equalsIgnoreCase("J1SQL") &&
                   !tppa.equalsIgnoreCase("J1URL");
        }
        return false;
    }

    @Override
    public boolean isSelectBooleanButton() {
        return (isGraphComp() && getGraphComp().equalsIgnoreCase("Blb"));
    }

    @Override
    public boolean isSelectManyCheckbox() {
        return "Chl".equalsIgnoreCase(getGraphComp());
    }

    @Override
    public boolean isSelectManyConfig() {
        return "Cfm".equalsIgnoreCase(getGraphComp());
    }

    @Override
    public boolean isSelectManyMenu() {
        return "Lst".equalsIgnoreCase(getGraphComp());
    }

    @Override
    public boolean isSignature() {
        return "Sig".equalsIgnoreCase(getGraphComp());
    }

    @Override
    public boolean isSlider() {
        if (!isGraphComp()) {
            return false;
        } else {
            return getGraphComp().equalsIgnoreCase("Sld");
        }
    }

    @Override
    public boolean isSpinner() {
        if (!isGraphComp()) {
            return false;
        } else {
            return getGraphComp().equalsIgnoreCase("Spn");
        }
    }

    @Override
    public boolean isSwitch() {
        return (isGraphComp() && getGraphComp().equalsIgnoreCase("Swt"));
    }

    @Override
    public boolean isTable() {
        return (isGraphComp() && getGraphComp().equalsIgnoreCase("Tbl"));
    }

    @Override
    public boolean isProgressBar() {
        return isGraphComp() && getGraphComp().equalsIgnoreCase("Pgb");
    }

    public boolean isText() {
        final String tp = getTelbetixObject().getTipo().trim();
        final String pa = getTelbetixObject().getParametro().trim();
        return "J1".equals(tp) && (pa.equals("TXT") || pa.equals("STR"));
    }

    @Override
    public boolean isTextField() {
        if (!isGraphComp()) {
            // Disabled fields skip the search and searchability tests. A read-only field that
            // would be a search box when editable is therefore shown as a text field.
            if (isDisabled()) {
                return !isDate() && !isCheckbox() && !isHidden() && !isCombo() && !isRadio() && !isTime() && !isNumber()
                       && !isAutocomplete() && !isMemo() && !isColor() && !isFile() && !isDec() && !isPassword()
                       && !isConfiguration();
            } else {
                return !isDate() && !isCheckbox() && !isHidden() && !isCombo() && !isRadio() && !isTime() && !isNumber()
                       && !isAutocomplete() && !isMemo() && !isColor() && !isFile() && !isDec() && !isPassword()
                       && !isConfiguration() && !isSearch()
                       && (isOggettoGenerico() || isText() || !isSearchable());
            }
        } else {
            return "Itx".equalsIgnoreCase(getGraphComp());
        }
    }

    /**
     * Whether the field is a time field
     *
     * @return true if the field is a time
     */
    @Override
    public boolean isTime() {
        if (!isGraphComp()) {
            return getTelbetixObject().isTime();
        } else {
            return "Tim".equalsIgnoreCase(getGraphComp());
        }
    }

    @Override
    public void setAutoEnter(final Boolean autoEnter) {
        this.autoEnter = autoEnter;
    }

    @Override
    public void setComboFun(final String comboFun) {
        this.comboFun = comboFun;
    }

    @Override
    public void setComboValues(final List<TelbetixObject> val) {
        this.comboValues = val;
    }

    public void setConfigform(final TelbetixForm configform) {
        this.configform = configform;
    }

    /**
     * Sets the ctl.
     *
     * @param ctl the new ctl
     */
    @Override
    public void setCtl(final String ctl) {
        this.ctl = ctl;
    }

    @Override
    public void setDynamicSearch(final String dynamicSearch) {
        this.dynamicSearch = dynamicSearch;

    }

    @Override
    public void setExtension(final String extension) {
        getColumn().setExtension(extension);
    }

    @Override
    public void setFieldAsBoolean(final boolean value) {
        // False writes "", not "0", and getFieldAsBoolean reads that back as false.
        if (value) {
            setValue("1");
        } else {
            setValue("");
        }
    }

    /**
     * Stores the date as a value in the format yyyyMMdd, or the zero date if the
     * field is not a date or the date is null
     *
     * @param date
     */
    @Override
    public void setFieldAsDate(final Date date) {
        if (isDate() && null != date) {
            // The pattern is fixed at yyyyMMdd whatever the field's parametro.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            final String sDate = sdf.format(date);
            setValue(sDate);
        } else {
            setValue(InputFieldTelbetixTable.ZERO_DATE);
        }
    }

    public void setFieldAsInt(final int value) {
        setValue(String.valueOf(value));
    }

    public void setFieldAsNumber(final BigDecimal bd) {
        // Formatting of the number is left to the cell object's own conversion instead of going
        // through setValue.
        getTelbetixObject().setCodiceFromNumber(bd);
    }

    public void setFieldAsTime(final Date date) {
        // A non-null date is written as HHmmss only on a time field; on any other field it leaves
        // the value unchanged.
        if (isTime() && null != date) {
            final SimpleDateFormat dateformathhmmss = new SimpleDateFormat("HHmmss");
            final String sDate = dateformathhmmss.format(date);
            setValue(sDate);
        }
        // A null date clears the value whatever the field type.
        if (date == null) {
            setValue("");
        }
    }

    @Override
    public void setGraphComp(final String graphComp) {
        getColumn().setGraphComp(graphComp);
    }

    @Override
    public void setGroup(final String group) {
        getColumn().setETxt(group);
    }

    @Override
    public void setIndex(final int index) {
        this.index = index;
    }

    @Override
    public void setIO(final String io) {
        getColumn().setIO(io);
    }

    @Override
    public void setLength(final String length) {
        getColumn().setLun(length);
    }

    @Override
    public void setLoadComboValues(final boolean loadComboValues) {
        this.loadComboValues = loadComboValues;
    }

    @Override
    public void setMessage(final TelbeTixMessage message) {
        this.message = message;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public void setObb(final String obb) {
        this.obb = obb;
    }

    @Override
    public void setOldValue(final String oldValue) {
        this.oldValue = oldValue;
    }

    @Override
    public void setPfk(final String pfk) {
        this.pfk = pfk;
    }

    @Override
    public void setTelbetixObject(final TelbetixObject o) {
        TelbetixObject telbetixObject = o;
        // A null input clears the code and text but keeps the cell's current class.
        if (telbetixObject == null) {
            telbetixObject = new TelbetixObject();
            telbetixObject.setTelbetixClass(getTelbetixObject().getTelbetixClass());
            telbetixObject.setCodice("");
            telbetixObject.setTesto("");
        } else if (!telbetixObject.getTelbetixClass().equals(getTelbetixObject().getTelbetixClass())) {
            LOGGER.warning("WORST CASE SCENARIO: TelbetixClass was expected to be " + getTelbetixObject().getTelbetixClass() +
                           " instead of " + o.getTelbetixClass() + " Solved forcing override of TelbetixClass to " +
                           getTelbetixObject().getTelbetixClass());
            telbetixObject.setTelbetixClass(getTelbetixObject().getTelbetixClass());
        }
        // Class, code and text are copied onto the existing cell object rather than swapping it,
        // so the row keeps the same instance. The code goes through setValue, so a null code
        // becomes "".
        final TelbetixObject so = getTelbetixObject();
        so.setTelbetixClass(telbetixObject.getTelbetixClass());
        setValue(telbetixObject.getCodice());
        so.setTesto(telbetixObject.getTesto());
    }

    @Override
    public void setTelbetixObjectList(final List<TelbetixObject> objects) {
        // A null list only clears the cache and leaves the cell untouched, so the next
        // getTelbetixObjectList rebuilds from the cell's code.
        telbetixObjectList = objects;
        if (null != objects) {

            final TelbetixObject telbetixObjectMulticode = new TelbetixObject(getTelbetixObject().getTipo(), getTelbetixObject().getParametro(), "");
            boolean multipleValues = false;
            if (isGraphComp()) {
                // Duplicates are kept only when the extension gives "Yes" for the graphic
                // component plus "Dup", e.g. "Chl" reads "ChlDup". Without a graphic component
                // they are always removed.
                multipleValues = "Yes".equalsIgnoreCase(getExtAttributeByName(getGraphComp() + "Dup"));
            }
            final String codes;
            if (multipleValues) {
                // In this branch the caller's list itself stays cached, and codes keep their input
                // order.
                codes = objects.stream().map(TelbetixObject::getCodice).collect(Collectors.joining(";"));
            } else {
                final Map<String, TelbetixObject> noDuplicates = new HashMap<>();
                // Deduplication keys on the code, so the last object with a given code wins. The
                // joined codes then follow HashMap iteration order, not input order.
                telbetixObjectList.forEach(so -> noDuplicates.put(so.getCodice(), so));
                // A new list replaces the cache before the refill, so the caller's list is not
                // modified in this branch.
                telbetixObjectList = new LinkedList<>();
                final StringJoiner sj = new StringJoiner(";");

                noDuplicates.forEach((k, v) -> {
                    sj.add(k);
                    telbetixObjectList.add(v);
                });
                codes = sj.toString();
            }
            telbetixObjectMulticode.setCodice(codes);
            // The multicode object carries the cell's own tipo and parametro, so setTelbetixObject
            // never takes the class-mismatch branch here.
            setTelbetixObject(telbetixObjectMulticode);
        }
    }

    @Override
    public void setStyle(final String style) {
        this.style = style;
    }

    @Override
    public void setTfk(final String tfk) {
        this.tfk = tfk;
    }

    @Override
    public void setUploadedFile(final Object uploadedFile) {
        this.uploadedFile = uploadedFile;
    }

    @Override
    public void setUseAs(final String useAs) {
        this.useAs = useAs;
    }

    @Override
    public void setValue(final String value) {
        getTelbetixObject().setCodice(null != value ? value : "");
    }

    @Override
    public String toString() {
        // Reads many column getters, so it needs a table that has this field's column.
        return "InputFieldTelbetixTableImpl{" +
               "name=" + name +
               ", comboFun=" + comboFun +
               ", " + " comboValues=" + getComboValues() +
               ", message=" + message +
               ", text=" + getTesto() +
               ", ogg=" + getCanonicalForm() +
               ", io=" + getIO() +
               ", useAs=" + getUseAs() +
               ", obb=" + getObb() +
               ", ctl=" + getCtl() +
               ", value=" + getValue() +
               ", autoEnter=" + autoEnter +
               ", length=" + getLength() +
               ", size=" + getSize() +
               ", graphComp=" + getGraphComp() +
               ", Ext=" + getExtension() +
               '}';
    }

    @Override
    public String getTelbetixObjectJLTipo() {
        // For a JL object with a parametro of two or more characters, the first two characters
        // become the tipo, e.g. "CNCLI" gives "CN". Otherwise the cell's own tipo is kept.
        return isJLTelbetixObject() && getTelbetixObject().getParametro().length() > 1 ? getTelbetixObject().getParametro().substring(0, 2)
                                                                                 : getTelbetixObject().getTipo();
    }

    /**
     * Complement of getTelbetixObjectJLTipo: the rest after the first two characters, e.g. "CNCLI"
     * gives "CLI". A parametro of exactly two characters gives an empty string.
     */
    @Override
    public String getTelbetixObjectJLParametro() {
        return isJLTelbetixObject() && getTelbetixObject().getParametro().length() >= 2 ? getTelbetixObject().getParametro().substring(2)
                                                                                  : getTelbetixObject().getParametro();
    }

    @Override
    public boolean isJLTelbetixObject() {
        return getTelbetixObject().isJLTelbetixObject();
    }

    @Override
    public TelbetixObject getTelbetixObjectFromJL() {
        // Builds a detached object from the split tipo and parametro plus the cell's code and
        // text, so changing it does not touch the cell.
        final TelbetixObject so = new TelbetixObject();
        final TelbetixClass sc = new TelbetixClass();
        sc.setTipo(getTelbetixObjectJLTipo());
        sc.setParametro(getTelbetixObjectJLParametro());
        so.setTelbetixClass(sc);
        so.setCodice(getTelbetixObject().getCodice());
        so.setTesto(getTelbetixObject().getTesto());
        return so;
    }

    @Override
    public String getSecureID() {
        // Computed on first call from the context key plus the name, encoded, then "_" and the
        // form's index key. The context must be set before that first call, and later setName or
        // setInputDataContext calls leave the cached value as it is.
        if (secureID == null) {
            secureID = TelbetixID.encodeId(getInputDataContext().getKey() + getName()) + "_" + form.getIndexKey();
        }
        return secureID;
    }

    public InputDataContext getInputDataContext() {
        return inputDataContext;
    }

    @Override
    public void setInputDataContext(final InputDataContext inputDataContext) {
        this.inputDataContext = inputDataContext;
    }
}
