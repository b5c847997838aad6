/*
 * Builds the column DTO the web component receives from a Column. All overloads funnel into the
 * five-argument convert, which sets name, title, icon, object, visibility, width, decimals and
 * formula. The nine-argument form adds key, tooltip, shape, edit and caption details on top of
 * that result. The tree form only supplies the component's own visible columns.
 * getBoxObjectForColumn walks the layout to find the box whose graphic component overrides the
 * column's shape.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.utils.KetchupIconUtils;

import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.ExtraColumn;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class KetchupColumn2DTOConverter {

	/**
	 * Passes null column widths, so only the bar rule can size the column.
	 */
	public static KetchupColumnDTO convert(Column c, KetchupOptions options, final List<Column> visibleColumns, boolean showIcon) {
		return convert(c, options, visibleColumns, null, showIcon);
	}

	/**
	 * A column of a tree-like component (tree, organigram): the visible columns are the component's
	 * own.
	 */
	public static KetchupColumnDTO convert(TelbetixTreeNodeDataComponent comp, Column c,
			NodeLayout<LinkedList<BoxObject>> layout, KetchupOptions options, Map<String, Integer> colsWidth,
			boolean showIcon, List<ExtraColumn> extraColumns, boolean hasRowKey, boolean editable) {
		return convert(c, layout, options, comp.getVisibleColumnsFromComp(), colsWidth, showIcon, extraColumns,
				hasRowKey, editable);
	}

	/**
	 * Also tells the web component the key flag, the tooltip, the shape (the column's component,
	 * overridden by the layout box bound to the column) and whether the column can be edited (only
	 * in an editable component). An extra column is titled with its caption.
	 */
	public static KetchupColumnDTO convert(Column c, NodeLayout<LinkedList<BoxObject>> layout, KetchupOptions options,
			final List<Column> visibleColumns, Map<String, Integer> colsWidth, boolean showIcon,
			List<ExtraColumn> extraColumns, boolean hasRowKey, boolean editable) {
		KetchupColumnDTO column = convert(c, options, visibleColumns, colsWidth, showIcon);
		// A null column yields an empty DTO, because the base convert also skips everything for
		// null.
		if (c == null) {
			return column;
		}
		if (c.isKey()) {
			column.setIsKey(true);
		}
		if (c.getTooltip()) {
			column.setTooltip(true);
		}
		if (StringUtils.isNotEmpty(c.getCmp())) {
			column.setShape(c.getCmp());
		}
		// Runs after the cmp check, so a matching box with a graphic component replaces the shape
		// taken from the column.
		BoxObject bo = getBoxObjectForColumn(c, layout);
		if (bo != null && bo.getGraphComp() != null) {
			column.setShape(bo.getGraphComp().getXmlAttributeValue());
		}
		if (editable && c.isEditable(hasRowKey)) {
			column.setIsEditable(true);
		}
		if (extraColumns != null) {
			// Only the first extra column whose calculated code equals this column's code and
			// whose caption is not blank counts. Its caption replaces the text the base convert
			// set as title.
			extraColumns.stream()
					.filter(ec -> c.getCode().equals(ec.getCalculatedColumnCode()) && StringUtils.isNotBlank(ec.getCaption()))
					.findFirst().ifPresent(ec -> column.setTitle(ec.getCaption()));
		}
		return column;
	}

	/**
	 * Depth-first search of the layout for the first box object bound to the column; null when
	 * there is no layout or no match.
	 */
	private static BoxObject getBoxObjectForColumn(Column column, NodeLayout<LinkedList<BoxObject>> layout) {
		if (layout == null) {
			return null;
		}
		// A node with children is searched only through its children, so box objects in its own
		// content are not checked.
		if (layout.getHasChildren()) {
			for (NodeLayout<LinkedList<BoxObject>> child : layout.getChildren()) {
				BoxObject bo = getBoxObjectForColumn(column, child);
				if (bo != null) {
					return bo;
				}
			}
		} else if (layout.getContent() != null) {
			for (BoxObject bo : layout.getContent()) {
				if (bo.getColumn() != null && column.getCode().equals(bo.getColumn().getCode())) {
					return bo;
				}
			}
		}
		return null;
	}

	public static KetchupColumnDTO convert(Column c, KetchupOptions options, final List<Column> visibleColumns,
			Map<String, Integer> colsWidth, boolean showIcon) {
		KetchupColumnDTO column = new KetchupColumnDTO();
		if (c != null) {
			column.setName(c.getCode());
			column.setTitle(c.getText());

			if (c.isTelbetixClassDefined()) {
				if(StringUtils.isNotEmpty(c.getColumnObject().getTipo()) && KetchupIconUtils.isIconifiableObject(c.getColumnObject()) && showIcon) {
					column.setIcon(KetchupIconUtils.getIconSettings(c.getColumnObject(), options.getContextRoot(), false, false).get("icon"));					
				}
				column.setObj(new KetchupObjectDTO(c.getColumnObject()));
			}
			// When a visible-columns list is given, it alone decides visibility through contains,
			// and so through Column equality; the hidden flag counts only when the list is null.
			if (visibleColumns != null) {
				if (!visibleColumns.contains(c)) {
					column.setVisible(false);
				}
			} else {
				if (c.isHidden()) {
					column.setVisible(false);
				}
			}

			String glun = c.getLunNum();
			// Bar columns get five pixels per unit of length: a length of "20" gives "100px".
			// isNumeric rejects null, empty and non-digit text, which leaves the size unset.
			if (c.getColumnObject().isBar() && StringUtils.isNumeric(glun)) {
				int lun = Integer.parseInt(glun) * 5;
				column.setSize(lun + "px");
			}

			// Runs after the bar rule, so an entry for the column's code in colsWidth overrides
			// the bar width.
			if (colsWidth != null) {
				Integer size = colsWidth.get(column.getName());
				if (size != null) {
					column.setSize(size + "px");
				}
			}

			if (c.isNumber()) {

				String decFromSetup = c.getLunDecimalsNum();

				// A decimals value from setup wins; otherwise the largest number of decimal digits
				// found in the column is used.
				if (decFromSetup != null && !decFromSetup.isEmpty()) {
					column.setDecimals(Integer.parseInt(decFromSetup));
				} else {
					column.setDecimals(c.getMaxDecimalDigitsNumberFound());
				}
			}

			if (c.isRColumn()) {
				column.setHideValuesRepetitions(true);
			}

			String formula = c.getFormula();
			// Blank formulas are skipped; others are prefixed, so "A+B" becomes "MATHA+B".
			if (null != formula && !formula.trim().isEmpty()) {
				column.setFormula("MATH" + formula);
			}

		}
		return column;

	}

}
