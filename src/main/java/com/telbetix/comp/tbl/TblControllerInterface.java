package com.telbetix.comp.tbl;

import com.telbetix.ketchup.comp.table.KupTableCellInputEvent;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.io.IOException;

/**
 * Controller of the tables shown inside input fields (Tbl fields): it loads the table of a field
 * and handles the events of its cells and rows.
 */
public interface TblControllerInterface {

	/**
	 * Writes a value in a cell of a table field, through the given controller; with no controller
	 * there is no table to update.
	 *
	 * @param controller the controller of the table, or null
	 * @param component  the component that holds the field
	 * @param fieldName  the field that holds the table
	 * @param rowId      the row
	 * @param columnName the column
	 * @param value      the value
	 */
	static void updateCellValue(TblControllerInterface controller, TelbetixUIComponent component, String fieldName, String rowId,
			String columnName, String value) {
		// A null controller makes this a no-op, so callers can pass whatever controller they hold
		// without checking it first.
		if (controller != null) {
			controller.updateCellValue(component, fieldName, rowId, columnName, value);
		}
	}

	/**
	 * Returns the table matrix of the given input field, as held by or built for the given
	 * component.
	 */
	Matrix loadMatrix(InputField inputField, TelbetixUIComponent comp);

	void ketchupTableCellClick();

	void ketchupTableCellIconClick();

	void onTableCellInput(KupTableCellInputEvent event) throws IOException;

	void onKupTableCellUpdate();

	void onKupTableRowRightClick();

	void onKupTableRowSelected();

	void onKupTableRowDblClick();

	void setInputFieldSelectedValue(InputField inputField, String value, InputPanel inputPanel);

	void updateCellValue(TelbetixUIComponent component, String fieldName, String rowId, String columnName, String value);

	String getTblGrpKey(InputField inputField);

	/**
	 * Clears the row selection of the named table field in the panel.
	 */
	void resetSelectedRows(InputPanel inputPanel, String fieldName);

	/**
	 * Returns the focused cell of the matrix as text to be written into a script.
	 */
	String getJSFocusedCell(Matrix matrix);
}
