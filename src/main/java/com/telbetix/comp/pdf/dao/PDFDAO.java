package com.telbetix.comp.pdf.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.pdf.PDF;
import it.zenviro.util.TelbetixID;

/**
 * Data access of the PDF component.
 */
public interface PDFDAO extends ComponentDAO<PDF> {

	/**
	 * Builds a new PDF component, with a new key, for its FUN (a FUN of this component opened by itself);
	 * the FUN is loaded afterwards.
	 *
	 * @param fun the FUN
	 * @return the PDF component
	 */
	@Override
	default PDF buildComponent(String fun) {
		PDF component = new PDF();
		// A new key is drawn on every call, so built components never share one.
		component.setKey(TelbetixID.nextUUID());
		component.setFun(fun);
		return component;
	}
}
