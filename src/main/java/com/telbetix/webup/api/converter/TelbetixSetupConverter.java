/*
 * Converts a Setup into an SSetup carrying its title and context plus, for each setup key, an
 * SSetupEntryList holding that key's entries converted one by one by TelbetixSetupEntryConverter.
 */
package com.telbetix.webup.api.converter;

import com.telbetix.webup.api.model.setup.SSetup;
import com.telbetix.webup.api.model.setup.SSetupEntry;
import com.telbetix.webup.api.model.setup.SSetupEntryList;

import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.setup.SetupKey;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class TelbetixSetupConverter implements Function<Setup, SSetup> {

    @Override
    public SSetup apply(Setup setup) {

        SSetup ssetup = new SSetup();
        ssetup.setTitle(setup.getTitle());
        ssetup.setContext(setup.getContext());

        // A HashMap is used, so the order of keys in the result does not follow the source setup.
        Map<SetupKey, SSetupEntryList> setupEntriesByKey = new HashMap<>();

        for (SetupKey setupKey : setup.getAllSetupEntries().keySet()) {
            SSetupEntryList setupEntryList = new SSetupEntryList();
            List<SSetupEntry> setupEntries = new ArrayList<>();
            // Entries are fetched again per key through getAllSetupEntries(setupKey) and converted
            // in the order that call returns them.
            for (SetupEntry setupEntry : setup.getAllSetupEntries(setupKey)) {
                setupEntries.add(new TelbetixSetupEntryConverter().apply(setupEntry));
            }

            setupEntryList.setSetupEntries(setupEntries);
            setupEntriesByKey.put(setupKey, setupEntryList);
        }

        ssetup.setSetupEntriesByKey(setupEntriesByKey);
        return ssetup;
    }
}
