package com.telbetix.schconverter.scpsch;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One command line of a schema script: <code>::NAME attributes</code>. An attribute is written
 * <code>Name(value)</code> (parentheses inside the value must balance), <code>Name="value"</code>,
 * <code>Name=value</code> or <code>Name</code> alone (empty value).
 */
class ScriptCommand {

	private static final String PREFIX = "::";

	private final int lineNumber;
	private final String name;
	private final String text;
	private final Map<String, String> attributes = new LinkedHashMap<>();

	private ScriptCommand(int lineNumber, String name, String text) {
		this.lineNumber = lineNumber;
		this.name = name;
		this.text = text;
		parseAttributes(text);
	}

	/**
	 * The command of the line, or null when the line holds none (blank lines, comments, free
	 * text).
	 */
	static ScriptCommand parse(int lineNumber, String line) {
		if (null == line) {
			return null;
		}
		String trimmed = line.trim();
		// A bare "::" is no command.
		if (!trimmed.startsWith(PREFIX) || trimmed.length() == PREFIX.length()) {
			return null;
		}
		String body = trimmed.substring(PREFIX.length());
		int space = indexOfWhitespace(body);
		// Only the name is upper-cased, so ::g.sub.exb matches G.SUB. Attribute names keep their
		// case.
		String name = (space < 0 ? body : body.substring(0, space)).toUpperCase();
		String text = space < 0 ? "" : body.substring(space).trim();
		// A space right after :: leaves the name empty, so the line is ignored.
		return name.isEmpty() ? null : new ScriptCommand(lineNumber, name, text);
	}

	private static int indexOfWhitespace(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (Character.isWhitespace(s.charAt(i))) {
				return i;
			}
		}
		return -1;
	}

	private void parseAttributes(String s) {
		int i = 0;
		int n = s.length();
		while (i < n) {
			while (i < n && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			int start = i;
			while (i < n && !Character.isWhitespace(s.charAt(i)) && s.charAt(i) != '(' && s.charAt(i) != '=') {
				i++;
			}
			String attributeName = s.substring(start, i);
			String value = "";
			// Nested parentheses stay in the value: Fun(F(EXB;X;Y)) gives F(EXB;X;Y). If they
			// never balance, the value runs to the end of the line.
			if (i < n && s.charAt(i) == '(') {
				int depth = 1;
				int valueStart = ++i;
				while (i < n && depth > 0) {
					if (s.charAt(i) == '(') {
						depth++;
					} else if (s.charAt(i) == ')') {
						depth--;
					}
					i++;
				}
				// The closing parenthesis is dropped only when one was found.
				value = s.substring(valueStart, depth == 0 ? i - 1 : i);
			} else if (i < n && s.charAt(i) == '=') {
				i++;
				if (i < n && s.charAt(i) == '"') {
					int valueStart = ++i;
					while (i < n && s.charAt(i) != '"') {
						i++;
					}
					value = s.substring(valueStart, i);
					// A quote that is never closed ends the value at the end of the line.
					i = Math.min(n, i + 1);
				} else {
					int valueStart = i;
					while (i < n && !Character.isWhitespace(s.charAt(i))) {
						i++;
					}
					value = s.substring(valueStart, i);
				}
			}
			// A value with no name before it, such as a bare (x), is parsed but dropped.
			if (!attributeName.isEmpty()) {
				// A repeated name replaces the value but keeps its first position.
				attributes.put(attributeName, value);
			}
		}
	}

	int getLineNumber() {
		return lineNumber;
	}

	/** The command name, upper case, e.g. G.SUB.EXB. */
	String getName() {
		return name;
	}

	/** What follows the command name, as written. */
	String getText() {
		return text;
	}

	Map<String, String> getAttributes() {
		return attributes;
	}

	/** The value of the first of the given attributes that the line holds (names ignore case). */
	String get(String... names) {
		for (String wanted : names) {
			for (Map.Entry<String, String> e : attributes.entrySet()) {
				if (e.getKey().equalsIgnoreCase(wanted)) {
					return e.getValue();
				}
			}
		}
		return null;
	}

	/** The part of the name after the given prefix and its dot (e.g. EXB for G.SUB.EXB), or "". */
	String suffix(String prefix) {
		// The bare prefix, or the prefix and a dot alone, gives "".
		return name.length() > prefix.length() + 1 ? name.substring(prefix.length() + 1) : "";
	}
}
