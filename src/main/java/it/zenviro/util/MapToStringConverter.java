package it.zenviro.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Writes a map of names and values as one text and reads it back.
 */
public class MapToStringConverter {

	/**
	 * PARENTHESIS: "Name(value) Name2(value2)", as the backend writes values; KEY_VALUE (the
	 * default): "Name=value" lines.
	 */
	public enum Format {
		PARENTHESIS, KEY_VALUE
	}

	public String convert(Map<String, String> map) {
		return convert(map, Format.KEY_VALUE);
	}

	public String convert(Map<String, String> map, Format format) {
		StringBuilder sb = new StringBuilder();
		if (null != map) {
			// Entries keep the map's iteration order.
			map.forEach((k, v) -> {
				if (sb.length() > 0) {
					sb.append(Format.PARENTHESIS == format ? " " : "\n");
				}
				String value = null == v ? "" : v;
				sb.append(k).append(Format.PARENTHESIS == format ? "(" + value + ")" : "=" + value.replace("\n", " "));
			});
		}
		return sb.toString();
	}

	public Map<String, String> convertBack(String text) {
		return convertBack(text, Format.KEY_VALUE);
	}

	/**
	 * The names and values of the text, in their order; an empty map for null. In the parenthesis
	 * form nested parentheses stay in the value, "A(f(x)) B(2)" gives A=f(x) and B=2.
	 */
	public Map<String, String> convertBack(String text, Format format) {
		Map<String, String> map = new LinkedHashMap<>();
		if (null == text) {
			return map;
		}
		if (Format.PARENTHESIS == format) {
			StringBuilder name = new StringBuilder();
			StringBuilder value = new StringBuilder();
			int depth = 0;
			for (char c : text.toCharArray()) {
				if (c == '(') {
					// The outermost '(' opens a value and is not kept; inner ones are.
					if (depth++ > 0) {
						value.append(c);
					}
				} else if (c == ')' && depth > 0) {
					// Only the matching ')' closes the entry. A ')' outside any value goes into
					// the name.
					if (--depth == 0) {
						// The name is all text since the last entry, trimmed. A repeated name
						// replaces the value but keeps its first position.
						map.put(name.toString().trim(), value.toString());
						name.setLength(0);
						value.setLength(0);
					} else {
						value.append(c);
					}
				} else if (depth > 0) {
					value.append(c);
				} else {
					name.append(c);
				}
			}
		} else {
			for (String line : text.split("\n")) {
				int i = line.indexOf('=');
				// Lines without '=', or starting with it, are skipped. Only the first '=' splits,
				// so the value may hold more.
				if (i > 0) {
					map.put(line.substring(0, i).trim(), line.substring(i + 1));
				}
			}
		}
		// In parenthesis form, trailing text without a value and an unclosed value are dropped.
		return map;
	}
}
