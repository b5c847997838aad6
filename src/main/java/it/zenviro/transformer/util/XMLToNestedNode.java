package it.zenviro.transformer.util;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * Fills a tree from nested tags of one name, with the content transformer of the given
 * transformer.
 */
public class XMLToNestedNode {

	private XMLToNestedNode() {
	}

	/**
	 * @see XMLToTelbetixNestedNode#complete(XMLEventReader, java.util.function.Function,
	 *      NestedTagTransformer, Object, String)
	 */
	public static <T, N> void complete(XMLEventReader reader, NestedTagTransformer<T, N> transformer, N root,
			String tagName) throws XMLStreamException {
		// Leaves get content only when the transformer's own content transformer is non-null.
		XMLToTelbetixNestedNode.complete(reader, transformer.getContentTransformer(), transformer, root, tagName);
	}
}
