package com.telbetix.comp.she.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.she.SpreadSheet;
import it.zenviro.transformer.table.form.MultiInputPanelResponse;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.util.TelbetixID;

import java.util.List;

/**
 * Data access of the spreadsheet component.
 */
public interface SpreadSheetDAO extends ComponentDAO<SpreadSheet> {

	/**
	 * Sends the forms of the spreadsheet to its update service.
	 *
	 * @param forms       the forms
	 * @param spreadSheet the spreadsheet
	 * @return the response
	 */
	MultiInputPanelResponse submit(List<TelbetixForm> forms, SpreadSheet spreadSheet);

	/**
	 * Closes the update service of the spreadsheet.
	 *
	 * @param spreadSheet the spreadsheet
	 */
	void exit(SpreadSheet spreadSheet);

	/**
	 * Builds a new spreadsheet, with a new key, for its FUN (a FUN of this component opened by itself);
	 * the FUN is loaded afterwards.
	 *
	 * @param fun the FUN
	 * @return the spreadsheet
	 */
	@Override
	default SpreadSheet buildComponent(String fun) {
		SpreadSheet component = new SpreadSheet();
		// Each call draws a fresh key, so two spreadsheets built from the same FUN stay distinct
		// components.
		component.setKey(TelbetixID.nextUUID());
		// Only the FUN text is stored here; no service is called until the component is loaded.
		component.setFun(fun);
		return component;
	}
}
