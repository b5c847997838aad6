/*
 * Contract for finding UI components by key or id, and for replacing a component found by key or
 * id under a start component, which returns a boolean. The id lookups here take either just the id
 * or a source component whose ancestors are searched.
 */
package com.telbetix.data;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.data.IdentifiableComponent;

import java.io.Serializable;

public interface ComponentManager extends Serializable {

	TelbetixUIComponent getIdentifiableComponentByKey(String key);
	TelbetixUIComponent getIdentifiableComponentById(String oid);
	/**
	 * Searches the ancestors of the source, nearest first, for a component with the given id.
	 */
	TelbetixUIComponent getIdentifiableComponentById(TelbetixUIComponent source, String id);
	boolean replaceTelbetixUIComponentByKey(String key, TelbetixUIComponent start, TelbetixUIComponent newComponent);
	boolean replaceTelbetixUIComponentById(String id, TelbetixUIComponent start, TelbetixUIComponent newComponent);
	/**
	 * ComponentManagerImpl treats the parameter named id as a key and searches only beneath comp.
	 */
	IdentifiableComponent getIdentifiableComponentByKey(IdentifiableComponent comp, String id);
}
