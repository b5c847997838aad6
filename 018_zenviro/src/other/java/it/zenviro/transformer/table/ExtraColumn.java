/*
 * Parses an extra-column formula of ';'-separated fields into the source column, parameter type,
 * requested object and optional attribute. The constructor does all parsing once; the getters and
 * setters then expose or override the parsed parts, plus caption, target column codes and a
 * TelbetixTable that callers attach.
 */
package it.zenviro.transformer.table;

import java.util.Optional;

import org.apache.commons.lang.StringUtils;

public class ExtraColumn {

    private String formula;
    private String completeFormula;
    /**
     * Empty until the constructor finds a third formula field in a non-DEC formula.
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

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * Example "X\COL1\P1;OBJ1;AT1": params are "X\COL1\P1", "OBJ1" and "AT1"; the first splits on
     * '\' into three parts, so sourceColumn is "COL1", paramType "P1", requestedObject "OBJ1" and
     * attribute "AT1". A formula with no ';' leaves all of these unset. A first field with other
     * than two or three '\' parts leaves sourceColumn and paramType null. The formula is not
     * null-checked.
     */
    public ExtraColumn(String formula) {
        this.formula = formula;
        this.completeFormula = ";;" + formula + ";;;";
        String[] params = getFormula().split(";");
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
            }
            // In a DEC formula such as "X\C;OBJ;DEC;" the third field is "DEC", so it is not taken
            // as the attribute.
            if (!isDecColumn(this.formula) && params.length > 2) {
                attribute = Optional.ofNullable(params[2]);
            }
            requestedObject = params[1];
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
     * Returns the text from "ATT(" through the first ')' in the whole string, e.g. "A;ATT(K1);B"
     * gives "ATT(K1)".
     */
    String getFormula(String formula) {
        int startIndex = formula.indexOf("ATT(");
        int endIndex = formula.indexOf(")");
        return formula.substring(startIndex, endIndex + 1);
    }

    /**
     * Returns the second ';'-separated field of completeFormula, e.g. "A;B;C" gives "B", and ""
     * when that is empty, null or has fewer than two fields.
     */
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

    public void setColumnToAdd(String columnToAdd) {
        this.columnToAdd = columnToAdd;
    }

    public String getCalculatedColumnCode() {
        return calculatedColumnCode;
    }

    public void setCalculatedColumnCode(String calculatedColumnCode) {
        this.calculatedColumnCode = calculatedColumnCode;
    }

    /**
     * True only when the formula ends in ";DEC;" followed by nothing but whitespace, since
     * matches() needs the whole string to fit.
     */
    public static boolean isDecColumn(String formula) {
        final String DEC_REGEX = ".*;DEC;\\s*";
        return formula.matches(DEC_REGEX);
    }
}
