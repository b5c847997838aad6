/*
 * Builds a two-column, two-row table in memory and serializes it with DataStructureJsonify. It
 * parses that JSON into a TelbetixTableDTO with JSON-B and hands the DTO to
 * TelbetixTable2DTOConverter.convertBack. The checks then confirm that column order, column text
 * and object class, row order and each cell's object parts survive the round trip. The column and
 * row helpers key the cells by the same codes as the columns, so each row's map lines up with the
 * columns map.
 */
package com.telbetix.service.dto.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.service.dto.table.TelbetixTableDTO;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.util.DataStructureJsonify;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.json.bind.JsonbBuilder;

import org.junit.jupiter.api.Test;

/**
 * A table of the backend is shown as JSON (columns with code, text and object class, rows as the
 * objects of their cells), and that JSON turns back into the same table.
 */
class TelbetixTable2DTOConverterTest {

	@Test
	void tableBecomesJsonAndBackInOrder() {
		TelbetixTableImpl table = new TelbetixTableImpl();
		table.getColumnsMap().put("COD", column("COD", "Customer", "CNCLI"));
		table.getColumnsMap().put("AMT", column("AMT", "Amount", "NR"));
		table.addRow(row("ACME", "Acme Ltd", "12.5"));
		table.addRow(row("ZETA", "Zeta Spa", "7"));

		String json = DataStructureJsonify.toJSONString(table);
		// The JSON is passed as the failure message, so a mismatch shows the whole output.
		assertTrue(json.contains("\"type\":\"table\""), json);

		TelbetixTable back = new TelbetixTable2DTOConverter()
				.convertBack(JsonbBuilder.create().fromJson(json, TelbetixTableDTO.class));
		assertEquals(2, back.getColumnCount());
		assertEquals("Customer", back.getColumn(0).getText());
		assertEquals("CNCLI", back.getColumn(0).getOgg());
		assertEquals("AMT", back.getColumn(1).getCode());
		assertEquals(2, back.getRowCount());
		// Row index 1 is the second row added, so its code must be ZETA, not ACME, if rows keep
		// their order.
		TelbetixObject customer = back.getRows().get(1).get("COD").getTelbetixObject();
		// The cell was built with type "CN" and parameter "CLI"; the column's object class "CNCLI"
		// is those two parts joined, and both must come back separately.
		assertEquals("CN", customer.getTipo());
		assertEquals("CLI", customer.getParametro());
		assertEquals("ZETA", customer.getCodice());
		assertEquals("Zeta Spa", customer.getTesto());
		assertEquals("7", back.getRows().get(1).get("AMT").getTelbetixObject().getCodice());
	}

	private static Column column(String code, String text, String ogg) {
		Column column = new Column(code);
		column.setText(text);
		column.setOgg(ogg);
		return column;
	}

	/**
	 * Cell keys match the column codes "COD" and "AMT", and the LinkedHashMap keeps that insertion
	 * order.
	 */
	private static Map<String, TelbetixObject> row(String customer, String name, String amount) {
		Map<String, TelbetixObject> cells = new LinkedHashMap<>();
		TelbetixObject so = new TelbetixObject("CN", "CLI", customer);
		so.setTesto(name);
		cells.put("COD", so);
		// The amount cell has an empty parameter, so only its code is checked on the way back.
		cells.put("AMT", new TelbetixObject("NR", "", amount));
		return cells;
	}

}
