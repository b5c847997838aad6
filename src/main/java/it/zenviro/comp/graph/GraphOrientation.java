package it.zenviro.comp.graph;

/**
 * The direction in which a chart type draws its values: along the horizontal axis (bars, areas),
 * along the vertical axis (columns, lines) or none (pies, maps).
 */
public enum GraphOrientation {
	/**
	 * Each GraphType holds exactly one of these, read through getOrientation.
	 */
	HORIZONTAL, VERTICAL, NONE
}
