/*
 * Static helpers that turn a TelbetixObject's code string into button, image and graph settings
 * for rendering. When the code's second character is an opening bracket, it is parsed as variable
 * assignments, and one-letter variables (M, I, S, T, H, F, B) are read through getVariableValue.
 * Other codes are read as semicolon-separated fields. Lookups that find nothing or fail return an
 * empty string rather than null.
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
	 * Returned by getImageLibrary whenever no image is set in M, and the value isIconLibrary
	 * compares against.
	 */
	private static final String TELBETIX_ICONS = "telbetixIcons";

	/**
	 * An image in M wins over an icon in I. A plain code keeps its first three fields, so
	 * "A;B;C;D" gives "A;B;C", while fewer than three fields gives "".
	 */
	public static String buttonIcon(TelbetixObject so) {
		if(so != null) {
			if(so.getCodice() != null && !so.getCodice().isEmpty()) {
				String codice = so.getCodice();
				if (isOpenBracket(codice)) {
					String image = getVariableValue(codice, "M");
					if(!image.isEmpty()) return image;
					return getVariableValue(codice, "I");
				}else {
					String[] chunks = so.getCodice().split(";", 5);
					if (chunks.length > 2) return chunks[0] + ";" + chunks[1] + ";" + chunks[2];
				}
			}
		}
		return "";
	}

	// True when the second character is an opening bracket, i.e. the code holds variable assignments
	public static boolean isOpenBracket(String codice) {
		// The length check means a two-character code such as "X(" counts as false.
		return codice.length() > 2 && "(".equals(codice.substring(1,2));
	}

	public static String getBtnStyle(TelbetixObject so) {
		// A null TelbetixObject or code is not handled here.
		if (isOpenBracket(so.getCodice())) {
			return getVariableValue(so.getCodice(), "S");
		}
		return "";
	}
	
	public static String getBtnText(TelbetixObject so) {
		if (isOpenBracket(so.getCodice())) {
			return getVariableValue(so.getCodice(), "T");
		}
		return "";
	}
	
	public static String getBtnTooltip(TelbetixObject so) {
		if (isOpenBracket(so.getCodice())) {
			return getVariableValue(so.getCodice(),"H");
		}
		// Codes without assignments fall back to the cell tooltip instead of "".
		return so.getCellTooltip();
	}
	
	public static String getFillSpace(TelbetixObject so) {
		// Filling the width needs both B and F set to Yes, and renderButton already requires
		// bracket syntax.
		if(so!=null && so.isButton() && renderButton(so) && "Yes".equalsIgnoreCase(getVariableValue(so.getCodice(), "F"))) {
			return "width: 100%;";
		}
		return "";
	}

	public static String getGraphType(String parametro) {
		if(parametro!=null && parametro.startsWith("GRA_")) {
			// The suffix is lowercased before matching, so "GRA_LIN" gives "line" and an unknown
			// suffix such as "GRA_XYZ" is returned as "xyz".
			String type = parametro.substring(4).toLowerCase();
			switch (type) {
			case "bar":
			case "box":
			case "pie":
				return type;
			case "bul":
				return "bullet";
			case "dis":
				return "discrete";
			case "lin":
				return "line";
			}
			return type;
		}else {
			return "";
		}
	}

	public static String getGraphValue(String codice) {
		if(codice.contains(";")) {
			// Keeps everything after the first semicolon, e.g. "x;1;2" gives "1;2".
			return codice.substring(codice.indexOf(';') + 1);
		}
		return "";
	}

	public static String getVariableValue(String codice, String varName) {
		if(codice != null){
			try {
				// The code is compiled again on every lookup, and a missing variable and a syntax
				// error both yield "".
				AssignmentList st = AssigmentExecutor.compile(codice);
				VariableAssignment va = st.getAssignment(varName);
				if(va == null) return "";	
				return va.getVariableValue().getValue();
			} catch (SyntaxException e) {
				e.printStackTrace();
				return "";
			}  
		}else {
			return "";
		}
	}

	public static String getImageLibrary(TelbetixObject so) {
		if(so != null && isOpenBracket(so.getCodice())) {
			String varValue = getVariableValue(so.getCodice(), "M");
			if(!varValue.isEmpty()) return "telbetixImages";
		}
		return TELBETIX_ICONS; 				
	}					

	public static boolean isIconLibrary(TelbetixObject so) {
		return TELBETIX_ICONS.equalsIgnoreCase(getImageLibrary(so));
	}

	public static boolean renderButton(TelbetixObject so) {
		if (isOpenBracket(so.getCodice())) {
			return "Yes".equalsIgnoreCase(getVariableValue(so.getCodice(), "B"));
		} else return false;
	}

	public static boolean renderCommandLink(TelbetixObject so) {
		if (isOpenBracket(so.getCodice())) {
			String varValue = getVariableValue(so.getCodice(), "B");
			// B = "Maybe" makes both this and renderButton false, and a code without assignments
			// always gets a command link.
			return varValue.isEmpty() || "No".equalsIgnoreCase(varValue); 				
		}
		return true;
	}

	public String getGraphJson(TelbetixObject so) {
		JsonObjectBuilder builder = Json.createObjectBuilder();
		// For code "1;x;2.5", the values array becomes [1,2.5] because "x" is dropped.
		builder.add("type", getGraphType(so.getParametro()));
		
		JsonArrayBuilder valuesBuilder = Json.createArrayBuilder();
		// Non-numeric values are skipped
	    Arrays.asList(so.getCodice().split(";")).stream()
	    	.map(v -> {
	    		try { return new BigDecimal(v); } catch (NumberFormatException e) {e.printStackTrace(); return null;}
	    	 })
	        .filter(v -> v != null)
	        .forEach(v -> valuesBuilder.add(v));
		builder.add("values", valuesBuilder);
		return builder.build().toString();
	}
}
