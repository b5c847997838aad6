/*
 * Renames a property whose trimmed key is "FontName", in any case, to a CSS font-family
 * declaration with the value passed through; any other key gives an empty Optional.
 */
package com.telbetix.webui.css.processors;

import com.telbetix.webui.css.StyleProcessor;

import java.util.AbstractMap.SimpleEntry;
import java.util.Map.Entry;
import java.util.Optional;

public class FontName implements StyleProcessor {
	public static final String FontName = "FontName";
	public static final String font_family = "font-family";

	public FontName() {
	}

	@Override
	public Optional<Entry<String, String>> apply(Entry<String, String> property) {
		Optional<Entry<String, String>> optional = Optional.empty();
		if (test(property)) {
			// Unlike the other processors, the value is neither trimmed nor lowercased, so
			// ("FontName", "Arial Black") becomes font-family: Arial Black exactly.
			Entry<String, String> entry = new SimpleEntry<>(font_family, property.getValue());
			optional = Optional.of(entry);
		}
		return optional;
	}

	@Override
	public boolean test(Entry<String, String> property) {
		return FontName.equalsIgnoreCase(property.getKey().trim());
	}
}
