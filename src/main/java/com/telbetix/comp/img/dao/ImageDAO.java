package com.telbetix.comp.img.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.img.Image;

/**
 * Data access of the image component.
 */
public interface ImageDAO extends ComponentDAO<Image> {
}
