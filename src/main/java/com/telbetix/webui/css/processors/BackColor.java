/*
 * Turns a style property whose trimmed key is "BackColor", in any letter case, into a CSS
 * background-color entry; apply checks test first and returns an empty Optional for any other key,
 * so a caller can offer every property to each processor.
 */
package com.telbetix.webui.css.processors;

import com.telbetix.webui.css.StyleProcessor;

import it.zenviro.util.TelbetixUtils;

import java.util.AbstractMap.SimpleEntry;
import java.util.Map.Entry;
import java.util.Optional;

public class BackColor implements StyleProcessor {

	
	public static final String BackColor = "BackColor";
	public static final String background_color = "background-color";
	private static final String slategrey = "rgb(119,136,153)";
	
	@Override
	public Optional<Entry<String, String>> apply(Entry<String, String> property) {
		Optional<Entry<String, String>> optional = Optional.empty();
		if(test(property)) {
			String rgb = slategrey;
			String value = property.getValue().trim();
			// Only the exact, case-sensitive code R119G136B153 skips TelbetixUtils.getRGB and maps
			// straight to slategrey; any other trimmed value goes through getRGB.
			if (! value.equals("R119G136B153")) {
				rgb = TelbetixUtils.getRGB(value);
			}
			Entry<String, String> entry = new SimpleEntry<>(background_color, rgb);
			optional = Optional.of(entry);
		}
		return optional;
	}

	@Override
	public boolean test(Entry<String, String> property) {
		// Trimming before the case-insensitive compare means a key such as " backcolor " still
		// matches.
		return BackColor.equalsIgnoreCase(property.getKey().trim());
	}

}
