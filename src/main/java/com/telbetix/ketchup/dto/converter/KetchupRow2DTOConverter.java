/*
 * Converts one table Row into a row DTO. The row is marked clickable when dynamisms exist, and a
 * background style is read from a configured column. An optional box layout is built by the
 * section converter, and each entry becomes a cell through the cell converter. The section built
 * for the layout is also passed to every cell conversion, so the layout step has to run before the
 * cells.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutDTO;
import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutSection2DTOConverter;
import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutSectionDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;
import com.telbetix.ketchup.dto.table.KetchupRowDTO;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.ketchup.utils.KupObjectStyler;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.dyn.Dynamism;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;

public class KetchupRow2DTOConverter {

	@Inject
	private KupCell2DTOConverter cellConverter;
	
	@Inject
	private KupBoxLayoutSection2DTOConverter layoutSectionConverter;

	public KetchupRowDTO convert(BasicTelbetixUIComponent comp, Collection<Column> columns, Row r,
			NodeLayout<LinkedList<BoxObject>> layout, StylesContainer stylesContainer, KetchupOptions options,
			List<Dynamism> dyns, List<KetchupColumnDTO> kupColumns, boolean isFixedLayout, boolean isHugeTable,
			boolean showIcon, boolean hasRowKey, boolean readOnly) {
		// Delegates to the full overload with no cell styler.
		return convert(comp, columns, r, layout, stylesContainer, options, dyns, null, kupColumns, isFixedLayout,
				isHugeTable, showIcon, hasRowKey);
	}

	public KetchupRowDTO convert(BasicTelbetixUIComponent comp, Collection<Column> columns, Row r,
			NodeLayout<LinkedList<BoxObject>> layout, StylesContainer stylesContainer, KetchupOptions options,
			List<Dynamism> dyns, KupObjectStyler cellStyler, List<KetchupColumnDTO> kupColumns, boolean isFixedLayout,
			boolean isHugeTable, boolean showIcon, boolean hasRowKey) {

		KetchupRowDTO row = new KetchupRowDTO();
		if (dyns != null && !dyns.isEmpty()) {
			row.setCssClass("clickable");
		}

		row.setObject("");

		// Every converted row is read-only, whatever its contents.
		row.setReadOnly(true);

		if (r.isUnselectable()) {
			row.setUnselectable(true);
		}
		Map<String, String> style = new HashMap<>();
		// A missing attribute becomes "", so the lookup below uses the empty key.
		String setupBackgroundColName = Optional
				.ofNullable(comp.getAttrValue(SetupFieldType.BOX_BACKGROUND_COL_NAME)).orElse("");
		String backgroundValue = "";

		// Background is set only when the configured cell exists and its object code is non-empty.
		if (null != r.get(setupBackgroundColName)
				&& !"".equals(r.get(setupBackgroundColName).getTelbetixObject().getCodice())) {
			backgroundValue = r.get(setupBackgroundColName).getTelbetixObject().getCodice();
			// Three comma-separated components without an rgb prefix are wrapped in rgb()
			long count = backgroundValue.chars().filter(c -> c == ',').count();
			// Example: "255, 0, 0" has two commas and no RGB, so it becomes "rgb(255, 0, 0)";
			// "rgb(1,2,3)" or "#ff0000" is only trimmed.
			if (count == 2 && !backgroundValue.toUpperCase().contains("RGB")) {
				backgroundValue = "rgb(" + backgroundValue.trim() + ")";
			} else {
				backgroundValue = backgroundValue.trim();
			}
			style.put("background", backgroundValue);
		}

		// Rows without a background get no style map at all.
		if (!style.isEmpty()) {
			row.setStyle(style);
		}

		Map<String, KetchupCellDTO> cells = new HashMap<>();
		KupBoxLayoutSectionDTO sectionDto;
		if (layout != null) {
			KupBoxLayoutDTO layoutDto = new KupBoxLayoutDTO();
			sectionDto = layoutSectionConverter.convertSection(comp, null,
					r, layout);
			// If the section converter returns null, an empty layout DTO is still attached to the
			// row.
			if(sectionDto != null) {
				layoutDto.setHorizontal(sectionDto.isHorizontal());
				layoutDto.setSections(sectionDto.getSections());
			}
			row.setLayout(layoutDto);
		} else
			sectionDto = null;

		// Each row entry is matched to a column by code; entries with no such column are dropped.
		// The DTO column is matched by name and is null when absent; cells are keyed by the row
		// entry's key.
		r.forEach((k, v) -> columns.stream() //
				.filter(col -> k.equals(col.getCode())) //
				.findAny() //
				.map(c -> getCellConverter().convert(comp, c, r, layout, stylesContainer, options, cellStyler, //
						kupColumns.stream() //
								.filter(kupCol -> c.getCode().equals(kupCol.getName())) //
								.findAny().orElse(null), //
						isFixedLayout, isHugeTable, showIcon, hasRowKey, comp.getComponentType(), sectionDto)) //
				.ifPresent(dto -> {
					cells.put(k, dto);
				}));

		row.setCells(cells);

		// The row id comes from the "ID" cell via KetchupUtils.rebaseCell; rows without that key
		// keep no id.
		if (r.containsKey("ID")) {
			String rowId = KetchupUtils.rebaseCell(r.get("ID"), 1, 0);
			
			 row.setId(rowId);
		}

		return row;
	}

	KupCell2DTOConverter getCellConverter() {
		return cellConverter;
	}

}
