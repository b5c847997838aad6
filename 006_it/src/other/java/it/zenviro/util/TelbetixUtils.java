/*
 * Turns a twelve-character colour code such as R255G000B010 into a CSS rgb() string, and passes
 * CSS custom properties through as var() references.
 */
package it.zenviro.util;

import org.apache.commons.lang.StringUtils;

public class TelbetixUtils {
	/**
	 * Strips leading zeros, so "010" becomes "10"; an all-zero string such as "000" becomes "0"
	 * rather than empty.
	 */
	private static String checkColor (String v) {
		while (!v.isEmpty() && v.startsWith("0")) {
		   v = v.substring(1);
		}
		
		if (v.isEmpty()) return "0";
		
		return v;
	}
		
	public static String getRGB (String color) {
		try
		{
			if (StringUtils.isBlank (color)) return null;
			if (color.toLowerCase ().trim ().startsWith ("var(")) return color.toLowerCase ();
			if (color.trim ().startsWith ("--")) return "var(" + color.toLowerCase () + ")";
			
			// Expects a 12-character code in the form RrrrGgggBbbb
			if (color.length () != 12) return null;
			
			// Each component ends at a fixed index (4, 8, 12); with "R255G000B010" this yields
			// "255", "0" and "10", giving "rgb(255, 0, 10)".
			String r = checkColor (color.substring (color.indexOf ('R') + 1, 4));
			String g = checkColor (color.substring (color.indexOf ('G') + 1, 8));
			String b = checkColor (color.substring (color.indexOf ('B') + 1, 12));
						
			return "rgb(" + 
					r.trim () + ", " + 
					g.trim () + ", " + 
					b.trim () + ")"; 
		}
		catch (IndexOutOfBoundsException e)
		{
			// A letter at a position that puts the start past the fixed end lands here, and null
			// is returned.
			e.printStackTrace ();
		}
		
		return null;
	}
	
	
}
