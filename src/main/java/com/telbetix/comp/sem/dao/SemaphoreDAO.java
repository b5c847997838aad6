package com.telbetix.comp.sem.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.sem.Semaphore;
import it.zenviro.util.TelbetixID;

/**
 * Data access of the semaphore component.
 */
public interface SemaphoreDAO extends ComponentDAO<Semaphore> {

	/**
	 * Builds a new semaphore, with a new key, for its FUN (a FUN of this component opened by itself);
	 * the FUN is loaded afterwards.
	 *
	 * @param fun the FUN
	 * @return the semaphore
	 */
	@Override
	default Semaphore buildComponent(String fun) {
		// Each call draws a new key from TelbetixID.nextUUID, so semaphores built from the same
		// FUN still get different keys.
		Semaphore component = new Semaphore();
		component.setKey(TelbetixID.nextUUID());
		component.setFun(fun);
		return component;
	}
}
