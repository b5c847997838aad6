package com.telbetix.setup.wizard;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupKey;

/**
 * Helpers for changing a component's setup while it is shown.
 */
public final class SetupWizardUtils {

	private SetupWizardUtils() {
	}

	/**
	 * The component's temporary setup entry (named {@link Setup#DEFAULT_TEMP_SETUP_NAME}), where
	 * changes made on the page are written. When the component has none yet, it is created as a copy
	 * of the entry in use (the component's default for its setup key, else the setup's used entry)
	 * and added to the component's setup. The caller makes it the default with
	 * {@code setDefaultSetup} to apply it.
	 */
	public static SetupEntry getSetupTempFromInUse(TelbetixUIComponent comp) {
		SetupKey key = comp.getComponentType().getSetupKey();
		// A component without a setup gets an empty one, so the temp entry has somewhere to go.
		if (comp.getSetup() == null) {
			comp.setSetup(new Setup());
		}
		// Lookup is by name, so repeated calls return the same entry and edits add up.
		SetupEntry temp = Setup.getSetupEntryByName(comp.getSetup().getAllSetupEntries(key),
				Setup.DEFAULT_TEMP_SETUP_NAME);
		if (temp == null) {
			SetupEntry inUse = comp.getDefaultSetup() == null ? null : comp.getDefaultSetup().get(key);
			if (inUse == null) {
				inUse = comp.getSetup().getUsedSetupEntry(key);
			}
			// With nothing in use, the temp entry starts with no attributes.
			temp = inUse == null ? new SetupEntry(Setup.DEFAULT_TEMP_SETUP_NAME)
					: inUse.cloneWithName(Setup.DEFAULT_TEMP_SETUP_NAME);
			temp.setUserMultiSetup(false);
			// Added to the key's entries, where the lookup above searches for it by name.
			comp.getSetup().getAllSetupEntries(key).add(temp);
		}
		return temp;
	}

}
