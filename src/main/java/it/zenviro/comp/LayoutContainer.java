package it.zenviro.comp;

import it.zenviro.transformer.table.TelbetixTable;

/**
 * A component whose data is drawn through a layout read from the backend.
 */
public interface LayoutContainer {

	/**
	 * @return the data merged into the layout, or null when the component has none yet
	 */
	public TelbetixTable getData();

	/**
	 * The debug information last kept through setLayoutDebug.
	 */
	public String getLayoutDebug();

	/**
	 * Keeps the debug information returned with the layout.
	 */
	public void setLayoutDebug(String layoutDebug);
}
