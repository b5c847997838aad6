package it.zenviro.transformer.util;

import java.util.function.Function;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.events.StartElement;

/**
 * Builds the nodes of a tree from nested tags of one name (see {@link XMLToNestedNode}).
 *
 * @param <T> the content of a leaf node
 * @param <N> the node
 */
public interface NestedTagTransformer<T, N> {

	/**
	 * Creates the node of a nested tag and links it under its parent.
	 */
	N transform(StartElement startElement, N parent);

	/**
	 * Reads the content of a leaf node; null when the leaves carry no content.
	 */
	default Function<XMLEventReader, T> getContentTransformer() {
		// Null means leaves carry no content.
		return null;
	}

	default void setContentTransformer(Function<XMLEventReader, T> contentTransformer) {
		// Implementations that read leaf content override both methods. Otherwise setting a
		// content transformer throws.
		throw new UnsupportedOperationException(getClass().getName() + " reads no leaf content");
	}
}
