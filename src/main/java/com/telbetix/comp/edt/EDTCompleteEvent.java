/*
 * Carries one autocompletion request as a mutable bean: each field starts at zero or null and is
 * filled through its setter, then read back through its getter.
 */
package com.telbetix.comp.edt;

import it.zenviro.transformer.edt.Member;

/**
 * A request of autocompletion from the editor: where the cursor is, the text and the token being
 * written, and the member edited.
 */
public class EDTCompleteEvent {

	/**
	 * The cursor's line and column stay 0 until set.
	 */
	private int line;
	private int column;
	/**
	 * The text of the whole editor, kept apart from the token so the completion can look at the
	 * rest of the script.
	 */
	private String content;
	private String token;
	private Member member;
	/**
	 * tokenStart and tokenEnd give where the token sits; both stay 0 until set.
	 */
	private int tokenStart;
	private int tokenEnd;

	public int getLine() {
		return line;
	}

	public void setLine(int line) {
		this.line = line;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public int getTokenStart() {
		return tokenStart;
	}

	public void setTokenStart(int tokenStart) {
		this.tokenStart = tokenStart;
	}

	public int getTokenEnd() {
		return tokenEnd;
	}

	public void setTokenEnd(int tokenEnd) {
		this.tokenEnd = tokenEnd;
	}
}
