/*
 * Builds a KupBoxDTO from a Box. convert creates the DTO with the box key and fills its config
 * from the box's flags. Only when the box has data does it hand the box, its default layout and
 * the section's parent component to the injected table converter. config copies sorting,
 * filtering, selection, paging, drag-and-drop and tooltip settings, and asks the style handler for
 * a "kup-box" custom style built from the box's ancestor style classes.
 */
package com.telbetix.ketchup.dto.comp.box;

import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KupTable2DTOConverter;
import com.telbetix.ketchup.style.KupCustomStyleHandler;

import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.box.Box;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.Row;

import java.util.LinkedList;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class KupBox2DTOConverter {

	@Inject
	private KupTable2DTOConverter tableConverter;
	@Inject
	private KupCustomStyleHandler kupCustomStyleHandler;

	public KupBoxDTO convert(Box box, KetchupOptions options) {
		KupBoxDTO dto = new KupBoxDTO(box.getKey());

		config(box, dto.getConfig(), options);

		if (box.getData() != null) {
			// A box without a section passes a null parent component to the table converter.
			StylesContainer parentComponent = box.getSection() != null ? box.getSection().getParentComponent() : null;
			NodeLayout<LinkedList<BoxObject>> defaultLayout = box.getDefaultLayout();
			dto.setData(tableConverter.convert(box, defaultLayout, parentComponent, options));
		}
		return dto;
	}

	private void config(Box box, KupBoxConfigDTO config, KetchupOptions options) {
		if (box.isColumnsView()) {
			try {
				config.setColumns(Integer.parseInt(box.getDataGridColumns()));
			} catch (NumberFormatException e) {
				// a non-numeric column count leaves the columns unset
			}
		}
		config.addClassName("left-aligned");
		config.setSortEnabled(box.isEnableSort());
		config.setSortBy(box.getSortBy());
		config.setGlobalFilterValue(box.getGlobalFilter());

		if (box.isMultiSelect() && box.getSelectedRows().size() > 0) {
			// Selected row ids are joined with ";", so rows "A" and "B" give "A;B".
			String listRowsId = "";
			for (Row row : box.getSelectedRows()) {
				if (listRowsId.equals("")) {
					listRowsId = row.getRowId();
				} else {
					listRowsId += ";" + row.getRowId();
				}
			}
			config.setSelectedRowsState(listRowsId); 
		}
		
		config.setGlobalFilter(box.isShowGlobalFilter());
		config.setMultiSelection(box.isMultiSelect());
		
		// Select-first applies only when no explicit row is set (-1). Otherwise a positive
		// selectRow is used as given, and 0 or any other negative value leaves selectBox unset.
		// For example, selFirst with -1 gives 1, and selectRow 3 gives 3.
		if (box.getSelFirst() && (box.getSelectRow() == -1)) {
			config.setSelectBox(1);
		} else if (box.getSelectRow() > 0) {
			config.setSelectBox(box.getSelectRow());
		}

		config.setPageSize(box.getPageSize());
		config.setPagination(box.isPaginator());
		config.setPageSelected(box.getPageSelected());
		config.setRowsPerPage(box.getRowsPerPage());
		
		// Only false is written here, so a box that shows selection keeps the config's own
		// default.
		if (!box.isShowSelection())
			config.setShowSelection(false);
		
		config.setSwipeDisabled(box.isSwipeDisabled());
		
		// find if we have to add actions column
		if (box.hasRowObject()) config.setEnableRowActions(true);
		
		// manage drag and drop attributes
		if (box.isDraggable()) {
			config.setDragEnabled(true);
		}

		if (box.hasDropDynamism()) {
			config.setDropEnabled(true);
		}
		
		if (box.isDropOnSection()) {
			config.setDropOnSection(true);
		}
		
		// custom style
		if (!StringUtils.isEmpty(box.getAncestorsStyleClasses())) {
			String kupBoxStyle = this.kupCustomStyleHandler.getCustomStyleByClassesAndComponent(box.getAncestorsStyleClasses(), "kup-box");
			if (!StringUtils.isEmpty(kupBoxStyle))
				config.setCustomStyle(kupBoxStyle);
		}
		
		// Tooltips are on only when both the global options and the box enable them.
		config.setTooltipEnabled(options.isTooltipIsEnabled() && box.isShowTooltip());
	}
}
