package com.telbetix.comp.matrix.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.matrix.Matrix;

/**
 * Data access of the matrix component.
 */
public interface MatrixDAO extends ComponentDAO<Matrix> {
}
