/*
 * Holds the setup of a component for the API: its title, its context and a map from each SetupKey
 * to the list of entries under it.
 */
package com.telbetix.webup.api.model.setup;

import it.zenviro.setup.SetupKey;

import java.util.Map;

/**
 * The setup of a component: title, context and the entries of each setup key.
 */
public class SSetup {

	private String title;
	private String context;
	/**
	 * The setter keeps the caller's map itself, so its key order is that of the map passed in.
	 */
	private Map<SetupKey, SSetupEntryList> setupEntriesByKey;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public Map<SetupKey, SSetupEntryList> getSetupEntriesByKey() {
		return setupEntriesByKey;
	}

	public void setSetupEntriesByKey(Map<SetupKey, SSetupEntryList> setupEntriesByKey) {
		this.setupEntriesByKey = setupEntriesByKey;
	}

}
