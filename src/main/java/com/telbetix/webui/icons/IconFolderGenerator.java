/*
 * Reads a semicolon-separated CSV from an images folder on the Desktop and copies one icon per
 * valid line into a LOOCUP_ICO tree under a destination folder. main checks the CSV and the
 * destination, splits each line into four fields, builds two ImageObject instances from them and
 * hands both to copyFile. copyFile picks the source file by the second object's kind, creates the
 * target directory from the first object and copies the file there. Malformed or unhandled lines
 * are logged and skipped, but an IOException ends the whole loop.
 */
package com.telbetix.webui.icons;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.logging.Logger;

public class IconFolderGenerator {
	private static final Logger LOGGER = Logger.getLogger(IconFolderGenerator.class.getName());
	/**
	 * Backslashes in the home path become forward slashes so the concatenated paths use one
	 * separator, e.g. C:\Users\x gives C:/Users/x/Desktop.
	 */
	private static final String DEFAULT_FOLDER = System.getProperty("user.home").replaceAll("\\\\", "/") + "/Desktop";
	private static final String CSV_PATH = DEFAULT_FOLDER + "/images/images5.csv";

	public static void main(String[] args) {
		Path csvPath = Paths.get(CSV_PATH);

		File csv = csvPath.toFile();
		if (csv.exists() && !csv.isDirectory()) {
			Path path;
			// The destination is taken from args[1], not args[0]; with zero or one argument the
			// Desktop folder is used.
			if (args.length > 1) {
				path = Paths.get(args[1]);
			} else {
				path = Paths.get(DEFAULT_FOLDER);
			}
			File destFolder = path.toFile();
			if (!destFolder.exists() || destFolder.isFile()) {
				LOGGER.severe("La cartella di destinazione non esiste oppure e' un file.");
				return;
			}

			try (BufferedReader br = new BufferedReader(
					new InputStreamReader(new FileInputStream(csv), StandardCharsets.UTF_8))) {
				String currentLine;

				while ((currentLine = br.readLine()) != null) {
					currentLine = new String(currentLine.getBytes(), StandardCharsets.UTF_8);
					if (currentLine.trim().isEmpty()) {
						continue;
					}
					String[] fields = currentLine.split(";");
					// split drops trailing empty strings, so "a;b;c;" yields three fields and is
					// rejected just like a line with five.
					if (fields.length != 4) {
						LOGGER.severe("Impossibile leggere riga: " + currentLine);
						continue;
					}

					ImageObject firstObject = new ImageObject("\\;");
					ImageObject secondObject = new ImageObject("\\.");

					// The first three fields are rejoined with ';', then quotes are removed and
					// '*' becomes '-', e.g. "A";B*1;C gives A;B-1;C.
					String firstValue = fields[0] + ";" + fields[1] + ";" + fields[2];
					firstValue = firstValue.replaceAll("\"", "").replaceAll("\\*", "-");
					// replaceAll reads ".Standard" as a regex, so the dot matches any single
					// character and is removed with Standard, e.g. home.Standard gives home.
					String secondValue = fields[3].replaceAll("\"", "").replaceAll(".Standard", "");
					// With || the second object is not initialised when the first fails; either
					// failure skips the line with a warning.
					if (!firstObject.iniObject(0, firstValue) || !secondObject.iniObject(1, secondValue)) {
						LOGGER.warning("Impossibile leggere riga '" + currentLine + "'");
						continue;
					}

					// Every copy lands under the LOOCUP_ICO subfolder of the destination; an
					// IOException thrown here leaves the try block, so the remaining lines are not
					// processed.
					copyFile(firstObject, secondObject, path.resolve("LOOCUP_ICO"), currentLine);
				}
				LOGGER.info("Operazione terminata correttamente.");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			LOGGER.severe("Il file non esiste oppure e' una directory.");
		}
	}

	/**
	 * Builds the target directory from the first object's default path and copies the chosen
	 * source there as <default filename>.png, overwriting any existing file; a missing source is
	 * only a warning.
	 */
	private static void copyFile(ImageObject firstObject, ImageObject secondObject, Path path, String currentLine)
			throws IOException {

		Path destPath;
		Path sourcePath;

		// The lowercased key picks the source: google, ios7 or telbetix. Any other kind is logged and
		// skipped.
		switch (secondObject.getKey().toLowerCase()) {
		case "google":
			destPath = path.resolve(firstObject.getDefaultPath());

			if (!checkCreateDirectory(destPath)) {
				LOGGER.severe("Impossibile creare cartella per '" + currentLine + "'");
				return;
			}
			sourcePath = Paths.get(secondObject.getGoogleFilename());
			break;
		case "ios7":
			destPath = path.resolve(firstObject.getDefaultPath());

			if (!checkCreateDirectory(destPath)) {
				LOGGER.severe("Impossibile creare cartella per '" + currentLine + "'");
				return;
			}
			sourcePath = Paths.get(secondObject.getIosFilename());
			break;
		case "telbetix":
			destPath = path.resolve(firstObject.getDefaultPath());
			if (!checkCreateDirectory(destPath)) {
				LOGGER.severe("Impossibile creare cartella per '" + currentLine + "'");
				return;
			}
			sourcePath = Paths.get(secondObject.getLoocupPath());
			break;
		default:
			LOGGER.warning("Tipo non ancora gestito: " + secondObject.getKey());
			return;
		}

		// The source is checked only after the target directory has been created, so a missing
		// source can leave an empty directory behind.
		File source = sourcePath.toFile();
		if (!source.exists()) {
			LOGGER.warning("Questo file non esiste: " + sourcePath);
			return;
		}

		Files.copy(sourcePath, destPath.resolve(firstObject.getDefaultFilename() + ".png"),
				StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Returns true for any existing path, even a regular file; otherwise mkdirs creates missing
	 * parents too, and its false result reports failure.
	 */
	private static boolean checkCreateDirectory(Path dirPath) {
		File directory = dirPath.toFile();
		if (directory.exists()) {
			return true;
		}
		return directory.mkdirs();

	}
}
