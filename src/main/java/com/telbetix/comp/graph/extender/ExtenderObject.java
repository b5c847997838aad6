package com.telbetix.comp.graph.extender;

/**
 * A part of the chart configuration whose option names are written under the prefix of the part
 * that holds it followed by its own, for example "this.cfg." + "seriesDefaults.".
 */
public abstract class ExtenderObject {

	/**
	 * Starts empty, so a part that has not been attached uses only its own segment as its prefix.
	 */
	private String parentPrefix = "";

	/**
	 * The two prefixes are joined with no separator, so the holder's prefix must end with a dot,
	 * as "this.cfg." does.
	 */
	public void setParentPrefix(String parentPrefix) {
		this.parentPrefix = parentPrefix;
	}

	/**
	 * @return the prefix of the holder followed by this part's own
	 */
	public String getPrefix() {
		return parentPrefix + getCurrentPrefix();
	}

	/**
	 * @return the path segment that this part adds to its holder's prefix
	 */
	public abstract String getCurrentPrefix();
}
