/*
 * Fills a Webup's style map with one entry per five-character style code, built by nested loops
 * over font color, decoration, background, font and a final digit. getStyle turns each code into a
 * property map: FontColor, BackColor and FontName are always put, while a bold, italic or
 * underline flag is added only for decoration digits 1 to 3. Color values are written as R, G and
 * B each followed by three decimal digits.
 */
package com.telbetix.webui.css;

import it.zenviro.comp.gui.Webup;

import java.util.HashMap;
import java.util.Map;

public class WebupBasicStylesGenerator {
    public static void addBasicStylesToWebup(Webup webup) {
        // A null Webup is left alone and nothing is generated.
        if (webup == null) {
            return;
        }
        // Create the map only when absent, so entries under other keys survive; a generated key
        // that already exists is overwritten by put.
        if (webup.getStyles() == null) {
            webup.setStyles(new HashMap<>());
        }
        for (int fontcolor = 0; fontcolor <= 5; fontcolor++) {
            for (int decoration = 0; decoration <= 3; decoration++) {
                for (String color : CSSStyleClassGenerator.COLORS) {
                    for (int font = 0; font <= 3; font++) {
                        for (int continua = 0; continua <= 1; continua++) {
                            // For example fontcolor 1, decoration 2, color "A", font 3 and
                            // continua 0 give the key "12A30".
                            String className = fontcolor + "" + decoration + "" + color + "" + font + "" + continua;
                            webup.getStyles().put(className, getStyle(className));
                        }
                    }
                }
            }
        }
    }

    private static Map<String, String> getStyle(String className) {
        Map<String, String> style = new HashMap<>();
        // Only characters 0 to 3 are read, so the fifth (continua) never changes the map and two
        // keys differing only there get equal styles; className needs at least four characters.
        for (int i = 0; i <= 3; i++) {
            char c = className.charAt(i);
            switch (i) {
                case 0 -> style.put("FontColor",getFontColor(c));
                case 1 -> getFontDecoration(style, c);
                case 2 -> style.put("BackColor", getBackgroundColor(c));
                case 3 -> style.put("FontName", getFont(c));
            }
        }
        return style;
    }

    private static String getFontColor(char c) {
        String ris = switch (c) {
            // '0' maps to an empty string, like any unknown character, so the FontColor key is
            // still present.
            case '0' -> "";
            case '1' -> "R108G122B137";
            case '2' -> "R058G083B155";
            case '3' -> "R192G057B043";
            case '4' -> "R192G192B192";
            case '5' -> "R255G255B255";
            default -> "";
        };
        return ris;
    }

    /**
     * Writes into the map itself; '0' or any other character adds no key at all.
     */
    private static void getFontDecoration(Map<String, String> style, char c) {
        switch (c) {
            case '1' -> style.put("FontBold", "Yes");
            case '2' -> style.put("FontItalic", "Yes");
            case '3' -> style.put("FontULine", "Yes");
            case '0' -> {
            }
        }
    }

    private static String getBackgroundColor(char c) {
        String ris = switch (c) {
            case '0' -> "";
            case '1' -> "R213G236B247";
            case '2' -> "R089G171B227";
            case '3' -> "R068G108B179";
            case '4' -> "R155G089B182";
            case '5' -> "R241G169B160";
            case '6' -> "R231G076B060";
            case '7' -> "R207G000B015";
            case '8' -> "R192G057B043";
            case '9' -> "R149G165B166";
            case 'A' -> "R245G215B110";
            case 'B' -> "R247G202B024";
            case 'C' -> "R247G202B024";
            case 'D' -> "R243G156B018";
            case 'E' -> "R144G198B149";
            case 'F' -> "R038G166B091";
            case 'G' -> "R001G152B117";
            case 'H' -> "R054G215B183";
            default -> "";
        };
        return ris;
    }

    private static String getFont(char c) {
        String ris = switch (c) {
            case '0' -> "";
            case '1' -> "\"Courier New\", Courier, monospace";
            case '2' -> "\"Lucida Sans Unicode\", \"Lucida Grande\", sans-serif";
            case '3' -> "Arial, Helvetica, sans-serif";
            default -> "";
        };
        return ris;
    }

}
