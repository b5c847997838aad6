/*
 * Reads the display attributes of a TelbetixObject (icon, colour, button text, style, tooltip,
 * exec function, graph data) from its code string. Codes come in two forms: a bracketed one,
 * recognised by '(' as the second character, which AssigmentExecutor compiles into named
 * one-letter variables read through getVariableValue; and a plain one of ';'-separated positional
 * parts. Bracketed lookups recompile the whole code on every call. All helpers are static except
 * getGraphJson, an instance method of the injectable bean that builds JSON with javax.json.
 */
package com.telbetix.util;

import com.telbetix.interpreter.SyntaxException;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.math.BigDecimal;
import java.util.Arrays;

import javax.inject.Named;
import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObjectBuilder;

@Named
public class BoxExbUtil {
	
	/**
	 * Library name returned whenever a code carries no non-empty image variable M.
	 */
	private static final String TELBETIX_ICONS = "telbetixIcons";

	/**
	 * Replaces dots, colons and hashes with '-', e.g. "A.B:C#D" becomes "A-B-C-D".
	 */
	public static String getColumnUniqueID(String columnname) {
		return columnname.replace(".", "-").replace(":", "-").replace("#", "-");
	}
	
	/**
	 * Prefers the image variable M over the icon variable I; a plain code yields its first three
	 * parts, e.g. "a;b;c;d" gives "a;b;c", and fewer than three parts gives "".
	 */
	public static String buttonIcon(TelbetixObject so) {
		if(so == null || so.getCodice() == null || so.getCodice().isEmpty()) {
			return "";
		}
		String codice = so.getCodice();
		if(isOpenBracket(codice)) {
			String image = getVariableValue(codice, "M");
			if(!image.isEmpty()) {				
				return image;
			}
			return getVariableValue(codice, "I");
		} else {						
			// Limit 5 keeps any further ';' inside the fifth part, the same split used by
			// getBtnExec.
			String[] chunks = so.getCodice().split(";", 5);
			if(chunks.length > 2)
				return chunks[0] + ";" + chunks[1] + ";" + chunks[2];
		}
		return "";
	}
	
	/**
	 * The icon of the object: variable I of a bracketed code, else the first three ';' parts of the
	 * code; "" when there is none.
	 */
	public static String icon(TelbetixObject so) {
		if(so == null || so.getCodice() == null || so.getCodice().isEmpty()) {
			return "";
		}
		if(isOpenBracket(so.getCodice())) {
			return getVariableValue(so.getCodice(), "I");
		}
		String[] chunks = so.getCodice().split(";", 5);
		return chunks.length > 2 ? chunks[0] + ";" + chunks[1] + ";" + chunks[2] : "";
	}

	/**
	 * The colour of the icon (RrrrGgggBbbb): variable C of a bracketed code, else "".
	 */
	public static String getIcoColor(TelbetixObject so) {
		if(so != null && so.getCodice() != null && isOpenBracket(so.getCodice())) {
			return getVariableValue(so.getCodice(), "C");
		}
		return "";
	}

	/**
	 * Checks only the second character and needs length over 2, so "X(" is not bracketed; codice
	 * must be non-null or length() throws.
	 */
	public static boolean isOpenBracket(String codice) {
		return codice.length() > 2 && "(".equals(codice.substring(1, 2));
	}

	/**
	 * Null when the code is null, or when a plain code has under five parts; split limit 5 keeps
	 * the tail, e.g. "a;b;c;d;e;f" gives "e;f".
	 */
	public static String getBtnExec(TelbetixObject so) {
		String fun = null;
		if(so.getCodice() != null) {
			if(isOpenBracket(so.getCodice())) {
				fun = getVariableValue(so.getCodice(), "E");
			} else {
				String[] chunks = so.getCodice().split(";", 5);
				if(chunks.length >= 5)
					fun = chunks[4];
			}
		}
		return fun;
	}
	
	/**
	 * Reads style variable S, the same variable getBtnStyle reads; the code is dereferenced
	 * without a null check.
	 */
	public static String getPrgBarStyle(TelbetixObject so) {
		if(isOpenBracket(so.getCodice())) {
			return getVariableValue(so.getCodice(), "S");
		}
		return "";
	}
	
	public static String getBtnStyle(TelbetixObject so) {
		if(isOpenBracket(so.getCodice())) {
			return getVariableValue(so.getCodice(), "S");
		}
		return "";
	}
	
	public static String getBtnText(TelbetixObject so) {
		if(isOpenBracket(so.getCodice())) {
			return getVariableValue(so.getCodice(), "T");
		}
		return "";
	}
	
	/**
	 * A plain code falls back to the object's cell tooltip rather than "".
	 */
	public static String getBtnTooltip(TelbetixObject so) {
		if(isOpenBracket(so.getCodice())) {
			return getVariableValue(so.getCodice(), "H");
		}
		return so.getCellTooltip();
	}
	
	/**
	 * Only a button rendered as a button (B=Yes, which implies a bracketed code) with F=Yes gets
	 * the full-width inline style.
	 */
	public static String getFillSpace(TelbetixObject so) {
		if(so != null && so.isButton() && renderButton(so)) {
			if("Yes".equalsIgnoreCase(getVariableValue(so.getCodice(), "F"))) {
				return "width: 100%;";
			}
		}
		return "";
	}
	
	public static boolean isShowOnHover(TelbetixObject so) {
		if(isOpenBracket(so.getCodice())) {
			return "Yes".equalsIgnoreCase(getVariableValue(so.getCodice(), "O"));
		}
		return false;
	}
	
	/**
	 * Case-sensitive "GRA_" prefix, case-insensitive suffix: "GRA_LIN" gives "line"; unlisted
	 * suffixes come back lowercased as they are; null or unprefixed input gives "".
	 */
	public static String getGraphType(String parametro) {
		if(parametro != null && parametro.startsWith("GRA_")) {
			String type = parametro.substring(4).toLowerCase();
			switch(type) {
				case "bul":
					return "bullet";
				case "lin":
					return "line";
				case "dis":
					return "discrete";
				case "pie":
				case "bar":
				case "box":
					 return type;
				default:
					return type;
			}
		}
		return "";
	}

	/**
	 * Everything after the first ';', e.g. "x;1;2" gives "1;2"; no ';' gives "".
	 */
	public static String getGraphValue(String codice) {
		if(codice.contains(";")) {
			return codice.substring(codice.indexOf(';') + 1);
		}
		return "";
	}
	
	/**
	 * A null code, a variable the code does not assign, or a syntax error (its stack trace is
	 * printed) all give "", so callers cannot tell these cases apart.
	 */
	public static String getVariableValue(String codice, String varName) {
		if(codice != null) {
			try {
				AssignmentList st = AssigmentExecutor.compile(codice);
				VariableAssignment va = st.getAssignment(varName);
				if(va == null) {
					return "";
				}
				return va.getVariableValue().getValue();
			} catch (SyntaxException e) {
				e.printStackTrace();
				return "";
			}
		}
		return "";
	}
	
	/**
	 * "telbetixImages" only for a bracketed code with a non-empty M variable; everything else uses
	 * the icon library.
	 */
	public static String getImageLibrary(TelbetixObject so) {
		if(so != null && isOpenBracket(so.getCodice())) {
			String varValue = getVariableValue(so.getCodice(), "M");
			if (!varValue.isEmpty()) {
				return "telbetixImages";
			}
		}
		return TELBETIX_ICONS;
	}
	
	public static boolean isIconLibrary(TelbetixObject so) {
		return TELBETIX_ICONS.equalsIgnoreCase(getImageLibrary(so));
	}

	/**
	 * renderButton and renderCommandLink are both false when B holds something other than empty,
	 * Yes or No.
	 */
	public static boolean renderButton(TelbetixObject so) {
		if(isOpenBracket(so.getCodice())) {
			return "Yes".equalsIgnoreCase(getVariableValue(so.getCodice(), "B"));
		}
		return false;
	}
	
	/**
	 * A plain code always renders as a command link.
	 */
	public static boolean renderCommandLink(TelbetixObject so) {
		if(isOpenBracket(so.getCodice())) {
			String varValue = getVariableValue(so.getCodice(), "B");
			return varValue.isEmpty() || "No".equalsIgnoreCase(varValue);
		}
		return true;
	}

	/**
	 * The type comes from parametro and the values from each ';' part parsed as BigDecimal;
	 * unparsable parts, including empty middle ones, are dropped after printing their trace, e.g.
	 * "1;x;2.5" gives values [1, 2.5].
	 */
	public String getGraphJson(TelbetixObject so) {
		JsonObjectBuilder builder = Json.createObjectBuilder();
		builder.add("type", getGraphType(so.getParametro()));
		JsonArrayBuilder valuesBuilder = Json.createArrayBuilder();
		Arrays.asList(so.getCodice().split(";")).stream()
	      .map(v -> {
				try {
					return new BigDecimal(v);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				return null;
			})
	      .filter(v -> v != null)
	      .forEach(v -> valuesBuilder.add(v));
		builder.add("values", valuesBuilder);
		return builder.build().toString();
	}
	
	/**
	 * Splits the object's text (or its code when the text is empty) on ';'.
	 * Returns null when every part is blank.
	 */
	public static String[] getTagsFromObject(TelbetixObject so) {
		if(so == null || so.getCodice() == null) {
			return null;
		}
		// A non-empty text wins over the code as the source of tags.
		String[] split = so.getTesto() != null && ! so.getTesto().isEmpty() ? 
				so.getTesto().split(";") : so.getCodice().split(";");
		// Splitting "" yields [""], so an empty or all-blank source such as " ; " gives null
		// instead of blank tags.
		return Arrays.stream(split).allMatch(s -> s.trim().isEmpty()) ? null : split;
	}
	
	/**
	 * Splits the object's code on ';'. Returns null when every part is blank.
	 */
	public static String[] getCodesFromObject(TelbetixObject so) {
		if(so == null || so.getCodice() == null) {
			return null;
		}
		String[] split = so.getCodice().split(";");
		return Arrays.stream(split).allMatch(s -> s.trim().isEmpty()) ? null : split;
	}
}
