/*
 * Holds the state of an editor component: its content, display and permission flags, three target
 * members for open, examine and save-as, and three autocomplete selections. The history and
 * examine lists act as newest-first stacks: backup and backupExamine push the current content at
 * the head, getBackup and getBackupExamine read the head, and the addLast methods append entries
 * behind it. Setting a target member rebuilds all three autocomplete selections from that member
 * alone, while setting an autocomplete selection writes its name into all three target members.
 * Paired show, hide and toggle helpers only flip the display flags for history, examine,
 * attributes, split and remote history.
 */
package com.telbetix.comp.edt;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.edt.Member;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.LinkedList;
import java.util.List;

public class EDT extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;
	/**
	 * Defaults: line numbers shown, tab size 2, every show and enableToModify flag true, and
	 * readOnlyUsrlvl true, while readOnly and examineEnabled start false.
	 */
	private boolean showLineNumbers = true;
	private int tabSize = 2;
	private Member member = new Member();
	private boolean readOnly = false;
	private boolean showSaveAs = true;
	private boolean showOpenNew = true;
	private boolean showOpen = true;
	private boolean showInNewTab = true;
	private boolean showRemoteHistory = true;
	private boolean showExamine = true;
	private boolean examineEnabled = false;
	private boolean enableToModifyLibrary = true;
	private boolean enableToModifyFile = true;
	private boolean enableToModifyMember = true;
	private boolean readOnlyUsrlvl = true;

	public EDT() {
		super();
	}

	public EDT(String id) {
		super(id);
	}

	public boolean isShowLineNumbers() {
		return showLineNumbers;
	}

	public void setShowLineNumbers(boolean showLineNumbers) {
		this.showLineNumbers = showLineNumbers;
	}

	public int getTabSize() {
		return tabSize;
	}

	public void setTabSize(int tabSize) {
		this.tabSize = tabSize;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.EDT;
	}

	public String getBackup() {
		// Returns the content of the head item, which is the latest one pushed by setBackup, or an
		// empty string when the history is empty. A head item with null content makes findFirst
		// throw NullPointerException.
		return getHistory().stream().map(hi -> hi.getContent()).findFirst().orElse("");
	}

	public void setBackup(String content) {
		// Pushes at the head, so after backups of "a" then "b" the list is [b, a] and getBackup
		// returns "b".
		getHistory().addFirst(new HistoryItem(content));
	}

	public void backup() {
		setBackup(getContent());
	}

	public String getBackupExamine() {
		// Applies the same head-or-empty rule as getBackup to the examine list.
		return getExamine().stream().map(c -> c.getContent()).findFirst().orElse("");
	}

	public void setBackupExamine(String content, String name, String library, String file) {
		// Each item keeps the content together with the name, library and file passed in, and is
		// pushed at the head.
		getExamine().addFirst(new ExamineItem(content, name, library, file));
	}

	public void backupExamine(String name, String library, String file) {
		setBackupExamine(getContent(), name, library, file);
	}

	public Member getMember() {
		return member;
	}

	public void addLastHistoryItem(HistoryItem historyItem) {
		// Appends at the tail, behind every pushed backup, so it changes what getBackup returns
		// only when the list was empty.
		getHistory().addLast(historyItem);
	}

	public void addLastExamineItem(ExamineItem examineItem) {
		getExamine().addLast(examineItem);
	}

	/**
	 * Replaces the edited member without touching the autocomplete selections, unlike the three
	 * target setters below.
	 */
	public void setMember(Member member) {
		this.member = member;
	}

	/**
	 * Target member for open. It starts as a new Member so that setLibraryAutocomplete and the
	 * other autocomplete setters can write into it before setMemberToOpen is ever called.
	 */
	private Member memberToOpen = new Member();

	public Member getMemberToOpen() {
		return memberToOpen;
	}

	public void setMemberToOpen(Member memberToOpen) {
		this.memberToOpen = memberToOpen;
		// Each rebuilt selection has index 0 and uses the member's value as both description and
		// name, so a member with library "L1" gives a library selection named "L1". The fields are
		// assigned directly, not through setLibraryAutocomplete and the other setters, so
		// memberToExamine and memberForSaveAs keep their old values. The member must be non-null.
		libraryAutocomplete = new EDTMemberAutocomplete(0, memberToOpen.getLibrary(), memberToOpen.getLibrary());
		fileAutocomplete = new EDTMemberAutocomplete(0, memberToOpen.getFile(), memberToOpen.getFile());
		memberAutocomplete = new EDTMemberAutocomplete(0, memberToOpen.getMember(), memberToOpen.getMember());
	}

	/**
	 * Examine target, created up front for the same reason as memberToOpen.
	 */
	private Member memberToExamine = new Member();

	public Member getMemberToExamine() {
		return memberToExamine;
	}

	public void setMemberToExamine(Member memberToExamine) {
		this.memberToExamine = memberToExamine;
		// Performs the same rebuild as setMemberToOpen, taken from the examine target.
		libraryAutocomplete = new EDTMemberAutocomplete(0, memberToExamine.getLibrary(), memberToExamine.getLibrary());
		fileAutocomplete = new EDTMemberAutocomplete(0, memberToExamine.getFile(), memberToExamine.getFile());
		memberAutocomplete = new EDTMemberAutocomplete(0, memberToExamine.getMember(), memberToExamine.getMember());
	}

	/**
	 * Save-as target, also created up front so the autocomplete setters never write into null.
	 */
	private Member memberForSaveAs = new Member();

	public Member getMemberForSaveAs() {
		return memberForSaveAs;
	}

	public void setMemberForSaveAs(Member memberForSaveAs) {
		this.memberForSaveAs = memberForSaveAs;
		// Performs the same rebuild, taken from the save-as target; the other two targets are left
		// unchanged here.
		libraryAutocomplete = new EDTMemberAutocomplete(0, memberForSaveAs.getLibrary(), memberForSaveAs.getLibrary());
		fileAutocomplete = new EDTMemberAutocomplete(0, memberForSaveAs.getFile(), memberForSaveAs.getFile());
		memberAutocomplete = new EDTMemberAutocomplete(0, memberForSaveAs.getMember(), memberForSaveAs.getMember());
	}

	private boolean mustBeReloaded;

	public boolean isMustBeReloaded() {
		return mustBeReloaded;
	}

	public void setMustBeReloaded(boolean mustBeReloaded) {
		this.mustBeReloaded = mustBeReloaded;
	}

	/**
	 * Text being edited; backup and backupExamine copy it into their lists.
	 */
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Final, so the list object never changes. getHistory hands out this live list, and callers
	 * edit it in place.
	 */
	private final java.util.LinkedList<HistoryItem> history = new java.util.LinkedList<>();

	public java.util.LinkedList<HistoryItem> getHistory() {
		return history;
	}

	private boolean displayHistory;

	public boolean isDisplayHistory() {
		return displayHistory;
	}

	public void setDisplayHistory(boolean displayHistory) {
		this.displayHistory = displayHistory;
	}

	public void clearHistory() {
		getHistory().clear();
	}

	public void clearHistoryButLast() {
		// Keeps only index 0, the newest backup, so [c, b, a] becomes [c]. The list must hold at
		// least one item, because subList(1, 0) on an empty list throws.
		getHistory().subList(1, getHistory().size()).clear();
	}

	public void showHistory() {
		setDisplayHistory(true);
	}

	public void hideHistory() {
		setDisplayHistory(false);
	}

	public void toggleHistory() {
		// Flips the flag; showHistory and hideHistory set it to a fixed value instead.
		if (displayHistory) {
			setDisplayHistory(false);
		} else {
			setDisplayHistory(true);
		}
	}

	public void toggleSplit() {
		// Flips displaySplit; hideSplit forces it off.
		if (displaySplit) {
			setDisplaySplit(false);
		} else {
			setDisplaySplit(true);
		}
	}

	public void hideSplit() {
		setDisplaySplit(false);
	}

	/**
	 * Final like history and handed out live by getExamine; backupExamine pushes at its head.
	 */
	private final LinkedList<ExamineItem> examine = new LinkedList<>();

	public java.util.LinkedList<ExamineItem> getExamine() {
		return examine;
	}

	private boolean displayExamine;

	public boolean isDisplayExamine() {
		return displayExamine;
	}

	public void setDisplayExamine(boolean displayExamine) {
		this.displayExamine = displayExamine;
	}

	public void clearExamine() {
		getExamine().clear();
	}

	public void clearExamineButLast() {
		// Works like clearHistoryButLast on the examine list: it keeps the newest item and needs
		// at least one.
		getExamine().subList(1, getExamine().size()).clear();
	}

	public void showExamine() {
		setDisplayExamine(true);
	}

	public void hideExamine() {
		setDisplayExamine(false);
	}

	public void showAttributes() {
		setDisplayAttributes(true);
	}

	public void hideAttributes() {
		setDisplayAttributes(false);
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isShowSaveAs() {
		return showSaveAs;
	}

	public void setShowSaveAs(boolean showSaveAs) {
		this.showSaveAs = showSaveAs;
	}

	public boolean isShowOpen() {
		return showOpen;
	}

	public void setShowOpen(boolean showOpen) {
		this.showOpen = showOpen;
	}

	public boolean isShowOpenNew() {
		return showOpenNew;
	}

	public void setShowOpenNew(boolean showOpenNew) {
		this.showOpenNew = showOpenNew;
	}

	private boolean displayAttributes;

	public boolean isDisplayAttributes() {
		return displayAttributes;
	}

	public void setDisplayAttributes(boolean displayAttributes) {
		this.displayAttributes = displayAttributes;
	}

	private String currentTag;

	public String getCurrentTag() {
		return currentTag;
	}

	public void setCurrentTag(String currentTag) {
		this.currentTag = currentTag;
	}

	private TelbetixTable currentAttributes;

	public TelbetixTable getCurrentAttributes() {
		return currentAttributes;
	}

	public void setCurrentAttributes(TelbetixTable currentAttributes) {
		this.currentAttributes = currentAttributes;
	}

	public boolean isShowExamine() {
		return showExamine;
	}

	public void setShowExamine(boolean showExamine) {
		this.showExamine = showExamine;
	}

	public boolean isExamineEnabled() {
		return examineEnabled;
	}

	public void setExamineEnabled(boolean examineEnabled) {
		this.examineEnabled = examineEnabled;
	}

	private boolean displaySplit;

	public boolean isDisplaySplit() {
		return displaySplit;
	}

	public void setDisplaySplit(boolean displaySplit) {
		this.displaySplit = displaySplit;
	}

	/**
	 * Starts as a new SplittedItem, so getSplittedItem returns non-null unless it has been set to
	 * null.
	 */
	private SplittedItem splittedItem = new SplittedItem();

	public SplittedItem getSplittedItem() {
		return splittedItem;
	}

	public void setSplittedItem(SplittedItem splittedItem) {
		this.splittedItem = splittedItem;
	}
	
	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_HTM;
	}
	
	public void showRemoteHistory() {
		setDisplayRemoteHistory(true);
	}

	public void hideRemoteHistory() {
		setDisplayRemoteHistory(false);
	}
	
	private boolean displayRemoteHistory;
	public boolean isDisplayRemoteHistory() {
		return displayRemoteHistory;
	}

	public void setDisplayRemoteHistory(boolean displayRemoteHistory) {
		this.displayRemoteHistory = displayRemoteHistory;
	}
	
	private TelbetixTable currentRemoteHistory;

	
	public TelbetixTable getCurrentRemoteHistory() {
		return currentRemoteHistory;
	}

	public void setCurrentRemoteHistory(TelbetixTable currentRemoteHistory) {
		this.currentRemoteHistory = currentRemoteHistory;
	}
	
	

	private TelbetixTable helpAttributeValues;

	
	public TelbetixTable getHelpAttributeValues() {
		return helpAttributeValues;
	}

	public void setHelpAttributeValues(TelbetixTable helpAttributeValues) {
		this.helpAttributeValues = helpAttributeValues;
	}
	
	private boolean notSavedYet;

	public boolean isNotSavedYet() {
		return notSavedYet;
	}

	public void setNotSavedYet(boolean notSavedYet) {
		this.notSavedYet = notSavedYet;
	}
	
	public boolean isShowInNewTab() {
		return showInNewTab;
	}

	public void setShowInNewTab(boolean showInNewTab) {
		this.showInNewTab = showInNewTab;
	}
	
	public boolean isShowRemoteHistory() {
		return showRemoteHistory;
	}

	public void setShowRemoteHistory(boolean showRemoteHistory) {
		this.showRemoteHistory = showRemoteHistory;
	}
	
	public boolean isEnableToModifyLibrary() {
		return enableToModifyLibrary;
	}

	public void setEnableToModifyLibrary(boolean enableToModifyLibrary) {
		this.enableToModifyLibrary = enableToModifyLibrary;
	}
	
	public boolean isEnableToModifyFile() {
		return enableToModifyFile;
	}

	public void setEnableToModifyFile(boolean enableToModifyFile) {
		this.enableToModifyFile = enableToModifyFile;
	}
	
	public boolean isEnableToModifyMember() {
		return enableToModifyMember;
	}

	public void setEnableToModifyMember(boolean enableToModifyMember) {
		this.enableToModifyMember = enableToModifyMember;
	}
	
	public boolean isReadOnlyUsrlvl() {
		return readOnlyUsrlvl;
	}

	public void setReadOnlyUsrlvl(boolean readOnlyUsrlvl) {
		this.readOnlyUsrlvl = readOnlyUsrlvl;
	}
	
	private int currentRowNumber;
	public int getCurrentRowNumber() {
		return this.currentRowNumber;
	}

	public void setCurrentRowNumber(int rowNumber) {
		this.currentRowNumber = rowNumber;
	}
	
	/**
	 * Null until a target-member setter or setLibraryAutocomplete assigns it.
	 */
	private EDTMemberAutocomplete libraryAutocomplete;

	public EDTMemberAutocomplete getLibraryAutocomplete() {
		return libraryAutocomplete;
	}

	public void setLibraryAutocomplete(EDTMemberAutocomplete libraryAutocomplete) {
		this.libraryAutocomplete = libraryAutocomplete;
		// A non-null selection writes its name into the library of all three target members; for
		// example, picking name "L2" sets memberForSaveAs, memberToExamine and memberToOpen to
		// library "L2". A null selection only clears this field and leaves the members as they
		// are.
		if (libraryAutocomplete != null) {
			memberForSaveAs.setLibrary(libraryAutocomplete.getName());
			memberToExamine.setLibrary(libraryAutocomplete.getName());
			memberToOpen.setLibrary(libraryAutocomplete.getName());
		}
	}
	
	private EDTMemberAutocomplete fileAutocomplete;

	public EDTMemberAutocomplete getFileAutocomplete() {
		return fileAutocomplete;
	}

	public void setFileAutocomplete(EDTMemberAutocomplete fileAutocomplete) {
		this.fileAutocomplete = fileAutocomplete;
		// Performs the same propagation for the file part of the three targets; null leaves them
		// unchanged.
		if (fileAutocomplete != null) {
			memberForSaveAs.setFile(fileAutocomplete.getName());
			memberToExamine.setFile(fileAutocomplete.getName());
			memberToOpen.setFile(fileAutocomplete.getName());
		}
	}
	
	private EDTMemberAutocomplete memberAutocomplete;

	public EDTMemberAutocomplete getMemberAutocomplete() {
		return memberAutocomplete;
	}

	public void setMemberAutocomplete(EDTMemberAutocomplete memberAutocomplete) {
		this.memberAutocomplete = memberAutocomplete;
		// Performs the same propagation for the member part of the three targets.
		if (memberAutocomplete != null) {
			memberForSaveAs.setMember(memberAutocomplete.getName());
			memberToExamine.setMember(memberAutocomplete.getName());
			memberToOpen.setMember(memberAutocomplete.getName());
		}
	}
	
	public String getMaxAutocompleteResults() {
		return this.maxAutocompleteResults;
	}

	public void setMaxAutocompleteResults(String maxResults) {
		this.maxAutocompleteResults = maxResults;
	}
	/**
	 * Default cap of 100 autocomplete results, held as a string.
	 */
	private String maxAutocompleteResults = "100";
	
	public String getAutocompleteScrllHeight() {
		return this.autocompleteScrollHeight;
	}

	public void setAutocompleteScrollHeight(String autocompleteScrollHeight) {
		this.autocompleteScrollHeight = autocompleteScrollHeight;
	}
	/**
	 * Default autocomplete scroll height of 250, held as a string and read through
	 * getAutocompleteScrllHeight.
	 */
	private String autocompleteScrollHeight = "250";

	/** Version of the editor service of the backend ("V2" for the newer one). */
	private String edtVersion;
	/** FUN the editor was first loaded with, used again when a V2 editor reloads. */
	private String initialLoadFunV2;
	/** Parameter of the FUN that read the member. */
	private String funParametro;

	public String getEdtVersion() {
		return edtVersion;
	}

	public void setEdtVersion(String edtVersion) {
		this.edtVersion = edtVersion;
	}

	public String getInitialLoadFunV2() {
		return initialLoadFunV2;
	}

	public void setInitialLoadFunV2(String initialLoadFunV2) {
		this.initialLoadFunV2 = initialLoadFunV2;
	}

	public String getFunParametro() {
		return funParametro;
	}

	public void setFunParametro(String funParametro) {
		this.funParametro = funParametro;
	}
}
