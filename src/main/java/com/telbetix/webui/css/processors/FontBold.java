/*
 * Turns a property whose trimmed key is "FontBold", in any case, into a CSS font-weight
 * declaration, choosing bold or normal from a Yes flag; any other key gives an empty Optional.
 */
package com.telbetix.webui.css.processors;

import com.telbetix.webui.css.StyleProcessor;

import java.util.AbstractMap.SimpleEntry;
import java.util.Map.Entry;
import java.util.Optional;

public class FontBold implements StyleProcessor {
	private static final String FontBold = "FontBold";
	public static final String font_weight = "font-weight";
	private static final String bold = "bold";
	private static final String normal = "normal";
	private static final String Yes = "Yes";

	public FontBold() {
	}

	@Override
	public Optional<Entry<String, String>> apply(Entry<String, String> property) {
		Optional<Entry<String, String>> optional = Optional.empty();
		if (test(property)) {
			// Only "Yes" after trimming, in any case, gives bold; every other text, such as "No"
			// or an empty string, gives normal, so " yes " becomes font-weight: bold.
			String v = Yes.equalsIgnoreCase(property.getValue().trim()) ? bold : normal;
			Entry<String, String> entry = new SimpleEntry<>(font_weight, v);
			optional = Optional.of(entry);
		}
		return optional;
	}

	@Override
	public boolean test(Entry<String, String> property) {
		return FontBold.equalsIgnoreCase(property.getKey().trim());
	}
}
