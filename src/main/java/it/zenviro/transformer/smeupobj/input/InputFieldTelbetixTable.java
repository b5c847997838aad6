/*
 * Binds one named column of a table-backed form to an input field, reading and writing the value
 * through the TelbetixObject that sits in the wrapped table at the field's row index under the
 * field's name. Column metadata such as IO mode, lengths, graphic component and the extension
 * string come from the Column found by that name. Most is* predicates branch on whether the column
 * has a graphic component: with one, the component decides the widget kind; without one, the
 * object's type and parameter and the IO mode decide it. Extension attributes come from compiling
 * the column's extension into assignments, falling back to per-component Defaults. Name and index
 * must be set before any value or column accessor is used, because every lookup goes through them.
 */
package it.zenviro.transformer.smeupobj.input;

import com.telbetix.interpreter.RowVariableContext;
import com.telbetix.interpreter.VariableContext;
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
import it.zenviro.util.StringReplacer;
import it.zenviro.util.TelbetixID;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class InputFieldTelbetixTable implements InputField {
    
    private static final Logger LOGGER = Logger.getLogger(InputFieldTelbetixTable.class.getName());
    
    private static final long serialVersionUID = 1L;
    /**
     * Sentinel for an empty date: setFieldAsDate writes it when there is no date, and
     * getFieldAsDate reads it back as null.
     */
    public static final String ZERO_DATE = "00000000";
    
    /**
     * Public, and also reached through isLoadComboValues and setLoadComboValues; both routes share
     * this one flag.
     */
    public boolean loadComboValues;
    
    private Boolean autoEnter;
    private String comboFun;
    private String fieldText;
    private List<TelbetixObject> comboValues;
    private String ctl;
    /**
     * Created lazily by getDefaults on first use and then kept for the life of the field.
     */
    private Defaults defaults;
    /**
     * Row of the wrapped table whose cell backs this field; getTelbetixObject and isDisabled both
     * read the row at this position.
     */
    private int index;
    private TelbeTixMessage message;
    
    private String name;
    private String obb;
    private String nonEsi;
    
    /**
     * Gives the length above which a field without a graphic component is shown as a memo. A null,
     * blank or J5 type gives 256. For J1, STR gives 100, PATHFILE and PATHDIR give 512, any other
     * parameter gives 256, and a null parameter gives null. J6 and J7 give 512. Every other type
     * gives null, which isMemo reads as "never a memo".
     */
    private static Integer memoLengthLimit(TelbetixObject so) {
    	String type = (null == so.getTelbetixClass() ? null : so.getTelbetixClass().getTipo());
    	String param =  (null == so.getTelbetixClass() ? null : so.getTelbetixClass().getParametro());
    	Integer length = null; 
    	// A missing class counts as a blank type here, so it falls into the 256 case rather than
    	// returning null.
    	if (null == type || type.trim().isEmpty() || "J5".equals(type)) {
    		length = Integer.valueOf(256);
    	} else if ("J1".equals(type)) {
    		if (param != null) {
	    		switch (param) {
	    		case "STR":
	    			length = Integer.valueOf(100);
	    			break;
	    		case "PATHFILE":
	    		case "PATHDIR":
	    			length = Integer.valueOf(512);
	    			break;
	    		default:
	    			length = Integer.valueOf(256);
	    			break;
	    		}
    		}
    	} else if ("J6".equals(type)	
    			|| "J7".equals(type)) {
    		length = Integer.valueOf(512);
		}
    	return length;
    }      
    /**
     * Value remembered by the caller; isModified compares the current cell against it.
     */
    private String oldValue = null;
    private String style;
    private Object uploadedFile;
    private String useAs;
    private String dynamicSearch;
    private String tfk;
    private String pfk;
    private String fmt;
    
    /**
     * Stored already cast to the table form type; getData and the insert, update and read-only
     * checks in isDisabled all go through it.
     */
    final TelbetixFormTable form;
    
    private String secureID;
    
    /**
     * Used when evaluating extension attribute expressions and as part of the secure ID; both read
     * it only if it has been set.
     */
    private InputDataContext inputDataContext;
    private TelbetixForm configform;
    /**
     * Cache of the multi-code value split into objects; filled by getTelbetixObjectList and
     * replaced by either setTelbetixObjectList overload.
     */
    private List<TelbetixObject> telbetixObjectList;
    private Boolean insertEnabled;
    private Boolean popupEnabled;
    private Boolean tooltip;
    private String row;
    private String col;
    private String tip;
    private String fieldClass;
    private String autoEnterOperation;
    private boolean hasFocus;
    private String sfk;
    /**
     * Created with the field and never replaced, so views can store entries in it and read them
     * back later.
     */
    private final Map<String, Object> usefulMap = new HashMap<>();
    private String labelIcon;
    private Boolean switchedDisable;
    /**
     * Cached by getFieldAsSplItem and replaced by setFieldAsSplItem.
     */
    private SpotlightItem splItem;
    private List<UploadedFile> uploadedFiles;
    
    private String labelStyle;
    private String fieldStyle;
    
    /**
     * The form must be a TelbetixFormTable; any other TelbetixForm makes the cast throw
     * ClassCastException here.
     */
    public InputFieldTelbetixTable(TelbetixForm form) {
        this.form = (TelbetixFormTable) form;
    }
    
    public Date asDate() {
        return getTelbetixObject().asDate();
    }
    
    public BigDecimal asNumber() {
        return getTelbetixObject().asNumber();
    }
    
    @Override
    public boolean dependesOn(String fieldName) {
        String fTfk = getTfk();
        String fPfk = getPfk();
        
        // The object string must contain the name in brackets, while tfk and pfk match it as a
        // plain substring: field "A" counts as a dependency of a tfk "ABC".
        return (getOggetto().contains("[" + fieldName + "]") || fTfk != null && getTfk().contains(fieldName) || fPfk != null && getPfk().contains(fieldName));
    }
    
    /**
     * Identity rests on the name alone, so two fields bound to the same column on different rows
     * compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (getClass() != obj.getClass()) return false;
        InputFieldTelbetixTable other = (InputFieldTelbetixTable) obj;
        if (name == null) {
            if (other.name != null) return false;
        } else if (!name.equals(other.name)) return false;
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
    
    /**
     * Looked up by name on every call, so changes to the column are seen at once, and setName must
     * precede any column-based getter.
     */
    public Column getColumn() {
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
    
    @Override
    public String getCtl() {
        return ctl;
    }
    
    /**
     * Table wrapped by the form; every column and row lookup in this field reads it.
     */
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
     * Lazy creation keeps the defaults unloaded until an extension attribute with a component is
     * first requested.
     */
    private Defaults getDefaults() {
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
    
    /**
     * Compiles the column extension on every call and returns the value of the assignment with the
     * given name; a missing extension or a missing assignment both give "".
     */
    @Override
    public String getExtAttributeByName(String attribute) {
        String value = "";
        String ext = getExtension();
        if (ext == null) {
            return value;
        }
        AssignmentList st = AssigmentExecutor.compile(ext);
        VariableAssignment va = st.getAssignment(attribute);
        if (va != null) {
            value = va.getVariableValue().getValue();
        }
        return value;
    }
    
    /**
     * Returns null when the component has no defaults, even if the extension sets the attribute.
     * Otherwise the extension key is the component followed by the attribute, so component "INR"
     * and attribute "Len" read "INRLen". A blank or missing extension value falls back to the
     * default for that attribute.
     */
    @Override
    public String getExtAttributeByName(String comp, String attribute) {
        Map<String, String> defaultComp = getDefaults().get(comp);
        if (null == defaultComp) {
            return null;
        }
        String value = defaultComp.get(attribute);
        String ext = getExtension();
        if (ext == null) {
            return value;
        }
        String extVal = getExtAttributeByName(comp + attribute);
        // Only a VariableContext can evaluate expressions; with any other context, or none, the
        // raw extension text is used.
        if (this.inputDataContext instanceof VariableContext) {
            extVal = ((VariableContext) this.inputDataContext).evaluateExpression(extVal);
        }
        return extVal != null && !extVal.trim().isEmpty() ? extVal : value;
    }

    @Override
    public String getExtension() {
        return getColumn().getExtension();
    }

    @Override
    public boolean getFieldAsBoolean() {
        // Only the exact code "1" is true; setFieldAsBoolean writes "1" or "" to match.
        return "1".equals(getTelbetixObject().getCodice());
    }

    /**
     * Returns null unless the field is a date with a non-blank code. The codes "00000000" and "0"
     * also give null. Parameter *YYMD parses the code as yyyyMMdd and *DMYY as ddMMyyyy, both
     * case-insensitive; any other parameter leaves the result null. A parse failure is printed and
     * null is returned.
     */
    @Override
    public Date getFieldAsDate() {
        Date date = null;
        if (isDate() && getTelbetixObject() != null && getTelbetixObject().getCodice() != null && !"".equals(getTelbetixObject().getCodice().trim())) {
            try {
                String sDate = getTelbetixObject().getCodice().trim();
                if (!"".equals(sDate) && !ZERO_DATE.equals(sDate) && !"0".equals(sDate)) {
                	if ("*YYMD".equalsIgnoreCase(getTelbetixObject().getParametro())) {
	                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
	                    date = sdf.parse(sDate);
	                    return date;
                	}else if ("*DMYY".equalsIgnoreCase(getTelbetixObject().getParametro())) {
	                        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
	                        date = sdf.parse(sDate);
                	
                	}
                } else {
                    return null;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return date;
    }
    
    /**
     * intValueExact throws ArithmeticException when the number has a fractional part or does not
     * fit an int, so 12.5 throws instead of truncating to 12.
     */
    public Integer getFieldAsInt() {
        BigDecimal bd = getFieldAsNumber();
        return bd != null ? Integer.valueOf(bd.intValueExact()) : null;
    }
    
    public BigDecimal getFieldAsNumber() {
        // JL objects are read through the type and parameter derived from their parameter; an
        // empty code gives null in both branches.
        return isJLTelbetixObject() ? getTelbetixObjectFromJL().asNumberOrNullIfEmptyCode() : getTelbetixObject().asNumberOrNullIfEmptyCode();
    }

    /**
     * Only the time is stored, so it is placed on today's date in the system default zone to build
     * the Date.
     */
    public Date getFieldAsTime() {
        LocalTime time = getTelbetixObject().asLocalTime();
        if (time != null) {
            return Date.from(LocalDate.now().atTime(time).atZone(ZoneId.systemDefault()).toInstant());
        }
        return null;
    }

    @Override
    public String getFmt() {
        return fmt;
    }

    @Override
    public GraphComp getGraphComp() {
        // Without a column there is no component, so isGraphComp returns false and the predicates
        // use their type-based branch.
        return null == this.getColumn() ? null : this.getColumn().getGraphComp();
    }
    
    @Override
    public String getGroup() {
        // The group is kept in the column's ETxt; setGroup writes the same place.
        return null == this.getColumn() ? "" : this.getColumn().getETxt();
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

    /**
     * Resolution order: the column's integer precision when non-empty, then for graphic components
     * the "Len" attribute of that component (extension or default), then "15".
     * getMaxValueAsString, getMinValueAsString and isMemo all parse this result as an integer.
     */
    public String getLength() {
        if (getColumn().getIntegerPrecision() != null && !"".equals(getColumn().getIntegerPrecision()))
            return getColumn().getIntegerPrecision();
        if (isGraphComp()) {
            // The component's XML attribute value is the key into the defaults and the prefix of
            // the extension key.
            String extLength = getExtAttributeByName(getGraphComp().getXmlAttributeValue(), "Len");
            if (extLength != null) {
                return extLength;
            }
        }
        return "15";
    }

    public String getLun() {
        return getColumn().getIntegerPrecision();
    }

    /**
     * Non-numeric fields give "". A graphic component's non-blank "Max" attribute wins. Otherwise
     * the string is nines: integer digits are the length minus the decimals, then a dot and one
     * nine per decimal. Length "7" and precision "2" give "99999.99".
     */
    public String getMaxValueAsString() {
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
        // A blank or non-numeric decimal precision counts as zero decimals, so length "7" gives
        // "9999999".
        if (null != getDecimalPrecision() && !"".equals(getDecimalPrecision()) && StringUtils.isNumeric(getDecimalPrecision())) {
            dec = Integer.parseInt(getDecimalPrecision());
        }
        return StringUtils.repeat("9", Integer.parseInt(getLength()) - dec) + (dec > 0 ? "." + StringUtils.repeat("9", dec) : "");
    }

    @Override
    public TelbeTixMessage getMessage() {
        return message;
    }

    /**
     * Positive numbers start at 0; the others at -Double.MAX_VALUE, the most negative finite
     * double.
     */
    public double getMinValue() {
        return isPositiveNumber() ? 0 : -Double.MAX_VALUE;
    }

    /**
     * Same rules as getMaxValueAsString with a leading minus: length "7" and precision "2" give
     * "-99999.99". This string does not check isPositiveNumber, unlike getMinValue.
     */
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
        if (null != getDecimalPrecision() && !"".equals(getDecimalPrecision()) && StringUtils.isNumeric(getDecimalPrecision())) {
            dec = Integer.parseInt(getDecimalPrecision());
        }
        return "-" + StringUtils.repeat("9", Integer.parseInt(getLength()) - dec) + (dec > 0 ? "." + StringUtils.repeat("9", dec) : "");
    }
    
    @Override
    public String getName() {
        return name;
    }
    
    @Override
    public String getNonEsi() {
        return nonEsi;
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
    
    /**
     * Unlike getLength, the fallback here is the column's LunNum, not its integer precision; a
     * graphic component's non-blank "Size" attribute takes precedence, and "15" is used when
     * neither is set.
     */
    public String getSize() {
        if (isGraphComp()) {
            String size = getExtAttributeByName(getGraphComp().getXmlAttributeValue(), "Size");
            if (size != null && !size.trim().isEmpty()) {
                return size;
            }
        }
        String l = "15";
        if (getColumn().getLunNum() != null && !"".equals(getColumn().getLunNum()))
            l = getColumn().getLunNum();
        return l;
    }
    
    /**
     * With rows present this returns the live cell at the field's index, so setters that modify it
     * change the table itself. With no rows it builds a fresh object from the column's canonical
     * form on each call, so changes made to it are not stored anywhere.
     */
    @Override
    public TelbetixObject getTelbetixObject() {
        if (getData().getRows().size() > 0) {
            return (TelbetixObject) getData().getRows().get(getIndex()).get(getName());
        }
        return new TelbetixObject(getData().getColumnByName(getName()).getCanonicalForm() + ";");
    }

	@Override
	public List<TelbetixObject> getTelbetixObjectList() {
		if (telbetixObjectList == null) {
			// JL objects are read through their derived type and parameter. The list is built once
			// and cached until setTelbetixObjectList replaces it, so later changes to the code do not
			// refresh it.
			TelbetixObject list = isJLTelbetixObject() ? getTelbetixObjectFromJL() : getTelbetixObject();
			// Empty codes are dropped, so "A;;B;" gives the two objects A and B.
			String[] codes = list.getCodice().split(";");
	        telbetixObjectList = Arrays.asList(codes).stream().filter(code -> !code.isEmpty())
	                .map(code -> new TelbetixObject(list.getTipo(), list.getParametro(), code)).collect(Collectors.toList());
		}
        return telbetixObjectList;
	}
    
    @Override
    public String getStyle() {
        return style;
    }
    
    /**
     * A non-empty field text set on the field overrides the column's text.
     */
    @Override
    public String getTesto() {
        if (null != fieldText && !fieldText.isEmpty()) {
            return getFieldText();
        }
        return getColumn().getText();
    }
    
    @Override
    public String getFieldText() {
        return fieldText;
    }  
    
    @Override
    public void setFieldText(String fieldText) {
        this.fieldText = fieldText;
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
        TelbetixObject so = getTelbetixObject();
        // A cell missing from the row gives "" instead of null.
        if (null != so) {
            return getTelbetixObject().getCodice();
        } else {
            return "";
        }
    }

    /**
     * True when the extension defines a non-blank DescrMode; with no extension there is no
     * description mode.
     */
    @Override
    public boolean hasDescrMode() {
        if (getExtension() != null) {
            return !getExtAttributeByName("DescrMode").trim().isEmpty();
        } else {
            return false;
        }
    }
    
    /**
     * Built from the name alone to stay consistent with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (name == null ? 0 : name.hashCode());
        return result;
    }
    
    /**
     * Without a component, only an IO mode of "E" on a field of none of the listed specialised
     * kinds is an autocomplete; with a component, only ACP is.
     */
    @Override
    public boolean isAutocomplete() {
        if (!isGraphComp()) {
            return getIO().equals("E") && !isNumber() && !isRadio() && !isCheckbox() && !isDate() && !isTime() && !isOggettoGenerico() && !isText() && !isColor() && !isFile() && !isPassword();
        } else {
            return GraphComp.ACP.equals(getGraphComp());
        }
    }
    
    @Override
    public boolean isBarcode() {
        return GraphComp.BCD.equals(getGraphComp());
    }
    
    @Override
    public boolean isButton() {
        if (!isGraphComp()) {
            return getTelbetixObject().isButton();
        } else {
            return GraphComp.BTN.equals(getGraphComp());
        }
    }

    /**
     * Trimmed type and parameter are joined, so type "V2" with parameter "SI/NO" is a checkbox.
     */
    @Override
    public boolean isCheckbox() {
        if (!isGraphComp()) {
            String tp = getTelbetixObject().getTipo().trim();
            String pa = getTelbetixObject().getParametro().trim();
            return "V2SI/NO".equals(tp + pa);
        } else {
            return GraphComp.CHK.equals(getGraphComp());
        }
    }
    
    @Override
    public boolean isColor() {
        if (!isGraphComp()) {
            return getTelbetixObject().isColor();
        } else {
            return GraphComp.CLP.equals(getGraphComp());
        }
    }

    /** if in form combo has gone or C or D */
    @Override
    public boolean isCombo() {
        // The specialised kinds are excluded first, so a "C" or "D" date field is still a date,
        // not a combo.
        if (!isGraphComp()) {
            return (getIO().equals("C") || getIO().equals("D")) && !isCheckbox() && !isRadio() && !isNumber() && !isDate() && !isTime() && !isOggettoGenerico() && !isFile() && !isColor()
                    && !isText() && !isPassword();
        } else {
            return GraphComp.CMB.equals(getGraphComp());
        }
    }
    
    @Override
    public boolean isDecde() {
        return isGraphComp() && GraphComp.DEC.equals(getGraphComp());
    }
    
    @Override
    public boolean isConfiguration() {
        if (!isGraphComp()) {
            // Case-insensitive, so "j5" and "cf" also count as configuration fields.
            return getTelbetixObject().getTipo().equalsIgnoreCase("J5") || getTelbetixObject().getTipo().equalsIgnoreCase("CF");
        } else {
            return GraphComp.CFG.equals(getGraphComp());
        }
    }
    
    @Override
    public boolean isDate() {
        if (!isGraphComp()) {
            return getTelbetixObject().isDate(); 
        } else {
            return GraphComp.CAL.equals(getGraphComp());
        }
    }
    @Override
    public boolean isDec() {
        if (!isGraphComp()) {
            // Without a component, a field used as "Dec" counts; with one, the LBL component does.
            return "Dec".equalsIgnoreCase(getUseAs());
        } else {
            return GraphComp.LBL.equals(getGraphComp());
        }
    }

    public boolean isDescriptionField() {
        return false;
    }
    
    @Override
    public boolean isDisabled() {
    	// Search for the preceding mColumn and get its value
    	Column mCol = getData().getPrevColumn(name);
    	// Flag read from the row's M column: a directly preceding M column disables the field when
    	// its code starts with "1", while a farther M column needs the first two characters both
    	// "1". Code "10" thus disables in the first case but not the second; "11" disables in
    	// both.
    	boolean mDisabled = false;
    	if (mCol!=null && mCol.isMColumn()) {
			// An empty table has no row to read, so the code is treated as empty and the field is
			// not disabled by it.
			String mValue = getData().getRows().isEmpty() ? "" : getData().getRows().get(index).get(mCol.getCode()).getCodice();
			mDisabled = !mValue.isEmpty() && "1".equals(mValue.substring(0,1));
    	} else {
    		mCol = getData().getPrevMColumn(name);
    		if (mCol != null) {
    			String mValue = getData().getRows().isEmpty() ? "" : getData().getRows().get(index).get(mCol.getCode()).getCodice();
    			mDisabled = mValue.length()>1 && "1".equals(mValue.substring(0,1)) && "1".equals(mValue.substring(1,2));
    		}
    	}
        // Disabled when any of these holds: the column is output-only "O"; the field is a key and
        // the form is not inserting; the table is empty, inserts are off and the field is a
        // configuration; the form is updating with updates off; the M flag above is set; or the
        // form is read-only.
        return getColumn().getIO().equals("O") || "Key".equalsIgnoreCase(useAs) && !form.isInInsertMode() || getData().getRows().size()<=0 && !form.insertEnabled() && isConfiguration() || !form.updateEnabled() && form.isInUpdateMode() || mDisabled || form.isReadOnly();
    }
    
    @Override
    public boolean isDynamicCombo() {
        // Dynamic when the object holds a bracketed reference to another field, as dependesOn
        // checks, or when both tfk and pfk are set.
        return isCombo() && ((getOggetto().indexOf('[') >= 0 && getOggetto().indexOf(']') >= 0) 
                || (getTfk() != null && getPfk() != null));
    }
    
    @Override
    public boolean isEditor() {
        if (!isGraphComp()) {
            return false;
        } else {
            return GraphComp.EDT.equals(getGraphComp());
        }
    }
    
    public boolean isExtendedEditor() {
        if (!isGraphComp()) {
            return false;
        } else {
            return GraphComp.ESO.equals(getGraphComp());
        }
    }

    @Override
    public boolean isFieldDecodeSupported() {
        // Decoding is offered only for fields that are none of the specialised widget kinds and
        // whose type is neither empty nor "**".
        return !isCheckbox() && !isHidden() && !isCombo() && !isRadio() && !isTime() && !isNumber() && !isAutocomplete() && !isSelectBooleanButton() && !isRange() && !isMemo() && !isColor()
                && !isFile() && !isFileReader() && !isDec() && !isPassword() && !isOggettoGenerico() && !isDate() && !isText() && !isSpinner() && !isDecde() && !isExtendedEditor()
                && !"".equals(getTelbetixObject().getTipo()) && !"**".equals(getTelbetixObject().getTipo());
    }
    
    @Override
    public boolean isFile() {
        if (!isGraphComp()) {
            return getTelbetixObject().isFile();
        } else {
            return GraphComp.FUP.equals(getGraphComp());
        }
    }
    
    @Override
    public boolean isFileReader() {
        if (!isGraphComp()) {
            return false;
        } else {
            return GraphComp.FRE.equals(getGraphComp());
        }
    }

    @Override
    public boolean isGraph() {
        return GraphComp.GRA.equals(getGraphComp());
    }
    
    @Override
    public boolean isGraphComp() {
        // Every predicate that chooses between a component branch and a type branch starts from
        // this test.
        return getGraphComp() != null;
    }

    @Override
    public boolean isGraphicImage() {
        if (!isGraphComp()) {
            return getTelbetixObject().isImage();
        } else {
            return GraphComp.IMG.equals(getGraphComp());
        }
    }

    @Override
    public boolean isHidden() {
        return getColumn().isHidden();
    }

    @Override
    public boolean isKeyboard() {
        return GraphComp.KEY.equals(getGraphComp());
    }
    
    @Override
    public boolean isLoadComboValues() {
        return loadComboValues;
    }
    
    public boolean isMandatory() {
        // Reads the column's Obb, not the obb field set by setObb; an empty string means
        // mandatory.
        return "".equals(getColumn().getObb());
    } 
    
    @Override
    public boolean isMemo() {
        if (!isGraphComp()) {
        	// Only used without a component; with a null limit the type can never be a memo.
        	Integer lengthLimit = memoLengthLimit(getTelbetixObject());
        	if (lengthLimit != null) {
        		// A blank length uses the default of getLength. For example, a length of 300 on a
        		// J1 STR field, limited to 100, is a memo.
        		return Integer.parseInt(getLength()) > lengthLimit.intValue();
        	} else {
        		return false;
        	}
        } else {
            return GraphComp.MEM.equals(getGraphComp());
        }
    }
    
    @Override
    public boolean isModified() {
        // Builds an object of the same class holding the old value so that TelbetixObject.equals
        // compares like with like.
        TelbetixObject oldTelbetixObject = new TelbetixObject();
        oldTelbetixObject.setTelbetixClass(getTelbetixObject().getTelbetixClass());
        oldTelbetixObject.setCodice(getOldValue());
        return !getTelbetixObject().equals(oldTelbetixObject);
    }
    
    @Override
    public boolean isMultiComplete() {
        return GraphComp.AML.equals(getGraphComp());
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
            return GraphComp.INR.equals(getGraphComp());
        }
    }
    
    public boolean isObject() {
        return getTelbetixObject().isObject();
    }

    @Override
    public boolean isOggettoGenerico() {
        String tp = getTelbetixObject().getTipo().trim();
        // Type is trimmed first, so a type of spaces counts as generic.
        return "**".equals(tp) || "".equals(tp) || "*".equals(tp);
    }
    
    @Override
    public boolean isPassword() {
        if (!isGraphComp()) {
            return getTelbetixObject().isPassword(); 
        } else {
            return GraphComp.PWD.equals(getGraphComp());
        }
    }

    @Override
    public boolean isPickList() {
        return GraphComp.PCK.equals(getGraphComp());
    }

    @Override
    public boolean isPlaceHolder() {
        return getColumn().isPColumn();
    }
    
    public boolean isPositiveNumber() {
        return getTelbetixObject().isPositiveNumber();
    }
    
    @Override
    public boolean isRadio() {
    	// Read before the component test, so they are fetched even for graphic components.
    	String tp = getTelbetixObject().getTipo().trim();
    	String pa = getTelbetixObject().getParametro().trim();
        if (!isGraphComp()) {
            // Because && binds tighter than ||, class V2RADIO is a radio whatever the IO mode;
            // otherwise IO "R" is needed with none of the listed kinds.
            return getIO().equals("R") && !isNumber() && !isDate() && !isTime() && !isOggettoGenerico() && !isFile() && !isText() && !isPassword()
                    || "V2RADIO".equals(tp+pa);
        } else {
            return GraphComp.RAD.equals(getGraphComp());
        }
    }

    @Override
    public boolean isRange() {
        if (!isGraphComp()) {
            return false;  
        } else {
            return GraphComp.RNG.equals(getGraphComp());
        }
    }

    @Override
    public boolean isRating() {
        return GraphComp.RTG.equals(getGraphComp());
    }

    @Override
    public boolean isSearch() {
        if (!isGraphComp()) {
            // Also requires the field to be enabled, so the same field stops being a search when
            // the form turns read-only or leaves insert mode for a key.
            return !isRadio() && isObject() && isSearchable() && !isCheckbox() && !isCombo()  && !isDate() && !isTime() && !isNumber() && !isDisabled() && !isOggettoGenerico() && !isAutocomplete()
                    && !isColor() && !isFile() && !isPassword() && !isDec() && !isConfiguration();
        } else {
            return GraphComp.SRC.equals(getGraphComp());
        }
    }

    /**
     * Only object types can be searched, and the listed types and type-parameter pairs never are;
     * the comparisons ignore case.
     */
    public boolean isSearchable() {
        if (isObject()) {
            String tp = getTelbetixObject().getTipo().trim();
            String pa = getTelbetixObject().getParametro().trim();
            String tppa = tp + pa;
            return !tp.equalsIgnoreCase("A8") && !tp.equalsIgnoreCase("J6") && !tppa.equalsIgnoreCase("J1STR") && !tppa.equalsIgnoreCase("J1TXT")
                    && !tppa.equalsIgnoreCase("J1PATHDIR") && !tppa.equalsIgnoreCase("J4IMG") && !tppa.equalsIgnoreCase("J4BRC") && !tppa.equalsIgnoreCase("J1FONT")
                    && !tppa.equalsIgnoreCase("J1FUN") && !tppa.equalsIgnoreCase("J1SQL") && !tppa.equalsIgnoreCase("J1URL");
        } else {
            return false;
        }
    }

    @Override
    public boolean isSelectBooleanButton() {
        return isGraphComp() && GraphComp.BLB.equals(getGraphComp());
    }

    @Override
    public boolean isSelectManyButton() {
        return GraphComp.BTM.equals(getGraphComp());
    }

    @Override
    public boolean isSelectManyCheckbox() {
        return GraphComp.CHL.equals(getGraphComp());
    }

    @Override
    public boolean isSelectManyConfig() {
        return GraphComp.CFM.equals(getGraphComp());
    }

    @Override
    public boolean isSelectManyMenu() {
        return GraphComp.LST.equals(getGraphComp());
    }

    @Override
    public boolean isSelectOneButton() {
        return GraphComp.BTO.equals(getGraphComp());
    }

    @Override
    public boolean isSignature() {
        return GraphComp.SIG.equals(getGraphComp());
    }

    @Override
    public boolean isSlider() {
        if (!isGraphComp()) {
            return false;
        } else {
            return GraphComp.SLD.equals(getGraphComp());
        }
    }
    
    @Override
    public boolean isSortInput() {
        if (isGraphComp()) {
            return GraphComp.ASD.equals(getGraphComp());
        } else {
            String t = getTelbetixObject().getTipo();
            String p = getTelbetixObject().getParametro();
            // Compared untrimmed and case-sensitive, unlike isCheckbox, so padded type or
            // parameter values do not match.
            return "V2".equals(t) && "A/D".equals(p);
        }
    }

    @Override
    public boolean isSpinner() {
        if (!isGraphComp()) {
            return false;
        } else {
            return GraphComp.SPN.equals(getGraphComp());
        }
    }

    @Override
    public boolean isSwitch() {
        return isGraphComp() && GraphComp.SWT.equals(getGraphComp());
    }  

    @Override
    public boolean isTable() {
        return isGraphComp() && GraphComp.TBL.equals(getGraphComp());
    }

    @Override
    public boolean isProgressBar() {
        if (isGraphComp()) {
            return GraphComp.PGB.equals(getGraphComp());
        } else {
            return getTelbetixObject().isProgressBar();
        }
    }
    
    @Override
    public boolean isText() {
        // Has no component check, so it also answers for graphic components.
        String tp = getTelbetixObject().getTipo().trim();
        String pa = getTelbetixObject().getParametro().trim();
        return "J1".equals(tp) && (pa.equals("TXT") || pa.equals("STR"));
    }

    @Override
    public boolean isTextField() {
        if (!isGraphComp()) {
            if (isDisabled()) {
                // A disabled field skips the search tests, so a disabled searchable object field
                // can still render as plain text.
                return !isDate() && !isCheckbox() && !isHidden() && !isCombo() && !isRadio() && !isTime()
                        && !isNumber() && !isAutocomplete() && !isMemo() && !isColor() && !isFile()
                        && !isDec() && !isPassword() && !isConfiguration() && !isProgressBar(); 
            } 
            else {
                // An enabled field is a text field only if it is not a search and is generic, J1
                // text, or not searchable; otherwise it is left to the search widget.
                return !isDate() && !isCheckbox() && !isHidden() && !isCombo() && !isRadio() && !isTime() && !isNumber() 
                        && !isProgressBar() && !isAutocomplete() && !isMemo() && !isColor() && !isFile() && !isDec() && !isPassword() && !isConfiguration() 
                        && !isSearch() && (isOggettoGenerico() || isText() || !isSearchable());
            }
        } else {
            return GraphComp.ITX.equals(getGraphComp());
        }
    }
    
    @Override
    public boolean isTime() {
        if (!isGraphComp()) {
            return getTelbetixObject().isTime();  
        } else {
            return GraphComp.TIM.equals(getGraphComp());
        }
    }

    @Override
    public boolean isTimePicker() {
        return GraphComp.TPK.equals(getGraphComp());
    }

    @Override
    public boolean isChips() {
        return GraphComp.CHI.equals(getGraphComp());
    }
    
    @Override
    public void setAutoEnter(Boolean autoEnter) {
        this.autoEnter = autoEnter;
    }
    
    @Override
    public void setComboFun(String comboFun) {
        this.comboFun = comboFun;
    }
    
    @Override
    public void setComboValues(List<TelbetixObject> val) {
        this.comboValues = val;
    }
    
    public void setConfigform(TelbetixForm configform) {
        this.configform = configform;
    }
    
    @Override
    public void setCtl(String ctl) {
        this.ctl = ctl;
    }
    
    @Override
    public void setDynamicSearch(String dynamicSearch) {
        this.dynamicSearch = dynamicSearch;
    }
    
    @Override
    public void setExtension(String extension) {
        getColumn().setExtension(extension);
    }
    
    @Override
    public void setFieldAsBoolean(boolean value) {
        // False writes "" rather than "0"; getFieldAsBoolean treats anything other than "1" as
        // false.
        if (value) {
            setValue("1");
        } else {
            setValue("");
        }
    }

    @Override
    public void setFieldAsDate(Date date) {
        // Always writes yyyyMMdd, whatever the object's parameter; a non-date field or a null date
        // stores the zero-date sentinel.
        if (isDate() && null != date) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            String sDate = sdf.format(date);
            setValue(sDate);
        } else {
            setValue(ZERO_DATE);
        }
    }

    public void setFieldAsInt(Integer value) {
        // A null Integer clears the field.
        setValue(null != value ? String.valueOf(value) : null);
    }
    
    public void setFieldAsNumber(BigDecimal bd) {
        // Writes straight to the object, so the upper-case rule in setValue does not apply.
        getTelbetixObject().setCodiceFromNumber(bd);
    }
    
    
    public void setFieldAsTime(Date date) {
        // Formatted with the object's own time pattern, and only for time or time-picker fields.
        if ((isTime() || isTimePicker()) && null != date) {
            SimpleDateFormat dateformathhmmss = new SimpleDateFormat(getTelbetixObject().getTimePattern());
            String sDate = dateformathhmmss.format(date);
            setValue(sDate);
        }
        // A null date clears the value for any field; a non-null date on other field types leaves
        // it unchanged.
        if (date == null) {
            setValue("");
        }
    }

    @Override
    public void setFmt(String fmt) {
        this.fmt = fmt;
    }
    
    @Override
    public void setGraphComp(GraphComp graphComp) {
        // Stored on the column, so every field reading this column by name sees the new component.
        getColumn().setGraphComp(graphComp);
    }
    
    @Override
    public void setGroup(String group) {
        getColumn().setETxt(group);
    }
    
    @Override
    public void setIndex(int index) {
        this.index = index;
    }
    
    @Override
    public void setIO(String io) {
        getColumn().setIO(io);
    }
    
    @Override
    public void setLength(String length) {
        getColumn().setLun(length);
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
        this.nonEsi = nonEsi;
    }
    
    @Override
    public void setObb(String Obb) {
        this.obb = Obb;
    }
    
    @Override
    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }
    
    @Override
    public void setPfk(String pfk) {
        this.pfk = pfk;
    }
    
    @Override
    public void setTelbetixObject(TelbetixObject object) {
        TelbetixObject telbetixObject = object;
        // A null object becomes an empty one of the current class, clearing code and text.
        if (telbetixObject == null) {
            telbetixObject = new TelbetixObject();
            telbetixObject.setTelbetixClass(getTelbetixObject().getTelbetixClass());
            telbetixObject.setCodice("");
            telbetixObject.setTesto("");
        } else if (!telbetixObject.getTelbetixClass().equals(getTelbetixObject().getTelbetixClass())) {
            LOGGER.log(Level.WARNING, "WORST CASE SCENARIO: TelbetixClass was expected to be {0} instead of {1} "
                    + "Solved forcing override of TelbetixClass to {2}", 
                         new Object[] {getTelbetixObject().getTelbetixClass(), object.getTelbetixClass(), getTelbetixObject().getTelbetixClass()});
            // The caller's object itself is changed to the current class, so the cell's class
            // never changes through this method.
            telbetixObject.setTelbetixClass(getTelbetixObject().getTelbetixClass());
        }
        // The cell stays the same instance; only its class and text are copied in when it differs,
        // and the code follows through setValue so the "UC" format applies.
        TelbetixObject so = getTelbetixObject();
        if (!so.equals(telbetixObject)) {
            so.setTelbetixClass(telbetixObject.getTelbetixClass());
            so.setTesto(telbetixObject.getTesto());
        }
        setValue(telbetixObject.getCodice());
    }

	@Override
	public void setTelbetixObjectList(List<TelbetixObject> objects, boolean updateValue) {
		// With updateValue false only the cached list is replaced and the cell keeps its current
		// code.
		if (updateValue) {
			setTelbetixObjectList(objects);
		} else {
			this.telbetixObjectList = objects;
		}
	}

	@Override
	public void setTelbetixObjectList(List<TelbetixObject> objects) {
        this.telbetixObjectList = objects;
        // Built before any change, carrying the current type and parameter with an empty code; a
        // null list stores it as is and so clears the value.
        TelbetixObject telbetixObjectMulticode = new TelbetixObject(getTelbetixObject().getTipo(), getTelbetixObject().getParametro(), "");
        
        if (null != objects) {
        	String codes;
        	boolean multipleValues = false;
        	if (isGraphComp()) {
	            // Key is the component's string form followed by "Dup", read through the
	            // one-argument lookup, which ignores Defaults.
	            multipleValues = "Yes".equalsIgnoreCase(getExtAttributeByName(getGraphComp() + "Dup"));
        	}
        	if (multipleValues) {
        		// Maintains multicodes uncurated: List contains duplicated items
        		codes = objects.stream().map(TelbetixObject::getCodice).collect(Collectors.joining(";"));
        	} else {
        		// Removing possible duplicates: List contains unique items
	        	Map<String, TelbetixObject> noDuplicates = new HashMap<>();
		        // For a repeated code the later object replaces the earlier one.
		        telbetixObjectList.forEach(so -> noDuplicates.put(so.getCodice(), so));
		        telbetixObjectList = new LinkedList<>();
		        StringJoiner sj = new StringJoiner(";");
		        // Order follows HashMap iteration, not the input order, so [A, B, A] gives the
		        // codes A and B joined by ";" in no fixed sequence; the cached list is rebuilt in
		        // the same order.
		        noDuplicates.forEach((k, v) -> {
		        	sj.add(k);
		        	telbetixObjectList.add(v);
		        });
		        codes = sj.toString();
        	}
        	telbetixObjectMulticode.setCodice(codes);
            // The joined codes are written back to the cell through setTelbetixObject, so the list
            // and the single value stay in step. A null list clears the code.
            setTelbetixObject(telbetixObjectMulticode);
        } else {
        	setTelbetixObject(telbetixObjectMulticode);
        }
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
        this.uploadedFile = uploadedFile;
    }
    
    @Override
    public void setUseAs(String useAs) {
        this.useAs = useAs;
    }
    
    @Override
    public void setValue(String value) {
        // A format of "UC", any case, upper-cases the value in the default locale; a null value is
        // stored as "".
        if (null != value && null != getFmt() && getFmt().equalsIgnoreCase("UC")) {
            value = value.toUpperCase();
        }
        getTelbetixObject().setCodice(null != value ? value : "");
    }
    
    @Override
    public String toString() {
        // Reads the live cell and column values, so the text reflects the field's state at the
        // moment of the call.
        return getClass().getSimpleName() + "{" + "name=" + name + ", comboFun=" + comboFun + ",  comboValues="
                + getComboValues() + ", message=" + message + ", text=" + getTesto() + ", ogg="
                + getCanonicalForm() + ", io=" + getIO() + ", useAs=" + getUseAs() + ", obb=" + getObb() + ", ctl=" + getCtl()
                + ", value=" + getValue() + ", autoEnter=" + autoEnter + ", length=" + getLength() + ", size=" + getSize() + ", graphComp=" + getGraphComp()
                + ", Ext=" + getExtension() + ", nonEsi=" + getNonEsi() + ", fmt=" + getFmt() + '}';
    }
    
    /** For JL objects the type is the first two characters of the parameter. */
    @Override
    public String getTelbetixObjectJLTipo() {
        // Parameter "XYZW" on a JL object gives type "XY"; a parameter shorter than two
        // characters, or a non-JL object, keeps the stored type.
        return isJLTelbetixObject() && getTelbetixObject().getParametro().length() > 1 ? getTelbetixObject().getParametro().substring(0, 2) : getTelbetixObject().getTipo();
    }

    /** For JL objects the parameter is what follows the first two characters of the parameter. */
    @Override
    public String getTelbetixObjectJLParametro() {
        // Parameter "XYZW" on a JL object gives "ZW"; with exactly two characters the result is
        // "".
        return isJLTelbetixObject() && getTelbetixObject().getParametro().length() >= 2 ? getTelbetixObject().getParametro().substring(2) : getTelbetixObject().getParametro();
    }
    
    @Override 
    public boolean isJLTelbetixObject() {
        return getTelbetixObject().isJLTelbetixObject(); 
    }
    
    @Override
    public TelbetixObject getTelbetixObjectFromJL() {
        // Built as a detached copy, so changes to it never reach the table cell.
        TelbetixObject so = new TelbetixObject();
        TelbetixClass sc = new TelbetixClass();
        sc.setTipo(getTelbetixObjectJLTipo());
        sc.setParametro(getTelbetixObjectJLParametro());
        so.setTelbetixClass(sc);
        so.setCodice(getTelbetixObject().getCodice());
        so.setTesto(getTelbetixObject().getTesto());
        return so;
    }

    @Override
    public String getSecureID() {
        // Computed once from the data context's key and the field name, plus the form's index key;
        // the data context must be set before the first call, and later changes to name, key or
        // index do not refresh the cached ID.
        if (secureID == null) {
            secureID = TelbetixID.encodeId(getInputDataContext().getKey() + getName()) + "_" + form.getIndexKey();
        }
        return secureID;
    }

    public InputDataContext getInputDataContext() {
        return inputDataContext;
    }

    @Override
    public void setInputDataContext(InputDataContext inputDataContext) {
        this.inputDataContext = inputDataContext;
    }
    
    @Override
    public RowVariableContext getFormVariables() {
        // Snapshot of every field of the form, name to current value, taken at call time.
        RowVariableContext rc = new RowVariableContext();
        form.getInputFieldList().forEach(f -> rc.put(f.getName(), f.getValue()));
        return rc;
    }

    @Override
    public Boolean getInsertEnabled() {
        return insertEnabled;
    }
    
    @Override
    public Boolean getPopupEnabled() {
        return popupEnabled;
    }

    @Override
    public void setInsertEnabled(Boolean insertEnabled) {
        this.insertEnabled = insertEnabled;
    }
    
    @Override
    public void setPopupEnabled(Boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
    }

    /**
     * True when the field shows its value as a tooltip.
     */
    @Override
    public boolean getTooltip() {
        return null != tooltip && tooltip;
    }

    @Override
    public void setTooltip(Boolean tooltip) {
        this.tooltip = tooltip;
    }


	@Override
	public String getFieldStyle() {
		return fieldStyle;
	}

	@Override
	public String getLabelStyle() {
		return labelStyle;
	}

	@Override
	public void setFieldStyle(String fieldStyle) {
		this.fieldStyle = fieldStyle;
	}

	@Override
	public void setLabelStyle(String labelStyle) {
		this.labelStyle = labelStyle;
	}

    public TelbetixForm getForm() {
        return form;
    }

	@Override
	public String getRangeMin() {
		// A blank value uses the range default; otherwise the first part of the split value is the
		// minimum.
		String value = getValue();
		if (value != null && !value.trim().isEmpty()) {
			String[] split = FieldHelper.getSplitValue(this);
			if (split.length > 0) {
				return split[0];
			}
		}
		return FieldHelper.getRangeDefaultValue(this);
	}

	@Override
	public String getRangeMax() {
		String value = getValue();
		if (value != null && !value.trim().isEmpty()) {
			String[] split = FieldHelper.getSplitValue(this);
			// A value with only one part is used as both minimum and maximum.
			if (split.length > 1) {
				return split[1];
			} else if (split.length > 0) {
				return split[0];
			}
		}
		return FieldHelper.getRangeDefaultValue(this);
	}

	@Override
	public void setRangeMin(String rangeMin) {
		FieldHelper.setRangeMinValue(this, rangeMin);
	}

	@Override
	public void setRangeMax(String rangeMax) {
		FieldHelper.setRangeMaxValue(this, rangeMax);
	}

	public BigDecimal getFieldAsSpinner() {
		// Unlike getFieldAsNumber, this reads through asNumber, not the null-if-empty variant.
		return getTelbetixObject().asNumber();
	}

	public void setFieldAsSpinner(BigDecimal value) {
        getTelbetixObject().setCodiceFromNumber(value);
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
    public String getLabelIcon() {
        return labelIcon;
    }

    @Override
    public void setLabelIcon(String labelIcon) {
        this.labelIcon = labelIcon;
    }

    @Override
    public Boolean getSwitchedDisable() {
        return switchedDisable;
    }

    @Override
    public void setSwitchedDisable(Boolean switchedDisable) {
        this.switchedDisable = switchedDisable;
    }

    @Override
    public List<UploadedFile> getUploadedFiles() {
        return uploadedFiles;
    }

    @Override
    public void setUploadedFiles(List<UploadedFile> uploadedFiles) {
        this.uploadedFiles = uploadedFiles;
    }

    /**
     * Only an error message puts the field in error; warnings and information do not.
     */
    @Override
    public boolean isInError() {
        return null != message && TelbeTixMessage.Gravity.ERROR.equals(message.getGravity());
    }

    @Override
    public String getJLSeparator() {
        return FieldHelper.getJLSeparator(this);
    }

    @Override
    public String getEscapedValue() {
        return StringReplacer.getEscapedString(getValue());
    }

    /**
     * Built once from the current value; only setFieldAsSplItem replaces it.
     */
    @Override
    public SpotlightItem getFieldAsSplItem() {
        if (null == splItem) {
            splItem = new SpotlightItem(getValue());
        }
        return splItem;
    }

    @Override
    public void setFieldAsSplItem(SpotlightItem spotlightItem) {
        splItem = spotlightItem;
        // The item is cached as given, and its inf part becomes the value; a null item or inf
        // clears it.
        setValue(null != spotlightItem && null != spotlightItem.getInf() ? spotlightItem.getInf() : "");
    }

    @Override
    public String getFieldAsColor() {
        // The value is stored as RGB and converted to hex for the view; setFieldAsColor reverses
        // the conversion.
        return FieldHelper.fromRgbToHex(getValue());
    }

    @Override
    public void setFieldAsColor(String color) {
        setValue(FieldHelper.fromHexToRgb(color));
    }

    @Override
    public boolean isCodVer() {
        return getTelbetixObject().isCodVer();
    }

    @Override
    public boolean isCommandExecute() {
        return GraphComp.RUN.equals(getGraphComp());
    }

    @Override
    public boolean isCountdown() {
        return GraphComp.CND.equals(getGraphComp());
    }

    @Override
    public boolean isGauge() {
        return GraphComp.GAU.equals(getGraphComp());
    }

    @Override
    public boolean isKnob() {
        return GraphComp.KNB.equals(getGraphComp());
    }

    @Override
    public boolean isOneButton() {
        // Same test as isSelectOneButton; both are true for the BTO component.
        return GraphComp.BTO.equals(getGraphComp());
    }

    @Override
    public boolean isTree() {
        return GraphComp.TRE.equals(getGraphComp());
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

    /**
     * State that the views keep on the field between requests (e.g. a countdown's start value).
     */
    public Map<String, Object> getUsefulMap() {
        return usefulMap;
    }
}
