/*
 * Renders a Matrix's data as plain text, one block per row, headed "Record n" and followed by one
 * line per column value. Image, button and icon columns are skipped entirely. The column's object
 * type picks the formatting: progress bars get a " %" suffix, radio buttons and checkboxes become
 * "si" or "no", and compact date and time digit strings are reordered into a readable form. Any
 * other column prints its code as is.
 */
package com.telbetix.totext;

import it.zenviro.comp.matrix.Matrix;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;

import java.util.Collection;
import java.util.List;

public class MatrixToTextConverter implements ComponentToTextConverter<Matrix> {

	@Override
	public String convert(Matrix matrix) {
		StringBuilder text = new StringBuilder();
		Collection<Column> columns = matrix.getData().getColumns();
		List<Row> rows = matrix.getData().getRows();
		// One-based record counter, printed in each row header.
		int i = 1;
		for(Row row : rows) {
			text.append("Record " + i + System.lineSeparator());
			for(Column column : columns) {
				// Skipped columns emit nothing, not even an empty line, so the number of lines per
				// record varies with the column types.
				if(TelbetixObjectUtils.isImage(column.getOgg()) 
						|| TelbetixObjectUtils.isButton(column.getOgg()) 
						|| TelbetixObjectUtils.isIcon(column.getOgg())) {
					continue;
				}
				if(TelbetixObjectUtils.isProgressBar(column.getOgg())) {
					text.append(row.get(column.getCode()).getTelbetixObject().getCodice() + " %");
				} else if(TelbetixObjectUtils.isRadioButton(column.getOgg()) || TelbetixObjectUtils.isCheckbox(column.getOgg())) {
					// Trimmed before comparing, so " 1 " also gives "si"; any other value,
					// including blank or "0", gives "no".
					String value = "1".equals(row.get(column.getCode()).getTelbetixObject().getCodice().trim()) ? "si" : "no"; 
					text.append(value);
				} else if(TelbetixObjectUtils.isDate(column.getOgg())) {
					String americanDate = row.get(column.getCode()).getTelbetixObject().getCodice();
					String date = americanDate;
					// Reads characters 0-3 as year, 4-5 as month and 6-7 as day and reorders them
					// day/month/year; a value shorter than 8 characters passes through unchanged.
					if(americanDate.length() >= 8)
						date = americanDate.substring(6, 8) + "/" + americanDate.substring(4, 6) + "/" + americanDate.substring(0, 4);
					text.append(date);
				} else if(TelbetixObjectUtils.isTime(column.getOgg())) {
					String americanTime = row.get(column.getCode()).getTelbetixObject().getCodice();
					String time = americanTime;
					// Keeps hours and minutes and drops seconds, e.g. "143005" becomes "14:30"; a
					// value shorter than 6 characters, even a 4-digit one, passes through
					// unchanged.
					if(americanTime.length() >= 6)
						time = americanTime.substring(0, 2) + ":" + americanTime.substring(2, 4);
					text.append(time);
				} else {
					text.append(row.get(column.getCode()).getTelbetixObject().getCodice());					
				}
				// Each printed value ends its own line.
				text.append(System.lineSeparator());
			}
			i++;
		}
		return text.toString();
	}
	
}
