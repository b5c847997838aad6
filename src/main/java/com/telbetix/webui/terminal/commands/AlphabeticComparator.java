/*
 * Sorts File objects by their name alone, case-insensitively, and is Serializable so it can be
 * held in serializable sorted collections.
 */
package com.telbetix.webui.terminal.commands;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders files by name, ignoring case.
 */
public class AlphabeticComparator implements Comparator<File>, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public int compare(File f1, File f2) {
		// Only getName() is compared, so "A.txt" and "a.txt" in different folders compare equal
		// (0).
		return f1.getName().compareToIgnoreCase(f2.getName());
	}
}
