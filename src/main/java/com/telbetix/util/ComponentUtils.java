/*
 * Tells whether a component is a legacy input panel with a non-empty layout debug value.
 */
package com.telbetix.util;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.inputpanel.InputPanel;

public class ComponentUtils {

	public static boolean isInputLegacy(TelbetixUIComponent comp) {
		// The casts run only after the null and INP checks pass.
		return comp != null && comp.getComponentType().equals(ComponentType.INP)
				&& ((InputPanel) comp).isInputLegacy() && ((InputPanel) comp).getLayoutDebug() != null
				&& !((InputPanel) comp).getLayoutDebug().equals("");
	}

}
