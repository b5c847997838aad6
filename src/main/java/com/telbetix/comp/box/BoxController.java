/*
 * Serves the Box component's views and events: it builds the CSS class strings, inline styles and
 * JSON that the view renders per box, layout node and row, and it reacts to user actions.
 * Selection, icon clicks, swipe menu actions, sorting, filtering and paging all end up running
 * dynamisms through the inherited dynamism manager or firing CDI events. Selection state (the
 * selected row and the multi-selected rows) lives on the Box itself. The controller only holds
 * injected services and the Webup marked as current. Because of @Model, CDI creates one instance
 * per request and names it for EL.
 */
package com.telbetix.comp.box;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.box.dao.BoxDAO;
import com.telbetix.gui.PaginatorRequestEvent;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.interpreter.RowVariableContext;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.swipe.SwipeHelper;
import com.telbetix.user.SessionManager;
import com.telbetix.util.BoxExbUtil;
import com.telbetix.webui.css.CSSStyleClassGenerator;
import com.telbetix.webui.gclass.GCellHelper;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.box.Box;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.popup.MultiSelectionEvent;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTableUtils;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Model;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

import org.apache.commons.lang3.StringUtils;
import org.primefaces.context.RequestContext;

/**
 * Controller for the Box component
 */
@Model
public class BoxController extends ComponentController {

  /**
   * Sentinel code used when a box object has no column; getStyleClass compares against it to
   * switch to looking up a preceding G column instead of the object's own cell.
   */
  private static final String FAKE_COLUMN_CODE = "FAKE_CLMN_CODE";

  @Inject
  private TelbetixServiceGateway telbetixServiceGateway;

  @Inject
  private SwipeHelper swipeHelper;

  @Inject
  @Current
  private Webup webup;

  /**
   * Fired with the box by sortBox, so the view re-renders the box after its rows are reordered.
   */
  @Inject
  @ViewUpdate
  private Event<IdentifiableComponent> viewUpdateEvent;

  @Inject
  private SessionManager sessionManager;

  /**
   * Fired after every add or remove in setMultiSelectedBoxObject, carrying the box whose selection
   * changed.
   */
  @Inject
  private Event<MultiSelectionEvent<Box>> multiSelectEvent;

  @Inject
  private BoxDAO boxDAO;

  /**
   * Fired by handleNextPage, through getPaginatorEvent, with the request for the next page of
   * rows.
   */
  @Inject
  private Event<PaginatorRequestEvent<Box>> paginatorEvent;

  /**
   * Falls back to an empty list when the helper yields null, so callers can iterate without a null
   * check.
   */
  public static List<TelbetixTreeNode> getDefaultRowObjectMenu(Box box) {
    return Optional.ofNullable(SwipeHelper.getObjectMenuFromTreeNode(box.getDefaultRowObjectMenu()))
        .orElse(new ArrayList<>());
  }

  /**
   * With a paginator the row count is the page size, not the loaded rows; for example, page size
   * 20 with 5 loaded rows still returns 20.
   */
  public int computeNumberOfRows(Box box) {
    if (box.isPaginator()) {
      return box.getPageSize();
    }
    return box.getData().getRowCount();
  }

  /**
   * Joins the layout's own style class, its G class, a flex class, a title class, padding and
   * debug classes, and the layout id into one space-separated string. A null layout gives "".
   */
  public String getNodeStyleClass(TelbetixUIComponent box, NodeLayout<LinkedList<BoxObject>> boxLayout,
      Row row, boolean debug) {
    if (boxLayout == null) {
      return "";
    }
    String lstycl = null == boxLayout.getStyleClass() ? ""
        : boxLayout.getStyleClass();
    // The || conditions bind before ?:, so a missing or empty text, a mobile session or a
    // collapsible layout each drop the titledSection class.
    String title = (null == boxLayout.getTxt() || boxLayout.getTxt().isEmpty()
        || getSessionManager().isMobile()) || boxLayout.isCollapsible() ? "" : "titledSection";
    // A node with children becomes a flex wrapper: flex-rows when horizontal, flex-cols otherwise.
    // A leaf node gets boxlastContainer.
    String flex =
        boxLayout.getHasChildren() ? "wrapper ".concat(boxLayout.isHorizontal() ? "flex-rows"
            : "flex-cols") : "boxlastContainer";
    String secId = boxLayout.getId();
    String gClass;
    // With a row, the layout's sty is evaluated as an expression in a context that holds the row's
    // objects and has the box as parent. Without a row, sty is used as written.
    if (row != null) {
      RowVariableContext rc = new RowVariableContext();
      rc.setParentVariableContext(box);
      rc.putAllObjects(row.toTelbetixObjectMap());
      gClass =
          CSSStyleClassGenerator.getSecureCellGClass(rc.evaluateExpression(boxLayout.getSty()), box);
    } else {
      gClass = CSSStyleClassGenerator.getSecureCellGClass(boxLayout.getSty(), box);
    }

    String noPadding = boxLayout.hasPadding() ? "" : " no-padding";
    String debugBorder = debug ? " box-debug-border" : "";
    // Empty parts leave runs of spaces in the result; the view treats it only as a class list.
    return "box-layout clearfix " + lstycl + " " + gClass + " " + flex + " " + title + noPadding
        + debugBorder + " " + secId;
  }

  /**
   * Gets the style class in case of grafic component.
   * 
   * @param box the box
   * @param bobj the boxObject
   * @param rowIndex the row index
   * @return the style class
   */

  public String getStyleClass(TelbetixDataComponent box, BoxObject bobj, int rowIndex) {
    // A null box or box object yields null rather than an empty string.
    if (box == null || bobj == null) {
      return null;
    }
    String styleClass = "";
    if (bobj.isText()) {
      styleClass += "lastContainer-text";
    }
    // The page name is always appended; it is "notFound" when the object has no value for this
    // row, so the result begins with a space unless the object is text.
    styleClass += " " + getPage(bobj, rowIndex);
    String columnCode =
        bobj.getColumn() != null ? bobj.getColumn().getCode() : FAKE_COLUMN_CODE;
    // With no column, the style comes from an earlier G column, with the sentinel passed as the
    // starting code. When the table has no such column, or its cell holds no object, nothing is
    // added.
    if (FAKE_COLUMN_CODE.equals(columnCode)) {
      // prova a recuperare una eventuale colonna precedente con la G
      Column prevGCol = bobj.getTable().getPrevGColumn(columnCode);
      if (prevGCol != null) {
        // rowIndex indexes the table rows directly, so it must lie within them.
        Cell cell = bobj.getTable().getRows().get(rowIndex).get(prevGCol.getCode());
        TelbetixObject so = cell == null ? null : cell.getTelbetixObject();
        if (so != null) {
          String value = GCellHelper.getPreviousGCellClass(so);
          if (value != null) {
            styleClass += " -telbetix-cell-G " + CSSStyleClassGenerator.getSecureCellGClass(value, box);
          }
        }
      }
    } else {
      // A real column contributes its cell's own CSS class, passed through getSecureCellGClass
      // with the box.
      Cell cell = bobj.getTable().getRows().get(rowIndex).get(columnCode);
      if (cell != null && cell.getCssClass() != null) {
        styleClass += " -telbetix-cell-G "
            + CSSStyleClassGenerator.getSecureCellGClass(cell.getCssClass(), box);
      }
    }
    return styleClass;
  }

  /**
   * Single-select rows get "selected" only when the box shows selection; multi-select rows get
   * "multi-selected". The isMultiSelect tests keep the two exclusive, and trim strips the leading
   * space, so a multi-selected row gives "multi-selected".
   */
  public String getBoxStyleClass(Box box, Row row) {
    String styleClass = "";
    if (!box.isMultiSelect() && (box.isShowSelection() && isSelectedRow(box, row))) {
      styleClass += " selected";
    }
    if (box.isMultiSelect() && isMultiSelectedRow(box, row)) {
      styleClass += " multi-selected";
    }
    return styleClass.trim();
  }

  public String getCanonicalRowObject(Box box) {
    return SwipeHelper.getCanonicalRowObject(box.getData());
  }

  /**
   * Returns null when no row is selected or its menu has not been built yet; prepareRowObjectMenu
   * builds it.
   */
  public static List<TelbetixTreeNode> getRowObjectMenu(Box box) {
    Row row = box.getSelectedRow();
    if (row == null || row.getRowObjectMenu() == null) {
      return null;
    }
    return row.getRowObjectMenu().getChildren();
  }

  public static List<TelbetixTreeNode> getVariableDefaultRowObjectMenuFromRow(Row row) {
    return SwipeHelper.getObjectMenuFromTreeNode(row.getVariableDefaultRowObjectMenu());
  }

  /**
   * Null-safe version for mobile views: a null box or no selected row yields null.
   */
  public static List<TelbetixTreeNode> getMobileVariableDefaultRowObjectMenu(Box b) {
    if (b == null || b.getSelectedRow() == null) {
      return null;
    }
    return getVariableDefaultRowObjectMenuFromRow(b.getSelectedRow());
  }

  /**
   * Unlike the mobile variant, box must not be null; only a missing selected row yields null.
   */
  public static List<TelbetixTreeNode> getVariableDefaultRowObjectMenu(Box box) {
    return box.getSelectedRow() != null
        ? SwipeHelper.getObjectMenuFromTreeNode(box.getSelectedRow().getVariableDefaultRowObjectMenu())
        : null;
  }

  public Webup getWebup() {
    return webup;
  }

  /**
   * index picks the row from the component's data. Any component that is not a Box is cast to
   * Matrix, so myComp must be one of the two.
   */
  public void iconClick(TelbetixUIComponent myComp, int index, TelbetixObject so) {
    if (myComp == null) {
      return;
    }
    Row myRow;
    if (myComp instanceof Box) {
      myRow = ((Box) myComp).getData().getRows().get(index);
    } else {
      myRow = ((Matrix) myComp).getData().getRows().get(index);
    }
    iconClickFromRow(myComp, myRow, so);
  }

  /**
   * so must not be null, since its code is read before any check. Only a button with a non-empty
   * code does anything.
   */
  public void iconClickFromRow(TelbetixUIComponent myComp, Row row, TelbetixObject so) {
    if (myComp == null) {
      return;
    }
    // Only if so is not empty and it is a button
    if (!so.getCodice().isEmpty() && so.isButton()) {
      if (myComp instanceof Box) {
        Box box = (Box) myComp;
        // Multi-select boxes keep their current selection; only single-select boxes move it to the
        // clicked row.
        if (!box.isMultiSelect()) {
          box.setSelectRow(row);
        }
      }
      String fun;
      // A code that opens with a bracket carries its fun inside, read as the variable "E". Any
      // other code gets the box's standard button fun.
      if (BoxExbUtil.isOpenBracket(so.getCodice()))
        fun = BoxExbUtil.getVariableValue(so.getCodice(), "E");
      else
        fun = Box.buttonFun(so);
      // The button's own dynamism is appended after the component's BtnClick dynamisms, so it runs
      // last. Each one gets the object's implicit variables and then the row's before it is
      // executed.
      Dynamism dynamism = new Dynamism(myComp);
      dynamism.exec(fun);

      List<Dynamism> dyns = myComp.getDynamisms("BtnClick");
      dyns.add(dynamism);
      dyns.stream().forEach(d -> {
        d.implicitVariables(so);
        d.implicitVariables(row);
        getDynamismManager().execute(d);
      });
    }
  }

  /**
   * Handles row selection event launching dynamisms associated with {@code click},
   * {@code changeRow}, {@code change}, {@code *ALL} or {@code defaultevent} events.
   * 
   * @param myBox the selected row's box
   * @param myRow the selected row
   */
  public void onRowSelected(Box myBox, Row myRow) {
    // Dynamisms run in the order click, changeRow, change, *ALL, defaultevent, each with the row's
    // implicit variables.
    if (!myBox.isMultiSelect()) {
      myBox.setSelectRow(myRow);
    }
    List<Dynamism> dyns = myBox.getDynamisms("click");
    dyns.addAll(myBox.getDynamisms("changeRow"));
    dyns.addAll(myBox.getDynamisms("change"));
    dyns.addAll(myBox.getDynamisms("*ALL"));
    dyns.addAll(myBox.getDynamisms("defaultevent"));
    dyns.stream().forEach(d -> {
      d.implicitVariables(myRow);
      getDynamismManager().execute(d);
    });
  }

  /**
   * This method prepares row object menu section in order to pre-load row object menu configured
   * tree and prepare dialog.
   * 
   * @param box on which select the row
   * @param row to select
   */
  public void prepareRowObjectMenu(Box box, Row row) {
    // The row is selected first because the next line reads the row object through getSelectedRow.
    box.setSelectedRow(row);
    TelbetixObject so = box.getSelectedRow().get(box.getRowObject()).getTelbetixObject();
    // Semicolons are removed from the canonical row object before it is used to look up the
    // default menu.
    String canonicalRowObject = getCanonicalRowObject(box).replaceAll(";", "");
    row.setVariableDefaultRowObjectMenu(getSwipeHelper().getVariableDefaultRowObjectMenu(canonicalRowObject, so, box));
    row.setRowObjectMenu(getSwipeHelper().getRowObjectMenu(box, so, row));
    // get ancestors swipes
    List<TelbetixTreeNode> swipes = getSwipeHelper().getAncestorSwipes(box, so);
    // Ancestor swipes are wrapped in new nodes that share the same user object, and they are
    // appended after the row's own menu entries. The menu must be set on the line before, or add
    // would have no target.
    swipes.stream().forEach(node -> row.getRowObjectMenu().add(new TelbetixTreeNode(node.getUserObject())));
  }

  /**
   * Swiped-row variant: a null or blank fun is ignored. Otherwise it is run against the row that
   * was swiped, not the selected one.
   */
  public void rowActions(Box box, TelbetixTreeNode telbetixTreeNode, Row row) {
    String fun = telbetixTreeNode.getFun() == null ? null : telbetixTreeNode.getFun().toString();
    if (fun != null && !fun.trim().isEmpty()) {
      // At this point box.getSelectedRow() could be different from the row on which swipe has been
      // performed
      // so the object is read from the swiped row itself
      TelbetixObject so = row.get(box.getRowObject()).getTelbetixObject();
      // MessageFormat replaces {0} with the row object's canonical form. Apostrophes in the fun
      // act as MessageFormat quotes, so text inside them is not substituted.
      fun = MessageFormat.format(fun, so.getCanonicalForm());
      executeRowFun(box, fun, row);
    }
  }

  /**
   * Uses the selected row and performs no {0} substitution. With no selected row, nothing runs.
   */
  public void rowActions(Box box, TelbetixTreeNode telbetixTreeNode) {
    if (box.getSelectedRow() != null) {
      String fun = telbetixTreeNode.getFun() == null ? null : telbetixTreeNode.getFun().toString();
      executeRowFun(box, fun, box.getSelectedRow());
    }
  }

  /**
   * Null or empty data does nothing. selFirst targets the first row; otherwise selectRow is
   * 1-based, so 3 targets index 2, and 0 or less runs nothing.
   */
  public void executeAutomaticDinamism(Box box) {
    if (null != box.getData() && null != box.getData().getRows()
        && !box.getData().getRows().isEmpty()) {
      if (box.getSelFirst()) {
        executeAutomaticDinamism(box, 0);
      } else if (box.getSelectRow() > 0) {
        executeAutomaticDinamism(box, box.getSelectRow() - 1);
      }
    }
  }

  private void executeAutomaticDinamism(Box box, int rowNumber) {
    // An index past the last row is ignored; for example, selectRow 10 on a box with 4 rows does
    // nothing.
    if (rowNumber < box.getData().getRows().size()) {
      box.setSelectedRow(box.getData().getRows().get(rowNumber));
      // The order here is changeRow, *ALL, change, which differs from onRowSelected, and no click
      // or defaultevent dynamisms run.
      List<Dynamism> dyns = box.getDynamisms("changeRow");
      dyns.addAll(box.getDynamisms("*ALL"));
      dyns.addAll(box.getDynamisms("change"));
      dyns.forEach(d -> {
        d.implicitVariables(box.getData().getRows().get(rowNumber));
        getDynamismManager().execute(d);
      });
    }
  }

  /**
   * A null row or a blank fun does nothing. Otherwise SwipeHelper builds the dynamism from the
   * fun, box, row and the box's row object column.
   */
  public void executeRowFun(Box box, String fun, Row row) {
    if (row != null && (fun != null && !fun.trim().isEmpty())) {
      Dynamism d =
          SwipeHelper.getDynamismForExecuteRowFun(fun, box, row, box.getRowObject());
      getDynamismManager().execute(d);
    }
  }


  /**
   * Applies custom style.
   * 
   * @param row the row
   * @param box the box
   * @return the style class
   */
  public String applyCustomStyle(Row row, Box box) {

    // Null input yields null, while every other early exit or failure yields "".
    if (row == null || box == null) {
      return null;
    }

    try {
      // Each setup attribute names the row column that supplies one style property. A missing
      // attribute becomes "", meaning that property is not configured.
      String setupRotationColName = Optional
          .ofNullable(box.getAttrValue(SetupFieldType.BOX_ROT_COL_NAME)).orElse("");
      String setupTopColName = Optional
          .ofNullable(box.getAttrValue(SetupFieldType.BOX_POS_TOP_COL_NAME)).orElse("");
      String setupLeftColName = Optional
          .ofNullable(box.getAttrValue(SetupFieldType.BOX_POS_LEFT_COL_NAME)).orElse("");
      String setupWidthColName = Optional
          .ofNullable(box.getAttrValue(SetupFieldType.BOX_WIDTH_COL_NAME)).orElse("");
      String setupHeightColName = Optional
          .ofNullable(box.getAttrValue(SetupFieldType.BOX_HEIGHT_COL_NAME)).orElse("");
      String setupBackgroundColName = Optional
          .ofNullable(box.getAttrValue(SetupFieldType.BOX_BACKGROUND_COL_NAME)).orElse("");
      String setupBorderRadiusColName = Optional
          .ofNullable(box.getAttrValue(SetupFieldType.BOX_BORDER_RADIUS_COL_NAME))
          .orElse("");

      // With no style columns configured at all, no inline style is produced.
      if (setupRotationColName.isEmpty()
          && setupTopColName.isEmpty()
          && setupLeftColName.isEmpty()
          && setupWidthColName.isEmpty()
          && setupHeightColName.isEmpty()
          && setupBackgroundColName.isEmpty()
          && setupBorderRadiusColName.isEmpty()) {
        return "";
      }

      String backgroundValue = "";
      if (null != row.get(setupBackgroundColName)
          && !"".equals(row.get(setupBackgroundColName).getTelbetixObject().getCodice())) {
        backgroundValue =
            row.get(setupBackgroundColName).getTelbetixObject().getCodice();

        // A value with exactly two commas and no "RGB" is read as a bare triple: "255,0,0" becomes
        // "background: rgb(255,0,0); ", while "#ff0000" becomes "background: #ff0000; ".
        long count = backgroundValue.chars().filter(c -> c == ',').count();
        if ((count == 2) && (!backgroundValue.toUpperCase().contains("RGB"))) {
          backgroundValue = "background: rgb(" + backgroundValue.trim() + "); ";
        } else {
          backgroundValue = "background: " + backgroundValue.trim() + "; ";
        }
      }

      // Height is computed before the mobile check because mobile sessions get only background and
      // height.
      String height = normPos(row, setupHeightColName, "%", "height");

      if (getSessionManager().isMobile()) {
        return backgroundValue.trim() + " " + height.trim();
      }

      String rotation = null;
      if (row.get(setupRotationColName) != null)
        rotation = row.get(setupRotationColName).getTelbetixObject().getCodice();

      // A bare number gets "deg" appended: "45" gives "transform: rotate(45deg); ", and "45deg" is
      // used as written.
      if (rotation != null) {
        if (!rotation.toLowerCase().endsWith("deg"))
          rotation = "transform: rotate(".concat(rotation).concat("deg); ");
        else
          rotation = "transform: rotate(".concat(rotation).concat("); ");

      } else {
        rotation = "";
      }

      String position = "";
      // Absolute positioning is switched on whenever a top or left column is configured, even if
      // this row has no value for it.
      if (!setupTopColName.isEmpty() || !setupLeftColName.isEmpty()) {
        position = "position: absolute; ";
      }

      // Top and left default to em, and width and height default to %.
      String top = normPos(row, setupTopColName, "em", "top");

      String left = normPos(row, setupLeftColName, "em", "left");

      String width = normPos(row, setupWidthColName, "%", "width");

      String borderradiusValue = "";
      if (null != row.get(setupBorderRadiusColName)
          && !"".equals(row.get(setupBorderRadiusColName).getTelbetixObject().getCodice())) {
        borderradiusValue =
            row.get(setupBorderRadiusColName).getTelbetixObject().getCodice();

        borderradiusValue = "border-radius: " + borderradiusValue.trim() + "; ";
      }

      // Parts are joined with single spaces and the whole string is trimmed; empty inner parts
      // still leave double spaces.
      return (rotation.trim() + " " + position.trim() + " " + top.trim()
          + " " + left.trim() + " " + width.trim() + " " + height.trim() + " "
          + backgroundValue.trim() + " " + borderradiusValue.trim()).trim();

    } catch (Exception e) {
      // Any exception while reading cells drops the whole custom style instead of failing the
      // render.
      return "";
    }

  }

  /**
   * Normalization of postition.
   * 
   * @param row row of box
   * @param strName proper name of cell in colums
   * @param umDef measurement unit (default)
   * @param tipPos position type
   * @return feature with unit
   */
  private static String normPos(Row row, String strName, String umDef, String tipPos) {
    // A null row, or a null or empty column name, yields "".
    String strOut = "";
    String strInp = null;
    if (strName == null || row == null) {
      return strOut;
    }
    if (strName.isEmpty()) {
      return strOut;
    }
    if (row.get(strName) != null) {
      strInp = row.get(strName).getTelbetixObject().getCodice();
    }
    if (strInp != null) {
      // Semicolons are stripped so the one added below is the only terminator.
      strInp = strInp.replace(";", "").trim();
      // A value that already has a recognized unit is kept with ";" added and lowercased whole.
      // For example, "12PX" becomes "12px;".
      if (strInp.toLowerCase().endsWith("%") || strInp.toLowerCase().endsWith("in")
          || strInp.toLowerCase().endsWith("cm") || strInp.toLowerCase().endsWith("mm")
          || strInp.toLowerCase().endsWith("pt") || strInp.toLowerCase().endsWith("pc")
          || strInp.toLowerCase().endsWith("em") || strInp.toLowerCase().endsWith("px")) {

        strOut = strInp.concat(";").toLowerCase();
      } else {
        // Only the ";" is lowercased here, so a unitless value keeps its case: "50" with "%"
        // becomes "50%;".
        strOut = strInp.concat(umDef) + ";".toLowerCase();
      }
      // The property name is prefixed unless the value already starts with one: "50" for width
      // gives "width : 50%;", while "top:3em" gives "top:3em;".
      if (!strOut.startsWith("left") && !strOut.startsWith("top") && !strOut.startsWith("width")
          && !strOut.startsWith("height")) {
        strOut = tipPos + " : " + strOut;
      }
    }
    return strOut;
  }

  protected TelbetixServiceGateway getTelbetixServiceGateway() {
    return telbetixServiceGateway;
  }

  protected void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
    this.telbetixServiceGateway = telbetixServiceGateway;
  }


  /**
   * Return the page name of the boxObject.
   * 
   * @param boxObj the boxObject
   * @param rowIndex the row index
   * @return the page name
   */
  public String getPage(BoxObject boxObj, int rowIndex) {
    // "notFound" is returned both when the object has no value for the row and when it has no
    // page.
    if (boxObj == null || boxObj.getTelbetixObject(rowIndex) == null) {
      return "notFound";
    }
    return boxObj.getPage() != null ? boxObj.getPage() : "notFound";
  }

  /**
   * Returns el classes given a box, for mobile Telbetix_BOX
   * 
   * @param b the box
   * @return el classes for telbetixBOX
   */
  public String getMobileTelbetixBOXClass(Box b) {
    if (b == null) {
      return null;
    }
    String elClasses = "";

    // hasSwipe requires swipe enabled in the session config, a row object on the box, and swipe
    // not disabled. The result starts with a space when non-empty.
    if (getSessionManager().getWebUPConfig().isSwipeEnabled() && b.hasRowObject()
        && !b.isSwipeDisabled()) {
      elClasses += " hasSwipe";
    }

    if (b.getBadgeCol() != null && !b.getBadgeCol().trim().isEmpty()) {
      elClasses += " hasBadge";
    }
    return elClasses;
  }

  public boolean isMultiSelectedRow(Box box, Row row) {
    // Rows match by equality of their ID cells, not by identity. Every selected row must have an
    // ID cell, because its get("ID") is called directly.
    if (box == null || row == null || box.getSelectedRows().isEmpty()) {
      return false;
    }
    return box.getSelectedRows().stream().anyMatch(r -> r.get("ID").equals(row.get("ID")));
  }

  /**
   * Compares the ID cells, so a different Row instance with an equal ID counts as selected.
   */
  public boolean isSelectedRow(Box box, Row row) {
    if (box == null || row == null || box.getSelectedRow() == null) {
      return false;
    }
    return box.getSelectedRow().get("ID").equals(row.get("ID"));
  }

  /**
   * Reads "box" and "row" from the attributes of the JSF component currently being processed. It
   * works only during that component's EL evaluation, and it pairs with the setter below as a
   * boolean property.
   */
  public boolean isMultiSelectedBoxObject() {
    FacesContext context = FacesContext.getCurrentInstance();
    UIComponent uiComp = UIComponent.getCurrentComponent(context);
    Box box = (Box) uiComp.getAttributes().get("box");
    Row row = (Row) uiComp.getAttributes().get("row");
    return isMultiSelectedRow(box, row);
  }

  /**
   * Sets the multi select box object.
   * 
   * @param selectedBoxObject the new multi select box object
   */
  public void setMultiSelectedBoxObject(boolean selectedBoxObject) {
    // Uses the same component attributes as the getter. Missing ones make the call a no-op and
    // fire no event.
    FacesContext context = FacesContext.getCurrentInstance();
    UIComponent uiComp = UIComponent.getCurrentComponent(context);
    Box box = (Box) uiComp.getAttributes().get("box");
    Row row = (Row) uiComp.getAttributes().get("row");

    if (box == null || row == null) {
      return;
    }

    if (selectedBoxObject) {
      box.getSelectedRows().add(row);
    } else {
      box.getSelectedRows().remove(row);
    }

    multiSelectEvent.fire(new MultiSelectionEvent<>(box));
  }

  /**
   * Builds client script calls named with the box key, drop before drag; key "B1" with both gives
   * "enableBOXdrop_B1();enableBOXdrag_B1();".
   */
  public String getOnPageComplete(Box b) {
    String complete = "";
    if (b.hasDropDynamism()) {
      complete += "enableBOXdrop_" + b.getKey() + "();";
    }
    if (b.isDraggable()) {
      complete += "enableBOXdrag_" + b.getKey() + "();";
    }
    return complete;
  }

  /**
   * Only multi-select boxes act, drag before drop. The script is sent through PrimeFaces
   * RequestContext only when something was built.
   */
  public void onBoxMultiSelect(Box b) {
    if (b.isMultiSelect()) {
      String exec = "";

      if (b.isDraggable()) {
        exec = "enableBOXdrag_" + b.getKey() + "();";
      }
      if (b.hasDropDynamism()) {
        exec += "enableBOXdrop_" + b.getKey() + "();";
      }
      if (!exec.isEmpty())
        RequestContext.getCurrentInstance().execute(exec);
    }
  }

  /**
   * For example, a multi-select box in a 3-column view with no row object gives "withMultiSelect
   * withPanel colonne-3". A box with none of these gives "".
   */
  public String getBoxClasses(Box box) {
    if (box == null) {
      return null;
    }
    List<String> classes = new ArrayList<>();
    if (box.hasRowObject() && !box.isSwipeDisabled()) {
      classes.add("withRowObject");
    }
    if (box.isMultiSelect()) {
      classes.add("withMultiSelect");
    }
    if (box.isMultiSelect() || box.isDraggable()) {
      classes.add("withPanel");
    }
    if (box.isColumnsView()) {
      classes.add("colonne-" + box.getDataGridColumns());
    }
    return classes.stream().collect(Collectors.joining(" "));

  }

  SwipeHelper getSwipeHelper() {
    return swipeHelper;
  }

  public List<Column> getBoxColumns(Box box) {
    // Returns a new list holding the table's columns, so adding or removing entries does not
    // change the table's own column list.
    return new ArrayList<>(box.getData().getColumns());
  }

  public void sortBox(Box box) {
    // Sorts on the single column named by the box, with false as its only direction flag.
    box.getData().sortBy(new String[] {box.getSortColumn()}, new boolean[] {false});
    viewUpdateEvent.fire(box);
  }

  /**
   * Return the paginatorEvent.
   * 
   * @return the paginatorEvent
   */
  Event<PaginatorRequestEvent<Box>> getPaginatorEvent() {
    return paginatorEvent;
  }


  public SessionManager getSessionManager() {
    return sessionManager;
  }

  /**
   * Retrieve JL telbetix object associated as List<String>.
   * 
   * @param b the box
   * @param so the telbetix object
   * @param bo the box object
   * @return the decoded values, or null if the object is not a JL object
   */
  public static List<String> getJlObjectAsList(Box b, TelbetixObject so, BoxObject bo) {
    // Returns null unless so is a JL object; bo must then be non-null. The code is split on ";",
    // or on the graph component's "Sep" extension attribute when set. split treats the separator
    // as a regular expression.
    if (so != null && so.isJLTelbetixObject()) {
      String t = so.getTelbetixObjectJLTipo();
      String p = so.getTelbetixObjectJLParametro();
      String separator = ";";
      if (bo.getGraphComp() != null) {
        String type = bo.getGraphComp().getXmlAttributeValue();
        String sep = bo.getExtAttributeByName(type, "Sep");
        if (null != sep && !sep.trim().isEmpty()) {
          separator = sep;
        }
      }
      // Each piece becomes an object with the JL type and parameter. It shows the text of an equal
      // object in the box's decoded fields when that text is non-null, else the raw code. With
      // "A;B" and A decoded as "Alpha", the result is ["Alpha","B"].
      return Arrays.stream(so.getCodice().split(separator))
          .map(c -> new TelbetixObject(t, p, c)).map(telbetixObject -> {
            if (b.getDecodedFields() != null)
              return b.getDecodedFields().stream().filter(so1 -> so1.equals(telbetixObject))
                  .map(TelbetixObject::getTesto).filter(testo -> testo != null).findAny()
                  .orElse(telbetixObject.getCodice());
            else
              return telbetixObject.getCodice();
          }).collect(Collectors.toList());
    }
    return null;
  }

  public void onGlobalFilter(Box box) {
    this.boxDAO.filterRows(box);
  }

  public boolean isExternalImage(TelbetixObject so, BoxObject bo) {
    // For an IMG graph component only the "Ext" extension attribute decides, whatever the object
    // is. Otherwise the object must be an external image.
    if (GraphComp.IMG.equals(bo.getGraphComp()))
      return "true".equalsIgnoreCase(bo.getExtAttributeByName(GraphComp.IMG.getXmlAttributeValue(), "Ext"));

    return so != null && so.isImage() && so.isExternalImage();
  }

  public String getExternalImageSrc(TelbetixObject so, BoxObject bo) {
    if (so == null)
      return null;

    // For an IMG graph component the object's code itself is the image source.
    if (GraphComp.IMG.equals(bo.getGraphComp()))
      return so.getCodice();

    return so.getImageExternalURL();
  }

  public String getGraphJson(BoxObject bo, Row row, TelbetixObject so) {
    JsonObjectBuilder builder = Json.createObjectBuilder();
    JsonArrayBuilder valuesBuilder = Json.createArrayBuilder();
    boolean added = false;
    String type;
    // The graph component name is resolved against the row's variables. Its extension attributes
    // named name+"Typ", "Wid", "Hei" and "Col" supply type, size and value columns, and the type
    // falls back to one derived from the object's parameter.
    if (bo.getGraphComp() != null) {
      String getCmp = bo.getGraphComp().getXmlAttributeValue();
      String getExtension = bo.getXmlExtension();
      String cmp = TelbetixTableUtils.resolveVarFromRow(getCmp, row);
      type = ExtensionsManager.getExtAttributeByName(getExtension, cmp + "Typ");
      if (StringUtils.isEmpty(type)) {
        type = BoxExbUtil.getGraphType(so.getParametro());
      }
      String width = ExtensionsManager.getExtAttributeByName(getExtension, cmp + "Wid");
      String height = ExtensionsManager.getExtAttributeByName(getExtension, cmp + "Hei");
      String columns = ExtensionsManager.getExtAttributeByName(getExtension, cmp + "Col");
      // "Col" lists column names separated by "|", with spaces around it allowed. Each cell's code
      // is added as a string, or "" when the cell or its object is missing.
      if (!StringUtils.isEmpty(columns)) {
        List<String> lclColumns = new ArrayList<>();
        lclColumns.addAll(Arrays.asList(columns.split("\\s*\\|\\s*")));
        for (String cn : lclColumns) {
          Cell cell = row.get(cn);
          String colValue = "";
          if (cell != null && cell.getTelbetixObject() != null) {
            colValue = cell.getTelbetixObject().getCodice();
          }
          valuesBuilder.add(colValue);
        }
        added = true;
      }
      if (width != null && !width.trim().isEmpty()) {
        builder.add("width", width);
      }

      if (height != null && !height.trim().isEmpty()) {
        builder.add("height", height);
      }
    } else {
      type = BoxExbUtil.getGraphType(so.getParametro());
    }

    // Without value columns, the code is split on ";" and only the pieces asNumber can read are
    // kept, so "1;x;3" gives values 1 and 3 when x is not numeric.
    if (!added) {
      Arrays.asList(so.getCodice().split(";")).stream().map(v -> new TelbetixObject("", "", v))
          .map(v -> v.asNumber()).filter(v -> v != null)
          .forEach(v -> valuesBuilder.add(v));
    }

    // The type is lowercased and a null type becomes "", so the JSON always carries both "type"
    // and "values".
    builder.add("type", type == null ? "" : type.toLowerCase());
    builder.add("values", valuesBuilder);
    return builder.build().toString();
  }

  /**
   * The event carries the box, its data table and a fun. Without a fun on the popup's next button,
   * the box's own fun is reparsed with PAG(YES) added to its parameter. For example, "X(1)"
   * becomes "X(1) PAG(YES) " and an empty one becomes "PAG(YES)".
   */
  public void handleNextPage(Box box) {
    TelbetixTreeNode node = box.getUIPopup().getNextButton();
    PaginatorRequestEvent<Box> event = new PaginatorRequestEvent<>();
    event.setComp(box);
    event.setTable(box.getData());
    FUN fun;
    if (null == node.getFun()) {
      fun = new FUNParser().parse(box.getFun());
      if (null != fun.getParametro() && !"".equals(fun.getParametro())) {
        fun.setParametro(fun.getParametro() + " PAG(YES) ");
      } else {
        fun.setParametro("PAG(YES)");
      }
    } else {
      fun = new FUNParser().parse(node.getFun().toString());
    }
    event.setFun(fun.toString());
    getPaginatorEvent().fire(event);
  }

}
