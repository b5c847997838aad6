package it.zenviro.transformer.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * Collects the elements of one name that an XML answer holds, each turned into an object by a
 * transformer.
 */
public class XMLToList {

	private XMLToList() {
	}

	public static <T> List<T> extractList(Function<XMLEventReader, T> transformer, String tagName,
			XMLEventReader reader) throws XMLStreamException {
		// A null exit name never matches, because equals(null) is false.
		return extractList(transformer, tagName, reader, null);
	}

	/**
	 * Reads from the current position to the end of the enclosing element, or to a start or end
	 * element named exitIfTagName, and leaves that event unread. Each start element named tagName
	 * (at any depth) is handed to the transformer while it is still the next event; a transformer
	 * that only peeks leaves it to this method, which then reads on through its content.
	 */
	public static <T> List<T> extractList(Function<XMLEventReader, T> transformer, String tagName,
			XMLEventReader reader, String exitIfTagName) throws XMLStreamException {
		List<T> list = new ArrayList<>();
		int depth = 0;
		while (reader.hasNext()) {
			XMLEvent event = reader.peek();
			if (event.isStartElement()) {
				String name = event.asStartElement().getName().getLocalPart();
				if (name.equals(exitIfTagName)) {
					break;
				}
				if (name.equals(tagName)) {
					list.add(transformer.apply(reader));
					// Relies on peek returning the same event object until it is consumed. The
					// same object still at the head means the transformer only peeked.
					if (reader.peek() != event) {
						// the transformer read the whole element itself
						continue;
					}
				}
				// Counts the start elements read here, so their end elements do not end the loop.
				depth++;
			} else if (event.isEndElement()) {
				String name = event.asEndElement().getName().getLocalPart();
				// At depth 0 an end element closes the enclosing element, and it is left unread.
				if (depth == 0 || name.equals(exitIfTagName)) {
					break;
				}
				depth--;
			}
			reader.nextEvent();
		}
		return list;
	}
}
