package com.telbetix.webui.icons;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The icon generators read their input under the user's home (the desktop) and, for
 * LoocupIcoConverter, C:\Loocup\LOOCUP_ICO, a folder of the working directory on this system. They
 * keep the home in constants, so each runs in a JVM of its own, with user.home and the working
 * directory in a temporary folder.
 */
class IconGeneratorsTest {

	/**
	 * The 8-byte PNG file signature; icons are compared only byte for byte, so no real image is
	 * needed.
	 */
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' };

	@Test
	void iconEnumGeneratorPrintsTheConstantsOfTheCsvAndOfTheFixedFolder(@TempDir Path home) throws Exception {
		// A file under Desktop/FIXED gives a constant named after its path, parts joined by "_",
		// with a value joined by "-".
		write(home.resolve("Desktop/FIXED/VO/COD_VER/000001.png"));

		String out = run(IconEnumGenerator.class, home);

		// VO_COD_AGG_000010 is not written by this test; it comes from the generator's own CSV
		// input.
		assertTrue(out.contains("VO_COD_AGG_000010(\"brightness-1 -telbetix-font-color-yellow\"),"), out);
		assertTrue(out.contains("VO_COD_VER_000001(\"VO-COD-VER-000001\"),"), out);
	}

	@Test
	void iconFolderGeneratorCopiesTheListedIconsAndSkipsMissingOnes(@TempDir Path home) throws Exception {
		write(home.resolve("Desktop/images/google/action/home.png"));
		Files.writeString(home.resolve("Desktop/images/images5.csv"),
				"VO;COD_AGG;000099;google.action.missing\n\"J1\";\"KEY\";\"\";\"google.action.home.Standard\"\n");
		Files.createDirectories(home.resolve("out"));

		run(IconFolderGenerator.class, home, "-", home.resolve("out").toString());

		assertArrayEquals(PNG, Files.readAllBytes(home.resolve("out/LOOCUP_ICO/J1/KEY/default.png")));
		assertFalse(Files.exists(home.resolve("out/LOOCUP_ICO/VO/COD_AGG/000099.png")));
	}

	@Test
	void loocupIcoConverterCopiesTheIconsIntoOgFolders(@TempDir Path home) throws Exception {
		// On a file system where backslash is an ordinary character, this is one folder named
		// "C:\Loocup\LOOCUP_ICO" inside home, which is also the working directory.
		write(home.resolve("C:\\Loocup\\LOOCUP_ICO/VO/COD_VER/000001.png"));
		write(home.resolve("C:\\Loocup\\LOOCUP_ICO/VO/COD_VER/default.png"));

		run(LoocupIcoConverter.class, home);

		assertArrayEquals(PNG, Files.readAllBytes(home.resolve("Desktop/LOOCUP_ICO/VO/COD_VER/000001.png")));
		// default.png of VO/COD_VER is expected to become OG/VO/COD_VER.png.
		assertArrayEquals(PNG, Files.readAllBytes(home.resolve("Desktop/LOOCUP_ICO/OG/VO/COD_VER.png")));
	}

	private static void write(Path png) throws Exception {
		Files.createDirectories(png.getParent());
		Files.write(png, PNG);
	}

	/**
	 * Runs the generator with the given home as user.home and working directory; answers what it
	 * printed.
	 */
	private static String run(Class<?> generator, Path home, String... args) throws Exception {
		// user.home, java.io.tmpdir and the working directory all point at home, so the generator
		// reads and writes only there. Output and errors are merged in out.txt, which is returned
		// and shown on a nonzero exit.
		List<String> command = new ArrayList<>(Arrays.asList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.home=" + home, "-Djava.io.tmpdir=" + home, "-cp", System.getProperty("java.class.path"), generator.getName()));
		command.addAll(Arrays.asList(args));
		Path out = home.resolve("out.txt");
		Process p = new ProcessBuilder(command).directory(home.toFile()).redirectErrorStream(true).redirectOutput(out.toFile()).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue(), Files.readString(out));
		return Files.readString(out);
	}
}
