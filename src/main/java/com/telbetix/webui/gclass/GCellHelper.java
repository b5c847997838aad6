package com.telbetix.webui.gclass;

import com.telbetix.webui.gcless.GCellsUtils;

import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * The style classes of the cells that follow a G column, as {@link GCellsUtils} computes them.
 */
public final class GCellHelper {

	/**
	 * Static helpers only; no instances.
	 */
	private GCellHelper() {
	}

	/**
	 * The style name of a G cell code: the value of its S assignment, or the code itself.
	 */
	public static String getGCellStyleName(String codice) {
		// Delegates unchanged, so null or odd codes are handled by GCellsUtils.
		return GCellsUtils.getGCellStyleName(codice);
	}

	/**
	 * The style class that a G cell passes on to the following cells, or null when it passes none.
	 */
	public static String getPreviousGCellClass(TelbetixObject so) {
		// Delegates with a null second argument.
		return GCellsUtils.getPreviousGCellClass(so, null);
	}
}
