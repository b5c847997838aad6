/*
 * Turns a Tree component into a KetchupTreeDTO: convert builds the DTO, fills its config from the
 * tree's attributes, maps the visible columns through KetchupColumn2DTOConverter, and hands the
 * root node to the node converter, whose children become the DTO data. Config comes first, then
 * columns, then data, because the node converter receives the converted columns. The converter's
 * row counter, read afterwards, decides whether the global filter, footer and totals stay on.
 * Style classes listed in classToDensity are removed from the class name and set the density
 * instead. With a fixed layout, a CSS rule sizing the first column is appended to the custom
 * style, based on the widest node text found by a recursive walk.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.mat.KetchupMatrixConfigDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeConfigDTO;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeDTO;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.converter.qualifiers.KupTreeNodeConverter;
import com.telbetix.ketchup.style.KupCustomStyleHandler;

import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.tree.Tree;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class KetchupTree2DTOConverter {

  /**
   * Style classes found here are removed from the class name and turned into a density instead.
   * For example, "-telbetix-BigRow foo" gives density "wide" and class name "foo".
   */
  private final Map<String, String> classToDensity = new HashMap<String, String>() {
    private static final long serialVersionUID = 1L;
    {
      put("-UP-TRE-bigRow", "wide");
      put("-telbetix-BigRow", "wide");
    }
  };

  /**
   * The row counter read after conversion lives on this instance; getTreeConverter creates one
   * with new when nothing was injected.
   */
  @Inject
  @KupTreeNodeConverter
  private KetchupTreeNode2DTOConverter treeConverter;

  @Inject
  private KupCustomStyleHandler kupCustomStyleHandler;

  /**
   * Returns null for a null tree; otherwise the tree must have a root, and options must be
   * non-null because config reads it unconditionally.
   */
  public KetchupTreeDTO convert(Tree tree, String contextRoot, KetchupOptions options) {

    if (tree == null) {
      return null;
    }

    StylesContainer container = tree.getStylesContainer();

    KetchupTreeDTO dto = new KetchupTreeDTO(tree.getKey());

    boolean isFixedLayout = tree.isFixedLayout();

    // Runs before columns and data so that density, filters and totals are in place; the
    // fixed-layout width rule later appends to the custom style set here.
    config(tree, dto.getConfig(), isFixedLayout, options, getClassToDensity());

    // A non-empty row object on the tree is what tells both column and node conversion that rows
    // carry a key.
    boolean hasRowKey = StringUtils.isNotEmpty(tree.getRowObject());

    // COLUMNS
    dto.setColumns(tree.getVisibleColumnsFromComp().stream().map(c -> KetchupColumn2DTOConverter.convert(tree, c, null, options, null, tree.getShowIcons(), tree.getRoot().getExtraColumns(), hasRowKey, false)).collect(Collectors.toList()));

    // DATA
    KetchupTreeNodeDTO convertedRoot = getTreeConverter().convert(tree.getRoot(), contextRoot, tree.isSpecificIcon(), container, options, tree, isFixedLayout, dto.getColumns(), tree.getShowIcons(), hasRowKey, tree.isExpanded());

    // The root is only a container: its children become the top-level rows, and the root's own
    // value and cells are dropped.
    dto.setData(convertedRoot.getChildren());

    // Setting as CSS Style the first cell (for the tree) size if the component has fixed layout activated
    setFirstCellWidthByCustomStyle(tree, convertedRoot, isFixedLayout, dto.getConfig());

    // The counter holds the non-root nodes converted by this instance; for example, autoFilterOn
    // 10 with 12 rows switches the global filter on.
    if(getTreeConverter().getRowCounter() >= tree.getAutoFilterOn()) {
      dto.getConfig().setGlobalFilter(Boolean.TRUE);
      dto.getConfig().setGlobalFilterValue(tree.getGlobalFilterValue());
    }

    // With too few rows, filters, footer and totals are disabled
    if(getTreeConverter().getRowCounter() <= 1){
      // Because this runs last, a count of 0 or 1 also cancels a global filter switched on by the
      // threshold above or by isKupFilterable in config.
      dto.getConfig().setGlobalFilter(false);
      dto.getConfig().setGlobalFilterValue("");

      dto.getConfig().setShowFooter(false);
      dto.getConfig().setTotals(null);
    }

    return dto;
  }

  /**
   * Density is resolved in order: a density style class, then the explicit density attribute, then
   * a default of "dense" in dashboard mode or "medium" otherwise.
   */
  private void config(Tree t, KetchupTreeConfigDTO config, boolean isFixedLayout, KetchupOptions options, Map<String, String> classToDensity) {

    if (t.isAccordion()) {
      config.setAsAccordion(true);
      config.setPreventXScroll(true);
    }
    
    // Has the side effect of setting density, so it must run before the density checks;
    // "-UP-TRE-bigRow foo" sets "wide" and yields "foo", and a density attribute of "Dense" then
    // overrides it with "dense".
    String className = getClassesTranscoded(t.getStyleClass(), config);
    String densityAttr = t.getDensity();
    if (!StringUtils.isEmpty(densityAttr)) {
      config.setDensity(densityAttr.toLowerCase());
    }

    if (config.getDensity() == null) {
      if (options.isDashboardMode()) {
        config.setDensity("dense");
      } else {
        config.setDensity("medium");
      }
    }

    config.setClassName(className);
    config.setShowFilters(t.isKupFilterable());
    // We set filters (column filter value)
    t.getRoot().getColumns().stream()
      .filter(c -> c.getColumnFilterValue() != null)
      .filter(c -> !c.getColumnFilterValue().trim().isEmpty())
      .forEach(c -> {
        // The filter map is created only when first needed, so it stays null when no column has a
        // non-blank filter value and there are no checkbox filters.
        if (config.getFilters() == null) {
          config.setFilters(new HashMap<>());
        }
        // se il valore del filtro non Ã¨ null, targetto la colonna cui appartiene il filtro config.setFilter de filters ( chiave = c.getCode ) e aggiungo la valuta del filtro
        KetchupMatrixConfigDTO.Filter filter;
        // Date, time, timestamp and number columns get a range filter whose ends are both the
        // value, so "100" becomes ["100","100"]; other columns get a plain text filter.
        if (c.isDate() || c.isTime() || c.isTimestamp() || c.isNumber()) {
          String[] range = new String[2];
          range[0] = c.getColumnFilterValue();
          range[1] = c.getColumnFilterValue();
          filter = new KetchupMatrixConfigDTO.Filter(range);
        } else {
          filter = new KetchupMatrixConfigDTO.Filter(c.getColumnFilterValue());
        }
        config.getFilters().put(c.getCode(), filter);
      });
    if (t.existsUnsetuppedAttribute(Tree.unsettupped_attribute.checkboxFilters)) {
      // The attribute is stored untyped; the cast expects a map from column code to the list of
      // checkbox values.
      @SuppressWarnings("unchecked")
      Map<String, List<KetchupMatrixConfigDTO.ValueDisplayedValue>> checkboxFilters = (Map<String, List<KetchupMatrixConfigDTO.ValueDisplayedValue>>) t.getUnsetuppedAttribute(Tree.unsettupped_attribute.checkboxFilters);
      if (config.getFilters() == null) {
        config.setFilters(new HashMap<>());
      }
      // Checkboxes are merged into the text or range filter already built for the same column;
      // otherwise a filter holding only checkboxes is created.
      checkboxFilters.keySet().stream().forEach(k -> {
        KetchupMatrixConfigDTO.Filter filter = config.getFilters().get(k);
        if (filter != null) {
          filter.setCheckBoxes(checkboxFilters.get(k));
        } else {
          filter = new KetchupMatrixConfigDTO.Filter();
          filter.setCheckBoxes(checkboxFilters.get(k));
          config.getFilters().put(k, filter);
        }
      });
    }
    // GlobalFilterValue
    if (t.isKupFilterable()) {
      config.setGlobalFilter(Boolean.TRUE);
      config.setGlobalFilterValue(t.getGlobalFilterValue()); // TODO TEST: modificare il globalFiltervalue direttamente sul componente Frontend
    }

    // Derived by getKupExpanded, which lets a loaded component override every expand setting.
    config.setExpanded(getKupExpanded(t));
    config.setShowColumns(t.isShowColumns());
    config.setShowHeader(t.getShowHeader());
    config.setShowIcons(getKupShowIcons(t));
    config.setUseDynamicExpansion(t.isDynExpand());
    config.setFixedClass(getFixedClass(isFixedLayout));

    // CUSTOM_STYLE
    if (!StringUtils.isEmpty(t.getAncestorsStyleClasses())) {
      // Looked up from the ancestors' style classes for the "kup-tree" component, and set only
      // when the lookup gives a non-empty result.
      String customStyle = kupCustomStyleHandler.getCustomStyleByClassesAndComponent(t.getAncestorsStyleClasses(), "kup-tree");
      if (!StringUtils.isEmpty(customStyle)) {
        config.setCustomStyle(customStyle);
      }
    }

    // TOOLTIP
    config.setTooltipEnabled(options.isTooltipIsEnabled() && t.isShowTooltip());

    //TOTALS
    config.setShowFooter(t.isShowTotal());
    // Totals are built only when they are active and the tree supplies a non-empty map of
    // requested aggregates.
    if (t.isColumnsTotalsActive()) {
      if (null != t.getColumnTotalValue() && !t.getColumnTotalValue().isEmpty()) {
        Map<String, String> totals = new HashMap<>();
        // LOAD COLUMNS CONFIGURATIONS: PREVIOUS FORMULAS
        List<Column> visColumns = t.getRoot().getVisibleColumns();
        for (Column visibleColumn : visColumns) {
          final String formula = visibleColumn.getFormula();
          if (formula != null && !formula.trim().isEmpty()) {
            // Formula columns are entered first as "MATH" plus the formula; setTotals keeps a
            // non-empty existing entry for a visible column, so a formula wins over a requested
            // aggregate.
            totals.put(visibleColumn.getCode(), "MATH" + formula);
          }
        }

        t.getColumnTotalValue().forEach((k, v) -> {
          if (null != v) {
            // "*ALL" applies the aggregate to every visible column for COUNT, and only to numeric
            // columns otherwise; {"*ALL":"SUM"} with numeric A and text B gives only A "Sum".
            if (k.equals("*ALL")) {
              for (Column visibleColumn : visColumns) {
                //se la formula Ã¨ count la imposto su tutte le colonne
                if (v.equals("COUNT")) {
                  setTotals(totals, visColumns, visibleColumn.getCode(), v);
                } else {// altrimenti solo su quelle numeriche
                  if (visibleColumn.isNumber()) {
                    setTotals(totals, visColumns, visibleColumn.getCode(), v);
                  }
                }
              }
            } else {
              // Any other key is taken as a column code.
              setTotals(totals, visColumns, k, v);
            }
          }
        });
        config.setTotals(totals);
      }
    }
  }

  public static String getFixedClass(Tree tree) {
    return getFixedClass(tree.isFixedLayout());
  }

  /**
   * Returns an empty string, not null, when the layout is not fixed.
   */
  private static String getFixedClass(boolean isFixedLayout) {
    String classObj = "";
    if (isFixedLayout) {
      classObj = "kup-layout-fixed";
    }
    return classObj;
  }
  
  /**
   * Returns the field itself, so changes made through it affect later transcoding.
   */
  public Map<String, String> getClassToDensity() {
    return classToDensity;
  }

  protected KetchupTreeNode2DTOConverter getTreeConverter() {
    if (treeConverter == null) {
      treeConverter = new KetchupTreeNode2DTOConverter();
    }
    return treeConverter;
  }

  /**
   * A loaded component returns false even when isExpanded is set; otherwise expansion or any
   * non-empty selected item, selected name or show-columns attribute returns true.
   */
  public static Boolean getKupExpanded(Tree tree) {
    if (tree.isKupLoaded()) {
      return false;
    }
    if (tree.isExpanded()) {
      return true;
    }
    if (tree.existsAndNotEmptyAttr(SetupFieldType.TRE_SEL_ITEM)) {
      return true;
    }
    if (tree.existsAndNotEmptyAttr(SetupFieldType.TRE_SEL_NAME)) {
      return true;
    }
    if (tree.existsAndNotEmptyAttr(SetupFieldType.TRE_SHOW_COLUMNS)) {
      return true;
    }
    return false;
  }

  /**
   * The density attribute must be non-null here, as it is lower-cased directly.
   */
  public static String getKupDensity(Tree tree) {
    return tree.getDensity().toLowerCase();
  }

  /**
   * An absent or empty icon attribute means icons are shown; a set value shows them only for
   * "Yes", "Specific" or "Partial" in any case, so "No" gives false.
   */
  public static boolean getKupShowIcons(Tree tree) {
    if (tree.existsAndNotEmptyAttr(SetupFieldType.TRE_ICONE)) {
      return "Yes".equalsIgnoreCase(tree.getResolvedAttrValue(SetupFieldType.TRE_ICONE)) || "Specific".equalsIgnoreCase(tree.getResolvedAttrValue(SetupFieldType.TRE_ICONE)) || "Partial".equalsIgnoreCase(tree.getResolvedAttrValue(SetupFieldType.TRE_ICONE));
    } else {
      return true;
    }
  }

  /**
   * Header and body first cells get equal width, min-width and max-width so the column can neither
   * grow nor shrink, with overflow hidden clipping longer content.
   */
  private void setFirstCellWidthByCustomStyle(Tree tree, KetchupTreeNodeDTO convertedRoot, boolean isFixedLayout, KetchupTreeConfigDTO config) {
    
    if(!isFixedLayout) {
      return;
    }
    
    final String firstCellWidth = calculateFirstCellWidth(tree);
    
    String customStyle = config.getCustomStyle();
    if(customStyle == null) {
      customStyle = "";
    }
    
    customStyle = customStyle + " #kup-component thead th:nth-child(1) { width: " + firstCellWidth + "; max-width: " + firstCellWidth + "; min-width: " + firstCellWidth + "; overflow: hidden; } ";
    customStyle = customStyle + " #kup-component tbody td:nth-child(1) { width: " + firstCellWidth + "; max-width: " + firstCellWidth + "; min-width: " + firstCellWidth + "; overflow: hidden; } ";
   
    config.setCustomStyle(customStyle);
  }

  /**
   * This method calculate the first cell width in a Tree component if its layout is fixed. With tree layout you can have several widths based on their position in the tree. 
   * 
   * @param tree
   * @return a string indicating the size of the first cell of the tree
   */
  private String calculateFirstCellWidth(Tree tree){
    
    // The walk starts below the root with a running maximum of 0 and depth 1.
    final int size = checkSize(tree.getRoot().getChildren(), 0, 1, getKupShowIcons(tree));
    
    return KupCell2DTOConverter.getColumnSize(size);
  }

  /**
   * Recursive method to get the length of the longest value inside the tree 
   * 
   * @param children the current level children under exploring
   * @param parentSize the biggest value found (passed through parameter recursively)
   * @param deep the tree deep level
   * @param showIcons indicates if the tree shows icons
   * @return the greatest value in the tree
   */
  private int checkSize(List<TelbetixTreeNode> children, int parentSize, int deep, boolean showIcons) {
    
    if(children == null || children.isEmpty()) {
      return parentSize;
    }
    
    // The maximum found so far is threaded through the recursion, so each call returns the largest
    // size in its subtree or anything seen before it.
    int toReturn = parentSize;
    for (TelbetixTreeNode tNode : children) {
      final String value = tNode.getText();
      final TelbetixObject sObj = tNode.getUserObject();
      int lDeep = deep;
      // Leaves are measured two levels shallower, and only a negative result is raised to 1: a
      // leaf at depth 1 is measured at 1, and a leaf at depth 2 at 0.
      if(tNode.isLeaf()) {
        lDeep = lDeep - 2;
        if(lDeep < 0) {
          lDeep = 1;
        }
      }
      final int sizeCNode = KupCell2DTOConverter.getColumnSizeAsNumber(value, sObj, lDeep);
      if(sizeCNode > toReturn) {
        toReturn = sizeCNode;
      }
      // Children go one level deeper, or three when icons are shown; a non-leaf at depth 1 with
      // icons passes depth 4, and a leaf child there is measured at 2.
      toReturn = checkSize(tNode.getChildren(), toReturn, lDeep + 1 + (showIcons ? 2 : 0), showIcons);
    }
    
    return toReturn;
  }

  /**
   * The column is located through Column equality on a Column built from the code. An existing
   * non-empty total is kept only for a visible column, while a code not among the visible columns
   * still receives a label.
   */
  private void setTotals(Map<String, String> totals, final List<Column> visColumns, String k, String v) {
    int index = visColumns.indexOf(new Column(k));
    boolean set = false;
    if (index != -1) {
      Column col = visColumns.get(index);
      if (col != null && !StringUtils.isEmpty(totals.get(k))) {
        set = true;
      }
    }
    if (!set) {
      // Unknown aggregates fall through without adding an entry; callers skip null values, which
      // the switch would reject.
      switch (v) {
      case "SUM":
        totals.put(k, "Sum");
        break;
      case "COUNT":
        totals.put(k, "Count");
        break;
      case "AVG":
        totals.put(k, "Average");
        break;
      case "DISTINCT":
        totals.put(k, "Distinct");
        break;
      case "MIN":
        totals.put(k, "Min");
        break;
      case "MAX":
        totals.put(k, "Max");
        break;
      }
    }
  }

  /**
   * Splits on runs of whitespace. Each class found in classToDensity sets the density, so the last
   * such class wins, and it is left out of the returned class string.
   */
  private String getClassesTranscoded(String styleClasses, KetchupTreeConfigDTO config) {

    List<String> kupClasses = new ArrayList<>();

    // Null or blank input returns "" and leaves the density untouched.
    if (styleClasses == null || styleClasses.trim().isEmpty()) {
      return "";
    }

    String[] classes = styleClasses.split("\\s+");

    for (String c : classes) {
      String density = classToDensity.get(c);
      if (density != null) {
        config.setDensity(density);
      } else {
        kupClasses.add(c);
      }
    }

    return kupClasses.stream().collect(Collectors.joining(" "));
  }

}
