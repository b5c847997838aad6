/*
 * Turns a property whose trimmed key is "FontItalic", in any case, into a CSS font-style
 * declaration, choosing italic or normal from a Yes flag; any other key gives an empty Optional.
 */
package com.telbetix.webui.css.processors;

import com.telbetix.webui.css.StyleProcessor;

import java.util.AbstractMap.SimpleEntry;
import java.util.Map.Entry;
import java.util.Optional;

public class FontItalic implements StyleProcessor {
	private static final String FontItalic = "FontItalic";
	public static final String font_style = "font-style";
	private static final String italic = "italic";
	private static final String normal = "normal";
	private static final String Yes = "Yes";

	public FontItalic() {
	}

	@Override
	public Optional<Entry<String, String>> apply(Entry<String, String> property) {
		Optional<Entry<String, String>> optional = Optional.empty();
		if (test(property)) {
			// Only "Yes" after trimming, in any case, gives italic; every other text, such as "No"
			// or an empty string, gives normal, so "YES " becomes font-style: italic.
			String v = Yes.equalsIgnoreCase(property.getValue().trim()) ? italic : normal;
			Entry<String, String> entry = new SimpleEntry<>(font_style, v);
			optional = Optional.of(entry);
		}
		return optional;
	}

	@Override
	public boolean test(Entry<String, String> property) {
		return FontItalic.equalsIgnoreCase(property.getKey().trim());
	}
}
