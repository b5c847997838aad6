/*
 * Holds one node of a layout tree, with its child nodes, a parent link, a map of string
 * attributes, a dimension string, a column count and a payload of a Serializable type. The
 * attribute getters read the shared map. getAttributeByName gives an empty string for a missing
 * key, while getSty, getStyle, getTxt and getLabelPosition give null. leavesStream walks the
 * subtree depth-first in child order and yields every node that has no children. setParent does
 * not touch the parent's children list, so callers keep the two links in step.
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

public class NodeLayout<T extends Serializable> implements Node<T>{
	private static final long serialVersionUID = 1L;
	/**
	 * Attribute key read by getStyleClass; the plain map lookup returns null when it is absent.
	 */
	private static final String CLASS = "Class";

	private String id;

	/**
	 * Final list that callers change through getChildren; its order sets the order of the leaves.
	 */
	private final List<NodeLayout<T>> children = new LinkedList<>();
	private boolean horizontal;
	private String dim = "";
	private String debugInfo;
	private NodeLayout<T> parent;

	private String key;

	/**
	 * setAttributes stores the given map itself, so later changes by the caller show through here.
	 */
	private Map<String, String> attributes = new HashMap<>();

	private int columns;

	private T content;

	public Map<String, String> getAttributes() {
		return this.attributes;
	}

	public String getAttributeByName(String attribute) {
		// A missing key gives "" rather than null, unlike the named attribute getters below.
		return Optional.ofNullable(getAttributes().get(attribute)).orElse("");
	}

	public String getStyleClass() {
		return getAttributes().get(CLASS);
	}

	public List<NodeLayout<T>> getChildren() {
		return children;
	}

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

	public String getLabelPosition() {
		// Wrapping in Optional and unwrapping with orElse(null) returns the same as a plain get,
		// so an absent key gives null.
		return Optional.ofNullable(getAttributes().get("LabelPosition")).orElse(null);
	}

	public List<NodeLayout<T>> getLeaves() {
		return leavesStream().collect(Collectors.toList());
	}

	public NodeLayout<T> getParent() {
		return this.parent;
	}

	public String getSty() {
		return Optional.ofNullable(getAttributes().get("Sty")).orElse(null);
	}

	public String getStyle() {
		return Optional.ofNullable(getAttributes().get("Style")).orElse(null);
	}

	public String getTxt() {
		return Optional.ofNullable(getAttributes().get("Txt")).orElse(null);
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public boolean isLabelOnRight() {
		// Matches "RIGHT" in any case; an absent LabelPosition gives null, and
		// equalsIgnoreCase(null) is false.
		return "RIGHT".equalsIgnoreCase(getLabelPosition());
	}

	public boolean isLabelOnTop() {
		return "TOP".equalsIgnoreCase(getLabelPosition());
	}

	public Stream<NodeLayout<T>> leavesStream() {
		// Recursion over the children, e.g. a root with leaf A and child B holding leaves C and D
		// streams A, C, D; a node without children streams only itself.
		Stream<NodeLayout<T>> str = null;
		if (this.getHasChildren())
			str = getChildren().stream().flatMap(n -> n.leavesStream());
		else
			str = Stream.of(this);
		return str;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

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
	
	public int getColumns() {
		return columns;
	}

	public void setColumns(int col) {
		this.columns = col;
		
	}

	@Override
	public String toString() {
		// Printing children recurses through the whole subtree; parent is left out, so the output
		// does not climb back up the tree.
		return "NodeLayout [id=" + id + ", children=" + children + ", horizontal=" + horizontal + ", dim=" + dim
				+ ", key=" + key + ", attributes=" + attributes +", comp="+content+"]";
	}

	@Override
	public Object clone() throws CloneNotSupportedException{
	    // Object.clone copies fields only, so a successful copy shares the children list,
	    // attributes map and content with this node.
	    return super.clone();
	}
	
}
