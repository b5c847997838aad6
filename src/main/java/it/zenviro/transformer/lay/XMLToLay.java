package it.zenviro.transformer.lay;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.Function;

import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * Reads the layout setup of a schema: each attribute of the &lt;LAY&gt; element (see
 * {@link ExdLay}) by its name, e.g. Height="200" gives Height -&gt; 200.
 */
public class XMLToLay implements Function<StartElement, Map<String, String>> {

	@Override
	public Map<String, String> apply(StartElement element) {
		// An element with no attributes gives an empty map, never null.
		Map<String, String> setup = new HashMap<>();
		for (Iterator<Attribute> it = element.getAttributes(); it.hasNext();) {
			Attribute attribute = it.next();
			// The key is the local name only, so two attributes with the same local name overwrite
			// each other and the later one wins.
			setup.put(attribute.getName().getLocalPart(), attribute.getValue());
		}
		return setup;
	}
}
