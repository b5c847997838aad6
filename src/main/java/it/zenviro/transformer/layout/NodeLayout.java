package it.zenviro.transformer.layout;

import it.zenviro.comp.scheda.layout.Layout;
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
 * This is the element used to map a node of the layout.
 *
 * @param <T> Node's type of content.
 */
public class NodeLayout<T extends Serializable> implements Node<T>, Layout {
  // ---------------------------------------------------------------------------------------------------------------
  // Constants and Strings to be used as constants
  // ---------------------------------------------------------------------------------------------------------------
  private static final long serialVersionUID = 1L;
  /**
   * Shared by getStyleClass and CLASS_ATTR_NAME so both use the same key.
   */
  private static final String CLASS = "Class";
  // Tags and attributes' names
  static final String TOP_ATTR_NAME = "Top";
  static final String BOTTOM_ATTR_NAME = "Bottom";
  static final String LEFT_ATTR_NAME = "Left";
  static final String RIGHT_ATTR_NAME = "Right";
  static final String NAME_ATTR_NAME = "Name";
  /**
   * The long and short name forms are both stored on read, so either key finds the name.
   */
  static final String NAM_ATTR_NAME = "Nam";
  static final String TITLE_ATTR_NAME = "Tit";
  static final String TXT_ATTR_NAME = "Txt";
  static final String TYPE_ATTR_NAME = "Type";
  static final String VAL_ATTR_NAME = "Val";
  static final String STYLE_ATTR_NAME = "Style";
  static final String STY_ATTR_NAME = "Sty";
  static final String CLASS_ATTR_NAME = CLASS;
  static final String COLUMNS_ATTR_NAME = "Columns";
  static final String LABEL_POSITION_ATTR_NAME = "LabelPosition";
  static final String PADDING_ATTR_NAME = "Pad";
  static final String COLLAPSIBLE_ATTR_NAME = "Collapsible";
  static final String BORDER_POSITION = "BorderPosition";
  // ---------------------------------------------------------------------------------------------------------------
  // Members
  // ---------------------------------------------------------------------------------------------------------------
  // node identifier
  private String id;
  // node's children
  private final List<NodeLayout<T>> children = new LinkedList<>();
  // Divides children horizontally (true) or vertically (false)
  private boolean horizontal;
  // Child dimensions
  private String dim = "";
  // Debug information
  private String debugInfo;
  // parent
  private NodeLayout<T> parent;
  // node key
  private String key;
  // node's attributes
  private Map<String, String> attributes = new HashMap<>();
  // columns
  private int columns;
  // Content of node
  private T content;

  // ---------------------------------------------------------------------------------------------------------------
  // Public Methods
  // ---------------------------------------------------------------------------------------------------------------

  public Map<String, String> getAttributes() {
    return attributes;
  }

  /**
   * @param attribute name
   * @return value of attribute
   */
  public String getAttributeByName(String attribute) {
    // Returns an empty string instead of null for a missing attribute, unlike the specific getters
    // below.
    return Optional.ofNullable(getAttributes().get(attribute)).orElse("");
  }

  /**
   * @return value of borderPosition attribute if exists; otherwise, null is returned
   */
  public String getBorderPosition() {
    return getAttributes().get(BORDER_POSITION);
  }

  /**
   * @return value of class attribute if exists; otherwise, null is returned
   */
  public String getStyleClass() {
    return getAttributes().get(CLASS);
  }

  public List<NodeLayout<T>> getChildren() {
    return children;
  }

  @Override
  public T getContent() {
    return this.content;
  }

  /**
   * @return debug information of this node
   */
  public String getDebugInfo() {
    return debugInfo;
  }

  public String getDim() {
    return this.dim;
  }

  public boolean getHasChildren() {
    return !this.getChildren().isEmpty();
  }

  public String getId() {
    return this.id;
  }

  public String getKey() {
    return this.key;
  }

  /**
   * @return value of labelPosition attribute if exists; otherwise, null is returned
   */
  public String getLabelPosition() {
    // Returns null when the attribute is missing, so isLabelOnTop and isLabelOnRight are false by
    // default.
    return Optional.ofNullable(getAttributes().get(LABEL_POSITION_ATTR_NAME)).orElse(null);
  }

  /**
   * @return List of NodeLayout Objects which are leaves of this subtree
   */
  public List<NodeLayout<T>> getLeaves() {
    return this.leavesStream().collect(Collectors.toList());
  }

  /**
   * @return value of name attribute if exists; otherwise, null is returned
   */
  public String getName() {
    return Optional.ofNullable(getAttributes().get(NAME_ATTR_NAME)).orElse(null);
  }

  public NodeLayout<T> getParent() {
    return this.parent;
  }

  /**
   * @return value of sty attribute if exists; otherwise, null is returned
   */
  public String getSty() {
    return Optional.ofNullable(getAttributes().get(STY_ATTR_NAME)).orElse(null);
  }

  /**
   * @return value of style attribute if exists; otherwise, null is returned
   */
  public String getStyle() {
    return Optional.ofNullable(getAttributes().get(STYLE_ATTR_NAME)).orElse(null);
  }

  /**
   * @return value of txt attribute if exists; otherwise, null is returned
   */
  public String getTxt() {
    return Optional.ofNullable(getAttributes().get(TXT_ATTR_NAME)).orElse(null);
  }

  public boolean hasPadding() {
    // A missing or empty Pad attribute means padding is on; only a value other than "Yes" turns it
    // off.
    var pad = Optional.ofNullable(getAttributes().get(PADDING_ATTR_NAME)).orElse(null);
    return (pad == null || pad.isEmpty()) || "Yes".equalsIgnoreCase(pad);
  }

  /**
   * @return <code>true</code> if the node has a non-blank attribute <code>txt</code>; <code>false</code> otherwise.
   */
  public boolean hasTxt() {
    var txt = this.getAttributeByName(TXT_ATTR_NAME);
    // The null check never fails because getAttributeByName returns an empty string; blank text
    // counts as no text.
    return txt != null && !txt.trim().isEmpty();
  }

  public boolean isCollapsible() {
    // Only "Yes" in any case enables it; a missing attribute means the node is not collapsible.
    return "Yes".equalsIgnoreCase(this.getAttributeByName(NodeLayout.COLLAPSIBLE_ATTR_NAME));
  }

  /**
   * @return <code>true</code> if NodeLayout Object has children horizontally arranged
   */
  public boolean isHorizontal() {
    return this.horizontal;
  }

  public boolean isLabelOnRight() {
    return "RIGHT".equalsIgnoreCase(this.getLabelPosition());
  }

  public boolean isLabelOnTop() {
    return "TOP".equalsIgnoreCase(this.getLabelPosition());
  }

  /**
   * @return the stream of NodeLayout Objects which are leaves of this subtree
   */
  public Stream<NodeLayout<T>> leavesStream() {
    // Leaves are collected depth first in child order; a node without children is its own single
    // leaf.
    Stream<NodeLayout<T>> str = null;
    if (this.getHasChildren()) {
      str = this.getChildren().stream().flatMap(n -> n.leavesStream());
    } else {
      str = Stream.of(this);
    }
    return str;
  }

  public void setAttributes(Map<String, String> attributes) {
    // The map is replaced, not copied, so later changes by the caller show up in this node.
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

  public int getColumns() {
    return columns;
  }

  public void setColumns(int columns) {
    this.columns = columns;
  }

  @Override
  public String toString() {
    var builder = new StringBuilder();
    // Children are printed recursively, so the output grows with the size of the subtree.
    builder.append("NodeLayout [id=").append(this.id).append(", children=").append(this.children).append(", horizontal=").append(this.horizontal).append(", dim=").append(this.dim).append(", key=").append(this.key).append(", attributes=").append(this.attributes).append(", comp=").append(this.content).append("]");
    return builder.toString();
  }

  /**
   * @return A copy of this NodeLayout instance
   * @throws CloneNotSupportedException
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // The copy is shallow: the children list, attributes map and content are shared with the
    // original.
    return super.clone();
  }
}
