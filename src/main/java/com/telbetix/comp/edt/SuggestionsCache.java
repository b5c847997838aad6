package com.telbetix.comp.edt;

import it.zenviro.transformer.edt.Script;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.SessionScoped;

/**
 * What the backend answered to the autocompletion of the scripts in this session, keyed by the
 * FUN that asked it (or by the type of script for the whole tag list), so each FUN runs once.
 */
@SessionScoped
public class SuggestionsCache implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Plain HashMaps with no eviction: once put, an entry stays for the whole session, even when
	 * the value is null.
	 */
	private final Map<String, List<TelbetixTreeNode>> allTagsFrom = new HashMap<>();
	/**
	 * Keyed by Script objects, so a hit depends on how Script implements equals and hashCode.
	 */
	private final Map<Script, List<TelbetixTreeNode>> allNodes = new HashMap<>();
	/**
	 * Holds both the per-tag attribute lists and the per-help-object value lists, each under its
	 * own FUN string.
	 */
	private final Map<String, TelbetixTable> attrList = new HashMap<>();
	private final Map<String, TelbetixTable> telbetixTables = new HashMap<>();
	private final Map<String, List<SuggestionItem>> suggestionItems = new HashMap<>();

	/** @return the tags, by the FUN that listed them */
	public Map<String, List<TelbetixTreeNode>> getAllTagsFrom() {
		return allTagsFrom;
	}

	/** @return all the tags of a type of script */
	public Map<Script, List<TelbetixTreeNode>> getAllNodes() {
		return allNodes;
	}

	/** @return the attributes and their values, by the FUN that listed them */
	public Map<String, TelbetixTable> getAttrList() {
		return attrList;
	}

	/** @return the attributes of a tag, by the FUN that listed them */
	public Map<String, TelbetixTable> getTelbetixTables() {
		return telbetixTables;
	}

	/** @return the snippets, by the FUN that listed them */
	public Map<String, List<SuggestionItem>> getSuggestionItems() {
		return suggestionItems;
	}
}
