package it.zenviro.data;

import java.io.Serializable;
import java.util.stream.Stream;

/**
 * A node of the component tree (Webup, Scheda, Section, components) that can be found by its key.
 */
public interface IdentifiableComponent extends Serializable {

	/**
	 * @return the key that identifies the node inside the tree
	 */
	public String getKey();

	/**
	 * @return this node followed by all the nodes below it, depth first; a node that holds no
	 *         other nodes gives itself alone
	 */
	public default Stream<IdentifiableComponent> descendantsStream() {
		// Leaf behaviour. A type that holds other nodes has to override this to include them.
		return Stream.of(this);
	}
}
