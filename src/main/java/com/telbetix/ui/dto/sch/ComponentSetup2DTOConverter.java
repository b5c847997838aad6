package com.telbetix.ui.dto.sch;

import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupKey;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.ApplicationScoped;

/**
 * Converts the setup options of the "ui" API into the setup of a component: one default entry for
 * each setup key, holding its attributes.
 */
@ApplicationScoped
public class ComponentSetup2DTOConverter {

	/**
	 * The setup of the options; no options give an empty setup. An unknown setup key throws
	 * IllegalArgumentException.
	 */
	public Setup convertBack(ComponentSetupDTO dto) {
		Setup setup = new Setup();
		if (null != dto && null != dto.getAttributes()) {
			for (Map.Entry<String, Map<String, String>> e : dto.getAttributes().entrySet()) {
				// Each key gets a single entry under the default name.
				SetupEntry entry = new SetupEntry(Setup.DEFAULT_NAME);
				// The attributes are copied, so later changes to the DTO map do not reach the
				// setup. A null attribute map for a key throws NullPointerException here.
				entry.setAttributes(new LinkedHashMap<>(e.getValue()));
				List<SetupEntry> entries = new ArrayList<>();
				entries.add(entry);
				// The key is trimmed and upper-cased before valueOf, so " exb " names EXB.
				setup.setAllSetupEntries(SetupKey.valueOf(e.getKey().trim().toUpperCase()), entries);
			}
		}
		return setup;
	}
}
