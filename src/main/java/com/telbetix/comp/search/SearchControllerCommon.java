package com.telbetix.comp.search;

import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;

import java.io.Serializable;

import javax.enterprise.context.Dependent;

/**
 * What the search controllers share: the kind of search that a search field, column or cell
 * asks for.
 */
@Dependent
public class SearchControllerCommon implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Extension attribute that names the kind of search, e.g. FltMat or txtspl. */
	private static final String SRC_TYP = "SrcTyp";

	/**
	 * @param field the search field
	 * @return the kind of search of the field, empty when it has none
	 */
	public static String getSrcTyp(InputField field) {
		// The field must not be null. A missing attribute gives "" rather than null, so callers
		// can compare without a null check.
		return nonNull(field.getExtAttributeByName(SRC_TYP));
	}

	/**
	 * @param column the column of a table field
	 * @return the kind of search of the column, empty when it has none
	 */
	public static String getSrcTyp(Column column) {
		return nonNull(column.getExtAttributeByName(SRC_TYP));
	}

	/**
	 * @param cell the cell of a table
	 * @return the kind of search of the cell, empty when it has none
	 */
	public static String getSrcTyp(Cell cell) {
		// A cell without a cell component has no search kind, and "" is returned.
		return cell.getCellCmp() == null ? "" : nonNull(cell.getCellCmp().getExtAttributeByName(SRC_TYP));
	}

	/**
	 * Maps null to "", so all three getSrcTyp variants never return null.
	 */
	private static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
