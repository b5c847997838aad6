package com.telbetix.util;

/**
 * A sequence of colours that look well side by side, for the levels of trees and charts.
 */
public final class ColorUtil {

	private static final String[] PRETTY_SEQUENCE = { "#4e79a7", "#f28e2b", "#e15759", "#76b7b2", "#59a14f", "#edc948",
			"#b07aa1", "#ff9da7", "#9c755f", "#bab0ac" };

	private ColorUtil() {
	}

	/**
	 * The colour at the position, starting again from the first after the last; a negative position
	 * counts from the end.
	 */
	public static String getColorInPrettySequenceByPosition(int position) {
		// floorMod keeps the index within 0..9: position 10 gives the first colour and -1 the
		// tenth.
		return PRETTY_SEQUENCE[Math.floorMod(position, PRETTY_SEQUENCE.length)];
	}
}
