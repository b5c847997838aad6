package it.zenviro.comp.scheda.visit;

import it.zenviro.data.IdentifiableComponent;

import java.util.List;

/**
 * A node of the component tree that holds other nodes (Webup, Scheda, Section, Dyn).
 */
public interface IdentifiableComponentComposite {

	/**
	 * @return the direct children of the node, in their order; empty when it has none
	 */
	public List<IdentifiableComponent> getIdentifiableComponents();
}
