/*
 * Translates matrix view state sent by the client into the matrix's setup and reapplies it.
 * persist parses the JSON state into a config DTO and copies each non-null option into the
 * attributes of a temporary setup entry taken from the in-use one. It then rebuilds the filter,
 * sort, group and total settings, installs the entry as the default setup, and calls applySetup on
 * the DAO, which reads the entry back through matrix.getSetup(). The column methods follow the
 * same fetch, write, set-default, apply sequence for the column list alone. persistSelectedRow
 * only touches an unsetupped attribute of the matrix.
 */
package com.telbetix.comp.matrix;

import com.google.gson.Gson;
import com.telbetix.comp.matrix.dao.MatrixDAOTelbetix;
import com.telbetix.ketchup.dto.comp.mat.KetchupGroupDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupMatrixConfigDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupMatrixConfigDTO.Filter;
import com.telbetix.ketchup.dto.comp.mat.KetchupMatrixConfigDTO.ValueDisplayedValue;
import com.telbetix.ketchup.dto.comp.mat.KetchupSortDTO;
import com.telbetix.setup.wizard.SetupWizardUtils;

import it.zenviro.comp.matrix.Matrix;
import it.zenviro.comp.matrix.Matrix.unsettupped_attribute;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupFieldType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;

public class KupMatrixPersister {

	public static void persist(String state, Matrix matrix, MatrixDAOTelbetix matrixDAO) {
		KetchupMatrixConfigDTO config = new Gson().fromJson(state, KetchupMatrixConfigDTO.class);
		SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(matrix);
		// A page number that is zero, negative or absent removes the stored page instead of
		// keeping it.
		if(config.getPageSelected() != null && config.getPageSelected() > 0) {
			matrix.setUnsetuppedAttribute(unsettupped_attribute.pageSelected, config.getPageSelected());
		} else {
			matrix.removeUnsetuppedAttribute(unsettupped_attribute.pageSelected);
		}
		persistAttribute(se, SetupFieldType.EXB_DENSITY, config.getDensity());
		persistAttribute(se, SetupFieldType.EXB_FORCE_ONE_LINE, config.getForceOneLine());
		persistAttribute(se, SetupFieldType.EXB_SHOW_FILTER, config.getShowFilters());
		persistAttribute(se, SetupFieldType.EXB_GLOBAL_FILTER, config.getGlobalFilter());
		persistAttribute(se, SetupFieldType.EXB_GLOBAL_FILTER_VALUE, config.getGlobalFilterValue());
		persistAttribute(se, SetupFieldType.EXB_ENABLE_SORT, config.getSortEnabled());
		persistAttribute(se, SetupFieldType.EXB_SHOW_GROUP, config.getShowGroups());
		persistAttribute(se, SetupFieldType.EXB_EXPANDED, config.getExpandGroups());
		persistAttribute(se, SetupFieldType.EXB_SHOW_HEADER, config.getShowHeader());
		// Only the "multiple-checkbox" selection mode maps to "Yes"; any other non-null mode
		// becomes "No", and a null mode leaves the attribute as it was.
		persistAttribute(se, SetupFieldType.EXB_MULTI_SELECT, config.getSelection() == null ? null : (config.getSelection().equals("multiple-checkbox") ? "Yes" : "No"));
		persistAttribute(se, SetupFieldType.EXB_ROWS_PER_PAGE, config.getRowsPerPage());
		persistAttribute(se, SetupFieldType.EXB_SHOW_GRID, config.getShowGrid());
		persistAttribute(se, SetupFieldType.EXB_PAGINATOR_POS, config.getPaginatorPos() == null ? null : config.getPaginatorPos().toLowerCase());
		persistAttribute(se, SetupFieldType.EXB_LOADMROW, config.getLazyLoadRows());
		persistAttribute(se, SetupFieldType.EXB_SHOW_TOTAL, config.getShowFooter());
		// Filters are written onto the matrix columns and its attributes, not into the setup
		// entry, so no entry is passed.
		persistFilters(matrix, config.getFilters());
		persistSort(se, matrix, config.getSort());
		persistGrouping(se, matrix, config.getGroups());
		persistTotals(se, matrix, config.getTotals());
		matrix.setDefaultSetup(se);
		matrixDAO.applySetup(matrix , matrix.getSetup(), false);
	}

	public static void persistSelectedRow(Matrix matrix, MatrixDAOTelbetix matrixDAO, String rowId) {
		if(StringUtils.isEmpty(rowId)) {
			matrix.removeUnsetuppedAttribute(unsettupped_attribute.selectRowsById);
		} else {
			matrix.setUnsetuppedAttribute(unsettupped_attribute.selectRowsById, rowId);
		}
	}

	/**
	 * Indices are positions in the visible column list. With [A,B,C,D], sorted 0 and receiving 2:
	 * inserting a copy of A at 3 gives [A,B,C,A,D], and removing index 0 gives [B,C,A,D], so A
	 * lands after C. With sorted 3 and receiving 1: removing D and inserting it at 1 gives
	 * [A,D,B,C], so D lands before B.
	 */
	public static void persistSortedColumns(Matrix matrix, MatrixDAOTelbetix matrixDAO, int receivingColumnIndex, int sortedColumnIndex) {
		List<String> colCodes = matrix.getData().getVisibleColumns().stream().map(c -> c.getCode()).collect(Collectors.toList());
		// moves the dragged column next to the receiving one
		if(receivingColumnIndex > sortedColumnIndex){
			// Inserting before removing keeps receivingColumnIndex valid, because removing at the
			// lower index only shifts later elements left by one.
			colCodes.add(receivingColumnIndex + 1, colCodes.get(sortedColumnIndex));
			colCodes.remove(sortedColumnIndex);
		}else{
			String movedCol = colCodes.remove(sortedColumnIndex);
			colCodes.add(receivingColumnIndex, movedCol);
		}
		// The setup stores columns as codes joined by "|", e.g. "B|C|A|D".
		String columns = colCodes.stream().collect(Collectors.joining("|"));
		SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(matrix);
		persistAttribute(se, SetupFieldType.EXB_COLUMNS, columns);
		matrix.setDefaultSetup(se);
		matrixDAO.applySetup(matrix , matrix.getSetup(), true);
	}

	public static void persistRemovedColumns(Matrix matrix, MatrixDAOTelbetix matrixDAO, String columnCode) {
		// Keeps the visible columns except those whose code equals columnCode; if none matches,
		// the current list is stored unchanged.
		List<String> colCodes = matrix.getData().getVisibleColumns().stream().filter(c-> !c.getCode().equals(columnCode)).map(c -> c.getCode()).collect(Collectors.toList());
		String columns = colCodes.stream().collect(Collectors.joining("|"));
		SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(matrix);
		persistAttribute(se, SetupFieldType.EXB_COLUMNS, columns);
		matrix.setDefaultSetup(se);
		matrixDAO.applySetup(matrix , matrix.getSetup(), true);
	}


	/**
	 * Builds pipe-separated group columns and appends ",H" for hidden groups, so visible A and
	 * hidden B give "A|B,H". Blank column names are skipped. With no groups, an empty string is
	 * written, which clears any previous grouping.
	 */
	private static void persistGrouping(SetupEntry se, Matrix matrix,
			KetchupGroupDTO[] dtoGroup) {
		String dftGroup = "";
		if (dtoGroup != null && dtoGroup.length > 0) {
			for (KetchupGroupDTO g : dtoGroup) {
				if(g.getColumn() != null && !g.getColumn().trim().equals("")){
					if(!dftGroup.equals(""))
						dftGroup += "|";
					dftGroup += g.getColumn() + (g.isVisible()?"":",H");
				}
			}
		}
		persistAttribute(se, SetupFieldType.EXB_DFT_GROUP, dftGroup);
	}

	/**
	 * Each entry becomes FUNCTION(column) with the function upper-cased, e.g. {QTY=sum} gives
	 * "SUM(QTY)", in the map's iteration order. Null or empty totals write an empty string.
	 */
	private static void persistTotals(SetupEntry se, Matrix matrix,
			Map<String, String> totals) {
		String dftTotal = "";
		if (totals != null && !totals.isEmpty()) {
			dftTotal = "";
			for (Entry<String, String> entry : totals.entrySet()) {
				if(!dftTotal.equals(""))
					dftTotal += "|";
				dftTotal += entry.getValue().toUpperCase() + "(" + entry.getKey() + ")";
			}
		}
		persistAttribute(se, SetupFieldType.EXB_DFT_TOTAL, dftTotal);
	}

	/**
	 * The in-memory sort values are always cleared, but EXB_DFT_SORT is written only for a
	 * non-empty list, so an empty list leaves the stored default sort in place. Each entry is
	 * "column,mode", and entries are joined by "|".
	 */
	private static void persistSort(SetupEntry se, Matrix matrix, List<KetchupSortDTO> sort) {
		matrix.getColumnSortValue().clear();
		if (sort != null && !sort.isEmpty()) {
			String dftSort = sort.stream().map(s -> s.getColumn() + "," + s.getSortMode()).collect(Collectors.joining("|"));
			persistAttribute(se, SetupFieldType.EXB_DFT_SORT, dftSort);
		} 
	}

	/**
	 * First clears every column's non-blank text filter and the checkbox filter attribute, so
	 * filters absent from the map are dropped.
	 */
	private static void persistFilters(Matrix matrix, Map<String, Filter> filters) {
		matrix.removeUnsetuppedAttribute(unsettupped_attribute.checkboxFilters);
		matrix.getData().getColumns().stream().filter(c -> c.getColumnFilterValue() != null)
		.filter(c -> ! c.getColumnFilterValue().trim().isEmpty()).forEach(c -> c.setColumnFilterValue(""));
		if (filters != null && !filters.isEmpty()) {
			HashMap<String, List<ValueDisplayedValue>> checkboxFilters = new HashMap<String, List<ValueDisplayedValue>>();
			filters.keySet().stream().filter(k -> filters.get(k) != null).forEach(k -> {
				// Keys that match no column are ignored.
				if (matrix.getData().getColumnByName(k) != null) {
					if (filters.get(k).getTextField() != null
							&& !"".equals(filters.get(k).getTextField())) {
						matrix.getData().getColumnByName(k).setColumnFilterValue(filters.get(k).getTextField());
					}
					if (filters.get(k).getCheckBoxes() != null
							&& ! filters.get(k).getCheckBoxes().isEmpty()) {
						checkboxFilters.put(k, filters.get(k).getCheckBoxes());
					}
				}
			});
			// Checkbox selections are kept per column in an unsetupped attribute, which is set
			// only when at least one column has some.
			if(!checkboxFilters.isEmpty())
				matrix.setUnsetuppedAttribute(unsettupped_attribute.checkboxFilters, checkboxFilters);
		}
	}

	/**
	 * All three overloads skip null, so options missing from the state keep the value the in-use
	 * setup had. Booleans become "Yes"/"No" and Integers their decimal text.
	 */
	private static void persistAttribute(SetupEntry se, SetupFieldType type, Integer value) {
		if(value != null) {
			persistAttribute(se, type, value.toString());
		}
	}

	private static void persistAttribute(SetupEntry se, SetupFieldType type, Boolean value) {
		if(value != null) {
			persistAttribute(se, type, value ? "Yes" : "No");
		}
	}

	private static void persistAttribute(SetupEntry se, SetupFieldType type, String value) {
		if(value != null) {
			se.getAttributes().put(type.getName(), value);
		}
	}

}
