/*
 * Turns a Matrix into the DTO for the data table web component. convert creates the DTO from the
 * matrix key and fills its config through config. It hands row data to the injected table
 * converter and adds swipe row actions. config copies setup values one by one, translating the
 * matrix's own values into the strings and numbers the component expects. classToDensity gives
 * config the density for known style classes; it is the same map getClassToDensity returns.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.grouping.GroupBy;
import com.telbetix.grouping.GroupedTable;
import com.telbetix.ketchup.dto.comp.mat.KetchupActionDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupGroupDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupMatrixConfigDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupMatrixDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.mat.KetchupSortDTO;
import com.telbetix.ketchup.style.KupCustomStyleHandler;
import com.telbetix.language.TranslationItem;

import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.table.Column;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class KetchupMatrix2DTOConverter {

	/**
	 * Double-brace initialisation creates an anonymous HashMap subclass, which is why
	 * serialVersionUID is declared. Both listed style classes map to the density wide.
	 */
	private final Map<String, String> classToDensity = new HashMap<String, String>() {

		private static final long serialVersionUID = 1L;
		{
			put("-UP-MAT-bigRow", "wide");
			put("-telbetix-BigRow", "wide");
		}
	};

	@Inject
	private KetchupAction2DTOConverter actionConverter;

	@Inject
	private KupTable2DTOConverter tableConverter;

	@Inject
	private KupCustomStyleHandler kupCustomStyleHandler;

	public KetchupMatrixDTO convert(Matrix m, KetchupOptions options) {
		KetchupMatrixDTO dto = new KetchupMatrixDTO(m.getKey());
		config(m, dto.getConfig(), getClassToDensity(), options);

		if (m.getData() != null) {
			// The styles container is the section's parent component, or null when the matrix has
			// no section.
			StylesContainer container = null;
			if (m.getSection() != null) {
				container = m.getSection().getParentComponent();
			}

			dto.setData(tableConverter.convert(m, null, container, options, m.getColumnColsWidth(), new KupCellObjectStyler()));
		}

		// Row actions are added only when swipe is enabled in the options and not disabled on the
		// matrix. With a default row menu, each child except those of type V2 becomes an action.
		// Without a menu, a non-empty row object yields one action with empty icon and text.
		if (options.isWebUPConfigSwipeEnabled() && !m.isDisableSwipe()) {
			if (m.getDefaultRowObjectMenu() != null) {

				List<KetchupActionDTO> rowActions = m.getDefaultRowObjectMenu().getChildren().stream().filter(child ->
					// tolgo i link interni alla riga
				!(child.getUserObject().getTipo().equalsIgnoreCase("V2")))
						.map(child -> actionConverter.convert(child, options)).collect(Collectors.toList());

				dto.setRowActions(rowActions);
			} else {
				if (!StringUtils.isEmpty(m.getRowObject())) {
					// Matrix setuppata con azioni sulle righe

					KetchupActionDTO act = new KetchupActionDTO();
					act.setIcon("");
					act.setText("");
					dto.setRowActions(Arrays.asList(act));

				}

			}
		}

		return dto;
	}

	/**
	 * Settings that depend on m.getData() are skipped or use defaults when the matrix has no data.
	 */
	private void config(Matrix m, KetchupMatrixConfigDTO config, Map<String, String> classToDensity, KetchupOptions options) {

		// Only a positive page number is passed on.
		Integer ps = (Integer) m.getUnsetuppedAttribute(Matrix.unsettupped_attribute.pageSelected);
 		if (ps != null && ps > 0 ) {
			config.setPageSelected(ps);

		}

		if (m.existsUnsetuppedAttribute(Matrix.unsettupped_attribute.selectRowsById)) {
			config.setSelectRowsById(m.getUnsetuppedAttribute(Matrix.unsettupped_attribute.selectRowsById).toString());
		}

		// An explicit density wins and is lowercased. Otherwise the style class is looked up in
		// classToDensity, and an unknown class leaves the density unset.
		String densityAttr = m.getDensity();
		if (!StringUtils.isEmpty(densityAttr)) {
			config.setDensity(densityAttr.toLowerCase());
		} else {
			if (!StringUtils.isEmpty(m.getStyleClass())) {
				String density = classToDensity.get(m.getStyleClass());
				if (density != null) {
					config.setDensity(density);
				}
			}
		}		

		if (m.hasForceOneLine()) {
			config.setForceOneLine(m.hasForceOneLine());
		}

		if (m.hasScrollable()) {
			if (StringUtils.isNoneEmpty(m.scrollHeight())) {
				config.setTableHeight(m.scrollHeight() + "px");
			}
			if (StringUtils.isNoneEmpty(m.scrollWidth())) {
				config.setTableWidth(m.scrollWidth() + "px");
			}
		}

		config.setShowFilters(m.hasKupFilters());
		// Each column with a non-blank filter value gets a filter under its code. Date, time,
		// timestamp and number columns get the value twice in a two-element array; other columns
		// get it as a single string.
		if (m.getData() != null) m.getData().getColumns().stream().filter(c -> c.getColumnFilterValue() != null).filter(c -> !c.getColumnFilterValue().trim().isEmpty())
				.forEach(c -> {
					if (config.getFilters() == null) {
						config.setFilters(new HashMap<>());
					}
					KetchupMatrixConfigDTO.Filter filter;
					if (c.isDate() || c.isTime() || c.isTimestamp() || c.isNumber()) {
						filter = new KetchupMatrixConfigDTO.Filter(new String[] { c.getColumnFilterValue(), c.getColumnFilterValue() });
					} else {
						filter = new KetchupMatrixConfigDTO.Filter(c.getColumnFilterValue());
					}
					config.getFilters().put(c.getCode(), filter);
				});

		// Runs after the column filters, so a checkbox list merges into a filter already made for
		// the same key instead of replacing it.
		if (m.existsUnsetuppedAttribute(Matrix.unsettupped_attribute.checkboxFilters)) {
			@SuppressWarnings("unchecked")
			Map<String, List<KetchupMatrixConfigDTO.ValueDisplayedValue>> checkboxFilters = (Map<String, List<KetchupMatrixConfigDTO.ValueDisplayedValue>>) m
					.getUnsetuppedAttribute(Matrix.unsettupped_attribute.checkboxFilters);
			if (config.getFilters() == null) {
				config.setFilters(new HashMap<>());
			}
			checkboxFilters.keySet().stream().forEach(k -> {
				KetchupMatrixConfigDTO.Filter filter = config.getFilters().get(k);
				if (filter != null) {
					filter.setCheckBoxes(checkboxFilters.get(k));
				} else {
					config.getFilters().put(k, new KetchupMatrixConfigDTO.Filter(checkboxFilters.get(k)));
				}
			});
		}

		if (m.isGlobalFilter()) {
			config.setGlobalFilter(Boolean.TRUE);
			config.setGlobalFilterValue(m.getGlobalFilterValue());
		}

		// Counts only the rows on one page. With 80 rows, 50 rows per page and auto filter at 30,
		// the check is 50 >= 30, so the global filter turns on even when isGlobalFilter() is
		// false.
		int numberRows = m.getData() != null ? m.getData().getRowCount() : 0;
		int rowsPerPage = m.getRowsPerPage();
		if (rowsPerPage < numberRows) {
			numberRows = rowsPerPage;
		}

		if (numberRows >= m.getAutoFilterOn()) {
			config.setGlobalFilter(Boolean.TRUE);
			config.setGlobalFilterValue(m.getGlobalFilterValue());
		}

		if (!options.isAddExtraColumnsEnabled()) {
			config.setEnableExtraColumns(Boolean.FALSE);
		}

		if (!m.hasSortEnable()) {
			config.setSortEnabled(Boolean.FALSE);
		}

		// Entries follow the map's iteration order: true becomes D and false becomes A.
		if (m.getColumnSortValue() != null && !m.getColumnSortValue().isEmpty()) {
			config.setSort(new ArrayList<>());
			m.getColumnSortValue().forEach((k, v) -> {
				KetchupSortDTO sortDTO = new KetchupSortDTO();
				sortDTO.setColumn(k);
				sortDTO.setSortMode(v ? "D" : "A");
				config.getSort().add(sortDTO);
			});
		}

		if (m.hasDftGroup()) {
			// Group order follows the iteration order of the set calculateGroupBy returns, and a
			// hidden group is sent with visible false.
			Set<GroupBy> groups = GroupedTable.calculateGroupBy(m.getDftGroup());
			GroupBy[] groupsAsArray = groups.toArray(new GroupBy[groups.size()]);
			KetchupGroupDTO[] dto = new KetchupGroupDTO[groupsAsArray.length];
			for (int i = 0; i < groupsAsArray.length; i++) {
				KetchupGroupDTO byDto = new KetchupGroupDTO();
				byDto.setColumn(groupsAsArray[i].getColumn());
				byDto.setVisible(!groupsAsArray[i].isHidden());
				dto[i] = byDto;
			}
			config.setGroups(dto);
		}

		// Groups expand by default. They collapse only when the expanded attribute is set to
		// something other than Yes, in any letter case.
		config.setExpandGroups(Boolean.TRUE);
		if (null != m.getResolvedAttrValue(SetupFieldType.EXB_EXPANDED) && !m.getResolvedAttrValue(SetupFieldType.EXB_EXPANDED).isEmpty()
				&& !"Yes".equalsIgnoreCase(m.getResolvedAttrValue(SetupFieldType.EXB_EXPANDED))) {
			config.setExpandGroups(Boolean.FALSE);
		}

		if (m.existsAndNotEmptyAttr(SetupFieldType.EXB_GROUP_LABEL_DISPLAY)) {
			config.setGroupLabelDisplay(m.getResolvedAttrValue(SetupFieldType.EXB_GROUP_LABEL_DISPLAY));
		}

		// Visible columns with a formula first get a MATH total. A setup total then applies only
		// when the column is not visible or has no formula total, so a visible formula column
		// marked SUM keeps its formula. SUM, COUNT and AVG become Sum, Count and Average, and any
		// other value adds nothing.
		if (m.isColumnsTotalsActive() && (m.getColumnTotalValue() != null && !m.getColumnTotalValue().isEmpty())) {
			Map<String, String> totals = new HashMap<>();
			List<Column> visColumns = m.getData() != null ? m.getData().getVisibleColumns() : new ArrayList<>();
			for (Column visibleColumn : visColumns) {
				String formula = visibleColumn.getFormula();
				if (null != formula && !formula.trim().isEmpty()) {
					totals.put(visibleColumn.getCode(), "MATH" + formula);
				}
			}
			m.getColumnTotalValue().forEach((k, v) -> {
				if (null != v) {
					// indexOf relies on Column equality against a Column built from the key alone.
					int index = visColumns.indexOf(new Column(k));
					boolean set = false;
					if (index != -1) {
						Column col = visColumns.get(index);
						if ((col != null) && !StringUtils.isEmpty(totals.get(k))) {
							set = true;
						}
					}

					if (!set) {
						switch (v) {
							case "SUM": {
								totals.put(k, "Sum");
								break;
							}
							case "COUNT": {
								totals.put(k, "Count");
								break;
							}
							case "AVG": {
								totals.put(k, "Average");
								break;
							}
						}
					}
				}
			});

			config.setTotals(totals);
		}
		config.setRowsPerPage(m.getRowsPerPage());

		if (!m.fixedTRow().isEmpty()) {
			int numRows = 0;
			// A non-numeric value prints the stack trace and leaves numRows at 0, so no fixed rows
			// are set.
			try {
				numRows = Integer.parseInt(m.fixedTRow());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (numRows > 0) {
				config.setFixedRows(numRows);
			}
		}

		// A parse failure here is swallowed without output and leaves fixed columns unset.
		Integer fixCol = null;
		try {
			fixCol = Integer.valueOf(m.fixedLCol());
		} catch (Exception e) {

		}
		if (fixCol != null && fixCol > 0) {
			config.setFixedColumns(fixCol);
		}

		String paginatorPosition = m.getPaginatorPosition();
		// Only bottom and both, in any letter case, are passed on; other positions leave the
		// paginator position unset.
		if (paginatorPosition != null) {
			if (paginatorPosition.equalsIgnoreCase("bottom")) {
				config.setPaginatorPos("Bottom");
			} else if (paginatorPosition.equalsIgnoreCase("both")) {
				config.setPaginatorPos("Both");
			}
		}

		config.setLazyLoadRows(m.loadMoreRows());
		config.setRemovableColumns(true);

		if (!m.getShowHeader()) {
			config.setShowHeader(Boolean.FALSE);
		}

		// Yes maps to Complete, No to None and an empty value to Row. The result is then
		// capitalised, so "row" becomes "Row".
		String showGrid = m.getShowGrid();
		if (showGrid.equalsIgnoreCase("Yes")) {
			showGrid = "Complete";
		} else if (showGrid.equalsIgnoreCase("No")) {
			showGrid = "None";
		} else if (StringUtils.isEmpty(showGrid)) {
			showGrid = "Row";
		}
		config.setShowGrid(showGrid.substring(0, 1).toUpperCase() + showGrid.substring(1).toLowerCase());

		int selectRow = m.getSelectRow();
		// A select row of zero or more is used as given; otherwise selFirst selects row 1.
		if (selectRow >= 0) {
			config.setSelectRow(selectRow);
		} else if (m.getSelFirst()) {
			config.setSelectRow(1);
		}
		if (m.isMultiSelect()) {
			config.setMultiSelection(Boolean.TRUE);
		}
		if (m.hasNextButton()) {
			config.setShowLoadMore(true);
		}

		if (!StringUtils.isEmpty(m.getAncestorsStyleClasses())) {
			// Looked up for the ancestors' style classes and the kup-data-table component; an
			// empty result is not set.
			String customStyle = kupCustomStyleHandler.getCustomStyleByClassesAndComponent(m.getAncestorsStyleClasses(), "kup-data-table");
			if (!StringUtils.isEmpty(customStyle)) {
				config.setCustomStyle(customStyle);
			}
		}

		if(m.isDraggable()) {
			config.setDragEnabled(true);		
		}
		if(m.hasDropDynamism()) {
			config.setDropEnabled(true);		
		}
		if(m.isDropOnSection()) {
			config.setDropOnSection(true);		
		}
		config.setEmptyDataLabel(options.getTranslations().get(TranslationItem.NO_RESULTS.name()));
		// Tooltips need both the options flag and the matrix flag.
		config.setTooltipEnabled(options.isTooltipIsEnabled() && m.isShowTooltip());

	}

	/**
	 * Returns the instance's own map, so changes made through it affect later conversions by this
	 * converter.
	 */
	public Map<String, String> getClassToDensity() {
		return classToDensity;
	}
}
