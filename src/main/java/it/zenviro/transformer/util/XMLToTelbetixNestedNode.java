package it.zenviro.transformer.util;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.Function;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * Fills a tree from nested tags of one name (e.g. the Sez of a Layout).
 */
public class XMLToTelbetixNestedNode {

	private XMLToTelbetixNestedNode() {
	}

	/**
	 * Each tag named tagName becomes a node, built by the transformer under the node of the
	 * enclosing tag (the root for the outermost ones). A node whose tag holds no tag of the same
	 * name is a leaf: when a content transformer is given, it reads what the tag holds and the
	 * result becomes the content of the node (which must then be a {@link Node}).
	 * <p>
	 * When the next start element is another tag (e.g. Layout), it is read and reading ends before
	 * its end element; otherwise reading ends before the first event after the outermost tags that
	 * is neither one of them nor blank text. The event that ends the reading is left to the caller.
	 */
	@SuppressWarnings("unchecked")
	public static <T, N> void complete(XMLEventReader reader, Function<XMLEventReader, T> contentTransformer,
			NestedTagTransformer<T, N> transformer, N root, String tagName) throws XMLStreamException {
		skipBlanks(reader);
		// A leading start element of another name is taken as a wrapper. It is consumed so its
		// children are read, and its end element later stops the reading.
		boolean wrapped = reader.hasNext() && reader.peek().isStartElement() && !isTag(reader.peek(), tagName);
		if (wrapped) {
			reader.nextEvent();
		}
		Deque<N> nodes = new ArrayDeque<>();
		// The root stays at the bottom of the stack, so size 1 means no tagName element is open.
		nodes.push(root);
		// Counts open elements of other names. While it is positive, their events are skipped
		// without ending the reading.
		int depth = 0;
		while (reader.hasNext()) {
			XMLEvent event = reader.peek();
			if (event.isStartElement() && isTag(event, tagName)) {
				reader.nextEvent();
				N node = transformer.transform(event.asStartElement(), nodes.peek());
				nodes.push(node);
				skipBlanks(reader);
				// isTag also matches end elements, so an empty tag, whose next event is its own
				// end, gets no content. The content transformer reads from the same reader and
				// must stop before the leaf's end element, or the pop below never happens.
				if (null != contentTransformer && reader.hasNext() && !isTag(reader.peek(), tagName)) {
					((Node<T>) node).setContent(contentTransformer.apply(reader));
				}
			} else if (event.isEndElement() && isTag(event, tagName)) {
				reader.nextEvent();
				nodes.pop();
			} else if (nodes.size() == 1 && depth == 0) {
				// At top level, the wrapper's end element ends the reading and is left unread.
				if (event.isEndElement() && wrapped) {
					return;
				}
				// Inside a wrapper, sibling elements of other names are skipped whole through
				// depth.
				if (event.isStartElement() && wrapped) {
					depth++;
				} else if (event.isStartElement() || event.isEndElement()
						|| (event.isCharacters() && !event.asCharacters().isWhiteSpace())) {
					return;
				}
				reader.nextEvent();
			} else {
				if (event.isStartElement()) {
					depth++;
				} else if (event.isEndElement()) {
					depth--;
				}
				reader.nextEvent();
			}
		}
	}

	private static boolean isTag(XMLEvent event, String tagName) {
		return (event.isStartElement() && tagName.equals(event.asStartElement().getName().getLocalPart()))
				|| (event.isEndElement() && tagName.equals(event.asEndElement().getName().getLocalPart()));
	}

	private static void skipBlanks(XMLEventReader reader) throws XMLStreamException {
		while (reader.hasNext() && reader.peek().isCharacters() && reader.peek().asCharacters().isWhiteSpace()) {
			reader.nextEvent();
		}
	}
}
