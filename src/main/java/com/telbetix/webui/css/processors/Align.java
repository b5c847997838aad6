/*
 * Maps a property whose trimmed key is "Align", in any case, to a CSS text-align declaration with
 * its value lowercased; any other key gives an empty Optional.
 */
package com.telbetix.webui.css.processors;

import com.telbetix.webui.css.StyleProcessor;

import java.util.AbstractMap.SimpleEntry;
import java.util.Map.Entry;
import java.util.Optional;

public class Align implements StyleProcessor {
	public static final String Align = "Align";
	public static final String text_align = "text-align";

	public Align() {
	}

	@Override
	public Optional<Entry<String, String>> apply(Entry<String, String> property) {
		Optional<Entry<String, String>> optional = Optional.empty();
		if (test(property)) {
			Entry<String, String> entry = new SimpleEntry<>(text_align, property.getValue().toLowerCase());
			optional = Optional.of(entry);
		}
		return optional;
	}

	@Override
	public boolean test(Entry<String, String> property) {
		return Align.equalsIgnoreCase(property.getKey().trim());
	}
}
