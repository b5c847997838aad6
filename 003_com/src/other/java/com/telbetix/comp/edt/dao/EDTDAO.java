/*
 * Declares the editor's member operations beyond the generic component DAO: save, open, examine,
 * refresh and save-as.
 */
package com.telbetix.comp.edt.dao;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.edt.EDT;

public interface EDTDAO extends ComponentDAO<EDT> {

	void save(EDT component);

	void open(EDT component);

	void examine(EDT component);

	void refresh(EDT component);
	
	void saveAs(EDT component);

}
