package com.telbetix.comp.edt;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.edt.Member;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.LinkedList;
import java.util.List;

/**
 * Editor component state: the edited member, the backup stacks for source and examine, and the
 * visibility flags for the side panels.
 */
public class EDT extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;
	
	private boolean showLineNumbers = true;
	private int tabSize = 2;
	private Member member = new Member();
	private boolean readOnly = false;
	private boolean showSaveAs = true;
	private boolean showOpen = true;
	private boolean showExamine = true;
	
	// When false, the button to toggle between
	// examine and source will be not shown
	private boolean examineEnabled = false;
	
	// If either displayAttributes or displayHistory is true
	// the related table is shown
	private boolean displayHistory;
	private boolean displayExamine;
	private boolean displayAttributes;
	private boolean displaySplit;
	private boolean displayRemoteHistory;
	
	// The row's values of currentAttributes table can be modified.
	// These modifications are managed by onClick, onConfirm and onCancel methods of the extender
	// the current contents of the table will be used to generate the Telbetix string which is inserted in the text
	// when the user makes click on apply
	private TelbetixTable currentAttributes;
	private String currentTag;
	private TelbetixTable helpAttributeValues;
	
	// These items contain the parameters to open examine and SaveAs windows
	// The opening parameters for the Examine window are library, name and file (all are mandatory)
	// For SaveAs window, the parameters are set with executeTelbetix function, as for any other component
	// For Open, the parameters are library, name and file. If name is empty, only the window to select members of file
	// is opened 
	private Member memberToOpen = new Member();
	private Member memberToExamine = new Member();
	private Member memberForSaveAs;
	
	private final LinkedList<HistoryItem> history = new LinkedList<HistoryItem>();
	private final LinkedList<ExamineItem> examine = new LinkedList<ExamineItem>();
	private SplittedItem splittedItem = new SplittedItem();
	private TelbetixTable currentRemoteHistory;
	
	
	// this flag is used by the renderer
	// if true, the setContent function of the renderer must be executed
	// After that, it should be set again to false by the extender
	private boolean mustBeReloaded; 
	private String content;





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

	/**
	 * Get the contents of the most recent backup of the edited member
	 * @return the backed up contents, or an empty string if there is no backup
	 */
	public String getBackup() {
		// The history list's first element is the most recent backup, because setBackup pushes to
		// the front. An empty history yields "", not null.
		return getHistory().stream().map((HistoryItem hi) -> hi.getContent()).findFirst().orElse("");
	}
	
	/**
	 * Set the old contents of edited member to be restored
	 * @param content the contents to store
	 */
	public void setBackup(String content) {
		// New backups go to the front, while addLastHistoryItem appends at the back. Mixing the
		// two changes which item getBackup returns.
		getHistory().addFirst(new HistoryItem(content));
	}
	
	/**
	 * Stores the current contents of edited member as a backup
	 */
	public void backup() {
		setBackup(getContent());
	}
	
	/**
	 * Backup the content of Examined member
	 * @param name member name
	 * @param library member library
	 * @param file member file
	 */
	public void backupExamine(String name, String library, String file) {
		// Saves the current editor content, not the examined member's text, tagged with the given
		// member coordinates.
		setBackupExamine(getContent(), name, library, file);
	}
	
	/**
	 * Get the contents of the most recent backup of the examined member
	 */
	public String getBackupExamine() {
		// The most recent examine backup is the head of the list, and an empty list yields "".
		return getExamine().stream().map((ExamineItem c) -> c.getContent()).findFirst().orElse("");
	}
	
	/**
	 * Set the old contents of examined member to be restored
	 * @param content the contents to store
	 * @param name member name
	 * @param library member library
	 * @param file member file
	 */
	public void setBackupExamine(String content, String name, String library, String file) {
		getExamine().addFirst(new ExamineItem(content, name, library, file));
	}

	public Member getMember() {
		return member;
	}

	
	public void addLastHistoryItem(HistoryItem historyItem) {
		getHistory().addLast(historyItem);
	}

	
	public void addLastExamineItem(ExamineItem examineItem) {
		getExamine().addLast(examineItem);
	}
	
	public void setMember(Member member) {
		this.member = member;
	}

	public Member getMemberToOpen() {
		return memberToOpen;
	}

	public void setMemberToOpen(Member memberToOpen) {
		this.memberToOpen = memberToOpen;
	}

	public Member getMemberToExamine() {
		return memberToExamine;
	}

	public void setMemberToExamine(Member memberToExamine) {
		this.memberToExamine = memberToExamine;
	}

	public Member getMemberForSaveAs() {
		return memberForSaveAs;
	}

	public void setMemberForSaveAs(Member memberForSaveAs) {
		this.memberForSaveAs = memberForSaveAs;
	}

	public boolean isMustBeReloaded() {
		return mustBeReloaded;
	}

	public void setMustBeReloaded(boolean mustBeReloaded) {
		this.mustBeReloaded = mustBeReloaded;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the live list, so callers that change it change the component's history directly.
	 */
	public LinkedList<HistoryItem> getHistory() {
		return history;
	}

	public boolean isDisplayHistory() {
		return displayHistory;
	}

	public void setDisplayHistory(boolean displayHistory) {
		this.displayHistory = displayHistory;
	}

	public void clearHistory() {
		getHistory().clear();
	}

	/**
	 * Keeps only the head, which is the most recent backup. On an empty history subList(1, 0)
	 * throws IndexOutOfBoundsException.
	 */
	public void clearHistoryButLast() {
		getHistory().subList(1, getHistory().size()).clear();
	}
	
	public void showHistory() {
		setDisplayHistory(true);
	}
	
	public void hideHistory() {
		setDisplayHistory(false);
	}
	
	public void toggleHistory() {
		if (displayHistory) {
			setDisplayHistory(false);
		}
		else {
			setDisplayHistory(true);
		}	
	}
	
	public void toggleSplit() {
		if (displaySplit) {
			setDisplaySplit(false);
		}
		else {
			setDisplaySplit(true);
		}	
	}
	
	public void hideSplit() {
		setDisplaySplit(false);
	}
	
	public LinkedList<ExamineItem> getExamine() {
		return examine;
	}

	public boolean isDisplayExamine() {
		return displayExamine;
	}

	public void setDisplayExamine(boolean displayExamine) {
		this.displayExamine = displayExamine;
	}

	public void clearExamine() {
		getExamine().clear();
	}
	
	/**
	 * Same rule as clearHistoryButLast: the newest item survives, and an empty list throws.
	 */
	public void clearExamineButLast() {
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

	public boolean isDisplayAttributes() {
		return displayAttributes;
	}

	public void setDisplayAttributes(boolean displayAttributes) {
		this.displayAttributes = displayAttributes;
	}

	public String getCurrentTag() {
		return currentTag;
	}

	public void setCurrentTag(String currentTag) {
		this.currentTag = currentTag;
	}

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

	public boolean isDisplaySplit() {
		return displaySplit;
	}

	public void setDisplaySplit(boolean displaySplit) {
		this.displaySplit = displaySplit;
	}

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

	public boolean isDisplayRemoteHistory() {
		return displayRemoteHistory;
	}

	public void setDisplayRemoteHistory(boolean displayRemoteHistory) {
		this.displayRemoteHistory = displayRemoteHistory;
	}

	public TelbetixTable getCurrentRemoteHistory() {
		return currentRemoteHistory;
	}

	public void setCurrentRemoteHistory(TelbetixTable currentRemoteHistory) {
		this.currentRemoteHistory = currentRemoteHistory;
	}

	public TelbetixTable getHelpAttributeValues() {
		return helpAttributeValues;
	}

	public void setHelpAttributeValues(TelbetixTable helpAttributeValues) {
		this.helpAttributeValues = helpAttributeValues;
	}






}
