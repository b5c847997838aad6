package com.telbetix.comp.edt;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.enterprise.context.SessionScoped;

/**
 * The libraries, files and members already listed for the member autocompletion of the editor,
 * by user, by library and by "library_file".
 */
@SessionScoped
public class AutocompleteServiceCache implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * One map holds every kind of entry, keyed by plain strings. Callers read and change it
	 * directly through getCacheList.
	 */
	private final Map<String, Object> cacheList = new HashMap<>();

	public Map<String, Object> getCacheList() {
		return cacheList;
	}

	/**
	 * Drops the members listed for a file, so a member just created appears at the next lookup.
	 *
	 * @param library the library
	 * @param file    the file
	 */
	public void clearAutocompleteMemberCache(String library, String file) {
		// Removes one key only, built as library, underscore, file. For example, library LIB with
		// file SCP_SCH gives LIB_SCP_SCH.
		cacheList.remove(library + "_" + file);
	}
}
