package it.zenviro.comp.organigram;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Organigram component: a tree drawn as an organization chart. The properties read from the setup
 * are computed by {@link #initProperties()}, on first use and again whenever the setup changes.
 */
public class Organigram extends TelbetixTreeNodeDataComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Read by name, unlike the other properties, which go through SetupFieldType.
	 */
	static final String SHOW_ICON = "ShowIcon";

	private Object cache;
	private List<NodeLayout<LinkedList<BoxObject>>> layouts;

	/**
	 * False until initProperties has run. Every getter checks it, so the setup is read once unless
	 * initProperties is called again after a change.
	 */
	private boolean initialized;
	private boolean showIcon;
	private boolean collapsible;
	private boolean stacked;
	private boolean autofit;
	private int layoutNumber;
	private String layoutName;

	public Organigram() {
		super();
	}

	public Organigram(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.OGN;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TREE;
	}

	/**
	 * Reads the properties of the organigram from its setup.
	 */
	public void initProperties() {
		showIcon = isYes(getResolvedAttributeValue(SHOW_ICON));
		collapsible = isYes(getResolvedAttrValue(SetupFieldType.OGN_COLLAPSIBLE));
		stacked = isYes(getResolvedAttrValue(SetupFieldType.OGN_STACKED));
		autofit = isYes(getResolvedAttrValue(SetupFieldType.OGN_AUTOFIT));
		layoutName = getResolvedAttrValue(SetupFieldType.OGN_LAYOUT);
		String number = StringUtils.trimToEmpty(getResolvedAttrValue(SetupFieldType.OGN_LAYOUT_NUMBER));
		// Only plain digits count after trimming: " 12" gives 12, while "-1", "1.5" or a blank
		// value give 0.
		layoutNumber = StringUtils.isNumeric(number) ? Integer.parseInt(number) : 0;
		// Set last: if a read above throws, the flag stays false and the next getter tries again.
		initialized = true;
	}

	private void checkProperties() {
		if (!initialized) {
			initProperties();
		}
	}

	/**
	 * The comparison ignores case, so "YES" and "yes" count too; null or any other value counts as
	 * no.
	 */
	private static boolean isYes(String value) {
		return "Yes".equalsIgnoreCase(value);
	}

	public boolean isShowIcon() {
		checkProperties();
		return showIcon;
	}

	public boolean isCollapsible() {
		checkProperties();
		return collapsible;
	}

	public boolean isStacked() {
		checkProperties();
		return stacked;
	}

	public boolean isAutofit() {
		checkProperties();
		return autofit;
	}

	/**
	 * @return the number of the card layout of the nodes, 0 when none is set
	 */
	public int getLayoutNumber() {
		checkProperties();
		return layoutNumber;
	}

	public String getLayoutName() {
		checkProperties();
		return layoutName;
	}

	/**
	 * Three states: null when the "Ketchup" attribute is absent or empty, otherwise true only for
	 * "Yes".
	 */
	@Override
	public Boolean forceKetchup() {
		if (existsAndNotEmptyAttr(SetupFieldType.OGN_KETCHUP)) {
			return isYes(getResolvedAttrValue(SetupFieldType.OGN_KETCHUP));
		}
		return null;
	}

	/**
	 * @return the chart built for the view from the tree, null until it is built
	 */
	public Object getCache() {
		return cache;
	}

	public void setCache(Object cache) {
		this.cache = cache;
	}

	public List<NodeLayout<LinkedList<BoxObject>>> getLayouts() {
		return layouts;
	}

	public void setLayouts(List<NodeLayout<LinkedList<BoxObject>>> layouts) {
		this.layouts = layouts;
	}

	/**
	 * @return the first layout of the nodes, null when there is none
	 */
	public NodeLayout<LinkedList<BoxObject>> getDefaultLayout() {
		return layouts == null || layouts.isEmpty() ? null : layouts.get(0);
	}
}
