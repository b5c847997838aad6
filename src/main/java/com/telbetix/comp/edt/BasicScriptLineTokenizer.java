package com.telbetix.comp.edt;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the attribute names in a script line and records where each one sits in the line.
 */
public class BasicScriptLineTokenizer {

	/**
	 * Group 1 is a word that must follow at least one whitespace character. It may come after
	 * optional "::x.y" style prefixes, so a word at column 0 is never captured. Group 2, when
	 * present, is the value of the attribute: "(...)" or "=\"...\"", closed or not yet.
	 */
	private static final String ATTRIBUTE_TOKEN_REGEX = "(?:\\s*::\\w(?:\\.\\w+))*\\s+(\\w+)(\\([^)]*\\)?|=\"[^\"]*\"?)?";
	private static final Pattern ATTRIBUTE_TOKEN_PATTERN = Pattern.compile(ATTRIBUTE_TOKEN_REGEX);
	
	/**
	 * Given a script line as input string, tokenizes this input string
	 * 
	 * @param line input string
	 * @return {@link ScriptLine} corresponding to the tokenized input string
	 */
	public ScriptLine tokenize(String line) {
		Matcher matcher = ATTRIBUTE_TOKEN_PATTERN.matcher(line);
		ScriptLine scriptLine = new ScriptLine();
		while(matcher.find()) {
			BasicScriptToken basicScriptToken = new BasicScriptToken();
			// Range end is the matcher's exclusive end, so for "  abc" the range is 2..5.
			Range range = new Range(matcher.start(1),matcher.end(1));
			basicScriptToken.setRangeTokenName(range);
			basicScriptToken.setTokenName(matcher.group(1));
			String value = matcher.group(2);
			if (value == null) {
				basicScriptToken.setAttributeFormat(TokenGroup.Format.FREE);
			} else {
				// The value range spans the text between the opening and the closing delimiter,
				// or up to the end of the match when the value is not closed yet.
				boolean parenthesis = value.startsWith(TokenGroup.Format.PARENTHESIS.getCharacter());
				int open = parenthesis ? 1 : 2;
				boolean closed = value.length() > open && value.endsWith(parenthesis ? ")" : "\"");
				basicScriptToken.setAttributeFormat(parenthesis ? TokenGroup.Format.PARENTHESIS : TokenGroup.Format.APOS);
				basicScriptToken.setRangeTokenValue(new Range(matcher.start(2) + open, matcher.end(2) - (closed ? 1 : 0)));
			}
			scriptLine.getAttributeTokens().add(basicScriptToken);
		}
		return scriptLine;
	}
}
