package com.telbetix.service.builder.table;

import com.telbetix.service.oav.VarOav;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the table of the values of variables: a column per attribute asked, a row per
 * variable. A variable has one value, which is what each attribute asked of it gives.
 */
public class OavTelbetixTableBuilder implements Serializable {

	private static final long serialVersionUID = 1L;

	public TelbetixTable build(List<VarOav> vars, String[] oavNam) {
		TelbetixTable table = new TelbetixTableImpl();
		// Columns are keyed by name, so a name given twice yields one column and one cell per row.
		for (String nam : oavNam) {
			Column c = new Column(nam);
			c.setText(nam);
			table.getColumnsMap().put(nam, c);
		}
		for (VarOav var : vars) {
			// Null variables add no row.
			if (null == var) {
				continue;
			}
			Map<String, TelbetixObject> row = new LinkedHashMap<>();
			for (String nam : oavNam) {
				row.put(nam, var.getValue());
			}
			table.addRow(row);
		}
		return table;
	}
}
