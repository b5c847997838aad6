/*
 * Declares data-access operations on an InputPanel, on top of the generic component DAO; submit
 * and check return an InputPanelResponse, while exit and insertMode return nothing.
 */
package com.telbetix.comp.inputpanel.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.transformer.table.form.InputPanelResponse;

import java.io.Serializable;

/**
 * Implementations must also be Serializable.
 */
public interface InputPanelDAO extends Serializable, ComponentDAO<InputPanel> {

	InputPanelResponse submit(InputPanel _inputPanel);
    InputPanelResponse check(InputPanel _inputPanel);
    void exit(InputPanel _inputPanel);
    void insertMode(InputPanel _inputPanel);

}
