/*
 * Chooses a CSS class for a table cell from the kind of its object, then turns that class into an
 * inline text-align, so the style map always matches the class.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.utils.KupObjectStyler;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Styles table cells by the kind of their object: numbers right aligned, dates and times
 * centered.
 */
public class KupCellObjectStyler implements KupObjectStyler {

	private static final String RIGHT_ALIGNED = "c-right-aligned";
	private static final String CENTERED = "c-centered";

	@Override
	public Map<String, String> getStyle(TelbetixObject so) {
		Map<String, String> style = new HashMap<>();
		String cssClass = getCssClass(so);
		// An empty class matches neither constant, so the map stays empty.
		if (RIGHT_ALIGNED.equals(cssClass)) {
			style.put("text-align", "right");
		} else if (CENTERED.equals(cssClass)) {
			style.put("text-align", "center");
		}
		return style;
	}

	@Override
	public String getCssClass(TelbetixObject so) {
		if (so == null) {
			return "";
		}
		// Numbers are tested first, so an object that is also a date or time is right aligned.
		if (so.isNumber()) {
			return RIGHT_ALIGNED;
		}
		if (so.isDate() || so.isTime()) {
			return CENTERED;
		}
		return "";
	}

}
