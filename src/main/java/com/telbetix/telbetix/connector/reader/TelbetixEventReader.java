package com.telbetix.telbetix.connector.reader;

import java.io.Reader;

import javax.xml.stream.XMLStreamException;

/**
 * The XML events of an answer of the backend, read from text, under the name the connector's
 * users import; it is the reader of {@link it.zenviro.loocup.connector.reader.TelbetixEventReader}.
 */
public class TelbetixEventReader extends it.zenviro.loocup.connector.reader.TelbetixEventReader {

	/**
	 * The reader is handed unchanged to the superclass; an XMLStreamException comes from there.
	 */
	public TelbetixEventReader(Reader reader) throws XMLStreamException {
		super(reader);
	}
}
