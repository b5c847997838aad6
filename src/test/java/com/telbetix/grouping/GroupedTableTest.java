/*
 * Builds a three-row table with columns CITY and N, groups it by CITY, and checks where the header
 * rows land and that data rows are still reached by their data index. A second test checks that an
 * empty grouped table gains exactly one row.
 */
package com.telbetix.grouping;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A table grouped by DftGroup shows a header before the rows of each group value; the data rows
 * keep their numbers, so a data row is still found by its index among the data rows.
 */
class GroupedTableTest {

	@Test
	void putsAHeaderBeforeEachGroupAndFindsDataRowsByNumber() {
		TelbetixTableImpl data = new TelbetixTableImpl();
		column(data, "CITY", "City");
		column(data, "N", "Number");
		data.addRow(row("Rome", "1"));
		data.addRow(row("Rome", "2"));
		data.addRow(row("Milan", "3"));

		GroupedTable table = new GroupedTable(new UITelbetixTable(data));
		table.initGroupBy("CITY");
		table.groupRows(Collections.emptyMap(), false);

		List<Row> rows = table.getRows();
		// Three data rows in two groups give header Rome, Rome 1, Rome 2, header Milan, Milan 3:
		// five rows, with headers at positions 0 and 3.
		assertEquals(5, rows.size());
		assertTrue(GroupHelper.isHeaderRow(rows.get(0)));
		assertTrue(rows.get(0).getGroupingRowColumnCode().contains("Rome"), rows.get(0).getGroupingRowColumnCode());
		assertTrue(GroupHelper.isHeaderRow(rows.get(3)));
		// The Milan data row has id "4", its position in the grouped list, while getDataRow(2)
		// below still returns it as the third data row.
		assertEquals("4", rows.get(4).getRowId());
		assertEquals("3", table.getDataRow(2).get("N").getCodice());
		assertEquals("Milan", table.getDataRow(2).get("CITY").getCodice());
	}

	@Test
	void aRowAddedToAGroupedEmptyTableIsThereOnce() {
		TelbetixTableImpl data = new TelbetixTableImpl();
		column(data, "CITY", "City");
		GroupedTable table = new GroupedTable(new UITelbetixTable(data));
		table.initGroupBy("CITY");
		table.groupRows(Collections.emptyMap(), false);

		table.addEmptyRow();
		// Exactly one row: the added row appears once, and no header row is counted with it.
		assertEquals(1, table.getRows().size());
	}

	private static void column(TelbetixTableImpl data, String code, String text) {
		Column c = new Column(code);
		c.setText(text);
		// The column is registered only in the columns map, keyed by its code.
		data.getColumnsMap().put(code, c);
	}

	private static Map<String, TelbetixObject> row(String city, String n) {
		// A LinkedHashMap keeps the cells in column order, CITY then N.
		Map<String, TelbetixObject> r = new LinkedHashMap<>();
		r.put("CITY", new TelbetixObject("", "", city));
		r.put("N", new TelbetixObject("NR", "", n));
		return r;
	}
}
