/*
 * Calls ExcelFileDownload.doGet directly, without a servlet container, on a one-row table put in a
 * ComponentStore. The store and a formatter are written into the servlet's private fields by
 * reflection. The request and response are dynamic proxies: the request answers only the "id"
 * parameter, and the response records headers and collects the body bytes. Those bytes are then
 * opened as an HSSF workbook to check the title row and the data row, including that a quantity in
 * a column of object class "NR" arrives as a number.
 */
package com.telbetix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.comp.ComponentStore;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;

/**
 * /views/excel sends the table kept for the download as an xls workbook: the titles of the columns,
 * then the rows, numbers as numbers.
 */
class ExcelFileDownloadTest {

	@Test
	void sendsTheKeptTableAsAWorkbook() throws Exception {
		TelbetixTableImpl table = new TelbetixTableImpl();
		column(table, "NAME", "Name", "");
		// The object class "NR" on this column is what the final check relies on to turn "12" into
		// a numeric cell.
		column(table, "QTY", "Quantity", "NR");
		Map<String, TelbetixObject> r = new LinkedHashMap<>();
		r.put("NAME", new TelbetixObject("", "", "Bolt"));
		r.put("QTY", new TelbetixObject("NR", "", "12"));
		table.addRow(r);
		ComponentStore store = new ComponentStore();
		store.setTelbetixTableCache(table);

		ExcelFileDownload servlet = new ExcelFileDownload();
		// The names must match the declared field names of ExcelFileDownload; otherwise
		// getDeclaredField throws NoSuchFieldException and the test fails.
		inject(servlet, "componentStore", store);
		inject(servlet, "formatter", new TelbetixObjectFormatter());
		Map<String, String> headers = new HashMap<>();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The id "7" is expected to end up in the file name given in the Content-disposition
		// header.
		servlet.doGet(request("7"), response(headers, body));

		assertTrue(headers.get("Content-disposition").endsWith("_7.xls"), headers.toString());
		try (HSSFWorkbook wb = new HSSFWorkbook(new ByteArrayInputStream(body.toByteArray()))) {
			Sheet sheet = wb.getSheetAt(0);
			assertEquals("Name", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Quantity", sheet.getRow(0).getCell(1).getStringCellValue());
			assertEquals("Bolt", sheet.getRow(1).getCell(0).getStringCellValue());
			// The check expects 12.0 rather than the string "12", because the number is written as
			// a numeric cell.
			assertEquals(12.0, sheet.getRow(1).getCell(1).getNumericCellValue());
		}
	}

	private static void column(TelbetixTableImpl table, String code, String text, String ogg) {
		Column c = new Column(code);
		c.setText(text);
		c.setOgg(ogg);
		table.getColumnsMap().put(code, c);
	}

	/**
	 * setAccessible lets a private field be set; only fields declared on the target's own class
	 * are found, not inherited ones.
	 */
	private static void inject(Object target, String field, Object value) throws Exception {
		Field f = target.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(target, value);
	}

	private static HttpServletRequest request(String id) {
		// Every proxied method returns null except getParameter("id"); a request method with a
		// primitive return type would throw NullPointerException on that null.
		return (HttpServletRequest) Proxy.newProxyInstance(ExcelFileDownloadTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class },
				(p, m, a) -> "getParameter".equals(m.getName()) && "id".equals(a[0]) ? id : null);
	}

	private static HttpServletResponse response(Map<String, String> headers, ByteArrayOutputStream body) {
		// Each byte is copied into the body buffer; isReady always answering true and the ignored
		// listener are enough for blocking writes.
		ServletOutputStream out = new ServletOutputStream() {
			@Override
			public void write(int b) {
				body.write(b);
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setWriteListener(WriteListener writeListener) {
			}
		};
		// setHeader calls are recorded, getOutputStream returns the buffered stream, and every
		// other call returns null, so void calls such as setting the content type are simply
		// ignored.
		return (HttpServletResponse) Proxy.newProxyInstance(ExcelFileDownloadTest.class.getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
					if ("setHeader".equals(m.getName())) {
						// A later setHeader with the same name replaces the earlier value in the
						// map.
						headers.put((String) a[0], (String) a[1]);
					}
					return "getOutputStream".equals(m.getName()) ? out : null;
				});
	}
}
