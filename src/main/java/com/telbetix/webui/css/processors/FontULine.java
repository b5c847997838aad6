/*
 * Maps a property under either key spelling, "FontULine" or "FontUnder", to a CSS text-decoration
 * declaration: underline when the value is Yes and none otherwise; any other key gives an empty
 * Optional.
 */
package com.telbetix.webui.css.processors;

import com.telbetix.webui.css.StyleProcessor;

import java.util.AbstractMap.SimpleEntry;
import java.util.Map.Entry;
import java.util.Optional;

public class FontULine implements StyleProcessor {
	private static final String FontULine = "FontULine";
	private static final String FontUnder = "FontUnder";
	public static final String text_decoration = "text-decoration";
	private static final String underline = "underline";
	private static final String none = "none";
	private static final String Yes = "Yes";

	public FontULine() {
	}

	@Override
	public Optional<Entry<String, String>> apply(Entry<String, String> property) {
		Optional<Entry<String, String>> optional = Optional.empty();
		if (test(property)) {
			// Only "Yes" after trimming, in any case, gives underline; "YES" becomes underline,
			// while "No" or an empty string becomes none.
			String v = Yes.equalsIgnoreCase(property.getValue().trim()) ? underline : none;
			Entry<String, String> entry = new SimpleEntry<>(text_decoration, v);
			optional = Optional.of(entry);
		}
		return optional;
	}

	@Override
	public boolean test(Entry<String, String> property) {
		// Both spellings are compared with the trimmed key ignoring case, so either one reaches
		// the same declaration.
		return FontULine.equalsIgnoreCase(property.getKey().trim()) || FontUnder.equalsIgnoreCase(property.getKey().trim());
	}
}
