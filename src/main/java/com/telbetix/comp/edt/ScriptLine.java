package com.telbetix.comp.edt;

import java.util.LinkedList;
import java.util.List;
import java.util.Optional;

public class ScriptLine {

	
	// List of attribute tokens parsed from this line
	private List<BasicScriptToken> attributetokens = new LinkedList<BasicScriptToken>();

	public List<BasicScriptToken> getAttributeTokens() {
		return attributetokens;
	}

	public void setAttributeTokens(List<BasicScriptToken> tokens) {
		this.attributetokens = tokens;
	}

	/**
	 * Both ends are inclusive, so a column equal to the exclusive end, just past the token, still
	 * matches it. With overlapping ranges findAny gives no guaranteed choice.
	 */
	public Optional<BasicScriptToken> getAttributeTokenAt(int column) {
		return getAttributeTokens().stream().filter(t -> column >= t.getRangeTokenName().getStart() && column <= t.getRangeTokenName().getEnd()).findAny();
	}

	/**
	 * The attribute whose name holds the column; same bounds as getAttributeTokenAt.
	 */
	public Optional<BasicScriptToken> getAttributeTokenAtName(int column) {
		return getAttributeTokenAt(column);
	}

	/**
	 * The attribute whose value holds the column, both ends inclusive, so a cursor just after the
	 * last character of the value still matches.
	 */
	public Optional<BasicScriptToken> getAttributeTokenAtValue(int column) {
		return getAttributeTokens().stream().filter(t -> t.getRangeTokenValue() != null && column >= t.getRangeTokenValue().getStart()
				&& column <= t.getRangeTokenValue().getEnd()).findAny();
	}

}
