/*
 * Turns five-character cell style codes into CSS rules and can write a whole stylesheet of them.
 * getStyleCSS reads the first four characters of a code, one per property, and passes each to a
 * private lookup that maps it to a declaration or to nothing; the fifth character only appears in
 * the class name. main walks every code those lookups accept, adds four fixed named rules, and
 * writes the result to a temporary file. The remaining public methods hand their arguments to
 * CSSStyleClassGeneratorForKetchup and return its answer.
 */
package com.telbetix.webui.css;

import it.zenviro.comp.TelbetixUIComponent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class CSSStyleClassGenerator 
{

    /**
     * Each constant carries a three-letter code that getCss returns as given.
     */
    public static enum FontStyle 
    {
        FONT0("SCH"), FONT1("TRE"), FONT2("ACC");
        private final String css;

        FontStyle(String css) 
        {
            this.css = css;
        }

        public String getCss() 
        {
            return css;
        }
    }
    /**
     * The class of a cell styled by a G column, as {@link CSSStyleClassGeneratorForKetchup} names it.
     */
    public static String getSecureCellGClass(String styleClass, TelbetixUIComponent comp)
    {
        return CSSStyleClassGeneratorForKetchup.getSecureCellGClass(styleClass, comp);
    }

    /**
     * Like the other forwarding methods here, passes its arguments straight through and returns
     * the delegate's result unchanged.
     */
    public static String getSecureTelbetixStyleClass(String styleClass, String compId)
    {
        return CSSStyleClassGeneratorForKetchup.getSecureTelbetixStyleClass(styleClass, compId);
    }

    public static String getBackgroundColorFromStyle(TelbetixUIComponent comp, String style)
    {
        return CSSStyleClassGeneratorForKetchup.getBackgroundColorFromStyle(comp, style);
    }

    public static String getColorFromStyle(TelbetixUIComponent comp, String style, String defaultColor)
    {
        return CSSStyleClassGeneratorForKetchup.getColorFromStyle(comp, style, defaultColor);
    }

    /**
     * Filled by String.format with a hex color; every non-empty declaration from
     * getBackgroundColorCss comes from it.
     */
    private static final String BACKGROUND_PATTERN = "background-color: %s !important;";

    /**
     * Builds one CSS rule for a five-character style code. Index 0 picks the font color, 1 the
     * decoration, 2 the background and 3 the font family. For example, "12A30" gives
     * ".-telbetix-cell-G-12A30 {color: #6C7A89 !important;font-style: italic
     * !important;background-color: #F5D76E !important;font-family: Arial, Helvetica, sans-serif
     * !important; }".
     */
    public static StringBuilder getStyleCSS(String style) 
    {
        // Any other length, such as the four-character "12A3", yields an empty builder rather than
        // a partial rule; a null style throws NullPointerException here.
        if (style.length() != 5) 
        {
            return new StringBuilder();
        }
        
        // Each lookup returns either a whole declaration ending in a semicolon or an empty string,
        // so they are joined with no separator; "10000" gives ".-telbetix-cell-G-10000 {color:
        // #6C7A89 !important; }".
        StringBuilder ris = new StringBuilder(".-telbetix-cell-G-").append(style).append(" {");

        // Index 4 has no case and adds nothing, so two codes that differ only in the last
        // character produce the same declarations under different class names.
        for (int i = 0; i < style.length(); i++) 
        {
            switch (i) 
            {
                case 0:
                    ris.append(getFontColorCss(style.charAt(i)));
                    break;
                case 1:
                    ris.append(getFontDecorationCss(style.charAt(i)));
                    break;
                case 2:
                    ris.append(getBackgroundColorCss(style.charAt(i)));
                    break;
                case 3:
                    ris.append(getFontCss(style.charAt(i)));
                    break;

            }
        }
        ris.append(" }");
        return ris;
    }

    /**
     * Lookups are case-sensitive, and any character without a case falls to the default empty
     * string, the same result as '0', so an unknown code drops that property without error.
     */
    private static String getFontCss(char c) 
    {
        String ris;
        switch (c) 
        {
            case '0':
                ris = "";
                break;
            case '1':
                ris = "font-family: \"Courier New\", Courier, monospace !important;";
                break;
            case '2':
                ris = "font-family: \"Lucida Sans Unicode\", \"Lucida Grande\", sans-serif !important;";
                break;
            case '3':
                ris = "font-family: Arial, Helvetica, sans-serif !important;";
                break;

            default:
                ris = "";
        }
        return ris;
    }

    /**
     * Only one decoration can be chosen per code; bold, italic and underline cannot be combined
     * here.
     */
    private static String getFontDecorationCss(char c) 
    {
        String ris;
        switch (c) 
        {
            case '0':
                ris = "";
                break;
            case '1':
                ris = "font-weight: bold !important;";
                break;
            case '2':
                ris = "font-style: italic !important;";
                break;
            case '3':
                ris = "text-decoration: underline !important;";
                break;

            default:
                ris = "";
        }
        return ris;
    }

    /**
     * Accepts '0' to '5'; any other digit, such as '6', yields no color.
     */
    private static String getFontColorCss(char c) 
    {
        String ris;
        switch (c) 
        {
            case '0':
                ris = "";
                break;
            case '1':
                ris = "color: #6C7A89 !important;";
                break;
            case '2':
                ris = "color: #3A539B !important;";
                break;
            case '3':
                ris = "color: #C0392B !important;";
                break;
            case '4':
                ris = "color: #C0C0C0 !important;"; // silver
                break;
            case '5':
                ris = "color: #FFFFFF !important;";
                break;
            default:
                ris = "";
        }
        return ris;
    }

    
    /**
     * Lists, in order, the eighteen background codes getBackgroundColorCss accepts; main
     * enumerates the third character from it, so a new background case needs a matching entry here
     * to be emitted.
     */
    static final String[] COLORS = {"0", "1","2", "3", "4","5", "6", "7","8", "9", "A", "B","C", "D", "E","F", "G", "H"};

    /**
     * Letters must be upper-case: 'a' matches no case and yields no background.
     */
    private static String getBackgroundColorCss(char c) 
    {
        String ris;
        switch (c) 
        {
            
            case '0':
                ris = "";
                break;
            case '1':
                ris = String.format(BACKGROUND_PATTERN, "#D5ECF7"); 
                break;
            case '2':
                ris = String.format(BACKGROUND_PATTERN, "#59ABE3"); 
                break;
            case '3':
                ris = String.format(BACKGROUND_PATTERN, "#446CB3"); 
                break;
            case '4':
                ris = String.format(BACKGROUND_PATTERN, "#9B59B6"); 
                break;
            case '5':
                ris = String.format(BACKGROUND_PATTERN, "#F1A9A0"); 
                break;
            case '6':
                ris = String.format(BACKGROUND_PATTERN, "#E74C3C"); 
                break;
            case '7':
                ris = String.format(BACKGROUND_PATTERN, "#CF000F"); 
                break;
            case '8':
                ris = String.format(BACKGROUND_PATTERN, "#C0392B"); 
                break;
            case '9':
                ris = String.format(BACKGROUND_PATTERN, "#95A5A6"); 
                break;
            case 'A':
                ris = String.format(BACKGROUND_PATTERN, "#F5D76E");
                break;
            case 'B':
                ris = String.format(BACKGROUND_PATTERN, "#F7CA18");
                break;
            case 'C':
                ris = String.format(BACKGROUND_PATTERN, "#F7CA18"); 
                break;
            case 'D':
                ris = String.format(BACKGROUND_PATTERN, "#F39C12"); 
                break;
            case 'E':
                ris = String.format(BACKGROUND_PATTERN, "#90C695"); 
                break;
            case 'F':
                ris = String.format(BACKGROUND_PATTERN, "#26A65B"); 
                break;
            case 'G':
                ris = String.format(BACKGROUND_PATTERN, "#019875");
                break;
            case 'H':
                ris = String.format(BACKGROUND_PATTERN, "#36D7B7");
                break;
            default:
                ris = "";
        }
        return ris;
    }

    public static void main(String[] args) 
    {
        StringBuilder css = new StringBuilder();
        // The nested loops visit 6 font colors, 4 decorations, 18 backgrounds, 4 fonts and 2 final
        // characters, 3456 codes in all; each part is one character, so every code passes the
        // length check in getStyleCSS.
        for (int fontcolor = 0; fontcolor <= 5; fontcolor++) 
        {
            for (int decoration = 0; decoration <= 3; decoration++) 
            {
                for (String color : COLORS) 
                {
                    for (int font = 0; font <= 3; font++) 
                    {
                        for (int continua = 0; continua <= 1; continua++) 
                        {
                            css.append(getStyleCSS(fontcolor + "" + decoration + "" + color + "" + font + "" + continua));
                            // Each generated rule ends with the platform line separator, giving
                            // one rule per line.
                            css.append(System.getProperty("line.separator"));
                        }
                    }
                }
            }
        }

        // These four named rules follow the generated ones; the last gets no trailing separator.
        css.append(".-telbetix-cell-G-_BOLD { font-weight: bold !important; }");
        css.append(System.getProperty("line.separator"));
        css.append(".-telbetix-cell-G-_ERROR { color: white !important; background-color: red !important; }");
        css.append(System.getProperty("line.separator"));
        css.append(".-telbetix-cell-G-_ITALIC { font-style: italic !important; }");
        css.append(System.getProperty("line.separator"));
        css.append(".-telbetix-cell-G-_UNDERLINE { text-decoration: underline !important; }");

        Path sourcePath = Paths.get(System.getProperty("java.io.tmpdir"), "cells.css");
        try 
        {
            // CREATE with TRUNCATE_EXISTING replaces any earlier cells.css in the temp directory;
            // getBytes encodes with the platform default charset.
            Files.write(sourcePath, css.toString().getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
            System.out.println("file creato correttamente.");
        } 
        catch (IOException e) 
        {
            e.printStackTrace();
        }
        // Exits with status 0 whether or not the write succeeded; on failure only the printed
        // stack trace reports it.
        System.exit(0);
    }

}
