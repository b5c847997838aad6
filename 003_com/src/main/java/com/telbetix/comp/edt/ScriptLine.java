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
		return getAttributeTokens().stream().filter(t -> column >= t.getRange().getStart() && column <= t.getRange().getEnd()).findAny();
	}

}
