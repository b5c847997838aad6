/*
 * Parses a semicolon-separated formula into the parts of an added table column, then carries those
 * parts and the values a caller sets later. The constructor splits the formula: the first segment,
 * split on backslashes, gives the source column and parameter type, the second the requested
 * object, and the third an attribute unless the formula ends in ";DEC;". Equality and hash cover
 * every string field and the attribute, but not the data table.
 */
package it.zenviro.transformer.table;

import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public class ExtraColumn {

    private String formula;
    private String completeFormula;
    /**
     * Empty until the constructor or setAttribute supplies a value; a present value may be "" when
     * the third segment is empty.
     */
    private Optional<String> attribute = Optional.ofNullable(null);
    private String sourceColumn;
    private String requestedObject;
    private String object;
    private String paramType;
    private String columnToAdd;
    private String calculatedColumnCode;
    private TelbetixTable data;
    private String caption;

    /**
     * Whole-string match: the formula must end with ";DEC;" followed only by whitespace.
     */
    private static final String DEC_REGEX = ".*;DEC;\\s*";

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public ExtraColumn(String formula) {
        this.formula = formula;
        // getDescription reads index 1 of this text split on ";", which for a formula wrapped here
        // is the empty text between the two leading semicolons.
        this.completeFormula = ";;" + formula + ";;;";
        String[] params = getFormula().split(";");

        // Trace of A\C1\NR;CNCLI;ATT(X): params are "A\C1\NR", "CNCLI" and "ATT(X)", giving source
        // C1, type NR, requested object CNCLI and attribute ATT(X). A formula without ";" sets
        // none of these, and split drops trailing empty segments, so "A\C1;OBJ;" has no attribute.
        if (params.length > 1) {
            String[] sourceAndTarget = params[0].split("\\\\");

            switch (sourceAndTarget.length) {
                case 2:
                    sourceColumn = sourceAndTarget[1];
                    paramType = "";
                    break;
                case 3:
                    sourceColumn = sourceAndTarget[1];
                    paramType = sourceAndTarget[2];
                    break;
                // With one backslash part or more than three, source column and type stay null.
                default:
                    // do nothing
            }

            // Do not parse the attribute part if the formula is DEC column
            if (!isDecColumn(this.formula) && params.length > 2) {
                this.attribute = Optional.ofNullable(params[2]);
            }
            this.requestedObject = params[1];
        }
    }

    public ExtraColumn() {
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getCompleteFormula() {
        return completeFormula;
    }

    public void setCompleteFormula(String completeFormula) {
        this.completeFormula = completeFormula;
    }

    public Optional<String> getAttribute() {
        return attribute;
    }

    public void setAttribute(Optional<String> attribute) {
        this.attribute = attribute;
    }

    public void setSourceColumn(String sourceColumn) {
        this.sourceColumn = sourceColumn;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getRequestedObject() {
        return requestedObject;
    }

    public void setRequestedObject(String object) {
        this.requestedObject = object;
    }

    public String getSourceColumn() {
        return sourceColumn;
    }

    /**
     * Returns the "ATT(...)" part of the given formula
     */
    String getFormula(String _formula) {
        // The formula must contain "ATT(" with its first ")" after it; "X;ATT(A);Y" gives
        // "ATT(A)".
        int startIndex = _formula.indexOf("ATT(");
        int endIndex = _formula.indexOf(")");
        return _formula.substring(startIndex, endIndex + 1);
    }

    public String getDescription() {
        if (!StringUtils.isEmpty(getCompleteFormula())) {
            String[] params = getCompleteFormula().split(";");
            if (params.length >= 2) {
                return params[1];
            }
        }
        return "";
    }

    public TelbetixTable getData() {
        return data;
    }

    public void setData(TelbetixTable data) {
        this.data = data;
    }

    public String getColumnToAdd() {
        return columnToAdd;
    }

    public void setColumnToAdd(String calculatedColumn) {
        this.columnToAdd = calculatedColumn;
    }

    public String getCalculatedColumnCode() {
        return calculatedColumnCode;
    }

    public void setCalculatedColumnCode(String calculatedColumnId) {
        this.calculatedColumnCode = calculatedColumnId;
    }

    public static boolean isDecColumn(String formula) {
        return formula.matches(DEC_REGEX);
    }

    /**
     * Compares the attribute by its value, an empty Optional counting as null, and leaves out
     * data, as hashCode does.
     */
    @Override
    public boolean equals(Object _obj) {
        if (this == _obj) {
            return true;
        }
        if (_obj == null) {
            return false;
        }
        if (!(_obj instanceof ExtraColumn)) {
            return false;
        }
        ExtraColumn obj = (ExtraColumn) _obj;

        if (!stringsAreEqual(getFormula(), obj.getFormula())) {
            return false;
        }
        if (!stringsAreEqual(getCompleteFormula(), obj.getCompleteFormula())) {
            return false;
        }

        if (!stringsAreEqual(getAttribute().orElse(null), obj.getAttribute().orElse(null))) {
            return false;
        }
        if (!stringsAreEqual(getSourceColumn(), obj.getSourceColumn())) {
            return false;
        }
        if (!stringsAreEqual(getRequestedObject(), obj.getRequestedObject())) {
            return false;
        }
        if (!stringsAreEqual(getObject(), obj.getObject())) {
            return false;
        }
        if (!stringsAreEqual(getParamType(), obj.getParamType())) {
            return false;
        }
        if (!stringsAreEqual(getColumnToAdd(), obj.getColumnToAdd())) {
            return false;
        }
        if (!stringsAreEqual(getCalculatedColumnCode(), obj.getCalculatedColumnCode())) {
            return false;
        }
        if (!stringsAreEqual(getCaption(), obj.getCaption())) {
            return false;
        }

        return true;
    }

    /**
     * Checks if two String fields are equal. Returns true if both fields are null or if string values are equal.
     */
    private static boolean stringsAreEqual(String s1, String s2) {
        if (s1 == null && s2 == null) {
            return true;
        }
        if (s1 == null || s2 == null) {
            return false;
        }
        return s1.equals(s2);
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 17 * hash + Objects.hashCode(this.formula);
        hash = 17 * hash + Objects.hashCode(this.completeFormula);
        // An Optional hashes as its value, or 0 when empty, so this agrees with equals comparing
        // the unwrapped values.
        hash = 17 * hash + Objects.hashCode(this.attribute);
        hash = 17 * hash + Objects.hashCode(this.sourceColumn);
        hash = 17 * hash + Objects.hashCode(this.requestedObject);
        hash = 17 * hash + Objects.hashCode(this.object);
        hash = 17 * hash + Objects.hashCode(this.paramType);
        hash = 17 * hash + Objects.hashCode(this.columnToAdd);
        hash = 17 * hash + Objects.hashCode(this.calculatedColumnCode);
        hash = 17 * hash + Objects.hashCode(this.caption);
        return hash;
    }
}
