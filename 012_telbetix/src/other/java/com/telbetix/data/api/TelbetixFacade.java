/*
 * Loads a UI component from a FUN string, optionally in the context of an existing component.
 */
package com.telbetix.data.api;

import it.zenviro.comp.TelbetixUIComponent;

import java.io.Serializable;
import java.util.Optional;

public interface TelbetixFacade extends Serializable {

	Optional<TelbetixUIComponent> load(TelbetixUIComponent comp,String f);

	Optional<TelbetixUIComponent> load(String f);

}
