package com.telbetix.comp.sem.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.sem.Semaphore;

/**
 * Data access of the semaphore component.
 */
public interface SemaphoreDAO extends ComponentDAO<Semaphore> {
}
