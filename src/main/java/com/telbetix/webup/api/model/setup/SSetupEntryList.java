package com.telbetix.webup.api.model.setup;

import java.util.List;

/**
 * Class to handle a setup entry list
 */
public class SSetupEntryList {

	List<SSetupEntry> setupEntries;

	/**
	 * @return the setupEntries List
	 */
	public List<SSetupEntry> getSetupEntries() {
		// Returns the stored list itself, so changes made by callers show in this object; null
		// until set.
		return this.setupEntries;

	}

	/**
	 * @param value the setupEntries List
	 */
	public void setSetupEntries(List<SSetupEntry> value) {
		this.setupEntries = value;
	}

}
