/*
 * Describes one added column by parsing a semicolon formula into a source column, a parameter
 * type, a requested object and an optional attribute. The column to add, its calculated code, the
 * data table and the object are filled in through setters. ExtendedTable reads the source column,
 * column to add, calculated code and data table to insert the column and join its values.
 * resolveObject turns an object holding "[column]" variables into a concrete one by looking the
 * values up in a table.
 */
package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Optional;
import java.util.StringJoiner;

// "$OF_PM\DE_GE;RBS;ATT(DESCRI)"
// "$OF_PM\DATINI;DEC;"
public class ExtraColumn {
    private String formula;
    /**
     * Stays empty unless the constructor finds a third part in a non-DEC formula.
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
    private static final String DEC_REGEX = ".*;DEC;\\s*";

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public ExtraColumn(String formula) {
        super();
        this.formula = formula;
        // Example: "A\COL\TYP;RBS;ATT(DESCRI)" gives source column "COL", parameter type "TYP",
        // requested object "RBS" and attribute "ATT(DESCRI)". The first part must split on
        // backslashes into exactly three pieces; otherwise sourceColumn and paramType stay null.
        String[] params = getFormula().split(";");
        if (params.length > 1) {
            String[] sourceAndTarget = params[0].split("\\\\");
            if (sourceAndTarget.length == 3) {
                sourceColumn = sourceAndTarget[1];
                paramType = sourceAndTarget[2];
            }
            // For "A\COL\TYP;DEC;", split drops the trailing empty part, leaving requested object
            // "DEC" and no attribute.
            if (!isDecColumn(this.formula) && params.length > 2) {
                attribute = Optional.ofNullable(params[2]);
            }
            requestedObject = params[1];
        }
    }

    public ExtraColumn() {
        super();
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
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
        requestedObject = object;
    }

    public String getSourceColumn() {
        return sourceColumn;
    }

    /**
     * Returns everything from "ATT(" up to the first ")" inclusive, so "X;RBS;ATT(DESCRI)" gives
     * "ATT(DESCRI)". Both markers must be present.
     */
    String getFormula(String formula2) {
        int startIndex = formula2.indexOf("ATT(");
        int endIndex = formula2.indexOf(")");
        return formula2.substring(startIndex, endIndex + 1);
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

    public static boolean isDecColumn(String formula2) {
        // matches requires the whole formula to end in ";DEC;" plus optional whitespace.
        return formula2.matches(DEC_REGEX);
    }

    // This method resolves an object to be requested by resolving its variables
    // looking into the table 'data' (source table)
    public String resolveObject(TelbetixTable data) {
        if (object == null || object.isEmpty()) {
            return "";
        }
        if (!object.contains("[") || !object.contains("]")) {
            return object;
        }
        String resObject = object;
        while (data != null && resObject.contains("[") && resObject.contains("]")) {
            // Each pass replaces the first "[name]" with the single distinct code in that column
            // of data. Values A1,A1 turn "CL[ART]" into "CLA1", while A1,A2 give "CL". An empty
            // name "[]" is simply removed. When data is null, the object is returned with its
            // variables in place.
            String colname = resObject.substring(resObject.indexOf("[") + 1, resObject.indexOf("]"));
            StringJoiner codeJoiner = new StringJoiner("|");
            String dis = "";
            if (!colname.isEmpty()) {
                data.getColumnValues(colname).stream().distinct()
                        .forEach(so -> codeJoiner.add(so.getCodice()));
                dis = codeJoiner.toString().trim();
                if (dis.contains("|")) {
                    // consider anything but a single code missing
                    dis = "";
                }
            }
            resObject = resObject.replace("[" + colname + "]", dis);
        }
        return resObject;
    }

}
