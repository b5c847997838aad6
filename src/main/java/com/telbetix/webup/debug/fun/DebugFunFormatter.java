package com.telbetix.webup.debug.fun;

import com.telbetix.fun.FunHelper;

import it.zenviro.comp.TelbetixUIComponent;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * Lists, for the debug screens, the service FUNs that the program may call for a component.
 */
public class DebugFunFormatter implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * @return the FUNs offered to the type of the component; none for a null component
	 */
	public List<FunHelper> getFunsForComponent(TelbetixUIComponent comp) {
		if (comp == null) {
			// This list is immutable; callers must not add to it.
			return Collections.emptyList();
		}
		// The result depends only on the component type, not on the component instance.
		return FunHelper.getFunsForComponent(comp.getComponentType());
	}

}
