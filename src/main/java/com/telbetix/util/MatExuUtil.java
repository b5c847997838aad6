package com.telbetix.util;

import com.telbetix.setup.wizard.SetupWizardUtils;
import com.telbetix.webui.css.CSSStyleClassGenerator;
import com.telbetix.webui.css.CSSStyleClassGeneratorForKetchup;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.updatematrix.UpdateMatrix;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.primefaces.component.api.DynamicColumn;
import org.primefaces.component.api.UIColumn;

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

    /**
     * The paginator of a data table when the setup gives none.
     */
    private static final String DEFAULT_PAGINATOR_TEMPLATE = "{FirstPageLink} {PreviousPageLink} {PageLinks} {NextPageLink} {LastPageLink}";

    /**
     * Gives the dynamism the cells of the row as variables, also with the POPUP. prefix, and the
     * object of the row (the K01 column) as T1, P1, K1.
     */
    public static void addRowVariablesToDynamism(Row row, Dynamism d, TelbetixTable data) {
        if (null == row || null == d) {
            return;
        }
        d.implicitVariables(row).implicitPopupVariables(row);
        String rowObject = null == data ? null : data.getRowObject();
        if (null != rowObject && !rowObject.isEmpty() && null != row.get(rowObject)) {
            d.implicitVariables(row.get(rowObject).getTelbetixObject());
        }
    }

    /**
     * The style code that a G column gives the cell, by the same rules as getCellClass: the G
     * column just before the cell (M columns skipped), else the nearest earlier G column whose
     * value reads like "12A31"; null when none applies.
     */
    public static String getClassFromGColumn(UITelbetixTable data, Column column, Row row, Matrix comp) {
        if (null == data || null == column || null == row) {
            return null;
        }
        Column prev = data.getPrevColumn(column.getCode());
        while (prev != null && prev.isMColumn()) {
            prev = data.getPrevColumn(prev.getCode());
        }
        if (null != prev && prev.isGColumn()) {
            return codeOf(row.get(prev.getCode()));
        }
        Column prevGCol = data.getPrevGColumn(column.getCode());
        String code = null == prevGCol ? null : codeOf(row.get(prevGCol.getCode()));
        return null != code && code.matches("\\d\\d\\w\\d1") ? code : null;
    }

    private static String codeOf(Cell cell) {
        return null == cell || null == cell.getTelbetixObject() ? null : cell.getTelbetixObject().getCodice();
    }

    /**
     * True when the style, as the containers of the component define it, has a border radius.
     */
    public static boolean applyedStyleHasBorderRadius(Matrix comp, String style) {
        String radius = CSSStyleClassGeneratorForKetchup.getBorderRadiusStyle(comp, style);
        return null != radius && !radius.trim().isEmpty();
    }

    public static String getPaginatorTemplate(Matrix comp, UITelbetixTable data, Integer rowsPerPage) {
        return comp.existsAndNotEmptyAttr(SetupFieldType.EXB_PAGINATOR_TEMPLATE)
                ? comp.getResolvedAttrValue(SetupFieldType.EXB_PAGINATOR_TEMPLATE) : DEFAULT_PAGINATOR_TEMPLATE;
    }

    public static String getPaginatorTemplate(UpdateMatrix comp, UITelbetixTable data, Integer rowsPerPage) {
        return comp.existsAndNotEmptyAttr(SetupFieldType.EXU_PAGINATOR_TEMPLATE)
                ? comp.getResolvedAttrValue(SetupFieldType.EXU_PAGINATOR_TEMPLATE) : DEFAULT_PAGINATOR_TEMPLATE;
    }

    /**
     * The paginator shows when the rows do not fit in one page of the given size.
     */
    public static boolean showPaginator(TelbetixDataComponent comp, UITelbetixTable data, Integer rowsPerPage) {
        return null != rowsPerPage && rowsPerPage > 0 && null != data && null != data.getRows()
                && data.getRows().size() > rowsPerPage;
    }

    /**
     * Keeps the order the user gave the columns of the data table: the codes of the visible
     * columns, in the new order, become the Columns attribute of the component.
     */
    public static void onColumnReorder(TelbetixDataComponent comp, List<UIColumn> pfColumns, List<Column> visibleColumns) {
        if (null == comp || null == pfColumns || null == visibleColumns) {
            return;
        }
        List<String> codes = new ArrayList<>();
        for (UIColumn c : pfColumns) {
            if (c instanceof DynamicColumn && ((DynamicColumn) c).getIndex() >= 0
                    && ((DynamicColumn) c).getIndex() < visibleColumns.size()) {
                codes.add(visibleColumns.get(((DynamicColumn) c).getIndex()).getCode());
            }
        }
        if (codes.isEmpty()) {
            return;
        }
        SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(comp);
        se.getAttributes().put("Columns", String.join("|", codes));
        comp.setDefaultSetup(se);
    }
}
