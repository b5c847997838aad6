/*
 * Declares loading a UI component from a FUN string, either for a Dyn or against a Webup,
 * optionally with type name and Setup.
 */
package com.telbetix.data.api;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.gui.Webup;
import it.zenviro.loocup.connector.reader.Setup;

import java.io.Serializable;
import java.util.Optional;

public interface TelbetixFacade extends Serializable {

	Optional<TelbetixUIComponent> load(Dyn dyn, String f);

	Optional<TelbetixUIComponent> load(Webup wu, String f);

	Optional<TelbetixUIComponent> load(Webup webup, String f, String type, Setup setup);
	
}
