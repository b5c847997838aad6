/*
 * Wraps a TelbetixTable for a UI component and keeps its formula cells live. Columns declared by
 * the component's Formulas attribute are merged into the wrapped column map. After construction,
 * after a component is linked and after every row insertion, each row is rebuilt so its formula
 * cells are fresh objects bound to that row's values. Visible columns come from the component's
 * Columns attribute when set, otherwise from the non-hidden columns; rows come straight from the
 * wrapped table, unsorted.
 */
package it.zenviro.comp;

import com.telbetix.interpreter.RowVariableContext;
import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.matrix.Formulas;
import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.ExtendedTable;
import it.zenviro.transformer.table.ExtraColumn;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableWrapper;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

public class UITelbetixTable extends TelbetixTableWrapper {

	private static final long serialVersionUID = 1L;

	/**
	 * Source of the Formulas and Columns attributes and the fallback variable context; null until
	 * setComponent.
	 */
	private TelbetixUIComponent component;

	public TelbetixUIComponent getComponent() {
		return component;
	}

	public void setComponent(TelbetixUIComponent component) {
		this.component = component;
		// Both steps rerun here because getFormulas yields nothing while the component is null, as
		// it is during construction.
		initColumnsMap();
		applyFormulas();
	}

	@Override
	public VariableContext getVariableContext() {
		// The component is the fallback when the wrapped table has no context of its own.
		return null == getWrapped().getVariableContext() ? getComponent() : getWrapped().getVariableContext();
	}

	public UITelbetixTable(TelbetixTable telbetixTable) {
		super(telbetixTable);
		initColumnsMap();
		applyFormulas();
	}

	// Wrapping Methods

	@Override
	public void addRow(Map<String, TelbetixObject> r) {
		getWrapped().addRow(r);
		// Each insertion rebuilds formula cells in every row, so adding n rows one by one does
		// quadratic work.
		applyFormulas();
	}

	@Override
	public Map<String, TelbetixObject> addNewRow(Map<Column, String> map) {
		Map<String, TelbetixObject> r = getWrapped().addNewRow(map);
		applyFormulas();
		return r;
	}

	@Override
	public Map<String, TelbetixObject> addEmptyRow() {
		Map<String, TelbetixObject> r = getWrapped().addEmptyRow();
		applyFormulas();
		return r;
	}

	/**
	 * @return a map of TelbetixObjects representing an empty row for this table
	 */
	@Override
	public Map<String, TelbetixObject> newEmptyRow() {
		Map<String, TelbetixObject> r = getWrapped().newEmptyRow();
		return r;
	}

	public Map<String, TelbetixObject> newCountRow() {
		Map<String, TelbetixObject> r = newEmptyRow();
		// Every cell becomes a numeric zero, the starting point that countAccumulator adds to.
		r.entrySet().stream().forEach(e -> e.setValue(new TelbetixObject("NR;;0")));
		return r;
	}

	public TelbetixObject createCellTelbetixObject(RowVariableContext rowVariableContext, Column c) {
		// Chaining the row context to the table context lets names missing from the row resolve
		// further up.
		rowVariableContext.setParentVariableContext(getVariableContext());
		TelbetixClass telbetixClass = new TelbetixClass();
		// Change listeners stay off while the cell is assembled and are turned back on at the end.
		telbetixClass.setDisableChangeListener(true);
		// The first two characters of the column object code give the type and the rest the
		// parameter; a code of two or fewer characters, such as "NR", is all type.
		if (c.getOgg().length() > 2) {
			telbetixClass.setTipo(c.getOgg().substring(0, 2));
			telbetixClass.setParametro(c.getOgg().substring(2));
		} else {
			telbetixClass.setTipo(c.getOgg());
		}
		UITelbetixObject telbetixObject = new UITelbetixObject();
		telbetixObject.setDisableChangeListener(true);
		telbetixObject.setTelbetixClass(telbetixClass);
		String formula = c.getFormula();
		if (!(null == formula) && !formula.trim().isEmpty()) {
			telbetixObject.setScriptEngine(scriptEngine());
			telbetixObject.setFormula(c.getFormula());
		}
		telbetixObject.setVariableContext(rowVariableContext);
		// isNumber depends on the class set above, so the scale can only be applied after it.
		if (telbetixObject.isNumber()) {
			telbetixObject.setMinimumScale(c.decimalPrecision());
		}
		telbetixClass.setDisableChangeListener(false);
		telbetixObject.setDisableChangeListener(false);
		return telbetixObject;
	}

	@Override
	public Collection<Column> getColumns() {
		return Collections.unmodifiableCollection(getColumnsMap().values());
	}

	/**
	 * putAll overwrites any wrapped column sharing a code with a formula column.
	 */
	public void initColumnsMap() {
		if (null != getWrapped())
			if (null != getWrapped().getColumnsMap())
				getFormulas().ifPresent(formulas -> getWrapped().getColumnsMap().putAll(formulas.getFormulasColumnMap()));
	}

	/**
	 * Parses the raw, unresolved attribute again on every call.
	 */
	protected Optional<Formulas> getFormulas() {
		Optional<Formulas> formulas = Optional.ofNullable(null);
		if (!(null == getComponent()))
			if (getComponent().existsAndNotEmptyAttribute("Formulas"))
				formulas = Optional.of(new Formulas(getComponent().getAttributeValue("Formulas")));
		return formulas;
	}

	/**
	 * @return a pipe-separated string of column names
	 */
	private Optional<String> getOverridenColumns() {
		// Requires a linked component; unlike getFormulas it has no null guard.
		Optional<String> cols = Optional.ofNullable(null);
		if (getComponent().existsAndNotEmptyAttribute("Columns"))
			cols = Optional.of(getComponent().getResolvedAttributeValue("Columns"));
		return cols;
	}

	@Override
	public List<Map<String, TelbetixObject>> getRows() {
		List<Map<String, TelbetixObject>> rows = getWrapped().getRows();

		// By default, rows are not returned sorted.
		return rows;
	}

	public Map<String, TelbetixObject> getDataRow(Integer iRow) {
		// A negative or out-of-range index gives null; a null iRow fails on unboxing.
		return iRow >= 0 && iRow < getRows().size() ? getRows().get(iRow) : null;
	}

	@Override
	public Column getColumnByName(String name) {
		return getColumnsMap().get(name);
	}

	private void applyFormulas() {
		if (null != getWrapped())
			if (null != getWrapped().getRows()) {
				getWrapped().getRows().forEach(map -> {
					applyFormulas(map);
				});
			}
	}

	public void applyFormulas(Map<String, TelbetixObject> map) {
		RowVariableContext rowVariableContext = new RowVariableContext();
		// Snapshots the row as name-to-literal pairs: numbers in parentheses so a substituted
		// value stays one term, null literals as empty strings.
		rowVariableContext.putAll(map.
				entrySet().
				stream().
				filter( e -> null !=e.getValue() ).
				collect(Collectors.toMap(e -> e.getKey(),
						e -> e.getValue().isNumber() ? "(" + e.getValue().getAsPrimitiveLiteral() + ")" : (e.getValue().getAsPrimitiveLiteral()==null)?"":e.getValue().getAsPrimitiveLiteral())));

		// Existing formula cells are replaced with fresh objects, which clears their evaluated
		// flag so the new row values are used.
		map.entrySet().forEach(e -> {
			if ((null != e.getValue()) && !((null == e.getValue().getFormula()) || e.getValue().getFormula().trim().isEmpty())) {
				e.setValue(createCellTelbetixObject(rowVariableContext, getColumnByName(e.getKey())));
			}
		});

		// Adds a fresh cell for every Formulas-attribute column; Collectors.toMap throws if two of
		// them share a code.
		getFormulas().ifPresent(formulas -> map.putAll(formulas.getFormulasColumnMap().values().stream()
				.collect(Collectors.toMap(e -> e.getCode(), e -> createCellTelbetixObject(rowVariableContext, e)))));
	}

	public String getVisibleColumnName(int visibleColumnIndex) {
		// Throws when the index is outside the visible column list.
		return getVisibleColumns().get(visibleColumnIndex).getCode();
	}

	/**
	 * Return the columns visible for this component depending on configuration (e.g. F13
	 * toolbar button)
	 */
	@Override
	public List<Column> getVisibleColumns() {
		List<Column> result = new LinkedList<Column>();

		// MAT and EXU components in debug mode show every column, hidden ones included; component
		// and webup must be non-null.
		if ((getComponent().getComponentType().equals(ComponentType.MAT)
				|| getComponent().getComponentType().equals(ComponentType.EXU)) && getComponent().getWebup().isDebug()) {
			result.addAll(getColumnsMap().values());
		} else
			result.addAll(getVisibleColumnsFromComp());

		return result;
	}

	public List<Column> getVisibleColumnsFromComp() {
		List<Column> result = new LinkedList<Column>();

		Optional<String> overridenCols = getOverridenColumns();
		if (overridenCols.isPresent()) {
			// Order follows the attribute and unknown codes are skipped; "A|X|B" with no X column
			// gives [A, B].
			String[] cols = overridenCols.get().split("\\|");
			for (String columnsCode : cols) {
				Column c = getColumnByName(columnsCode);
				if (c != null)
					result.add(c);
			}
		} else {
			result.addAll(getColumnsMap().values().stream().filter(c -> !c.isHidden()).collect(Collectors.toList()));
		}

		return result;
	}

	/**
	 * Gets additional columns, if any.
	 * 
	 * @return A list of extra column
	 */
	public List<ExtraColumn> getExtraColumns() {

		// Null, not an empty list, when the wrapped table is not an ExtendedTable.
		return getWrapped() instanceof ExtendedTable ? ((ExtendedTable) getWrapped()).getExtraColumns() : null;
	}
}
