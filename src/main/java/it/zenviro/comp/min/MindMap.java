package it.zenviro.comp.min;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.setup.SetupFieldType;

import java.util.List;

/**
 * Mind map component: a tree drawn as a mind map, whose nodes are expanded one level at a time.
 */
public class MindMap extends TelbetixTreeNodeDataComponent {

	private static final long serialVersionUID = 1L;

	private Object cache;

	public MindMap() {
		super();
	}

	public MindMap(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.MIN;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TREE;
	}

	/**
	 * @return the text of the root added when the tree has several roots
	 */
	public String getFakeRootTxt() {
		return getAttribute(SetupFieldType.MIN_FAKE_ROOT_TXT, MindMapSetupAttribute.FAKE_ROOT_TXT);
	}

	public String getHeight() {
		return getAttribute(SetupFieldType.MIN_HEIGHT, MindMapSetupAttribute.HEIGHT);
	}

	public String getWidth() {
		return getAttribute(SetupFieldType.MIN_WIDTH, MindMapSetupAttribute.WIDTH);
	}

	private String getAttribute(SetupFieldType field, MindMapSetupAttribute attribute) {
		// When the attribute is absent or empty, the default of the matching MindMapSetupAttribute
		// is used. This keeps a setup that leaves height, width or root text blank from overriding
		// the defaults.
		return existsAndNotEmptyAttr(field) ? getResolvedAttrValue(field) : attribute.getDefaultValue();
	}

	/**
	 * @return the mind map built for the view from the tree, null until it is built
	 */
	public Object getCache() {
		return cache;
	}

	public void setCache(Object cache) {
		this.cache = cache;
	}
}
