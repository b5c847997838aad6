package com.telbetix.data;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.data.IdentifiableComponent;

import java.io.Serializable;

public interface ComponentManager extends Serializable {

	TelbetixUIComponent getIdentifiableComponentByKey(String key);
	TelbetixUIComponent getIdentifiableComponentById(String oid);
	/**
	 * This overload searches only below the given component and, unlike the single-argument
	 * lookup, never matches the component itself.
	 */
	IdentifiableComponent getIdentifiableComponentByKey(IdentifiableComponent comp, String id);
}
