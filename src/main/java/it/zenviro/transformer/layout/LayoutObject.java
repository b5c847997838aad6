package it.zenviro.transformer.layout;

/**
 * What a leaf of a layout shows.
 */
public interface LayoutObject {

	/**
	 * True when the object is shown as a progress bar.
	 */
	boolean isProgressBar();
}
