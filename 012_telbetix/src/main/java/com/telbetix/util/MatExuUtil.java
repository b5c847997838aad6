package com.telbetix.util;

import com.telbetix.webui.css.CSSStyleClassGenerator;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.util.Map;

/**
 * Stateless static helpers that pick CSS classes for matrix cells.
 */
public class MatExuUtil {
    //TODO merge with CellRenderer
    /**
     * @param data
     * @param myRow
     * @param column
     * @param comp
     * @return computes the cell css class for the 2 tables (Response and Summary)
     */
    public static String getCellClass(TelbetixTable data, Map<String, TelbetixObject> myRow, Column column, TelbetixUIComponent comp) {
        // Returns "" when the row or column is null, or when no rule matches.
        if(null != myRow && null != column) {
            if("J4;ICO".equals(column.getCanonicalForm()) || "J4;WEBICO".equals(column.getCanonicalForm()) || "J4;BTN".equals(column.getCanonicalForm())
                    //VO;COD_VER is the help code and so it is not exactly an icon
                    //TODO refactoring for custom renderer
                    || "VO;COD_VER".equals(column.getCanonicalForm())) {
                return "iconCell";
            } else {
                Column prev = data.getPrevColumn(column.getCode());
                // M columns are skipped, so a G column separated from this one only by M columns
                // still counts as adjacent.
                while (prev != null && prev.isMColumn()) {
                    prev = data.getPrevColumn(prev.getCode());
                }
                // The value in that G column must be present in the row, because getCodice is
                // called on it.
                if(null != prev && prev.isGColumn()) {//The digit secureness
                    return "-telbetix-cell-G " + CSSStyleClassGenerator.getSecureCellGClass(myRow.get(prev.getCode()).getCodice(), comp);
                } else {//The letter secureness
                    Column prevGCol = data.getPrevGColumn(column.getCode());
                    // Otherwise the nearest earlier G column applies only if its whole value has
                    // the form digit, digit, word character, digit, '1', such as "12A31".
                    if(prevGCol != null && myRow.get(prevGCol.getCode()).getCodice().matches("\\d\\d\\w\\d1")) {
                        return "-telbetix-cell-G " + CSSStyleClassGenerator.getSecureCellGClass(myRow.get(prevGCol.getCode()).getCodice(), comp);
                    } else {
                        TelbetixObject telbetixObject = myRow.get(column.getCode());
                        if(null != telbetixObject && null != telbetixObject.getTelbetixClass() && "NR".equals(telbetixObject.getTelbetixClass().getTipo())) {
                            //FIXME cannot handle numbers *fontsize*10pt in summary because it is a string, we need the actual interface font size 
                            if("\u221e".equals(telbetixObject.getCodice()) || "---".equals(telbetixObject.getCodice())) {
                                return "numberCell infiniteNumber";
                            } else {
                                return TelbetixObjectFormatter.isNegative(telbetixObject) ? "numberCell negativeNumber" : "numberCell number";
                            }
                        } else if(null != telbetixObject && null != telbetixObject.getTelbetixClass() && null != telbetixObject.getTelbetixClass().getTipo() && !"".equals(telbetixObject.getTelbetixClass().getTipo().trim())) {
                            return "obj";
                        }
                    }
                }
            }
        }
        return "";
    }
}
