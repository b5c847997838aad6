/*
 * Describes a treemap component. It reads its value column, color column, size and node text from
 * resolved setup attributes, and holds a tree root and a data table that callers set separately.
 * It reports itself as type TMP, hides Excel and PDF export, and offers only the tree view.
 */
package it.zenviro.comp.treemap;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.List;
import java.util.Optional;

public class TreeMap extends TelbetixDataComponent {		

	private static final long serialVersionUID = 1L;

	
	public static final String ID_COL_CODE = "TREEMAP_ID";
	public static final String PARENT_COL_CODE = "Parent";

	/**
	 * Held apart from the data table and only assigned through setRoot, so nothing here keeps the
	 * two in step.
	 */
	private TelbetixTreeNode root;
	
	private UITelbetixTable data;
	
	public String getValueColumn() {
		return getResolvedAttrValue(SetupFieldType.TMP_VALUE_COL);
	}
	
	public String getColorColumn() {
		return getResolvedAttrValue(SetupFieldType.TMP_COLOR_COL);
	}
	
	
	public String getHeight() {
		return getResolvedAttrValue(SetupFieldType.TMP_HEIGHT);
	}

	
	public String getWidth() {
		return getResolvedAttrValue(SetupFieldType.TMP_WIDTH);
	}

	/**
	 * @return what the nodes show ("Text", "Code", or both when empty or unset)
	 */
	public Optional<String> getNodeText() {
		// An unset attribute becomes an empty Optional rather than null.
		return Optional.ofNullable(getResolvedAttrValue(SetupFieldType.TMP_NODE_TEXT));
	}

	
	public boolean hasData() {
		// A null table and a table with zero rows both count as no data.
		return (getData() != null && getData().getRowCount() > 0);
	}		

	
	
	public boolean isSelectable() {
		// Selection is enabled as soon as at least one dynamism is configured.
		return !getDynamisms().isEmpty();
	}

	
	public TelbetixTreeNode getRoot() {
		return root;
	}
	
	
	public void setRoot(TelbetixTreeNode root) {
		this.root = root;
	}
		
	@Override
	public UITelbetixTable getData() {
		return data;
	}

	@Override
	public void setData(UITelbetixTable data) {
		this.data = data;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.TMP;
	}
	
	@Override
	public boolean showExportToExcel() {
		// Both export options always return false for this component.
		return false;
	}
	
	@Override
	public boolean showExportToPdf() {
		return false;
	}

	
	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TREE;
	}	
}
