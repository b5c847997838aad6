/*
 * Recursively converts a TelbetixTreeNode tree into KetchupTreeNodeDTOs. Each node gets its id,
 * text, object, icon, disabled and expandable flags, a CSS style map, cells and a right-click
 * options flag, and its children are then converted through convertChild and appended in order.
 * Cells come from one pass over the node's columns that copies G-column style classes onto
 * following cells, then a conversion of each row entry whose key matches a column. The instance
 * keeps a row counter, raised for every non-root node it converts, that callers read afterwards.
 * Protected hooks let subclasses change ids, child conversion, DTO creation, cells and layout.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.converter.qualifiers.KupTreeNodeConverter;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.utils.KetchupIconUtils;
import com.telbetix.webui.css.TelbeTixStyleToCSS;
import com.telbetix.webui.gclass.GCellHelper;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.tree.Tree;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

@KupTreeNodeConverter
public class KetchupTreeNode2DTOConverter {
  
  @Inject
  private KupCell2DTOConverter cellConverter;
  @Inject
  private TelbeTixStyleToCSS telbeTixStyleToCSS;
  
  /**
   * Only incremented, by convert, so it adds up over every convert call on the same instance.
   */
  private int rowCounter = 0;
  
  public KetchupTreeNodeDTO convert(TelbetixTreeNode node, String contextRoot, boolean specificIcons, StylesContainer container, KetchupOptions options,
      Tree tree, List<KetchupColumnDTO> kupColumns, boolean showIcon, boolean hasRowKey) {
    // With a null tree, both fixed layout and expansion default to false.
    return convert(node, contextRoot, specificIcons, container, options, tree, tree != null ? tree.isFixedLayout() : false, kupColumns, showIcon, hasRowKey, tree != null ? tree.isExpanded() : false);
  }

  public KetchupTreeNodeDTO convert(TelbetixTreeNode node, String contextRoot, boolean specificIcons, StylesContainer container, KetchupOptions options,
      BasicTelbetixUIComponent component, boolean isFixedLayout, List<KetchupColumnDTO> kupColumns, boolean showIcon, boolean hasRowKey, boolean isExpanded) {
    // The top-level call has no parent id.
    return convert(node, contextRoot, specificIcons, container, options, component, isFixedLayout, kupColumns, showIcon, hasRowKey, null, isExpanded);
  }

  public KetchupTreeNodeDTO convert(TelbetixTreeNode node, String contextRoot, boolean specificIcons, StylesContainer container, KetchupOptions options,
      BasicTelbetixUIComponent component, boolean isFixedLayout, List<KetchupColumnDTO> kupColumns, boolean showIcon, boolean hasRowKey, String parentId, boolean isExpanded) {

    if (node == null) {
      return null;
    }
    
    // The root is not counted: a root with three children that each have two leaves gives 9.
    if(!node.isRoot()) {
      rowCounter++;
    }

    KetchupTreeNodeDTO dto = getKetchupTreeNodeDTOInstance();

    TelbetixObject userObject;
    // An empty object stands in for a missing one, so the icon, style and right-click checks below
    // always have an object to read.
    if (node.getUserObject() != null) {
      userObject = node.getUserObject();
    } else {
      userObject = new TelbetixObject();
    }

    setId(dto, node, parentId);

    dto.setValue(node.getText());
    dto.setObj(new KetchupObjectDTO(userObject));

    Map<String, String> iconSettings = KetchupIconUtils.getIconSettings(userObject, contextRoot, specificIcons, true);
    if (iconSettings.containsKey("icon")) {
      dto.setIcon(iconSettings.get("icon"));
    }
    // a "blank" icon means no icon
    if ("blank".equalsIgnoreCase(dto.getIcon())) {
      dto.setIcon(null);
    }
    if (iconSettings.containsKey("color")) {
      dto.setIconColor(iconSettings.get("color"));
    }
    dto.setDisabled(node.isNoSelect());
    dto.setExpandable(!node.isLeaf());
    // Tree-wide expansion marks only nodes with children; node.isExpanded further down can still
    // mark any node.
    if (dto.isExpandable() && isExpanded) {
      dto.setIsExpanded(isExpanded);
    }
    // Style
    Map<String, String> styles = TelbeTixStyleToCSS.generateStyleMap(userObject.getStyle(), container);
    List<Map.Entry<String, String>> entries = getTelbeTixStyleToCSS().getEntries(styles);
    // A null entry list leaves the DTO without a style.
    if (entries != null) {
      Map<String, String> style = new HashMap<>();
      entries.stream().forEach(entry -> {
        @SuppressWarnings("unused")
        String s = style.put(entry.getKey(), entry.getValue());
      });
      // merge into the existing style, if any
      if (dto.getStyle() != null) {
        style.forEach((k, v) -> {
          dto.getStyle().put(k, v);
        });
      } else {
        dto.setStyle(style);
      }
    }
    
    // KUP cells
    Collection<Cell> smeCells = node.getRow().values();
    // cells reads the row again itself and also needs the row to be non-null.
    if (smeCells != null) {
      Map<String, KetchupCellDTO> cells = cells(node, container, options, kupColumns, isFixedLayout, showIcon, hasRowKey, component);
      if (cells != null && !cells.isEmpty()) {
        dto.setCells(cells);
      }
    }

    // OPTIONS
    if (options != null && options.isRightClickEnabled() && userObject.hasRightButton()) {
      // Graph, progress-bar and radio objects never get the options flag, even with right click
      // enabled.
      if (!userObject.isGraph() && !userObject.isProgressBar() && !userObject.isRadio())
        dto.setOptions(Boolean.TRUE);
    }

    // Recursion
    if (node.getChildCount() > 0) {
      // Children are converted after the parent's id is set, so the parent id can be passed down;
      // the list keeps the source child order.
      final KetchupTreeNodeDTO dtoLocal = dto;
      node.getChildren().stream().forEach(child -> {
        KetchupTreeNodeDTO currChild = convertChild(child, contextRoot, specificIcons, container, options, component, isFixedLayout, kupColumns, showIcon, hasRowKey, dtoLocal.getId(), isExpanded);
        dtoLocal.getChildren().add(currChild);
      });
    }

    // Node explicitly marked as expanded
    if (node.isExpanded()) {
      dto.setIsExpanded(true);
    }

    return dto;
  }

  /**
   * Uses only the node code; the parent id is there for subclasses that override this.
   */
  protected void setId(KetchupTreeNodeDTO dto, TelbetixTreeNode node, String parentId) {
    dto.setId(node.getCodice());
  }

  /**
   * Hook for subclasses; this version converts the child with the same settings through the public
   * overload.
   */
  protected KetchupTreeNodeDTO convertChild(TelbetixTreeNode node, String contextRoot, boolean specificIcons, StylesContainer container, KetchupOptions options, BasicTelbetixUIComponent component,boolean isFixedLayout, List<KetchupColumnDTO> kupColumns, boolean showIcon, boolean hasRowKey, String parentId, boolean isExpanded) {
    return convert(node, contextRoot, specificIcons, container, options, component, isFixedLayout, kupColumns, showIcon, hasRowKey, isExpanded);
  }

  protected KetchupTreeNodeDTO getKetchupTreeNodeDTOInstance() {
    return new KetchupTreeNodeDTO();
  }

  /**
   * Returns null when the node has no columns; otherwise a map keyed by row key. The row and
   * kupColumns must be non-null.
   */
  protected Map<String, KetchupCellDTO> cells(TelbetixTreeNode node, StylesContainer stylesContainer, KetchupOptions options, List<KetchupColumnDTO> kupColumns, boolean isFixedLayout, boolean showIcon, boolean hasRowKey, BasicTelbetixUIComponent component) {
    if (getCellConverter() == null) {
      return null;
    }
    Row r = node.getRow();
    Collection<Column> columns = node.getColumns();
    if (columns == null) {
      return null;
    }

    Column prevCol = null;
    Column prevGCol = null;

    Column currentCol;

    for (Iterator<Column> iterator = columns.iterator(); iterator.hasNext();) {
      currentCol = iterator.next(); // must call next() exactly once

      // A G column becomes both the immediately previous column and the last G column; M columns
      // are skipped without updating either, so G, M, A still treats G as directly before A.
      if (currentCol.isGColumn()) {
        prevCol = currentCol;
        prevGCol = currentCol;
        continue;
      }

      if (currentCol.isMColumn()) {
        continue;
      }

      // For columns G1, A, B: A gets the style name built from G1's code, and B, whose previous
      // column is A, falls to the branch below and gets G1's previous-cell class.
      if (prevCol != null && prevCol.isGColumn()) { // set in the current cell the style name of the previous G cell
                                                    // (different from current)
        Cell gCell = r.get(prevCol.getCode());
        Cell cell = r.get(currentCol.getCode());
        if (gCell != null && cell != null) {
          cell.setCssClass(GCellHelper.getGCellStyleName(gCell.getTelbetixObject().getCodice()));
        }
      } else if (prevGCol != null) { // set in the current cell the style name of the previous G cell (equal to
                                     // current)
        Cell gCell = null;
        gCell = r.get(prevGCol.getCode());
        if (gCell != null) {
          String value = GCellHelper.getPreviousGCellClass(gCell.getTelbetixObject());
          Cell cell = r.get(currentCol.getCode());
          if (value != null && cell != null) {
            cell.setCssClass(value);
          }
        }
      }

      prevCol = currentCol;
    }

    // One styler is shared by every cell of this node.
    KupCellObjectStyler styler = new KupCellObjectStyler();
    boolean isHugeTable = false;
    Map<String, KetchupCellDTO> cells = new HashMap<>();
    // Only row entries whose key matches a node column are converted, each with the column DTO of
    // the same name or null; a null result from the converter makes the Optional empty, so no cell
    // is added.
    r.forEach((k, v) -> columns.stream().filter(col -> k.equals(col.getCode())).findAny()
        .map(c -> getCellConverter().convert(null, c, r, getLayout(component), stylesContainer, options, styler, kupColumns.stream().filter(kupCol -> c.getCode().equals(kupCol.getName())).findAny().orElse(null),isFixedLayout, false, showIcon, hasRowKey, component != null ? component.getComponentType() : null, null)).ifPresent(dto -> {
          cells.put(k, dto);
        }));
    return cells;
  }

  /**
   * The base converter supplies no layout; subclasses can override this to give cells one.
   */
  protected NodeLayout<LinkedList<BoxObject>> getLayout(BasicTelbetixUIComponent component) {
    return null;
  }

  /**
   * Falls back to a new instance when nothing was injected; the injected field is otherwise used
   * as is.
   */
  private KupCell2DTOConverter getCellConverter() {
    if (cellConverter == null) {
      cellConverter = new KupCell2DTOConverter();
    }
    return cellConverter;
  }

  private TelbeTixStyleToCSS getTelbeTixStyleToCSS() {
    if (telbeTixStyleToCSS == null) {
      telbeTixStyleToCSS = new TelbeTixStyleToCSS();
    }
    return telbeTixStyleToCSS;
  }
  
  /**
   * Read by the tree converter after the top-level convert to size filters, the footer and totals.
   */
  public int getRowCounter() {
    return rowCounter;
  }

}
