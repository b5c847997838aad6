package com.telbetix.webui.css;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The CSS generators write cells.css in the temporary folder: one rule for each five-character
 * cell style and four named classes, replacing an older file. Their main ends with System.exit,
 * so each runs in a JVM of its own, with its java.io.tmpdir and user.home in a temporary folder.
 */
class CSSGeneratorsTest {

	@Test
	void cssStyleClassGeneratorWritesTheCellRules(@TempDir Path tmp) throws Exception {
		List<String> css = run(CSSStyleClassGenerator.class, tmp);

		// 3456 cell rules plus the 4 named classes, one per line, with nothing left over from the
		// older file.
		assertEquals(3456 + 4, css.size());
		assertTrue(css.contains(".-telbetix-cell-G-12A30 {color: #6C7A89 !important;font-style: italic !important;"
				+ "background-color: #F5D76E !important;font-family: Arial, Helvetica, sans-serif !important; }"));
		// The named classes come after the cell rules, and underline is the last of them.
		assertEquals(".-telbetix-cell-G-_UNDERLINE { text-decoration: underline !important; }", css.get(css.size() - 1));
	}

	@Test
	void cssStyleClassGeneratorForKetchupWritesTheCellRules(@TempDir Path tmp) throws Exception {
		List<String> css = run(CSSStyleClassGeneratorForKetchup.class, tmp);

		// The Ketchup file has one more line than the other, placed before the rules.
		assertEquals(1 + 3456 + 4, css.size());
		assertTrue(css.contains(".G-12A30 {color: #6C7A89 !important;font-style: italic !important;"
				+ "background-color: #F5D76E !important;font-family: Arial, Helvetica, sans-serif !important; }"));
		assertEquals(".G-UNDERLINE { text-decoration: underline !important; }", css.get(css.size() - 1));
	}

	/**
	 * Runs the generator over an older, longer cells.css and answers the lines of the new one.
	 */
	private static List<String> run(Class<?> generator, Path tmp) throws Exception {
		Path cells = tmp.resolve("cells.css");
		// The older file of one million zero bytes is much longer than the new one. Leftover bytes
		// would add lines and break the counts, so the new file must replace the old one rather
		// than overwrite its start.
		Files.write(cells, new byte[1_000_000]);
		// The generator runs in a separate JVM because System.exit would end the test JVM.
		// java.io.tmpdir and user.home point at tmp, so nothing is written outside it.
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Djava.io.tmpdir=" + tmp, "-Duser.home=" + tmp, "-cp", System.getProperty("java.class.path"),
				generator.getName()).directory(tmp.toFile()).redirectErrorStream(true).redirectOutput(tmp.resolve("out.txt").toFile()).start();
		// The timeout makes a hung generator fail the test instead of blocking it. The output,
		// with errors merged in, is shown when the exit code is not 0.
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue(), Files.readString(tmp.resolve("out.txt")));
		return Files.readAllLines(cells);
	}
}
