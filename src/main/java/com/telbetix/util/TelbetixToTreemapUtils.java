package com.telbetix.util;

import it.zenviro.comp.treemap.TreeMap;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.apache.velocity.Template;
import org.apache.velocity.app.VelocityEngine;

/**
 * Utility to generate Javascript code for Treemap component.
 * 
 * The method {@link #toJavascript(TreeMap)} will produce a Javascript
 * fragment rendered from the treemap Velocity template.
 * 
 * All  {@link TreeMap} properties are used to generate the corresponding
 * data structures.
 * 
 * @see TreeMap
 */
public class TelbetixToTreemapUtils {
    private static final Logger LOGGER = Logger.getLogger(TelbetixToTreemapUtils.class.getName());

    /**
     * In MessageFormat a doubled quote emits one literal quote and '{' emits a brace, e.g. label
     * "A" and type string give data.addColumn( { label: 'A', type: 'string' } );.
     */
    private static final String COLUMN_PATTERN = "data.addColumn( '{' label: ''{0}'', type: ''{1}'' '}' );";
    /**
     * The parent slot is unquoted: a null parent renders as the bare word null, marking a root
     * node.
     */
    private static final String ROW_PATTERN = "data.addRow([ ''{0}'', {1}, {2} ]); ";
    private static final String ROW_PATTERN_WITH_COLOR = "data.addRow([ ''{0}'', {1}, {2}, {3} ]); ";

    /**
     * Translates the given {@link TreeMap} description into a string containing
     * the Treemap's Javascript code.
     * 
     * @param comp  the TreeMap description
     * 
     * @return  the Javascript fragment containing all Treemap's code expected
     * to run on the web client.
     */
    public static final String toJavascript(TreeMap comp) {
	// Fewer than two columns yields null instead of a fragment, so callers must handle a null
	// result.
	if (comp == null || comp.getRoot() == null || comp.getRoot().getColumns() == null || comp.getRoot().getColumns().size() < 2) {
	    return null;
	}
	// Building context
	VelocityEngine ve = new VelocityEngine();
	Properties props = new Properties();
	// Templates are loaded from the classpath, so treemap.vm must be packaged alongside this
	// class.
	props.put("resource.loader", "class");
	props.put("class.resource.loader.class", "org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader");
	ve.init(props);
	Template t = ve.getTemplate("/com/telbetix/util/treemap.vm", StandardCharsets.UTF_8.name());
	TelbetixVelocityContext context = TelbetixVelocityContext.createBasicVelocityContext();
	
	// Base fields
	context.put("key", comp.getKey());
	context.put("selectable", comp.isSelectable());
	
	// Presentation parameters
	String height = Optional.ofNullable(comp.getHeight()).orElse("500");
	String width = comp.getWidth();
	context.put("height", "height: " + height);
	if (width != null) {
	    context.put("width", "width: " + width);
	}
	
	// Data fields
	String cols = extractColumns(comp.getData());
	LOGGER.log(Level.FINEST, "*** columns: {0}", cols);
	context.put("columns", cols);
	String rows = extractRows(comp);
	LOGGER.log(Level.FINEST, "*** rows: {0}", rows);
	context.put("rows", rows);

	// Producing fragment string
	StringWriter sw = new StringWriter();
	t.merge(context, sw);
	
	return sw.toString();
    }


    /* ********** Methods used to convert TelbetixTable to JS data structures ********** */

    /**
     * Extracts from a given {@link TelbetixTable} a readable string containing all
     * the columns definitions to be inserted in the final Javascript.
     * 
     * @param table  the input table
     * 
     * @return  a string containing all the columns' definitions to be used
     * 
     */
    private static String extractColumns(TelbetixTable table) {
	List<String> columns = table.getColumns().stream()
		.map(c -> {
		    String type = c.isNumber() ? "number" : "string";
		    return MessageFormat.format(COLUMN_PATTERN, escapeJs(c.getText()), type);
		})
		.collect(Collectors.toList());
	return columns.stream()
		.collect(Collectors.joining("\n"));
    }

    /**
     * Extracts all rows data from the given {@link TreeMap} description.
     * 
     * The returned string can be directly used to build the Javascript fragment
     * containing the program code to run in web client side.  
     * 
     * @param comp  the {@link TreeMap} object used as input
     * 
     * @return  a string containing a formatted readable representation of all
     * rows found in the given {@link TreeMap}
     * 
     * @see TreeMap
     * @see TelbetixTable
     */
    private static final String extractRows(TreeMap comp) {
	String valueCol = comp.getValueColumn();
	String colorCol = comp.getColorColumn();
	String rows = comp.getData().getRows().stream()
		.map(row -> {
		    // Every row must carry a TREEMAP_ID cell, otherwise getCodice fails on null.
		    String nodeID = escapeJs(row.get("TREEMAP_ID").getCodice());
		    // The quotes are added here so that a missing parent stays an unquoted JS null.
		    String parentID = row.get("Parent") == null ? null : "'" + escapeJs(row.get("Parent").getCodice()) + "'";
		    TelbetixObject value = row.get(valueCol);
		    if (colorCol != null) {
			// With a colour column set, every row needs both value and colour cells; a missing
			// cell fails on asNumber.
			return MessageFormat.format(ROW_PATTERN_WITH_COLOR, nodeID, parentID, String.valueOf(value.asNumber()), String.valueOf(row.get(colorCol).asNumber()));
		    }
		    return MessageFormat.format(ROW_PATTERN, nodeID, parentID, String.valueOf(value.asNumber()));
		})
		.collect(Collectors.joining("\n"));
	return rows;
    } 

    /**
     * Escapes a value for use inside a Javascript string literal.
     */
    private static String escapeJs(String s) {
	if (s == null) {
	    return null;
	}
	StringBuilder sb = new StringBuilder(s.length());
	for (char ch : s.toCharArray()) {
	    if (ch < 0x20 || ch == '\'' || ch == '"' || ch == '\\' || ch == '<' || ch == '>' || ch == '&'
		    || (int) ch == 0x2028 || (int) ch == 0x2029) {
		sb.append(String.format("\\u%04x", (int) ch));
	    } else {
		sb.append(ch);
	    }
	}
	return sb.toString();
    }
}
