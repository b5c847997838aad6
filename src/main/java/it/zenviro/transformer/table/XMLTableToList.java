package it.zenviro.transformer.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads the rows of a table answer (see {@link XMLToTelbetixTable}) as objects: the columns of its
 * Griglia, then each element with a Fld attribute through a {@link TableTransformer}.
 */
public class XMLTableToList {

	private static final QName FLD = new QName("Fld");

	private XMLTableToList() {
	}

	public static <T> List<T> extract(TableTransformer<XMLEventReader, T> transformer, XMLEventReader reader)
			throws XMLStreamException {
		// Integer.MAX_VALUE serves as no limit, so rows are read until the reader is exhausted.
		return extract(transformer, reader, Integer.MAX_VALUE);
	}

	/**
	 * The first row of the answer as an object, null when it has none.
	 */
	public static <T> T extractUnique(TableTransformer<XMLEventReader, T> transformer, XMLEventReader reader)
			throws XMLStreamException {
		List<T> list = extract(transformer, reader, 1);
		return list.isEmpty() ? null : list.get(0);
	}

	private static <T> List<T> extract(TableTransformer<XMLEventReader, T> transformer, XMLEventReader reader,
			int max) throws XMLStreamException {
		List<T> list = new ArrayList<>();
		Collection<Column> columns = new ArrayList<>();
		while (reader.hasNext() && list.size() < max) {
			XMLEvent event = reader.peek();
			if (event.isStartElement()) {
				if (TelbetixTableUtils.GRIGLIA_TAG_NAME.equals(event.asStartElement().getName().getLocalPart())) {
					reader.nextEvent();
					// A later Griglia replaces the columns for the rows after it; rows met before
					// any Griglia get an empty column list.
					columns = TelbetixTableUtils.extractColumns(reader).values();
					// The continue skips the nextEvent below, because the Griglia start was
					// already consumed and extractColumns reads on from there.
					continue;
				}
				if (null != event.asStartElement().getAttributeByName(FLD)) {
					list.add(transformer.transform(reader, columns));
				}
			}
			reader.nextEvent();
		}
		return list;
	}
}
