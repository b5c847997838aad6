/*
 * Converts fixed-width color codes into CSS rgb() strings, and turns style class names into
 * prefixed names with '*', ';' and '.' replaced.
 */
package it.zenviro.util;

public class TelbetixUtils {
    public static String TELBETIX_CLASS_PREFIX = "-telbetix-";


    private static String checkColor(String v) {
        // Strips leading zeros; "000" empties out and is then set to "0".
        while (!v.isEmpty() && v.startsWith("0"))
            v = v.substring(1);
        if (v.isEmpty())
            v = "0";
        return v;
    }

    // Expects a 12-char color such as "R255G128B000" and turns it into a CSS rgb() value
    public static String getRGB(String color) {
        try{
            if (color.isEmpty() || color.length()!=12)
                return null;
            // Each channel ends at a fixed index, so "R255G128B000" yields 255, 128 and 0, giving
            // "rgb(255, 128, 0)".
            String r = checkColor(color.substring(color.indexOf('R') + 1, 4));
            String g = checkColor(color.substring(color.indexOf('G') + 1, 8));
            String b = checkColor(color.substring(color.indexOf('B') + 1, 12));
            return "rgb(" + r.trim() + ", " + g.trim() + ", " + b.trim() + ")";
        }
        catch (IndexOutOfBoundsException e){
            e.printStackTrace();
            return null;
        }
    }

    public static String getSecureTelbetixStyleClass(String styleClass){
        // The characters '*', ';' and '.' become '_'. "a.b;c" gives "-telbetix-a_b_c".
        return TELBETIX_CLASS_PREFIX + styleClass.replaceAll("[*;.]", "_");
    }
}
