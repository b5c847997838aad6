/*
 * Controller for a table component called Matrix in a JSF and PrimeFaces view. It turns user
 * gestures into Dynamism objects and runs them through the inherited dynamism manager: row
 * selection, cell, icon and code clicks, menu actions, field edits and paging. It also rewrites
 * setup attributes when toolbar toggles or column sort and filter change, and computes CSS
 * classes, fragment names, paginator data and totals JSON for rendering. Each toggle takes a
 * temporary copy of the setup in use, flips one attribute, stores it as the default setup, has
 * MatrixDAO apply the matrix setup and then fires the view-update event. CDI observers reset the
 * PrimeFaces table state when a matrix is destroyed or removed.
 */
package com.telbetix.comp.matrix;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.matrix.dao.MatrixDAO;
import com.telbetix.data.DataUpdate;
import com.telbetix.dyn.TargetIdsUpdater;
import com.telbetix.event.ComponentRemovedEvent;
import com.telbetix.field.FieldChangedEvent;
import com.telbetix.fun.FunHelper;
import com.telbetix.grouping.GroupedTable;
import com.telbetix.gui.PaginatorRequestEvent;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.ketchup.config.KetchupViewMode;
import com.telbetix.setup.attributes.LabelMode;
import com.telbetix.setup.wizard.SetupWizardUtils;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.swipe.SwipeHelper;
import com.telbetix.user.LanguagesManager;
import com.telbetix.user.SessionManager;
import com.telbetix.util.BoxExbUtil;
import com.telbetix.util.InpExuUtil;
import com.telbetix.util.MatExuUtil;
import com.telbetix.util.UiPopupUtil;
import com.telbetix.webui.ComponentDestroyed;
import com.telbetix.webui.ComponentRemoved;
import com.telbetix.webui.css.CSSStyleClassGenerator;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.matrix.MultiSelectionHelper;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.ExtraColumn;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Model;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.event.AjaxBehaviorEvent;
import javax.faces.event.ComponentSystemEvent;
import javax.inject.Inject;
import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;

import org.primefaces.component.datatable.DataTable;
import org.primefaces.context.RequestContext;
import org.primefaces.event.data.FilterEvent;
import org.primefaces.event.data.SortEvent;
import org.primefaces.model.FilterMeta;
import org.primefaces.model.SortOrder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Model
public class MatrixController extends ComponentController
        implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(MatrixController.class);

    @Inject
    private TelbetixServiceGateway telbetixServiceGateway;

    @Inject
    private LanguagesManager languageManager;

    @Inject
    private SwipeHelper swipeHelper;

    @Inject
    private InpExuUtil inpExuUtil;

    /**
     * Fired by fieldEvent before any changeVal dynamism runs, so observers see a field change
     * before its dynamisms execute.
     */
    @Inject
    private Event<FieldChangedEvent<Matrix>> fieldChangedEvent;

    @Inject
    private WebUPConfig config;

    @Inject
    private TelbetixObjectFormatter formatter;

    /**
     * Returned by getPage when no entry of PAGES passes isRenderizable, so the view can fall back
     * to a plain rendering.
     */
    private static final String NOT_FOUND = "not_found";

    /**
     * Fragment names tried by getPage; each name matches exactly one case of the switch in
     * isRenderizable. Several can hold for the same object, for example a button object can pass
     * both "icon" and "withButton".
     */
    private static final String[] PAGES = {"clickableImage", "notClickableImage", "icon", "codver", "notClickableCode",
            "clickableCode", "checkbox", "link", "withButton", "rightClick"};

    @Inject
    private SessionManager sessionManager;

    @Inject
    private MatrixDAO matrixDAO;

    @Inject
    @ViewUpdate
    private Event<IdentifiableComponent> viewUpdateEvent;

    @Inject
    @DataUpdate
    private Event<IdentifiableComponent> dataUpdateEvent;

    /**
     * Carries the matrix, its table and a FUN with the paging parameter; fired by handleNextPage
     * to ask for the next block of rows.
     */
    @Inject
    private Event<PaginatorRequestEvent<Matrix>> paginatorEvent;

    @Inject
    @Current
    private Webup webup;

    /**
     * Counterpart of onRowEdit: onRowEdit switches the matrix to its input view, and this switches
     * it back to the table view.
     */
    public static void backFromEdit(final Matrix matrix) {
        matrix.setExbView();
    }

    public static List<TelbetixTreeNode> getDefaultRowObjectMenu(final Matrix myMatrix) {
        return SwipeHelper.getObjectMenuFromTreeNode(myMatrix.getDefaultRowObjectMenu());
    }

    /**
     * The matrix argument is not used; the menu comes entirely from the given row's variable
     * default menu.
     */
    public static List<TelbetixTreeNode> getVariableDefaultRowObjectMenu(final Row row, final Matrix myMatrix) {
        return SwipeHelper.getObjectMenuFromTreeNode(row.getVariableDefaultRowObjectMenu());
    }

    /**
     * Same as the row overload but uses the selected row; returns null when no row is selected
     * instead of failing.
     */
    public static List<TelbetixTreeNode> getVariableDefaultRowObjectMenu(final Matrix myMatrix) {
        return myMatrix.getSelectedRow() != null
                ? SwipeHelper.getObjectMenuFromTreeNode(myMatrix.getSelectedRow().getVariableDefaultRowObjectMenu()) : null;
    }

    /**
     * Width of the swipe offset in pixels, negative so the row slides left. For example, 3 menu
     * entries give -60 * (3 + 1) = -240. With no entries it returns 0, so nothing is revealed.
     */
    public static int getDefaultRowObjectMenuSwipe(final Matrix myMatrix) {
        final List<TelbetixTreeNode> menu = getDefaultRowObjectMenu(myMatrix);
        if (menu != null && !menu.isEmpty()) {
            return -60 * (menu.size() + 1);
        }
        return 0;
    }

    /**
     * Returns null until prepareRowObjectMenu has built a menu for this row; the matrix argument
     * is not used.
     */
    public static List<TelbetixTreeNode> getRowObjectMenu(final Row row, final Matrix myMatrix) {
        if (row.getRowObjectMenu() == null) {
            return null;
        }

        return row.getRowObjectMenu().getChildren();
    }

    /**
     * Looks up the menu of the selected row, and returns null when there is no selected row or no
     * menu has been prepared for it.
     */
    public static List<TelbetixTreeNode> getRowObjectMenu(final Matrix myMatrix) {
        Row row = myMatrix.getSelectedRow();
        if (row != null) {
            if (row.getRowObjectMenu() != null) {
                return row.getRowObjectMenu().getChildren();
            }
        }

        return null;
    }

    /**
     * Builds the comma list of page sizes for the paginator dropdown. When the page size equals
     * the row count, the template is just that number. Otherwise sizes double until they reach the
     * row count, which is appended last. For example, page size 10 and 75 rows gives
     * "10,20,40,75". A page size of 0 returns null so the doubling loop cannot spin forever. The
     * null check comes first so intValue is not called on a null page size.
     */
    public static String getRowsPerPageTemplate(final Matrix matrix) {
        String template = "";
        if (matrix.getRowsPerPage() == null || matrix.getRowsPerPage().intValue() == matrix.getData().getRowCount()) {
            template = "" + matrix.getRowsPerPage();
        } else {
            final int pageSize = matrix.getRowsPerPage();
            int i = pageSize;
            if (i == 0) {
                return null;
            }
            for (; i < matrix.getData().getRowCount(); i = i * 2) {
                template += i + ",";
            }
            template += matrix.getData().getRowCount();
        }

        return template;
    }

    /**
     * Besides returning the object of the row cell under the first visible column, this replaces
     * the matrix's shared visible-columns iterator and advances it by one. A later caller of
     * getCurrentVisibleColumnsIterator therefore continues from the second visible column. With no
     * visible columns it returns an empty object rather than null.
     */
    public static TelbetixObject imageObject(final Matrix matrix, final Row row) {
        TelbetixObject so;
        matrix.setCurrentVisibleColumnsIterator(matrix.getData().getVisibleColumns().iterator());
        if (matrix.getCurrentVisibleColumnsIterator().hasNext()) {
            so = row.get(matrix.getCurrentVisibleColumnsIterator().next().getCode()).getTelbetixObject();
        } else {
            so = new TelbetixObject("", "", "");
        }
        return so;
    }

    /**
     * The column comes from the image field named in the setup; returns null when the row has no
     * cell for that column.
     */
    public static TelbetixObject imageObjectFromSetup(final Matrix matrix, final Row row) {
        final String column = matrix.getImgField();
        final Cell c = row.get(column);
        return c == null ? null : c.getTelbetixObject();
    }

    /**
     * Decides whether a repeated value in an R column is shown blank. The first row is always
     * shown, and a cell is blank when its object equals the one in the row above. For rows A, A,
     * B, row index 1 is blank and row index 2 is not. A null object in the current cell also
     * counts as blank. The row index is zero-based, and both rows must hold a cell for the column.
     */
    public static boolean isBlankValue(final Matrix mat, final Column col, final int rowIndex) {
        if (!col.isRColumn()) {
            return false;
        }
        if (rowIndex == 0) {
            return false;
        }
        final TelbetixObject val1 = mat.getData().getRows().get(rowIndex).get(col.getCode()).getTelbetixObject();
        final TelbetixObject val2 = mat.getData().getRows().get(rowIndex - 1).get(col.getCode()).getTelbetixObject();
        return null == val1 ? true : val1.equals(val2);
    }

    /**
     * The row is stored as selected before switching to the input view, so the edit form opens on
     * that row.
     */
    public static void onRowEdit(final Matrix matrix, final Row row) {
        matrix.setSelectedRow(row);
        matrix.setInpView();
    }

    /**
     * Wraps the matrix's canonical row object in a new object and sends it down the
     * object-navigation path of the private codeClick, optionally in a dialog.
     */
    public void actionsOnBaseObject(final Matrix matrix, final Boolean openInDialog) {
        codeClick(matrix, new TelbetixObject(this.getCanonicalRowObject(matrix)), openInDialog);
    }

    /**
     * Change the expanded state of activated groups.
     *
     * @param matrix the active Matrix component
     */
    public void changeGroupsExpandState(final Matrix matrix) {
        // A null matrix is ignored. Only a resolved EXB_EXPANDED value equal to "Yes" in any case
        // counts as expanded; any other value, including an unset one, toggles to "Yes". The steps
        // keep a fixed order: store the edited entry, apply the setup through MatrixDAO, then fire
        // the view update last so the redraw sees the applied state.
        if (null != matrix) {
            SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(matrix);
            if ("Yes".equalsIgnoreCase(matrix.getResolvedAttrValue(SetupFieldType.EXB_EXPANDED))) {
                se.getAttributes().put(SetupFieldType.EXB_EXPANDED.getName(), "No");
            } else {
                se.getAttributes().put(SetupFieldType.EXB_EXPANDED.getName(), "Yes");
            }
            matrix.setDefaultSetup(se);
            matrixDAO.applySetup(matrix, matrix.getSetup());
            viewUpdateEvent.fire(matrix);
        }
    }

    /**
     * Toggle the visibility of the column filters.
     *
     * @param matrix the active Matrix component
     */
    public void changeColumnsFilterState(final Matrix matrix) {
        // Same toggle sequence as for group expansion, on EXB_SHOW_FILTER; any value other than
        // "Yes" in any case turns the filters on.
        if (null != matrix) {
            SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(matrix);
            if ("Yes".equalsIgnoreCase(matrix.getResolvedAttrValue(SetupFieldType.EXB_SHOW_FILTER))) {
                se.getAttributes().put(SetupFieldType.EXB_SHOW_FILTER.getName(), "No");
            } else {
                se.getAttributes().put(SetupFieldType.EXB_SHOW_FILTER.getName(), "Yes");
            }
            matrix.setDefaultSetup(se);
            matrixDAO.applySetup(matrix, matrix.getSetup());
            viewUpdateEvent.fire(matrix);
        }
    }

    /**
     * Toggle the visibility of the column groups.
     *
     * @param matrix the active Matrix component
     */
    public void changeColumnsGroupsState(final Matrix matrix) {
        // Same toggle sequence, on EXB_SHOW_GROUP; an unset value counts as off, so the first
        // click shows the groups.
        if (null != matrix) {
            SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(matrix);
            if ("Yes".equalsIgnoreCase(matrix.getResolvedAttrValue(SetupFieldType.EXB_SHOW_GROUP))) {
                se.getAttributes().put(SetupFieldType.EXB_SHOW_GROUP.getName(), "No");
            } else {
                se.getAttributes().put(SetupFieldType.EXB_SHOW_GROUP.getName(), "Yes");
            }
            matrix.setDefaultSetup(se);
            matrixDAO.applySetup(matrix, matrix.getSetup());
            viewUpdateEvent.fire(matrix);
        }
    }

    /**
     * Change the visibility of sort buttons.
     *
     * @param matrix the active Matrix component
     */
    public void changeColumnsSortState(final Matrix matrix) {
        // Same toggle sequence with the test inverted: sorting counts as enabled unless the value
        // is explicitly "No". An unset value therefore turns sorting off on the first click.
        if (null != matrix) {
            SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(matrix);
            System.out.println(matrix.getResolvedAttrValue(SetupFieldType.EXB_ENABLE_SORT));
            if ("No".equalsIgnoreCase(matrix.getResolvedAttrValue(SetupFieldType.EXB_ENABLE_SORT))) {
                se.getAttributes().put(SetupFieldType.EXB_ENABLE_SORT.getName(), "Yes");
            } else {
                se.getAttributes().put(SetupFieldType.EXB_ENABLE_SORT.getName(), "No");
            }

            matrix.setDefaultSetup(se);
            matrixDAO.applySetup(matrix, matrix.getSetup());
            viewUpdateEvent.fire(matrix);

        }
    }

    /**
     * Toggle the column totals.
     *
     * @param matrix the active Matrix component
     */
    public void changeColumnsTotalsState(final Matrix matrix) {
        // Unlike the other toggles, the current state comes from isColumnsTotalsActive on the
        // matrix, not from the resolved attribute. EXB_DFT_TOTAL is written back unchanged, or as
        // "" when it was absent, so the entry always carries both totals attributes.
        if (null != matrix) {
            SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(matrix);
            String shwTotal = "No";
            String dftTotal = null == se.getAttributes().get(SetupFieldType.EXB_DFT_TOTAL.getName())
                    ? "" : se.getAttributes().get(SetupFieldType.EXB_DFT_TOTAL.getName());
            if (!matrix.isColumnsTotalsActive()) {
                shwTotal = "Yes";
            }
            se.getAttributes().put(SetupFieldType.EXB_SHOW_TOTAL.getName(), shwTotal);
            se.getAttributes().put(SetupFieldType.EXB_DFT_TOTAL.getName(), dftTotal);
            matrix.setDefaultSetup(se);
            matrixDAO.applySetup(matrix, matrix.getSetup());
            viewUpdateEvent.fire(matrix);
        }
    }

    /**
     * With no dynamisms, the click goes straight to object navigation. When dynamisms exist and
     * getDynamisms("click") is non-null, the column code (when given) and the row are stored on
     * the matrix, and onRowSelected runs with onlyClick true, so only click dynamisms fire. This
     * branch casts the component to Matrix.
     */
    public void codeClick(final TelbetixUIComponent myMatrix, final TelbetixObject telbetixObjectSelected, final Row row,
                          final Column column) {
        if (myMatrix.getDynamisms() == null || myMatrix.getDynamisms().isEmpty()) {
            codeClick(myMatrix, telbetixObjectSelected);
        } else if (myMatrix.getDynamisms("click") != null) {
            if (column != null) {
                ((Matrix) myMatrix).setColumnCode(column.getCode());
            }
            ((Matrix) myMatrix).setSelectedRow(row);
            onRowSelected((Matrix) myMatrix, row, true);
        }
    }

    public void codeClick(final TelbetixUIComponent myMatrix, final TelbetixObject telbetixObjectSelected, final Row row) {
        codeClick(myMatrix, telbetixObjectSelected, row, null);
    }

    /**
     * Object navigation in the page itself, never in a dialog.
     */
    public void codeClick(final TelbetixUIComponent myMatrix, final TelbetixObject telbetixObjectSelected) {
        codeClick(myMatrix, telbetixObjectSelected, false);
    }

    /**
     * The OBJECT FUN template is first resolved against the component variables. MessageFormat
     * then puts the object's canonical form in place of {0}; appending G(NFIR) makes it open in a
     * dialog. A J4;IMG object stores a full object in its code. The code is split into at most
     * four parts, and the first three form the object that is navigated: code "AA;BB;CC;rest"
     * navigates to "AA;BB;CC", keeping the original exec. On mobile, IN;TEL objects open a tel:
     * URL instead. The prepared dynamism is executed once at the end.
     */
    private void codeClick(final TelbetixUIComponent matrix, final TelbetixObject telbetixObject, final boolean openInDialog) {
        String fun = FunHelper.OBJECT.getFun();
        fun = matrix.evaluateExpression(fun);
        if (openInDialog) {
            fun = fun.trim() + " G(NFIR)";
        }
        Dynamism dynamism = new Dynamism(matrix);
        if (telbetixObject.getCanonicalForm().startsWith("J4;IMG")) {
            final String codice = telbetixObject.getCodice();
            final String[] split = codice.split(";", 4);

            if (split.length > 2) {
                TelbetixObject telbetixObjectModified = new TelbetixObject(split[0], split[1], split[2]);
                telbetixObjectModified.setExec(telbetixObject.getExec());
                dynamism.implicitVariables(telbetixObjectModified);
                dynamism.exec(MessageFormat.format(fun, split[0] + ";" + split[1] + ";" + split[2]));
            } else {
                dynamism.exec(MessageFormat.format(fun, telbetixObject.getCanonicalForm()));
            }
        } else if (getSessionManager().isMobile() && telbetixObject.getCanonicalForm().startsWith("IN;TEL")) {
            final String funTel = String.format("F(OPN;PATH;) 1(J1;URL;tel:%s)", telbetixObject.getCodice());
            dynamism.exec(funTel);
        } else {
            dynamism.exec(MessageFormat.format(fun, telbetixObject.getCanonicalForm()));
        }
        getDynamismManager().execute(dynamism);
    }

    /**
     * The row must contain a cell for the column. The click dynamisms are tried in order. Each one
     * gets the row variables, Column and the cell object, and these are also copied into the
     * matrix variables. The loop stops at the first dynamism whose enabling condition holds, and
     * that triggers the full row-selection handling. When none is enabled, the object popup opens,
     * unless a UI popup handles the code on a non-JSF desktop view.
     */
    public void codverClick(final Matrix source, final String column, final Row row) {
        source.setColumnCode(column);
        source.setSelectedRow(row);
        final Cell cell = row.get(column);
        final TelbetixObject so = cell.getTelbetixObject();
        final StylesContainer container = source.getStylesContainer();
        final List<Dynamism> dyns = source.getDynamisms("click");
        boolean valid = false;
        for (final Dynamism d : dyns) {
            MatExuUtil.addRowVariablesToDynamism(row, d, source.getData());
            d.getImplicitVariables().put("Column", column);
            d.implicitVariables(row.get(column).getTelbetixObject());
            source.getVariables().putAll(d.getImplicitVariables());
            if (d.checkEnabled()) {
                valid = true;
                break;
            }
        }
        if (valid) {
            onRowSelected(source, row);
        } else if (!UiPopupUtil.isCodVerWithUiPopup(container, so, source)
                || source.getCompViewMode() == KetchupViewMode.JSF || getSessionManager().isMobile()) {
            popupRequested(source, row.get(column).getTelbetixObject(), row);
        }
    }

    /**
     * Nothing runs on a null or empty table. getSelFirst picks the first row. Otherwise
     * getSelectRow is one-based, so a value of 3 selects data row index 2, and a value of 0 or
     * less selects nothing.
     */
    public void executeAutomaticDinamism(final Matrix matrix) {
        if (matrix.getData() != null && matrix.getData().getRows() != null && !matrix.getData().getRows().isEmpty()) {
            if (matrix.getSelFirst()) {
                this.executeAutomaticDinamism(matrix, matrix.getData().getDataRow(0));
            } else if (matrix.getSelectRow() > 0) {
                this.executeAutomaticDinamism(matrix, matrix.getData().getDataRow(matrix.getSelectRow() - 1));
            }
        }
    }

    /**
     * The row is stored as selected before the change dynamisms run, because they read their row
     * variables from getSelectedRow.
     */
    protected void executeAutomaticDinamism(final Matrix matrix, final Row selectedRow) {
        if (selectedRow != null) {
            matrix.setSelectedRow(selectedRow);
            this.executeChangeDynamism(matrix);
        }
    }

    /**
     * Dynamisms run in group order changeRow, *ALL, change. Each one gets the selected row's
     * variables just before it executes, so a null selected row reaches MatExuUtil.
     */
    protected void executeChangeDynamism(final Matrix matrix) {
        final List<Dynamism> dyns = matrix.getDynamisms("changeRow");
        dyns.addAll(matrix.getDynamisms("*ALL"));
        dyns.addAll(matrix.getDynamisms("change"));

        dyns.stream().forEach(d -> {
            MatExuUtil.addRowVariablesToDynamism(matrix.getSelectedRow(), d, matrix.getData());
            getDynamismManager().execute(d);
        });
    }

    /**
     * A null row or a null or blank FUN does nothing. SwipeHelper builds the dynamism with the
     * matrix's row-object column, so the row variables match the menu that produced the FUN.
     */
    public void executeRowFun(final Matrix myMatrix, final String fun, final Row row) {
        if ((row != null) && (fun != null) && (!fun.trim().isEmpty())) {
            final Dynamism d = SwipeHelper.getDynamismForExecuteRowFun(fun, myMatrix, row, myMatrix.getRowObject());
            this.getDynamismManager().execute(d);
        }
    }

    /**
     * The base class picks one width mode in priority order: scrollable, then custom width, then
     * auto. Flags are then appended. For example, a scrollable matrix with its header hidden
     * outside dev mode and no grid gives "customWidthScrollable customWidthScrollableFixer
     * noHeader noGrid". In dev mode the header stays visible.
     */
    public String getStyleClass(final Matrix matrix) {
        String styleClass = matrix.hasScrollable() ? "customWidthScrollable customWidthScrollableFixer"
                : matrix.hasCustomWidth() ? "customWidthAllFixed" : "autoWidth";
        if (!matrix.getShowHeader() && !getSessionManager().isDevModeEnabled()) {
            styleClass += " noHeader";
        }
        if (matrix.hasDftGroup() && matrix.isShowTotal() && matrix.hasDftTotal()) {
            styleClass += " groupedTableWithTotals";
        }
        if (matrix.hasAtLeastOneColumnWithCustomWidth()) {
            styleClass += " customWidthFixed";
        }
        if (!matrix.isShowGrid()) {
            styleClass += " noGrid";
        }
        return styleClass;
    }

    public String getCellClass(final Row myRow, final Column column, final Matrix mat) {
        return MatExuUtil.getCellClass(mat.getData(), myRow.toTelbetixObjectMap(), column, mat);
    }

    /**
     * Columns without a configured width are forced onto one line. With a width, the matrix's
     * force-one-line flag picks between the fixed-width one-line class and the normal class. Cell,
     * grouping and header classes follow, then "rowobject" for key columns; a non-key column
     * leaves a trailing space, which is harmless in a class list.
     */
    public String getColumnStyleClass(final Matrix matrix, final Row row, final Column column) {
        final StringBuilder styleClass = new StringBuilder();
        if (null == matrix.getColumnWidth(column)) {
            styleClass.append("columnForcedOneLine");
        } else {
            if (!matrix.hasForceOneLine()) {
                styleClass.append("columnNormal");
            } else {
                styleClass.append("columnFixedWidthOneLine");
            }
        }
        styleClass.append(" ").append(this.getCellClass(row, column, matrix));
        styleClass.append(" ").append(matrix.getGroupedCellClass(row));
        styleClass.append(" ").append(matrix.getHeaderCellClass(column));
        styleClass.append(" ").append(column.isKey() ? "rowobject" : "");
        return styleClass.toString();
    }

    /**
     * Builds an EXD card FUN for cells whose object has a non-blank class type. For type CN,
     * parameter COL and code X1 it returns "F(EXD;*SCO;) 1(CN;COL;X1)". A missing cell or a blank
     * type gives "", so the view can test for an empty string.
     */
    public String getDefaultObjectFun(final Matrix matrix, final Row row, final Column column) {
        final TelbetixObject telbetixObject = row.get(column.getCode()) != null ? row.get(column.getCode()).getTelbetixObject() : null;
        if (null != telbetixObject && null != telbetixObject.getTelbetixClass().getTipo()
                && !"".equals(telbetixObject.getTelbetixClass().getTipo().trim())) {
            return "F(EXD;*SCO;) 1(" + telbetixObject.getTipo() + ";" + telbetixObject.getParametro() + ";"
                    + telbetixObject.getCodice() + ")";
        }
        return "";
    }

    /**
     * A style class is returned only when the G column yields a class whose applied style has a
     * border radius; null otherwise, so JSF leaves the attribute out.
     */
    public String getCellStyleClass(final Matrix matrix, final Row row, final Column column) {
        final String classFromGColumm = MatExuUtil.getClassFromGColumn(matrix.getData(), column, row, matrix);
        if (classFromGColumm != null && MatExuUtil.applyedStyleHasBorderRadius(matrix, classFromGColumm)) {
            return "-telbetix-cell-G " + CSSStyleClassGenerator.getSecureCellGClass(classFromGColumm, matrix);
        } else {
            return null;
        }
    }

    /**
     * Pins the width by setting min and max to the same value: 120 gives "max-width: 120px;
     * min-width: 120px;". With no width it returns "" and the column sizes freely.
     */
    public String getColumnStyle(final Matrix matrix, final Column column) {
        Integer w = matrix.getColumnWidth(column);
        return null == w ? "" : "max-width: " + w + "px; min-width: " + w + "px;";
    }

    public String getCanonicalRowObject(final Matrix matrix) {
        return SwipeHelper.getCanonicalRowObject(matrix.getData());
    }

    public String getColumnFilterValue(final Column col) {
        if (null != col) {
            return col.getColumnFilterValue();
        }
        return "";
    }

    /**
     * The first matching name is not guaranteed by findAny, so each cell should match at most one
     * name for a fixed result. NOT_FOUND is returned when nothing matches.
     */
    public String getPage(final Matrix matrix, final Column column, final TelbetixObject so) {
        return Arrays.stream(PAGES).filter(p -> this.isRenderizable(matrix, column, so, p)).findAny()
                .orElse(MatrixController.NOT_FOUND);
    }

    Event<PaginatorRequestEvent<Matrix>> getPaginatorEvent() {
        return paginatorEvent;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    Event<IdentifiableComponent> getViewUpdateEvent() {
        return viewUpdateEvent;
    }

    /**
     * Returns null, not an empty list, when the matrix or its data is missing, so callers
     * iterating the result must check for null.
     */
    public List<Column> getVisibleColumns(final Matrix matrix) {
        return null != matrix && null != matrix.getData() ? matrix.getData().getVisibleColumns() : null;
    }

    /**
     * A column counts as not visible when the visible list does not contain it; with no matrix or
     * no data the result is a new empty list.
     */
    public List<Column> getNotVisibleColumns(final Matrix matrix) {
        if (null != matrix && null != matrix.getData()) {
            return matrix.getData().getColumns().stream().filter(obj -> !getVisibleColumns(matrix).contains(obj))
                    .collect(Collectors.toList());
        } else {
            return new ArrayList<Column>();
        }
    }

    /**
     * The matrix must be non-null. The rows are narrowed only when filters are active and
     * EXB_FILTER holds a value, and then only the filter values stored on hidden columns are
     * applied. A row stays when every hidden column with a non-empty filter accepts the row's cell
     * value under the webup locale. Each such row must have a cell for those columns. Otherwise
     * the full row list is returned as is.
     */
    public List<Row> getVisibleRows(final Matrix matrix) {
        if (null != matrix.getData() && matrix.hasFilters() && matrix.existsAndNotEmptyAttr(SetupFieldType.EXB_FILTER)) {
            List<Row> visibleRows = new ArrayList<Row>();

            for (Row row : matrix.getData().getRows()) {
                boolean handleFilter = true;
                List<Column> notVisibleColumns = this.getNotVisibleColumns(matrix);
                for (Column column : notVisibleColumns) {
                    if (!org.apache.commons.lang3.StringUtils
                            .isEmpty(column.getColumnFilterValue())) {
                        // Once a filter rejects the row, the && stops later handleFilter calls for
                        // that row.
                        handleFilter = handleFilter && matrix.handleFilter(
                                matrix.filterBy(row.get(column.getCode()).getTelbetixObject()),
                                column.getColumnFilterValue(),
                                matrix.getWebup().getLocale());
                    }
                }
                if (handleFilter) {
                    visibleRows.add(row);
                }
            }

            return visibleRows;
        } else {
            return matrix.getData().getRows();
        }
    }

    public Webup getWebup() {
        return webup;
    }

    /**
     * The UI popup's next button decides the FUN: its own FUN when set, otherwise the matrix FUN
     * with PAG(YES) added to the parameter. A parameter "X(1)" becomes "X(1) PAG(YES) ", and a
     * null or empty one becomes "PAG(YES)". The paginator event carries the matrix and table so
     * observers can append the page. On mobile the view is redrawn as well.
     */
    public void handleNextPage(final Matrix mat) {
        final TelbetixTreeNode node = mat.getUIPopup().getNextButton();
        FUN fun;
        final PaginatorRequestEvent<Matrix> event = new PaginatorRequestEvent<>();
        event.setComp(mat);
        event.setTable(mat.getData());
        if (null == node.getFun()) {
            fun = new FUNParser().parse(mat.getFun());
            if (null != fun.getParametro() && !"".equals(fun.getParametro())) {
                fun.setParametro(fun.getParametro() + " " + "PAG(YES) ");
            } else {
                fun.setParametro("PAG(YES)");
            }
        } else {
            fun = new FUNParser().parse(node.getFun().toString());
        }
        event.setFun(fun.toString());
        getPaginatorEvent().fire(event);
        if (getSessionManager().isMobile()) {
            viewUpdateEvent.fire(mat);
        }
    }

    public void iconClickMob(final TelbetixDataComponent myMatrix, final Row myRow, final TelbetixObject so) {
        this.iconClick(myMatrix, myRow, so);
    }

    /**
     * Acts only on button objects with a non-empty code. The BtnClick dynamisms are used when
     * present. Otherwise a single dynamism is built from the button's exec FUN; when that exec is
     * null or empty, nothing runs. Each dynamism gets the object's variables and then the row's
     * variables before executing.
     */
    public void iconClick(final TelbetixDataComponent myMatrix, final Row myRow, final TelbetixObject so) {
        if (!so.getCodice().isEmpty() && so.isButton()) {
            List<Dynamism> dyns = myMatrix.getDynamisms("BtnClick");
            if (dyns.isEmpty()) {
                String fun = BoxExbUtil.getBtnExec(so);
                if (null != fun && !fun.isEmpty()) {
                    Dynamism dynamism = new Dynamism(myMatrix);
                    dynamism.exec(fun);
                    dyns.add(dynamism);
                }
            }
            dyns.stream().forEach(d -> {
                d.implicitVariables(so);
                MatExuUtil.addRowVariablesToDynamism(myRow, d, myMatrix.getData());
                getDynamismManager().execute(d);
            });
        }
    }

    /**
     * A null column or object matches no page, and neither does an unknown page name. The image
     * pair and the clickable/non-clickable code pair each split on the session's object-navigation
     * flag, so for an object with navigation at most one of each pair holds. Right-click needs
     * both the session flag and the object's right-button flag.
     */
    private boolean isRenderizable(final Matrix matrix, final Column column, final TelbetixObject so, final String page) {
        if (column != null && so != null) {
            switch (page) {
                case "clickableImage":
                    if (so.isImage() && getSessionManager().isObjectNavigationEnabled()) {
                        return true;
                    }
                    break;
                case "notClickableImage":
                    if (so.isImage() && !getSessionManager().isObjectNavigationEnabled()) {
                        return true;
                    }
                    break;
                case "icon":
                    // The icon shows unless the object forbids icons, and then only if the matrix
                    // shows icons, the column has no defined class, or the object has its own
                    // icon.
                    if (!so.cantHaveIcon() && (matrix.getShowIcons()
                            || (!column.isTelbetixClassDefined())
                            || so.hasIcon())) {
                        return true;
                    }
                    break;
                case "codver":
                    if (so.isCodVer()) {
                        return true;
                    }
                    break;
                case "notClickableCode":
                    if ((!so.hasObjectNavigation() && so.hasTextcode())
                            || (so.hasObjectNavigation() && !getSessionManager().isObjectNavigationEnabled())) {
                        return true;
                    }
                    break;
                case "clickableCode":
                    if (getSessionManager().isObjectNavigationEnabled() && so.hasObjectNavigation()) {
                        return true;
                    }
                    break;
                case "checkbox":
                    if (so.isBoolean()) {
                        return true;
                    }
                    break;
                case "link":
                    if (so.isWebLink()) {
                        return true;
                    }
                    break;
                case "withButton":
                    if (so.isButton()) {
                        return true;
                    }
                    break;
                case "rightClick":
                    if (getSessionManager().isRightButtonEnabled()) {
                        if (so.hasRightButton()) {
                            return true;
                        }
                    }
                    break;
                default:
                    return false;
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * Clears the PrimeFaces DataTable state stored under the matrix key, so a new table with the
     * same key does not inherit sorting, filtering or paging.
     */
    public void onComponentDestroyed(@Observes @ComponentDestroyed final Matrix c) {
        TargetIdsUpdater.resetDataTablePF(c.getKey());
    }

    /**
     * Only Matrix references get their table state reset; other components and null references are
     * ignored.
     */
    public void onComponentRemoved(@Observes @ComponentRemoved final ComponentRemovedEvent ev) {
        final TelbetixUIComponent comp = ev.getCompRef();
        if (comp != null && comp instanceof Matrix) {
            final Matrix c = (Matrix) comp;
            TargetIdsUpdater.resetDataTablePF(c.getKey());
        } else {
            return;
        }
    }

    /**
     * Does nothing when there is no selected-row list. Dynamisms run in group order click,
     * dblclick, changeRow, change, *ALL, defaultevent. Each one takes its variables from the whole
     * selected-rows list, plus the Column value that is also written into the matrix variables.
     */
    public void onMultiRowSelected(final Matrix m) {
        if (m.getSelectedRows() != null) {
            List<Dynamism> dyns = m.getDynamisms("click");
            dyns.addAll(m.getDynamisms("dblclick"));
            dyns.addAll(m.getDynamisms("changeRow"));
            dyns.addAll(m.getDynamisms("change"));
            dyns.addAll(m.getDynamisms("*ALL"));
            dyns.addAll(m.getDynamisms("defaultevent"));
            m.getVariables().put("Column", m.getColumnCode());

            dyns.forEach(d -> {
                d.implicitVariables("", m.getSelectedRows());
                d.getImplicitVariables().put("Column", m.getColumnCode());
                getDynamismManager().execute(d);
            });
        }
    }

    /**
     * The row must be stored as selected first, because onRowSelected adds row variables only when
     * getSelectedRow is non-null. Null arguments do nothing.
     */
    public void onMobileRowSelected(final Matrix myMatrix, final Row myRow) {
        if ((myMatrix != null) && (myRow != null)) {
            myMatrix.setSelectedRow(myRow);
            this.onRowSelected(myMatrix, myRow);
        } else {
            return;
        }
    }

    public void onRowSelected(final Matrix myMatrix, final Row myRow) {
        onRowSelected(myMatrix, myRow, false);
    }

    /**
     * With onlyClick set, only click dynamisms run; otherwise dblclick, changeRow, change, *ALL
     * and defaultevent follow in that order. Row variables come from the myRow argument, but they
     * are added only while the matrix has a selected row. Without one, the dynamisms still
     * execute, without row or object variables. J4;IMG objects are reduced to their first three
     * code parts, as in the private codeClick.
     */
    public void onRowSelected(final Matrix myMatrix, final Row myRow, final Boolean onlyClick) {
        List<Dynamism> dyns = myMatrix.getDynamisms("click");
        if (!onlyClick) {
            dyns.addAll(myMatrix.getDynamisms("dblclick"));
            dyns.addAll(myMatrix.getDynamisms("changeRow"));
            dyns.addAll(myMatrix.getDynamisms("change"));
            dyns.addAll(myMatrix.getDynamisms("*ALL"));
            dyns.addAll(myMatrix.getDynamisms("defaultevent"));
        }
        myMatrix.getVariables().put("Column", myMatrix.getColumnCode());

        dyns.forEach(d -> {
            if (myMatrix.getSelectedRow() != null) {
                MatExuUtil.addRowVariablesToDynamism(myRow, d, myMatrix.getData());
                d.getImplicitVariables().put("Column", myMatrix.getColumnCode());
                TelbetixObject telbetixObjectSelected = myMatrix.getSelectedTelbetixObject();
                if (telbetixObjectSelected != null) {
                    if (telbetixObjectSelected.getCanonicalForm().startsWith("J4;IMG")) {
                        final String codice = telbetixObjectSelected.getCodice();
                        final String[] split = codice.split(";", 4);
                        if (split.length >= 3) {
                            TelbetixObject telbetixObjectModified = new TelbetixObject(split[0], split[1], split[2]);
                            telbetixObjectModified.setExec(telbetixObjectSelected.getExec());
                            d.implicitVariables(telbetixObjectModified);
                        } else {
                            d.implicitVariables(telbetixObjectSelected);
                        }
                    } else {
                        d.implicitVariables(telbetixObjectSelected);
                    }
                }
            }

            getDynamismManager().execute(d);
        });
    }

    /**
     * Must run before the row menus are read, since getRowObjectMenu returns null until this fills
     * them. Semicolons are stripped from the canonical row object before it is passed to the
     * variable default menu. The ancestor swipes are added to the end of the row menu as new nodes
     * that share only the user object, and this needs the row menu to be non-null.
     */
    public void prepareRowObjectMenu(final Matrix matrix, final Row row) {
        matrix.setSelectedRow(row);
        // The row must contain the row-object column; otherwise get returns no cell, and
        // getTelbetixObject throws.
        final TelbetixObject so = matrix.getSelectedRow().get(matrix.getRowObject()).getTelbetixObject();
        final String canonicalRowObject = this.getCanonicalRowObject(matrix).replaceAll(";", "");
        row.setVariableDefaultRowObjectMenu(
                this.getSwipeHelper().getVariableDefaultRowObjectMenu(canonicalRowObject, so, matrix));
        row.setRowObjectMenu(this.getSwipeHelper().getRowObjectMenu(matrix, so, row));
        final List<TelbetixTreeNode> swipes = this.getSwipeHelper().getAncestorSwipes(matrix, so);
        swipes.stream().forEach(node -> row.getRowObjectMenu().add(new TelbetixTreeNode(node.getUserObject())));
    }

    /**
     * The column code is cleared so the dynamism sees a row-level action, not a cell click.
     * MessageFormat treats a single quote as an escape, so quotes are doubled first and survive.
     * For example, "F(X;Y;) P('A') 1({0})" keeps 'A' and puts the row object's canonical form in
     * place of {0}. The row must contain the row-object column.
     */
    public void rowActions(final Matrix myMatrix, final TelbetixTreeNode telbetixTreeNode, final Row row) {
        myMatrix.setColumnCode(null);
        myMatrix.setSelectedRow(row);
        String fun = telbetixTreeNode.getFun() == null ? null : telbetixTreeNode.getFun().toString();
        if ((fun != null) && (!fun.trim().isEmpty())) {
            final TelbetixObject so = myMatrix.getSelectedRow().get(myMatrix.getRowObject()).getTelbetixObject();
            fun = fun.replace("'", "''");
            fun = MessageFormat.format(fun, so.getCanonicalForm());
            this.executeRowFun(myMatrix, fun, row);
        }
    }

    /**
     * Same as the row overload but works on the already selected row; nothing happens when no row
     * is selected.
     */
    public void rowActions(final Matrix myMatrix, final TelbetixTreeNode telbetixTreeNode) {
        myMatrix.setColumnCode(null);
        if (myMatrix.getSelectedRow() != null) {
            String fun = telbetixTreeNode.getFun() == null ? null : telbetixTreeNode.getFun().toString();
            if ((fun != null) && !fun.trim().isEmpty()) {
                final TelbetixObject so = myMatrix.getSelectedRow().get(myMatrix.getRowObject()).getTelbetixObject();
                fun = fun.replace("'", "''");
                fun = MessageFormat.format(fun, so.getCanonicalForm());
                this.executeRowFun(myMatrix, fun, myMatrix.getSelectedRow());
            }
        }
    }

    /**
     * Runs the full set of selection dynamism groups, not just click, for the row PrimeFaces has
     * already set as selected.
     */
    public void rowSelected(final Matrix myMatrix) {
        this.onRowSelected(myMatrix, myMatrix.getSelectedRow());
    }

    public void rowUnSelected() {
        // Intentionally left empty
    }

    void setViewUpdateEvent(final Event<IdentifiableComponent> viewUpdateEvent) {
        this.viewUpdateEvent = viewUpdateEvent;
    }

    /**
     * The matrix is read from the "comp" attribute of the component that raised the event, so the
     * view must set that attribute.
     */
    public void executeUpdateSum(ComponentSystemEvent e) {
        Matrix mat = (Matrix) e.getComponent().getAttributes().get("comp");
        updateSumWithJS(mat);
    }

    /**
     * execute JS to update the sum bar
     *
     * @param mat the Matrix component
     */
    public void updateSumWithJS(final Matrix mat) {
        // When a filtered-row list exists, its size is posted as a faces message under the
        // "debugMsg" client id.
        List<?> l = mat.getFilteredRows();
        if (null != l && l.size() >= 0) {
            String message =
                    "Filtered rows: " + String.valueOf(mat.getFilteredRows().size()) + " records.";
            FacesContext.getCurrentInstance().addMessage("debugMsg", new FacesMessage(message));
        }

        String s = getTotalsAsJSON(mat).toString();
        // The JavaScript functions are named per matrix key: for key M1 the call is
        // "updateTotals_M1('<json>');". "enableEXBdrop_M1();" is added when a drop dynamism
        // exists, and "enableEXBdrag_M1();" when the matrix is draggable. The page must define
        // these functions.
        String exec = "updateTotals_" + mat.getKey() + "('" + s + "');";
        if (mat.hasDropDynamism()) {
            exec += "enableEXBdrop_" + mat.getKey() + "();";
        }
        if (mat.isDraggable()) {
            exec += "enableEXBdrag_" + mat.getKey() + "();";
        }

        RequestContext.getCurrentInstance().execute(exec);
    }

    /**
     * returns a JsonObject representation of the Totals
     *
     * @param mat the Matrix component
     * @return the totals of the visible columns as JSON
     */
    public JsonObject getTotalsAsJSON(final Matrix mat) {
        // Only visible columns with a non-null footer value are included, each formatted for its
        // column under the webup locale. The result has the shape
        // {"totals":[{"column":code,"value":text}, ...]}, and the array is empty when no column
        // has a total.
        JsonArrayBuilder builder = Json.createArrayBuilder();

        mat.getVisibleColumnsFromComp().stream().forEach(c -> {
            if ((null != mat.footerColumnValue(c.getCode()))) {
                String value = formatter.formatObjCell(c, mat.footerColumnValue(c.getCode()), mat.getWebup().getLocale());

                JsonObject obj = Json.createObjectBuilder().add("column", c.getCode()).add("value", value).build();
                builder.add(obj);
            }
        });

        return Json.createObjectBuilder().add("totals", builder.build()).build();
    }

    /**
     * Copies the key set into a new list, so callers can change the list without touching the
     * matrix's totals map.
     */
    public List<String> getTotalColumnNames(Matrix matrix) {
        return new ArrayList<String>(matrix.getColumnTotalValue().keySet());
    }

    /**
     * The column must exist in the table; the average is computed over the table data and returned
     * as the code of the resulting object.
     */
    public String getAverageByColumnName(final String columnName, final Matrix matrix) {
        final Column column = matrix.getData().getColumnByName(columnName);
        return matrix.getData().avg(column).getCodice();
    }

    public void updateMatrix(final Matrix mat) {
        dataUpdateEvent.fire(mat);
    }

    public String getTotalByColumnName(final String columnName, final Matrix matrix) {
        final Column column = matrix.getData().getColumnByName(columnName);
        return matrix.getData().sum(column).getCodice();
    }

    public String getCountByColumnName(final String columnName, final Matrix matrix) {
        final Column column = matrix.getData().getColumnByName(columnName);
        return matrix.getData().count(column).getCodice();
    }

    public String getTextByColumnName(final String columnName, final Matrix matrix) {
        return matrix.getData().getColumnByName(columnName).getText();
    }

    /**
     * returns the label to visualize.
     *
     * @param code the grouping operation code
     * @return the localized label of the operation
     */
    public String getGroupingOperationLabel(String code) {
        // Each recognised grouping operation maps to a localized label, with an Italian default
        // text when the language manager has no entry. Any other code, including null, gives a
        // fixed English placeholder.
        String label;

        if (GroupedTable.GroupOperation.SUM.toString().equals(code)) {
            label = languageManager.getString("WEB.0030", "Somma");
        } else if (GroupedTable.GroupOperation.COUNT.toString().equals(code)) {
            label = languageManager.getString("WEB.0031", "Conteggio");
        } else if (GroupedTable.GroupOperation.AVERAGE.toString().equals(code)) {
            label = languageManager.getString("WEB.0032", "Media");
        } else {
            label = "Unknown operation";
        }

        return label;
    }

    /**
     * Returns null unless the matrix exists and its data is a UITelbetixTable.
     */
    public List<ExtraColumn> getExtraColumns(Matrix m) {
        if (m != null && m.getData() instanceof UITelbetixTable) {
            UITelbetixTable mTable = m.getData();
            return mTable.getExtraColumns();
        }
        return null;
    }

    TelbetixServiceGateway getTelbetixServiceGateway() {
        return telbetixServiceGateway;
    }

    void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
        this.telbetixServiceGateway = telbetixServiceGateway;
    }

    /**
     * The localized template uses %0 as the placeholder, so with 42 rows the default text ends in
     * "42".
     */
    public String getRecordNumberLabel(Matrix m) {
        String label = languageManager.getString("WEB.0051", "Numero risultati: %0");
        return label.replace("%0", String.valueOf(m.getData().getRowCount()));
    }

    public void updateComponent(Matrix m) {
        this.getViewUpdateEvent().fire(m);
    }

    /**
     * Get the paginator template .
     *
     * @param m the Matrix component
     * @return the paginator template
     */

    public String getPaginatorTemplate(Matrix m) {
        return MatExuUtil.getPaginatorTemplate(m, m.getData(), m.getRowsPerPage());
    }

    public boolean showPaginator(Matrix m) {
        return MatExuUtil.showPaginator(m, m.getData(), m.getRowsPerPage());
    }

    /**
     * render the header menu
     *
     * @param m the Matrix
     * @param c the column
     * @return true if the menu should be present, false otherwise.
     */
    public boolean renderColumnHeaderMenu(Matrix m, Column c) {
        // Operator precedence groups this as (command bar shown and (extra columns allowed with a
        // non-empty column object type, or the matrix has groups)) or (add-to-list not disabled in
        // the configuration and the column is valid for multi-selection). A NumberFormatException
        // raised while evaluating these checks hides the menu instead of failing the render.
        if (m != null && c != null) {
            try {
                return ((m.getShowCmdBar()
                                && ((getSessionManager().isAddExtraColumnsEnabled()
                                        && (c.getOgg() != null && !c.getOgg().equals("")))
                                || m.hasGroups()
                                )
                        || !config.getConfig().getErpB2b().isDisableAddToList()
                                && this.renderAddToListMenuItem(m, c)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    public boolean renderAddToListMenuItem(Matrix m, Column c) {
        if (m != null && c != null) {
            return MultiSelectionHelper.isValidColumn(c);
        }
        return false;
    }

    /**
     * Encodes the PrimeFaces multi-sort state in sort order as field,A or field,D joined by "|",
     * for example "CODE,A|QTY,D". It is stored only as the default setup's EXB_DFT_SORT; unlike
     * the toggles, no setup is applied and no view update is fired here.
     */
    public void onColumnSorted(SortEvent event) {
        Matrix matrix =
                (Matrix) event.getComponent().getAttributes().get("comp");
        if (null != matrix) {
            DataTable t = ((DataTable) event.getComponent());
            String dftSort = t.getMultiSortMeta().stream()
                    .map(c -> {
                        String sort;
                        if (c.getSortOrder().equals(SortOrder.ASCENDING)) {
                            sort = "A";
                        } else {
                            sort = "D";
                        }
                        return c.getSortField() + "," + sort;
                    }).collect(Collectors.joining("|"));
            LOGGER.debug("MatrixController.java - Resulting DftSort value is: {}", dftSort);
            SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(matrix);
            se.getAttributes().put(SetupFieldType.EXB_DFT_SORT.getName(), dftSort);
            matrix.setDefaultSetup(se);
        }

    }

    /**
     * Builds the EXB_FILTER value as code;EQ;value entries joined by "|". Hidden columns come
     * first, from their stored filter values, then visible columns from the DataTable filter
     * metadata, for example "C3;EQ;x|C1;EQ;abc". The result only updates the default setup;
     * nothing is reapplied here.
     */
    public void onColumnFiltered(FilterEvent event) {
        Matrix matrix = (Matrix) event.getComponent().getAttributes().get("comp");
        StringBuilder filter = new StringBuilder(); // used for maintaining the result string (setup attribute)
        if (null != matrix) {
            DataTable t = ((DataTable) event.getComponent());
            // not Visible columns filter handling
            List<Column> notVisibleCols = this.getNotVisibleColumns(matrix);
            for (int i = 0; i < notVisibleCols.size(); i++) {
                Column c = notVisibleCols.get(i);
                if (!org.apache.commons.lang3.StringUtils
                        .isEmpty(c.getColumnFilterValue())) {
                    if (filter.length() > 0) {
                        filter.append("|");
                    }
                    filter.append(c.getCode())
                            .append(";").append("EQ")
                            .append(";").append(c.getColumnFilterValue());

                }
            }
            // visible columns filter handling
            List<Column> visibleCols = getVisibleColumns(matrix);
            // Visible filters are paired with columns by position, so they are taken only when the
            // metadata count equals the visible column count; otherwise the visible filters are
            // skipped and only hidden-column filters are kept.
            if (visibleCols.size() == t.getFilterMetadata().size()) {
                for (int i = 0; i < visibleCols.size(); i++) {
                    Column c = visibleCols.get(i);
                    FilterMeta meta = (FilterMeta) t.getFilterMetadata().get(i);
                    String filterValue = (String) meta.getFilterValue();
                    if (filterValue != null && !filterValue.isEmpty()) {
                        if (filter.length() > 0) {
                            filter.append("|");
                        }
                        filter.append(c.getCode())
                                .append(";").append("EQ")
                                .append(";").append(filterValue);
                    }
                }
            }
            // When no filter is set, the previous EXB_FILTER value is cleared.
            if (filter.length() > 0) {
                LOGGER.debug("MatrixController.java - Resulting filter is: {}", filter);
                SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(matrix);
                se.getAttributes().put(SetupFieldType.EXB_FILTER.getName(), filter.toString());
                matrix.setDefaultSetup(se);
            } else {
                SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(matrix);
                se.getAttributes().put(SetupFieldType.EXB_FILTER.getName(), "");
                matrix.setDefaultSetup(se);
            }
        }
    }

    // inserimento di testo in cella
    /**
     * Field event handler
     * @param m The matrix
     * @param f The selected field in the matrix
     * @param row The selected row in the matrix
     */
    public void fieldEvent(Matrix m, InputField f, Row row) {

        // Propagate event
        FieldChangedEvent<Matrix> event = new FieldChangedEvent<>();
        // The field-changed event goes out before any dynamism runs, and the field name becomes
        // the matrix column code that the filter below compares with.
        event.setComp(m);
        event.setField(f);
        this.fieldChangedEvent.fire(event);

        // Execute associated dynamisms if any
        m.setColumnCode(f.getName());
        List<Dynamism> dyns = m.getDynamisms("changeVal");
        // A changeVal dynamism runs when its source is blank or names this field, so one matrix
        // can bind different actions to different editable columns.
        dyns.stream().filter(d -> d.getSource() == null || d.getSource().trim().isEmpty() || d.getSource().equals(m.getColumnCode())).forEach(d -> {
            // Clearing first stops variables from an earlier run of the same dynamism leaking in.
            // The field object, the row and Column are then added in that order, so later entries
            // win on shared names.
            d.getImplicitVariables().clear();
            d.implicitVariables(f.getTelbetixObject());
            MatExuUtil.addRowVariablesToDynamism(row, d, m.getData());
            d.getImplicitVariables().put("Column", m.getColumnCode());
            getDynamismManager().execute(d);
        });
    }

    /**
     * get the telbetix objects of the field
     * @param vc the variable context
     * @param inputField the input field
     * @param excludeBlank whether blank objects are excluded
     * @return the telbetix objects
     */
    public List<TelbetixObject> getTelbetixObjectsByField(VariableContext vc, InputField inputField, boolean excludeBlank) {
        return inpExuUtil.getTelbetixObjectsByField(vc, inputField, excludeBlank);
    }

    /**
     * get the item label based on the field and the smeupobject
     * @param field the input field
     * @param so the telbetix object
     * @return the item label
     */
    public String getItemLabel(InputField field, TelbetixObject so) {
        // A null object gives a null label. Fields with a description mode are labelled by
        // InpExuUtil from the object; other fields go through getObjectCodeAndDesc with the
        // object's code and text.
        if (null == so) {
            return null;
        }
        if (field.hasDescrMode()) {
            return getObjectCodeAndDescFromField(field, so);
        } else {
            return getObjectCodeAndDesc(field, so.getCodice(), so.getTesto());
        }
    }

    public String getObjectCodeAndDescFromField(InputField field, TelbetixObject telbetixObject) {
        return inpExuUtil.getObjectCodeAndDesc(field, telbetixObject);
    }

    /**
     * get the item label based on the field and the strings
     * @param field the inputField
     * @param code the String code
     * @param desc the String description
     * @return the item label
     */
    public static String getObjectCodeAndDesc(InputField field, String code, String desc) {
        // Non-autocomplete fields show the description unchanged, even when it is null.
        String item = desc;
        LabelMode labelMode = null;
        // autocomplete fields show the code before the description
        labelMode = field.isAutocomplete() ? LabelMode.CODE_AND_DESC : LabelMode.DESC_ONLY;

        switch (labelMode) {
            case CODE_AND_DESC:
                item = InpExuUtil.getObjectCodeAndDesc(code, desc);
                break;
            case DESC_ONLY:
                item = desc;
                break;
            default:
                break;
        }
        return item;
    }

    /**
     * Enable the combo load
     * @param inputField the input field
     */
    public void enableComboLoad(InputField inputField) {
        InpExuUtil.enableComboLoad(inputField);
    }

    public List<TelbetixObject> autocomplete(String text) {
        return inpExuUtil.autocomplete(text);
    }

    public void clearField(InputField f) {
        f.setValue("");
    }

    /**
     * Same toggle sequence, on EXB_MULTI_SELECT; any value other than "Yes" in any case turns
     * multi-selection on.
     */
    public void changeMultiSelection(Matrix matrix) {
        if (null != matrix) {
            SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(matrix);
            if ("Yes".equalsIgnoreCase(matrix.getResolvedAttrValue(SetupFieldType.EXB_MULTI_SELECT))) {
                se.getAttributes().put(SetupFieldType.EXB_MULTI_SELECT.getName(), "No");
            } else {
                se.getAttributes().put(SetupFieldType.EXB_MULTI_SELECT.getName(), "Yes");
            }
            matrix.setDefaultSetup(se);
            matrixDAO.applySetup(matrix, matrix.getSetup());
            viewUpdateEvent.fire(matrix);
        }
    }

    /**
     * The matrix comes from the "comp" attribute. The PrimeFaces column order and the matrix's
     * visible columns are handed to MatExuUtil, which reconciles the two.
     */
    public void onColumnReorder(AjaxBehaviorEvent event) {
        Matrix matrix = (Matrix) event.getComponent().getAttributes().get("comp");
        DataTable pfTable = (DataTable) event.getComponent();
        MatExuUtil.onColumnReorder(matrix, pfTable.getColumns(), getVisibleColumns(matrix));
    }

    /**
     * A null object is not a URL; otherwise the object's class must print exactly as "J1;URL".
     */
    public boolean isTelbetixObjectAnURL(TelbetixObject so) {
        return null != so ? so.getTelbetixClass().toString().equals("J1;URL") : false;
    }

    /**
     * Reads the request parameters key, id and column. The matrix is looked up by key, and the row
     * is the one whose "ID" cell code equals id, so every row needs an ID cell. An unknown id does
     * nothing; a match runs the full selection handling with the given column.
     */
    public void vueRowSelect() {
        Map<String, String> reqParMap =
                FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
        String key = reqParMap.get("key");
        Matrix mat = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
        String id = reqParMap.get("id");
        Row r = mat.getData().getRows().stream().filter(row -> row.get("ID").getTelbetixObject().getCodice().equals(id))
                .findAny().orElse(null);
        if (r != null) {
            mat.setColumnCode(reqParMap.get("column"));
            mat.setSelectedRow(r);
            this.onRowSelected(mat, r);
        }
    }

    public String[] getTagsFromObject(final TelbetixObject so) {
        return BoxExbUtil.getTagsFromObject(so);
    }

    SwipeHelper getSwipeHelper() {
        return swipeHelper;
    }

    /**
     * True when at least one dynamism definition sets an enabled condition; findFirst is used only
     * to test presence, so the parallel stream does not change the result.
     */
    public boolean hasDynWithEnable(Matrix matrix) {
        Optional<Dynamism> result = matrix.getDynamisms().stream().parallel().filter(
                dyn -> dyn.getDyn().getEnabled() != null).findFirst();
        return result.isPresent();
    }
}
