package com.telbetix.telbetix.connector.fun;

import com.telbetix.telbetix.connector.fun.FUN.VirtualFUN;

import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * Reads a FUN string into a {@link FUN}. The string is a sequence of parts "NAME(value)"
 * separated by blanks; a value may hold further parentheses, which are matched, e.g.
 * "INPUT(FUN(F(EXB;X;Y)))". A value whose parentheses are not closed runs to the last ")" of the
 * string. A string starting with the name of a virtual FUN ("*CLOSE", "*LOAD(id)") gives a
 * virtual FUN. A null or blank string gives an empty FUN.
 */
public class FUNParser {

	/**
	 * A name runs up to the first "(" or blank. So "F (X)" gives a name "F" with no value, then a
	 * nameless value "X", which is dropped.
	 */
	public FUN parse(String fun) {
		FUN f = new FUN();
		if (null == fun || fun.trim().isEmpty()) {
			return f;
		}
		String s = fun.trim();
		// A token starting with "*" that is not a known virtual FUN falls through and is read as
		// ordinary parts.
		if (s.startsWith("*") && parseVirtual(s, f)) {
			return f;
		}
		int i = 0;
		int n = s.length();
		while (i < n) {
			while (i < n && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			int nameStart = i;
			while (i < n && s.charAt(i) != '(' && !Character.isWhitespace(s.charAt(i))) {
				i++;
			}
			String name = s.substring(nameStart, i);
			if (i >= n || s.charAt(i) != '(') {
				// a word without a value (e.g. a stray ")") carries nothing
				continue;
			}
			int close = matchingParenthesis(s, i);
			// close is the string length when the value is unclosed and has no later ")". The
			// value then runs to the end and the loop stops.
			String value = s.substring(i + 1, close);
			i = close + 1;
			if (!name.isEmpty()) {
				assign(f, name, value);
			}
		}
		return f;
	}

	/**
	 * A copy of the given FUN, so that changing the result leaves the argument as it was.
	 */
	public FUN parse(FUN fun) {
		return null == fun ? new FUN() : parse(fun.toString());
	}

	/**
	 * The index of the ")" that closes the "(" at open; the last ")" of the string (or its end)
	 * when it is never closed.
	 */
	private static int matchingParenthesis(String s, int open) {
		int depth = 0;
		for (int j = open; j < s.length(); j++) {
			char c = s.charAt(j);
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
				if (depth == 0) {
					return j;
				}
			}
		}
		int last = s.lastIndexOf(')');
		// In "P(a(b)" the "(" at index 1 is never closed. The last ")" is at 5, so the value is
		// "a(b".
		return last > open ? last : s.length();
	}

	private static boolean parseVirtual(String s, FUN f) {
		int end = 0;
		while (end < s.length() && s.charAt(end) != '(' && !Character.isWhitespace(s.charAt(end))) {
			end++;
		}
		VirtualFUN v = VirtualFUN.fromToken(s.substring(0, end));
		if (null == v) {
			return false;
		}
		f.setVirtualFUN(v);
		// A virtual token without "(" sets no parameter, so "*CLOSE" sets only the virtual FUN.
		if (end < s.length() && s.charAt(end) == '(') {
			int close = matchingParenthesis(s, end);
			f.setVirtualFUNParam(s.substring(end + 1, close));
		}
		return true;
	}

	private static void assign(FUN f, String name, String value) {
		// Known names match in any case, but an unknown part is stored under its name as written.
		String key = name.toUpperCase();
		switch (key) {
		case "F":
		case "A":
			f.setMessaggio("A".equals(key) ? FUN.ACTION_TYPE : FUN.FUN_TYPE);
			// Splitting stops at three pieces, so further ";" stay in the method: "EXB;X;Y;Z"
			// gives method "Y;Z". Missing pieces become empty strings.
			String[] head = value.split(";", 3);
			f.setProgramma(head[0].trim());
			f.setFunzione(head.length > 1 ? head[1].trim() : "");
			f.setMetodo(head.length > 2 ? head[2].trim() : "");
			break;
		case "P":
			f.setParametro(value);
			break;
		case "INPUT":
			f.setInput(value);
			break;
		case "SS":
			f.setSetupSetup(value);
			break;
		case "SG":
			f.setSetupGrafico(value);
			break;
		case "SP":
			f.setSetupParametro(value);
			break;
		case "G":
			f.setGraphicMode(value);
			break;
		case "NOTIFY":
			f.setNotify(value);
			break;
		case "CRO":
			f.setCro(value);
			break;
		default:
			// A single digit from '1' to '0' + OBJECTS fills object slot digit minus one, so
			// "1(...)" sets slot 0. '0' and higher digits go to the other parts.
			if (key.length() == 1 && key.charAt(0) >= '1' && key.charAt(0) <= '0' + FUN.OBJECTS) {
				f.setTelbetixObjs(key.charAt(0) - '1', new TelbetixObject(value));
			} else {
				f.putOtherPart(name, value);
			}
		}
	}
}
