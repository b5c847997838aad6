package com.telbetix.ketchup.dto.converter;

import com.telbetix.webui.css.StyleProcessor;
import com.telbetix.webui.css.processors.Align;
import com.telbetix.webui.css.processors.BackColor;
import com.telbetix.webui.css.processors.BorderRadius;
import com.telbetix.webui.css.processors.FontBold;
import com.telbetix.webui.css.processors.FontColor;
import com.telbetix.webui.css.processors.FontItalic;
import com.telbetix.webui.css.processors.FontName;
import com.telbetix.webui.css.processors.FontSize;
import com.telbetix.webui.css.processors.FontULine;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns the style attributes of a component setup (FontColor, BackColor, FontBold, ...) into the CSS
 * properties that a web component takes as its style, with the same processors that write the
 * styles of the JSF views. Attributes that no processor handles, or that are empty, are left out.
 */
public class KetchupStyle2DTOConverter {

	/**
	 * Order matters: for each attribute the first processor whose test accepts it is used, and
	 * later processors are never tried.
	 */
	private static final List<StyleProcessor> PROCESSORS = Arrays.asList(new Align(), new BackColor(),
			new BorderRadius(), new FontBold(), new FontColor(), new FontItalic(), new FontName(), new FontSize(),
			new FontULine());

	private KetchupStyle2DTOConverter() {
	}

	/**
	 * A null style gives an empty map, never null. If two attributes produce the same CSS
	 * property, the later one in input order wins.
	 */
	public static Map<String, String> converter(Map<String, String> style) {
		// LinkedHashMap keeps the CSS properties in the input map's iteration order.
		Map<String, String> css = new LinkedHashMap<>();
		if (style != null) {
			style.entrySet().stream().filter(e -> e.getValue() != null && !e.getValue().isEmpty())
					.forEach(e -> PROCESSORS.stream().filter(p -> p.test(e)).findFirst().flatMap(p -> p.apply(e))
							.ifPresent(c -> css.put(c.getKey(), c.getValue())));
		}
		return css;
	}

}
