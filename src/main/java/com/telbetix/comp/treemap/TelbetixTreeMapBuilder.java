/*
 * Serializes a TreeMap component into a JSON string with four keys: column descriptors, one array
 * per data row, display options and the selectable flag. getJSON builds the options, then
 * getColumns and getRows walk the component's table. getRows labels each node and its parent
 * through getNodeLabel, which picks code, text or both from the component's node-text setting.
 */
package com.telbetix.comp.treemap;

import it.zenviro.comp.treemap.TreeMap;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

public class TelbetixTreeMapBuilder {

	public static String getJSON(TreeMap treeMap){

			JsonObjectBuilder opts = Json.createObjectBuilder();
			String height = treeMap.getHeight();
			
			// A missing or blank height falls back to "500", so opts always carries a height as a
			// string. Width is added only when given and is parsed to an int, so a non-numeric
			// width throws NumberFormatException.
			if(height == null || height.trim().isEmpty()){
				height = "500";
			}
			opts.add("height" ,height);
			
			String width = treeMap.getWidth();
	        if(width != null && !width.trim().isEmpty()){
	        	opts.add("width", Integer.parseInt(width));
	        }

        //  Create the rows and columns
        JsonArrayBuilder columns = getColumns(treeMap.getData());
        JsonArrayBuilder rows = getRows(treeMap);

        JsonObjectBuilder config = Json.createObjectBuilder();
        config.add("cols", columns);
        config.add("rows", rows);
        config.add("opts", opts);
        config.add("selectable", treeMap.isSelectable());
        return config.build().toString();
    }

    private static JsonArrayBuilder getColumns(TelbetixTable table){
        JsonArrayBuilder columns = Json.createArrayBuilder();
        table.getColumns()
                .stream()
                .map(c -> {
                    JsonObjectBuilder builder = Json.createObjectBuilder();
                    builder.add("label", c.getText());
                    // Each column becomes {label, type}, and any non-numeric column is typed
                    // "string".
                    builder.add("type", c.isNumber() ? "number" : "string");
                    return builder;
                })
                .forEach(c -> columns.add(c));
        return columns;
    }

    private static final JsonArrayBuilder getRows(TreeMap comp){

        JsonArrayBuilder rows = Json.createArrayBuilder();
        String valueCol = comp.getValueColumn();
        String colorCol = comp.getColorColumn();

        comp.getData().getRows()
                .stream()
                .map(row -> {
                    // A row with no "TREEMAP_ID" or "Parent" object gets an empty label, as a root
                    // row would.
                    String nodeID = getNodeLabel(comp, row.get("TREEMAP_ID"));
                    String parentID = getNodeLabel(comp, row.get("Parent"));
                    JsonArrayBuilder tempRow = Json.createArrayBuilder();
                    tempRow.add(nodeID);
                    tempRow.add(parentID);
                    // Value and color are appended only when their column is configured and
                    // present in the row, so a row holds 2, 3 or 4 cells. If the value is absent
                    // but the color is present, the color lands in the third position.
                    if(valueCol != null && row.get(valueCol) != null){
                        tempRow.add(row.get(valueCol).asNumber());
                    }
                    if(colorCol != null && row.get(colorCol) != null){
                        tempRow.add(row.get(colorCol).asNumber());
                    }
                    return tempRow;
                })
                .forEach(row -> rows.add(row));
        return rows;
    }

    private static String getNodeLabel(TreeMap comp, TelbetixObject so){
        if(so == null){
            return "";
        }

        String codice = so.getCodice() == null ? "" : so.getCodice();
        String testo = so.getTesto() == null ? "" : so.getTesto();
        String nodeText = comp.getNodeText().orElse("");

        switch (nodeText){
            case "Text" : return testo;
            case "Code" : return codice;
            // Any other node-text setting, including none, yields "code: text": code "A01" with
            // text "North" gives "A01: North".
            default: return codice + ": " + testo;
        }
    }

}
