/*
 * Declares the input panel's data-access operations beyond the generic component contract:
 * initialisation, field decoding, checking, submitting with a new key object, insert mode, exit,
 * and the two steps for multiple-configurator fields.
 */
package com.telbetix.comp.inputpanel.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.inputpanel.InputPanel;
import it.zenviro.comp.inputpanel.MultipleConfiguratorField;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.form.InputPanelResponse;

public interface InputPanelDAO extends ComponentDAO<InputPanel> {
	void callInit(InputPanel inputPanel);

	void decodeFields(InputPanel inputPanel);

	/**
	 * check and submit both return an InputPanelResponse. Only submit also receives a
	 * TelbetixObject to use as the new key.
	 */
	InputPanelResponse check(InputPanel inputPanel);

	InputPanelResponse submit(InputPanel inputPanel, TelbetixObject newKey);

	void insertMode(InputPanel inputPanel);

	void exit(InputPanel inputPanel);
	
	void onMultipleConfigure(MultipleConfiguratorField multipleField);
	
	void onMultipleConfigurePrepareInsert(MultipleConfiguratorField multipleField);
}
