/*
 * Two-valued orientation, either row or column, with no fields or behavior.
 */
package com.telbetix.webup.api.model;

public enum Direction {

	ROW, COLUMN;
}
