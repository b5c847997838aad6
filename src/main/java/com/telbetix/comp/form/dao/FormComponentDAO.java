package com.telbetix.comp.form.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.frm.FormComponent;

/**
 * Data access of the form component.
 */
public interface FormComponentDAO extends ComponentDAO<FormComponent> {
}
