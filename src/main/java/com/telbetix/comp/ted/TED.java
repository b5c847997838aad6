/*
 * Holds the state of one text editor: the member to read, the text being edited, a newest-first
 * history of saved copies of that text, and the flags and sizes that shape the editor. backup()
 * pushes the current content onto the head of the history and getBackup() reads that head back, so
 * callers must call backup() after each read for getBackup() to match it. Except for history,
 * every field has a plain getter and setter and no further logic.
 */
package com.telbetix.comp.ted;

import com.telbetix.comp.edt.HistoryItem;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.ted.Member;

import java.util.LinkedList;

/**
 * Text editor component (TED): the content of a member read by a FUN, edited in the page and
 * saved back. The content as read is kept in the history, so a save can tell whether the member
 * changed on disk meanwhile.
 */
public class TED extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty Member rather than null; setMember accepts null, which isNotAValidMember
	 * then reports as invalid.
	 */
	private Member member = new Member();
	private String content;
	/**
	 * Newest item first. The field is final, and getHistory returns this same list, so items a
	 * caller adds or removes there also change what getBackup returns.
	 */
	private final LinkedList<HistoryItem> history = new LinkedList<>();
	private boolean mustBeReloaded;
	private boolean notSavedYet;
	private boolean actionRead;
	private boolean actionUpdate;
	/**
	 * These three flags default to true; previewStyle defaults to "tab". Every other flag starts
	 * false and every other string starts null.
	 */
	private boolean consistencyCheck = true;
	private String updPgm;
	private boolean dataAsMarkDown;
	private boolean startInEditMode;
	private boolean readOnly;
	private boolean showSubmit = true;
	private boolean showReload = true;
	private String toolbarTemplate;
	private String autosave;
	private String previewStyle = "tab";
	private boolean hideToolbar;
	private String height;
	private String minHeight;
	private boolean showTabMode;

	public TED() {
		super();
	}

	public TED(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.TED;
	}

	/**
	 * @return the content as last read, the newest of the history; empty when nothing was read
	 */
	public String getBackup() {
		// Returns the head of the history, not the tail. For example, backup() with content "a",
		// then content set to "b" and backup() again, leaves history ["b", "a"], and this returns
		// "b". The head item can still hold null if backup() ran while the content was null.
		return history.isEmpty() ? "" : history.getFirst().getContent();
	}

	/**
	 * Keeps the current content as the newest of the history.
	 */
	public void backup() {
		// Each call adds one item and nothing here removes any, so the history grows by one entry
		// for every backup.
		history.addFirst(new HistoryItem(getContent()));
	}

	public LinkedList<HistoryItem> getHistory() {
		return history;
	}

	/**
	 * @return true when there is no member to read, or its FUN names no program
	 */
	public boolean isNotAValidMember() {
		// The checks run in order so each getter is called only after the one before it proved
		// non-null. A program of only spaces, such as "  ", trims to empty and counts as invalid.
		return member == null || member.getFun() == null || member.getFun().getProgramma() == null
				|| member.getFun().getProgramma().trim().isEmpty();
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isMustBeReloaded() {
		return mustBeReloaded;
	}

	public void setMustBeReloaded(boolean mustBeReloaded) {
		this.mustBeReloaded = mustBeReloaded;
	}

	public boolean isNotSavedYet() {
		return notSavedYet;
	}

	public void setNotSavedYet(boolean notSavedYet) {
		this.notSavedYet = notSavedYet;
	}

	public boolean isActionRead() {
		return actionRead;
	}

	public void setActionRead(boolean actionRead) {
		this.actionRead = actionRead;
	}

	public boolean isActionUpdate() {
		return actionUpdate;
	}

	public void setActionUpdate(boolean actionUpdate) {
		this.actionUpdate = actionUpdate;
	}

	public boolean isConsistencyCheck() {
		return consistencyCheck;
	}

	public void setConsistencyCheck(boolean consistencyCheck) {
		this.consistencyCheck = consistencyCheck;
	}

	public String getUpdPgm() {
		return updPgm;
	}

	public void setUpdPgm(String updPgm) {
		this.updPgm = updPgm;
	}

	public boolean isDataAsMarkDown() {
		return dataAsMarkDown;
	}

	public void setDataAsMarkDown(boolean dataAsMarkDown) {
		this.dataAsMarkDown = dataAsMarkDown;
	}

	public boolean isStartInEditMode() {
		return startInEditMode;
	}

	public void setStartInEditMode(boolean startInEditMode) {
		this.startInEditMode = startInEditMode;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isShowSubmit() {
		return showSubmit;
	}

	public void setShowSubmit(boolean showSubmit) {
		this.showSubmit = showSubmit;
	}

	public boolean isShowReload() {
		return showReload;
	}

	public void setShowReload(boolean showReload) {
		this.showReload = showReload;
	}

	public String getToolbarTemplate() {
		return toolbarTemplate;
	}

	public void setToolbarTemplate(String toolbarTemplate) {
		this.toolbarTemplate = toolbarTemplate;
	}

	public String getAutosave() {
		return autosave;
	}

	public void setAutosave(String autosave) {
		this.autosave = autosave;
	}

	public String getPreviewStyle() {
		return previewStyle;
	}

	public void setPreviewStyle(String previewStyle) {
		this.previewStyle = previewStyle;
	}

	public boolean isHideToolbar() {
		return hideToolbar;
	}

	public void setHideToolbar(boolean hideToolbar) {
		this.hideToolbar = hideToolbar;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getMinHeight() {
		return minHeight;
	}

	public void setMinHeight(String minHeight) {
		this.minHeight = minHeight;
	}

	public boolean isShowTabMode() {
		return showTabMode;
	}

	public void setShowTabMode(boolean showTabMode) {
		this.showTabMode = showTabMode;
	}
}
