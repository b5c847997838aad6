package com.telbetix.util;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Exports tables to an Excel (xls) workbook, one sheet a table: a header row with the titles of the
 * columns, then one row a data row, numbers as numbers and anything else as the formatted text.
 * Grouping header rows and the columns without a value to show (buttons, images, icons, style
 * columns) are left out.
 */
public final class TelbetixTableExcelExporter {

	/**
	 * A row whose object in this column has canonical form JG;HEADER is a grouping header and is
	 * skipped.
	 */
	private static final String GROUPING_COLUMN = "groupingRowColumnCode";
	private static final String GROUPING_HEADER = "JG;HEADER";

	private TelbetixTableExcelExporter() {
	}

	/**
	 * The name of the exported file without extension, with the time of the export.
	 */
	public static String getFilename(TelbetixTable telbetixTable) {
		// Second resolution, so two exports in the same second share a name.
		return "export_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	}

	/**
	 * True for the columns that hold a value to export.
	 */
	public static boolean isValidColumn(Column c) {
		// A null canonical form is read as "", so the prefix checks pass it.
		String cf = null == c.getCanonicalForm() ? "" : c.getCanonicalForm();
		// Prefix checks exclude an image or icon column whatever its parameter.
		return !c.isButton() && !c.isGColumn() && !c.isMColumn() && !cf.startsWith("J4;IMG") && !cf.startsWith("J4;ICO");
	}

	public static InputStream toStream(TelbetixTable telbetixTable, TelbetixObjectFormatter formatter) {
		return toStream(Collections.singletonList(telbetixTable), formatter);
	}

	public static InputStream toStream(List<TelbetixTable> tables, TelbetixObjectFormatter formatter) {
		// HSSF writes xls, which caps a sheet at 65536 rows and 256 columns.
		try (Workbook wb = new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			CellStyle headerStyle = wb.createCellStyle();
			Font bold = wb.createFont();
			bold.setBold(true);
			headerStyle.setFont(bold);
			// Sheets are named "Sheet 1", "Sheet 2" and so on, one per table.
			int n = 1;
			for (TelbetixTable table : tables) {
				writeSheet(wb.createSheet("Sheet " + n++), headerStyle, table, formatter);
			}
			wb.write(out);
			// The whole workbook is buffered in memory before the stream is returned.
			return new ByteArrayInputStream(out.toByteArray());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void writeSheet(Sheet sheet, CellStyle headerStyle, TelbetixTable table, TelbetixObjectFormatter formatter) {
		List<Column> columns = table.getVisibleColumns().stream().filter(TelbetixTableExcelExporter::isValidColumn).collect(Collectors.toList());
		org.apache.poi.ss.usermodel.Row header = sheet.createRow(0);
		for (int i = 0; i < columns.size(); i++) {
			Cell cell = header.createCell(i);
			cell.setCellValue(null == columns.get(i).getText() ? columns.get(i).getCode() : columns.get(i).getText());
			cell.setCellStyle(headerStyle);
		}
		int rowIndex = 1;
		for (Row r : table.getRows()) {
			TelbetixObject groupCode = r.get(GROUPING_COLUMN);
			// A grouping object must have a class, since its canonical form is read directly.
			if (null != groupCode && GROUPING_HEADER.equals(groupCode.getTelbetixClass().getCanonicalForm())) {
				continue;
			}
			// rowIndex advances only for written rows, so skipped headers leave no gaps.
			org.apache.poi.ss.usermodel.Row row = sheet.createRow(rowIndex++);
			for (int i = 0; i < columns.size(); i++) {
				Column c = columns.get(i);
				TelbetixObject so = r.get(c.getCode());
				// A missing value leaves the cell absent. Using i keeps the later cells under
				// their headers.
				if (null == so) {
					continue;
				}
				Cell cell = row.createCell(i);
				// An empty code gives null and falls back to text. doubleValue keeps only about
				// 15–17 significant digits.
				BigDecimal number = c.isNumber() ? so.asNumberOrNullIfEmptyCode() : null;
				if (null != number) {
					cell.setCellValue(number.doubleValue());
				} else {
					cell.setCellValue(formatter.format(so, formatter.getLocale()));
				}
			}
		}
	}
}
