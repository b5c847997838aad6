package it.zenviro.transformer.table;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * Turns a row element (<code>&lt;Riga Fld="a|b"/&gt;</code>) into the map of its fields by column
 * code, in column order; a column beyond the fields gets "".
 */
public class BasicXMLRowTransformer implements TableTransformer<XMLEventReader, Map<String, String>> {

	@Override
	public Map<String, String> transform(XMLEventReader reader, Collection<Column> columns) {
		String[] fields;
		try {
			// The reader is only peeked, never advanced, so it stays on the row's start element
			// when this returns.
			fields = TelbetixTableUtils.pipeSeparatedFieldsToStringArray(reader.peek().asStartElement());
		} catch (XMLStreamException e) {
			throw new IllegalStateException(e);
		}
		Map<String, String> row = new LinkedHashMap<>();
		Iterator<Column> it = columns.iterator();
		// Fields beyond the number of columns are dropped, and each column takes the field at its
		// own position.
		for (int i = 0; it.hasNext(); i++) {
			row.put(it.next().getCode(), i < fields.length ? fields[i] : "");
		}
		return row;
	}
}
