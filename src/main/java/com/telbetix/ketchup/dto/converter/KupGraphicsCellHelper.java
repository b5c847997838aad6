package com.telbetix.ketchup.dto.converter;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.util.TelbetixUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads the graphic cells of a table: bars (J4;BAR) whose code lists the bar's segments, one
 * "color;width" a segment separated by "|", the color as RrrrGgggBbbb and the width in percent.
 * For example "R255G000B000;30|R000G128B000;70" is a red segment of 30% followed by a green one of
 * 70%.
 */
public class KupGraphicsCellHelper {

	private static final String SEGMENT_SEPARATOR = "\\|";
	private static final String FIELD_SEPARATOR = ";";

	private KupGraphicsCellHelper() {
	}

	/**
	 * Only bars count as graphic cells, and a null object never does.
	 */
	public static boolean isGraphicCell(TelbetixObject so) {
		return so != null && so.isBar();
	}

	/**
	 * @return one map a segment, with its "color" (CSS rgb) and its "width" (e.g. "30%"); null when
	 *         the code is not made of such segments, so that the web component draws the code itself
	 */
	public static List<Map<String, String>> getData(String code) {
		if (StringUtils.isBlank(code)) {
			return null;
		}
		List<Map<String, String>> data = new ArrayList<>();
		// The separator is escaped because split takes a regex. Trailing empty segments are
		// dropped, but an empty segment in between, as in "a||b", makes the result null.
		for (String segment : code.trim().split(SEGMENT_SEPARATOR)) {
			String[] fields = segment.split(FIELD_SEPARATOR);
			// A single bad segment makes the whole code null rather than being skipped.
			if (fields.length != 2) {
				return null;
			}
			String color = TelbetixUtils.getRGB(fields[0].trim());
			String width = fields[1].trim();
			// Only plain digits pass as width, so "30.5" or "-10" makes the whole code null.
			if (color == null || !StringUtils.isNumeric(width)) {
				return null;
			}
			Map<String, String> shape = new LinkedHashMap<>();
			shape.put("color", color);
			shape.put("width", width + "%");
			data.add(shape);
		}
		return data;
	}

}
