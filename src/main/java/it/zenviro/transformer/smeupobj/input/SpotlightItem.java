/*
 * Gives read access to one spotlight entry held as a Row: each getter looks up a fixed column code
 * and returns that cell's code as a string, or an empty string when the row or the cell is
 * missing. Each item also gets a per-run id from a class-wide counter.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.LinkedHashMap;

public class SpotlightItem implements Serializable {

    private static final long serialVersionUID = 1L;

    static final String ICO = "Ico";
    static final String SUG = "Sug";
    static final String INF = "Inf";
    static final String VAR = "Var";
    static final String PAR = "Par";
    static final String STRINI = "StrIni";
    static final String TIP = "Tip";

    /**
     * Shared by all instances and increased once per construction, so ids run i_1, i_2, and so on.
     */
    private static long id_counter = 0;

    private final String id = "i_" + (++id_counter);

    private final Row row;

    public SpotlightItem(Row row) {
        this.row = row;
    }

    /**
     * Builds a one-value item: the same TelbetixObject is stored under both SUG and INF, so
     * getLabel() and getInf() return the same text.
     */
    public SpotlightItem(String value) {
        this.row = new Row(new LinkedHashMap<>());
        TelbetixObject so = new TelbetixObject("", "", value);
        row.putTelbetixObject(SUG, so);
        row.putTelbetixObject(INF, so);
    }

    public String getInf() {
        return returnColumnValue(INF);
    }

    public String getStrIni() {
        return returnColumnValue(STRINI);
    }

    public String getPar() {
        return returnColumnValue(PAR);
    }

    public String getVar() {
        return returnColumnValue(VAR);
    }

    /**
     * A null row, possible through the Row constructor, or an absent column both yield "" instead
     * of null.
     */
    private String returnColumnValue(String code) {
        if (row != null && row.get(code) != null) {
            return row.get(code).getCodice();
        }
        return "";
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return returnColumnValue(SUG);
    }

    @Override
    public String toString() {
        // The row is printed through Row.toString, that is, its cell map.
        return MessageFormat.format("id: {0} - row: {1}", getId(), row);
    }
}
