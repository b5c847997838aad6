/*
 * Scans the answer to its last event and passes what it finds to two callbacks: the joined text of
 * each Contenuto element goes to document, and the URL attribute of each Link element goes to
 * link. Reading does not stop at the first match, so both callbacks can fire, and each can fire
 * more than once.
 */
package it.zenviro.transformer.util;

import java.util.function.Consumer;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads what a document answer carries: either the text of its
 * <code>&lt;Contenuto&gt;...&lt;/Contenuto&gt;</code> (a document) or the URL of its
 * <code>&lt;Link URL="..."/&gt;</code> (a link). It reads the whole answer.
 */
public class XMLToContent {

	private static final String CONTENUTO_TAG_NAME = "Contenuto";
	private static final String LINK_TAG_NAME = "Link";
	private static final QName URL = new QName("URL");

	private XMLToContent() {
	}

	public static void read(XMLEventReader reader, Consumer<String> document, Consumer<String> link)
			throws XMLStreamException {
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (!event.isStartElement()) {
				continue;
			}
			StartElement element = event.asStartElement();
			String name = element.getName().getLocalPart();
			if (CONTENUTO_TAG_NAME.equals(name)) {
				StringBuilder sb = new StringBuilder();
				// Joins text that arrives as several character events and stops at the first end
				// element after the Contenuto start.
				for (XMLEvent e = reader.nextEvent(); !e.isEndElement(); e = reader.nextEvent()) {
					if (e.isCharacters()) {
						sb.append(e.asCharacters().getData());
					}
				}
				document.accept(sb.toString());
			} else if (LINK_TAG_NAME.equals(name)) {
				Attribute url = element.getAttributeByName(URL);
				// A Link without a URL attribute is skipped and link is not called.
				if (null != url) {
					link.accept(url.getValue());
				}
			}
		}
	}
}
