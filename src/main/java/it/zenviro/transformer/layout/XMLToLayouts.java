package it.zenviro.transformer.layout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads the layouts of an answer, <code>&lt;Layout Name="..."&gt;&lt;Sez ...&gt;...&lt;/Sez&gt;&lt;/Layout&gt;</code>
 * (or top level Sez), each with the content transformer (usually {@link XMLToLayout}); it stops
 * before a &lt;Laysetup&gt;, which comes after the layouts.
 *
 * @param <T> the content of the leaves
 */
public class XMLToLayouts<T extends Serializable> implements Function<XMLEventReader, List<NodeLayout<T>>> {

	private static final String LAYOUT_TAG_NAME = "Layout";
	private static final String SEZ_TAG_NAME = "Sez";
	private static final String LAYSETUP_TAG_NAME = "Laysetup";

	private Function<XMLEventReader, NodeLayout<T>> contentTransformer;

	public Function<XMLEventReader, NodeLayout<T>> getContentTransformer() {
		return contentTransformer;
	}

	public void setContentTransformer(Function<XMLEventReader, NodeLayout<T>> contentTransformer) {
		this.contentTransformer = contentTransformer;
	}

	@Override
	public List<NodeLayout<T>> apply(XMLEventReader reader) {
		List<NodeLayout<T>> layouts = new ArrayList<>();
		try {
			// Peeks first so that a Layout, Sez or Laysetup start tag stays unread for the code
			// that handles it.
			while (reader.hasNext()) {
				XMLEvent event = reader.peek();
				if (event.isStartElement()) {
					String name = event.asStartElement().getName().getLocalPart();
					if (LAYSETUP_TAG_NAME.equals(name)) {
						break;
					}
					if (LAYOUT_TAG_NAME.equals(name) || SEZ_TAG_NAME.equals(name)) {
						// The transformer must consume at least this start tag, or the loop peeks
						// the same event again and never ends.
						layouts.add(getContentTransformer().apply(reader));
						continue;
					}
				}
				// Any other event is consumed and dropped.
				reader.nextEvent();
			}
		} catch (XMLStreamException e) {
			throw new RuntimeException(e);
		}
		// Empty, never null, when no layout is found.
		return layouts;
	}
}
