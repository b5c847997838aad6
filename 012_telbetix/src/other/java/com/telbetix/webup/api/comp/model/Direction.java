/*
 * Two layout orientations, ROW and COLUMN, with no further behaviour.
 */
package com.telbetix.webup.api.comp.model;

public enum Direction {
	ROW,
	COLUMN
}
