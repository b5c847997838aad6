/*
 * Implements a box UI component that holds a table of data and a list of node layouts, and reads
 * its column and layout settings from resolved attributes. Static helpers split a button object's
 * code on ";" into at most five tokens to get its icon, tooltip and function. Style lookup walks
 * up the enclosing sections' parent components, and the component keeps no styles of its own.
 */
package it.zenviro.comp.box;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.matrix.UITelbetixTable;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Box extends BasicTelbetixUIComponent implements StylesContainer {

	private static final String COLS = "Cols";

	private static final long serialVersionUID = 1L;

	public static String buttonFun(TelbetixObject telbetixObjectSelected) {
		// The limit of 5 keeps any further semicolons in the last token, so "a;b;c;d;e;f" gives
		// "e;f". The code needs at least five tokens, or indexing fails.
		String[] codiceTokenized = telbetixObjectSelected.getCodice().split(";", 5);
		return codiceTokenized[4];
	}

	public static String buttonIcon(TelbetixObject telbetixObjectSelected) {
		// Only a non-empty code of class J4;BTN yields an icon, made of the first three tokens:
		// "a;b;c;d;e" gives "a;b;c".
		if (null != telbetixObjectSelected && !telbetixObjectSelected.getCodice().isEmpty()
				&& "J4;BTN".equals(telbetixObjectSelected.getTelbetixClass().getCanonicalForm())) {
			String[] codiceTokenized = telbetixObjectSelected.getCodice().split(";", 5);
			return codiceTokenized[0] + ";" + codiceTokenized[1] + ";" + codiceTokenized[2];
		}
		return "";
	}

	public static String buttonTooltip(TelbetixObject telbetixObjectSelected) {
		// The fourth token is the tooltip, so the code needs at least four tokens.
		String[] codiceTokenized = telbetixObjectSelected.getCodice().split(";", 5);
		return codiceTokenized[3];
	}

	public static boolean hasIcon(TelbetixObject ogg) {
		if (null != ogg && "J4;ICO".equals(ogg.getTelbetixClass().getCanonicalForm())) {
			return true;
		}
		return false;
	}

	private UITelbetixTable data = null;
	private String extendedDebug = "";
	private List<NodeLayout<LinkedList<BoxObject>>> layouts;

	public String getColumns() {
		return getResolvedAttributeValue("Columns");
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.BOX;
	}

	public UITelbetixTable getData() {
		return this.data;
	}

	public String getDataGridColumns() {
		if (existsAndNotEmptyAttribute(COLS)) {
			return getResolvedAttributeValue(COLS);
		}
		// Falls back to three grid columns when Cols is absent or empty.
		return "3";
	}

	@Override
	public String getDebugInfo() {
		if (null != getData()) {
			return getData().getDebugInfo();
		}
		return null;
	}

	public NodeLayout<LinkedList<BoxObject>> getDefaultLayout() {
		// The first layout is the default, and an empty list gives null. setLayouts must have been
		// called first.
		return layouts.size() > 0 ? layouts.get(0) : null;
	}

	@Override
	public String getExtendedDebug() {
		return this.extendedDebug;
	}

	public String getLayoutName() {
		return getResolvedAttributeValue("Layout");
	}

	public List<NodeLayout<LinkedList<BoxObject>>> getLayouts() {
		return this.layouts;
	}

	@Override
	public Map<String, Map<String, String>> getStyles() {
		return null;
	}

	@Override
	public List<StylesContainer> getStylesContainerAncestors() {
		List<StylesContainer> ancestorsStyleComponents = new LinkedList<>();
		// Walks from the nearest parent outward, so nearer style containers come first. The webup
		// is appended last.
		TelbetixUIComponent parentComponent = this.getSection().getParentComponent();
		while (parentComponent != null) {
			if (parentComponent instanceof StylesContainer) {
				ancestorsStyleComponents.add((StylesContainer) parentComponent);
			}
			parentComponent = parentComponent.getSection() != null ? parentComponent.getSection().getParentComponent() : null;
		}
		ancestorsStyleComponents.add(getWebup());
		return ancestorsStyleComponents;
	}

	public boolean isColumnsView() {
		// Unlike the attribute check alone, this also rejects a value made only of whitespace.
		return existsAndNotEmptyAttribute(COLS) && !getResolvedAttributeValue(COLS).trim().isEmpty();
	}

	public void setData(final UITelbetixTable data) {
		this.data = data;
		// Links the table back to this box, so data must not be null.
		this.data.setComponent(this);
	}

	public void setExtendedDebug(final String info) {
		this.extendedDebug = info;
	}

	public void setLayouts(final List<NodeLayout<LinkedList<BoxObject>>> layouts) {
		this.layouts = layouts;
	}

	@Override
	public void setStyles(Map<String, Map<String, String>> styles) {
	}

}
