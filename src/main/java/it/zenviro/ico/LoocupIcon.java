package it.zenviro.ico;

/**
 * Anchor of the bundled icons: they are loaded as resources relative to this class
 * (LoocupIcon.class.getResource(path)).
 */
public final class LoocupIcon {

	/**
	 * Private constructor: the class only anchors resource lookups and is never instantiated.
	 */
	private LoocupIcon() {
	}
}
