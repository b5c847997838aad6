package com.telbetix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * File names and paths are made valid through the string helpers: characters a file system refuses
 * are replaced, reserved device names are wrapped, separators follow the host.
 */
class FileUtilityTest {

	@Test
	void replacesInvalidCharactersAndWrapsReservedNames() {
		// Each refused character becomes one "-", so "*?" gives "--".
		assertEquals("a-b-c--.txt", FileUtility.validateStringAsPath("a/b:c*?.txt"));
		// A reserved device name is wrapped in the replacement character; its extension is kept.
		assertEquals("-nul-.txt", FileUtility.validateStringAsPath("nul.txt"));
		assertEquals("-com1-.log", FileUtility.validateStringAsPath("com1.log", "-"));
	}

	@Test
	void convertsSeparatorsOfACompletePath() {
		// The expected separators follow the host, so one input gives two results.
		String expected = FileUtility.IS_OS_WINDOWS ? "\\tmp\\dir\\a-b.txt" : "/tmp/dir/a-b.txt";
		assertEquals(expected, FileUtility.validateStringAsCompletePath("\\tmp/dir\\a|b.txt"));
	}
}
