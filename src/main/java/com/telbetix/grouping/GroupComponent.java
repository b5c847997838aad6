package com.telbetix.grouping;

/**
 * A data component whose rows can be grouped by columns.
 */
public interface GroupComponent {
}
