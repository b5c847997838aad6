/*
 * Narrows and reorders a wrapped table's visible columns with a pipe-separated list of column
 * names; when no list is set, the base class's visible columns are used.
 */
package it.zenviro.comp.matrix;

import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableWrapper;

import java.util.LinkedList;
import java.util.List;

public class WebupTableWrapper extends TelbetixTableWrapper {

	private static final long serialVersionUID = 1L;

	private String columns;
	
	public WebupTableWrapper(TelbetixTable telbetixTable) {
		super(telbetixTable);
	}

	/**
	 * Echo|Due|Quattro
	 * @param visibleColumns
	 */
	public void setVisibleColumsString(String visibleColumns){
		columns = visibleColumns;
	}
	
	@Override
	public java.util.List<Column> getVisibleColumns() {
		if(columns == null || columns.isEmpty()){
			return super.getVisibleColumns();
		}
		else{
			// The pipe is escaped because split takes a regex. For example, "Echo|Due|Quattro"
			// yields three lookups in that order; a name getColumnByName does not find is skipped,
			// and a repeated name appears twice.
			String[] columnsSet = columns.split("\\|");
			List<Column> result = new LinkedList<Column>();
	
			for(String columnsCode:columnsSet){
				Column c = getColumnByName(columnsCode);
				if(c != null){
					result.add(c);
				}
			}
	
			return result;
		}
	}
}
