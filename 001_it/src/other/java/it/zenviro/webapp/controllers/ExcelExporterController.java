/*
 * Converts a TelbetixTable into an in-memory .xls file for download with Apache POI.
 * getStreamedContent calls toExcelStream, which builds an HSSFWorkbook through toExcel, writes it
 * into a byte array and returns a stream over those bytes. toExcel puts a header row of visible
 * column texts at sheet row 0, then one sheet row per table row from row 1, with cells in
 * visible-column order. Numbers are written as doubles, dates as date values with a d/m/yyyy
 * style, and any other value as its code text.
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
import java.util.List;
import java.util.Map;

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
 * Builds a downloadable .xls file from the visible columns and rows of a TelbetixTable, one request
 * at a time.
 */
@RequestScoped
@Named
public class ExcelExporterController implements Serializable {

    private static final long serialVersionUID = 1L;

    @Inject
    private MessageBundleHelper messageBundleHelper;

    /**
     * Export del TelbetixTable representation in formato Excel
     * 
     */
    public StreamedContent getStreamedContent(TelbetixTable telbetixTable) {
        StreamedContent streamedContent = null;
        InputStream stream = toExcelStream(telbetixTable);
        // The browser receives the Excel MIME type and the fixed file name telbetixTable.xls,
        // whatever table is exported.
        streamedContent = new DefaultStreamedContent(stream, "application/vnd.ms-excel", "telbetixTable.xls");
        return streamedContent;
    }

    /**
     * Package-private, so only classes in this package can read or replace the injected helper.
     */
    MessageBundleHelper getMessageBundleHelper() {
        return messageBundleHelper;
    }

    void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
        this.messageBundleHelper = messageBundleHelper;
    }

    /**
     * @param telbetixTable the TelbetixTable representation
     * @return the InputStream of the relative Excel file
     */
    public static InputStream toExcelStream(TelbetixTable telbetixTable) {
        ByteArrayInputStream byteArrayInputStream = null;
        // Try-with-resources closes the workbook once its bytes have been written out.
        try (Workbook wb = toExcel(telbetixTable)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            wb.write(byteArrayOutputStream);
            byteArrayOutputStream.flush();
            // toByteArray returns a copy of the buffer, so the returned stream does not depend on
            // the closed workbook.
            byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
        // When an IOException was caught, the stack trace has been printed and null is returned.
        return byteArrayInputStream;

    }

    /**
     * @param telbetixTable the TelbetixTable representation converted to relative
     *            Excel Workbook
     * @return the Excel Workbook
     */
    private static Workbook toExcel(TelbetixTable telbetixTable) {
        Workbook wb = new HSSFWorkbook();
        Sheet sheet = wb.createSheet();
        int rowNumber = 0;
        createHeader(sheet, rowNumber, telbetixTable.getVisibleColumns());

        // Data starts right below the header. Both getVisibleColumns calls must return the same
        // order, so that each value lands under its own header.
        rowNumber = 1;
        createRows(wb, sheet, rowNumber, telbetixTable.getVisibleColumns(), telbetixTable.getRows());
        return wb;
    }

    private static void createRows(Workbook wb, Sheet sheet, int initialRowNumber, List<Column> columns,
            List<Map<String, TelbetixObject>> rows) {
        int rowNumber = initialRowNumber;
        for (Map<String, TelbetixObject> row : rows) {
            // Rows are written in list order, so a three-row table fills sheet rows 1, 2 and 3.
            createRow(wb, sheet, rowNumber, columns, row);
            rowNumber++;
        }
    }

    /**
     * The date cell style is shared by all rows, so the workbook's style count does not grow with
     * the row count.
     */
    private static void createRow(Workbook wb, Sheet sheet, int rowNumber, List<Column> columns,
            Map<String, TelbetixObject> telbetixTableRow) {
        Row row = sheet.createRow(rowNumber);
        int i = 0;
        CellStyle dateCellStyle = getDateCellStyle(wb);
        for (Column column : columns) {
            Cell cell = row.createCell(i++);
            // Each row must hold an entry for every visible column code, because isNumber is
            // called on the looked-up value.
            TelbetixObject telbetixObject = telbetixTableRow.get(column.getCode());
            if (telbetixObject.isNumber()) {
                cell.setCellValue(telbetixObject.asNumber().doubleValue());
            } else if (telbetixObject.isDate()) {
                // an all-zero date is left empty
                if (!"00000000".equals(telbetixObject.getCodice())) {
                    // POI stores a date as a number, so without the date style the cell would show
                    // a plain serial number.
                    cell.setCellValue(telbetixObject.asDate());
                    cell.setCellStyle(dateCellStyle);
                }
            } else {
                // Values that are neither numbers nor dates are written as their raw code string.
                cell.setCellValue(telbetixObject.getCodice());
            }
        }

    }

    private static CellStyle getDateCellStyle(Workbook wb) {
        DataFormat dataFormat = wb.createDataFormat();
        // getFormat returns the index of this format string and adds it to the workbook if it is
        // not there yet.
        short format = dataFormat.getFormat("d/m/yyyy");
        // The first existing style with that format index is reused. Once the first row has
        // created it, later rows find it here.
        for (short s = 0; s < wb.getNumCellStyles(); s++) {
            CellStyle style = wb.getCellStyleAt(s);
            if (style.getDataFormat() == format) {
                return style;
            }
        }
        // Reached only when no style in the workbook uses the format yet.
        CellStyle style = wb.createCellStyle();
        style.setDataFormat(format);
        return style;
    }

    private static void createHeader(Sheet sheet, int rowNumber, List<Column> columns) {
        Row rowHeader = sheet.createRow(rowNumber);
        int i = 0;
        for (Column column : columns) {
            Cell cell = rowHeader.createCell(i++);
            String text = column.getText();
            // Each "|" in the column text becomes a newline, so "Data|Inizio" is stored as "Data",
            // newline, "Inizio". The text must not be null.
            cell.setCellValue(text.replace("|", "\n"));
        }
    }

}
