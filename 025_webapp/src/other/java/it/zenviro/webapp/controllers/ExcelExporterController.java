/*
 * Converts a TelbetixTable into an in-memory .xls workbook with Apache POI HSSF and wraps it as a
 * PrimeFaces StreamedContent for download. getStreamedContent calls toExcelStream, which builds
 * the workbook through toExcel, writes it into a byte array and exposes that array as an input
 * stream. toExcel writes a header row at sheet index 0 from the table's visible columns, then one
 * sheet row per table row starting at index 1. Button columns are skipped in both the header and
 * the data rows, so header and data cells stay aligned.
 */
package it.zenviro.webapp.controllers;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.faces.MessageBundleHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

/**
 * Classe di esportazione in file xls
 * 
 */
@Named
@RequestScoped
public class ExcelExporterController implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	@Inject
	private MessageBundleHelper messageBundleHelper;
	
    /**
     * Indica se la colonna può essere visualizzata sul web
     * @param c la colonna di cui chiedere la validità
     * @return se la colonna può essere visualizzata 
     */
    
	private static boolean isValidColumn(Column c) {
		// Header and data loops share this filter, so kept columns get the same compacted index in
		// both; e.g. visible columns A, button, B become cells 0 and 1.
		return !c.isButton();
	}	
	
	/**
	 * Restituisce uno StreamedContent in base alla telbetixTable
	 * 
	 * @param telbetixTable
	 *            la TelbetixTable
	 * @return lo stream
	 */
	public StreamedContent getStreamedContent(final TelbetixTable telbetixTable) {
		// If writing the workbook throws an IOException, toExcelStream returns null and that null
		// is what gets wrapped here.
		InputStream stream = ExcelExporterController.toExcelStream(telbetixTable);
		StreamedContent streamedContent = new DefaultStreamedContent(stream,
				"application/vnd.ms-excel", "telbetixTable.xls");
		return streamedContent;
	}

	MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}

	void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
		this.messageBundleHelper = messageBundleHelper;
	}
	
	/**
	 * Restituisce il foglio excel generato a partire da una TelbetixTable
	 * 
	 * @param telbetixTable
	 *            la TelbetixTable di input
	 * @return lo stream
	 */
	public static InputStream toExcelStream(final TelbetixTable telbetixTable) {
		ByteArrayInputStream byteArrayInputStream = null;
		ByteArrayOutputStream byteArrayOutputStream;
		// The workbook is closed by try-with-resources once its bytes are copied; the returned
		// stream reads from its own byte array, so it stays usable after the close.
		try (Workbook wb = toExcel(telbetixTable)) {
			byteArrayOutputStream = new ByteArrayOutputStream();
			wb.write(byteArrayOutputStream);
			byteArrayOutputStream.flush();
			byte[] excelBytes = byteArrayOutputStream.toByteArray();
			byteArrayInputStream = new ByteArrayInputStream(excelBytes);
		} catch (IOException e) {		
			// After printing the trace the method falls through and returns the still-null stream.
			e.printStackTrace();
		}

		return byteArrayInputStream;
	}

	private static Workbook toExcel(final TelbetixTable telbetixTable) {
		Workbook wb = new HSSFWorkbook();
		Sheet sheet = wb.createSheet();

		int rowNumber = 0;
		// The header takes row 0, so data rows must start at 1 or the first one would replace it.
		createHeader(sheet, rowNumber, telbetixTable.getVisibleColumns());

		rowNumber = 1;
		createRows(wb, sheet, rowNumber, telbetixTable.getVisibleColumns(), telbetixTable.getRows());

		return wb;
	}

	private static void createRows(final Workbook wb, final Sheet sheet,
			final int initialRowNumber, final List<Column> columns,
			final List<it.zenviro.transformer.table.Row> rows) {
		int rowNumber = initialRowNumber;
		// One date style is created per export and shared by every date cell, because HSSF
		// workbooks cap how many cell styles they can hold.
		DataFormat dataFormat = wb.createDataFormat();
		CellStyle dateCellStyle = wb.createCellStyle();
		// Day and month are not zero-padded, so a single-digit day or month shows as one digit.
		dateCellStyle.setDataFormat(dataFormat.getFormat("d/m/yyyy"));
		for (it.zenviro.transformer.table.Row row : rows) {
			// The row counter advances once per source row, so the k-th table row lands at sheet
			// row initialRowNumber + k.
			createRow(wb, sheet, dateCellStyle, rowNumber, columns, row);
			rowNumber++;
		}
	}

	private static void createRow(final Workbook wb, final Sheet sheet,
			final CellStyle dateCellStyle, final int rowNumber, final List<Column> columns,
			final it.zenviro.transformer.table.Row telbetixTableRow) {
		Row row = sheet.createRow(rowNumber);
		int i = 0;
		for (Column column : columns) {
			if (!isValidColumn(column)) {
				continue;
			}
			// The cell index advances only for kept columns, matching the header built by
			// createHeader.
			Cell cell = row.createCell(i++);
			// A missing cell, a null object or a null number or date leaves the created cell
			// empty.
			it.zenviro.transformer.table.Cell tableCell = telbetixTableRow.get(column.getCode());
			TelbetixObject telbetixObject = null == tableCell ? null : tableCell.getTelbetixObject();
			if (null != telbetixObject) {

				if (telbetixObject.isNumber()) {
					BigDecimal n = telbetixObject.asNumber();
					if (n != null) {
						// The value is stored as a double, so digits of the BigDecimal beyond
						// double precision are lost.
						cell.setCellValue(n.doubleValue());
					}
				} else if (telbetixObject.isDate()) {
					Date d = telbetixObject.asDate();
					if (d != null) {
						// Excel keeps dates as serial numbers; without the date style the cell
						// would show that raw number.
						cell.setCellValue(d);
						cell.setCellStyle(dateCellStyle);
					}
				} else {
					// Any value that is neither number nor date is written as its code string.
					cell.setCellValue(telbetixObject.getCodice());
				}

			}

		}
	}

	private static void createHeader(final Sheet sheet, final int rowNumber,
			final List<Column> columns) {
		Row rowHeader = sheet.createRow(rowNumber);
		int i = 0;
		for (Column column : columns) {
			if (!isValidColumn(column)) {
				continue;
			}
			Cell cell = rowHeader.createCell(i++);
			String text = column.getText();
			// Each "|" becomes a line break inside the header cell, e.g. "Qty|Total" shows on two
			// lines; a null text throws a NullPointerException.
			cell.setCellValue(text.replace("|", "\n"));
		}
	}



}
