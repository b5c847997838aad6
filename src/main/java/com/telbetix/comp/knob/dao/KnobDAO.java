package com.telbetix.comp.knob.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.knob.Knob;
import it.zenviro.util.TelbetixID;

/**
 * Data access of the knob component.
 */
public interface KnobDAO extends ComponentDAO<Knob> {

	/**
	 * Builds a new knob, with a new key, for its FUN (a FUN of this component opened by itself);
	 * the FUN is loaded afterwards.
	 *
	 * @param fun the FUN
	 * @return the knob
	 */
	@Override
	default Knob buildComponent(String fun) {
		Knob component = new Knob();
		// Each built knob gets a fresh key, so two knobs built for the same FUN are still distinct
		// objects.
		component.setKey(TelbetixID.nextUUID());
		component.setFun(fun);
		return component;
	}
}
