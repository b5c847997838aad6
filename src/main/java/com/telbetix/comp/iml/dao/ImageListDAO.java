package com.telbetix.comp.iml.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.iml.ImageList;

/**
 * Data access of the image list component.
 */
public interface ImageListDAO extends ComponentDAO<ImageList> {
}
