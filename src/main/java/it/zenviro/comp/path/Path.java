package it.zenviro.comp.path;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.setup.SetupFieldType;

/**
 * Path component: the steps of a process drawn as a line of nodes, each colored by its status.
 */
public class Path extends TelbetixTreeNodeDataComponent {

	private static final long serialVersionUID = 1L;

	public Path() {
		super();
	}

	public Path(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.PAT;
	}

	/**
	 * @return the code of the column that holds the status of the steps
	 */
	public String getStatusCol() {
		return getResolvedAttrValue(SetupFieldType.PAT_STATUS_COL);
	}

	public boolean hasStatusCol() {
		// Used to tell whether getStatusCol names a column before reading it.
		return existsAndNotEmptyAttr(SetupFieldType.PAT_STATUS_COL);
	}

	public boolean isShowIcon() {
		// The check ignores case; an absent attribute or any value but "Yes" gives false.
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.PAT_SHOW_ICON));
	}
}
