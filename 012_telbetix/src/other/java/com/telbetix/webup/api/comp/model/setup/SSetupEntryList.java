/*
 * Wraps a list of SSetupEntry items; the field is package-private, so code in the same package can
 * reach it directly.
 */
package com.telbetix.webup.api.comp.model.setup;

import java.util.List;

public class SSetupEntryList {
	List<SSetupEntry> setupEntries;

	public List<SSetupEntry> getSetupEntries() {
		return setupEntries;
	}

	public void setSetupEntries(List<SSetupEntry> setupEntries) {
		this.setupEntries = setupEntries;
	}
}
