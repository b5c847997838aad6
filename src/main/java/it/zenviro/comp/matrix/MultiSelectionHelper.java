package it.zenviro.comp.matrix;

import it.zenviro.transformer.table.Column;

/**
 * Rules of the multiple selection of the rows of a matrix.
 */
public final class MultiSelectionHelper {

	private MultiSelectionHelper() {
	}

	/**
	 * A column can feed the "add to list" of the selected rows when its values are objects: it names
	 * an object type without variables, and it is not a number, date, time or timestamp column.
	 */
	public static boolean isValidColumn(Column column) {
		// The null check must stay before trim. An object type that is null or only spaces counts
		// as missing, and the later checks are not reached.
		return column.getOgg() != null && !column.getOgg().trim().isEmpty() && column.isTelbetixClassDefined()
				&& !column.isNumber() && !column.isDate() && !column.isTime() && !column.isTimestamp();
	}
}
