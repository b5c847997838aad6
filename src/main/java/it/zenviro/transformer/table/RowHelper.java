/*
 * Joins a row's cell values into one pipe-separated string. getPipedRow follows the map's own
 * iteration order and uses codes. getLeadedPipedRow follows the given column order, prefers each
 * cell's text, and escapes pipes inside values.
 */
package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class RowHelper {

	/**
	 * Stands in for "|" inside a value, so that the separators stay unambiguous.
	 */
	private static final String PIPE_ESCAPE = "_$_PIPE_$_";

	public RowHelper() {
	}

	/**
	 * With codes "A" and "B" this gives "A|B"; the codes are not escaped, and an empty row gives
	 * "".
	 */
	public static String getPipedRow(Map<String, TelbetixObject> row) {
		String values = "";
		for (TelbetixObject obj : row.values()) {
			values = values.concat(obj.getCodice()).concat("|");
		}
		// drop the trailing separator
		if (!values.isEmpty()) {
			values = values.substring(0, values.length() - 1);
		}
		return values;
	}

	/**
	 * A missing cell, or one with a null code, still adds an empty slot, so slot n always matches
	 * column n; for columns X, Y where only Y has text "p|q", the result is "|p_$_PIPE_$_q".
	 */
	public static String getLeadedPipedRow(Map<String, TelbetixObject> row, Collection<Column> columns) {
		String values = "";
		for (Column column : columns) {
			String value = "";
			if (row.get(column.getCode()) != null && row.get(column.getCode()).getCodice() != null) {
				value = (StringUtils.isEmpty(row.get(column.getCode()).getTesto()) ? row.get(column.getCode()).getCodice() : row.get(column.getCode()).getTesto());
				value = value.replace("|", PIPE_ESCAPE);
			}
			values = values.concat(value).concat("|");
		}
		// drop the trailing separator
		if (!values.isEmpty()) {
			values = values.substring(0, values.length() - 1);
		}
		return values;
	}
}
