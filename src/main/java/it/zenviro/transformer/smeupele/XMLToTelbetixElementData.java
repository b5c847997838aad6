/*
 * Scans an answer's event stream and keeps only the first Elemento start element, mapped to the
 * element of a TelbetixElementData.
 */
package it.zenviro.transformer.smeupele;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads the answer of an element FUN: its (first) Elemento, see {@link XMLToTelbetixElement}.
 */
public class XMLToTelbetixElementData {

	private static final String ELEMENTO_TAG_NAME = "Elemento";

	private XMLToTelbetixElementData() {
	}

	public static TelbetixElementData toTelbetixElementData(XMLEventReader reader) throws XMLStreamException {
		TelbetixElementData data = new TelbetixElementData();
		// The loop reads to the end of the stream even after a match, so the reader is exhausted
		// on return.
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			// The null check skips any later Elemento; only the local name is compared, so a
			// namespace prefix is ignored; with no Elemento, setElement is never called.
			if (event.isStartElement() && null == data.getElement()
					&& ELEMENTO_TAG_NAME.equals(event.asStartElement().getName().getLocalPart())) {
				data.setElement(new XMLToTelbetixElement().apply(event.asStartElement()));
			}
		}
		return data;
	}
}
