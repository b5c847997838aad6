/*
 * Declares the operations on an EDT component beyond the generic component DAO: opening, saving
 * (including a save-as that returns a SaveAsResponse), checking, undo and redo, and entering and
 * exiting.
 */
package com.telbetix.comp.edt.dao;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.edt.EDT;

public interface EDTDAO extends ComponentDAO<EDT> {

	public void save(EDT edt);

	public void open(EDT edt);

	public void openNew(EDT edt);

	public void examine(EDT edt);

	public void refresh(EDT edt);
	
	public EDTDAOTelbetix.SaveAsResponse saveAs(EDT edt, boolean isInsert);

	public void check(EDT edt);

	public void redo(EDT edt);

	public void undo(EDT edt);

	public void enter(EDT edt);

	public void exit(EDT edt);

}
