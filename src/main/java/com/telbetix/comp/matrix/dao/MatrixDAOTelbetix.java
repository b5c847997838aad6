/*
 * Builds and refreshes a Matrix component from a TelbetixTable. A load starts from either a fun or
 * the matrix's current unwrapped data, decodes columns marked for encoding, then applies setup,
 * popup, variables, messages, row objects and column lengths. When the setup changes, the data is
 * rebuilt as a chain of wrappers: the original data with extra columns, then optionally a
 * GraphCompTable, then optionally a GroupedTable. After that come layouts, row selection and cell
 * editability. Paging and setup changes arrive through CDI observer methods, and the avoidTblLoad
 * flag suppresses the editability pass.
 */
package com.telbetix.comp.matrix.dao;

import com.telbetix.annotation.MobileSession;
import com.telbetix.annotation.SnapshotVersion;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.api.TelbetixTableDAO;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.field.InputFieldUtils;
import com.telbetix.field.TelbetixObjectGra;
import com.telbetix.grouping.GroupBy;
import com.telbetix.grouping.GroupHelper;
import com.telbetix.grouping.GroupedTable;
import com.telbetix.gui.PaginatorRequestEvent;
import com.telbetix.setup.SetupChangedEvent;
import com.telbetix.util.InputUtil;
import com.telbetix.util.LayoutProvider;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.ExtensionsManager;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.CellCmp;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.ExtendedTable;
import it.zenviro.transformer.table.ExtraColumn;
import it.zenviro.transformer.table.GraphCompTable;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.table.TelbetixTableUtils;
import it.zenviro.transformer.table.TelbetixTableWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

@Dependent
@Default
public class MatrixDAOTelbetix extends TelbetixTableDAO<Matrix> implements MatrixDAO{	
	private static final long serialVersionUID = 1L;
	/**
	 * Rows per page used when the rows-per-page attribute is absent, blank, not an integer, or not
	 * positive.
	 */
	private static final int DEFAULT_RPP = 50;
	
	@Inject
	private LayoutProvider layoutProvider;
	
	@Inject
	private FunUtilityDAO funUtilityDAO;
	
	@Inject @MobileSession
	private boolean mobileSession;
	
	@Inject @SnapshotVersion
	private Boolean snapshotVersion;
	
	/**
	 * Per-instance switch. When true, adjustEditabilityAndCmpCells returns at once and leaves
	 * cells and auto-editability as they are.
	 */
	private boolean avoidTblLoad;

	/**
	 * Runs first in loadMatrix, so a reload starts with no selection, filter state, column groups
	 * or default row menu left over from the previous data.
	 */
	@Override
	public void reset(Matrix m){
		super.reset(m);
		m.setFilterTags(null);
		m.setSelectedRow(null);
		m.setSelectedRows(null);
		m.setDefaultRowObjectMenu(null);
		m.setColumnsGroupsActive(null);
		
		m.setFilterComboValue(null);
		m.setFilterModified(false);
		m.setFilteredRows(null);
		m.clearUnsetuppedAttributes();
	}
	
	
	@Override
	public Matrix buildComponent(String f) {
		Matrix m = getComponentBuilder().buildComponent(Matrix.class);
		m.setFun(f);
		return m;
	}


	
	
	
	/**
	 * Collects every TelbetixObjectGra cell object that needs decoding, is not loading combo
	 * values and has a non-empty code. For JL objects it takes the whole list, otherwise the
	 * single object. It then resolves them all in one getMultipleDec call.
	 */
	private void decodeFields(TelbetixTable table) {
    	List<TelbetixObject> telbetixObjects = new ArrayList<>();
    	table.getRows().stream().forEach(
    			row -> row.entrySet().stream().map(
    					entry -> entry.getValue())
    				.map(cell -> cell.getTelbetixObject())
    				.filter(so -> (so instanceof TelbetixObjectGra))
    				.forEach(v -> {TelbetixObjectGra so = (TelbetixObjectGra) v; 
    							if (InputFieldUtils.hasToBeDecoded(so) && !so.isLoadComboValues() && !so.getCodice().isEmpty())
    								{if (so.isJLTelbetixObject())
    									telbetixObjects.addAll(so.getTelbetixObjectList());
    								else
    									telbetixObjects.add(so.getTelbetixObject());}})
    							);

    	// An empty collection skips the backend call entirely.
    	if (!telbetixObjects.isEmpty()) {
    		funUtilityDAO.getMultipleDec(telbetixObjects);
    	}
    		
	}


	LayoutProvider getLayoutProvider() {
		return layoutProvider;
	}

	/**
	 * A null or empty fun reuses the matrix's current data unwrapped; any other value loads a
	 * fresh table from that fun.
	 */
	private Matrix loadMatrix(Matrix m, String funToLaunch) {
		reset(m);
		TelbetixTable tmpTable;
		if (funToLaunch == null || funToLaunch.isEmpty())
			tmpTable = m.getData().getWrapped(); //Uso getWrapped perché altrimenti si applicano le conversioni derivanti dai vari setup sulle colonne
		else
			tmpTable = loadTelbetixTable(funToLaunch);
        
		TelbetixTable table = tmpTable;
		
		// Maps column code to the EncodeTo extension attribute, for columns that set it. For
		// example, if column C1 declares an encoding, every row's C1 cell code is replaced with
		// InputUtil.decodeFrom of that code.
		Map<String,String> encodedContentColumns = new HashMap<>();
		
		table.getColumns().forEach(column -> {
    		String encodeTo = ExtensionsManager.getExtAttributeByName(column.getExtension(), "EncodeTo");
    		if(null!=encodeTo && !encodeTo.isEmpty())
    			encodedContentColumns.put(column.getCode(), encodeTo);
		});
		
		// Cells in columns without an entry in the map are left untouched.
		table.getRows().forEach(row -> row.forEach((k,v) -> {
			String encoding = encodedContentColumns.get(k);
			if(null!=encoding){
				String encodedValue = InputUtil.decodeFrom(v.getTelbetixObject().getCodice(), encoding);
				v.getTelbetixObject().setCodice(encodedValue);
			}
		}));
		
		// The result is not marked loaded here, and the setup-changed flag is passed as true only
		// for non-DB tables.
		return loadMatrixFromTelbetixTable(m, table, false, !m.isIsTbl());
	}
	
	
	public Matrix loadMatrixFromTelbetixTable(Matrix m, TelbetixTable table, boolean setLoaded){
		return loadMatrixFromTelbetixTable(m, table, setLoaded, true);
	}

	/**
	 * The table becomes the matrix's base data wrapped in a new UITelbetixTable. Setup is applied
	 * before variables, messages and row objects, which all work against that new data.
	 */
	public Matrix loadMatrixFromTelbetixTable(Matrix m, TelbetixTable table, boolean setLoaded, boolean fireSetupChangedEvent){
		m.setData(new UITelbetixTable(table));	// originalData
 		m.setActions(table.getActions());
		applySetup(m, table.getSetup(), fireSetupChangedEvent);
		ComponentDAO.applyUIPopup(m, table.getUIPopup());

		executeAndLogAssignments(m, m, table.getVariables());

		List<TelbeTixMessage> sml = table.getMessages();
		sendMessages(m, sml);
		if (m.hasRowObject())
			loadRowObject(m);


		m.setActions(table.getActions());
		
		// Only columns reported with a positive value that exist in the table get a new Lun. For
		// example, integer precision 7 and value 2 give "7;2".
		Map<String, Integer> map = TelbetixTableUtils.getColumnThatNeedLunFixed(table);
		
		if(!map.isEmpty()){
			map.forEach((k,v)-> { if (v>0) {
									Column c = table.getColumnByName(k);
									if (c!=null)
										c.setLun(c.getIntegerPrecision() + ";" + v);
									}
			});
		}
		
		//se sono in modalità ketchup ma sono in una tabella DB allora niente editabilità sulle celle e niente attributi componenti
		if(m.isKetchupViewMode() && !m.isIsTbl())
			adjustEditabilityAndCmpCells(m);

		// Only callers passing setLoaded true flag the matrix as loaded.
		if (setLoaded)
			m.setLoaded(true);
		return m;
	}



	@Override
	public Matrix reload(Matrix matrix, String funToLaunch, Webup webup) {
		return loadMatrix(matrix, funToLaunch);
	}

	void setLayoutProvider(LayoutProvider layoutProvider) {
		this.layoutProvider = layoutProvider;
	}


	/**
	 * Paging restarts from the original data rather than a grouped or graph wrapper. Setup and row
	 * objects are applied again after nextPage has changed the rows.
	 */
	public void addPage(@Observes PaginatorRequestEvent<Matrix> e) {
		Matrix m = e.getComp();
		m.setData(getOriginalData(m));
		e.setTable(m.getData());
		nextPage(e);
		applySetup(m, m.getSetup());
		if (m.hasRowObject())
			loadRowObject(m);
	}

	/**
	 * After the climb, if the reached wrapper is a UITelbetixTable, per-row menus and unselectable
	 * flags are copied from the current data row at the same index. This keeps them across the
	 * rebuild. Otherwise the current data itself is returned.
	 */
	public UITelbetixTable getOriginalData(Matrix m) {
		// risale i wrapper fino alla tabella originale, togliendo le colonne estese dalla mappa delle colonne
		TelbetixTableWrapper table = m.getData();
		// Climbs the wrapper chain down to the wrapper that directly holds a TelbetixTableImpl,
		// dropping each ExtendedTable's calculated columns from the current data's column map on
		// the way.
		while(table != null && table.getWrapped() != null && !(table.getWrapped() instanceof TelbetixTableImpl)){
			if(table instanceof ExtendedTable){
				((ExtendedTable)table).getExtraColumns().stream().forEach(c ->{
					// Columns are removed from the outermost data's column map, not from the
					// wrapper being inspected.
					m.getData().getColumnsMap().remove(c.getCalculatedColumnCode());
				});
			}
			if (table.getWrapped() instanceof TelbetixTableWrapper)
			   table = (TelbetixTableWrapper)table.getWrapped();
		}
		
		
		// Current rows are matched by position. A missing current row (null) leaves the original
		// row's state unchanged.
		if(null != table &&  table instanceof UITelbetixTable){

			int index = 0;
			for(Row row : table.getRows()){
				Row currentRow = m.getData().getDataRow(index++);
				if (null != currentRow){
					row.setRowObjectMenu(currentRow.getRowObjectMenu());
					row.setVariableDefaultRowObjectMenu(currentRow.getVariableDefaultRowObjectMenu());
					row.setUnselectable(currentRow.isUnselectable());
				}

			}
			return (UITelbetixTable) table;
		}else
			return m.getData();
	}

	/**
	 * Rebuilds the matrix data after a setup change. For rows per page, "20" gives 20, while "abc"
	 * prints the exception and falls back to 50, as does "-5" or a blank value.
	 */
	public void setupChanged(@Observes SetupChangedEvent<Matrix> event) {
		Matrix m = event.getComp();
		
		int rpp = 0;
		if (m.hasRowsPerPage()){			
			String rppString = m.getAttrValue(SetupFieldType.EXB_ROWS_PER_PAGE);
			if(!rppString.trim().isEmpty()){
				try{
					rpp = Integer.parseInt(rppString);
				} catch(NumberFormatException e){
					e.printStackTrace();
				}
			}
		}

		if (rpp <=0)
			rpp = DEFAULT_RPP;

		m.setRowsPerPage(rpp);
		m.resolveColumnDftSort();
		m.resolveColumnFilter();
		m.resolveColumnTotalAndCount();
		// tiene in memoria le extra columns prima della reinizializzazione
		// per riapplicarne la forma canonica OAV dopo la reinizializzazione
		if (m.getData()!= null){
		List<Column> extraCols = new ArrayList<>();
 
			if(m.getData().getExtraColumns() != null){
				for (ExtraColumn col : m.getData().getExtraColumns()) {
					extraCols.add(m.getData().getColumnByName(col.getCalculatedColumnCode()));
				}
			}
			// Column widths are resolved before the data is rebuilt from the original table plus
			// its extra columns.
			m.resolveColumnColsWidth();
			m.setData(new UITelbetixTable(addExtraColumns(m, getOriginalData(m))));
			// An extra column's OAV canonical form is restored only when the rebuilt column exists
			// and has none of its own.
			for (Column col : extraCols){
				if (StringUtils.isNotBlank(col.getOavCanonicalForm()) && m.getData().getColumnByName(col.getCode()) != null &&
						StringUtils.isBlank(m.getData().getColumnByName(col.getCode()).getOavCanonicalForm()))
					m.getData().getColumnByName(col.getCode()).setOavCanonicalForm(col.getOavCanonicalForm());
			}
}
		 // The ketchup view mode is recalculated before the component-table and editability steps
		 // that depend on it.
		 m.recalculateCompViewModeIfForceKetchup();
			if (m.getData()!= null){
			// The GraphCompTable rows are initialised before decoding, so decodeFields sees the
			// component cells it must resolve.
			if (m.isAtLeastOneColumnHasCmp()){
			GraphCompTable gcTable = new GraphCompTable(m.getData(),m.getKey());
				gcTable.initRows();
				decodeFields(gcTable);
			m.setData(new UITelbetixTable(gcTable));
		}

		Map<String, Boolean> sortMap = m.getColumnSortValue();
		// Groups whose column is no longer in the data are dropped. The LinkedHashSet keeps the
		// order returned by the sort.
		Set<GroupBy> groups = GroupHelper.sortRowsAndReturnGroups (m, sortMap);	
		if (null != groups)
			groups = groups.stream()
							.filter(g -> m.getData().getColumnsMap().keySet().contains(g.getColumn()))
							.collect(Collectors.toCollection(LinkedHashSet::new));
		
		// Grouping happens only when the default-group attribute is set and at least one valid
		// group remains. The label template is optional.
		if (null != groups && !groups.isEmpty() && m.existsAndNotEmptyAttr(SetupFieldType.EXB_DFT_GROUP)){
			GroupedTable gt = new GroupedTable(m.getData());
			
			if (m.existsAndNotEmptyAttr(SetupFieldType.EXB_GROUP_LABEL_DISPLAY)){
				gt.setGroupLabelTemplate(m.getGroupLabelTemplate(m.getResolvedAttrValue(SetupFieldType.EXB_GROUP_LABEL_DISPLAY).trim()));
			}
			
			gt.setGroupBy(groups);
			gt.groupRows(m.getColumnTotalValue(), m.isColumnsTotalsActive());
			m.setData(gt);
		}
		
		// Filtered rows come from the final wrapper, so they include any group rows.
		m.setFilteredRows(m.getData().getRows());
			
		// Mobile layouts are only needed when the matrix is not shown as a grid.
		if(!m.isViewAsGrid()){
			String layoutName = m.getMobileCellStyle();
			m.setLayouts(getLayoutProvider().getLayout(layoutName, m));
		}
		
		// Setto la riga selezionata se è stato richiesto
		if (m.getSelFirst() && m.getData().getRowCount() > 0)
			m.setSelectedRow(m.getData().getDataRow(0));
		else
			if (m.getSelectRow() > 0 && m.getSelectRow() <= m.getData().getRows().size())
				m.setSelectedRow(m.getData().getDataRow(m.getSelectRow() - 1));
			else
				if (m.getSelectRow() <= 0 && !m.isAutoEditable())
					m.setSelectedRow(null);

		//se sono in modalità ketchup e non sono in una tabella DB imposto editabilità sulle celle e attributi componenti
			if (null != m.getData() && m.isKetchupViewMode() && !m.isIsTbl())
				adjustEditabilityAndCmpCells(m);
			
		}
	}
	
	
	/**
	 * Sets each cell's editable flag and gives each cell without a component its own CellCmp built
	 * from the column.
	 */
	private void adjustEditabilityAndCmpCells(Matrix mat){
		if(isAvoidTblLoad())
			return;

		// A snapshot version or a writable matrix runs the full editability check; a read-only
		// non-snapshot matrix just turns off auto-editing.
		if (snapshotVersion || !mat.getReadOnly())
			mat.checkEditability();
		else
			mat.setAutoEditable(false);
		
		boolean hasRowKey = StringUtils.isNotEmpty(mat.getRowObject());
		TelbetixTable telbetixTable = mat.getData();
		telbetixTable.getRows().forEach(row -> telbetixTable.getColumns().stream().forEach(column -> {
				Cell cell = row.get(column.getCode());
				if(null != cell){					
					// Three rules are tried in turn. First, the column is editable for the row key
					// on a writable matrix. Second, on a read-only matrix, the column has an IO
					// other than O, H or empty, and has a cmp. Third, editable data is on and the
					// IO is B, C or E. For example, a read-only matrix with IO "B" and cmp set
					// passes the second rule.
					boolean editableCell = column.isEditable(hasRowKey) && !mat.getReadOnly();
					if(!editableCell)
						editableCell = mat.getReadOnly() && (!column.getIO().equals("O") && !column.getIO().equals("H") && !column.getIO().isEmpty())
																&& (null!=column.getCmp() && !column.getCmp().isEmpty()) ;
					if(!editableCell)
						editableCell = mat.getEditableData() && (column.getIO().equals("B") || column.getIO().equals("C")|| column.getIO().equals("E"));
					cell.setEditable(editableCell);
				}

				// Cells that already carry a CellCmp keep it; only missing ones are built from the
				// column.
				if(null != cell && cell.getCellCmp()==null){
					 	CellCmp c = new CellCmp();
					 	c.setCmp(column.getGraphComp());
					 	c.setExt(column.getExtension());
					 	c.setTfk(column.getTfk());
						c.setPfk(column.getPfk());
						c.setSfk(column.getSfk());
						// Only the part of Lun before ";" is used as the character size. For
						// example, "7;2" gives 7, and a non-numeric value leaves the size unset.
						String lun = column.getLun();
						if (StringUtils.isNotBlank(lun)){
							if (lun.contains(";"))
								lun = lun.substring(0, lun.indexOf(";"));
							
							if (StringUtils.isNumeric(lun))
								c.setCharsSize(Integer.parseInt(lun));
							
						}
					 	cell.setCellCmp(c);
				}
		}));
	}



	public boolean isAvoidTblLoad() {
		return avoidTblLoad;
	}


	public void setAvoidTblLoad(boolean avoidTblLoad) {
		this.avoidTblLoad = avoidTblLoad;
	}
}
