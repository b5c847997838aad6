package it.zenviro.transformer.g53;

import it.zenviro.transformer.util.XMLToContent;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * Reads a G53 answer: its content is the text of Contenuto (or the URL of a Link), see
 * {@link XMLToContent}.
 */
public class XMLToTelbetixG53 {

	private XMLToTelbetixG53() {
	}

	public static TelbetixG53 toTelbetixH53(XMLEventReader reader) throws XMLStreamException {
		TelbetixG53 g53 = new TelbetixG53Impl();
		// Both callbacks go to setData, so link URL and document text end up in one field.
		XMLToContent.read(reader, g53::setData, g53::setData);
		return g53;
	}
}
