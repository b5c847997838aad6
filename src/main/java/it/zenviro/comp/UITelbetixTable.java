/*
 * Wraps a TelbetixTable and links it to a UI component whose "Formulas" and "Columns" attributes
 * shape the table. Formula columns from the component are merged into the wrapped column map.
 * Every row added through this wrapper, and every existing row at construction or when the
 * component is set, has its formula cells rebuilt as objects evaluated against a per-row variable
 * context. Row and column lookups delegate to the wrapped table. Visible columns come from the
 * component's pipe-separated "Columns" list or from the non-hidden columns, and
 * checkColumnsEditability assigns OAV canonical forms once a key column or a row object makes the
 * table editable.
 */
package it.zenviro.comp;

import com.telbetix.interpreter.RowVariableContext;
import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.matrix.Formulas;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableWrapper;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

/**
 * Tabella con profilo standard UI-TelbeTix: contiene un riferimento al componente.
 */
public class UITelbetixTable extends TelbetixTableWrapper {

  private static final long serialVersionUID = 1L;
  /**
   * Supplies the Formulas and Columns attributes and the fallback variable context; it is null
   * until setComponent is called.
   */
  private TelbetixUIComponent component;

  public TelbetixUIComponent getComponent() {
    return component;
  }

  /**
   * Merging and formula application run again here because at construction the component was null,
   * so getFormulas was empty and no Formulas columns were added.
   */
  public void setComponent(TelbetixUIComponent component) {
    this.component = component;
    initColumnsMap();
    applyFormulas();
  }

  @Override
  public VariableContext getVariableContext() {
    // The wrapped table's own context wins; the component is used only when the wrapped table has
    // none.
    return (null == getWrapped().getVariableContext()) ? getComponent() : getWrapped().getVariableContext();
  }

  public UITelbetixTable(TelbetixTable telbetixTable) {
    // The component is still null here, so only formulas already present on cells are rebuilt.
    super(telbetixTable);
    initColumnsMap();
    applyFormulas();
  }

  @Override
  public void addRow(Map<String, TelbetixObject> map) {
    addRow(new Row(map));
  }

  @Override
  public void addRow(Row r) {
    getWrapped().addRow(r);
    // Formulas are applied to the row object after it has been handed to the wrapped table.
    applyFormulas(r);
  }

  @Override
  public Row addNewRow(Map<Column, String> map) {
    Row row = getWrapped().addNewRow(map);
    applyFormulas(row);
    return row;
  }

  @Override
  public Row addEmptyRow() {
    Row row = getWrapped().addEmptyRow();
    applyFormulas(row);
    return row;
  }

  @Override
  public Row newEmptyRow() {
    // Unlike addEmptyRow, no formulas are applied to the returned row.
    return getWrapped().newEmptyRow();
  }

  public Row newCountRow() {
    Row r = newEmptyRow();
    r.entrySet().stream().forEach(e -> {
      // Every cell of the fresh row is replaced by a new cell built from the literal NR;;0.
      e.setValue(new Cell(new TelbetixObject("NR;;0")));
    });
    return r;
  }
  
  public TelbetixObject createCellTelbetixObject(RowVariableContext rowVariableContext, Column c) {
    // The row context falls back to the table's context for names it does not hold itself.
    rowVariableContext.setParentVariableContext(this.getVariableContext());
    TelbetixClass telbetixClass = new TelbetixClass();
    telbetixClass.setDisableChangeListener(true);
    // classe e parametro
    if (c.getOgg().length() > 2) {
      telbetixClass.setTipo(c.getOgg().substring(0, 2));
      telbetixClass.setParametro(c.getOgg().substring(2));
    } else {
      telbetixClass.setTipo(c.getOgg());
    }
    // oggetto
    UITelbetixObject telbetixObject = new UITelbetixObject();
    telbetixObject.setDisableChangeListener(true);
    telbetixObject.setTelbetixClass(telbetixClass);
    // formula
    String formula = c.getFormula();
    // A null or whitespace-only formula leaves the object without a script engine or formula.
    if (null != formula && !formula.trim().isEmpty()) {
      telbetixObject.setScriptEngine(scriptEngine());
      telbetixObject.setFormula(c.getFormula());
    }
    // variable context
    telbetixObject.setVariableContext(rowVariableContext);
    // scala minima (se numerico)
    if (telbetixObject.isNumber()) {
      telbetixObject.setMinimumScale(c.decimalPrecision());
    }
    // Listeners were switched off during setup and are switched back on only once the object is
    // fully configured.
    telbetixClass.setDisableChangeListener(false);
    telbetixObject.setDisableChangeListener(false);
    return telbetixObject;
  }

  @Override
  public Collection<Column> getColumns() {
    // This is a read-only view; columns must be changed through the wrapped map.
    return Collections.unmodifiableCollection(getColumnsMap().values());
  }
  
  public void initColumnsMap() {
    if(null != getWrapped() && null != getWrapped().getColumnsMap()) {
      // putAll overwrites entries with the same key, so Formulas columns replace existing columns
      // of the same name.
      getFormulas().ifPresent(formulas-> getWrapped().getColumnsMap().putAll(formulas.getFormulasColumnMap()));
    }    
  }
  
  protected Optional<Formulas> getFormulas() {
    Optional<Formulas> formulas = Optional.ofNullable(null);
        // Empty whenever there is no component or its Formulas attribute is missing or empty.
        if(null != getComponent() && getComponent().existsAndNotEmptyAttribute("Formulas")) {
          formulas = Optional.of(new Formulas(getComponent().getAttributeValue("Formulas")));
        }
   return formulas;
  }
  
  private Optional<String> getOverridenColumns(){
    Optional<String> cols = Optional.ofNullable(null);
    if(getComponent().existsAndNotEmptyAttribute("Columns")){
      // The resolved attribute value is used here, whereas Formulas reads the raw value.
      cols = Optional.of(getComponent().getResolvedAttributeValue("Columns"));
    }
    return cols;
  }

  @Override
  public List<Row> getRows() {
    // return wrapped table rows
    return getWrapped().getRows();
  }

  @Override
  public Row getDataRow(Integer iRow) {
    // return specified row
    return (iRow >= 0 && iRow < getRows().size()) ? getRows().get(iRow) : null;
  }

  @Override
  public Column getColumnByName(String name) {
    return getColumnsMap().get(name);
  }

  private void applyFormulas() {
    if (null != getWrapped() && null != getWrapped().getRows()) {
      getWrapped().getRows().stream().forEach(map -> applyFormulas(map));
    }
  }

  public void applyFormulas(Row row) {
    RowVariableContext rowVariableContext = new RowVariableContext();
    
    // Each cell with an object maps its column key to a literal, with numbers in parentheses, e.g.
    // -5 becomes "(-5)", and a null non-numeric literal becomes "". The snapshot is taken before
    // any cell is replaced, so every formula reads the row's values as they were on entry.
    rowVariableContext
        .putAll(row.entrySet().stream()
            .filter(e -> e.getValue().getTelbetixObject() != null)
            .collect(Collectors.toMap(e -> e.getKey(),
                e -> (e.getValue().getTelbetixObject().isNumber()
                    ? "(" + e.getValue().getTelbetixObject().getAsPrimitiveLiteral()
                        + ")"
                    : ((e.getValue().getTelbetixObject()
                        .getAsPrimitiveLiteral() == null) ? ""
                        : e.getValue().getTelbetixObject()
                            .getAsPrimitiveLiteral())))));
    // Only cells already holding a non-blank formula are rebuilt, and the new object takes its
    // formula from the column definition rather than from the cell.
    row.entrySet().forEach(e -> {
      if (null != e.getValue() && e.getValue().getTelbetixObject() != null
          && null != e.getValue().getTelbetixObject().getFormula()
          && !e.getValue().getTelbetixObject().getFormula().trim().isEmpty()) {
        e.setValue(new Cell(
            createCellTelbetixObject(rowVariableContext, getColumnByName(e.getKey()))));
      }
    });
    // fill row data with code/map passed by Formulas
    getFormulas().ifPresent(formulas -> 
      row.putAll(formulas.getFormulasColumnMap().values().stream()
                  .collect(Collectors.toMap(e -> e.getCode(), e -> new Cell(createCellTelbetixObject(rowVariableContext, e)))))
    );      
  }
  
  public String getVisibleColumnName(int visibleColumnIndex) {
    return getVisibleColumns().get(visibleColumnIndex).getCode();
  }
  
  @Override
  public List<Column> getVisibleColumns() {
    // MAT and EXU components in debug show all columns
    List<Column> result = new LinkedList<Column>();
    // All columns are shown only when the component is MAT or EXU and debug is on; in every other
    // case the component's column selection applies.
    if(!getComponent().getComponentType().equals(ComponentType.MAT) && !getComponent().getComponentType().equals(ComponentType.EXU) || ! getComponent().getWebup().isDebug()) {
      result.addAll(getVisibleColumnsFromComp());
    }else {
      result.addAll(getColumnsMap().values());
    }
    return result;
  }
  
  public List<Column> getVisibleColumnsFromComp(){
    List<Column> result = new LinkedList<Column>();
    
    Optional<String> overridenCols = getOverridenColumns();
    if (overridenCols.isPresent()) {
      // Listed order is kept, unknown codes are skipped and repeated codes appear twice, e.g.
      // "A|B|X" with no column X gives A then B.
      String[] cols = overridenCols.get().split("\\|");
      for (String columnsCode : cols) {
        Column c = getColumnByName(columnsCode);
        if (c != null) {
          result.add(c);
        }
      }
    } else {
      // Without the attribute, non-hidden columns are returned in the column map's iteration
      // order.
      result.addAll(getColumnsMap().values().stream().filter(c -> !c.isHidden()).collect(Collectors.toList()));
    }
    
    return result;
  }

  public void checkColumnsEditability() {
    checkColumnsEditability(false);
  }

  public void checkColumnsEditability(boolean isInputPanel) {
    boolean edit = false;
    boolean oavColFound = false;
    String obj = "";

    //check if there is a key database field
    for (Column col : getColumns()) {
      // The loop stops at the first matching column, so the B-to-O conversion below reaches only
      // the columns before it.
      if (col.isKey() && (col.getOgg().startsWith("TA") || col.getOgg().startsWith("CF"))) {
        edit = true;
        obj = col.getOgg();
        break;
      } else //or if we have Stati or Causali dialog 
        if ((col.getCode().equals("£RITEL") || col.getCode().equals("T$ELEM")) && !col.isKey() && col.getOgg().startsWith("TA")) {
          // A non-key £RITEL or T$ELEM column on a TA object is promoted to key, so the second
          // pass skips it.
          col.setIsKey(true);
          edit = true;
          obj = col.getOgg();
          break;
        } else if (col.isEditable(true)) {
          oavColFound = true;
        }
      
      // nel pannello di input le colonne "B" diventano "O"
      if(isInputPanel && col.getIO().equals("B")) {
        col.setIO("O");
      }
    }
    // check if we have ROWOBJ and a OAV enabled field
    if (StringUtils.isNotEmpty(this.getRowObject()) && oavColFound) {
      edit = true;
    }
    // only if there is at least one "key" columns and not empty
    if (edit) {
      for (Column col : getColumns()) {
        if (col.isKey()) {
          continue;
        }
        if (obj.startsWith("CF")) {
          // For a CF object, columns starting with £ICF are skipped except £ICFDX; codes without
          // I/ get it prefixed, e.g. object "CFXYZ" and code "ABC" give "OA;CFXYZ;I/ABC".
          if (!col.getCode().startsWith("£ICF") || col.getCode().equals("£ICFDX")) { //case Elementi Classi CF
            if (col.getCode().startsWith("I/")) {
              col.setOavCanonicalForm("OA;" + obj + ";" + col.getCode());
            } else {
              col.setOavCanonicalForm("OA;" + obj + ";I/" + col.getCode());
            }
          }
        } else {
          //case Stati e Causali 
          if (col.getFill() != null && col.getFill().equals("D01") && !col.getCode().startsWith("T$")) {
            col.setOavCanonicalForm("OA;" + obj + ";I/T$DESC");
          }
    
          if (col.getCode().startsWith("T$")) {
            col.setOavCanonicalForm("OA;" + obj + ";I/" + col.getCode());
          }
          // This applies only when neither rule above set a form, and only to editable columns.
          if (StringUtils.isEmpty(col.getOavCanonicalForm()) && col.isEditable(true)) {
            col.setOavCanonicalForm("OA;" + obj + ";" + col.getCode());
          }
        }
        // cella editabile sia in edit che in insert
        if (isInputPanel && StringUtils.isNotBlank(col.getOavCanonicalForm()) && col.getIO().equals("O")) {
          // In the input panel, output-only columns that received a form become input-output.
          col.setIO("B");
        }
      }
    }
  }
}
