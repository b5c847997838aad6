package it.zenviro.comp.codeeditor;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;

import java.util.List;

/**
 * Code editor component: shows a text (HTML or script) read from a FUN in an editor; mode, line
 * numbers and tab size come from the setup.
 */
public class CodeEditor extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Resolved from the setup default "html", so it is HTML; a default matching no mode would
	 * leave it null.
	 */
	public static final CodeEditorMode DEFAULT_MODE = CodeEditorMode.getModeFromXmlValue(CodeEditorSetupAttribute.MODE.getDefaultValue());

	private String data;
	private CodeEditorMode mode = DEFAULT_MODE;
	/**
	 * Only "Yes", ignoring case, turns line numbers on; the default "Yes" starts them on.
	 */
	private boolean showLineNumbers = "Yes".equalsIgnoreCase(CodeEditorSetupAttribute.LINE_NUMBERS.getDefaultValue());
	/**
	 * Parsed on every construction, so a non-numeric default would make construction throw
	 * NumberFormatException.
	 */
	private int tabSize = Integer.parseInt(CodeEditorSetupAttribute.TABSIZE.getDefaultValue());

	public CodeEditor() {
		super();
	}

	public CodeEditor(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.CDE;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_HTM;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public CodeEditorMode getMode() {
		return mode;
	}

	public void setMode(CodeEditorMode mode) {
		this.mode = mode;
	}

	/**
	 * @return true when the text is HTML, which is kept as it is
	 */
	public boolean isHtml() {
		// Written so that a null mode counts as not HTML.
		return CodeEditorMode.HTML.equals(mode);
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
}
