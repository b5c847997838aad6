package com.telbetix.comp.fishbone.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.fishbone.Fishbone;

/**
 * Data access of the fishbone component.
 */
public interface FishboneDAO extends ComponentDAO<Fishbone> {
}
