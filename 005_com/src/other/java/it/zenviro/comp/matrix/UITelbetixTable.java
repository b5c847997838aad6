/*
 * Decorates a wrapped table so that it can add formula columns and choose which columns are
 * visible, using attributes of the owning UI component. Formula columns are parsed from the
 * component's Formulas attribute and merged into the column map. In getRows, every row receives
 * one computed cell per formula column. Each such cell is a UITelbetixObject whose variables are
 * the row's other cells. The component must be set before columns or rows are read, because both
 * lookups dereference it.
 */
package it.zenviro.comp.matrix;

import com.telbetix.interpreter.FormulaVariableContext;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableWrapper;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class UITelbetixTable extends TelbetixTableWrapper {

	private static final long serialVersionUID = 1L;

	private TelbetixUIComponent component;

	private ScriptEngine scriptEngine;

	public UITelbetixTable(TelbetixTable telbetixTable) {
		super(telbetixTable);
	}

	/**
	 * With a Columns attribute, the visible columns are those codes in the given order, with
	 * unknown codes skipped: "A|B|X", with X unknown, gives A then B. Without it, every non-hidden
	 * column from the merged map is used, formula columns included.
	 */
	@Override
	public List<Column> getVisibleColumns() {
		List<Column> result = new LinkedList<>();

		Optional<String> overridenCols = getOverridenColumns();
		if (overridenCols.isPresent()) {
			String[] cols = overridenCols.get().split("\\|");
			for (String columnsCode : cols) {
				Column c = getColumnByName(columnsCode);
				if (c != null) {
					result.add(c);
				}
			}
		} else {
			result.addAll(getColumnsMap().values().stream().filter(c -> !c.isHidden()).collect(Collectors.toList()));
		}

		return result;
	}

	@Override
	public Collection<Column> getColumns() {
		return Collections.unmodifiableCollection(getColumnsMap().values());
	}

	/**
	 * Changes the wrapped rows in place. Each call rebuilds the formula cells, so cells calculated
	 * on an earlier call are replaced by new ones.
	 */
	@Override
	public List<Map<String, TelbetixObject>> getRows() {
		List<Map<String, TelbetixObject>> rows = this.getWrapped().getRows();
		

		getFormulas().ifPresent(formulas -> rows.forEach(map -> {
			map.putAll(formulas.getFormulasColumnMap().values().stream()
					.collect(Collectors.toMap(e -> e.getCode(), e -> createCellTelbetixObject(map, e))));
		}));

		return rows;
	}

	
	/**
	 * The variable context maps each cell key of the row to the cell's primitive literal wrapped
	 * in parentheses. It is chained to the component as parent context. Change listeners stay
	 * disabled while the class and object are set up, and are enabled again at the end.
	 */
	public TelbetixObject createCellTelbetixObject(Map<String, TelbetixObject> m, Column c) {
		
		FormulaVariableContext basicVariableContext = new FormulaVariableContext();
		basicVariableContext.putAll(m.entrySet().parallelStream().collect(Collectors.toMap(e -> e.getKey(), e -> "(" +e.getValue().getAsPrimitiveLiteral() + ")")));
		basicVariableContext.setParentVariableContext(getComponent());
		
        TelbetixClass telbetixClass = new TelbetixClass();
        telbetixClass.setDisableChangeListener(true);
        telbetixClass.setTipo(c.getOgg());
        
		UITelbetixObject telbetixObject = new UITelbetixObject();
		telbetixObject.setDisableChangeListener(true);
		telbetixObject.setTelbetixClass(telbetixClass);
		
		String formula = c.getFormula();
		// A blank formula leaves the object with no engine and no formula.
		if (null != formula && !formula.trim().isEmpty()) {
			
			telbetixObject.setScriptEngine(createScriptEngine());
	
			telbetixObject.setFormula(c.getFormula());
		}
		
		telbetixObject.setVariableContext(basicVariableContext);
		telbetixClass.setDisableChangeListener(false);
		telbetixObject.setDisableChangeListener(false);
		
		return telbetixObject;
	}

	private ScriptEngine createScriptEngine() {
		// Builds one Nashorn engine per table on first use. All formula cells of the table then
		// share it.
		if(null == scriptEngine) {
            ScriptEngineManager manager = new ScriptEngineManager();
            scriptEngine = manager.getEngineByName("nashorn");
		}
		
		return scriptEngine;
	}

	@Override
	public String getVisibleColumnName(int visibleColumnIndex) {
		// Uses the same visible-column order as getVisibleColumns, so the index must be below that
		// list's size.
		return getVisibleColumns().get(visibleColumnIndex).getCode();
	}

	public TelbetixUIComponent getComponent() {
		return component;
	}

	public void setComponent(TelbetixUIComponent component) {
		this.component = component;
	}

	/**
	 * Present only when the component has a non-empty Columns attribute. The resolved value is
	 * used.
	 */
	private Optional<String> getOverridenColumns() {
		Optional<String> cols = Optional.ofNullable(null);

		if (getComponent().existsAndNotEmptyAttribute("Columns")) {
			cols = Optional.of(getComponent().getResolvedAttributeValue("Columns"));
		}

		return cols;
	}

	/**
	 * Parses the raw Formulas attribute value, not the resolved one, and builds a new Formulas on
	 * every call.
	 */
	protected Optional<Formulas> getFormulas() {
		Optional<Formulas> formulas = Optional.ofNullable(null);

		if (getComponent().existsAndNotEmptyAttribute(Formulas.ATTRIBUTE_NAME)) {
			formulas = Optional.of(new Formulas(getComponent().getAttributeValue(Formulas.ATTRIBUTE_NAME)));
		}

		return formulas;
	}

	@Override
	public Map<String, Column> getColumnsMap() {
		Map<String, Column> columnsMap = getWrapped().getColumnsMap();
		// Formula columns are put after the wrapped columns, so a formula with the same code
		// replaces that column in the returned map.
		getFormulas().ifPresent(formulas -> columnsMap.putAll(formulas.getFormulasColumnMap()));
		return columnsMap;
	}

}
