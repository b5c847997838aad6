/*
 * Builds a table with two columns and two rows, wraps it in a Matrix and converts it with
 * KupTable2DTOConverter, wired by hand the way the container would wire it. The checks cover
 * column order, the title, the object type and parameter, the key and visibility flags, row ids,
 * and the cell values of both a visible and a hidden column.
 */
package com.telbetix.ketchup.dto.converter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;
import com.telbetix.ketchup.dto.table.KetchupRowDTO;
import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * The table of a matrix becomes the DTO that the table web component reads: the visible columns
 * (title, object, key flag) before the hidden ones, and the rows, with their position as id and a
 * cell for each column.
 */
class KupTable2DTOConverterTest {

	@Test
	void matrixTableBecomesTheTableDTO() throws Exception {
		TelbetixTableImpl table = new TelbetixTableImpl();
		// COD has object CNCLI, which the DTO is expected to split into type CN and parameter CLI.
		// It also has fill K01 and is expected to come out as a key column.
		table.getColumnsMap().put("COD", column("COD", "Customer", "CNCLI", "K01"));
		Column hidden = column("SEC", "Secret", "", "");
		// IO H makes the column hidden; the DTO then sets visible to false, while a visible column
		// leaves it null.
		hidden.setIO("H");
		table.getColumnsMap().put("SEC", hidden);
		table.addRow(row("ACME", "a"));
		table.addRow(row("ZETA", "z"));
		Matrix matrix = new Matrix("M1");
		matrix.setWebup(new Webup());
		matrix.setData(new UITelbetixTable(table));

		KetchupOptions options = new KetchupOptions();
		options.setContextRoot("/ctx");
		KetchupTableDTO dto = converter().convert(matrix, null, null, options);

		assertEquals(List.of("COD", "SEC"),
				dto.getColumns().stream().map(KetchupColumnDTO::getName).collect(Collectors.toList()));
		KetchupColumnDTO customer = dto.getColumns().get(0);
		assertEquals("Customer", customer.getTitle());
		assertEquals("CN", customer.getObj().getT());
		assertEquals("CLI", customer.getObj().getP());
		assertTrue(customer.getIsKey());
		assertNull(customer.getVisible());
		assertFalse(dto.getColumns().get(1).getVisible());

		List<KetchupRowDTO> rows = dto.getRows();
		// Row ids are the row positions as strings, starting from 0.
		assertEquals(List.of("0", "1"), rows.stream().map(KetchupRowDTO::getId).collect(Collectors.toList()));
		// The visible COD cell carries its object, whose code is the customer; the hidden SEC cell
		// still carries its value.
		assertEquals("ACME", rows.get(0).getCells().get("COD").getObj().getK());
		assertEquals("z", rows.get(1).getCells().get("SEC").getValue());
	}

	/**
	 * The converter with the converters and helpers that the container injects.
	 */
	private static KupTable2DTOConverter converter() throws Exception {
		KupCell2DTOConverter cells = new KupCell2DTOConverter();
		// The same cell converter is given to both the row converter and the table converter, so
		// both share one FeaturesForColumns.
		inject(cells, "featuresForColumns", new KupCell2DTOConverter.FeaturesForColumns());
		KetchupRow2DTOConverter rows = new KetchupRow2DTOConverter();
		inject(rows, "cellConverter", cells);
		KupTable2DTOConverter table = new KupTable2DTOConverter();
		inject(table, "rowConverter", rows);
		inject(table, "cellConverter", cells);
		return table;
	}

	private static void inject(Object target, String name, Object value) throws Exception {
		// getDeclaredField looks only at the concrete class, so each named field must be declared
		// there and not inherited.
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	private static Column column(String code, String text, String ogg, String fill) {
		Column column = new Column(code);
		column.setText(text);
		column.setOgg(ogg);
		column.setFill(fill);
		return column;
	}

	private static Map<String, TelbetixObject> row(String customer, String secret) {
		Map<String, TelbetixObject> cells = new LinkedHashMap<>();
		// Every row fills both columns. COD's object has type CN, parameter CLI and the customer
		// as its code, matching the column's object.
		cells.put("COD", new TelbetixObject("CN", "CLI", customer));
		cells.put("SEC", new TelbetixObject("", "", secret));
		return cells;
	}

}
