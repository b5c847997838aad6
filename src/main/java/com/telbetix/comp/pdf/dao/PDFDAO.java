package com.telbetix.comp.pdf.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.pdf.PDF;

/**
 * Data access of the PDF component.
 */
public interface PDFDAO extends ComponentDAO<PDF> {
}
