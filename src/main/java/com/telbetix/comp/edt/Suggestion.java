package com.telbetix.comp.edt;

import it.zenviro.transformer.edt.Script;

import java.util.List;

/**
 * Autocompletion context: the surrounding lines, the cursor, the span of the token being completed
 * and the candidates offered for it.
 */
public class Suggestion {

	// start and end positions of token being autocompleted 
	private Position start;
	private Position end;
	private List<String> lines;
	/**
	 * This is an index into lines. Values outside it make the line accessors return "" instead of
	 * throwing.
	 */
	private int currentLineIndex;
	private Position cursorPosition;
	
	// List of suggestions to be offered to the user for the token to be autocompleted
	private List<SuggestionItem> suggestionItems;
	// Type of the token to be autocompleted
	private TokenGroup tokenGroup;
	// Type of script being edited
	private Script scriptType;
	
	private String tag;
	private String attribute;
	// Attribute token whose value is being completed
	private BasicScriptToken basicScriptToken;

	/**
	 * Get line of given index
	 * if given index is out of the expected range then an empty string is returned
	 * otherwise the required line is returned
	 * @param index index of the line
	 * @return the line at the given index, or an empty string
	 */
	private String getLineAt(int index) {
		// A null list or an index outside 0..size-1 yields "". With 3 lines, indexes -1 and 3 both
		// give "".
		String requiredLine;
		if (lines==null || index < 0 || index > (lines.size()-1)) {
			requiredLine = "";
		} else {
			requiredLine = lines.get(index);
		}
		return requiredLine;		
	}
		
	
	/**
	 * @return the line preceding the one being edited
	 */
	public String getPreviousLine() {
		// On the first line, index 0, this asks for index -1 and so returns "".
		return getLineAt(currentLineIndex - 1);
	}
	
	/**
	 * @return the line being edited
	 */
	public String getLine() {
		return getLineAt(currentLineIndex);
	}

	/**
	 * @return true when the line being edited holds nothing but blanks
	 */
	public boolean isNewLine() {
		return getLine().trim().isEmpty();
	}

	public BasicScriptToken getBasicScriptToken() {
		return basicScriptToken;
	}

	public void setBasicScriptToken(BasicScriptToken basicScriptToken) {
		this.basicScriptToken = basicScriptToken;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public Script getScriptType() {
		return scriptType;
	}

	public void setScriptType(Script scriptType) {
		this.scriptType = scriptType;
	}

	public List<SuggestionItem> getSuggestionItems() {
		return suggestionItems;
	}

	public void setSuggestionItems(List<SuggestionItem> suggestionItems) {
		this.suggestionItems = suggestionItems;
	}

	public Position getStart() {
		return start;
	}

	public void setStart(Position start) {
		this.start = start;
	}

	public Position getEnd() {
		return end;
	}

	public void setEnd(Position end) {
		this.end = end;
	}
	
	public TokenGroup getTokenGroup() {
		return tokenGroup;
	}

	public void setTokenGroup(TokenGroup tokenGroup) {
		this.tokenGroup = tokenGroup;
	}



	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public Position getCursorPosition() {
		return cursorPosition;
	}

	public void setCursorPosition(Position cursorPosition) {
		this.cursorPosition = cursorPosition;
	}

	public List<String> getLines() {
		return lines;
	}


	public void setLines(List<String> lines) {
		this.lines = lines;
	}


	public int getCurrentLineIndex() {
		return currentLineIndex;
	}


	public void setCurrentLineIndex(int currentLineIndex) {
		this.currentLineIndex = currentLineIndex;
	}
	
}
