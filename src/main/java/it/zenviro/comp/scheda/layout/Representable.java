package it.zenviro.comp.scheda.layout;

import it.zenviro.transformer.layout.NodeLayout;

import java.io.Serializable;

/**
 * A component whose parts (of type T) are arranged by a layout tree.
 *
 * @param <T> the parts placed in the leaves of the layout
 */
public interface Representable<T extends Serializable> {

	/**
	 * @return the root of the layout, or null when the parts have no layout
	 */
	public NodeLayout<T> getLayout();

	/**
	 * NodeLayout here is the it.zenviro.transformer.layout type, not the one in this package.
	 */
	public void setLayout(NodeLayout<T> layout);
}
