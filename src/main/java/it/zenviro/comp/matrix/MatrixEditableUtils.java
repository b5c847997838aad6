package it.zenviro.comp.matrix;

import it.zenviro.transformer.table.Column;

import org.apache.commons.lang3.StringUtils;

/**
 * The rule that tells whether the cells of a column of a matrix can be edited.
 */
public final class MatrixEditableUtils {

	private MatrixEditableUtils() {
	}

	/**
	 * First match wins: the column is editable and the matrix is not read-only; or the matrix is
	 * read-only and the column is an input column (IO not "O", "H" or empty) with an input
	 * component; or the matrix has editable data and the column IO is "B", "C" or "E".
	 */
	public static boolean resolveCellEditability(Matrix matrix, Column column) {
		boolean hasRowKey = StringUtils.isNotEmpty(matrix.getRowObject());
		boolean readOnly = matrix.getReadOnly();
		// A null IO is read as empty, which fails the second rule and matches none of "B", "C" or
		// "E", so only the first rule can make such a column editable.
		String io = column.getIO() == null ? "" : column.getIO();
		if (column.isEditable(hasRowKey) && !readOnly) {
			return true;
		}
		if (readOnly && !io.equals("O") && !io.equals("H") && !io.isEmpty() && StringUtils.isNotEmpty(column.getCmp())) {
			return true;
		}
		return matrix.getEditableData() && (io.equals("B") || io.equals("C") || io.equals("E"));
	}
}
