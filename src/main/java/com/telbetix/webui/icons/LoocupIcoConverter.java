/*
 * Walks a fixed source tree recursively and copies each file into a Desktop LOOCUP_ICO tree,
 * turning default.* files into PNGs named after their parent folder. readFile shares one list of
 * folder names as a stack: each directory pushes its name before its children are visited and pops
 * it afterwards. The list therefore holds the folder chain from the root's child down to the
 * current file. Thumbs.db files are skipped, and copy failures are printed without stopping the
 * walk.
 */
package com.telbetix.webui.icons;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

/**
 * Copia le icone della cartella LOOCUP_ICO nella cartella LOOCUP_ICO del
 * desktop, completando con cartelle "OG" i percorsi con meno di due livelli.
 */
public class LoocupIcoConverter {
	private static final Logger LOGGER = Logger.getLogger(LoocupIcoConverter.class.getName());
	private static final Path LoocupIcoFolder = Paths.get("C:\\Loocup\\LOOCUP_ICO");
	private static final String destFolder = System.getProperty("user.home").replaceAll("\\\\", "/") + "/Desktop/LOOCUP_ICO/";

	public static void main(String[] args) {

		File dir = LoocupIcoFolder.toFile();
		if (!dir.exists() || !dir.isDirectory()) {
			LOGGER.severe(String.format("%s non esiste oppure non e' una cartella.", LoocupIcoFolder));
			return;
		}

		// Each top-level entry starts with a new empty list, so files lying directly in the root
		// have no folders.
		for (File f : dir.listFiles()) {
			readFile(f, new LinkedList<String>());
		}

	}

	private static void readFile(File file, List<String> folders) {
		if (file.isDirectory()) {
			folders.add(file.getName());
			for (File f : file.listFiles()) {
				readFile(f, folders);
			}
			// Removing the last name after the children restores the list for the parent's next
			// sibling; without it names would pile up across directories.
			folders.remove(folders.size() - 1);
		} else {
			String destPath = destFolder;
			if (file.getName().equalsIgnoreCase("Thumbs.db")) {
				return;
			}

			// A default.* file takes its immediate folder's name, so that folder is left out of
			// the path: folders [A] give OG/OG/A.png and [A,B] give OG/A/B.png.
			if (file.getName().toLowerCase().startsWith("default.")) {
				if (folders.isEmpty()) {
					return;
				}
				destPath += "OG/";
				for (int i = folders.size(); i < 2; i++) {
					destPath += "OG/";
				}
				for (int i = 0; i < folders.size() - 1; i++) {
					destPath += folders.get(i) + "/";
				}
			} else {
				// Other files get OG/ padding up to two levels before their folder names: [] gives
				// OG/OG/name, [A] gives OG/A/name and [A,B] gives A/B/name.
				for (int i = folders.size(); i < 2; i++) {
					destPath += "OG/";
				}
				for (String s : folders) {
					destPath += s + "/";
				}
			}

			Path dirPath = Paths.get(destPath);

			File destDir = dirPath.toFile();
			if (!destDir.exists() && !destDir.mkdirs()) {
				LOGGER.severe("Impossibile creare la cartella " + dirPath.toString());
				return;
			}

			if (file.getName().toLowerCase().startsWith("default.")) {
				if (folders.isEmpty()) {
					System.out.println(file.getAbsolutePath());
					return;
				}
				dirPath = dirPath.resolve(folders.get(folders.size() - 1) + ".png");
			} else {
				// A file whose folder chain is made only of OG folders and whose name is longer
				// than five characters is logged and not copied: under [OG], icon.png is skipped
				// and a.png is copied.
				if (!folders.isEmpty() && file.getName().length() > 5) {
					boolean isOG = true;
					for (String s : folders) {
						isOG &= s.equalsIgnoreCase("OG");
					}
					if (isOG) {
						LOGGER.severe("Non salvata icona " + file.getName());
						return;
					}
				}
				dirPath = dirPath.resolve(file.getName());
			}

			try {
				Files.copy(file.toPath(), dirPath, StandardCopyOption.REPLACE_EXISTING);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
