/*
 * Represents one node of a layout tree, keeping an ordered list of children, a reference to its
 * parent, a string attribute map and a content value of type T. Children and parent are set
 * independently, so code that builds the tree must keep them consistent itself. leavesStream walks
 * the tree depth first and yields the nodes that have no children, and getLeaves collects them
 * into a list. Attribute getters read named entries from the map.
 */
package it.zenviro.transformer.layout;

import it.zenviro.transformer.util.Node;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Layout node, holding its children, attributes and the content to render.
 *
 */
public class NodeLayout<T extends Serializable> implements Node<T> {

	private static final long serialVersionUID = 1L;

	/**
	 * Key under which the style class is stored in the attribute map.
	 */
	private static final String CLASS = "Class";

	private String id;
	/**
	 * Final and created here, so children are added through getChildren() rather than replaced;
	 * their insertion order is the order in which leaves are visited.
	 */
	private final List<NodeLayout<T>> children = new LinkedList<>();
	private boolean horizontal;
	/**
	 * Starts as an empty string, not null.
	 */
	private String dim = "";
	private String debugInfo;

	// Others
	private NodeLayout<T> parent;
	private String key;
	/**
	 * Can be replaced through setAttributes; the getters call get on it, so setting null makes
	 * them throw NullPointerException.
	 */
	private Map<String, String> attributes = new HashMap<>();
	private int columns;

	/**
	 * Content to render.
	 */
	private T content;

	public NodeLayout() {
	}

	public Map<String, String> getAttributes() {
		return this.attributes;
	}

	public String getAttributeByName(String name) {
		// Returns an empty string for a missing key or a null value, unlike getSty and getStyle,
		// which return null.
		return Optional.ofNullable(getAttributes().get(name)).orElse("");
	}

	public String getStyleClass() {
		return getAttributes().get(CLASS);
	}

	public List<NodeLayout<T>> getChildren() {
		return this.children;
	}

	@Override
	public T getContent() {
		return content;
	}

	public String getDebugInfo() {
		return debugInfo;
	}

	public String getDim() {
		return this.dim;
	}

	public boolean getHasChildren() {
		return !getChildren().isEmpty();
	}

	public String getId() {
		return this.id;
	}

	public String getKey() {
		return this.key;
	}

	public List<NodeLayout<T>> getLeaves() {
		return leavesStream().collect(Collectors.toList());
	}

	public NodeLayout<T> getParent() {
		return this.parent;
	}

	public String getSty() {
		// Optional.ofNullable(...).orElse(null) yields exactly the map value, so a missing entry
		// gives null.
		return Optional.ofNullable(getAttributes().get("Sty")).orElse(null);
	}

	public String getStyle() {
		return Optional.ofNullable(getAttributes().get("Style")).orElse(null);
	}

	public boolean isHorizontal() {
		return this.horizontal;
	}

	/**
	 * @return stream of the leaves (depth first)
	 */
	public Stream<NodeLayout<T>> leavesStream() {
		// For example, a node with children A (which has children A1 and A2) and B (no children)
		// yields A1, A2, B, while a childless node yields only itself; recursion depth follows
		// tree depth.
		Stream<NodeLayout<T>> stream = null;
		if (getHasChildren()) {
			stream = getChildren().stream().flatMap(n -> n.leavesStream());
		} else {
			stream = Stream.of(this);
		}

		return stream;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	@Override
	public void setContent(T content) {
		this.content = content;
	}

	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	public void setDim(String dim) {
		this.dim = dim;
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setParent(NodeLayout<T> parent) {
		this.parent = parent;
	}

	/**
	 * Columns dimension as set into Telbetix descriptive document.
	 *
	 * @return
	 */
	public int getColumns() {
		return columns;
	}

	/**
	 * Columns dimension as set into Telbetix descriptive document.
	 *
	 * @param columns
	 */
	public void setColumns(int columns) {
		this.columns = columns;
	}

	@Override
	public String toString() {
		// Prints the parent only by its id, so printing the children does not loop back up through
		// their parent.
		return "NodeLayout [id=" + id + ", children=" + children + ""
				+ ", horizontal=" + horizontal + ", dim=" + dim + ", "
				+ "parent=" + (parent == null ? null : parent.getId()) + ", key=" + key + ", attributes="
				+ attributes + ", comp=" + content + "]";
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// When it succeeds, Object.clone makes a shallow copy that shares the children list,
		// attribute map, parent and content with this node.
		return super.clone();
	}

}
