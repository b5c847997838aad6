/*
 * A tree node for a section layout, holding its orientation, a size string, free-form attributes
 * and a generic component. XMLToLayout builds these trees through setHorizontal, setDim, setId and
 * the attributes map. clone copies whole subtrees, and leavesStream lists the nodes that carry no
 * children.
 */
package it.zenviro.comp.scheda.layout;

import it.zenviro.comp.scheda.Section;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class NodeLayout<T extends Serializable> implements Layout, Cloneable {
	private static final long serialVersionUID = 1L;
	private String id;
	private List<NodeLayout<T>> children = new LinkedList<NodeLayout<T>>();
	private boolean horizontal;
	/**
	 * Records whether an orientation has been assigned, so setHorizontal can tell a first
	 * assignment from a conflicting one.
	 */
	private boolean isHorizontalSet = false;
	private String dim = "";
	private NodeLayout<T> parent;
	private String key;
	private Map<String, String> attributes = new HashMap<String, String>();

	private T comp;

	@SuppressWarnings("unchecked")
	@Override
	public NodeLayout<T> clone(){
		NodeLayout<T> c = null;

		try{
			NodeLayout<T> clone = (NodeLayout<T>)super.clone();

			clone.setParent(null);
			clone.children  = new LinkedList<NodeLayout<T>>();

			getChildren().stream().forEach(n -> {
				NodeLayout<T> cloned = n.clone();
				cloned.setParent(clone);
				clone.children.add(cloned);
			});
			
			c = clone;
		}
		catch(CloneNotSupportedException exception){
			exception.printStackTrace();
			throw new Error();
		}

		return c;
	}
	
	public Map<String, String> getAttributes() {
		return attributes;
	}

	/**
	 * Plain numbers become pixels and percentages pass through, with every minus sign removed
	 * because isNegative carries the sign. For example, "120" gives "120px", "-40" gives "40px",
	 * "-30%" gives "30%", and an empty or null dim gives "".
	 */
	public String getCalculatedDim() {
		String d = "";

		if ( dim != null && !dim.isEmpty() ) {
			if ( !dim.endsWith( "%" ) ) {
				d = dim.trim() + "px";
			} else {
				d = dim.trim();
			}
		}

		return d.replace( "-", "" );
	}
	
	public List<NodeLayout<T>> getChildren() {
		return children;
	}

	public Serializable getComponent() {
		return comp;
	}

	public String getDim() {
		return dim;
	}

	public boolean getHasChildren() {
		return !getChildren().isEmpty();
	}

	public String getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public NodeLayout<T> getParent() {
		return parent;
	}
	
	public String getStyle() {
	    return getAttributes().get( "Style" );
	}

	public boolean isHorizontal() {
		return horizontal;
	}

	public boolean isNegative(){
		return getDim().startsWith("-");
	}

	/**
	 * Depth-first, in child order; a node without children yields only itself.
	 */
	public Stream<NodeLayout<T>> leavesStream(){
		Stream<NodeLayout<T>> str = null;

		if(getHasChildren()){
			str = getChildren().stream().flatMap(n -> n.leavesStream());
		}
		else{
			str = Stream.of(this);
		}

		return str;
	}
	
	public void setAttributes( Map<String, String> attributes ) {
		this.attributes = attributes;
	}

	public void setComponent(T comp) {
		this.comp = comp;
	}

	/**
	 * For the layout of a scheda, the section the node shows is its component.
	 */
	@SuppressWarnings("unchecked")
	public void setSection(Section section) {
		this.comp = (T) section;
	}

	public void setStyle(String style) {
		getAttributes().put("Style", style);
	}

	public void setDim(String dim) {
		this.dim = dim;
	}

	public void setHorizontal(boolean horizontal) {
		// The check runs only with assertions enabled, and the flag stays set until
		// setIsHorizontalSet(false) clears it.
		assert( !isHorizontalSet || this.horizontal == horizontal ) : "Ambiguous orientation";

		isHorizontalSet = true;
		this.horizontal = horizontal;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsHorizontalSet ( boolean isHorizontalSet ) {
		this.isHorizontalSet = isHorizontalSet;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setParent(NodeLayout<T> parent) {
		this.parent = parent;
	}

	@Override
	public String toString() {
		// Only the parent's id is printed, so the output does not recurse up the tree.
		return 	"NodeLayout{" + "id: " + getId() +
				", horizontal: " + isHorizontal() + ", dim: " + getDim() + ", parent: " + (null == getParent() ? null : getParent().getId()) + "}";
	}
}
