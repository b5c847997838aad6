/*
 * Prints Java enum-constant lines to standard output from two sources: the semicolon-separated
 * resource icone.csv and a directory tree under the user's desktop. Each line fills PATTERN with
 * three name parts joined by underscores, then a quoted style-class string and a trailing comma,
 * so the output can be pasted into an enum body. main runs the CSV pass first, prints a separator
 * line, then walks the directory. The two passes share only PATTERN and the logger.
 */
package com.telbetix.webui.icons;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.logging.Logger;

public class IconEnumGenerator {

    private static final Logger LOGGER = Logger.getLogger(IconEnumGenerator.class.getName());

    /**
     * Root directory walked by generateFromFixed, built once at class load from the user.home
     * system property.
     */
    private static final String FIXED_PATH = System.getProperty("user.home") + "/Desktop/FIXED";
    /**
     * Arguments 0 to 2 become the constant name, joined by underscores; argument 3 becomes the
     * quoted string.
     */
    private static final String PATTERN = "{0}_{1}_{2}(\"{3}\"),";
    private static final String FONT_COLOR_CLASS = "-telbetix-font-color-";

    /**
     * Reads icone.csv from this class's package on the classpath, one row per line, and prints one
     * constant for each valid row.
     */
    private static void generateFromCsv() {
        try (BufferedReader br = new BufferedReader(new InputStreamReader(IconEnumGenerator.class.getResourceAsStream("icone.csv"), StandardCharsets.UTF_8))) {
            String currentLine;
            while ((currentLine = br.readLine()) != null) {
                currentLine = new String(currentLine.getBytes(), StandardCharsets.UTF_8);
                String[] split = currentLine.split(";");

                // String.split drops trailing empty fields, so a row such as "VO;COD_AGG;000010;"
                // has length 3 and is logged and skipped.
                if (split.length != 4) {
                    LOGGER.severe("cannot read " + currentLine);
                    continue;
                }

                String classColor = "";

                // Only rows whose first two fields equal VO and COD_AGG, ignoring case, get a
                // colour class; for every other row classColor stays empty.
                if ("VO".equalsIgnoreCase(split[0]) && "COD_AGG".equalsIgnoreCase(split[1])) {
                    String codice = split[2];
                    // An exact match on the third field picks the colour suffix, for example
                    // "000046" gives "-telbetix-font-color-gray"; codes not listed leave
                    // classColor empty.
                    switch (codice) {
                    case "000010":
                        classColor = FONT_COLOR_CLASS + "yellow";
                        break;
                    case "000011":
                        classColor = FONT_COLOR_CLASS + "red";
                        break;
                    case "000012":
                        classColor = FONT_COLOR_CLASS + "green";
                        break;
                    case "000013":
                        classColor = FONT_COLOR_CLASS + "orange";
                        break;
                    case "000014":
                        classColor = FONT_COLOR_CLASS + "blue";
                        break;
                    case "000046":
                        classColor = FONT_COLOR_CLASS + "gray";
                        break;
                    case "000101":
                        classColor = FONT_COLOR_CLASS + "sem-red";
                        break;
                    case "000102":
                        classColor = FONT_COLOR_CLASS + "sem-yellow";
                        break;
                    case "000103":
                        classColor = FONT_COLOR_CLASS + "sem-green";
                        break;
                    case "000112":
                        classColor = FONT_COLOR_CLASS + "white";
                        break;
                    case "000113":
                        classColor = FONT_COLOR_CLASS + "lightgreen";
                        break;
                    case "000114":
                        classColor = FONT_COLOR_CLASS + "darkgreen";
                        break;
                    case "000115":
                        classColor = FONT_COLOR_CLASS + "lightblue";
                        break;
                    case "000116":
                        classColor = FONT_COLOR_CLASS + "darkblue";
                        break;
                    case "000117":
                        classColor = FONT_COLOR_CLASS + "lightgray";
                        break;
                    case "000118":
                        classColor = FONT_COLOR_CLASS + "lightred";
                        break;
                    case "000119":
                        classColor = FONT_COLOR_CLASS + "lightpurple";
                        break;
                    case "000120":
                        classColor = FONT_COLOR_CLASS + "darkpurple";
                        break;
                    case "000121":
                        classColor = FONT_COLOR_CLASS + "pink";
                        break;
                    default:
                        break;
                    }
                }

                // Example: the row "VO;COD_AGG;000010;x" prints VO_COD_AGG_000010("x
                // -telbetix-font-color-yellow"),. With no colour class, trim() drops the trailing
                // space.
                System.out.println(MessageFormat.format(PATTERN, split[0], split[1], split[2].replaceAll("[*;.]", ""), (split[3] + " " + classColor).trim()));
            }
        } catch (IOException e) {
            // An IOException ends the CSV pass after printing the stack trace, and main still goes
            // on to the directory pass.
            e.printStackTrace();
        }
    }

    /**
     * If the root is missing or is not a directory, the method logs the problem and prints
     * nothing.
     */
    private static void generateFromFixed() {
        Path fixedPath = Paths.get(FIXED_PATH);
        File fixedDir = fixedPath.toFile();
        if (!fixedDir.exists() || !fixedDir.isDirectory()) {
            LOGGER.severe("File " + FIXED_PATH + " not exists / is not a directory.");
            return;
        }
        generateFromFixedRic(fixedDir);
    }

    /**
     * Walks the tree depth-first: a directory recurses into each child, and a file prints one line
     * named after itself and its two ancestor directories.
     */
    private static void generateFromFixedRic(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                generateFromFixedRic(child);
            }
        } else {
            String fileName = file.getName();
            int dotIndex = fileName.lastIndexOf('.');
            // Example: "arrow-left.v2.svg" gives the base "arrow-left.v2", which becomes
            // "arrow_left_v2".
            String name = fileName.substring(0, dotIndex).replaceAll("[*;.-]", "_");
            String parentName = file.getParentFile().getName();
            String grandParentName = file.getParentFile().getParentFile().getName();
            // Example: grandparent icons, parent fa and name arrow_left_v2 give
            // "icons-fa-arrow_left_v2", and the replacement turns it into
            // "icons-fa-arrow-left-v2".
            String styleClass = (grandParentName + "-" + parentName + "-" + name).replaceAll("[*£;._]", "-");
            System.out.println(MessageFormat.format(PATTERN, grandParentName, parentName, name, styleClass));
        }
    }

    /**
     * The asterisk line printed between the two passes marks where the CSV output ends and the
     * directory output begins.
     */
    public static void main(String[] args) {
        generateFromCsv();
        System.out.println("**********************************************");
        generateFromFixed();
        LOGGER.info("Fin.");
    }
}
