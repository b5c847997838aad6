package it.zenviro.webapp.zip;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip archive helpers.
 */
public final class Zip {

	private Zip() {
	}

	/**
	 * Extracts every entry of the stream under the destination folder, creating the folders the
	 * entries need and replacing files already there. The stream is left open.
	 *
	 * @throws IOException when an entry cannot be written or would lie outside the folder
	 */
	public static void unzip(Path destDir, ZipInputStream zis) throws IOException {
		Path root = destDir.toAbsolutePath().normalize();
		for (ZipEntry entry = zis.getNextEntry(); entry != null; entry = zis.getNextEntry()) {
			// normalize resolves "..", so an entry like "../x" fails the check below, and so does
			// an absolute entry name.
			Path target = root.resolve(entry.getName()).normalize();
			if (!target.startsWith(root)) {
				throw new IOException("Zip entry outside the destination folder: " + entry.getName());
			}
			if (entry.isDirectory()) {
				Files.createDirectories(target);
			} else {
				// Entries may come without their folder entries, so each file creates its parents.
				Files.createDirectories(target.getParent());
				// Copies only up to the end of the current entry.
				Files.copy(zis, target, StandardCopyOption.REPLACE_EXISTING);
			}
			zis.closeEntry();
		}
	}

}
