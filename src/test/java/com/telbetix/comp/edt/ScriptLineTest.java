package com.telbetix.comp.edt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/**
 * The autocompletion of the script editor finds which attribute the cursor is on: on its name
 * it suggests attributes, inside its value it suggests values in the attribute's format.
 */
class ScriptLineTest {

	/**
	 * Txt has a quoted value, Cod one in parentheses, and Free has no value at all.
	 */
	private static final String LINE = "::G.SEZ Cod(ABC) Txt=\"hello\" Free";

	private final ScriptLine scriptLine = new BasicScriptLineTokenizer().tokenize(LINE);

	@Test
	void theCursorOnANameFindsTheAttribute() {
		// The cursor is one character past the start of the name, so the lookup must cover
		// positions inside the name, not only its first character.
		BasicScriptToken token = scriptLine.getAttributeTokenAtName(LINE.indexOf("Txt") + 1).get();

		assertEquals("Txt", token.getTokenName());
	}

	@Test
	void theCursorInsideAValueFindsItsAttributeAndFormat() {
		BasicScriptToken inParenthesis = scriptLine.getAttributeTokenAtValue(LINE.indexOf("ABC") + 1).get();
		// Here the cursor is on the first character of the value, right after the opening quote.
		BasicScriptToken inQuotes = scriptLine.getAttributeTokenAtValue(LINE.indexOf("hello")).get();

		assertEquals("Cod", inParenthesis.getTokenName());
		assertEquals(TokenGroup.Format.PARENTHESIS, inParenthesis.getAttributeFormat());
		assertEquals("Txt", inQuotes.getTokenName());
		assertEquals(TokenGroup.Format.APOS, inQuotes.getAttributeFormat());
		// Free has neither parentheses nor quotes, so there is no value to be inside.
		assertFalse(scriptLine.getAttributeTokenAtValue(LINE.indexOf("Free")).isPresent());
	}
}
