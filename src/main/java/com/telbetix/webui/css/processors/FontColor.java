/*
 * Converts a "FontColor" property into a CSS color entry by parsing its trimmed value as a fixed
 * 12-character RrrrGgggBbbb code through getColorFromValue, with black as the fallback.
 */
package com.telbetix.webui.css.processors;

import com.telbetix.webui.css.StyleProcessor;

import java.util.AbstractMap.SimpleEntry;
import java.util.Map.Entry;
import java.util.Optional;

public class FontColor implements StyleProcessor {

	public static final String FontColor = "FontColor";
	public static final String color = "color";
	private static final String black = "rgb(0,0,0)";
	private static final String empty = "";
	
	// Converts a value of the form RrrrGgggBbbb into a CSS rgb() string
	public static String getColorFromValue(String value) {
		// Empty, all-zero or wrongly sized input returns black before any substring is taken.
		if ("".equals(value) || value.equals("R000G000B000") || value.length() != 12) {
			return black;
		}
		// Each channel runs from just after its letter to a fixed end index, so "R255G128B064"
		// gives the substrings 1–4, 5–8 and 9–12 and the result "rgb(255, 128, 064)", with leading
		// zeros kept.
		String red = value.substring(value.indexOf('R') + 1, 4);
		String green = value.substring(value.indexOf('G') + 1, 8);
		String blue = value.substring(value.indexOf('B') + 1, 12);
		return "rgb(" + red.trim() + ", " + green.trim() + ", " + blue.trim() + ")";
	}
	
	@Override
	public Optional<Entry<String, String>> apply(Entry<String, String> property) {
		Optional<Entry<String, String>> optional = Optional.empty();
		if (test(property)) {
			String rgb = black;
			String value = property.getValue().trim();
			try {
				rgb = getColorFromValue(value);
			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
			Entry<String, String> entry = new SimpleEntry<>(color, rgb);
			optional = Optional.of(entry);
		}
		return optional;
	}

	@Override
	public boolean test(Entry<String, String> property) {
		return FontColor.equalsIgnoreCase(property.getKey().trim());
	}

}
