/*
 * Converts a data component's table into a KetchupTableDTO. It reads display and editing flags
 * from a Matrix, or only showIcons from a Box, then converts the visible columns followed by the
 * hidden ones. It turns non-header, non-footer rows into row DTOs through the injected row
 * converter and sorts them by id. Last, it corrects column sizes and objects using features that
 * the row converter's cell converter records while rows are converted. That shared feature
 * registry is cleared at the start of each conversion, so the column corrections depend on running
 * after the rows.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.dto.table.KetchupRowDTO;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;
import com.telbetix.ketchup.utils.KupObjectStyler;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.box.Box;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.dyn.Dynamism;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.CellCmp;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.ExtraColumnsBuilder;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

public class KupTable2DTOConverter {

	@Inject
	private KetchupRow2DTOConverter rowConverter;
	
	@Inject
	private KupCell2DTOConverter cellConverter;

	/**
	 * Delegates with no column widths and, through the next overload, no cell styler.
	 */
	public KetchupTableDTO convert(TelbetixDataComponent comp, NodeLayout<LinkedList<BoxObject>> layout, StylesContainer container,
			KetchupOptions options) {
		return convert(comp, layout, container, options, null);
	}

	public KetchupTableDTO convert(TelbetixDataComponent comp, NodeLayout<LinkedList<BoxObject>> layout, StylesContainer container,
			KetchupOptions options, Map<String, Integer> colsWidth) {
		return convert(comp, layout, container, options, colsWidth, null);
	}

	/**
	 * When the table has null columns, the DTO comes back with neither columns nor rows set.
	 */
	public KetchupTableDTO convert(TelbetixDataComponent comp, NodeLayout<LinkedList<BoxObject>> layout, StylesContainer container,
			KetchupOptions options, Map<String, Integer> colsWidth, KupObjectStyler cellStyler) {
		KetchupTableDTO dto = new KetchupTableDTO();
		TelbetixTable table = comp.getData();

		boolean fixedLayoutFlag = false;
		boolean showIconsFlag = false;
		boolean editableFlag = false;
		boolean autoEditableFlag = false;
		boolean hugeTableFlag = false;
		
		if (comp instanceof Matrix) {
			fixedLayoutFlag = ((Matrix) comp).isFixedLayout();
			showIconsFlag = ((Matrix) comp).getShowIcons();
			// Editing is on only when the EXB_EDITABLE_DATA attribute is present, non-empty and
			// true; otherwise isIsTbl decides.
			editableFlag = ((Matrix) comp).existsAndNotEmptyAttr(SetupFieldType.EXB_EDITABLE_DATA) && ((Matrix) comp).getEditableData();
			if (!editableFlag) {
				editableFlag = ((Matrix)comp).isIsTbl();
			}
			autoEditableFlag = ((Matrix) comp).isAutoEditable();
			hugeTableFlag = ((Matrix) comp).isHugeTable();
		}
		
		// A component that is neither a Matrix nor a Box leaves every flag false.
		if (comp instanceof Box) {
			showIconsFlag = ((Box) comp).getShowIcons();
		}
		
		//Effectively final copies for use inside the lambdas
		final boolean isFixedLayout = fixedLayoutFlag;
		final boolean showIcon = showIconsFlag;
		final boolean editableComponent = editableFlag;
		final boolean autoEditableComponent = autoEditableFlag;
		final boolean isHugeTable = hugeTableFlag;
		final boolean hasRowKey = StringUtils.isNotEmpty(comp.getRowObject());

		if (table.getColumns() != null) {
			//Clear the column features collected by the shared cell converter
			this.rowConverter.getCellConverter().getFeaturesForColumns().clear();
			final List<Column> visibleColumns = table.getVisibleColumns();
			// Visible columns keep their order and are converted with the visible list as context;
			// completeColumnInfo treats either editable or autoEditable as editable.
			dto.setColumns(visibleColumns.stream().map(c -> {
				KetchupColumnDTO kupCol = KetchupColumn2DTOConverter.convert(c, layout, options, visibleColumns, colsWidth, showIcon, 
						table.getExtraColumns(), hasRowKey, editableComponent);
				kupCol = completeColumnInfo(kupCol, c, options, hasRowKey, comp, editableComponent || autoEditableComponent);
				return kupCol;
				}).collect(Collectors.toList()));
			// Hidden columns are appended after the visible ones and are converted against an
			// empty list instead of the visible list.
			if (visibleColumns.size() < table.getColumns().size()) {
				final ArrayList<Column> toHyde = new ArrayList<>();
				dto.getColumns().addAll(table.getColumns().stream().filter(c -> !visibleColumns.contains(c)).map(c -> {
					KetchupColumnDTO kupCol = KetchupColumn2DTOConverter.convert(c, layout, options, toHyde, colsWidth, showIcon, 
							table.getExtraColumns(), hasRowKey, editableComponent);
					kupCol = completeColumnInfo(kupCol, c, options, hasRowKey, comp, editableComponent || autoEditableComponent);
					return kupCol;
					}).collect(Collectors.toList()));		//add hidden columns in the list
			}

			// The dblclick, changeRow and change dynamisms are appended to the list returned for
			// click, so every row receives all four kinds in a single list.
			final List<Dynamism> dyns = comp.getDynamisms("click");
			dyns.addAll(comp.getDynamisms("dblclick"));
			dyns.addAll(comp.getDynamisms("changeRow"));	//add dynamism for onChangeRow
			dyns.addAll(comp.getDynamisms("change"));		//add dynamism for onChangeCell
			
			// Two numeric ids are compared as BigInteger, so "9" sorts before "10" and long ids
			// cannot overflow. A null id sorts first. Any other pair, such as "9" and "A1" or an
			// empty id, falls back to plain string order.
			final Comparator<KetchupRowDTO> rowComparator = (row1, row2) -> {
				if (StringUtils.isNotEmpty(row1.getId()) && StringUtils.isNotEmpty(row2.getId())
						&& StringUtils.isNumeric(row1.getId()) && StringUtils.isNumeric(row2.getId())) {
					return new BigInteger(row1.getId()).compareTo(new BigInteger(row2.getId()));
				}
				else if (row1.getId() == null) {
					return -1;
				}
				else if (row2.getId() == null) {
					return 1;
				}
				else {
					return row1.getId().compareTo(row2.getId());
				}
			};
			
			// Each row gets every table column, hidden ones included, plus the column DTOs;
			// sorting happens only after conversion because it uses the DTO ids.
			if (table.getRows() != null) {
				dto.setRows(table.getRows().stream()
						.filter(row -> !row.isFooterRow())
						.filter(row -> !row.isHeaderRow())
						.map(r -> rowConverter.convert(comp, table.getColumns(), r, layout, container, options, dyns, cellStyler, dto.getColumns(), isFixedLayout, isHugeTable, showIcon, hasRowKey))
						.sorted(rowComparator)
						.collect(Collectors.toList())
						);
			}
			
			// This pass must follow row conversion, because the icon-sized features are filled in
			// while rows are converted.
			dto.getColumns().stream().forEach(colDto -> {
				//First correction: icons must be at least 50px wide
				if (rowConverter.getCellConverter().getFeaturesForColumns().isIconSizedColumn(colDto.getName()) && StringUtils.isEmpty(colDto.getSize())) {
					// The size is derived from the title alone and raised to at least 50, so a
					// computed 30 becomes "50px".
					int sizeCalc = KupCell2DTOConverter.getColumnSizeAsNumber(null, null, colDto.getSize(), colDto.getTitle(), null, 0);
					if (sizeCalc < 50) { sizeCalc = 50; }
					colDto.setSize(sizeCalc + "px");
				}
				//Second correction: when the column has no object, resolve the objects from the column's OGG
				final Column col = table.getColumnByName(colDto.getName());
				// When the column DTO lacks an object type, objects are resolved from the column's
				// OGG. Each result of two or more characters is split after its second character,
				// so "ABXYZ" becomes "AB;XYZ;"; shorter results are dropped.
				if ((colDto.getObj() == null || colDto.getObj().getT().isEmpty()) && !col.getOgg().isEmpty()) {
					String [] objs = ExtraColumnsBuilder.resolveObjects(table, col.getOgg(), null);
					List<KetchupObjectDTO> objsDto = new ArrayList<>();
					for (String obj : objs) {
						if (obj != null && !obj.isEmpty() && obj.length() >= 2) {
							KetchupObjectDTO objDto = new KetchupObjectDTO(new TelbetixObject(obj.substring(0, 2) + ";" + obj.substring(2) + ";"));
							objsDto.add(objDto);
						}
					}
					colDto.setObjs(objsDto);
				}
			});
		}
		return dto;
	}

	/**
	 * A non-editable column is returned unchanged. An editable one gets template cell data, and
	 * slot data when there is any, built from a one-cell fictitious row.
	 */
	private KetchupColumnDTO completeColumnInfo(KetchupColumnDTO kupCol, Column c,
			KetchupOptions options, boolean hasRowKey, 
			TelbetixDataComponent comp, boolean editable) {
		if (editable) {
			//Build a single cell on a fictitious Row, because the column does not provide this information
			Map<String, Cell> newMap = new HashMap<>();
			Cell newCell = new Cell(c.getColumnObject());
			CellCmp cellCmp = new CellCmp();
			cellCmp.setCmp( c.getGraphComp() );
			cellCmp.setExt( c.getExtension() );
			cellCmp.setTfk( c.getTfk() );
			cellCmp.setPfk( c.getPfk() );
			cellCmp.setSfk( c.getSfk() );
			// Only the part before the first ";" is used, and only when it is all digits: "15;2"
			// gives a size of 15 characters, while "A" sets nothing.
			String lun = c.getLun();
			if (StringUtils.isNotBlank(lun)) {
				if (lun.contains(";")) {
					lun = lun.substring(0, lun.indexOf(";"));						
				}
				if (StringUtils.isNumeric(lun)) {									
					cellCmp.setCharsSize(Integer.parseInt(lun));
				}
			}
			// A component that is not a Matrix counts as read-only without editable data.
			boolean readOnly = true;
			boolean editableData = false;
			if (comp instanceof Matrix) {
				readOnly = ((Matrix)comp).getReadOnly();
				editableData = ((Matrix)comp).getEditableData();
			}
			// A cell is editable in three cases. The column is editable and the component is
			// neither read-only nor in editable-data mode. The component is read-only, not in
			// editable-data mode, and the column has a cmp and an IO that is not empty, "O" or
			// "H". Or the component is in editable-data mode and the IO is "B", "C" or "E".
			boolean editableCell = (c.isEditable(hasRowKey)
					&& !readOnly 
					&& !editableData
					)
					||
					(
					readOnly 
					&& !c.getIO().equals("O") 
					&& !c.getIO().equals("H") 
					&& !c.getIO().isEmpty() 
					&& null != c.getCmp()
					&& !editableData
					)
					||
					(
					editableData 
					&& (c.getIO().equals("B")
					|| c.getIO().equals("C")
					|| c.getIO().equals("E")
					)
					);
			newCell.setEditable(editableCell);
			newCell.setCellCmp(cellCmp);
			// The cell is keyed by the column code so the cell converter can find it for column c.
			newMap.put(c.getCode(), newCell);
			Row newRow = new Row(newMap, true);
			// The conversion runs with no component and with a fresh KupCellObjectStyler; only the
			// resulting data and slot data are kept.
			KetchupCellDTO newKupCell = this.cellConverter.convert(null, c, newRow, null, null, options, 
																	new KupCellObjectStyler(),null, false, false, false, true, null, null);
			kupCol.setCellData(newKupCell.getData());
			// Slot data is copied only when present, so a null result never overwrites the
			// column's slot data.
			if (newKupCell.getSlotData() != null) {
				kupCol.setCellSlotData(newKupCell.getSlotData());
			}
		}
		return kupCol;
	}

}
