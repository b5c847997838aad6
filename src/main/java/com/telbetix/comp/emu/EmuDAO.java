package com.telbetix.comp.emu;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.TelbetixUIComponent;

/**
 * Data access of the emulator (EMU) component.
 */
public interface EmuDAO extends ComponentDAO<TelbetixUIComponent> {
}
