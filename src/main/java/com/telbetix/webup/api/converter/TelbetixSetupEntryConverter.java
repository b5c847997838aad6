/*
 * Copies a setup entry's name and attributes into an SSetupEntry; the attributes are passed to the
 * setter as they come, without per-attribute conversion.
 */
package com.telbetix.webup.api.converter;

import com.telbetix.webup.api.model.setup.SSetupEntry;

import it.zenviro.loocup.connector.reader.SetupEntry;

import java.util.function.Function;

public class TelbetixSetupEntryConverter implements Function<SetupEntry, SSetupEntry> {

    @Override
    public SSetupEntry apply(SetupEntry setupEntry) {

        SSetupEntry ssetupEntry = new SSetupEntry();

        ssetupEntry.setName(setupEntry.getName());
        ssetupEntry.setAttributes(setupEntry.getAttributes());

        return ssetupEntry;
    }

}
