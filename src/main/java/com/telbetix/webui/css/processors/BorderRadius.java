/*
 * Maps a "BorderRadius" property (key trimmed, case ignored) to a CSS border-radius entry whose
 * value is the trimmed input passed through unchanged.
 */
package com.telbetix.webui.css.processors;

import com.telbetix.webui.css.StyleProcessor;

import java.util.AbstractMap.SimpleEntry;
import java.util.Map.Entry;
import java.util.Optional;

public class BorderRadius implements StyleProcessor {
	
	public static final String BorderRadius = "BorderRadius";
	
	@Override
	public Optional<Entry<String, String>> apply(Entry<String, String> property) {
		Optional<Entry<String, String>> optional = Optional.empty();
		if(test(property)) {
			String radius = "0px";
			String value = property.getValue().trim();
			// A blank value falls back to "0px": "  " trims to "" and gives "0px", while " 4px "
			// gives "4px".
			if (!value.isEmpty()) {
				radius = value;
			}
			Entry<String, String> entry = new SimpleEntry<>("border-radius", radius);
			optional = Optional.of(entry);
		}
		return optional;
	}

	@Override
	public boolean test(Entry<String, String> property) {
		return BorderRadius.equalsIgnoreCase(property.getKey().trim());
	}
	
	
}
