package com.telbetix.comp.buttonlist.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.button.Button;
import it.zenviro.comp.button.ButtonList;

/**
 * Data access of the button list component.
 */
public interface ButtonListDAO extends ComponentDAO<ButtonList> {

	/**
	 * Sets on the button the attributes that the component's setup gives to its buttons.
	 *
	 * @param component the component that holds the button
	 * @param button    the button
	 */
	void setButtonAttributes(BasicTelbetixUIComponent component, Button button);
}
