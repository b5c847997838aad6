package com.telbetix.webui.css;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.webui.css.processors.Align;
import com.telbetix.webui.css.processors.FontBold;
import com.telbetix.webui.css.processors.FontColor;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The style attributes of the backend become CSS properties through the style processors that
 * accept them; attributes that no processor accepts are dropped.
 */
class EntryCollectorTest {

	@Test
	void mapsBackendStylesToCss() {
		EntryCollector collector = new EntryCollector();
		// Only these three processors are registered, so "Unknown" has none that accepts it.
		collector.setStyleProcessors(new HashSet<>(Arrays.asList(new Align(), new FontColor(), new FontBold())));
		Map<String, String> style = new LinkedHashMap<>();
		style.put("Align", "Center");
		// The expected CSS keeps the digits as written: "064" stays "064" inside rgb(...).
		style.put("FontColor", "R255G128B064");
		style.put("Unknown", "x");

		Map<String, String> css = style.entrySet().stream().collect(collector);

		// Only Align and FontColor are mapped; the unknown key is dropped, not passed through.
		assertEquals(2, css.size());
		assertEquals("center", css.get("text-align"));
		assertEquals("rgb(255, 128, 064)", css.get("color"));
	}
}
