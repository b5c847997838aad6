/*
 * Converts a property whose trimmed key is "FontSize", in any case, into a CSS font-size
 * declaration by appending a point unit; any other key gives an empty Optional.
 */
package com.telbetix.webui.css.processors;

import com.telbetix.webui.css.StyleProcessor;

import java.util.AbstractMap.SimpleEntry;
import java.util.Map.Entry;
import java.util.Optional;

public class FontSize implements StyleProcessor {
	public static final String FontSize = "FontSize";
	public static final String font_size = "font-size";

	public FontSize() {
	}

	@Override
	public Optional<Entry<String, String>> apply(Entry<String, String> property) {
		Optional<Entry<String, String>> optional = Optional.empty();
		if (test(property)) {
			// The value is not checked or trimmed before the unit is added, so "12" becomes "12pt"
			// and " 12" becomes " 12pt".
			Entry<String, String> entry = new SimpleEntry<>(font_size, property.getValue() + "pt");
			optional = Optional.of(entry);
		}
		return optional;
	}

	@Override
	public boolean test(Entry<String, String> property) {
		return FontSize.equalsIgnoreCase(property.getKey().trim());
	}
}
